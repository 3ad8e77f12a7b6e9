/*
 * Robolectric check of DataBinderPro_backup on a text view, an edit text and an image view. It
 * covers a code mapping on the text view, trimming and a null image on read-back, and the
 * search-field order. It also covers strict mode, where the edit text's typed text reads back as
 * null until showData sets it.
 */
package com.rensatia.databinder;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderPro_backupTest {

	@Test
	public void bindsThroughTheActivity() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(act);
		TextView tv = new TextView(act);
		tv.setId(1);
		EditText et = new EditText(act);
		et.setId(2);
		root.addView(tv);
		root.addView(et);
		ImageView iv = new ImageView(act);
		iv.setId(3);
		root.addView(iv);
		act.setContentView(root);

		DataBinderPro_backup b = new DataBinderPro_backup(act);
		// "0否1是" shows the integer 0 as 否 and reads it back as "0".
		b.bindTv(1, "zt", "0否1是");
		b.bindEt(2, "bz", false);
		b.bindIv(3, "zp", -1);
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("zt", 0);
		b.showData(in);
		assertEquals("否", tv.getText().toString());
		assertTrue(et.isEnabled());
		et.setText(" 手填 ");
		Map<String, String> m = b.view2Map();
		assertEquals("0", m.get("zt"));
		assertEquals("手填", m.get("bz"));
		assertNull(m.get("zp"));
		assertEquals("bz", b.view2PageQueryBean().searchFieldList.get(1).fieldName);

		b.setStrictMode(true);
		assertNull(b.view2Map().get("bz"));
		// Unlike the earlier showData, which had no bz, this one carries bz, and afterwards the
		// edit text is disabled.
		b.showData(new Intent().putExtra("bz", "新").putExtra("zt", "1"));
		assertFalse(et.isEnabled());
		Intent out = b.view2Intent();
		assertEquals("新", out.getStringExtra("bz"));
		assertEquals("1", out.getStringExtra("zt"));
		assertEquals("是", tv.getText().toString());
	}
}
