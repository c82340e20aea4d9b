/*
 * Base for bottom or side dialogs, driven by the fragment lifecycle. onAttach keeps the host
 * activity. onCreateView removes the title, calls initViews and returns whatever v then holds.
 * onStart sizes the window to the full screen width and the custom height. onResume then sets the
 * gravity, the optional narrower width and the enter/exit animation. Because onResume runs after
 * onStart, the isWidth width replaces the full width.
 */
package com.jalsarix.trafficsafe.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.utils.ScreenUtil;

/**
 * DialogFragment base of the app's dialogs, shown from the side given by orien (a Gravity), full
 * width, or 50dp narrower than the screen with isWidth. Subclasses set v in initViews().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private final int orien;
    private final boolean isWidth;
    protected View v;
    protected LayoutInflater inflater;
    protected Activity mActivity;
    protected Context mContext;

    public BaseDialogFragment(int orien, boolean isWidth) {
        this.orien = orien;
        this.isWidth = isWidth;
    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar here, before the returned view becomes the dialog's content.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.inflater = inflater;
        initViews();
        // v must be set by initViews. Whatever v holds at this point, including null, becomes the
        // content.
        return v;
    }

    @Override
    public void onAttach(Context context) {
        // The context is cast to Activity, so the fragment must be attached to an activity.
        mActivity = (Activity) context;
        mContext = context;
        super.onAttach(context);
    }

    /**
     * Full screen width, and the custom height unless it is 0; transparent background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        window.setLayout(dm.widthPixels, getCustomHeight() == 0 ? window.getAttributes().height : getCustomHeight());
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onResume() {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(orien);
            WindowManager.LayoutParams wl = window.getAttributes();
            if (isWidth) {
                // Example: on a 1080-pixel-wide screen where 50 dp is 150 px, the width becomes
                // 930 px.
                wl.width = getResources().getDisplayMetrics().widthPixels - ScreenUtil.dp2px(getContext(), 50f);
            }
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.dialogAnim);
        }
        setStyle(STYLE_NORMAL, getCustomStyle());
        super.onResume();
    }

    protected abstract void initViews();

    /**
     * The dialog's height in pixels; 0 keeps the window's own height.
     */
    public abstract int getCustomHeight();

    /**
     * Subclasses override this to pass a different style to setStyle in onResume.
     */
    public int getCustomStyle() {
        return R.style.dialogStyle;
    }
}
