/*
 * Shows three XiaoxiChildFragment pages in a ViewPager with a MagicIndicator tab strip above it,
 * both built from the same titles list. initViews inflates the layout into v, then initData fills
 * the pager and calls initMagicIndicatorTitle. Every later findViewById reads from v, so it must
 * be inflated first. The indicator takes its tab count from titles and the pager takes its page
 * count from fragments, so the two lists must stay the same length and in the same order.
 * Selecting any page after the first starts LoginActivity when CommonUtils.loadToken() returns
 * false.
 */
package com.jalsarix.trafficsafe.fragment

import android.content.Context
import android.content.Intent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.activity.LoginActivity
import com.jalsarix.trafficsafe.adapter.FragAdapter
import com.jalsarix.trafficsafe.base.BaseFragment
import com.jalsarix.trafficsafe.utils.CommonUtils
import com.jalsarix.trafficsafe.view.ColorFlipPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class XiaoxiFragment : BaseFragment() {

    /**
     * Position i in this list is the page shown under titles[i].
     */
    private var fragments = arrayListOf<Fragment>()
    private lateinit var adapter: FragAdapter
    /**
     * getCount returns this list's size, so tab indexes 0 to 2 map onto the three pages.
     */
    val titles = arrayListOf("系统消息", "企业通知","企业邀请")
    override fun initViews() {
        // v is set here, and all the lookups in initData and the click listeners depend on it.
        v = inflater.inflate(R.layout.fragment_xiaoxi, null, false)
        initData()
    }

    private fun initData() {
        // The arguments "1", "2" and "3" go to positions 0, 1 and 2 in that order.
        fragments.add(XiaoxiChildFragment.newInstance("1"))
        fragments.add(XiaoxiChildFragment.newInstance("2"))
        fragments.add(XiaoxiChildFragment.newInstance("3"))
        // childFragmentManager is used because the pages are nested inside this fragment.
        adapter = FragAdapter(childFragmentManager, fragments, titles)
        v.findViewById<ViewPager>(R.id.record_vp).adapter = adapter
        // A limit of 3 with only three pages keeps every page alive once it has been created, so
        // swiping away does not destroy it.
        v.findViewById<ViewPager>(R.id.record_vp).offscreenPageLimit = 3
        initMagicIndicatorTitle()
    }

    private fun initMagicIndicatorTitle() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX= .65f
        // Adjust mode spreads the three titles across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)

                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context,R.color.ff666))
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.home))
                //设置字体大小
                simplePagerTitleView.textSize = 14f
                // A click jumps straight to the page without animation, and it still runs the same
                // onPageSelected login check.
                simplePagerTitleView.setOnClickListener { v.findViewById<ViewPager>(R.id.record_vp).setCurrentItem(index, false) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 50dp, not at the width of
                // the title text.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 50.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(context,R.color.home))
                return indicator
            }
        }
        v.findViewById<MagicIndicator>(R.id.record_tab).navigator = commonNavigator
        // The binding forwards the pager's scroll and selection events so the line and title
        // colours follow swipes.
        ViewPagerHelper.bind(
            v.findViewById<MagicIndicator>(R.id.record_tab),
            v.findViewById<ViewPager>(R.id.record_vp)
        )
        v.findViewById<ViewPager>(R.id.record_vp).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 is always open. For example, swiping to position 1 with no token
                // starts LoginActivity, and the pager stays on position 1.
                if (position > 0 && !CommonUtils.loadToken())
                    startActivity(Intent(context, LoginActivity::class.java))
            }

        })
    }

}
