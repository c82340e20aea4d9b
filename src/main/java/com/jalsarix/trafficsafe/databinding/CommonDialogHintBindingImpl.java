/*
 * Finds the four text views under root by id. Each variable setter writes straight to its TextView
 * with setText.
 */
package com.jalsarix.trafficsafe.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.jalsarix.trafficsafe.R;

public class CommonDialogHintBindingImpl extends CommonDialogHintBinding {
  public CommonDialogHintBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.tv_title), root.findViewById(R.id.tv_message),
        root.findViewById(R.id.tv_cancel), root.findViewById(R.id.tv_confirm));
  }

  @Override
  public void setTitle(String title) {
    // Writes the text directly, so the new title shows without any binding pass.
    tvTitle.setText(title);
  }

  @Override
  public void setConfirm(String confirm) {
    tvConfirm.setText(confirm);
  }

  @Override
  public void setCancel(String cancel) {
    tvCancel.setText(cancel);
  }
}
