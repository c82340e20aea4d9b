/*
 * Shows a top-anchored picker of three quality options and pre-selects the one that matches the
 * label passed to newInstance. The label travels in the fragment arguments under "content" and is
 * read back when the views are built. When the user picks an option, the dialog reports a code and
 * label pair through rsp and then dismisses.
 */
package com.jalsarix.trafficsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.jalsarix.trafficsafe.MyApplication
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseDialogFragment
import com.jalsarix.trafficsafe.interfaces.ResponseSharpnessListener
import com.jalsarix.trafficsafe.utils.ScreenUtil

class SwitchSharpnessDialog : BaseDialogFragment(Gravity.TOP,false),
    RadioGroup.OnCheckedChangeListener {

    companion object{
        fun newInstance(content: String): SwitchSharpnessDialog {
            val dialog = SwitchSharpnessDialog()
            val bundle = Bundle()
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Receives the chosen code and label; it may stay null, in which case a pick only dismisses
     * the dialog.
     */
    var rsp:ResponseSharpnessListener?=null
    override fun getCustomHeight(): Int {
        return ScreenUtil.dp2px(MyApplication.appContext,210f)
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_switch_sharepness, null)
        var content =arguments?.getString("content")
        // Each branch checks a button before it attaches the listener, so the initial selection
        // does not fire onCheckedChanged and close the dialog at once. A null or unrecognized
        // label falls through to the tab_rb3 option.
        when(content){
            "标清"->{
                v.findViewById<RadioButton>(R.id.tab_rb2).isChecked=true
                v.findViewById<RadioGroup>(R.id.rb_sharpness).setOnCheckedChangeListener(this)
            }
            "流畅"->{
                v.findViewById<RadioButton>(R.id.tab_rb1).isChecked=true
                v.findViewById<RadioGroup>(R.id.rb_sharpness).setOnCheckedChangeListener(this)
            }
            else->{
                v.findViewById<RadioButton>(R.id.tab_rb3).isChecked=true
                v.findViewById<RadioGroup>(R.id.rb_sharpness).setOnCheckedChangeListener(this)
            }

        }

    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when(checkedId){
            R.id.tab_rb3->
            {
                rsp?.response("HD","高清")
            }
            R.id.tab_rb2->{
                rsp?.response("LD","标清")
            }
            R.id.tab_rb1->{
                rsp?.response("FD","流畅")
            }
        }
        // Dismisses after any change, even one whose id matched no branch and so reported nothing.
        dismiss()
    }
}
