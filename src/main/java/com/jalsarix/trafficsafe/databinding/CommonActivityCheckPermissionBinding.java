/*
 * Keeps the layout's rl_bg view as rlBg so callers can reach it without calling findViewById. The
 * Impl class finds the view and passes it in, with zero observable fields.
 */
package com.jalsarix.trafficsafe.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout common_activity_check_permission: its background view, which has no variables.
 */
public abstract class CommonActivityCheckPermissionBinding extends ViewDataBinding {
  /**
   * Set once in the constructor; it is null if the root has no rl_bg.
   */
  public final RelativeLayout rlBg;

  protected CommonActivityCheckPermissionBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, RelativeLayout rlBg) {
    super(bindingComponent, root, localFieldCount);
    this.rlBg = rlBg;
  }
}
