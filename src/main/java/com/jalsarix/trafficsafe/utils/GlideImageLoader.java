/*
 * Binds image URLs or paths to a banner's image views with Glide, center-cropping each image and
 * then applying GlideRoundTransform with the view's context and 18.
 */
package com.jalsarix.trafficsafe.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;

public class GlideImageLoader extends BannerImageAdapter<String> {

    /**
     * Starts with an empty mutable list that can be filled later.
     */
    public GlideImageLoader(){
        this(new ArrayList<>());
    }

    public GlideImageLoader(List<String> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        // Glide applies the transforms in the order given, so the crop happens before
        // GlideRoundTransform.
        Glide.with(holder.itemView.getContext())
                .load(data)
                .transform(new CenterCrop(), new GlideRoundTransform(holder.itemView.getContext(),18))
                .into(holder.imageView);
    }
}
