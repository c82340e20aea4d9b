/*
 * Shows a paged list of job entries that can be filtered by two dropdowns, one for post and one
 * for salary range. At view setup the fragment fetches both option lists. Each list gets a leading
 * entry with id "0" and is handed to its dropdown. Choosing an option stores its id in post_id or
 * salary_id, clears dataLists, resets pageNumber to 1 and reloads. loadDataTask is the one fetch
 * used for selection, pull-to-refresh and load-more. It always sends the current filter ids and
 * page number, and it posts every result back onto the UI thread before touching views.
 */
package com.jalsarix.trafficsafe.fragmentt

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.adapter.BaseRecyclerAdapter
import com.jalsarix.trafficsafe.adapter.SuperHolder
import com.jalsarix.trafficsafe.base.BaseSwipeRecyclerFragment
import com.jalsarix.trafficsafe.dialog.ComToastDialog
import com.jalsarix.trafficsafe.entity.DropBean
import com.jalsarix.trafficsafe.entity.JobListEntity
import com.jalsarix.trafficsafe.entity.JobPostEntity
import com.jalsarix.trafficsafe.entity.JobSalaryEntity
import com.jalsarix.trafficsafe.interfaces.Cback
import com.jalsarix.trafficsafe.interfaces.ResponseListener
import com.jalsarix.trafficsafe.net.Api
import com.jalsarix.trafficsafe.utils.Utils
import com.jalsarix.trafficsafe.view.DropdownButton

class JobWantedFragment : BaseSwipeRecyclerFragment<JobListEntity.DataBean>() {
    private var type = "2"

    /**
     * Inflates with a null parent and hands the swipe layout to the base class, which drives the
     * refresh and load-more callbacks below.
     */
    override fun setContentView() {
        v = inflater.inflate(R.layout.fragment_job_wanted, null, false)
        v.run {
            swipeLayout = this.findViewById(R.id.swipelayout)
        }
    }

    /**
     * If the "type" argument is absent or null, type keeps its default of "2".
     */
    override fun initArguments() {
        arguments?.let {
            it.getString("type")?.let {
                type = it
            }
        }
    }

