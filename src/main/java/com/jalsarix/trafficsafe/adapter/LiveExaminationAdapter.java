/*
 * Drives a ViewPager of exam questions in which each page is a pre-built View from viewItems,
 * paired by index with a question bean in dataItems, so the two lists must line up position for
 * position. instantiateItem looks up the page's widgets and fills in the question text, the
 * optional picture and the option rows A to D. It then wires click handlers that write the chosen
 * letters back onto the bean through setSelectAnswer. Types "1" and "2" hold one letter at a time
 * and type "3" builds a string of letters. Answers therefore live on the beans the activity passed
 * in, not in the adapter, and destroyItem only detaches a page's view.
 */
package com.jalsarix.trafficsafe.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.activity.LiveExaminationActivity;
import com.jalsarix.trafficsafe.entity.QuestionEnitiy;
import com.jalsarix.trafficsafe.utils.Utils;
import com.jalsarix.trafficsafe.view.MixtureTextView;

import java.util.ArrayList;
import java.util.List;

public class LiveExaminationAdapter extends PagerAdapter {
    /**
     * Page views, one per question; getCount reads this list's size, so it decides how many pages
     * exist, not dataItems.
     */
    private List<View> viewItems;
    /**
     * Indexed like viewItems: instantiateItem calls dataItems.get(position), so a list shorter
     * than viewItems throws IndexOutOfBoundsException when the missing page is built.
     */
    private List<QuestionEnitiy.DataBean.QuestionListBean> dataItems;
    LiveExaminationActivity mContext;
    /**
     * Overwritten by each instantiateItem call and only read inside that same call.
     */
    private View convertView;
    // 定义一个list表，存放未做题位置（未作答索引集合）
    private ArrayList<Integer> notSelectAnswer = new ArrayList<Integer>();

    /**
     * Keeps the three references as passed, so later changes the activity makes to the lists or
     * beans show up on pages built afterwards.
     */
    public LiveExaminationAdapter(LiveExaminationActivity mContext, List<View> viewItems, List<QuestionEnitiy.DataBean.QuestionListBean> joinQuestion) {
        this.mContext = mContext;
        this.viewItems = viewItems;
        this.dataItems = joinQuestion;
    }


