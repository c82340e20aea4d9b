/*
 * Runs the same paged pull-to-refresh and push-to-load-more scheme over a SuperSwipeRefreshLayout,
 * here for a RecyclerView and a BaseRecyclerAdapter. refreshEnable and loadEnable decide whether
 * the header and footer are attached at all, so they must be set before initViews runs. initViews
 * then calls setContentView, initSwipeLayout, initMyViews and possibly getRefreshData, in that
 * order. The listeners and updateData share dataLists, pageNumber and canLoadMore, and
 * stopRefreshAndLoad closes both indicators.
 */
package com.jalsarix.trafficsafe.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

/**
 * fragment基类
 *
 */
abstract class BaseSwipeRecyclerFragment<T> : BaseFragment() {
    var dataLists //适配器数据
            : ArrayList<T> = ArrayList<T>()
        protected set
    var adapter //适配器
            : BaseRecyclerAdapter<T>? = null
        protected set
    protected var pageNumber = 1 //上拉刷新页码
    /**
     * Assigned only when refreshEnable is true; stopRefreshAndLoad checks the same flag before
     * touching it.
     */
    protected lateinit var headPb //下拉加载
            : ProgressBar
    protected var canLoadMore = true //是否可以加载更多
    /**
     * alwaysRefresh and mSwitch are public here, so a host can choose where loading happens: in
     * initViews when both are false, on every onResume when only alwaysRefresh is true, and in
     * neither place when mSwitch is true.
     */
    var alwaysRefresh = false //是否总是刷新
    var mSwitch = false //是否为fragment切换（默认false）
    protected var swipeLayout //自定义下拉与上拉加载的布局
            : SuperSwipeRefreshLayout? = null
    protected var recyclerView: RecyclerView? = null
    protected var loadType = 0
    var refreshEnable = true
    var loadEnable = true

    override fun onResume() {
        super.onResume()
        if (!mSwitch && alwaysRefresh) {
            getRefreshData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when no Bundle was passed, so initArguments can assume arguments is present.
        if (arguments != null) {
            initArguments()
        }
    }

    override fun initViews() {
        // setContentView must assign swipeLayout, since initSwipeLayout dereferences it with !!
        // whenever either flag is on.
        setContentView()
        initSwipeLayout()
        initMyViews()
        if (!alwaysRefresh && !mSwitch) { //总是刷新或fragment切换时不在此处刷新数据
            getRefreshData()
        }
    }

    /**
     * 自定义下拉与上拉加载的封装
     */
    private fun initSwipeLayout() {
        // With refreshEnable false, no header or pull listener is set, so nothing here ever resets
        // pageNumber to 1.
        if (refreshEnable) {
            //下拉刷新的Header
            val headView: View = LayoutInflater.from(context).inflate(R.layout.content_swipe_head, null)
            headPb = headView.findViewById(R.id.pb_head_view)
            val headTv: TextView = headView.findViewById(R.id.text_head_view)
            headTv.setText("下拉刷新")
            val imageView: ImageView = headView.findViewById(R.id.image_view)
            imageView.setVisibility(View.VISIBLE)
            imageView.setImageResource(R.mipmap.down_arrow)
            headPb.setVisibility(View.GONE)
            swipeLayout!!.setHeaderView(headView)
            swipeLayout!!.setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
                override fun onPullDistance(distance: Int) {
                }

                override fun onPullEnable(enable: Boolean) {
                    headTv.setText(if (enable) "松开刷新" else "下拉刷新")
                    imageView.setVisibility(View.VISIBLE)
                    imageView.setRotation(if (enable) 180f else 0f)
                }

                override fun onRefresh() {
                    headTv.setText("正在刷新")
                    imageView.setVisibility(View.GONE)
                    headPb.setVisibility(View.VISIBLE)
                    // Clears and notifies before fetching, so a page-1 result with zero items,
                    // which updateData leaves untouched, still shows an empty list.
                    dataLists.clear()
                    adapter?.notifyDataSetChanged()
                    pageNumber = 1
                    getRefreshData()
                }
            })
        }
        if (loadEnable) {
            //上拉加载更多的Footer
            val footView: View = LayoutInflater.from(context).inflate(R.layout.content_swipe_foot, null)
            val tv: TextView = footView.findViewById(R.id.text_view)
            val pb: ProgressBar = footView.findViewById(R.id.pb_view)
            swipeLayout!!.setFooterView(footView)
            swipeLayout!!.setOnPushLoadMoreListener(object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
                override fun onPushDistance(distance: Int) {
                }

                override fun onPushEnable(enable: Boolean) {
                    // The footer text and spinner follow canLoadMore as last set by updateData.
                    if (canLoadMore) {
                        tv.setText("加载中...")
                        pb.setVisibility(View.VISIBLE)
                    } else {
                        tv.setText("没有更多数据了~")
                        pb.setVisibility(View.GONE)
                    }
                }

                override fun onLoadMore() {
                    // With canLoadMore false, the page number is left alone and the footer is
                    // closed right away.
                    if (canLoadMore) {
                        pageNumber++
                        getLoadMoreData()
                    } else {
                        swipeLayout!!.setLoadMore(false)
                    }
                }
            })
        }
    }

    /**
     * 停止刷新和加载
     */
    fun stopRefreshAndLoad() {
        swipeLayout!!.setRefreshing(false)
        swipeLayout!!.setLoadMore(false)
        // The guard avoids reading headPb when the header was never built.
        if (refreshEnable) headPb.visibility = View.GONE
    }

    /**
     * 更新数据
     */
    fun updateData(data: List<T>) {
        // Unlike the ListView base, an empty page changes neither the list nor the adapter and
        // only stops further loads. For example, page 1 with 5 items clears the list and shows 5,
        // while page 2 with 0 items keeps those 5 and sets canLoadMore to false.
        if (data.size == 0) { //判断是否有数据加载
            canLoadMore = false
        } else {
            canLoadMore = true //每次更新数据时，重新设置可以加载
            if (pageNumber == 1) {
                dataLists.clear()
            }
            dataLists.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    protected abstract fun setContentView()

    protected abstract fun initArguments() //初始化Bundle传递的参数

    protected abstract fun initMyViews()
    protected abstract fun getRefreshData()
    protected abstract fun getLoadMoreData()
}
