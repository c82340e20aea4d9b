/*
 * Shows a meeting's expected attendees as an expandable list of groups and members, lets the user
 * tick members one by one, by group or all at once, and returns the ticked names and ids to the
 * caller. beforePersonnel fetches the data, and initData fills the adapter's parallel groupData
 * and childrenData lists, presets ticks from isDefault and registers this activity as the
 * adapter's CheckInterface. Every change to a tick ends in isCheckAll, which derives the group and
 * select-all boxes from the member ticks, rebuilds the result strings and updates the counters.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.AttendeesAdapter
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BeforePersonnel
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api

/**
 * 应到人员
 */
class AttendeesActivity : BaseActivity(), AttendeesAdapter.CheckInterface {

    /**
     * Sum of every group's member count, used as the denominator of the submit button's counter.
     */
    private var allCount = 0 //成员总数

    /**
     * Comma-joined and rebuilt from scratch by each isCheckAll call, with the names and ids listed
     * in the same order.
     */
    private var checkName = "" //选中的姓名
    private var checkId = ""   //选中的id

    private val mAdapter: AttendeesAdapter by lazy { //适配器
        AttendeesAdapter(this, R.layout.attendees_child_layout, R.layout.attendees_group_layout)
    }

    override fun initViews() {
        setContentView(R.layout.activity_attendees)

        findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(mAdapter)

        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") //标题

        beforePersonnel()//应到人员
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.back -> finish()

            // The box has already toggled by the time the click arrives, so its new state is
            // copied to every group and member.
            R.id.ck_all -> doCheckAll() //点击全选/反选

            R.id.tv_submit -> { //确认
                // Returns the strings from the last isCheckAll call; both are empty when nothing
                // is ticked.
                val intent = Intent()
                intent.putExtra("name", checkName)
                intent.putExtra("id", checkId)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * 全选
     */
    private fun doCheckAll() {
        for (bean in mAdapter.groupData) {
            bean.isGroupCheck = findViewById<CheckBox>(R.id.ck_all).isChecked
        }

        for (beans in mAdapter.childrenData) {
            for (bean in beans) {
                bean.isChildCheck = findViewById<CheckBox>(R.id.ck_all).isChecked
            }
        }

        isCheckAll()
    }

    /**
     * 组选择
     *
     * @param groupPosition 组元素位置
     * @param isChecked     组元素选中与否
     */
    override fun checkGroup(groupPosition: Int, isChecked: Boolean) {
        // The index matches groupData because initData adds each group's list at the same position
        // in both lists.
        val list = mAdapter.childrenData[groupPosition]

        for (bean: BeforePersonnel.DataBean.ListBean in list) {
            bean.isChildCheck = isChecked
        }

        isCheckAll()
    }

    /**
     * 子选择
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    override fun checkChild(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        // The positions are not used, because isCheckAll recomputes everything from the member
        // flags.
        isCheckAll()
    }

    /**
     * 统计操作：
     * 根据子元素选中状态更新组与全选的选中状态，
     * 汇总选中成员的姓名和id，并刷新已选人数与部门数。
     */
    private fun isCheckAll() {

        // 先清空，后统计
        checkId = ""
        checkName = ""

        for (bean in mAdapter.groupData) {
            // A group with no members counts as checked, because all on an empty list is true.
            bean.isGroupCheck = bean.list.all { it.isChildCheck }
        }

        // 计数全选
        findViewById<CheckBox>(R.id.ck_all).isChecked = mAdapter.groupData.all { it.isGroupCheck }

        //刷新列表
        mAdapter.notifyDataSetChanged()

        // 已选择计数器
        var childCount = 0
        // 总部门计数器
        var groupCount = 0

        for (beans in mAdapter.childrenData) {
            // For example, with 2 of 3 members ticked in one group and none in another, childCount
            // becomes 2 and groupCount becomes 1.
            val checkedChildren =beans.filter { it.isChildCheck }

            if (checkedChildren.isNotEmpty()){
                childCount+=checkedChildren.size
                groupCount++
            }

            checkedChildren.forEach {
                // The separator is added only when the string is not empty, so the result reads
                // "a,b" with no leading comma.
                if (checkName.isNotEmpty()){
                    checkName+=","
                }

                checkName+=it.nickname

                if (checkId.isNotEmpty()){
                    checkId+=","
                }

                checkId+= it.userId
            }
        }

        findViewById<TextView>(R.id.tv_check_info).text = String.format("已选择：共" + childCount + "人，" + groupCount + "个部门")
        findViewById<TextView>(R.id.tv_submit).text = String.format("确定(" + childCount + "/" + allCount + ")")
    }


    /**
     * 初始化数据
     */
    fun initData(data: List<BeforePersonnel.DataBean>) {
        for (bean in data) {
            for (child in bean.list) {
                // A member is preselected only when isDefault is 1.
                child.isChildCheck = child.isDefault == 1
            }
            mAdapter.childrenData.add(bean.list)
            allCount += bean.list.size
        }

        findViewById<ExpandableListView>(R.id.expandableListView).expandGroup(0)
        findViewById<ExpandableListView>(R.id.expandableListView).setGroupIndicator(null)

        mAdapter.checkInterface = this
        mAdapter.groupData.addAll(data)

        // Applies the preset ticks to the group and select-all boxes and sets the first counters.
        isCheckAll()
    }

    /**
     * 应到人员数据
     */
    private fun beforePersonnel() {
        showProgessDialog(true)
        // Missing extras are sent as empty strings.
        Api.beforePersonnel(intent.getStringExtra("meetingId") ?: "" ,intent.getStringExtra("edit")?: "", object :
                Cback<BeforePersonnel> {
            override fun onSuccess(data: BeforePersonnel) {
                // The work is posted to the UI thread because initData and the dialog calls touch
                // views.
                runOnUiThread {
                    initData(data.data)
                    dialogCancel()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }
}
