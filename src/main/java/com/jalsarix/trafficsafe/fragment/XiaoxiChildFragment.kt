/*
 * Shows a paged, pull-to-refresh list of messages of one kind, built on BaseSwipeRecyclerFragment
 * and its shared dataLists, adapter and pageNumber. The "type" argument picks both the row icon
 * and the request. "1" calls Api.getSystemMessage with no token check, and any other value calls
 * Api.getEnterpriseMessage, but only when CommonUtils.loadToken() is true. Every resume triggers
 * getRefreshData, which empties the list and restarts at page 1 before loadDataTask runs.
 * Responses return through Cback, are applied on the UI thread through updateData, and then the
 * no-data panel is toggled by the list size.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.InvitationDetailActivity
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseSwipeRecyclerFragment
import com.jalsarix.trafficsafe.entity.SystemMessageEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import java.io.Serializable

class XiaoxiChildFragment : BaseSwipeRecyclerFragment<SystemMessageEntity.DataBean.ListBean>() {
    /**
     * Holds "1" only until initArguments runs.
     */
    private var type = "1"
    companion object {
        fun newInstance(type: String): XiaoxiChildFragment {
            val fragment = XiaoxiChildFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        getRefreshData()
    }

    override fun setContentView() {
        v = inflater.inflate(R.layout.fragment_child_xiaoxi, null, false)
        swipeLayout = v.findViewById(R.id.swipelayout)
    }

    override fun initArguments() {
        // A missing argument gives "" rather than "1", so that fragment uses the unit icon and the
        // enterprise request.
        type = arguments?.getString("type") ?: ""
    }

    override fun initMyViews() {
        recyclerView = v.findViewById(R.id.recyc_v) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter is bound to dataLists, the same list that getRefreshData clears and
        // updateData fills. That is why each change is followed by notifyDataSetChanged.
        adapter = object : BaseRecyclerAdapter<SystemMessageEntity.DataBean.ListBean>(mContext, R.layout.item_xiaoxi, dataLists) {
            override fun bindData(holder: SuperHolder, position: Int, bean: SystemMessageEntity.DataBean.ListBean?) {
                val convertView = holder.convertView
                convertView.findViewById<TextView>(R.id.tv_message_name).text = bean?.title
                convertView.findViewById<TextView>(R.id.tv_message_content).text = bean?.content
                convertView.findViewById<TextView>(R.id.tv_message_time).text = bean?.create_at
                //点击了是否显示标志
                if (bean?.isRead == true) {
                    // Only an explicit true hides the unread flag. A null bean or a false isRead
                    // shows it.
                    convertView.findViewById<View>(R.id.tv_message_flag).visibility = View.GONE
                } else {
                    convertView.findViewById<View>(R.id.tv_message_flag).visibility = View.VISIBLE
                }
                //修改图标
                when(type){
                    "1"->{//系统消息
                        // The icon follows the fragment's type, not the row, so every row in one
                        // list gets the same icon.
                        convertView.findViewById<ImageView>(R.id.iv_message_icon).setImageResource(R.mipmap.new_system_icon)
                    }
                    "2"->{//邀请消息
                        convertView.findViewById<ImageView>(R.id.iv_message_icon).setImageResource(R.mipmap.new_invite_icon)
                    }
                    else->{//单位消息
                        convertView.findViewById<ImageView>(R.id.iv_message_icon).setImageResource(R.mipmap.new_com_icon)
                    }
                }
                convertView.setOnClickListener {
                    // Opens the detail screen with the fragment's type and the row's bean, cast to
                    // Serializable for the "detail" extra.
                    startActivity(Intent(context,InvitationDetailActivity::class.java).putExtra("type",type).putExtra("detail",bean as Serializable?))
                }
            }
        }
        recyclerView?.adapter = adapter
    }

    /**
     * The list is emptied, and the adapter told, before the request, so it stays empty until the
     * response arrives. Paging restarts at 1.
     */
    override fun getRefreshData() {
        dataLists.clear()
        adapter?.notifyDataSetChanged()
        pageNumber = 1
        loadDataTask()
    }

    override fun getLoadMoreData() {
        // Requests the current pageNumber. This method does not change pageNumber itself.
        loadDataTask()
    }

    private fun loadDataTask() {
        // "1" goes to the system endpoint. Every other type goes to the enterprise endpoint, and
        // only with a token.
        if (type == "1") {
            Api.getSystemMessage(pageNumber.toString(), type, object : Cback<SystemMessageEntity> {
                override fun onSuccess(data: SystemMessageEntity) {
                    // If the fragment has no activity when the response arrives, activity is null
                    // and the whole block is skipped, including stopRefreshAndLoad.
                    activity?.runOnUiThread {
                        stopRefreshAndLoad()
                        // A null or empty page leaves dataLists unchanged. For example, an empty
                        // page 2 after 10 loaded rows keeps the panel hidden.
                        if (data.data.list != null) {
                            if (data.data.list.size > 0) {
                                updateData(data.data.list)
                            }
                        }
                        if (dataLists.size > 0) {
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                        } else {
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }

                // Any error shows the no-data panel, even over rows that were already loaded.
                override fun onErr(errCode: String, errorDesc: String) {
                    activity?.runOnUiThread {
                        stopRefreshAndLoad()
                        showErrMsg(errCode, errorDesc)
                        v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                }
            })
        } else {
            // Without a token nothing is requested, so after a refresh the list stays empty and no
            // callback runs.
            if(CommonUtils.loadToken()) {
                Api.getEnterpriseMessage(pageNumber.toString(), type, object : Cback<SystemMessageEntity> {
                    override fun onSuccess(data: SystemMessageEntity) {
                        activity?.runOnUiThread {
                            stopRefreshAndLoad()
                            // Handled the same way as the system response: append if non-empty,
                            // then toggle the panel by the total row count.
                            if (data.data.list != null) {
                                if (data.data.list.size > 0) {
                                    updateData(data.data.list)
                                }
                            }
                            if (dataLists.size > 0) {
                                v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                            } else {
                                v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE

                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        activity?.runOnUiThread {
                            stopRefreshAndLoad()
                            showErrMsg(errCode, errorDesc)
                            v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }
                    }
                })
            }
        }
    }
}
