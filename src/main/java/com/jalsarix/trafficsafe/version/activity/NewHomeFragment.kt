/*
 * Runs the home screen: a pull-to-refresh news list whose header holds a banner carousel, up to
 * three open-class tiles, a task notice and shortcut buttons. A refresh, or any value posted to
 * the "refreshHome" bus key, calls loadDataTask. That method fetches the system list, fills the
 * dropdown, reapplies the entry whose appId equals CommonUtils.appId, and then calls
 * getTrafficIndex, which fills the header parts and replaces the news rows. Network callbacks
 * switch to the UI thread through activity?.runOnUiThread, so a result that arrives after the
 * fragment has lost its activity is dropped.
 */
package com.jalsarix.trafficsafe.version.activity

import android.content.Intent
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MoreDynamicListActivity
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.adapter.ViewHolder
import com.jalsarix.trafficsafe.base.BaseSwipeFragment
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.GlideImageLoader
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.goneViews
import com.jalsarix.trafficsafe.utils.showViews
import com.jalsarix.trafficsafe.utils.WechatUtil
import com.jalsarix.trafficsafe.version.SystemType
import com.jalsarix.trafficsafe.version.entity.BannerBean
import com.jalsarix.trafficsafe.version.entity.GeneralSwitchEntity
import com.jalsarix.trafficsafe.version.entity.NewsBean
import com.jalsarix.trafficsafe.version.entity.OpenClassBean
import com.jalsarix.trafficsafe.version.entity.TaskBean
import com.jalsarix.trafficsafe.version.entity.TrafficIndexEntity
import com.jalsarix.trafficsafe.view.HomeDropdownButton
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * Plugs into BaseSwipeFragment by filling the inherited v, swipeLayout, adapter and dataLists, and
 * by overriding its refresh and load-more hooks; it also handles shortcut clicks and dropdown
 * selections itself.
 */
class NewHomeFragment : BaseSwipeFragment<NewsBean>() , OnClickListener, HomeDropdownButton.OnDropItemSelectListener {
    override fun initArguments() {

    }

    /**
     * Inflated once in initMyViews; onStart and onStop reach the banner through it, so it must be
     * set before either runs.
     */
    private lateinit var headerView : View

    override fun setContentView() {
        v = inflater.inflate(R.layout.fragment_home_page, null,false)
        swipeLayout = v.findViewById(R.id.home_swipelayout)
    }

