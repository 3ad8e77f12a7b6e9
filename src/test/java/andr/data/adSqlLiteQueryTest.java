/*
 * Runs adSqlLiteQuery on a local SQLite database, opened fresh for each test from a Robolectric
 * activity and closed afterwards. One test builds a 25-row table and pages through it 10 rows at a
 * time with load-more. It then re-queries and drops the table. The other test checks that bad SQL,
 * missing tables and a duplicate create each return false.
 */
package andr.data;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class adSqlLiteQueryTest {
	private adSqlLiteQuery q;

	@Before
	public void open() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		q = new adSqlLiteQuery();
		assertTrue(q.openLocalDb(a));
	}

	@After
	public void close() {
		q.closeLocalDb();
	}

	// 任务10：建表、插入、分页查询、加载更多、判断表存在、删表
	@Test
	public void pagesLocalRowsAndLoadsMore() {
		assertTrue(q.createTable("create table tb_case (nid integer, name text)"));
		for (int i = 1; i <= 25; i++) {
			assertTrue(q.execLocalSql("insert into tb_case values(" + i + ",'n" + i + "')"));
		}
		// The registered fields name the columns read into each row map, and values come back as
		// strings, such as "11".
		q.addField("nid", "编号", "s", "");
		q.addField("name", "名称", "s", "");
		assertTrue(q.getDataByLocalSqlPage("select nid,name from tb_case order by nid"));
		assertEquals(10, q.dataList.size());
		assertEquals("n1", q.dataList.get(0).get("name"));
		assertTrue(q.hasNextPage());

		// Each load-more appends the next page: 10 → 20 → 25 rows, and the last page holds the
		// remaining 5.
		assertTrue(q.getDataMoreByLocal());
		assertEquals(20, q.dataList.size());
		assertEquals("11", q.dataList.get(10).get("nid"));
		assertTrue(q.getDataMoreByLocal());
		assertEquals(25, q.dataList.size());
		assertEquals("n25", q.dataList.get(24).get("name"));
		assertFalse(q.hasNextPage());
		assertEquals(5, q.getOnePageData().size());

		// 重新查询回到第0页并重建结果
		assertTrue(q.getDataByLocalSqlPage("select nid,name from tb_case where nid>20 order by nid"));
		assertEquals(5, q.dataList.size());
		assertEquals(0, q.currPageIndex);

		assertTrue(q.tbIsExist("tb_case"));
		assertTrue(q.deleteTable("tb_case"));
		assertFalse(q.tbIsExist("tb_case"));
	}

	@Test
	public void badSqlAndMissingTablesReturnFalse() {
		// A null table name gives false.
		assertFalse(q.tbIsExist(null));
		assertFalse(q.deleteTable("tb_none"));
		assertFalse(q.execLocalSql("insert into tb_none values(1)"));
		// The misspelled keyword makes the SQL invalid, so createTable returns false.
		assertFalse(q.createTable("create tabel x"));
		q.addField("nid", "编号", "s", "");
		assertFalse(q.getDataByLocalSql("select nid from tb_none"));
		assertTrue(q.createTable("create table tb_twice (nid integer)"));
		// Creating a table that already exists returns false.
		assertFalse(q.createTable("create table tb_twice (nid integer)"));
		assertTrue(q.deleteTable("tb_twice"));
	}
}
