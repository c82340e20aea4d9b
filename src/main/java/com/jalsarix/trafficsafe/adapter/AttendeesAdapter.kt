/*
 * Binds a two-level list of groups (BeforePersonnel.DataBean) and their members (ListBean) into
 * views that the base adapter's holder supplies. Each row shows a name, plus an avatar for
 * members, and a checkbox. Each checkbox click first writes the new state into the bound bean and
 * then reports it through checkInterface, so the listener reads beans that are already updated.
 * This adapter does not pass a group's check state down to its children. Any such cascading is
 * left to the callback implementer.
 */
package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.entity.BeforePersonnel

import sam.android.utils.viewhelper.CommonExpandableListAdapter

class AttendeesAdapter(private val context: Context, childResource: Int, groupResource: Int) : CommonExpandableListAdapter<BeforePersonnel.DataBean.ListBean, BeforePersonnel.DataBean>(context, childResource, groupResource) {

    // 商家勾选回调
    interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         * @param groupPosition 组元素位置
         * @param isChecked 组元素选中与否
         */
        fun checkGroup(groupPosition: Int, isChecked: Boolean)

        /**
         * 子选框状态改变时触发的事件
         * @param groupPosition
         * @param childPosition
         */
        fun checkChild(groupPosition: Int, childPosition: Int, isChecked: Boolean)
    }

    /**
     * Null by default. While it is unset, clicks only update the beans, so assign it before users
     * can tap the checkboxes.
     */
    var checkInterface: CheckInterface? = null

    override fun getChildView(holder: CommonExpandableListAdapter.ViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean, attendeesChildInfo: BeforePersonnel.DataBean.ListBean) {
        val ckChild = holder.getView<CheckBox>(R.id.ck_child)
        val tvName = holder.getView<TextView>(R.id.tv_child_name)
        val ivAvatar = holder.getView<ImageView>(R.id.iv_pic)
        tvName.text = attendeesChildInfo.nickname
        // Glide loads the avatar asynchronously into the ImageView. If the load fails, the default
        // profile mipmap is shown instead.
        Glide.with(context).load(attendeesChildInfo.avatar).error(R.mipmap.mine_touxiang_pic).into(ivAvatar)
        // Restored from the bean on every bind, because a reused view would otherwise still show
        // the previous row's check state.
        ckChild.isChecked = attendeesChildInfo.isChildCheck
        // A click listener is used, not a checked-change listener, so setting isChecked above does
        // not fire the callback. Each bind replaces the listener, which captures this bind's
        // positions and bean.
        ckChild.setOnClickListener {
            attendeesChildInfo.isChildCheck = ckChild.isChecked
            checkInterface?.checkChild(groupPosition, childPosition, ckChild.isChecked)
        }
    }

    override fun getGroupView(holder: CommonExpandableListAdapter.ViewHolder, groupPosition: Int, isExpanded: Boolean, attendeesFatherInfo: BeforePersonnel.DataBean) {
        val ckGroup = holder.getView<CheckBox>(R.id.cb_group)
        val tvName = holder.getView<TextView>(R.id.tv_group_name)
        val tvIndicator = holder.getView<TextView>(R.id.tv_indicator)
        tvName.text = attendeesFatherInfo.group
        ckGroup.isChecked = attendeesFatherInfo.isGroupCheck
        // The indicator's label and its end drawable both follow isExpanded. The zeros leave the
        // other three sides without drawables.
        tvIndicator.text = if (isExpanded) "收起" else "展开"
        tvIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (isExpanded) R.mipmap.meeting_new_more2_icon else R.mipmap.meeting_new_more1_icon, 0)
        // Same order as for children: the bean is updated first, then the callback is called with
        // the group position.
        ckGroup.setOnClickListener {
            attendeesFatherInfo.isGroupCheck = ckGroup.isChecked
            checkInterface?.checkGroup(groupPosition, ckGroup.isChecked)
        }
    }
}
