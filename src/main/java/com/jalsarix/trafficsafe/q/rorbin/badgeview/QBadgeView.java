/*
 * Draws a count badge as a circle with centred text in one corner of its own bounds. bindTarget
 * stacks this view over a target, and each setter changes size, corner or number, then requests a
 * redraw.
 */
package com.jalsarix.trafficsafe.q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red badge with a number (99+ above 99, hidden at 0) drawn over a corner of a target view.
 */
public class QBadgeView extends View {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so nothing is drawn until setBadgeNumber gets a positive value.
     */
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.parseColor("#F44336"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 11 sp in pixels, so the size follows the user's font scale: a scaledDensity of 3 gives
        // 33 px.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    /**
     * The corner of the target, e.g. Gravity.START | Gravity.TOP.
     */
    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /**
     * Puts the target and this badge in a frame that takes the target's place, id and layout
     * params, so the badge covers the target.
     */
    public QBadgeView bindTarget(View target) {
        // A target without a ViewGroup parent is left alone and the badge stays unattached, so
        // call this only after the target is in a layout.
        if (!(target.getParent() instanceof ViewGroup)) return this;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // Target and container now share the id, so a lookup from an ancestor reaches the
        // container first.
        container.setId(target.getId());
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws over it.
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(container, index, params);
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) return;
        String text = number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Half the larger of text height and text width, plus a sixth of the height: a height of
        // 30 and a width of 18 give 15 + 5 = 20.
        float radius = Math.max(textHeight, textPaint.measureText(text)) / 2 + textHeight / 6;
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        // Only LEFT puts the badge at the left edge; RIGHT and centre both use the right edge.
        float cx = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? radius : getWidth() - radius;
        float cy = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - radius : radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        // Ascent is negative, so this baseline centres the text on cy: an ascent of -24 and a
        // descent of 6 put it at cy + 9.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
