/*
 * Turns keywords into a dropdown of place suggestions for one search box. It is shared as a single
 * instance that holds the application context. setAdapter must name the box before a result
 * arrives, because onGetInputtips writes straight into it. searchTips sends an asynchronous query.
 * onGetInputtips then rebuilds the beans list and the dropdown together, so position i in the
 * dropdown and getBean().get(i) are the same place.
 */
package com.pelratro.pazzmap;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示：按关键字查高德输入提示，填入搜索框的下拉列表，并保留对应的地点
 */
public class InputTipTask implements Inputtips.InputtipsListener {
    /**
     * The first caller's context becomes, through getApplicationContext, the context for every
     * later query.
     */
    private static InputTipTask instance;

    private Context mContext;
    private AutoCompleteTextView mAutoText;
    /**
     * Replaced as a whole on each successful result, never changed item by item.
     */
    private List<LocationBean> beans = new ArrayList<LocationBean>();

    private InputTipTask(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InputTipTask getInstance(Context context) {
        if (instance == null) {
            instance = new InputTipTask(context);
        }
        return instance;
    }

    /**
     * 提示结果显示在这个搜索框的下拉列表里
     */
    public InputTipTask setAdapter(AutoCompleteTextView autoText) {
        // Returns this so the call can be chained into searchTips.
        mAutoText = autoText;
        return this;
    }

    public void searchTips(String keyword, String city) {
        // A new Inputtips is made per call; SearchLocationActivity passes "" as the city.
        Inputtips inputtips = new Inputtips(mContext, new InputtipsQuery(keyword, city));
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // On a failed query, the previous suggestions and their beans are both kept.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        // 下拉列表第 i 项与 beans 第 i 项是同一个地点
        List<LocationBean> list = new ArrayList<LocationBean>();
        List<String> names = new ArrayList<String>();
        for (Tip tip : tips) {
            list.add(new LocationBean(tip.getPoint().getLongitude(), tip.getPoint().getLatitude(),
                    tip.getName(), tip.getDistrict() + tip.getAddress()));
            names.add(tip.getName());
        }
        beans = list;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAutoText.getContext(),
                android.R.layout.simple_dropdown_item_1line, names);
        // A new adapter is set on each result instead of changing the old one, so its rows match
        // the new beans exactly.
        mAutoText.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // An empty result leaves the dropdown closed.
        if (!names.isEmpty()) {
            mAutoText.showDropDown();
        }
    }

    public List<LocationBean> getBean() {
        return beans;
    }
}
