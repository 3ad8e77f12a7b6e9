/*
 * Lets the user search for a place and returns the chosen one as a LocationBean. Each text change
 * sends a query through the shared InputTipTask, which fills this screen's search box dropdown.
 * Tapping a suggestion finishes with RESULT_OK, and the place goes under the extra "locationinfo".
 */
package com.pelratro.pazzmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.pelratro.tchhybrid.R;

/**
 * 地点搜索：输入关键字看输入提示，选中一项后把该地点（LocationBean）作为结果返回
 */
public class SearchLocationActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {

    private AutoCompleteTextView autotext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlocation);
        autotext = (AutoCompleteTextView) findViewById(R.id.et_search);
        autotext.addTextChangedListener(this);
        autotext.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text sends no query, so the previous suggestions stay on
        // screen.
        if (s.toString().trim().length() == 0) {
            return;
        }
        // Each keystroke rebinds the box and sends a new query with the trimmed text and no city.
        InputTipTask.getInstance(this).setAdapter(autotext).searchTips(s.toString().trim(), "");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches the index in beans, because onGetInputtips builds the adapter and the
        // list in the same order.
        LocationBean bean = InputTipTask.getInstance(this).getBean().get(position);
        Intent resultIntent = new Intent();
        // The LocationBean goes in as a Serializable extra.
        resultIntent.putExtra("locationinfo", bean);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
