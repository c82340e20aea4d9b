/*
 * Bottom sheet, 200 dp high, that passes a list of integers to a ChooseNotDoneLayout and reports
 * the result of that layout's selection callback as an Int. newInstance stores the list in the
 * arguments. initViews hands the list to the layout and attaches the listener. The first callback
 * sends either the count or 0 to resp and closes the sheet.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.utils.ScreenUtils
import com.jalsarix.trafficsafe.view.ChooseNotDoneLayout

class NotDoneDialog : BaseDialogFragment(Gravity.BOTTOM, false), View.OnClickListener {

    override fun getCustomHeight(): Int =
        ScreenUtils.dp2px(MyApplication.appContext, 200f)

    /**
     * Holds the value last reported. The selection callback overwrites it before passing it to
     * resp.
     */
    private var notDoneNum =1

    var resp: ResponseListener<Int>? = null

    companion object {
        fun newInstance(name : ArrayList<Int>): NotDoneDialog {
            val fragment = NotDoneDialog()
            val args = Bundle()
            args.putIntegerArrayList("name", name)
            fragment.arguments=args
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_not_done, null)

        // A null or empty list leaves the layout without data, but the listener below is attached
        // in every case. The log prints "null" when the argument is missing.
        val notDoneList = arguments?.getIntegerArrayList("name")
        Log.v("++++++notDoneStr",notDoneList?.size.toString())
        if (notDoneList != null) {
            if (notDoneList.isNotEmpty()){
                val choose = v.findViewById(R.id.choose_not_done) as ChooseNotDoneLayout
                choose.setMoneyData(notDoneList)//传进去集合
            }
        }
        val choose = v.findViewById(R.id.choose_not_done) as ChooseNotDoneLayout
        choose.setOnChoseMoneyListener(object : ChooseNotDoneLayout.onChoseMoneyListener {
            override fun chooseMoney(position: Int, isCheck: Boolean, count: Int) {
                // A checked selection with count 3 reports 3. An unchecked one reports 0 whatever
                // the count is.
                notDoneNum = if (isCheck) count else 0
                resp?.response(notDoneNum)
                dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

}
