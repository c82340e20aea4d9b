/*
 * Base activity for a paged list with pull-to-refresh and push-to-load-more on a
 * SuperSwipeRefreshLayout. initViews runs setContentView, then wires the custom header and footer
 * and their listeners, then initMyViews. It then makes a first getRefreshData call, unless
 * alwaysRefresh moves that call to every onResume. Pulling resets pageNumber to 1 and clears the
 * list; pushing increments pageNumber before getLoadMoreData. Subclasses pass results to
 * updateData and end the indicators with stopRefreshAndLoad, sharing dataLists, pageNumber and
 * canLoadMore across these paths.
 */
package com.jalsarix.trafficsafe.base

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

abstract class BaseSwipeCommonActivity<T> : BaseActivity() {
    var adapter: CommonAdapter<T>? = null
        protected set
    protected var swipeLayout: SuperSwipeRefreshLayout? = null
    /**
     * Set by updateData from whether the last page had items. It is read when the footer is shown
     * and on each load-more.
     */
    protected var canLoadMore = true
    var dataLists = ArrayList<T>()
        protected set
    var pageNumber = 1
    /**
     * 当下拉刷新时候的pb，需要每次进行刷新操作时都设置可见，结束刷新时候都设置为GONE
     */
    protected lateinit var headPb: ProgressBar
    /**
     * 若该值为false，在initViews中会自动调用一次getRefreshData（）方法，若为true，
     * 在onResume中调用getRefreshData（）方法
     */
    protected var alwaysRefresh = false

    /**
     * setContentView must assign swipeLayout, since initSwipeLayout dereferences it with !! before
     * initMyViews runs. alwaysRefresh must already be set here to control the first load.
     */
    override fun initViews() {
        setContentView()
        initSwipeLayout()
        initMyViews()
        if (!alwaysRefresh)
            getRefreshData()
    }

    override fun onResume() {
        super.onResume()
        if (alwaysRefresh)
            getRefreshData()
    }

    private fun initSwipeLayout() {
        val headerView = LayoutInflater.from(getContext()).inflate(R.layout.content_swipe_head, null)
        headPb = headerView.findViewById(R.id.pb_head_view)
        val headTv: TextView = headerView.findViewById(R.id.text_head_view)
        headTv.text = "下拉刷新"
        val headImg: ImageView = headerView.findViewById(R.id.image_view)
        headImg.visibility = View.VISIBLE
        headImg.setImageResource(R.mipmap.down_arrow)
        headPb.visibility = View.GONE
        swipeLayout!!.setHeaderView(headerView)
        swipeLayout!!.setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onRefresh() {
                headTv.text = "正在刷新"
                headImg.visibility = View.GONE
                headPb.visibility = View.VISIBLE
                // Clearing here empties the screen while loading. updateData also clears on page
                // 1, which covers refreshes started from initViews or onResume.
                dataLists.clear()
                adapter?.notifyDataSetChanged()
                pageNumber = 1
                getRefreshData()

            }

            override fun onPullDistance(distance: Int) {
            }

            override fun onPullEnable(enable: Boolean) {
                headTv.text = if (enable) "松开刷新" else "下拉刷新"
                headImg.visibility = View.VISIBLE
                headImg.rotation = if (enable) 180f else 0f
            }
        })
        val footerView = LayoutInflater.from(getContext()).inflate(R.layout.content_swipe_foot, null)
        val textView: TextView = footerView.findViewById(R.id.text_view)
        val progressBar: ProgressBar = footerView.findViewById(R.id.pb_view)
        swipeLayout!!.setFooterView(footerView)
        swipeLayout!!.setOnPushLoadMoreListener(object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
            override fun onPushDistance(distance: Int) {
            }

            override fun onPushEnable(enable: Boolean) {
                if (canLoadMore) {
                    textView.text = "加载中..."
                    progressBar.visibility = View.VISIBLE
                } else {
                    textView.text = "没有更多数据了~"
                    progressBar.visibility = View.GONE
                }
            }

            override fun onLoadMore() {
                if (canLoadMore) {
                    // Incremented before the call so getLoadMoreData reads the page to fetch;
                    // after page 1, the first push requests page 2.
                    pageNumber++
                    getLoadMoreData()
                }else{
                    // No request is made, and the loading flag is reset at once so the footer does
                    // not stay in its loading state.
                    swipeLayout!!.isLoadMore=false
                }
            }

        })
    }

    /**
     * 布局文件
     */
    protected abstract fun setContentView()

    /**
     * 主要是初始化控件，并且设置好adapter
     * 会在initViews中进行回调
     */
    protected abstract fun initMyViews()

    /**
     * 获取加载更多的数据，每次调用pageNumber++
     */
    protected abstract fun getLoadMoreData()

    /**
     * 刷新数据
     * 当alwaysRefresh为false，则在初始化时调用一次该方法，在<p/>
     * mActivity的onResume回调方法中，若alwaysRefresh为true，每次onResume都会调用该方法
     */
    protected abstract fun getRefreshData()


    /**
     * 当请求数据成功需要进行更新时调用该方法，需要在写代码的时候把数据对应到类的泛型中去
     */
    fun updateData(data: List<T>) {
            // An empty result ends paging. For example, if page 3 returns an empty list,
            // canLoadMore becomes false, the list keeps pages 1–2, and the next push only resets
            // isLoadMore.
            canLoadMore = data.isNotEmpty()
        if (pageNumber == 1)
            dataLists.clear()
        dataLists.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 当结束刷新或加载更多的时候调用该方法
     */
    fun stopRefreshAndLoad() {
        swipeLayout!!.isRefreshing = false
        swipeLayout!!.isLoadMore = false
        // Header text and arrow are not reset here; the next onPullEnable callback restores them.
        headPb.visibility = View.GONE
    }

    abstract override fun clickButton(v: View)

}
