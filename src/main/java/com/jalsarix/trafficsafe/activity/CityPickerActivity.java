package com.jalsarix.trafficsafe.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.adapter.CityListAdapter;
import com.jalsarix.trafficsafe.base.BaseActivity;
import com.jalsarix.trafficsafe.entity.HotCityEntity;
import com.jalsarix.trafficsafe.entity.LocateState;
import com.jalsarix.trafficsafe.interfaces.Cback;
import com.jalsarix.trafficsafe.net.Api;

import java.util.List;

/**
 * 城市选择
 */

public class CityPickerActivity extends BaseActivity {
    private ListView mListView;
    private CityListAdapter mCityAdapter;

    private TextView tvTitle;//标题
    private RelativeLayout rLeft;//左侧按钮

    /**
     * mCityAdapter must exist before getHotCity starts the request, because the callback fills and
     * attaches it.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_city_list);
        mCityAdapter = new CityListAdapter(context);
        initLocation();
        getHotCity();
        mListView = findViewById(R.id.listview_all_city);
        tvTitle = findViewById(R.id.title_name);
        rLeft = findViewById(R.id.rl_left);
        tvTitle.setText("选择工作城市");
        // The back button shows only when the caller passed an "add" extra. Without it, rl_left
        // stays hidden.
        if (getIntent().getStringExtra("add") != null) {
            rLeft.setVisibility(View.VISIBLE);
        } else {
            rLeft.setVisibility(View.GONE);
        }

    }

    private void back(HotCityEntity.DataBean cityBean) {
        // Falls back to an empty string, so PostSelectionActivity always receives a non-null "add"
        // value.
        String add = "";
        if (getIntent().getStringExtra("add") != null) {
            add = getIntent().getStringExtra("add");
        }
        startActivity(new Intent(context, PostSelectionActivity.class).putExtra("city", cityBean).putExtra("add", add));
        finish();
    }

    @Override
    public void clickButton(View view) {
        if (view.getId() == R.id.rl_left) {
            finish();
        }
    }

    /**
     * 获取热门城市
     */
    private void getHotCity() {
        showProgessDialog(true);
        Api.INSTANCE.getHotCity(new Cback<HotCityEntity>() {
            @Override
            public void onSuccess(HotCityEntity data) {
                // The callback thread is not assumed. Adapter and ListView changes go through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        if (data.getData() != null) {
                            List<HotCityEntity.DataBean> hotCities = data.getData();
                            mCityAdapter.updateHotCity(hotCities);
                            mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                                @Override
                                public void onCityClick(HotCityEntity.DataBean cityBean) {
                                    // Matches by substring: the tapped name must contain a hot
                                    // city's name, for example 杭州市 matches 杭州. If several match,
                                    // the last one in the list wins. With no match, a message is
                                    // shown and the screen stays open.
                                    HotCityEntity.DataBean matchedCity = null;
                                    for (HotCityEntity.DataBean bean : hotCities) {
                                        if (cityBean.getCityName() != null && cityBean.getCityName().contains(bean.getCityName())) {
                                            matchedCity = bean;
                                        }
                                    }
                                    if (matchedCity == null) {
                                        showMessage("当前城市未开通");
                                        return;
                                    }
                                    back(matchedCity);

                                }

                                @Override
                                public void onLocateClick() {
                                    Log.e("onLocateClick", "重新定位...");
                                    mCityAdapter.updateLocateState(LocateState.LOCATING, null);
                                }
                            });
                            // The adapter is attached only when the response has data, so a null
                            // list leaves the ListView empty.
                            mListView.setAdapter(mCityAdapter);
                        }
                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        showErrMsg(code, msg);
                    }
                });
            }
        });
    }

    // 定位相关
    private void initLocation() {
    }


}
