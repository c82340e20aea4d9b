/*
 * A generic BaseAdapter where getView gets a ViewHolder for the row, hands it and the item to the
 * subclass's convert, and returns the holder's view. The holder either inflates mItemLayoutId or
 * reuses a recycled view's holder. All rows come from mDatas, which addAll replaces wholesale.
 */
package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class CommonAdapter<T> : BaseAdapter {

    protected var mContext: Context
    protected var mDatas: List<T>
    protected var mInflater: LayoutInflater
    protected val mItemLayoutId:Int

    constructor(mContext: Context, mDatas: List<T>, mItemLayoutId: Int) {
        this.mContext = mContext
        this.mDatas = mDatas
        this.mInflater = LayoutInflater.from(mContext)
        this.mItemLayoutId = mItemLayoutId
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    override fun getItem(position: Int): T {
        return mDatas[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so an item's id changes when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder = getViewHolder(position, convertView, parent)
        convert(viewHolder, getItem(position))
        return viewHolder.convertView
    }

    /**
     * Called on every getView, including recycled rows, so an implementation should set every view
     * field it uses.
     */
    abstract fun convert(helper: ViewHolder, item: T)

    private fun getViewHolder(position: Int, convertView: View?, parent: ViewGroup): ViewHolder {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position)
    }

    /**
     * Replaces the list rather than appending to it. notifyDataSetChanged then makes the attached
     * list view redraw.
     */
    fun addAll(datas: List<T>) {
        this.mDatas = datas
        notifyDataSetChanged()
    }
}
