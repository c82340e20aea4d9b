/*
 * Loads the people planned for the item whose id is passed in the intent and shows them in a
 * RecyclerView with sticky headers. initViews sets the layout and title, then calls
 * beforePersonnel. The Api callback flattens the returned groups into one adapter list and updates
 * views inside runOnUiThread.
 */
package com.jalsarix.trafficsafe.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.PlanPersonnelAdapter
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BeforePersonnel
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.decoration.StickyItemDecoration
import kotlinx.android.synthetic.main.activity_plan_personnel.*

class PlanPersonnelActivity : BaseActivity(){

  private val adapter by lazy { PlanPersonnelAdapter(this) }

  override fun initViews() {
    setContentView(R.layout.activity_plan_personnel)
    // The count comes from the "amount" extra and is 0 when that extra is absent.
    tvTitle.text = "计划参会人员(${intent.getIntExtra("amount", 0)})".format()
    recyclerView.layoutManager = LinearLayoutManager(getContext())
    beforePersonnel()
  }

  override fun clickButton(v: View) {
    when (v.id) {
      R.id.ivBack -> finish()
    }
  }

  private fun beforePersonnel() {
    showProgessDialog(true)
    val id = intent.getStringExtra("id")
    // Without an "id" extra no request is sent.
    if (id != null) {
      Api.beforePersonnel(id, "", object : Cback<BeforePersonnel> {
        override fun onSuccess(data: BeforePersonnel) {
          runOnUiThread {
            val list = ArrayList<BeforePersonnel.DataBean.ListBean>()
            // Each group becomes a header row (itemType 1) followed by its members (itemType 2).
            // For example, groups of 3 and 2 people give 7 rows: header, 3 people, header, 2
            // people.
            data.data?.forEach {
              list.add(BeforePersonnel.DataBean.ListBean(it.group, 1))
              it.list.forEach { item ->
                item.itemType = 2
                list.add(item)
              }
            }
            // The adapter is attached only once data has arrived.
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(StickyItemDecoration())
            adapter.setData(list)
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
}
