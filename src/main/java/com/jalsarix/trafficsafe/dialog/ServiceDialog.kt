/*
 * Shows a centred dialog listing service tips, each row an image loaded by Glide with its
 * explanation text. newInstance stores the tip list in the arguments bundle under
 * "rangeOfServicesTip". initViews reads the list back, installs a vertical LinearLayoutManager and
 * hands the list to the inner ServiceTipsAdapter, whose bindData fills each row. The close icon is
 * the only view wired to onClick.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtil
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity

import java.io.Serializable

class ServiceDialog  : BaseDialogFragment(Gravity.CENTER, true) ,View.OnClickListener{


    var rsp: ResponseListener<in Boolean>? = null

    companion object {
        fun newInstance(rangeOfServicesTip: List<GeneralIndexEntity.DataBeanX.RangeOfServicesTipBean>): ServiceDialog {
            val fragment = ServiceDialog()
            val args = Bundle()
            // The cast requires the list's runtime class to be Serializable, such as an ArrayList;
            // any other list throws ClassCastException here.
            args.putSerializable("rangeOfServicesTip", rangeOfServicesTip as Serializable)
            fragment.arguments = args
            return fragment
        }


    }

    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext,500.0f)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.iv_close -> dismiss()
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_service, null)
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // With no arguments or no stored list, the RecyclerView gets neither a layout manager nor
        // an adapter and stays empty.
        val services = arguments?.getSerializable("rangeOfServicesTip")
        if (services !=null) {
            v.findViewById<RecyclerView>(R.id.recyclerViewTips).layoutManager = LinearLayoutManager(context)

            // The value is cast back to ArrayList, so the list given to newInstance must be an
            // ArrayList, not just any Serializable List.
            v.findViewById<RecyclerView>(R.id.recyclerViewTips).adapter = ServiceTipsAdapter(services as ArrayList<GeneralIndexEntity.DataBeanX.RangeOfServicesTipBean>)
        }
    }

    /**
     * Being an inner class, the adapter can reach the dialog's context. activity!! means it must
     * be built while the fragment is attached, which holds when it is built inside initViews.
     */
    inner class ServiceTipsAdapter(data: List<GeneralIndexEntity.DataBeanX.RangeOfServicesTipBean>) : BaseRecyclerAdapter<GeneralIndexEntity.DataBeanX.RangeOfServicesTipBean>(
            activity!!, R.layout.item_service_dialog, data
    ) {
        override fun bindData(holder: SuperHolder, position: Int, bean: GeneralIndexEntity.DataBeanX.RangeOfServicesTipBean?) {
            val view = holder.convertView
            // A null bean leaves that row's views unbound.
            bean?.let {
                Glide.with(this@ServiceDialog.context!!).load(it.img).into(view.findViewById<ImageView>(R.id.iv_service_pic))
                view.findViewById<TextView>(R.id.tv_service_tips).text = it.explain
            }
        }

    }

}
