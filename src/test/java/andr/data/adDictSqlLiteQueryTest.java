/*
 * Runs adDictSqlLiteQuery against a local database opened from a Robolectric activity. The test
 * builds a table with four rows, then checks prefix filters on the first three addDictData
 * arguments, alone and combined, followed by deletion and dropping the table.
 */
package andr.data;

import static org.junit.Assert.*;

import android.app.Activity;

import static java.util.Arrays.asList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class adDictSqlLiteQueryTest {

	/**
	 * Collects each row's code from dataList and sorts it, so the assertions don't depend on row
	 * order.
	 */
	private static List<String> codes(adDictSqlLiteQuery q) {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> m : q.dataList) l.add((String) m.get("code"));
		Collections.sort(l);
		return l;
	}

	@Test
	public void prefixSearchOnEachCode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		adDictSqlLiteQuery q = new adDictSqlLiteQuery();
		assertTrue(q.openLocalDb(a, "zd_mz"));
		assertTrue(q.createTable());
		// A second createTable on an existing table is expected to report false.
		assertFalse(q.createTable());
		q.initDictField();
		assertTrue(q.addDictData("01", "hz", "iyw", "汉族"));
		assertTrue(q.addDictData("02", "mgz", "cew", "蒙古族"));
		assertTrue(q.addDictData("03", "hz2", "ibw", "回族"));
		assertTrue(q.addDictData("11", "zz", "ayw", "藏族"));
		// A repeated code is expected to be rejected.
		assertFalse(q.addDictData("01", "x", "x", "重复"));

		// Both empty text and null are expected to mean no filter; prefix "0" keeps 01, 02 and 03
		// but not 11.
		assertTrue(q.getDictByLocalSql("0", null, ""));
		assertEquals(asList("01", "02", "03"), codes(q));
		assertTrue(q.getDictByLocalSql("", "hz", null));
		assertEquals(asList("01", "03"), codes(q));
		assertTrue(q.getDictByLocalSql(null, null, "iy"));
		assertEquals(asList("01"), codes(q));
		assertEquals("汉族", q.dataList.get(0).get("datacn"));
		// The filters combine: code prefix 0, second field hz and third field ib leave only 03,
		// since 01 has iyw.
		assertTrue(q.getDictByLocalSql("0", "hz", "ib"));
		assertEquals(asList("03"), codes(q));
		// 前缀匹配，不是包含匹配
		assertTrue(q.getDictByLocalSql(null, "z", null));
		assertEquals(asList("11"), codes(q));
		assertTrue(q.getDictByLocalSql(null, null, null));
		assertEquals(4, q.dataList.size());

		q.deleteZdData("02");
		// After deleting 02, a search on its code is expected to succeed with no rows.
		assertTrue(q.getDictByLocalSql("02", null, null));
		assertEquals(0, q.dataList.size());
		q.deleteTable();
		assertFalse(q.tabIsExist("zd_mz"));
		// With the table dropped, the query is expected to fail instead of returning an empty
		// list.
		assertFalse(q.getDictByLocalSql(null, null, null));
		q.closeLocalDb();
	}
}
