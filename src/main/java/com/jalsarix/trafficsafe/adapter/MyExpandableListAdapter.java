/*
 * Binds a two-level course outline to an expandable list. Groups are outline sections showing a
 * serial number, a name and an arrow for the expanded state. Children are courseware rows showing
 * watched and total time, styled as completed or not completed. CommonExpandableListAdapter
 * supplies the holders and calls getGroupView and getChildView, which only fill them. The "now
 * playing" badge depends on state the caller pushes in: setSelected says which child indexes are
 * marked and in which group, and setSelectedStatus sets a status string and redraws.
 */
package com.jalsarix.trafficsafe.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.entity.OutLineEntity;
import com.jalsarix.trafficsafe.utils.Utils;

import sam.android.utils.viewhelper.CommonExpandableListAdapter;

public class MyExpandableListAdapter extends CommonExpandableListAdapter<OutLineEntity.DataBean.OutlineListBean.CoursewareListBean, OutLineEntity.DataBean.OutlineListBean> {
    private Context context;
    //因为有提示的黑块，所以需要保存选中状态的position
    private SparseBooleanArray selected = new SparseBooleanArray();//默认值都为false
    //因为增加一级index，所以需要保存父索引
    private int parentPosition = -1;
    //增加状态（正在播放/其他）
    private String statusStr = null;

    public MyExpandableListAdapter(Context context, int groupResId, int childResId) {
        super(context, groupResId, childResId);
        this.context = context;
    }

    /**
     * Stores the caller's map and group index without redrawing; the map is keyed by child index
     * only, so parentPosition pins it to one group. A redraw, for example via setSelectedStatus,
     * is needed for the badge to move.
     */
    public void setSelected(SparseBooleanArray selected, int parentPosition) {
        this.parentPosition = parentPosition;
        this.selected = selected;
    }

    /**
     * Any non-null status lets the marked child show its badge; null hides it. Redraws at once.
     */
    public void setSelectedStatus(String status) {
        this.statusStr = status;
        notifyDataSetChanged();
    }

    @Override
    protected void getGroupView(final ViewHolder holder, final int groupPosition, boolean isExpand, OutLineEntity.DataBean.OutlineListBean item) {
        TextView textView = holder.getView(R.id.grouptxt);
        ImageView imageView = holder.getView(R.id.groupIcon);
        TextView serialNo = holder.getView(R.id.tv_serialNo);
        serialNo.setText(item.getSerialNo());//课程大纲详情索引
        //设置组列表项的标题文本
        textView.setText(item.getName());
        //根据isExpand的值设置组列表项的箭头图片
        imageView.setImageResource(isExpand ? R.mipmap.learn_down_icon : R.mipmap.learn_up_icon);
    }

    @Override
    protected void getChildView(ViewHolder holder, int groupPosition, final int childPosition, boolean isLastChild, OutLineEntity.DataBean.OutlineListBean.CoursewareListBean item) {
        TextView textView = holder.getView(R.id.childtxt);     //标题
        TextView textView_complete = holder.getView(R.id.tv_child_complete);     //完成或未完成
        TextView textView_CourserPlay = holder.getView(R.id.tv_child_courserPlay);     //播放时间
        ImageView img_play = holder.getView(R.id.iv_play_sign);     //播放样式
        TextView teCurrentPlay = holder.getView(R.id.tv_current_play);     //当前播放
        TextView textView_CourserAll = holder.getView(R.id.tv_child_allCourser);     //总时长


        textView.setText(item.getName());
        // Both durations are multiplied by 1000 before conversion. Example: a value of 90 is
        // passed as 90000.
        textView_CourserPlay.setText("已学：" + Utils.msConvertToMinute(item.getCoursewareDuration() * 1000));//毫秒级别需x1000
        textView_CourserAll.setText("总课长：" + Utils.msConvertToMinute(item.getDuration() * 1000));
        Glide.with(context).load(item.getFileIcon()).into(img_play);
        // Four pixels of space between the status icon and its text.
        textView_complete.setCompoundDrawablePadding(4);
        // Both branches set every text colour and the icon, so a reused row view never keeps the
        // previous item's completed or not-completed style.
        if (item.isCoursewareComplete()) {
            textView_complete.setText("已完成");
            textView_complete.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.learn_fisish_vedio_icon), null, null, null);
            textView_complete.setTextColor(context.getResources().getColor(R.color.home));
            textView_CourserPlay.setTextColor(context.getResources().getColor(R.color.home));
            textView.setTextColor(context.getResources().getColor(R.color.home));
            textView_CourserAll.setTextColor(context.getResources().getColor(R.color.home));

        } else {
            textView_complete.setText("未完成");
            textView_complete.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.learn_umf_vedio_icon), null, null, null);
            textView_complete.setTextColor(context.getResources().getColor(R.color.ff999));
            textView_CourserPlay.setTextColor(context.getResources().getColor(R.color.ff999));
            textView.setTextColor(context.getResources().getColor(R.color.ff333));
            textView_CourserAll.setTextColor(context.getResources().getColor(R.color.ff999));
        }
        //显示“正在播放”的TextView
        if (selected.get(childPosition) && parentPosition == groupPosition) {
            //只有播放中才显示
            if (statusStr != null) {
                // Shown only when all three hold: this child index is marked true, this group
                // equals parentPosition, and the status is non-null. Example: selected {2: true}
                // with parentPosition 1 shows it on child 2 of group 1 only.
                teCurrentPlay.setVisibility(View.VISIBLE);
            }else {
                teCurrentPlay.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly so a reused row never keeps a badge from another item.
            teCurrentPlay.setVisibility(View.GONE);
        }
    }
}
