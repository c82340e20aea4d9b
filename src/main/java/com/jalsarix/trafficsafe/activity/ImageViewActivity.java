/*
 * Shows a swipeable gallery of the photos passed in the intent, starting at the passed index.
 * Under the pager, two labels show either a counter and capture time or a title and a fixed photo
 * instruction.
 */
package com.jalsarix.trafficsafe.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.adapter.PhotoPagerAdapter;
import com.jalsarix.trafficsafe.base.BaseActivity;
import com.jalsarix.trafficsafe.entity.StudyRecordEntity;

import java.util.ArrayList;

/**
 * Reads its photo list and start index from the launching intent, so the caller must supply both.
 */
public class ImageViewActivity extends BaseActivity {
    private TextView tvNum;
    private TextView tv_time;
    /**
     * Replaced by the intent's "picture" extra. Every index given to setTitle must exist in this
     * list.
     */
    private ArrayList<StudyRecordEntity.DataBean.DetailBean.PictureBean> urlList;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_image_view);
        urlList = new ArrayList<>();
        int position = getIntent().getIntExtra("position", 0);
        urlList = (ArrayList<StudyRecordEntity.DataBean.DetailBean.PictureBean>) getIntent().getSerializableExtra("picture");
        ViewPager viewPager = findViewById(R.id.viewpager);
        tvNum = findViewById(R.id.tv_num);
        tv_time = findViewById(R.id.tv_time);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager(), urlList);
        viewPager.setAdapter(adapter);
        // Only the scroll callback is used. During a drag it reports the leftmost visible page, so
        // the labels follow the page being dragged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setTitle(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fills the labels for the start page before the pager moves there.
        setTitle(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setTitle(int position) {
        // Example: index 2 of five timed photos shows "3/5" and that photo's time.
        if (urlList.get(position).getTime()!=null) {
            tvNum.setText((position + 1) + "/" + urlList.size());
            tv_time.setText("抓拍时间：" + urlList.get(position).getTime());
        }
        if (urlList.get(position).getTitle()!=null) {
            tvNum.setText(urlList.get(position).getTitle());
            tv_time.setText("拍摄注意：学员手持本人身份证拍照，确保本人面部和身份证清晰无遮挡，身份证放在下巴下方。");
        }
    }

    @Override
    public void clickButton(View v) {
    }
}
