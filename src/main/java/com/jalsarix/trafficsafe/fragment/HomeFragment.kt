/*
 * Runs the home screen: a banner carousel, a header of study and exam shortcuts, a study-task
 * card, and a list of news items below them. initMyViews starts the banner request, asks for
 * missing permissions, inserts headerView into the ListView and binds the news adapter; when the
 * banner request returns, initHeader attaches the click listeners and starts the carousel.
 * Pull-to-refresh calls loadDataTask, and each onResume calls loadStudyTask, whose card can lead
 * to studyAttention and then to signing, video or offline screens. Each network callback does its
 * work through activity?.runOnUiThread, so it is skipped once the fragment has no activity.
 */
package com.jalsarix.trafficsafe.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.AuthenticationUploadActivity
import com.jalsarix.trafficsafe.activity.CuoTiLianXiActivity
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MoNiKaoSiActivity
import com.jalsarix.trafficsafe.activity.MoreDynamicListActivity
import com.jalsarix.trafficsafe.activity.OfflineSignActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.activity.RegisterAuthActivity
import com.jalsarix.trafficsafe.activity.SignPadActivity
import com.jalsarix.trafficsafe.activity.VideoXueXiListActivity
import com.jalsarix.trafficsafe.activity.WoYaoXueXiActivity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.activity.ZhanJieLianXiActivity
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeFragment
import com.jalsarix.trafficsafe.dialog.AttentionDialog
import com.jalsarix.trafficsafe.dialog.SingleToastDialog
import com.jalsarix.trafficsafe.entity.BannerEntity
import com.jalsarix.trafficsafe.entity.NewsList
import com.jalsarix.trafficsafe.entity.StudyAttentionEntity
import com.jalsarix.trafficsafe.entity.StudyStaskEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.GlideImageLoader
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * Fields such as v, swipeLayout, inflater, adapter, dataLists and pageNumber are not declared in
 * this class and are used as inherited from BaseSwipeFragment; implementing OnClickListener lets
 * one onClick handle every header shortcut and ivKehu.
 */
class HomeFragment : BaseSwipeFragment<NewsList.DataBean>(), View.OnClickListener {

    /**
     * Banner image URLs, filled by getBanner in slide order and passed to setDatas; entries are
     * only ever added, never cleared.
     */
    private val images = ArrayList<String>()
    /**
     * Read by onStart, onStop and the study-task callbacks, so any of them running before
     * initMyViews assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var headerView: View

    override fun setContentView() {
        // The layout is inflated without a parent; later lookups such as the ListView go through
        // v.
        v = inflater.inflate(R.layout.fragment_home_page, null, false)
        swipeLayout = v.findViewById<SuperSwipeRefreshLayout>(R.id.home_swipelayout)
    }

    /**
     * This fragment reads no arguments.
     */
    override fun initArguments() {

    }

