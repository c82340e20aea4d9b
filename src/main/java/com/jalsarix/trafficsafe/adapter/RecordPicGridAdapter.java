/*
 * Fills a grid with study-record pictures. getView inflates item_record_pic only when no row view
 * is handed in, stores a PictureViewHolder in the view's tag, and on reuse takes the holder back
 * out, so only the image load runs again. Each cell loads the picture's url and falls back to a
 * default drawable if the load fails.
 */
package com.jalsarix.trafficsafe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.entity.StudyRecordEntity;

import java.util.List;

public class RecordPicGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudyRecordEntity.DataBean.DetailBean.PictureBean> mPictures;

    public RecordPicGridAdapter(Context mContext, List<StudyRecordEntity.DataBean.DetailBean.PictureBean> mPictures) {
        this.mContext = mContext;
        this.mPictures = mPictures;
    }

    @Override
    public int getCount() {
        // The list must be non-null here; an empty list gives an empty grid.
        return mPictures.size();
    }

    @Override
    public StudyRecordEntity.DataBean.DetailBean.PictureBean getItem(int i) {
        return mPictures == null ? null : mPictures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false lets the grid's layout params apply
            // while leaving the adapter view to attach the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_pic,parent,false);
            holder = new PictureViewHolder();
            holder.iv_record_pic = convertView.findViewById(R.id.iv_record_pic);
            convertView.setTag(holder);
        }else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        // Glide replaces any pending load on the same ImageView, so a reused cell shows its new
        // picture rather than the one it was loading before.
        Glide.with(mContext).load(getItem(i).getUrl()).error(R.mipmap.mine_touxiang_pic).into(holder.iv_record_pic);
        return convertView;
    }

    public static class PictureViewHolder {
        ImageView iv_record_pic;
    }
}
