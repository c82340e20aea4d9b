/*
 * Shows a list as a single NumberPicker column inside the ConfirmPicker dialog and reports the
 * chosen item with its index. The setters only store options in fields. makeCenterView reads those
 * fields once, when it builds the wheel, and turns each item into a row label in list order.
 * onSubmit later reads the wheel's value and uses it as an index into the same list that was
 * passed to the constructor.
 */
package com.jalsarix.trafficsafe.addapp.pickers.picker;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalsarix.trafficsafe.addapp.pickers.listeners.OnItemPickListener;

import java.util.List;

/**
 * Picks one of items on a wheel (each shown by its toString()) and hands it back.
 */
public class SinglePicker<T> extends ConfirmPicker {

    /**
     * Stored as passed, not copied. makeCenterView labels the rows from this list and onSubmit
     * indexes into it, so both read the same list.
     */
    private final List<T> items;
    /**
     * These options are read only inside makeCenterView. Changing them through the setters
     * afterwards does not alter a wheel that has already been built.
     */
    private boolean canLoop = true;
    private boolean lineVisible = true;
    private int textSize = 16;
    private int itemWidth;
    private int selectedTextColor = 0xFF333333;
    private int unSelectedTextColor = 0xFF999999;
    private int selectedIndex;
    /**
     * Assigned by makeCenterView and read by onSubmit, so onSubmit expects the center view to have
     * been built first.
     */
    private NumberPicker wheel;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public boolean getLineVisible() {
        return lineVisible;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * In sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * The wheel's width in dp; 0 fills the dialog.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    /**
     * Kept for the callers; the wheel fades the rows around the selected one itself.
     */
    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    protected View makeCenterView() {
        // There is always at least one row. With an empty list the loop never runs, which leaves
        // one row with an empty label. With items, the first label overwrites names[0].
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        // String.valueOf gives the item's toString(), or the text null for a null item.
        for (int i = 0; i < items.size(); i++) names[i] = String.valueOf(items.get(i));
        // onSubmit uses the wheel's value as an index into items, so the rows must stay in the
        // same order as the list, which this loop keeps.
        wheel = wheel(activity, 0, names.length - 1, selectedIndex);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(canLoop);
        // Stops the picker's inner text field from taking focus, so a row cannot be typed into.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // These three setters exist only from API 29 (Android 10). On older devices the text size,
        // colour and divider option are not applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setTextSize takes pixels, so the sp value is scaled first. For example, 16 sp at a
            // scaledDensity of 3 gives 48 px.
            wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
            wheel.setTextColor(selectedTextColor);
            if (!lineVisible) wheel.setSelectionDividerHeight(0);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // A width in dp is converted to pixels, so 200 dp at a density of 2.75 gives 550 px. A
        // zero or negative itemWidth gives MATCH_PARENT.
        wheel.setLayoutParams(new LinearLayout.LayoutParams(itemWidth > 0 ? (int) (itemWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout center = new LinearLayout(activity);
        center.setGravity(android.view.Gravity.CENTER);
        center.addView(wheel);
        return center;
    }

    /**
     * Hands back the item on the wheel; an empty list hands back nothing.
     */
    @Override
    protected void onSubmit() {
        if (onItemPickListener != null && !items.isEmpty()) {
            int index = wheel.getValue();
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }
}