    override fun initMyViews() {
        // The banner request starts before headerView is inflated, so its handlers (initHeader)
        // depend on the response being handled after headerView is assigned below.
        getBanner()
        // Runtime permission requests exist only from API 23 on; getPermissions repeats the same
        // check inside.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions()
        }
        headerView = inflater.inflate(R.layout.home_header, null, false)
        // The header is added before setAdapter, which older ListView versions require, so the
        // header scrolls as the list's first row.
        v.findViewById<ListView>(R.id.listview).addHeaderView(headerView)
        // Binds each news row from dataLists into the item_home_reading layout.
        adapter = object : CommonAdapter<NewsList.DataBean>(requireContext(), dataLists, R.layout.item_home_reading) {
            override fun convert(holder: ViewHolder, bean: NewsList.DataBean) {
                val convertView = holder.convertView
                val tvTitle = convertView.findViewById(R.id.tv_home_title) as TextView

                tvTitle.text = bean.title
                val tvTime = convertView.findViewById(R.id.tv_home_time) as TextView

                // With view = 12 the line ends in "发布  |  12次浏览", i.e. the publish time followed
                // by the view count.
                tvTime.text = bean.create_at + "发布  |  " + bean.view + "次浏览"

                Utils.loadRoundImage(context, 4, bean.first_img, R.mipmap.home_new_pic, convertView.findViewById(R.id.iv_home_pic) as ImageView)
                // The listener is set on every bind, so a recycled row opens the bean it now
                // shows, not the one it showed before.
                convertView.setOnClickListener {
                    val url = bean.url
                    startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", url).putExtra("title", bean.title))
                }
            }
        }
        v.findViewById<ListView>(R.id.listview).adapter = adapter
        v.findViewById<ListView>(R.id.listview).visibility = View.VISIBLE // the shared layout hides it for NewHomeFragment
    }

    /**
     * loadDataTask appends to dataLists and does not clear it itself.
     */
    override fun getRefreshData() {
        loadDataTask()
    }

    /**
     * No further page is requested; load-more only ends the loading indicator.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    /**
     * Reloading on each resume lets the task card show progress made in the study screens the user
     * comes back from.
     */
    override fun onResume() {
        super.onResume()
        loadStudyTask()
    }

    /**
     * Every branch except tv_home_more, ivKehu and layout_home_ljbm first requires a token from
     * CommonUtils.loadToken and otherwise opens LoginActivity and returns without opening the
     * target.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivKehu -> {
                UnicornManager.setOpenUnicorn(context)
            }
            R.id.tv_home_more -> {
                startActivity(Intent(context, MoreDynamicListActivity::class.java))
            }
            R.id.layout_cuoti_lianxi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, CuoTiLianXiActivity::class.java))
            }
            R.id.layout_home_wyxx -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, WoYaoXueXiActivity::class.java))
            }
            R.id.layout_moni_kaosi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Mock exam passes type "0"; the online exam branch below passes "1".
                startActivity(Intent(context, MoNiKaoSiActivity::class.java).putExtra("type", "0"))

            }
            R.id.layout_zaixian_kaosi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, ZaiXianKaoSiActivity::class.java).putExtra("type", "1"))
            }
            R.id.layout_zhanjie_lx -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, ZhanJieLianXiActivity::class.java))

            }
            // Here the check is reversed: with a token the user only sees the "你已报名" message, and
            // without one the registration screen opens.
            R.id.layout_home_ljbm -> {
                if (CommonUtils.loadToken()) {
                    showMessage("你已报名")
                } else {
                    startActivity(Intent(context, RegisterAuthActivity::class.java))

                }
            }
            else -> {
            }
        }
    }

    /**
     * Fetches the news page numbered pageNumber and appends its items to the list.
     */
    private fun loadDataTask() {
        Api.getNewsList(pageNumber.toString(), object : Cback<NewsList> {
            override fun onSuccess(t: NewsList) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    if (t.data != null)
                        // A null data field leaves the list as it was, yet the adapter is still
                        // notified and the loading indicator stopped.
                        dataLists.addAll(t.data!!)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The carousel plays only between onStart and onStop, so it does not keep looping while
        // the fragment is not visible.
        headerView.findViewById<Banner<*, *>>(R.id.home_banner).start()
    }

    override fun onStop() {
        super.onStop()
        headerView.findViewById<Banner<*, *>>(R.id.home_banner).stop()
    }

    private fun loadStudyTask() {
        // Without a token the request is skipped and the task card keeps whatever visibility it
        // had.
        if (!CommonUtils.loadToken())
            return
        Api.studyTask(object : Cback<StudyStaskEntity> {
            override fun onSuccess(t: StudyStaskEntity) {
                activity?.runOnUiThread {
                    if (t.data != null) {
                        headerView.findViewById<FrameLayout>(R.id.fl_home_task).visibility = View.VISIBLE
                        headerView.findViewById<TextView>(R.id.tv_home_studyName).text = t.data!!.studyName
                        // With typeName "A", completePeriod 3 and totalPeriod 10 this reads
                        // "学习类别:A    已学3学时/共10学时".
                        headerView.findViewById<TextView>(R.id.tv_home_typeName).text = "学习类别:" + t.data!!.typeName + "    " + "已学${t.data!!.completePeriod}学时/共${t.data!!.totalPeriod}学时"
                        // The listener is replaced on every successful load and captures this
                        // response, so a click always acts on the latest task data.
                        headerView.findViewById<TextView>(R.id.tv_home_study).setOnClickListener {
                            val bean = t.data!!
                            // authReal "-1" only shows authRealMsg; "-2" shows it and, on the
                            // dialog's response, opens the upload screen with typeId "2"; any
                            // other value goes on to studyAttention.
                            when (bean.authReal) {
                                "-1" -> {
                                    val dialog = SingleToastDialog.newInstance(t.data!!.authRealMsg, "我知道了")
                                    // commitAllowingStateLoss lets the dialog be added even after
                                    // the state has been saved, at the cost of it not being
                                    // restored.
                                    fragmentManager?.beginTransaction()?.add(dialog, "tag")?.commitAllowingStateLoss()
                                    return@setOnClickListener
                                }
                                "-2" -> {
                                    val dialog = SingleToastDialog.newInstance(t.data!!.authRealMsg, "我知道了")
                                    dialog.rsp = object : ResponseListener<Boolean> {
                                        override fun response(data: Boolean) {
                                            startActivity(Intent(context, AuthenticationUploadActivity::class.java).putExtra("typeId", "2"))
                                        }
                                    }
                                    dialog.show(childFragmentManager, "")
                                    return@setOnClickListener
                                }
                            }
                            studyAttention(t.data)
                        }
                    } else
                        headerView.findViewById<FrameLayout>(R.id.fl_home_task).visibility = View.GONE
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    // Any error hides the task card.
                    headerView.findViewById<FrameLayout>(R.id.fl_home_task).visibility = View.GONE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * Asks the server whether the user must first follow an account before studying, then either
     * shows that account or opens the matching study screen.
     */
    fun studyAttention(item: StudyStaskEntity.DataBean) {
        showProgessDialog(true)
        Api.studyAttention(item.studyId, object : Cback<StudyAttentionEntity> {
            override fun onSuccess(t: StudyAttentionEntity) {
                activity?.runOnUiThread {
                    dialogCancel()
                    // A success response with null data throws here.
                    val bean = t.data!!
                    // When isAttention is set, the dialog's response 1 copies wxAccount and shows
                    // "已复制", 2 calls serviceTel, and any other value does nothing.
                    if (bean.isAttention) {
                        val name = bean.wxAccountName
                        val account = bean.wxAccount
                        val ewmPic = bean.wxAccountImg
                        val dialog = AttentionDialog.newInstance(name, account, ewmPic)
                        dialog.resp = object : ResponseListener<Int> {
                            override fun response(data: Int) {
                                when (data) {
                                    1 -> {
                                        Utils.copy(t.data!!.wxAccount, context)
                                        showMessage("已复制")
                                    }
                                    2 -> {
                                        Utils.callPhone(t.data!!.serviceTel, context)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        dialog.show(childFragmentManager, "")
                    } else {
                        // Otherwise the route is chosen from the task: isSign opens the signature
                        // pad; if not, method "1" opens the video list and every other method
                        // opens offline sign-in.
                        if (item.isSign) {
                            startActivity(Intent(context, SignPadActivity::class.java).putExtra("method", item.method).putExtra("studyId", item.studyId).putExtra("studyName", item.studyName))
                        } else {
                            if (item.method == "1")//视频
                            {
                                startActivity(Intent(context, VideoXueXiListActivity::class.java).putExtra("studyId", item.studyId))
                            } else {
                                startActivity(Intent(context, OfflineSignActivity::class.java).putExtra("method", item.method).putExtra("studyId", item.studyId))
                            }

                        }
                    }
                }

            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)

                }
            }
        })
    }

    private fun getBanner() {
        showProgessDialog(false)
        Api.getNewsSlide(object : Cback<BannerEntity> {
            override fun onSuccess(t: BannerEntity) {
                activity?.runOnUiThread {
                    dialogCancel()
                    // Images are appended in the same order as t.data, so banner position i
                    // matches dataBanner[i] in initHeader. An empty or null list, or an error,
                    // leaves the banner empty, but the header and ivKehu click listeners are
                    // still set up.
                    if (t.data != null) {
                        t.data?.run {
                            for (bean in this) {
                                images.add(bean.first_img)
                            }
                        }
                    }
                    // initHeader runs on both success and error, so the shortcuts get their
                    // listeners whatever the banner request returns.
                    initHeader(t.data ?: emptyList())
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                    initHeader(emptyList())
                }
            }
        })
    }

    /**
     * Runs once per banner response; ivKehu is looked up from the fragment's root view rather than
     * headerView, and view!! throws if that view is already gone.
     */
    fun initHeader(dataBanner: List<BannerEntity.DataBean>) {
        view!!.findViewById<ImageView>(R.id.ivKehu).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_home_wyxx).setOnClickListener(this)
        headerView.findViewById<TextView>(R.id.tv_home_more).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_zhanjie_lx).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_zaixian_kaosi).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_home_ljbm).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_cuoti_lianxi).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.layout_moni_kaosi).setOnClickListener(this)
        // The carousel shows images through GlideImageLoader, advances every 5000 ms and uses a
        // centred circle indicator.
        headerView.findViewById<Banner<*, *>>(R.id.home_banner).setIndicator(CircleIndicator(activity))
            .setIndicatorGravity(Gravity.CENTER_HORIZONTAL)
            .setDatas(images)
            .setLoopTime(5000)
            .setAdapter(GlideImageLoader())
            .setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    // Both lists come from the same response, but the size check also keeps an
                    // empty slide list from being indexed; slides with no url are ignored.
                    if (position < dataBanner.size)
                        if (dataBanner[position].url?.isNotEmpty() == true)
                            startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", dataBanner[position].url).putExtra("title", dataBanner[position].title))
                }
            })

            .start()
    }


    /**
     * Request code passed with the permission request; no result handler in this class reads it.
     */
    private val MULTIPLE_PERMISSIONS = 1 // 权限请求

    /**
     * Collects whichever of location, external storage and phone-call permissions are still
     * missing and asks for all of them in one request; if none are missing, nothing is requested.
     */
    private fun getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val listPermissionsNeeded = arrayListOf<String>()

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                listPermissionsNeeded.add(Manifest.permission.CALL_PHONE)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(), MULTIPLE_PERMISSIONS)
                return
            }
        }

    }

}
