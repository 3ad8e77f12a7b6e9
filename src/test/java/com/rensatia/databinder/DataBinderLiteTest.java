/*
 * Binds three views by id to named fields, fills them from a map and then from an Intent, and
 * reads them back as a map, a page query bean and an Intent. The "0否1是" mapping turns values into
 * labels and back. bindEt's false leaves the edit text disabled. bindParam adds a value with no
 * view. Strict mode changes what view2Intent carries.
 */
package com.rensatia.databinder;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import andr.data.adPageQueryBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderLiteTest {

	@Test
	public void mapInViewsOutAndStrictMode() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(act);
		TextView tv = new TextView(act);
		// The ids 1 to 3 link each view to its binding.
		tv.setId(1);
		EditText et = new EditText(act);
		et.setId(2);
		ImageView iv = new ImageView(act);
		iv.setId(3);
		root.addView(tv);
		root.addView(et);
		root.addView(iv);
		act.setContentView(root);

		DataBinderLite b = new DataBinderLite(act);
		b.bindTv(1, "zt", null, "0否1是");
		// The field is filled from input key bz but written out under remark.
		b.bindEt(2, "bz", "remark", null, false);
		b.bindParam("nid", "7");
		b.bindIv(3, "zp", null, -1);
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("zt", 1);
		in.put("bz", "备注");
		b.showData(in);
		assertEquals("是", tv.getText().toString());
		assertEquals("备注", et.getText().toString());
		assertFalse(et.isEnabled());

		Map<String, String> m = b.view2Map();
		assertEquals("1", m.get("zt"));
		assertEquals("备注", m.get("remark"));
		assertEquals("7", m.get("nid"));
		// 没有图片时取回为空
		assertNull(m.get("zp"));
		adPageQueryBean q = b.view2PageQueryBean();
		// The query fields follow binding order: zt first, then remark.
		assertEquals("remark", q.searchFieldList.get(1).fieldName);
		assertEquals("1", q.searchFieldList.get(0).fieldValue);
		// 映射外的值显示为空，取回为空串
		b.setParam("zt", "5");
		assertEquals("", tv.getText().toString());
		assertEquals("", b.getParam("zt"));

		// After strict mode and an Intent holding only zt, bz comes back as an extra with a null
		// value and nid as null, yet setParam can still set nid.
		b.setStrictMode(true);
		Intent i = new Intent().putExtra("zt", "0");
		b.showData(i);
		Intent out = b.view2Intent();
		assertEquals("0", out.getStringExtra("zt"));
		assertEquals("否", tv.getText().toString());
		assertTrue(out.hasExtra("bz"));
		assertNull(out.getStringExtra("bz"));
		assertNull(out.getStringExtra("nid"));
		b.setParam("nid", "9");
		assertEquals("9", b.getParam("nid"));
	}
}
