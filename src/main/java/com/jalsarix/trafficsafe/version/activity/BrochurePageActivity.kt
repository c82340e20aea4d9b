/*
 * Shows a promotional page filled from one server call and runs an app version check that needs
 * storage write permission. Each onResume does both: checkPermissionUpdate either calls
 * CommonUtils.checkVersion or asks for WRITE_EXTERNAL_STORAGE through EasyPermissions, and
 * generalIndex fetches a GeneralIndexEntity that setGeneralData binds on the UI thread to the
 * banner, news, expert cards, company block, hotline and two grids. The permission callbacks and
 * the return from the settings screen all re-enter the same check. storageDenied is shared between
 * the denial callback and that check. Banner autoplay follows onStart and onStop, and finish
 * pauses the download manager.
 */
package com.jalsarix.trafficsafe.version.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.PublicH5Activity
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.dialog.ServiceDialog
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.AppDownloadManager
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.GlideImageLoader
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.utils.showViews
import com.jalsarix.trafficsafe.utils.WechatUtil
import com.jalsarix.trafficsafe.version.entity.GeneralIndexEntity
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_brochure_page.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * @Description: 宣传页
 */
class BrochurePageActivity : BaseActivity(), EasyPermissions.PermissionCallbacks
{
    // Passed to EasyPermissions; the grant and denial callbacks ignore requestCode, so every
    // result routed through EasyPermissions is handled the same way.
    private val STORAGE_REQUEST_CODE = 1000
    // Set once the user has refused storage: this visit of the page does not ask again.
    private var storageDenied = false
    // Built on first access, which is either the version check or finish(); if permission is never
    // granted, finish() is where it gets created.
    private val downloadManager: AppDownloadManager by lazy { AppDownloadManager(this) }

    override fun initViews()
    {
        setContentView(R.layout.activity_brochure_page)
    }
    
    // Dispatches taps by view id; ids not listed here are ignored.
    override fun clickButton(v: View)
    {
        when (v.id)
        {
            // Goes through the overridden finish below, so the download manager is paused on this
            // path too.
            R.id.btnBack -> finish()

            R.id.btnConsult -> {
                WechatUtil.goToWXServiceChat(this)
            }

            R.id.tvPhoneCode -> {
                // Dials whatever text the view holds, which is data.phoneCode once setGeneralData
                // has run, and the layout's text before that.
                val tv = findViewById<TextView>(R.id.tvPhoneCode)
                Utils.callPhone(tv.text.toString(), context)
            }

            R.id.tvMoreTeacher -> { startActivity(Intent(this, MoreTeacherListActivity::class.java))}
        }
    }

