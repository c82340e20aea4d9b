package com.jalsarix.trafficsafe.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the Qiyu chat SDK at start-up; the chat asks it for no image.
 */
public class UnGlideImageLoader implements UnicornImageLoader {

    public UnGlideImageLoader(Context context) {
    }
}
