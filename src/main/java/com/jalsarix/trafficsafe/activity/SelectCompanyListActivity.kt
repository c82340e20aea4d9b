/*
 * Lets the user pick a company from a searchable list and then either submit an application to
 * join it or pass the choice on to ReceivingAddressActivity. The mode is fixed in setContentView:
 * an "add" extra selects application mode and hides the skip button; otherwise a serialized city
 * is read from "city_id". Typing in the search box calls getRegCompany, which replaces the list
 * with the server results through updateData. Clicking a row routes on type, and the skip button
 * opens the next screen without a company.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeCommonActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.HotCityEntity
import com.jalsarix.trafficsafe.entity.RegCompanyEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

class SelectCompanyListActivity : BaseSwipeCommonActivity<RegCompanyEntity.DataBean>() {
    /**
     * Stays null in application mode, so cityEntity?.cityId is null there and its toString()
     * yields the text "null".
     */
    var cityEntity: HotCityEntity.DataBean? = null

    /**
     * Holds the "add" extra; non-null means application mode for row clicks and for the bus event
     * in getUserApply.
     */
    var type :String? = null


    override fun setContentView() {
        setContentView(R.layout.activity_select_company)
        swipeLayout = findViewById(R.id.select_company_swipelayout) as SuperSwipeRefreshLayout
        if(intent.getStringExtra("add") != null){
            type = intent.getStringExtra("add")
            val tvRight = findViewById(R.id.tvRight) as TextView
            tvRight.visibility = View.GONE
        }else{
            // The cast is non-nullable, so this branch expects "city_id" to be present; a missing
            // extra makes the cast throw.
            cityEntity = intent.getSerializableExtra("city_id") as HotCityEntity.DataBean
        }
        val tvTitle = findViewById(R.id.tvTitle) as TextView
        tvTitle.text = "选择所在企业"
        // The text is set in both modes, but in application mode the button is already GONE and
        // stays hidden.
        val tvRight = findViewById(R.id.tvRight) as TextView
        tvRight.text="跳过"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<RegCompanyEntity.DataBean>(getContext(), dataLists, R.layout.item_select_company) {

            override fun convert(helper: ViewHolder, item: RegCompanyEntity.DataBean) {
                //显示内容

                val convertView = helper.convertView
                // Rows with a null logo skip Glide; a failed load falls back to the launcher icon.
                if(item.companyLogo!=null) {
                    Glide.with(getContext())
                            .load(item.companyLogo)
                            .error(R.mipmap.ic_launcher)
                            .into(convertView.findViewById(R.id.iv_companyLogo) as ImageView)
                }
                val tvCompanyName = convertView.findViewById(R.id.tv_companyName) as TextView
                tvCompanyName.text = item.companyName
                val tvCompanyAddress = convertView.findViewById(R.id.tv_companyAddress) as TextView
                tvCompanyAddress.text = item.companyAddress

                // The listener is set again on every bind, so it always captures the item
                // currently shown in this row.
                convertView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if(type != null){
                            // A null companyId is sent as an empty string.
                            getUserApply(item.companyId?:"")
                        }else {
                            startActivity(Intent(getContext(), ReceivingAddressActivity::class.java)
                                    .putExtra("post_id", intent.getStringExtra("post_id"))
                                    .putExtra("city_id", cityEntity?.cityId.toString())
                                    .putExtra("company_id", item.companyId))
                        }
                    }
                })
            }
        }
        val listView = findViewById(R.id.select_company_list) as ListView
        listView.adapter = adapter
        val etSearchName = findViewById(R.id.et_search_name) as EditText
        etSearchName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each non-empty edit sends a new request; clearing the box sends none and leaves
                // the last results shown.
                if (s.isNotEmpty()) {
                    getRegCompany()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Pull-to-refresh does not fetch; it only stops the indicator, so the list changes only
     * through the search box.
     */
    override fun getRefreshData() {
        stopRefreshAndLoad()
    }

    /**
     * Load-more likewise only stops the indicator, so no further pages are requested.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    private fun getRegCompany() {
        // The page counter is reset to 1 before each search.
        pageNumber = 1
        val etSearchName = findViewById(R.id.et_search_name) as EditText
        // The search text and the city id (null in application mode) are sent together.
        Api.getRegCompany(etSearchName.getText().toString(), cityEntity?.cityId, object : Cback<RegCompanyEntity> {
            override fun onSuccess(data: RegCompanyEntity) {
                // UI work in both callbacks goes through runOnUiThread so views are updated on the
                // main thread.
                runOnUiThread {

                    dialogCancel()
                    stopRefreshAndLoad()

                    // A response with null data leaves the current list unchanged.
                    data.data?.let {
                        updateData(it)
                    }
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

    internal fun getUserApply(companyId :String) {
        Api.getUserApply(companyId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("提交成功，请等待审核")
                    // Only the "openBindingCompany" value of type posts "1" on that bus channel;
                    // other "add" values just show the message and finish.
                    if("openBindingCompany" == type){
                        LiveEventBus.get<String>("openBindingCompany").post("1")
                    }
                    finish()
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


    override fun clickButton(v: View) {
        when (v.id) {
            R.id.back ->//返回
                finish()
            // Unlike a row click, skipping forwards ticket_id and sends no company_id.
            R.id.tvRight ->//跳过
                startActivity(Intent(getContext(), ReceivingAddressActivity::class.java)
                        .putExtra("ticket_id", intent.getStringExtra("ticket_id"))
                        .putExtra("post_id", intent.getStringExtra("post_id"))
                        .putExtra("city_id", cityEntity?.cityId.toString()))

        }
    }
}
