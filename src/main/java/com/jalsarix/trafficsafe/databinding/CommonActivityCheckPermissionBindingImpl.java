/*
 * Builds the binding by finding rl_bg under the given root and passing 0 observable fields to the
 * base.
 */
package com.jalsarix.trafficsafe.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.jalsarix.trafficsafe.R;

public class CommonActivityCheckPermissionBindingImpl extends CommonActivityCheckPermissionBinding {
  public CommonActivityCheckPermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.rl_bg));
  }
}
