/*
 * RecyclerView holder that keeps its item view and a caller-given integer TYPE, and finds children
 * by id.
 */
package com.jalsarix.trafficsafe.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SuperHolder : RecyclerView.ViewHolder {
    var TYPE: Int = 0
    var convertView: View
        internal set

    constructor (itemView: View, type: Int) : super(itemView) {

        convertView = itemView
        TYPE = type
    }

    fun <T : View> getView(viewId: Int): T {
        // The cast is unchecked, so asking for the wrong view type fails at the caller.
        return convertView.findViewById<View>(viewId) as T
    }
}
