/*
 * Lets the user choose job posts for a city passed in the intent. It then either adds them through
 * Api.addPost or opens SelectCompanyListActivity with the chosen ids. getJobPost loads the posts
 * into ChooseMoneyLayout. That layout's listener keeps selectPost in step with the selection. The
 * next button reads selectPost, joins its keys and picks a flow from the "add" extra.
 */
package com.jalsarix.trafficsafe.activity

import android.content.Intent
import android.view.View

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseActivity
import com.jalsarix.trafficsafe.entity.BaseEntity
import com.jalsarix.trafficsafe.entity.HotCityEntity
import com.jalsarix.trafficsafe.entity.RegPostEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.view.ChooseMoneyLayout
import kotlinx.android.synthetic.main.activity_post_selection.*

class PostSelectionActivity : BaseActivity() {

  private var isAdd: String=""
  // Maps postId to postName. Selecting adds or overwrites a key and deselecting removes it, so
  // each id appears at most once.
  var selectPost:MutableMap<Int,String> = mutableMapOf()
  lateinit  var cityEntity:HotCityEntity.DataBean
  override fun initViews() {
    setContentView(R.layout.activity_post_selection)
    // The cast throws if the "city" extra is absent or of another type.
    cityEntity = intent.getSerializableExtra("city") as HotCityEntity.DataBean
    // A missing "add" extra becomes empty, which selects the browse flow.
    isAdd= intent.getStringExtra("add") ?: ""
    tv_post_city.text = "（${cityEntity.cityName}）"
    getJobPost()
  }

  override fun clickButton(v: View) {
      when(v.id){
        R.id.ivBack->{
          finish()
        }
        R.id.tv_post_selection_next->{

          var postIds:String=""
          // The map keeps insertion order. For example, choosing posts 3 then 7 builds "3,7,", and
          // the trailing comma is then cut to give "3,7".
          selectPost.forEach {
            postIds += it.key.toString()+","
          }
          // The string is empty only when nothing is selected.
          if(postIds.isEmpty()){
            showMessage("请选择岗位")
            return
          }
          postIds=postIds.substring(0, postIds.length - 1)
          if(isAdd.isNotEmpty()){
            addPost(postIds)
            return
          }
          // The whole city object is sent under the "city_id" key.
          startActivity(Intent(getContext(),SelectCompanyListActivity::class.java)
            .putExtra("post_id",postIds).putExtra("city_id",cityEntity)
          )

        }
      }
  }
  private fun addPost(post_id: String) {
    showProgessDialog(true)
    // On success the screen closes after the message.
    Api.addPost(cityEntity.cityId.toString(),post_id,object : Cback<BaseEntity> {
      override fun onSuccess(data: BaseEntity) {
        runOnUiThread {
          dialogCancel()
          showMessage("岗位添加成功")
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
  private fun getJobPost() {
    showProgessDialog(true)
    Api.getRegPost(cityEntity.cityId.toString(),object : Cback<RegPostEntity> {
      override fun onSuccess(data: RegPostEntity) {
       runOnUiThread {
         dialogCancel()
         // When data is null, the layout stays empty and no listener is attached, so nothing can
         // be selected.
         data.data?.let {
           reg_chose_post.setMoneyData(it)
           reg_chose_post.setOnChoseMoneyListener(object : ChooseMoneyLayout.onChoseMoneyListener{
             override fun chooseMoney(position: Int, isSelect: Boolean, postBean: RegPostEntity.DataBean) {
               if(isSelect) selectPost[postBean.postId] = postBean.postName
               else selectPost.remove(postBean.postId)
             }
           })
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
}
