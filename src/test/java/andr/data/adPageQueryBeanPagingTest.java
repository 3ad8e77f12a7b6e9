/*
 * Feeds hand-built replies straight to adPageQueryBean.parseJsonData, with no server involved. The
 * tests check replacing versus appending rows, status codes and the ext block, row paging with and
 * without a total, and column paging that keeps the id column on every page.
 */
package andr.data;

import static org.junit.Assert.*;

import org.junit.Test;

// adPageQueryBean的解析与分页规则，不经服务器
public class adPageQueryBeanPagingTest {

	/** 一个应答：tsize、pnum，字段 id,a,b,c,d，行 id 从 first 起共 n 行 */
	private static String reply(String cod, int tsize, int pnum, int first, int n) {
		// Every reply starts with a byte-order mark, so parsing has to tolerate it; des is "d"
		// plus the code, for example d-1.
		StringBuilder s = new StringBuilder("\uFEFF{\"sta\":[{\"cod\":\"" + cod + "\",\"des\":\"d" + cod + "\"}],\n");
		s.append("\"ext\":[{\"nid\":\"x" + first + "\"}]");
		// A negative pnum leaves out the pages, fields and datas blocks, while ext is always
		// present.
		if (pnum >= 0) {
			// psize is always 10, so 25 rows split into pages of 10, 10 and 5.
			s.append(",\"pages\":[{\"pno\":\"1\",\"psize\":\"10\",\"tsize\":\"" + tsize + "\",\"pnum\":\"" + pnum + "\"}],");
			s.append("\"fields\":[");
			for (String f : new String[] {"id", "a", "b", "c", "d"}) {
				s.append(f.equals("id") ? "" : ",").append("{\"n\":\"" + f + "\",\"t\":\"s\",\"c\":\"" + f + "\",\"v\":\"1\"}");
			}
			s.append("],\"datas\":[");
			for (int i = first; i < first + n; i++) {
				// Row i has id i and a = "a" + i, while b, c and d are empty; for example first 11
				// and n 10 give ids 11 to 20.
				s.append(i == first ? "" : ",").append("{\"id\":\"" + i + "\",\"a\":\"a" + i + "\",\"b\":\"\",\"c\":\"\",\"d\":\"\"}");
			}
			s.append("]");
		}
		return s.append("}").toString();
	}

	@Test
	public void parseReplacesAppendsAndStopsOnErrorCode() throws Exception {
		adPageQueryBean q = new adPageQueryBean();
		// With false the reply replaces dataList: rows 1 to 10 of 25 rows in 3 pages.
		assertTrue(q.parseJsonData(reply("0", 25, 3, 1, 10), false));
		assertEquals(10, q.dataList.size());
		assertEquals(25, q.totalSize);
		assertEquals(3, q.pageCount);
		assertEquals(5, q.fieldList.size());
		assertEquals("a1", q.dataList.get(0).get("a"));
		assertEquals("x1", q.getExtFieldValue("nid"));
		// An ext field that is missing is expected to read as empty, not null.
		assertEquals("", q.getExtFieldValue("none"));
		// 编辑体的每条记录带它自己的行数据
		String edit = q.getEditPostJsonData();
		assertTrue(edit, edit.contains("{\"id\":\"1\",\"a\":\"a1\",") && edit.contains("{\"id\":\"10\",\"a\":\"a10\","));

		// With true the reply is appended: rows 11 to 20 follow the first ten, for 20 in all.
		assertTrue(q.parseJsonData(reply("0", 25, 3, 11, 10), true));
		assertEquals(20, q.dataList.size());
		assertEquals("11", q.dataList.get(10).get("id"));
		assertTrue(q.parseJsonData(reply("0", 25, 3, 21, 5), false));
		assertEquals(5, q.dataList.size());
		assertEquals("21", q.dataList.get(0).get("id"));

		// 非0编码：返回false，保留上次的数据和扩展块
		assertFalse(q.parseJsonData(reply("-1", 0, 0, 99, 1), false));
		// code and des come from the rejected reply even though rows and ext are kept.
		assertEquals("-1", q.code);
		assertEquals("d-1", q.des);
		assertEquals(5, q.dataList.size());
		assertEquals("x21", q.getExtFieldValue("nid"));
		// 没有pages块：成功，只换扩展块
		assertTrue(q.parseJsonData(reply("0", 0, -1, 7, 0), false));
		assertEquals("x7", q.getExtFieldValue("nid"));
		assertEquals(5, q.dataList.size());
		// totalSize is still 25 from the earlier reply because this reply has no pages block.
		assertEquals(25, q.totalSize);
	}

