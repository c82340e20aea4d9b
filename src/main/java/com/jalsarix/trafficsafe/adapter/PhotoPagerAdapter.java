/*
 * Feeds a ViewPager of full-size photos; each page is a PhotoFragment built from one picture's
 * remote URL, local path and URI, and the page count is the list size.
 */
package com.jalsarix.trafficsafe.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsarix.trafficsafe.entity.StudyRecordEntity;
import com.jalsarix.trafficsafe.fragment.PhotoFragment;

import java.util.ArrayList;

/**
 * 展示大图的vp的适配器
 */
public class PhotoPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<StudyRecordEntity.DataBean.DetailBean.PictureBean> urlList;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<StudyRecordEntity.DataBean.DetailBean.PictureBean> urlList) {
        super(fm);
        this.urlList = urlList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so
        // pages already created keep the picture they were built with.
        return PhotoFragment.newInstance(urlList.get(position).getUrl(),urlList.get(position).getLocalUrl(),urlList.get(position).getUri());
    }

    @Override
    public int getCount() {
        return urlList.size();
    }
}
