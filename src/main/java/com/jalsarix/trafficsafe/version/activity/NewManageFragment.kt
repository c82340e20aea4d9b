/*
 * Builds a management screen of two three-column grids that are filled from the server on every
 * resume. initViews inflates the layout and sets up each grid's manager and divider once. onResume
 * then calls getNewManager, which requests GeneralManageEntity only when a token loads. On success
 * it sets the top picture, both group titles and a fresh ManageAdapter per grid on the UI thread.
 * Tapping a cell either opens a web page or, for the two known model values, a dedicated activity.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseFragment
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.GridDividerItemDecoration
import com.jalsarix.trafficsafe.version.SystemType
import com.jalsarix.trafficsafe.version.entity.GeneralManageEntity
import com.jalsarix.trafficsafe.version.entity.ManageItemBean

class NewManageFragment : BaseFragment() {
    /**
     * Each grid's list is replaced with the items from the latest successful response and starts
     * empty until then.
     */
    private var dataStudyLV: List<ManageItemBean> = ArrayList()
    private var dataCarLV: List<ManageItemBean> = ArrayList()

    override fun initViews() {
        v = inflater.inflate(R.layout.new_fragment_manager, null, false)
        v.findViewById<RecyclerView>(R.id.recyclerViewStudy).layoutManager =
            GridLayoutManager(context, 3)
        v.findViewById<RecyclerView>(R.id.recyclerViewStudy).addItemDecoration(
            GridDividerItemDecoration(1)
        )
        v.findViewById<RecyclerView>(R.id.recyclerViewCar).layoutManager =
            GridLayoutManager(context, 3)
        v.findViewById<RecyclerView>(R.id.recyclerViewCar).addItemDecoration(
            GridDividerItemDecoration(1)
        )
    }

    override fun onResume() {
        super.onResume()
        getNewManager()
    }

    private fun getNewManager() {
        // When loadToken returns false no request is sent and the grids keep whatever they last
        // showed.
        if (!CommonUtils.loadToken()) {
            return
        }
        Api.getGeneralManage(object : Cback<GeneralManageEntity> {
            override fun onSuccess(data: GeneralManageEntity) {
                // Posting to the UI thread is needed because the views are touched here, and
                // activity?. drops the update if the fragment is no longer attached.
                activity?.runOnUiThread {
                    // display[0] feeds the study grid and display[1] the car grid. With a single
                    // group, index 1 throws after the top picture, the study list and the study
                    // title are set. The empty catch then swallows it, so neither grid gets a new
                    // adapter.
                    try {
                        Glide.with(activity!!).load(data.data.topPic).error(R.mipmap.mine_touxiang_pic)
                            .into(v.findViewById<ImageView>(R.id.ivTopic))
                        dataStudyLV = data.data.display[0].item
                        v.findViewById<TextView>(R.id.tvStudyTitle).text =
                            data.data.display[0].group
                        dataCarLV = data.data.display[1].item
                        v.findViewById<TextView>(R.id.tvCarTitle).text =
                            data.data.display[1].group
                        // A new adapter is built on every fetch, so each resume rebinds the whole
                        // grid.
                        v.findViewById<RecyclerView>(R.id.recyclerViewStudy).adapter =
                            ManageAdapter(dataStudyLV)
                        v.findViewById<RecyclerView>(R.id.recyclerViewCar).adapter =
                            ManageAdapter(dataCarLV)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread { showErrMsg(errCode, errorDesc) }
            }
        })
    }

    /**
     * Declared inner so bindData can reach the fragment's activity and startActivity.
     */
    inner class ManageAdapter(data: List<ManageItemBean>) : BaseRecyclerAdapter<ManageItemBean>(
        mContext,
        R.layout.new_item_manager,
        data
    ) {
        override fun bindData(holder: SuperHolder, position: Int, bean: ManageItemBean?) {
            val v = holder.convertView
            // A null bean leaves the recycled cell with its previous contents and click listener.
            bean?.apply {
                Glide.with(activity!!).load(icon).error(R.mipmap.mine_touxiang_pic)
                    .into(v.findViewById<ImageView>(R.id.ivIcon))
                v.findViewById<TextView>(R.id.tvTitle).text = title
                v.findViewById<TextView>(R.id.tvExplain).text = explain
                v.setOnClickListener {
                    // Items whose type equals SystemType.H5.value open PublicH5Activity, passing
                    // url and title as the "url" and "title" extras.
                    if (type == SystemType.H5.value) {//开启H5页面
                        startActivity(
                            Intent(
                                context,
                                PublicH5Activity::class.java
                            ).putExtra("url", url).putExtra("title", title)
                        )
                    }else{
                        // Any other type is routed by model alone, and a model matching neither
                        // string makes the tap do nothing.
                        if (model == "learningToRemind"){//学习提醒
                            startActivity(Intent(context, NewMangeStudyActivity::class.java))
                        }
                        if (model == "beforeTheMeeting"){//班前会议
                            startActivity(Intent(context, NewMangeClassActivity::class.java))
                        }
                    }
                }
            }
        }

    }
}
