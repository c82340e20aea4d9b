/*
 * Shows the profile screen. It reloads the profile from the server each time the fragment resumes
 * while a token is stored, and shows a logged-out layout otherwise. initViews registers this
 * fragment as the click listener for twelve views, and onClick routes each tap by view id, sending
 * most targets to LoginActivity first when no token is loaded. getUserInfo applies the response
 * through runOnUiThread and stores the status and company in type and companyStr, which the
 * company row's click reads later. Logging out clears several SDK sessions and opens the login
 * screen.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.qiyukf.unicorn.api.Unicorn
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.CertificateActivity
import com.jalsarix.trafficsafe.activity.JobManagementActivity
import com.jalsarix.trafficsafe.activity.LearningRecordIndexActivity
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.activity.MyOrderListActivity
import com.jalsarix.trafficsafe.activity.SelectCompanyListActivity
import com.jalsarix.trafficsafe.activity.SetCompanyActivity
import com.jalsarix.trafficsafe.activity.SettingActivity
import com.jalsarix.trafficsafe.activity.ShareActivity
import com.jalsarix.trafficsafe.activity.UserInfoActivity
import com.jalsarix.trafficsafe.activity.WorkExperienceActivity
import com.jalsarix.trafficsafe.base.BaseFragment
import com.jalsarix.trafficsafe.entity.UserInfoEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.utils.SPUtils
import com.jalsarix.trafficsafe.utils.UnicornManager
import com.jalsarix.trafficsafe.version.activity.MineAuthActivity
import com.umeng.analytics.MobclickAgent

import de.hdodenhof.circleimageview.CircleImageView

class MineFragment : BaseFragment(),View.OnClickListener {
    /**
     * Company name from the last successful profile load, passed to SetCompanyActivity; it stays
     * empty until a load succeeds or when the server sends none.
     */
    var companyStr = ""
    /**
     * Profile status from the last load. It is "0" until a load succeeds, so before that the
     * company row opens the company list.
     */
    var type = "0"
    override fun initViews() {
        v = inflater.inflate(R.layout.fragment_mine, null, false)
        v.findViewById<TextView>(R.id.tv_mine_user_info).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_qzgl).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_user_info).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.iv_to_setting).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_order).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_dzzs).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_gzjl).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_jilu).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_login_out).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_set_company).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        v.findViewById<RelativeLayout>(R.id.layout_mine_auth).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from login or from another screen redraws the
        // header with current data.
        if (CommonUtils.loadToken()){
            getUserInfo()
        }else{
            // Hides the logout, info and company rows and puts back the placeholder avatar and
            // prompts, so no details from an earlier session stay on screen.
            v.findViewById<TextView>(R.id.tv_login_out).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_mine_info).visibility = View.GONE
            v.findViewById<RelativeLayout>(R.id.layout_set_company).visibility = View.GONE
            v.findViewById<CircleImageView>(R.id.iv_mine_photo).setImageResource(R.mipmap.mine_touxiang_pic)
            v.findViewById<TextView>(R.id.tv_teamGroup).text =""
            v.findViewById<TextView>(R.id.tv_mine_username).text = "登录/注册"
            v.findViewById<TextView>(R.id.tv_mine_user_info).text = "请使用手机号进行登录注册"
        }
    }

    /**
     * The parameter v shadows the fragment's inflated view field v, so inside this method v is the
     * view that was tapped.
     */
    override fun onClick(v: View?) {
        if (v != null){
            when(v.id){
                R.id.layout_user_info ->{
                    // Login gate repeated for most rows: without a token it opens LoginActivity
                    // and returns, so the target screen opens only when loadToken returns true.
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, UserInfoActivity::class.java)
                    startActivity(intent)
                }

                R.id.iv_to_setting ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, SettingActivity::class.java)
                    startActivity(intent)
                }

                // The auth and share rows open their screens without checking for a token.
                R.id.layout_mine_auth ->{
                    val intent = Intent(context, MineAuthActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_mine_order ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, MyOrderListActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_mine_dzzs ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, CertificateActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_mine_gzjl ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, WorkExperienceActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_mine_jilu ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, LearningRecordIndexActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_mine_qzgl ->{
                    if (!CommonUtils.loadToken()){
                        val intent = Intent(context, LoginActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    val intent = Intent(context, JobManagementActivity::class.java)
                    startActivity(intent)
                }

                R.id.tv_login_out ->{
                    // Clears the Unicorn user and session, signs the Umeng analytics profile off,
                    // removes the stored user and the push alias, and then opens login. This
                    // screen switches to the logged-out layout on its next onResume only if
                    // loadToken then returns false.
                    Unicorn.setUserInfo(null)
                    Unicorn.logout()
                    MobclickAgent.onProfileSignOff()
                    CommonUtils.uninstallUser()
                    CommonUtils.deleteJpushAlias(mContext)
                    val intent = Intent(context, LoginActivity::class.java)
                    startActivity(intent)
                }

                R.id.layout_set_company ->{
                   // Status "1", "2" or "3" opens SetCompanyActivity with the current company and
                   // status. Any other value, including the default "0", opens
                   // SelectCompanyListActivity with the status under the "add" key. For example, a
                   // profile with status "2" goes to SetCompanyActivity, while one with status "0"
                   // goes to the list.
                   if (type == "1" || type == "2" || type == "3"){
                       val intent = Intent(context, SetCompanyActivity::class.java)
                       intent.putExtra("companyStr",companyStr)
                       intent.putExtra("type",type)
                       startActivity(intent)
                   }else{
                       val intent = Intent(context, SelectCompanyListActivity::class.java)
                       intent.putExtra("add",type)
                       startActivity(intent)
                   }
                }

                R.id.iv_share ->{
                    val intent = Intent(context, ShareActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    private fun getUserInfo(){
        Api.getUserInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(data: UserInfoEntity) {
                // View changes are posted to the UI thread through the activity; if the fragment
                // is detached, activity is null and nothing is updated.
                activity?.runOnUiThread {
                    v.findViewById<TextView>(R.id.tv_login_out).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_mine_info).visibility = View.VISIBLE
                    v.findViewById<RelativeLayout>(R.id.layout_set_company).visibility = View.VISIBLE

                    // When the response carries no data object, only the visibility changes above
                    // take effect.
                    data.data?.let {
                        // Null fields become empty strings, and an empty name, photo or phone
                        // leaves the current text or image as it was instead of blanking it.
                        val imageUrl = if (it.headPic != null) it.headPic else ""
                        val userName = if (it.userName != null) it.userName else ""
                        val userPhone = if (it.mobile != null) it.mobile else ""
                        if (userName.isNotEmpty()) v.findViewById<TextView>(R.id.tv_mine_username).text = userName
                        if (imageUrl.isNotEmpty())
                            // Loads with the application context, so the request is not tied to
                            // the fragment's lifecycle; a failed load shows the default avatar.
                            Glide.with(MyApplication.appContext)
                                .load(imageUrl)
                                .error(R.mipmap.mine_touxiang_pic)
                                .into(v.findViewById<CircleImageView>(R.id.iv_mine_photo))
                        if (userPhone.isNotEmpty()) v.findViewById<TextView>(R.id.tv_mine_user_info).text = userPhone
                        v.findViewById<TextView>(R.id.tv_teamGroup).text = it.teamGroupLeader
                        // Kept for the company row's click in onClick, which picks its target
                        // screen from this value.
                        type = it.status
                        companyStr = if (it.company != null) it.company else ""
                        v.findViewById<TextView>(R.id.tv_mine_company).text = companyStr
                        v.findViewById<RelativeLayout>(R.id.layout_set_company).isEnabled = true
                        // Persists idCard through SPUtils under the key "idCard".
                        SPUtils.put(MyApplication.appContext,"idCard", it.idCard)
                        UnicornManager.setUnUserInfo(it)
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
            }
        })
    }
}
