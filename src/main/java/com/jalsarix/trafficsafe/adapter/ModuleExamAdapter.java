/*
 * Runs a paged quiz in which each page is a pre-built View from viewItems, paired by index with a
 * question in dataItems. instantiateItem fills that page in and wires its option rows and
 * navigation buttons. Tapping option rows writes the chosen letters into the question item's own
 * selected-answer string, so selections live on the data objects rather than in the adapter. The
 * next button, handled by LinearOnClickListener, compares that string with the stored answer,
 * reports the result through the activity's uploadExamination, tallies it in errorNum or
 * correctNum, and asks the activity to show the next page. On the last question the tallies feed a
 * summary dialog whose button returns to MainActivity. dataItems needs at least as many entries as
 * viewItems, because every page position is also used to index the questions.
 */
package com.jalsarix.trafficsafe.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.activity.MainActivity;
import com.jalsarix.trafficsafe.activity.ModuleExamActivity;
import com.jalsarix.trafficsafe.dialog.SingleToastDialog;
import com.jalsarix.trafficsafe.entity.QuestionEnitiy;
import com.jalsarix.trafficsafe.interfaces.ResponseListener;
import com.jalsarix.trafficsafe.utils.Utils;
import com.jalsarix.trafficsafe.view.MixtureTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleExamAdapter extends PagerAdapter {
    /**
     * Pages in position order, and getCount reports this list's size. The same View instance is
     * added, removed and returned for a position every time, so checked states and disabled rows
     * set on it persist when the user pages away and back.
     */
    private List<View> viewItems;
    /**
     * Questions indexed by page position. Each item's selected-answer string is the only record of
     * the user's choice. It must be non-null before any tap or next press, because replace and
     * length are called on it directly.
     */
    private List<QuestionEnitiy.DataBean.QuestionListBean> dataItems;
    /**
     * Host activity. It serves as the Glide and Toast context and the resource source, and it
     * supplies uploadExamination, setCurrentView, the fragment manager and the launch of
     * MainActivity.
     */
    ModuleExamActivity mContext;
    /**
     * Outcome of the most recent next-press evaluation. All pages share it, but each click writes
     * it and reads it back within the same click, so it only reflects the question just checked.
     */
    private Boolean isCorrect = true;
    /**
     * Maps question id to the user's wrong answer. Because it is keyed by id, evaluating the same
     * question again replaces its entry instead of adding one; its size is the wrong count in the
     * summary.
     */
    private Map<String, String> errorNum = new HashMap<>();
    /**
     * Maps question id to the user's correct answer, with the same replace-on-repeat rule; its
     * size is the correct count in the summary.
     */
    private Map<String, String> correctNum = new HashMap<>();

    // 构造
    public ModuleExamAdapter(ModuleExamActivity activity, List<View> views,
                             List<QuestionEnitiy.DataBean.QuestionListBean> questionList) {
        // The lists are stored by reference, not copied, so later changes to them show up in
        // getCount and in page binding.
        mContext = activity;
        viewItems = views;
        dataItems = questionList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the pager. It stays in viewItems and is handed back again by
        // the next instantiateItem for this position.
        container.removeView(viewItems.get(position));
    }

    /**
     * Scratch reference to the page being bound; it is overwritten on each instantiateItem call
     * and read only inside it.
     */
    private View convertView;
    /**
     * Binds one question to its page. It looks up every widget into a fresh ViewHolder, fills in
     * the text, picture and option rows, installs selection listeners according to the question
     * type, then wires previous/next and attaches the page to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder is created per binding. The listeners below capture it, so each page's
        // handlers only touch that page's widgets.
        final ViewHolder holder = new ViewHolder();
        convertView = viewItems.get(position);
        // Every id must exist in each page layout. findViewById returns null for an absent id, and
        // the field then fails at its first use below.
        holder.questionType = convertView.findViewById(R.id.activity_prepare_test_no);
        holder.question = convertView.findViewById(R.id.activity_prepare_test_question);
        holder.previousBtn = convertView.findViewById(R.id.activity_prepare_test_upLayout);
        holder.nextBtn = convertView.findViewById(R.id.activity_prepare_test_nextLayout);
        holder.explainDetailTv = convertView.findViewById(R.id.activity_prepare_test_explaindetail);
        holder.layoutA = convertView.findViewById(R.id.activity_prepare_test_layout_a);
        holder.layoutB = convertView.findViewById(R.id.activity_prepare_test_layout_b);
        holder.layoutC = convertView.findViewById(R.id.activity_prepare_test_layout_c);
        holder.layoutD = convertView.findViewById(R.id.activity_prepare_test_layout_d);
        holder.layoutE = convertView.findViewById(R.id.activity_prepare_test_layout_e);
        holder.layoutF = convertView.findViewById(R.id.activity_prepare_test_layout_f);
        holder.ivA = convertView.findViewById(R.id.vote_submit_select_image_a);
        holder.ivB = convertView.findViewById(R.id.vote_submit_select_image_b);
        holder.ivC = convertView.findViewById(R.id.vote_submit_select_image_c);
        holder.ivD = convertView.findViewById(R.id.vote_submit_select_image_d);
        holder.ivE = convertView.findViewById(R.id.vote_submit_select_image_e);
        holder.ivF = convertView.findViewById(R.id.vote_submit_select_image_f);
        holder.tvA = convertView.findViewById(R.id.vote_submit_select_text_a);
        holder.tvB = convertView.findViewById(R.id.vote_submit_select_text_b);
        holder.tvC = convertView.findViewById(R.id.vote_submit_select_text_c);
        holder.tvD = convertView.findViewById(R.id.vote_submit_select_text_d);
        holder.tvE = convertView.findViewById(R.id.vote_submit_select_text_e);
        holder.tvF = convertView.findViewById(R.id.vote_submit_select_text_f);
        holder.vote_submit_pic = convertView.findViewById(R.id.vote_submit_pic);
        holder.tv_live_count = convertView.findViewById(R.id.tv_live_count);

        // Hides the explanation whenever the page is bound. As a result, the next button's
        // two-step handling of a wrong answer starts over when a page is bound again.
        holder.explainDetailTv.setVisibility(View.GONE);

        // The progress label is 1-based: position 0 of 10 questions reads 1/10.
        holder.tv_live_count.setText((position + 1) + "/" + dataItems.size());
        // Every listener below captures this item, so selection writes go straight into the
        // matching dataItems entry.
        final QuestionEnitiy.DataBean.QuestionListBean questionItem = dataItems.get(position);
        List<QuestionEnitiy.DataBean.QuestionListBean.OptionListBean> optionList = questionItem.getOptionList();
        holder.question.setText(questionItem.getSubject());
        // The picture view is shown only for a non-empty URL, and Glide substitutes the
        // mine_touxiang_pic resource if loading fails. Nothing here hides the view for a question
        // without a picture.
        if (questionItem.getPictureUrl() != null && questionItem.getPictureUrl().length() > 0) {
            holder.vote_submit_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(questionItem.getPictureUrl()).error(R.mipmap.mine_touxiang_pic).into(holder.vote_submit_pic);
        }
        // Each option reveals and labels the row whose letter its operation number contains. The
        // match uses contains() rather than equality. Rows that no option matches are left as the
        // layout has them.
        if (optionList.size() > 0) {
            for (QuestionEnitiy.DataBean.QuestionListBean.OptionListBean option : optionList) {
                if (option.getOperationNo().contains("A")) {
                    holder.layoutA.setVisibility(View.VISIBLE);
                    holder.tvA.setText(option.getOption());
                }
                if (option.getOperationNo().contains("B")) {
                    holder.layoutB.setVisibility(View.VISIBLE);
                    holder.tvB.setText(option.getOption());
                }
                if (option.getOperationNo().contains("C")) {
                    holder.layoutC.setVisibility(View.VISIBLE);
                    holder.tvC.setText(option.getOption());
                }
                if (option.getOperationNo().contains("D")) {
                    holder.layoutD.setVisibility(View.VISIBLE);
                    holder.tvD.setText(option.getOption());
                }
                if (option.getOperationNo().contains("E")) {
                    holder.layoutE.setVisibility(View.VISIBLE);
                    holder.tvE.setText(option.getOption());
                }
                if (option.getOperationNo().contains("F")) {
                    holder.layoutF.setVisibility(View.VISIBLE);
                    holder.tvF.setText(option.getOption());
                }
            }
        }

        // The codes map to labels set below: 3 is multiple choice, 1 single choice, 2 true/false.
        // Any other code gets no label and no option listeners. A switch on a String throws on
        // null, so every question needs a type.
        final String questionType = questionItem.getQuestionType();
        switch (questionType) {
            case "3":

                // Multiple-choice rows use the selector_dx_anser drawable as the background of
                // each check indicator. The single-choice branch leaves the indicators as the
                // layout defines them.
                holder.ivA.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));
                holder.ivB.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));
                holder.ivD.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));
                holder.ivC.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));
                holder.ivE.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));
                holder.ivF.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_dx_anser));

                holder.questionType.setText("多选题");
                // Multiple choice toggles each letter on its own row: checking appends the letter
                // and unchecking removes it with replace. Letters are kept in tap order, so
                // tapping C, A, then D gives CAD, and unchecking A then leaves CD.
                holder.layoutA.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (holder.ivA.isChecked()) {
                            holder.ivA.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("A", ""));
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivA.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "A");
                            holder.tvA.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                holder.layoutB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivB.isChecked()) {
                            holder.ivB.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("B", ""));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivB.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "B");
                            holder.tvB.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                holder.layoutC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivC.isChecked()) {
                            holder.ivC.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("C", ""));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivC.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "C");
                            holder.tvC.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                holder.layoutD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivD.isChecked()) {
                            holder.ivD.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("D", ""));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivD.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "D");
                            holder.tvD.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                holder.layoutE.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivE.isChecked()) {
                            holder.ivE.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("E", ""));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivE.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "E");
                            holder.tvE.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                holder.layoutF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivF.isChecked()) {
                            holder.ivF.setChecked(false);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer().replace("F", ""));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            holder.ivF.setChecked(true);
                            questionItem.setSelectAnswer(questionItem.getSelectAnswer() + "F");
                            holder.tvF.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                break;
            // Single choice and true/false share one rule: at most one row is checked, and the
            // selection is exactly that letter or the empty string.
            case "1":
            case "2":
                if ("1".equals(questionType)) {
                    holder.questionType.setText("单选题");
                } else {
                    holder.questionType.setText("判断题");
                }
                // Tapping the checked row clears the selection to an empty string. Tapping any
                // other row replaces the selection with this letter, unchecks all six indicators,
                // resets their text colors, then highlights this row. For example, with B
                // selected, tapping A makes the selection A and leaves only A checked.
                holder.layoutA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivA.isChecked()) {
                            holder.ivA.setChecked(false);
                            // With the selection cleared, pressing next skips evaluation for this
                            // question, and it is counted in neither tally.
                            questionItem.setSelectAnswer("");
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("A");
                            holder.ivA.setChecked(true);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#3296FA"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }

                    }
                });
                holder.layoutB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (holder.ivB.isChecked()) {
                            holder.ivB.setChecked(false);
                            questionItem.setSelectAnswer("");

                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("B");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(true);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#3296FA"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    }
                });
                holder.layoutC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivC.isChecked()) {
                            holder.ivC.setChecked(false);
                            questionItem.setSelectAnswer("");
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("C");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(true);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#3296FA"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    }
                });
                holder.layoutD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivD.isChecked()) {
                            holder.ivD.setChecked(false);
                            questionItem.setSelectAnswer("");
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("D");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(true);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#3296FA"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    }
                });
                holder.layoutE.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivE.isChecked()) {
                            holder.ivE.setChecked(false);
                            questionItem.setSelectAnswer("");
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("E");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(true);
                            holder.ivF.setChecked(false);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#3296FA"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));

                        }
                    }
                });
                holder.layoutF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivF.isChecked()) {
                            holder.ivF.setChecked(false);
                            questionItem.setSelectAnswer("");
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        } else {
                            questionItem.setSelectAnswer("F");
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(true);
                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#3296FA"));
                        }
                    }
                });
                break;
        }

        // Previous gets position - 1 and next gets position + 1. On the first page the target is
        // -1, which is never used because the listener stops at currentPosition 0. On the last
        // page the target equals the list size, which is also unused because the last-question
        // branches do not navigate.
        holder.previousBtn.setOnClickListener(new LinearOnClickListener(position - 1, false, position, holder));
        holder.nextBtn.setOnClickListener(new LinearOnClickListener(position + 1, true, position, holder));
        // The same View is added and returned, which is what the identity check in
        // isViewFromObject relies on.
        container.addView(viewItems.get(position));//添加页卡
        return viewItems.get(position);
    }

    // 获取当前窗体界面数
    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        if (viewItems == null) {
            return 0;
        } else {
            return viewItems.size();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * One instance exists per button per page binding. It captures the page's holder and both
     * positions, so it always acts on the question shown when the page was bound.
     */
    class LinearOnClickListener implements View.OnClickListener {
        /**
         * True for the next button, which evaluates and advances; false for previous, which only
         * navigates back.
         */
        private boolean mIsNext;
        private ViewHolder viewHolder;
        /**
         * currentPosition indexes dataItems for the question being answered; toPosition is the
         * page passed to setCurrentView.
         */
        private int currentPosition, toPosition;

        LinearOnClickListener(int toPosition, boolean isNext, int currentPosition, ViewHolder viewHolder) {
            this.toPosition = toPosition;
            this.currentPosition = currentPosition;
            this.viewHolder = viewHolder;
            mIsNext = isNext;
        }

        @Override
        public void onClick(View v) {
            if (mIsNext) {
                String selectAnswer = dataItems.get(currentPosition).getSelectAnswer();
                String questionType = dataItems.get(currentPosition).getQuestionType();
                // A non-empty selection is evaluated. An empty one skips evaluation, locking and
                // uploading, and goes straight to navigation.
                if (selectAnswer.length() > 0) {
                    // Multiple choice needs at least two letters. A single letter stops here with
                    // a toast, and nothing is evaluated, locked or recorded.
                    if ("3".equals(questionType) && selectAnswer.length() < 2) {
                        Toast.makeText(mContext, "多选题至少选择2个答案", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Letters were stored in click order. Answers of two or more letters go
                    // through Utils.stringSort before being compared with the stored answer
                    // string.
                    if (selectAnswer.length() > 1) {
                        selectAnswer = Utils.stringSort(selectAnswer, true);
                    }

                    // Exact string match against getAnswers(). For example, with a stored answer
                    // of AC, a sorted selection of AC is correct, while A or ACD is wrong.
                    isCorrect = selectAnswer.equals(dataItems.get(currentPosition).getAnswers());

                    // Locks the A–F option rows so the checked answer stays as it was when it was
                    // evaluated.
                    viewHolder.layoutA.setEnabled(false);
                    viewHolder.layoutC.setEnabled(false);
                    viewHolder.layoutB.setEnabled(false);
                    viewHolder.layoutD.setEnabled(false);
                    viewHolder.layoutE.setEnabled(false);
                    viewHolder.layoutF.setEnabled(false);
                    // For a wrong answer while the explanation is still hidden, the first press
                    // only reveals the correct answer and stays on the page. The following press
                    // finds the explanation visible, takes the else branch, and records the wrong
                    // answer. A correct answer reaches the else branch on the first press.
                    if (!isCorrect && viewHolder.explainDetailTv.getVisibility() == View.GONE) {
                        viewHolder.explainDetailTv.setVisibility(View.VISIBLE);
                        viewHolder.explainDetailTv.setText("正确答案：" + dataItems.get(currentPosition).getAnswers());
                    } else {
                        // Result code sent to uploadExamination: 2 for wrong, 1 for correct.
                        String result = "";
                        if (!isCorrect) {
                            errorNum.put(dataItems.get(currentPosition).getQuestionId(), selectAnswer);
                            result = "2";
                        } else {
                            correctNum.put(dataItems.get(currentPosition).getQuestionId(), selectAnswer);
                            result = "1";
                        }
                        // The result is reported before navigating, on every press that reaches
                        // this branch, including a repeat press on an already recorded question.
                        mContext.uploadExamination(dataItems.get(currentPosition).getQuestionId(), result);
                        // On the last question, the summary is shown instead of moving on, and the
                        // next button is restyled with the gray6 color and stroke_gray_delete
                        // drawable. The button stays enabled here, so pressing it again re-runs
                        // evaluation and shows the summary again.
                        if ((currentPosition + 1) == dataItems.size()) {
                            showToast();
                            viewHolder.nextBtn.setTextColor(mContext.getResources().getColor(R.color.gray6));
                            viewHolder.nextBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.stroke_gray_delete));
                        } else {
                            // Otherwise next is restyled with the home color and stroke_green_bj
                            // drawable before the activity switches to toPosition.
                            viewHolder.nextBtn.setTextColor(mContext.getResources().getColor(R.color.home));
                            viewHolder.nextBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.stroke_green_bj));
                            mContext.setCurrentView(toPosition);
                        }
                    }
                } else {
                    // A skipped last question disables the next button before showing the summary,
                    // unlike the answered path above.
                    if ((currentPosition + 1) == dataItems.size()) {
                        viewHolder.nextBtn.setEnabled(false);
                        showToast();
                        viewHolder.nextBtn.setTextColor(mContext.getResources().getColor(R.color.gray6));
                        viewHolder.nextBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.stroke_gray_delete));
                    } else {
                        viewHolder.nextBtn.setTextColor(mContext.getResources().getColor(R.color.home));
                        viewHolder.nextBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.stroke_green_bj));
                        mContext.setCurrentView(toPosition);
                    }
                }
            } else {
                // The first page has no predecessor, so the previous button is disabled and a
                // toast says there is no previous question. Nothing in this adapter re-enables it,
                // and because the View is reused, it stays disabled when the page is bound again.
                if (currentPosition == 0) {
                    viewHolder.previousBtn.setEnabled(false);
                    Toast.makeText(mContext, "没有上一题", Toast.LENGTH_SHORT).show();
                } else {
                    // Going back undoes nothing: the earlier page keeps its locked rows, its shown
                    // explanation and its recorded result.
                    mContext.setCurrentView(toPosition);
                }
            }
        }
    }

    /**
     * Widget references for one page, filled by findViewById in instantiateItem. nextBtn and
     * previousBtn are TextViews, which is why they are restyled through text color and background.
     */
    public class ViewHolder {
        TextView explainDetailTv, questionType, tvA, tvB, tvC, tvD, tvE, tvF, previousBtn, nextBtn, tv_live_count;
        CheckedTextView ivA, ivB, ivC, ivD, ivE, ivF;
        LinearLayout layoutA, layoutB, layoutC, layoutD, layoutE, layoutF;
        MixtureTextView question;
        ImageView vote_submit_pic;
    }

    /**
     * The summary counts only evaluated questions: the total is the sum of the two tallies, so
     * skipped questions are left out. For example, 7 correct and 3 wrong reads 10 done, 7 right, 3
     * wrong. The dialog's button label means back to home.
     */
    private void showToast() {
        SingleToastDialog singleToastDialog = SingleToastDialog.Companion.newInstance("您本次共做了" + (errorNum.size() + correctNum.size()) +
                "道题，做对" + correctNum.size() + "道题，做错" + errorNum.size() + "道题~", "返回首页");
        // Whatever value the dialog passes back, MainActivity is started and the exam activity is
        // finished.
        singleToastDialog.setRsp(new ResponseListener<Boolean>() {
            @Override
            public void response(Boolean rsp) {
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                mContext.finish();
            }
        });
        // Shown with an empty tag through the host activity's support fragment manager.
        singleToastDialog.show(mContext.getSupportFragmentManager(),"");
    }
}