    // 销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only detaches the view; viewItems still holds it, and instantiateItem adds the same
        // instance back, so checked marks, colours and row visibility set earlier are still on it.
        container.removeView(viewItems.get(position));
    }


    // 创建position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new holder on each call; the listeners below capture it, so each page's handlers act
        // on that page's widgets even after convertView points at another page.
        ViewHolder holder = new ViewHolder();
        convertView = viewItems.get(position);
        holder.questionType = convertView.findViewById(R.id.activity_prepare_test_no);
        holder.question = convertView.findViewById(R.id.activity_prepare_test_question);
        holder.explainDetailTv = convertView.findViewById(R.id.activity_prepare_test_explaindetail);
        holder.layoutA = convertView.findViewById(R.id.activity_prepare_test_layout_a);
        holder.layoutB = convertView.findViewById(R.id.activity_prepare_test_layout_b);
        holder.layoutC = convertView.findViewById(R.id.activity_prepare_test_layout_c);
        holder.layoutD = convertView.findViewById(R.id.activity_prepare_test_layout_d);
        holder.ivA = convertView.findViewById(R.id.vote_submit_select_image_a);
        holder.ivB = convertView.findViewById(R.id.vote_submit_select_image_b);
        holder.ivC = convertView.findViewById(R.id.vote_submit_select_image_c);
        holder.ivD = convertView.findViewById(R.id.vote_submit_select_image_d);

        holder.tvA = convertView.findViewById(R.id.vote_submit_select_text_a);
        holder.tvB = convertView.findViewById(R.id.vote_submit_select_text_b);
        holder.tvC = convertView.findViewById(R.id.vote_submit_select_text_c);
        holder.tvD = convertView.findViewById(R.id.vote_submit_select_text_d);

        holder.vote_submit_pic = convertView.findViewById(R.id.vote_submit_pic);
        // The explanation is hidden each time the page is built during the live exam.
        holder.explainDetailTv.setVisibility(View.GONE);
        final QuestionEnitiy.DataBean.QuestionListBean itemList = dataItems.get(position);
        //选项列表
        List<QuestionEnitiy.DataBean.QuestionListBean.OptionListBean> list = itemList.getOptionList();
        holder.question.setText(itemList.getSubject());
        // The picture is only ever made visible here, so a question without a URL leaves the
        // ImageView as its layout set it; a failed load shows the placeholder drawable.
        if (itemList.getPictureUrl() != null && itemList.getPictureUrl().length() > 0) {
            holder.vote_submit_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(itemList.getPictureUrl()).error(R.mipmap.mine_touxiang_pic).into(holder.vote_submit_pic);
        }
        // Each option turns on the row whose letter appears in its operation number; contains is
        // used, so a value such as "A." still matches A, and one holding two letters fills both
        // rows. Rows that no option matches are left as the layout set them.
        if (list.size() > 0) {
            for (QuestionEnitiy.DataBean.QuestionListBean.OptionListBean item : list) {
                if (item.getOperationNo().contains("A")) {
                    holder.layoutA.setVisibility(View.VISIBLE);
                    holder.tvA.setText(item.getOption());
                }
                if (item.getOperationNo().contains("B")) {
                    holder.layoutB.setVisibility(View.VISIBLE);
                    holder.tvB.setText(item.getOption());
                }
                if (item.getOperationNo().contains("C")) {
                    holder.layoutC.setVisibility(View.VISIBLE);
                    holder.tvC.setText(item.getOption());
                }
                if (item.getOperationNo().contains("D")) {
                    holder.layoutD.setVisibility(View.VISIBLE);
                    holder.tvD.setText(item.getOption());
                }


            }

        }



        // Switching on a String throws NullPointerException for a null type; any value other than
        // "1", "2" or "3" gets no label and no click handlers.
        String questionType = itemList.getQuestionType();
        switch (questionType) {
            // Types "2" and "1" share the single-answer handlers and differ only in the label.
            case "2":
            case "1":
                if ("1".equals(questionType)) {
                    holder.questionType.setText("单选题");
                } else {
                    holder.questionType.setText("判断题");
                }
                // 设置监听
                holder.layoutA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the checked row clears the answer to the empty string; tapping
                        // an unchecked row stores its letter and unchecks the other three, so at
                        // most one row is checked. Example: tapping B, then A stores "B", then
                        // "A", and leaves only A checked and green.
                        if (holder.ivA.isChecked()) {
                            holder.ivA.setChecked(false);
                            itemList.setSelectAnswer("");
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            itemList.setSelectAnswer("A");
                            holder.ivA.setChecked(true);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));


                        }


                    }


                });
                holder.layoutB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as row A with the letter B; the select branch resets all
                        // four checks and colours, so switching from another row leaves only B
                        // highlighted.
                        if (holder.ivB.isChecked()) {
                            holder.ivB.setChecked(false);
                            itemList.setSelectAnswer("");
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            itemList.setSelectAnswer("B");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(true);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));



                        }


                    }


                });
                holder.layoutC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-answer toggle, storing "C".
                        if (holder.ivC.isChecked()) {
                            holder.ivC.setChecked(false);
                            itemList.setSelectAnswer("");
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            itemList.setSelectAnswer("C");
                            //其他选项置为false
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(true);
                            holder.ivD.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));




                        }


                    }
                });


                holder.layoutD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-answer toggle, storing "D".
                        if (holder.ivD.isChecked()) {
                            holder.ivD.setChecked(false);
                            itemList.setSelectAnswer("");
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            itemList.setSelectAnswer("D");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(true);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#00BB72"));



                        }


                    }


                });
                break;
            case "3":
                // Multi-choice: no handler here unchecks the other rows, so any subset of A to D
                // can be chosen.
                holder.questionType.setText("多选题");
                // 设置监听
                holder.layoutA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row toggles on its own: checking appends its letter and unchecking
                        // removes it with replace, so the string keeps tap order rather than A to
                        // D order. Example: tapping C, A, then C again gives "C", then "CA", then
                        // "A". These handlers read the current answer before changing it, so they
                        // rely on the bean already holding a non-null string.
                        if (holder.ivA.isChecked()) {
                            holder.ivA.setChecked(false);
                            itemList.setSelectAnswer(itemList.getSelectAnswer().replace("A", ""));
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            holder.ivA.setChecked(true);
                            // 追加选项，不做排序
                            itemList.setSelectAnswer(itemList.getSelectAnswer() + "A");
                            holder.tvA.setTextColor(Color.parseColor("#00BB72"));


                        }
                        // Logs the running answer after each toggle; in this branch only rows A
                        // and B log.
                        Log.v("+++++ste", itemList.getSelectAnswer());


                    }


                });
                holder.layoutB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same multi-choice toggle for the letter B.
                        if (holder.ivB.isChecked()) {

                            holder.ivB.setChecked(false);
                            itemList.setSelectAnswer(itemList.getSelectAnswer().replace("B", ""));

                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            holder.ivB.setChecked(true);
                            itemList.setSelectAnswer(itemList.getSelectAnswer() + "B");
                            holder.tvB.setTextColor(Color.parseColor("#00BB72"));


                        }
                        Log.v("+++++ste", itemList.getSelectAnswer());


                    }


                });
                holder.layoutC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same multi-choice toggle for the letter C, without logging.
                        if (holder.ivC.isChecked()) {
                            holder.ivC.setChecked(false);
                            itemList.setSelectAnswer(itemList.getSelectAnswer().replace("C", ""));

                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            holder.ivC.setChecked(true);
                            itemList.setSelectAnswer(itemList.getSelectAnswer() + "C");
                            holder.tvC.setTextColor(Color.parseColor("#00BB72"));


                        }


                    }


                });
                holder.layoutD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same multi-choice toggle for the letter D, without logging.
                        if (holder.ivD.isChecked()) {
                            holder.ivD.setChecked(false);
                            itemList.setSelectAnswer(itemList.getSelectAnswer().replace("D", ""));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));


                        } else {
                            holder.ivD.setChecked(true);
                            itemList.setSelectAnswer(itemList.getSelectAnswer() + "D");
                            holder.tvD.setTextColor(Color.parseColor("#00BB72"));


                        }


                    }


                });
                break;


        }


        // 添加界面
        container.addView(viewItems.get(position));
        // The page View itself is returned as the key object, which isViewFromObject compares by
        // identity.
        return viewItems.get(position);
    }

    // 获得集合数量
    @Override
    public int getCount() {
        // Returns 0 when the view list is null, so an empty pager is shown rather than a crash.
        return viewItems == null ? 0 : viewItems.size();
    }

    // 判断object的view是否属于view
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page View itself as its key.
        return view == object;
    }

    /**
     * Plain references to one page's widgets, filled by findViewById on every instantiateItem call
     * rather than stored on the view with setTag.
     */
    public class ViewHolder {
        TextView questionType;
        MixtureTextView question;
        LinearLayout layoutA;
        LinearLayout layoutB;
        LinearLayout layoutC;
        LinearLayout layoutD;
        TextView explainDetailTv;

        CheckedTextView ivA;//选项勾选图标
        CheckedTextView ivB;
        CheckedTextView ivC;
        CheckedTextView ivD;

        TextView tvA;
        TextView tvB;
        TextView tvC;
        TextView tvD;
        ImageView vote_submit_pic;

        /**
         * Read by LinearOnClickListener to show the unanswered count; instantiateItem does not
         * assign it, so it must be set on the holder before that listener fires.
         */
        TextView tv_not_done;//保存界面上未做题的数量

    }


    //传入当前的位置
    //所有业务逻辑一股脑都写在了这个内部类里
    class LinearOnClickListener implements View.OnClickListener {
        private int toPosition;//跳转页面的索引
        private int currentPosition;//当前索引
        /**
         * Widgets of the page whose option rows are locked and whose unanswered count is shown.
         */
        private ViewHolder viewHolder;

        LinearOnClickListener(int toPosition, boolean isMultiple, int currentPosition, ViewHolder viewHolder) {
            this.toPosition = toPosition;
            this.currentPosition = currentPosition;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // A non-empty answer counts the question as done: the four rows are disabled to lock
            // the answer, and the index is dropped from notSelectAnswer. An empty answer adds the
            // index once, because contains guards against duplicates. Example: leaving questions 2
            // and 5 blank gives [2, 5] and the label 未做题(2).
            String selectAnswer = dataItems.get(currentPosition).getSelectAnswer();

            if (selectAnswer.length() > 0) {
                viewHolder.layoutA.setEnabled(false);
                viewHolder.layoutC.setEnabled(false);
                viewHolder.layoutB.setEnabled(false);
                viewHolder.layoutD.setEnabled(false);
                // The result is only used in the log line below; the bean's own answer is not
                // replaced.
                selectAnswer = Utils.stringSort(selectAnswer, true);
                //首先移除废号
                if (notSelectAnswer.contains(currentPosition)) {
                    // Integer.valueOf selects remove(Object), which deletes the value; passing the
                    // int would call remove(int index) and drop whatever sits at that index.
                    notSelectAnswer.remove(Integer.valueOf(currentPosition));
                }
            } else {
                if (!notSelectAnswer.contains(currentPosition)) {
                    notSelectAnswer.add(currentPosition);
                }
            }

            viewHolder.tv_not_done.setText("未做题(" + notSelectAnswer.size() + ")");
            Log.v("++++++++++++++++++", "++++++++++++++");
            Log.v("++++++当前位置", currentPosition + "");
            Log.v("++++++当页面选择得答案", selectAnswer + "");
            Log.v("++++++当前为止未作题目数", notSelectAnswer.size() + "");
            Log.v("++++++++++++++++++", "++++++++++++++");


            // With PagerAdapter's default getItemPosition, pages already shown are not rebuilt by
            // this call.
            notifyDataSetChanged();
        }
    }


}
