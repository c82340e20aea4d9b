/*
 * Implementers say whether a view sticks to the top, and its sticky type.
 */
package com.jalsarix.trafficsafe.utils.decoration;

import android.view.View;

/**
 * 实现该接口，并且getStickViewType方法返回正确的吸顶类型
 */
public interface StickyView {
    boolean isStickyView(View view);
    int getStickViewType();
}
