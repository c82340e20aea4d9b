/*
 * RecyclerView adapter for a flat list of personnel beans, where each bean's itemType decides its
 * row kind. getItemViewType returns that type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder dispatches on the holder's class to its bindData. Header rows show
 * the bean's group and person rows show nickname and avatar. Data enters only through setData.
 */
package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.entity.BeforePersonnel

class PlanPersonnelAdapter(
    /**
     * 上下文
     */
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter. setData copies into it, so later changes to the caller's list do not
     * appear here.
     */
    private val personnelList: MutableList<BeforePersonnel.DataBean.ListBean> = ArrayList()

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater
        lateinit var holder: RecyclerView.ViewHolder
        inflater = LayoutInflater.from(context)
        // For example, itemType 2 inflates item_personnel_child with ContentVH. Type 1, and any
        // other value such as 0, gets the group header layout with TitleVH.
        when (viewType) {
            1 -> {
                val view: View = inflater.inflate(R.layout.item_personnel_group, parent, false)
                holder = TitleVH(view)
            }
            2 -> {
                val view: View = inflater.inflate(R.layout.item_personnel_child, parent, false)
                holder = ContentVH(view)
            }
            else -> {
                val view: View = inflater.inflate(R.layout.item_personnel_group, parent, false)
                holder = TitleVH(view)
            }
        }
        return holder
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, which matches the item because RecyclerView created the
        // holder from this position's view type.
        if (holder is ContentVH) holder.bindData(personnelList[position])
        if (holder is TitleVH) holder.bindData(personnelList[position])
    }

    /**
     * 元素长度
     */
    override fun getItemCount(): Int {
        return personnelList.size
    }

    /**
     * 元素类型
     */
    override fun getItemViewType(position: Int): Int {
        return personnelList[position].itemType
    }

    /**
     * 设置数据
     */
    fun setData(data: List<BeforePersonnel.DataBean.ListBean>) {
        // Contents are cleared and refilled. Passing an empty list leaves the adapter with zero
        // items.
        if (personnelList.isNotEmpty()) {
            personnelList.clear()
        }
        personnelList.addAll(data)
    }

    inner class TitleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView
        /**
         * 绑定条目数据
         */
        fun bindData(bean: BeforePersonnel.DataBean.ListBean) {
              // Header rows show the bean's group field, not its nickname.
              tvName.text = bean.group
        }

        init {
            // Marks header row views with true. ContentVH marks its views with false, so the kind
            // can be told from the View alone.
            itemView.tag = true
            tvName = itemView.findViewById(R.id.tv_group_name)
        }
    }

    inner class ContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView
        private val tvName: TextView
        /**
         * 绑定条目数据
         */
        fun bindData(bean: BeforePersonnel.DataBean.ListBean) {
            tvName.text = bean.nickname
            // The avatar loads asynchronously with the adapter's context. The default profile
            // mipmap is shown on failure.
            Glide.with(context).load(bean.avatar).error(R.mipmap.mine_touxiang_pic).into(ivIcon)
        }

        init {
            itemView.tag = false
            ivIcon = itemView.findViewById(R.id.cv_child_pic)
            tvName = itemView.findViewById(R.id.tv_child_name)
        }
    }

}
