/*
 * Robolectric tests of DataBinderPro against four views that views() rebuilds before each test: a
 * text view, an edit text, a radio group of two buttons and a spinner of three items, with ids 1
 * to 4. Each test binds those ids to field names and pushes values in with showData. It then reads
 * them back through view2Map, view2Intent, view2PageQueryBean or getParam. The assertions fix
 * trimming, code mappings, alternate names, strict mode and the order of listener callbacks.
 */
package com.rensatia.databinder;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import andr.data.adPageQueryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderProTest {
	/**
	 * Fields shared by the tests; views() replaces them before every test, so one test's edits
	 * never reach another.
	 */
	private Activity act;
	private TextView tv;
	private EditText et;
	private RadioGroup rg;
	private Spinner sp;

	@Before
	public void views() {
		// setup() runs the activity through create, start and resume, so it has a window for
		// setContentView below.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(act);
		tv = new TextView(act);
		// The bind calls name views only by these ids, so an id change here must be matched there.
		tv.setId(1);
		et = new EditText(act);
		et.setId(2);
		rg = new RadioGroup(act);
		rg.setId(3);
		// The buttons get no ids; the tests reach them by child index, 0 for 男 and 1 for 女, the
		// order the mapping "1男2女" relies on.
		for (String s : new String[] {"男", "女"}) {
			RadioButton rb = new RadioButton(act);
			rb.setText(s);
			rg.addView(rb);
		}
		sp = new Spinner(act);
		sp.setId(4);
		// Item order matters: with "a汉b回c苗", code b selects index 1 (回) and index 2 reads back as
		// c.
		sp.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item,
				new String[] {"汉", "回", "苗"}));
		root.addView(tv);
		root.addView(et);
		root.addView(rg);
		root.addView(sp);
		// The binder is given only the activity and ids, so the views must be in its content view
		// before any binding is used.
		act.setContentView(root);
	}

	// 任务17：把调用方的Intent显示到表单，改动后取回为Map、Intent和查询条件
	@Test
	public void formRoundTrip() {
		DataBinderPro b = new DataBinderPro(act);
		b.bindTv(1, "xm");
		// Two names: showData reads sfzh, view2Map reports pid (and no sfzh), while view2Intent
		// still writes sfzh.
		b.bindEt(2, "sfzh", "pid");
		// Code 2 checks child 1 (女); checking child 0 later reads back as "1".
		b.bindRg(3, "xb", null, "1男2女", true);
		b.bindSp(4, "mz", null, "a汉b回c苗", -1, true);
		// A constant with no view behind it; it still appears in view2Map and as a search field.
		b.bindParam("nid", "7");
		Intent in = new Intent().putExtra("xm", "张三").putExtra("sfzh", "350100").putExtra("xb", "2")
				.putExtra("mz", "b");
		b.showData(in);
		assertEquals("张三", tv.getText().toString());
		assertEquals("350100", et.getText().toString());
		assertTrue(((RadioButton) rg.getChildAt(1)).isChecked());
		assertEquals("回", sp.getSelectedItem());

		// The padding is trimmed on read-back, giving "350102".
		et.setText(" 350102 ");
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		sp.setSelection(2);
		Map<String, String> m = b.view2Map();
		assertEquals("张三", m.get("xm"));
		assertEquals("350102", m.get("pid"));
		assertNull(m.get("sfzh"));
		assertEquals("1", m.get("xb"));
		assertEquals("c", m.get("mz"));
		assertEquals("7", m.get("nid"));
		Intent out = b.view2Intent();
		assertEquals("350102", out.getStringExtra("sfzh"));
		assertEquals("1", out.getStringExtra("xb"));
		adPageQueryBean q = b.view2PageQueryBean();
		// Five fields, one per bind call; index 1 is the edit text and index 3 the spinner, which
		// matches the order of binding.
		assertEquals(5, q.searchFieldList.size());
		assertEquals("pid", q.searchFieldList.get(1).fieldName);
		assertEquals("350102", q.searchFieldList.get(1).fieldValue);
		assertEquals("c", q.searchFieldList.get(3).fieldValue);
	}

	@Test
	public void strictModeParamsAndDisabledViews() {
		DataBinderPro b = new DataBinderPro(act);
		b.bindTv(1, "xm");
		// With false as the last argument, the edit text ends up disabled after showData hands it
		// a value (see the asserts below).
		b.bindEt(2, "dh", null, null, false);
		b.bindRg(3, "xb", null, "1男2女", false);
		b.bindParam("nid", "7");
		ImageView iv = new ImageView(act);
		iv.setId(5);
		// A ColorDrawable is not a bitmap, so getParam("zp") gives null.
		iv.setImageDrawable(new ColorDrawable(Color.GRAY));
		((LinearLayout) tv.getParent()).addView(iv);
		b.bindIv(5, "zp", null, -1);
		tv.setText("旧值");
		// 非严格：缺值时取视图里现有的；不是位图的图片取回为空
		assertEquals("旧值", b.getParam("xm"));
		assertNull(b.getParam("zp"));
		assertEquals("7", b.getParam("nid"));
		assertNull(b.getParam("none"));
		// In strict mode values come only from showData or setParam; the bound constant nid and
		// the untouched xm both read as null.
		b.setStrictMode(true);
		assertNull(b.getParam("nid"));
		Map<String, String> in = new HashMap<String, String>();
		in.put("dh", "0591");
		// 9 is not a code in "1男2女", so no button is checked and xb reads as null.
		in.put("xb", "9");
		b.showData(in);
		assertNull(b.view2Map().get("xm"));
		assertEquals("旧值", tv.getText().toString());
		assertEquals("0591", b.getParam("dh"));
		assertFalse(et.isEnabled());
		assertFalse(rg.getChildAt(0).isEnabled());
		// 映射里没有的值不选中任何一项
		assertNull(b.getParam("xb"));
		// setParam works in strict mode too; on a view-backed name it also writes the view's text.
		b.setParam("nid", "8");
		assertEquals("8", b.getParam("nid"));
		b.setParam("xm", "李四");
		assertEquals("李四", tv.getText().toString());
		assertEquals("李四", b.getParam("xm"));
		b.setEnable(false);
		assertFalse(tv.isEnabled());
	}

	@Test
	public void listenersSeeEveryValue() {
		final List<String> log = new ArrayList<String>();
		DataBinderPro b = new DataBinderPro(act);
		b.bindTv(1, "xm", "name");
		b.bindEt(2, "dh");
		// The set listener gets name, second name and value per binding in binding order; dh is
		// absent from the map, so it logs null/null.
		b.setOnSetParamListener((n, n2, v) -> log.add("set " + n + "/" + n2 + "=" + v));
		b.setOnGetParamListener((n, n2, v) -> log.add("get " + n + "/" + n2 + "=" + v));
		b.setOnETListener(new DataBinderPro.OnETListener() {
			public boolean getETParam(String n, String v, View e) {
				return log.add("et " + n + "=" + v);
			}

			public boolean getEmptyETParam(String n, String hint) {
				return log.add("hint " + n + "=" + hint);
			}
		});
		Map<String, String> in = new HashMap<String, String>();
		in.put("xm", "王五");
		b.showData(in);
		// The hint is padded; the logged hint is trimmed.
		et.setHint(" 请输入电话 ");
		// For an empty edit text, the hint callback fires before the get listener, which then sees
		// "" rather than null.
		b.view2Map();
		et.setText("0591");
		// Expected to call only the ET listener: the log gains "et dh=0591" and no get entry.
		b.getParam("dh");
		// The whole ordered list is compared, so any extra, missing or reordered callback fails.
		assertEquals(List.of("set xm/name=王五", "set dh/null=null", "get xm/name=王五",
				"hint dh=请输入电话", "get dh/null=", "et dh=0591"), log);
	}
}
