/*
 * Runs a practice quiz for one course within a study session. On start it fetches the questions,
 * inflates one blank page per question, and hands the pages and questions to the pager adapter.
 * studyId from the intent is also sent with each uploaded answer, so it must be present before any
 * upload.
 */
package com.jalsarix.trafficsafe.activity;

import android.view.View;
import android.widget.TextView;

import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.adapter.ModuleExamAdapter;
import com.jalsarix.trafficsafe.base.BaseActivity;
import com.jalsarix.trafficsafe.entity.ModuleResultEntity;
import com.jalsarix.trafficsafe.entity.QuestionEnitiy;
import com.jalsarix.trafficsafe.interfaces.Cback;
import com.jalsarix.trafficsafe.net.Api;
import com.jalsarix.trafficsafe.view.VoteSubmitViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Both IDs are read in initViews before the fetch, so the request always carries the intent's
 * values.
 */
public class ModuleExamActivity extends BaseActivity {

    private TextView tv_title;
    private VoteSubmitViewPager viewPager;
    /**
     * Filled once per question after loading, so it has the same length as dataItems.
     */
    private List<View> viewItems = new ArrayList<>();
    /**
     * Replaced by the server's question list when the fetch succeeds.
     */
    private List<QuestionEnitiy.DataBean.QuestionListBean> dataItems = new ArrayList<>();

    private String studyId;
    private String courseId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_module_exam);
        studyId = getIntent().getStringExtra("studyId");
        courseId = getIntent().getStringExtra("courseId");

        tv_title = findViewById(R.id.view_tv_title);
        viewPager = findViewById(R.id.vote_submit_viewpager);

        // An intent "type" of "1" labels the screen as wrong-answer practice; any other value, or
        // none, gives the general exercise title.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            tv_title.setText("错题练习");
        } else {
            tv_title.setText("练习题");
        }

        getExercisesList();

    }

    @Override
    public void clickButton(View v) {
        int id = v.getId();
        if (id == R.id.view_iv_back) {
            finish();
        }
    }

    /**
     * Sends one question and its chosen answer under the current studyId. The response is received
     * but nothing changes on screen.
     */
    public void uploadExamination(String question,String answer){
        Api.INSTANCE.getExercisesMistake(studyId, question, answer, new Cback<ModuleResultEntity>() {
            @Override
            public void onSuccess(ModuleResultEntity data) {
                ModuleExamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {

            }
        });
    }

    /**
     * Jumps the pager straight to the given question page.
     */
    public void setCurrentView(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * The progress dialog shown here is dismissed in both the success and error callbacks.
     */
    private void getExercisesList() {
        showProgessDialog(true);
        Api.INSTANCE.getExercisesList(studyId, courseId, new Cback<QuestionEnitiy>() {
            @Override
            public void onErr(String code, String msg) {
                dialogCancel();

            }

            @Override
            public void onSuccess(QuestionEnitiy data) {
                // The callback may arrive off the main thread, so view inflation and adapter setup
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        // A response with no data or no question list leaves the pager empty.
                        if (data.getData() != null) {
                            dataItems = data.getData().getQuestionList();
                            if (dataItems != null) {
                                for (int index = 0; index < dataItems.size(); index++) {
                                    viewItems.add(getLayoutInflater().inflate(
                                            R.layout.lianxiti_viewpager_item, null));
                                }
                                ModuleExamAdapter adapter = new ModuleExamAdapter(ModuleExamActivity.this, viewItems, dataItems);
                                viewPager.setAdapter(adapter);
                                // Passing false lets the pager's parent intercept touch events
                                // again.
                                viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                                // Opens on the first question once the pages are built.
                                setCurrentView(0);
                            }
                        }
                    }
                });
            }
        });
    }
}
