/*
 * Shows a fixed list of prebuilt views as ViewPager pages, adding each view to the container when
 * its page is created and removing it when the page is destroyed. The list must be non-null before
 * the pager asks for the page count.
 */
package com.jalsarix.trafficsafe.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewPagerAdapter(private var datas: List<View>?) : PagerAdapter() {

    fun setDatas(datas: List<View>) {
        this.datas = datas;
    }

    override fun getCount(): Int {
        return datas!!.size;
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`;
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(datas!!.get(position));

        return datas!!.get(position);
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (container is ViewPager)
            container.removeView(`object`  as View);
    }

    override fun getItemPosition(`object`: Any): Int {
        // Because every page reports POSITION_NONE, notifyDataSetChanged after setDatas makes the
        // pager discard and rebuild all pages.
        return PagerAdapter.POSITION_NONE;
    }
}
