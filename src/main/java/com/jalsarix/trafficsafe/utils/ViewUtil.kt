/*
 * Helpers that set the visibility or enabled state of several views in one call, plus one that
 * builds a date-and-time picker anchored to the bottom of the screen. The picker opens on the
 * current moment, is limited to a fixed date range, and passes the user's choice to the caller's
 * listener.
 */
package com.jalsarix.trafficsafe.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.addapp.pickers.common.LineConfig
import com.jalsarix.trafficsafe.addapp.pickers.picker.DateTimePicker
import java.util.Calendar

fun goneViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.GONE
    }
}

fun showViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.VISIBLE
    }
}

fun enabledViews(enable: Boolean, vararg views: View) {
    for (view in views) {
        view.isEnabled = enable
    }
}

fun invisibleViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.INVISIBLE
    }
}

fun onYearMonthDayTimePicker(
    activity: Activity, listener: DateTimePicker.OnYearMonthDayTimePickListener
) {
    val picker = DateTimePicker(activity, 3)
    picker.setActionButtonTop(true)
    // Choices run from the last day of 2010 through the last day of 2035.
    picker.setDateRangeStart(2010, 12, 31)
    picker.setDateRangeEnd(2035, 12, 31)
    // Calendar.MONTH counts from zero, so one is added to get the 1–12 month the picker's range
    // uses; for example, March gives 2 + 1 = 3.
    picker.setSelectedItem(
        Calendar.getInstance().get(Calendar.YEAR),
        Calendar.getInstance().get(Calendar.MONTH) + 1,
        Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
        Calendar.getInstance().get(Calendar.MINUTE)
    )
    picker.setCanLinkage(false)
    picker.setTitleText("请选择")
    picker.setWeightEnable(true)
    picker.setGravity(Gravity.BOTTOM)
    val lineConfig = LineConfig()
    // The grid line uses the app's home colour at alpha 120 of 255, so it is drawn partly
    // transparent.
    lineConfig.color = ContextCompat.getColor(activity, R.color.home)//线填充色
    lineConfig.alpha = 120//线背景的透明度
    picker.setLineConfig(lineConfig)
    // The listener gets the chosen fields only after the user confirms; the picker is shown
    // straight away.
    picker.setOnDateTimePickListener(listener)
    picker.show()
}
