package com.jalsarix.trafficsafe.addapp.pickers.common;

/**
 * Colour and alpha (0-255) of the lines around a picker's selected row.
 */
public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 255;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