    /**
     * getJobSalary and getJobPost are asynchronous, so their dropdowns fill in later. Until the
     * user picks an option, post_id and salary_id are still empty strings.
     */
    override fun initMyViews() {
        getJobSalary()
        getJobPost()
        recyclerView = v.findViewById(R.id.recyc_v)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        adapter = object : BaseRecyclerAdapter<JobListEntity.DataBean>(mContext, R.layout.item_job_wanted, dataLists) {
            override fun bindData(holder: SuperHolder, position: Int, bean: JobListEntity.DataBean?) {
                holder.convertView.run {
                    this.findViewById<TextView>(R.id.tv_job_postName).text = bean?.postName
                    this.findViewById<TextView>(R.id.tv_job_salaryName).text = bean?.salaryName
                    this.findViewById<TextView>(R.id.tv_job_create_at).text = bean?.create_at
                    this.findViewById<TextView>(R.id.tv_job_companyName).text = bean?.companyName
                    this.findViewById<TextView>(R.id.tv_job_companyAddress).text = bean?.companyAddress
                    // The number 4 is the corner value passed to loadRoundImage. If companyLogo is
                    // null or fails to load, ic_launcher is the placeholder.
                    Utils.loadRoundImage(this@JobWantedFragment.context,4,bean?.companyLogo,R.mipmap.ic_launcher,this.findViewById(R.id.iv_job_icon))
                    this.findViewById<ImageView>(R.id.iv_job_contactNumber).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The call is placed only after the dialog reports true, so dismissing
                            // or declining dials nothing.
                            val dialog = ComToastDialog.newInstance("确定拨号：" + bean?.contactNumber)
                            dialog.rsp = object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    if (data) {
                                        Utils.callPhone(bean?.contactNumber, this@JobWantedFragment.context)
                                    }
                                }
                            }
                            dialog.show(childFragmentManager, "")
                        }
                    })
                    // Holders are recycled, so the tag row is emptied before refilling. Without
                    // this, tags from an earlier bean would pile up under the new one.
                    this.findViewById<LinearLayout>(R.id.layout_bq).removeAllViews()
                    if (bean != null) {
                        if (bean.welfare != null) {
                            // Each welfare string becomes one inflated tag view. A null welfare
                            // list or a null bean leaves the row empty.
                            for (info in bean.welfare!!) {
                                val infoView = inflater.inflate(R.layout.item_job_bq, null)
                                infoView.findViewById<TextView>(R.id.tv_job_bz).text = info
                                this.findViewById<LinearLayout>(R.id.layout_bq).addView(infoView)
                            }
                        }
                    }
                }
            }
        }
        recyclerView?.setAdapter(adapter)
        v.findViewById<DropdownButton>(R.id.time2).setOnDropItemSelectListener(object : DropdownButton.OnDropItemSelectListener {
            override fun onDropItemSelect(position: Int) {
                // The position indexes salarys directly, which works because the dropdown was
                // given this same list. For example, position 0 is the prepended "0" entry, so
                // salary_id becomes "0".
                salary_id = salarys[position].id
                dataLists.clear()
                pageNumber = 1
                // The "0" entry is the "no limit" choice, so the button label goes back to its
                // placeholder text instead of showing the chosen option.
                if (salarys[position].id == "0") {
                    v.findViewById<DropdownButton>(R.id.time2).setText("薪资范围")
                }
                loadDataTask()
            }
        })
        v.findViewById<DropdownButton>(R.id.time1).setOnDropItemSelectListener(object : DropdownButton.OnDropItemSelectListener {
            override fun onDropItemSelect(position: Int) {
                if (jobs[position].id == "0") {
                    v.findViewById<DropdownButton>(R.id.time1).setText("岗位筛选")
                }
                post_id = jobs[position].id
                dataLists.clear()
                pageNumber = 1
                loadDataTask()
            }
        })
    }

    override fun getRefreshData() {
        loadDataTask()
    }

    override fun getLoadMoreData() {
        loadDataTask()
    }

    private fun loadDataTask() {
        // The page number is sent as a string. Refresh and load-more both reuse the current
        // filters, so any paging or reset done by the base class must happen before these calls.
        Api.getJobList(post_id,salary_id, pageNumber.toString(),object : Cback<JobListEntity> {
            override fun onSuccess(data: JobListEntity) {
                // If the fragment is already detached, activity is null and the whole result,
                // including stopRefreshAndLoad, is dropped.
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    // An empty or null page skips updateData. The no-data panel then depends only
                    // on rows already held, so a later empty page still keeps earlier results
                    // visible.
                    if (data.data != null && data.data.size > 0) {
                        updateData(data.data)
                    }
                    if (dataLists.size > 0) {
                        v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else {
                        v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                    // On error the no-data panel is shown even when dataLists still has rows from
                    // earlier pages.
                    v.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }

        })
    }

    /**
     * jobs and salarys are the lists the dropdowns index into. jobListEntity and salaryListEntity
     * keep the raw server data they were built from.
     */
    var jobs:MutableList<DropBean> = mutableListOf()
    var salarys:MutableList<DropBean> = mutableListOf()
    var jobListEntity:ArrayList<JobPostEntity.DataBean> = arrayListOf()
    var salaryListEntity:ArrayList<JobSalaryEntity.DataBean> = arrayListOf()

    private var post_id = ""//岗位ID
    private var salary_id = ""//薪资范围ID

    private fun getJobSalary() {
        Api.getJobSalary(object : Cback<JobSalaryEntity> {
            override fun onSuccess(data: JobSalaryEntity) {
                activity?.runOnUiThread {
                    salaryListEntity = data.data
                    // The "0" sentinel is added ahead of the server entries, so server item i ends
                    // up at dropdown position i + 1. The list is not cleared first, so a second
                    // successful call adds entries again.
                    salarys.add(DropBean("不限", "0"))
                    for (bean in salaryListEntity) {
                        salarys.add(DropBean(bean.value,  bean.id))
                    }
                    v.findViewById<DropdownButton>(R.id.time2).setData(salarys)
                    v.findViewById<DropdownButton>(R.id.time2).setText("薪资范围")
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }


    private fun getJobPost() {
        Api.getJobPost(object : Cback<JobPostEntity> {
            override fun onSuccess(data: JobPostEntity) {
                activity?.runOnUiThread {
                    jobListEntity = data.data
                    jobs.add(DropBean("全部", "0"))
                    for (bean in jobListEntity) {
                        jobs.add(DropBean(bean.value,  bean.id))
                    }
                    // The post options use the grid form of the dropdown, while the salary options
                    // above use the plain list form.
                    v.findViewById<DropdownButton>(R.id.time1).setGridData(jobs)
                    v.findViewById<DropdownButton>(R.id.time1).setText("岗位筛选")
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }
}
