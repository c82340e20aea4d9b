/*
 * Hosts two child pages in a ViewPager, with a strip of colour-changing tab titles and a
 * fixed-width underline above it. initViews inflates the layout and then calls initData, which
 * attaches a FragAdapter and then builds the tab strip. That order matters because both steps look
 * up views in the inflated v. The titles list is shared: FragAdapter receives it with the
 * fragments, and the navigator uses its size as the tab count, so both lists must stay the same
 * length and order.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.FragAdapter
import com.jalsarix.trafficsafe.base.BaseFragment
import com.jalsarix.trafficsafe.view.ColorFlipPagerTitleView

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ManageFragment : BaseFragment() {
    /**
     * Page order must match titles: the page at index 0 pairs with the first title and the page at
     * index 1 with the second.
     */
    private var fragments = ArrayList<Fragment>()
    private lateinit var adapter:FragAdapter
    val titles = arrayListOf("学习提醒","班前会管理")
    override fun initViews() {
        v = inflater.inflate(R.layout.fragment_manager, null, false)

        initData()
    }

    private fun initData() {
        fragments.add(ManageChildFragment.newInstance())
        fragments.add(ManageChildClassFragment.newInstance())
        adapter = FragAdapter(childFragmentManager,fragments,titles)
        v.findViewById<ViewPager>(R.id.record_vp).adapter = adapter
        // With only two pages, a limit of 1 keeps the page that is not shown alive, so switching
        // tabs does not recreate either child fragment.
        v.findViewById<ViewPager>(R.id.record_vp).offscreenPageLimit = 1
        initMagicIndicatorTitle()
    }

    private fun initMagicIndicatorTitle() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        // Adjust mode spreads the two tabs evenly across the strip's width instead of laying them
        // out at their natural width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object :CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorFlipPagerTitleView(context)
                titleView.text = titles[index]
                titleView.normalColor = ContextCompat.getColor(context, R.color.ff666)
                titleView.selectedColor = ContextCompat.getColor(context, R.color.home)
                titleView.textSize = 14f
                titleView.setOnClickListener{
                    // Jumps to the page without a smooth scroll; the underline and title colours
                    // still follow because of the bind call at the end of this method.
                    v.findViewById<ViewPager>(R.id.record_vp).setCurrentItem(index,false)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator { // 线性指标器
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY //固定线宽
                // Exactly mode draws the line at lineWidth, 50 dp here, whatever the title width;
                // the line is 2 dp tall with 3 dp rounded ends.
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 50.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(context, R.color.home))
                return indicator
            }

        }
        v.findViewById<MagicIndicator>(R.id.record_tab).navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator; without this the
        // underline and title colours would not track the current page, whether it changes by
        // swipe or by tap.
        ViewPagerHelper.bind(v.findViewById(R.id.record_tab), v.findViewById(R.id.record_vp))

    }

}