    override fun initMyViews() {
        // The header is added here, before initNewListData sets the adapter, since older ListView
        // versions reject addHeaderView after setAdapter.
        headerView = inflater.inflate(R.layout.new_home_header, null,false)
        v.findViewById<ListView>(R.id.listview).addHeaderView(headerView)
        v.findViewById<HomeDropdownButton>(R.id.dropHomeSwitch).setOnDropItemSelectListener(this)

        v.findViewById<ImageView>(R.id.ivKehu).setOnClickListener(this)

        v.findViewById<ImageView>(R.id.ivTaskClose).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.ivHomeExam).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.ivHomeRegisterAuth).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tvHomeNewsMore).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.ivToBrochure).setOnClickListener(this)

        initNewListData()

        // The observer is bound to this fragment's lifecycle, so it is removed automatically, and
        // every event triggers a full reload.
        LiveEventBus
            .get<Any>("refreshHome")
            .observe(this, Observer {
                loadDataTask()
            })

    }

    override fun getRefreshData() {
        loadDataTask()
    }

    /**
     * There is no paging: a load-more gesture only closes its indicator.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    override fun onStart() {
        super.onStart()
        // Banner auto-play runs only while the fragment is started and is stopped again in onStop.
        headerView.findViewById<Banner<*, *>>(R.id.home_banner).start()
    }
    override fun onStop() {
        super.onStop()
        headerView.findViewById<Banner<*, *>>(R.id.home_banner).stop()
    }
    /**
     * ivHomeRegisterAuth is registered here but has no branch, so it does nothing until
     * initOpenClass gives it its own listener.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.ivTaskClose -> {
                // The notice stays hidden until a later initTask call shows it again.
                goneViews(v.findViewById(R.id.layoutTask))
            }
            R.id.ivKehu -> {
                WechatUtil.goToWXServiceChat(activity)
            }
            R.id.ivHomeExam ->{
                CommonUtils.goCheckLogin(activity, ZaiXianKaoSiActivity::class.java)
            }
            R.id.tvHomeNewsMore ->{
                startActivity(Intent(context,MoreDynamicListActivity::class.java))
            }
            R.id.ivToBrochure ->{
                startActivity(Intent(context,BrochurePageActivity::class.java))
            }
        }
    }

    /**
     * Called both by the dropdown and by loadDataTask for the entry that matches the current
     * appId.
     */
    override fun onDropItemSelect(dataBean: GeneralSwitchEntity.DataBean) {
        if (dataBean.title != null) {
            requireView().findViewById<HomeDropdownButton>(R.id.dropHomeSwitch).text = dataBean.title
        }

        // The chosen appId is saved to SharedPreferences before branching, so it is stored even
        // when the screen is about to close.
        SPUtils.put(MyApplication.appContext,"appId",dataBean.appId)
        if(dataBean.type == SystemType.H5.value){
            startActivity(Intent(context, PublicH5Activity::class.java)
                .putExtra("url",dataBean.url)
                .putExtra("title",dataBean.title)
            )
            // For an H5 system, the web page replaces this screen and the host activity is
            // finished.
            this.activity?.finish()
        }else{
            getTrafficIndex()
        }
    }

    /**
     * 查询系统列表
     */
    private fun loadDataTask() {
        // The dialog is closed in both callbacks.
        showProgessDialog(true)
        Api.getGeneralSwitch(object : Cback<GeneralSwitchEntity>{
            override fun onSuccess(data: GeneralSwitchEntity) {
                activity?.runOnUiThread {
                    dialogCancel()
                    // With a null or empty list nothing else runs, and stopRefreshAndLoad is not
                    // called on this path.
                    data.data?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<HomeDropdownButton>(R.id.dropHomeSwitch).setData(it)

                            // The loop does not stop at the first match, so duplicate appIds each
                            // call onDropItemSelect.
                            it.forEach { system ->
                                if(system.appId == CommonUtils.appId){
                                    onDropItemSelect(system)
                                }
                            }
                            // Runs even when no entry matched; a matched non-H5 entry has already
                            // started its own getTrafficIndex call through onDropItemSelect.
                            getTrafficIndex()
                        }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread{
                    dialogCancel()
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }

    /**
     * Each part of the response is applied only when it is non-null, so a missing part keeps the
     * content from the previous load.
     */
    fun getTrafficIndex(){
        Api.getTrafficIndex(object : Cback<TrafficIndexEntity>{
            override fun onSuccess(data: TrafficIndexEntity) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    // The list becomes visible on any success, even when data.data is null and
                    // nothing else is filled.
                    showViews(v.findViewById(R.id.listview))

                    data.data.let { trafficIndexIt ->
                        trafficIndexIt?.task?.let {
                            initTask(it)
                        }

                        trafficIndexIt?.banner?.let {
                            initHeader(it)
                        }

                        trafficIndexIt?.let {
                            if (it.openClass != null) {
                                initOpenClass(it.openClass,it.openClassMore,it.registration)
                            }
                        }

                        trafficIndexIt?.news?.let {
                            // Replaces the rows rather than appending to them; the adapter reads
                            // the same dataLists.
                            dataLists.clear()
                            dataLists.addAll(it)
                            adapter?.notifyDataSetChanged()
                        }

                    }


                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread{
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }

    /**
     * Only tasks from other systems count. For tasks from the current app A and from B, the notice
     * names B, and with several others the last one wins. This method never hides the notice.
     */
    fun initTask(task:List<TaskBean>){
        task.forEach {
            if(it.appId != CommonUtils.appId){
                showViews(v.findViewById(R.id.layoutTask))
                v.findViewById<TextView>(R.id.tvTaskName).text = "您在“${it.appName}”还有学习任务，点击上方下拉箭头可切换学习。"
            }
        }
    }

    /**
     * Fills at most three tiles from indexes 0 to 2 and ignores any further entries. With two
     * classes, tiles 1 and 2 are set and tile 3 keeps its earlier content.
     */
    fun initOpenClass(openClass:List<OpenClassBean>?,openClassMore:String?,registration:String?){
        /* 开放课程*/
        if(!openClass.isNullOrEmpty()) {
            // The title and content rows are shown together here and hidden together in the else
            // branch.
            showViews(v.findViewById(R.id.layout_class_content), v.findViewById(R.id.layout_class_title))
            openClass[0].let {
                v.findViewById<TextView>(R.id.tvClassName1).text = it.name
                Utils.loadRoundImage(
                    context,
                    4,
                    it.img,
                    R.mipmap.home_new_pic,
                    v.findViewById(R.id.ivClassImage1)
                )
                // Each tile's listener captures its own entry, so its url and title are fixed when
                // the tile is bound.
                v.findViewById<ImageView>(R.id.ivClassImage1)
                    .setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(
                                Intent(context, PublicH5Activity::class.java)
                                    .putExtra("url", it.url)
                                    .putExtra("title", it.name)
                            )
                        }

                    })
            }

        }else{//都隐藏掉
            goneViews(v.findViewById(R.id.layout_class_content),v.findViewById(R.id.layout_class_title))
        }
        // Repeats the null check because the smart cast from the first branch does not carry into
        // this condition.
        if(!openClass.isNullOrEmpty() && openClass.size > 1){
            openClass[1].let {
                v.findViewById<TextView>(R.id.tvClassName2).text = it.name
                Utils.loadRoundImage(context,4,it.img,R.mipmap.home_new_pic,v.findViewById(R.id.ivClassImage2))
                v.findViewById<ImageView>(R.id.ivClassImage2).setOnClickListener(object : OnClickListener{
                    override fun onClick(v: View?) {
                        startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url",it.url)
                            .putExtra("title",it.name))
                    }

                })
            }

        }
        if(!openClass.isNullOrEmpty() && openClass.size > 2){
            openClass[2].let {
                v.findViewById<TextView>(R.id.tvClassName3).text = openClass[2].name
                Utils.loadRoundImage(context,4,it.img,R.mipmap.home_new_pic,v.findViewById(R.id.ivClassImage3))

                v.findViewById<ImageView>(R.id.ivClassImage3).setOnClickListener(object : OnClickListener{
                    override fun onClick(v: View?) {
                        startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url",it.url)
                            .putExtra("title",it.name))
                    }

                })
            }

        }

        // openClassMore is passed on as is, including when it is null.
        v.findViewById<TextView>(R.id.tvHomeClassMore).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context, PublicH5Activity::class.java)
                    .putExtra("url",openClassMore)
                    .putExtra("title","公开课"))
            }

        })
        /*立即报名*/
        v.findViewById<ImageView>(R.id.ivHomeRegisterAuth).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Without a stored token, the tap opens the login screen; otherwise it opens the
                // registration url.
                if(!CommonUtils.loadToken()){
                    activity?.let {
                        it.startActivity(Intent(activity,LoginActivity::class.java))
                    }
                }else{
                    startActivity(Intent(context, PublicH5Activity::class.java)
                        .putExtra("url",registration)
                        .putExtra("title","立即报名"))
                }

            }

        })
    }

    /**
     * The image list is built in the same order as dataBanner, so a click position maps back to
     * its banner. Slides advance every 5000 ms, and each call replaces the data and restarts
     * playback.
     */
    fun initHeader(dataBanner : List<BannerBean>) {
        val images = arrayListOf<String?>()
        dataBanner.forEach {
            images.add(it.first_img)
        }
        headerView.findViewById<Banner<*, *>>(R.id.home_banner)
            .setIndicator(CircleIndicator(activity))
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setDatas(images)
            .setLoopTime(5000)
            .setAdapter(GlideImageLoader())
            .setOnBannerListener(object : OnBannerListener<String>{
                override fun OnBannerClick(data: String?, position: Int) {
                    // Guards the index, and a banner whose url is null or empty opens nothing.
                    if(position < dataBanner.size){
                        if(!dataBanner[position].url.isNullOrEmpty()){
                            startActivity(
                                Intent(context,PublicH5Activity::class.java)
                                .putExtra("url",dataBanner[position].url)
                                .putExtra("title",dataBanner[position].title))
                        }
                    }

                }

            })
            .start()

    }

    /**
     * Binds rows from dataLists, which getTrafficIndex refills. A row shows a line like
     * "<create_at>发布  |  <view>次浏览".
     */
    private fun initNewListData() {
        adapter = object : CommonAdapter<NewsBean>(requireContext(), dataLists, R.layout.item_home_reading) {

            override fun convert(helper: ViewHolder, item: NewsBean) {
                val itemView = helper.convertView
                item.let { beanIt ->
                    itemView.findViewById<TextView>(R.id.tv_home_title).text = beanIt.title
                    itemView.findViewById<TextView>(R.id.tv_home_time).text = "${item.create_at}发布  |  ${item.view}次浏览"
                    Utils.loadRoundImage(
                        this@NewHomeFragment.context,
                        4,
                        beanIt.first_img,
                        R.mipmap.home_new_pic,
                        itemView.findViewById<ImageView>(R.id.iv_home_pic)
                    )
                    // The listener is set again on every bind, so a recycled row opens the item it
                    // currently shows.
                    itemView.setOnClickListener( object : OnClickListener{
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@NewHomeFragment.context,PublicH5Activity::class.java)
                                .putExtra("url",beanIt.url)
                                .putExtra("title",beanIt.title))
                        }

                    })
                }


            }
        }
        // Set after the header is added in initMyViews.
        v.findViewById<ListView>(R.id.listview).adapter = adapter
    }

}