	@Test
	public void pagingWithoutTotalCountsRows() throws Exception {
		adPageQueryBean q = new adPageQueryBean();
		// tsize -1 gives no total, so paging counts rows: 9 rows, fewer than psize 10, means there
		// is no next page.
		q.parseJsonData(reply("0", -1, 0, 1, 9), false);
		assertFalse(q.hasNextPage());
		assertFalse(q.hasNextPageWaitTotal());
		assertFalse(q.hasPrePage());
		// Exactly 10 rows fill a page, so a next page is assumed while the total is unknown.
		q.parseJsonData(reply("0", -1, 0, 1, 10), false);
		assertTrue(q.hasNextPage());
		assertTrue(q.hasNextPageWaitTotal());
		assertFalse(q.hasPrePage());
		// After nextPage the appended rows form page 1, so getOnePageData is expected to start at
		// id 11 and hold 5 rows.
		q.nextPage();
		q.parseJsonData(reply("0", -1, 0, 11, 5), true);
		assertFalse(q.hasNextPage());
		assertFalse(q.hasNextPageWaitTotal());
		assertTrue(q.hasPrePage());
		assertEquals("11", q.getOnePageData().get(0).get("id"));
		assertEquals(5, q.getOnePageData().size());
		// The first prePage returns to page 0; a second one is refused and the index stays 0.
		assertTrue(q.prePage());
		assertFalse(q.prePage());
		assertEquals(0, q.currPageIndex);
		assertEquals(10, q.getOnePageData().size());
	}

	@Test
	public void pagingWithTotalUsesPageCount() throws Exception {
		adPageQueryBean q = new adPageQueryBean();
		// 25 rows in 3 pages: pages 0 and 1 report a next page, while page 2 with 5 rows does not.
		q.parseJsonData(reply("0", 25, 3, 1, 10), false);
		assertTrue(q.hasNextPage());
		q.nextPage();
		q.parseJsonData(reply("0", 25, 3, 11, 10), true);
		assertTrue(q.hasNextPage());
		assertTrue(q.hasNextPageWaitTotal());
		q.nextPage();
		q.parseJsonData(reply("0", 25, 3, 21, 5), true);
		assertFalse(q.hasNextPage());
		assertFalse(q.hasNextPageWaitTotal());
		assertTrue(q.hasPrePage());
		assertEquals(5, q.getOnePageData().size());
		// Moving past the last page gives an empty page rather than an error.
		q.nextPage();
		assertEquals(0, q.getOnePageData().size());
		assertFalse(q.hasNextPageWaitTotal());
		// 总数整除页大小时，最后一页仍报有下一页（等待总数）
		q.currPageIndex = 2;
		q.parseJsonData(reply("0", 30, 3, 21, 10), true);
		assertFalse(q.hasNextPage());
		assertTrue(q.hasNextPageWaitTotal());
		// 本页行数不足一页：都为false
		q.parseJsonData(reply("0", 30, 3, 1, 9), false);
		assertFalse(q.hasNextPage());
		assertFalse(q.hasPrePage());
	}

	@Test
	public void columnPagesKeepKeyField() throws Exception {
		adPageQueryBean q = new adPageQueryBean();
		// A single row is enough here; only the five fields matter.
		q.parseJsonData(reply("0", 1, 1, 1, 1), false);
		for (int i = 0; i < q.fieldList.size(); i++) {
			// Setting rids to 100+i and 200+i lets the arrays below show which field indexes each
			// column page picks.
			q.fieldList.get(i).fieldRid = 100 + i;
			q.fieldList.get(i).fieldDataRid = 200 + i;
		}
		assertArrayEquals(new String[] {"id", "a", "b"}, q.getShowFieldStrs());
		assertTrue(q.nextColPage());
		// The second column page shows fields 3 and 4 after id, so the rids are 103 and 104 after
		// 100.
		assertArrayEquals(new String[] {"id", "c", "d"}, q.getShowFieldStrs());
		assertArrayEquals(new int[] {100, 103, 104}, q.getShowFieldRids());
		assertArrayEquals(new int[] {200, 203, 204}, q.getShowFieldDrids());
		// With showColSize 3, the four non-key fields split as a, b, c and then d, with id added
		// on each page, so this second page becomes id and d.
		q.showColSize = 3;
		assertArrayEquals(new String[] {"id", "d"}, q.getShowFieldStrs());
		assertArrayEquals(new int[] {100, 104}, q.getShowFieldRids());
		assertArrayEquals(new int[] {200, 204}, q.getShowFieldDrids());
		// Going back to the first column page works once; a second preColPage is refused and the
		// columns stay id, a, b, c.
		assertTrue(q.preColPage());
		assertFalse(q.preColPage());
		assertArrayEquals(new String[] {"id", "a", "b", "c"}, q.getShowFieldStrs());
	}
}
