/*
 * Checks adSqlLiteJsonQuery as a key-to-JSON cache in a local SQLite table under Robolectric. The
 * test opens the database, creates the table, adds rows keyed by npk, and reads them back by key
 * or all at once. It then deletes one key and finally drops the table.
 */
package andr.data;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class adSqlLiteJsonQueryTest {

	@Test
	public void cachesJsonByKey() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		adSqlLiteJsonQuery q = new adSqlLiteJsonQuery();
		assertTrue(q.openLocalDb(a, "tb_json"));
		// The table does not exist until createTable runs, and a second createTable on it returns
		// false.
		assertFalse(q.tabIsExist("tb_json"));
		assertTrue(q.createTable());
		assertFalse(q.createTable());
		assertTrue(q.tabIsExist("tb_json"));
		q.initDataField();

		String json = "{\"sta\":[{\"cod\":\"0\",\"des\":\"it's\"}]}";
		assertTrue(q.addJsonData("1", json, "0", "2024-01-02"));
		assertTrue(q.addJsonData("2", "[]", "1", "2024-01-03"));
		// A second row with the existing key "1" is refused, and the first row stays as stored.
		assertFalse(q.addJsonData("1", "{}", "0", "2024-01-04"));

		assertTrue(q.getJsonByLocalSql("1"));
		assertEquals(1, q.dataList.size());
		assertEquals(json, q.dataList.get(0).get("sjson"));
		assertEquals("2024-01-02", q.dataList.get(0).get("ddate"));
		// Both an empty key and a null key return every row.
		assertTrue(q.getJsonByLocalSql(""));
		assertEquals(2, q.dataList.size());

		q.deleteJsonData("1");
		assertTrue(q.getJsonByLocalSql(null));
		assertEquals(1, q.dataList.size());
		assertEquals("2", q.dataList.get(0).get("npk"));

		q.deleteTable();
		assertFalse(q.tabIsExist("tb_json"));
		// Once the table is dropped, a lookup returns false instead of throwing.
		assertFalse(q.getJsonByLocalSql("2"));
		q.closeLocalDb();
	}
}
