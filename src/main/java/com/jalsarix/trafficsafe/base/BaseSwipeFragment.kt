/*
 * Keeps a paged list for a ListView-based fragment and drives it from a SuperSwipeRefreshLayout: a
 * pull on the header restarts at page 1, and a push on the footer asks for the next page.
 * initViews calls setContentView, initSwipeLayout and initMyViews in that order, so the subclass
 * must assign swipeLayout in setContentView before the header and footer are attached. Fetching is
 * left to getRefreshData and getLoadMoreData. updateData merges a page into dataLists and sets
 * canLoadMore, and stopRefreshAndLoad hides the indicators. dataLists, pageNumber and canLoadMore
 * are the state shared between the two listeners and these methods.
 */
package com.jalsarix.trafficsafe.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.CommonAdapter
import com.jalsarix.trafficsafe.view.SuperSwipeRefreshLayout

abstract class BaseSwipeFragment<T> : BaseFragment() {
    var dataLists: ArrayList<T> = ArrayList()//适配器数据
        protected set
    var adapter: CommonAdapter<T>? = null
        protected set
    /**
     * A pull resets this to 1, and a push increments it before getLoadMoreData runs, so after page
     * 1 a push makes it 2 by the time the fetch starts.
     */
    var pageNumber = 1//上拉刷新页码
        protected set
    protected lateinit var headPb: ProgressBar
    protected var canLoadMore = true//是否可以加载更多
    /**
     * With alwaysRefresh true and mSwitch false, data loads in onResume on every resume instead of
     * once in initViews; with mSwitch true, neither place loads.
     */
    protected var alwaysRefresh = false//是否总是刷新
    protected var mSwitch = false//是否为fragment切换（默认false）
    protected var swipeLayout: SuperSwipeRefreshLayout? = null//自定义下拉与上拉加载的布局
    protected var listView: ListView? = null

    override fun onResume() {
        super.onResume()
        if (!mSwitch && alwaysRefresh) {
            getRefreshData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initArguments runs only when a Bundle was passed, so its body can read arguments without
        // a null check.
        if (arguments != null) {
            initArguments()
        }
    }

    override fun initViews() {
        setContentView()
        initSwipeLayout()
        initMyViews()
        if (!alwaysRefresh && !mSwitch) {//总是刷新或fragment切换时不在此处刷新数据
            getRefreshData()
        }
    }

    /**
     * 自定义下拉与上拉加载的封装
     */
    private fun initSwipeLayout() {
        //下拉刷新的Header
        val headView = LayoutInflater.from(context).inflate(R.layout.content_swipe_head, null)
        // headPb is lateinit and is first set here, so stopRefreshAndLoad throws if it runs before
        // initSwipeLayout.
        headPb = headView.findViewById(R.id.pb_head_view)
        val headTv = headView.findViewById<TextView>(R.id.text_head_view)
        headTv.text = "下拉刷新"
        val imageView = headView.findViewById<ImageView>(R.id.image_view)
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.mipmap.down_arrow)
        headPb.visibility = View.GONE
        swipeLayout!!.setHeaderView(headView)
        swipeLayout!!.setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onRefresh() {
                headTv.text = "正在刷新"
                imageView.visibility = View.GONE
                headPb.visibility = View.VISIBLE
                // The list is emptied and the adapter notified before fetching, so old rows vanish
                // while page 1 loads.
                dataLists.clear()
                adapter?.notifyDataSetChanged()
                pageNumber = 1
                getRefreshData()
            }

            override fun onPullDistance(distance: Int) {
            }

            override fun onPullEnable(enable: Boolean) {
                headTv.text = if (enable) "松开刷新" else "下拉刷新"
                imageView.visibility = View.VISIBLE
                imageView.rotation = (if (enable) 180 else 0).toFloat()
            }
        })
        //上拉加载更多的Footer
        val footView = LayoutInflater.from(context).inflate(R.layout.content_swipe_foot, null)
        val footTv = footView.findViewById<TextView>(R.id.text_view)
        val footPb = footView.findViewById<ProgressBar>(R.id.pb_view)
        swipeLayout?.setFooterView(footView)
        swipeLayout?.setOnPushLoadMoreListener(object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
            override fun onLoadMore() {
                // When no more data is expected, pageNumber stays put and the footer is closed at
                // once.
                if (canLoadMore) {
                    pageNumber++
                    getLoadMoreData()
                } else {
                    swipeLayout?.setLoadMore(false)
                }
            }

            override fun onPushDistance(distance: Int) {
            }

            override fun onPushEnable(enable: Boolean) {
                if (canLoadMore) {
                    footTv.text = "加载中..."
                    footPb.visibility = View.VISIBLE
                } else {
                    footTv.text = "没有更多数据了~"
                    footPb.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 停止刷新和加载
     */
    fun stopRefreshAndLoad() {
        swipeLayout!!.setRefreshing(false)
        swipeLayout!!.setLoadMore(false)
        headPb.visibility = View.GONE
    }

    /**
     * 更新数据
     */
    fun updateData(data: ArrayList<T>?) {
        // Page 1 replaces the list and later pages append. For example, 10 items on page 1 leave
        // exactly 10 rows, while a null or empty result on page 3 keeps the rows and sets
        // canLoadMore to false.
        if (pageNumber == 1) {
            dataLists.clear()
        }
        if (data == null) {//判断是否有数据加载
            canLoadMore = false
            adapter?.notifyDataSetChanged()
        } else {
            canLoadMore = data.isNotEmpty()
            dataLists.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    protected abstract fun setContentView()

    protected abstract fun initArguments()//初始化Bundle传递的参数

    protected abstract fun initMyViews()

    protected abstract fun getRefreshData()

    protected abstract fun getLoadMoreData()
}
