/*
 * show() builds a new dialog each time. It holds a bar with 取消, the title and 确定, plus the wheels
 * that makeCenterView returns, stacked in the order actionButtonTop chooses. 确定 dismisses the
 * dialog before calling onSubmit, which reads the choice from the views just built; 取消 only
 * dismisses. Subclasses supply both abstract methods and may use wheel() to build a clamped
 * NumberPicker.
 */
package com.jalsarix.trafficsafe.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A picker dialog: wheels with a bar of 取消, the title and 确定; 确定 hands the choice back.
 */
public abstract class ConfirmPicker {

    protected final Activity activity;
    private int gravity = Gravity.BOTTOM;
    private String title = "";
    private boolean actionButtonTop = true;

    /**
     * Package-private, so only pickers in this package can extend it.
     */
    ConfirmPicker(Activity activity) {
        this.activity = activity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setActionButtonTop(boolean actionButtonTop) {
        this.actionButtonTop = actionButtonTop;
    }

    /**
     * The wheels, built each time the picker is shown.
     */
    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(button("取消", v -> dialog.dismiss()));
        TextView titleView = button(title, null);
        // Zero width with weight 1 lets the title take the space between the two buttons.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(titleView);
        bar.addView(button("确定", v -> {
            dialog.dismiss();
            onSubmit();
        }));
        View center = makeCenterView();
        // true puts the bar above the wheels, false below them.
        root.addView(actionButtonTop ? bar : center);
        root.addView(actionButtonTop ? center : bar);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the white root visible, spread to full
            // width at the chosen gravity.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, View.OnClickListener click) {
        TextView view = new TextView(activity);
        // 12dp in pixels; at density 2.0 this is 24.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        if (click != null) view.setOnClickListener(click);
        return view;
    }

    static NumberPicker wheel(Activity activity, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // The start value is clamped into range, so 2040 with a range of 2010..2035 gives 2035.
        wheel.setValue(Math.max(min, Math.min(max, value)));
        return wheel;
    }
}
