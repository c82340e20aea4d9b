// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title that
// slides to the next title as the pager scrolls. MODE_EXACTLY draws it lineWidth wide and centred;
// any other mode spans the title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private int mode;
    /**
     * In this stub, lineHeight, lineWidth and roundRadius all start at 0, so no line shows until
     * setLineHeight is called. The library's LinePagerIndicator starts lineHeight at 3dp and
     * lineWidth at 10dp.
     */
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> bounds = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }
    public Interpolator getStartInterpolator() { return startInterpolator; }
    public void setStartInterpolator(Interpolator i) { startInterpolator = i; }
    public Interpolator getEndInterpolator() { return endInterpolator; }
    public void setEndInterpolator(Interpolator i) { endInterpolator = i; }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        bounds = titleBounds;
        onPageScrolled(position, offset, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        if (bounds.isEmpty()) {
            return;
        }
        Rect cur = bounds.get(Math.min(position, bounds.size() - 1));
        Rect next = bounds.get(Math.min(position + 1, bounds.size() - 1));
        float half = mode == MODE_EXACTLY ? lineWidth / 2 : 0;
        float curLeft = mode == MODE_EXACTLY ? cur.centerX() - half : cur.left;
        float curRight = mode == MODE_EXACTLY ? cur.centerX() + half : cur.right;
        float nextLeft = mode == MODE_EXACTLY ? next.centerX() - half : next.left;
        float nextRight = mode == MODE_EXACTLY ? next.centerX() + half : next.right;
        line.set(curLeft + (nextLeft - curLeft) * startInterpolator.getInterpolation(positionOffset),
                getHeight() - lineHeight,
                curRight + (nextRight - curRight) * endInterpolator.getInterpolation(positionOffset),
                getHeight());
        if (!colors.isEmpty()) {
            // The colour here switches by position with no blending, whereas the library's
            // LinePagerIndicator blends the current and next colours by positionOffset while the
            // pager scrolls.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