    /**
     * 获取宣传页数据
     */
    private fun generalIndex()
    {
        // The dialog is closed in both callbacks. Because this runs on every onResume, the data is
        // fetched again and all views are re-bound each time the page comes back to the front.
        showProgessDialog(false)
        Api.getGeneralIndex(object : Cback<GeneralIndexEntity> {
            override fun onSuccess(data: GeneralIndexEntity)
            {
                // Both callbacks wrap their work in runOnUiThread, so the dialog and views are
                // touched on the main thread whichever thread the callback arrives on.
                runOnUiThread {
                    dialogCancel()
                    setGeneralData(data.data)
                }
            }

            override fun onErr(errCode: String, errorDesc: String)
            {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }

    /**
     * 设置数据
     */
    fun setGeneralData(data: GeneralIndexEntity.DataBeanX)
    {
        // Images are collected in the same order as banners, so a banner's click position is also
        // its index in banners, which the listener relies on.
        var listImages = ArrayList<String>()
        var banners = data.banner
        for (bean in banners)
        {
            listImages.add(bean.img)
        }

        indexBanner.setIndicator(CircleIndicator(context))  //设置指示器
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER) //设置指示器居中
                .setDatas(listImages)
                .setLoopTime(5000)          //设置图片轮播时间
                .setAdapter(GlideImageLoader()) //设置适配器
                .setOnBannerListener(object : OnBannerListener<Any>
                {
                    override fun OnBannerClick(data: Any?, position: Int)
                    {
                        // A position past the list opens nothing, and so does a banner with a null
                        // or empty url.
                        if (position < banners.size)
                        {
                            val banner = banners.get(position)
                            if (!banner.url.isNullOrEmpty())
                            {
                                startActivity(Intent(context, PublicH5Activity::class.java)
                                        .putExtra("url", banners[position].url)
                                        .putExtra("title", banners[position].title))
                            }
                        }
                    }

                })
                .start()

        // Only the first two news items are shown. With a single item, tvIndexNewsTwo keeps its
        // previous text and listener.
        if (!data.news.isNullOrEmpty())
        {
            tvIndexNewsOne.setText(data.news[0].title)
            tvIndexNewsOne.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", data.news[0].url)
                            .putExtra("title", data.news[0].title))
                }

            })
        }

        if (!data.news.isNullOrEmpty() && data.news.size > 1)
        {
            tvIndexNewsTwo.setText(data.news[1].title)
            tvIndexNewsTwo.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", data.news[1].url)
                            .putExtra("title", data.news[1].title))
                }
            })
        }

        // Up to three expert cards are filled, each shown only when its index exists. The title
        // appears together with the first card, and with two experts the third card keeps its
        // layout visibility.
        if (!data.expert.isNullOrEmpty())// 师资力量展示
        {
            showViews(layout_expert_one, layout_expert_title)
            // Each block captures its own expertBean, so a card's click opens that expert's url,
            // titled with the expert's name.
            var expertBean = data.expert[0]
            Glide.with(this).load(expertBean.img).into(iv_head_pic01)
            tv_name01.setText(expertBean.name)
            tv_position01.setText(expertBean.professional)
            tv_description01.setText(expertBean.description)

            layout_expert_one.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", expertBean.url)
                            .putExtra("title", expertBean.name))
                }
            })
        }

        if (!data.expert.isNullOrEmpty() && data.expert.size > 1)// 师资力量展示
        {
            showViews(layout_expert_two)
            var expertBean = data.expert[1]
            Glide.with(this).load(expertBean.img).into(iv_head_pic02)
            tv_name02.setText(expertBean.name)
            tv_position02.setText(expertBean.professional)
            tv_description02.setText(expertBean.description)

            layout_expert_two.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", expertBean.url)
                            .putExtra("title", expertBean.name))
                }
            })
        }

        if (!data.expert.isNullOrEmpty() && data.expert.size > 2)// 师资力量展示
        {
            showViews(layout_expert_three)
            var expertBean = data.expert[2]
            Glide.with(this).load(expertBean.img).into(iv_head_pic03)
            tv_name03.setText(expertBean.name)
            tv_position03.setText(expertBean.professional)
            tv_description03.setText(expertBean.description)

            layout_expert_three.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", expertBean.url)
                            .putExtra("title", expertBean.name))
                }
            })
        }

        tv_company_name.setText(data.company.title)// 公司信息
        tv_company_introduce.setText(data.company.introduce)
        layout_company.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                startActivity(Intent(context, PublicH5Activity::class.java)
                        .putExtra("url", data.company.url)
                        .putExtra("title", data.company.title))
            }
        })

        tvPhoneCode.setText(data.phoneCode)// 服务热线

        // Two columns, so for example five services fill three rows, the last holding one item.
        recyclerViewService.layoutManager = GridLayoutManager(context, 2)// 服务范围，列表展示
        recyclerViewService.adapter = ServiceAdapter(data.rangeOfServices)

        // Three columns of course items, filled from courseShow.data.
        recyclerViewClass.layoutManager = GridLayoutManager(context, 3)// 课件展示，列表展示
        recyclerViewClass.adapter = ClassAdapter(data.courseShow.data)

        tvMoreClass.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // The "more" page opens courseShow.more under the fixed title 课件展示 instead of a
                // title from the data.
                startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", data.courseShow.more).putExtra("title", "课件展示"))
            }
        })

        // data.partners is loaded as an image into tv_partners.
        Glide.with(this).load(data.partners).into(tv_partners)

        tvMoreService.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // The dialog gets rangeOfServicesTip and is shown under an empty tag.
                ServiceDialog.newInstance(data.rangeOfServicesTip).show(supportFragmentManager, "")
            }

        })
    }

    // An inner class, so it can use the activity as the Glide context and as the caller for
    // CommonUtils.goToService.
    inner class ServiceAdapter(data: MutableList<GeneralIndexEntity.DataBeanX.RangeOfServicesBean>) : BaseRecyclerAdapter<GeneralIndexEntity.DataBeanX.RangeOfServicesBean>(this, R.layout.item_service_view, data)
    {
        override fun bindData(holder: SuperHolder, position: Int, bean: GeneralIndexEntity.DataBeanX.RangeOfServicesBean?)
        {
            var view = holder.convertView
            // home_new_pic is shown when the icon fails to load. A null bean still reaches load()
            // as a null model.
            Glide.with(this@BrochurePageActivity).load(bean?.img).error(R.mipmap.home_new_pic).into(view.findViewById<ImageView>(R.id.iv_service_icon))

            view.setOnClickListener {
                // The bean, which may be null, is handed unchanged to CommonUtils.goToService
                // along with the activity.
                CommonUtils.goToService(bean, this@BrochurePageActivity)
            }
        }

    }

    inner class ClassAdapter(data: MutableList<GeneralIndexEntity.DataBeanX.CourseShowBean.DataBean>) : BaseRecyclerAdapter<GeneralIndexEntity.DataBeanX.CourseShowBean.DataBean>(this, R.layout.item_class_view, data)
    {
        override fun bindData(holder: SuperHolder, position: Int, bean: GeneralIndexEntity.DataBeanX.CourseShowBean.DataBean?)
        {
            var view = holder.convertView
            // A null bean leaves the item view as it was, without a click listener set in this
            // call.
            if(bean == null) return
            Glide.with(this@BrochurePageActivity).load(bean.pic).into(view.findViewById<ImageView>(R.id.iv_class_icon))
            view.findViewById<TextView>(R.id.tv_class_title).setText(bean.title)

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the item's url in PublicH5Activity, using its title as the page title.
                    startActivity(Intent(context, PublicH5Activity::class.java)
                            .putExtra("url", bean.url)
                            .putExtra("title", bean.title))
                }
            })
        }
    }

    override fun onStart()
    {
        super.onStart()
        // Autoplay resumes each time the page becomes visible. setGeneralData also starts it after
        // binding.
        indexBanner.start()
    }

    override fun onStop()
    {
        super.onStop()
        // Stops autoplay while the page is not visible.
        indexBanner.stop()
    }

    //请求存储权限，已有权限时检查版本更新
    private fun checkPermissionUpdate()
    {
        // The version check runs only while storage write permission is held; without it the
        // request is made first, unless it was refused already, and the check resumes from the
        // callbacks.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            //用户已经同意该权限
            CommonUtils.checkVersion(downloadManager, this)
        } else if (!storageDenied)
        {
            //没有权限，现在去申请
            EasyPermissions.requestPermissions(this, "应用程序需要访问权限,您需要在下个弹窗中允许我们", STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    {
        // A plain denial is not asked again (neither here nor on resume); a permanent denial
        // switches to the settings dialog.
        storageDenied = true
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) //用户勾选了不再提醒
        {
            //弹出App应用信息界面提示用户手动打开权限
            AppSettingsDialog.Builder(this).setTitle("打开设置修改应用程序权限").build().show()
        }
    }

    //授权成功后继续检查更新
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)
    {
        // Re-running the check means a granted permission goes straight on to
        // CommonUtils.checkVersion.
        checkPermissionUpdate()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //从应用设置页返回时，重新走一下权限申请流程
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored here apart from the super call.
        when (requestCode)
        {
            // The settings screen opened by AppSettingsDialog reports back with this code, so the
            // permission is re-checked once the user returns from it; granted there, the version
            // check runs.
            AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE ->
            {
                checkPermissionUpdate()
            }
        }
    }

    override fun onResume()
    {
        // The system permission prompt pauses the activity, so when it closes onResume runs again
        // and re-enters checkPermissionUpdate. storageDenied is what keeps a refusal from
        // reopening the prompt over and over.
        super.onResume()
        //请求权限
        checkPermissionUpdate()
        // Runs after the permission check on every resume, so the page data is fetched whether or
        // not storage access is held.
        generalIndex()
    }

    override fun finish()
    {
        // Runs before super.finish on every exit through finish(), including the back button.
        downloadManager.onPause()
        super.finish()
    }

}
