package com.jalsarix.trafficsafe.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout common_dialog_hint: the variables title, confirm and cancel (BR ids 3, 2, 1) are
 * the texts of tvTitle, tvConfirm and tvCancel; tvMessage is set directly.
 */
public abstract class CommonDialogHintBinding extends ViewDataBinding {
  public final TextView tvTitle;
  public final TextView tvMessage;
  public final TextView tvCancel;
  public final TextView tvConfirm;

  protected CommonDialogHintBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView tvTitle, TextView tvMessage, TextView tvCancel, TextView tvConfirm) {
    super(bindingComponent, root, localFieldCount);
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  public abstract void setTitle(String title);

  public abstract void setConfirm(String confirm);

  public abstract void setCancel(String cancel);
}
