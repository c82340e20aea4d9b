/*
 * Row holder for CommonAdapter. It inflates its layout once, stores itself in the view's tag, and
 * caches child views by id. get either builds a new holder or recovers the one in a recycled
 * view's tag.
 */
package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ViewHolder private constructor(context: Context, parent: ViewGroup, layoutId: Int, position: Int) {
    private val mViews: SparseArray<View>

    val convertView: View
    var position: Int = 0
        private set

    init {
        this.mViews = SparseArray<View>()
        this.position = position
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        // The tag is what lets get recover this holder when the view is recycled.
        convertView.tag = this
    }

    /**
     * The first lookup of an id calls findViewById and caches the result, so later binds skip the
     * search. The cast to T is unchecked.
     */
    fun <T : View> getView(viewId: Int): T {
        var view: View? = mViews.get(viewId)
        if (view == null) {
            view = convertView.findViewById<View>(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

    companion object {

        operator fun get(context: Context, convertView: View?, parent: ViewGroup, layoutId: Int,
                         position: Int): ViewHolder {
            if (convertView == null) {
                return ViewHolder(context, parent, layoutId, position)
            }
            // Reuse the holder stored in the recycled view's tag
            val holder = convertView.tag as ViewHolder
            // A recycled holder now shows a different row, so its position is refreshed.
            holder.position = position
            return holder
        }
    }
}
