/*
 * Tests adPageQueryBean against a local stub app server. setUp starts the server and points the
 * shared static adHttpBean.gl_Server at its port. It then posts 28 rows through adStoredProcBean:
 * 25 with rwgl_nid 7 and 3 with rwgl_nid 8. The first test runs a search, loads the remaining
 * pages into dataList and steps back a page. The second test covers a search value that matches
 * nothing and a server that has stopped. Each test gets its own freshly filled server, and
 * tearDown stops it.
 */
package andr.data;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.StubServers.AppServer;

// 任务7：对应用服务器的查询、加载更多与分页
public class adPageQueryBeanServerTest {
	private static final String URL = "/androidserver/rwgl_points.jsp";
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		// The base URL is built from the port the server reports, so both the storing bean and the
		// query beans reach this server.
		adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
		// 任务7有25行，任务8有3行
		for (int i = 1; i <= 28; i++) {
			adStoredProcBean p = new adStoredProcBean();
			p.setParamsPostUrl(URL);
			p.addParam("rwgl_nid", i <= 25 ? "7" : "8");
			p.addParam("seq", String.valueOf(i));
			// Every store must succeed, or the row counts and page counts asserted below would be
			// off.
			assertTrue(p.sendParamsByPost());
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static adPageQueryBean query(String nid) {
		adPageQueryBean q = new adPageQueryBean();
		q.setDataPostUrl(URL);
		q.addSearchField("rwgl_nid", "任务", "s", nid);
		return q;
	}

	@Test
	public void searchThenLoadMoreThroughAllPages() {
		adPageQueryBean q = query("7");
		assertTrue(q.getDataByPost());
		// 25 matching rows at 10 per page give 3 pages (10 + 10 + 5), and the first fetch holds
		// only page 0.
		assertEquals(25, q.totalSize);
		assertEquals(3, q.pageCount);
		assertEquals(10, q.dataList.size());
		// The first field is pk, and seq comes back as the third shown field.
		assertEquals("pk", q.fieldList.get(0).fieldName);
		assertEquals("seq", q.getShowFieldStrs()[2]);
		assertEquals("1", q.dataList.get(0).get("seq"));
		assertTrue(q.hasNextPage());
		assertFalse(q.hasPrePage());

		// getDataMoreByPost returns 1 when it appends the next page: dataList grows 10 → 20 → 25.
		assertEquals(1, q.getDataMoreByPost());
		assertEquals(20, q.dataList.size());
		assertEquals("11", q.getOnePageData().get(0).get("seq"));
		assertEquals(1, q.getDataMoreByPost());
		assertEquals(25, q.dataList.size());
		assertEquals("25", q.dataList.get(24).get("seq"));
		assertFalse(q.hasNextPage());
		assertFalse(q.hasNextPageWaitTotal());
		assertTrue(q.hasPrePage());
		// prePage steps from the last page back to the middle one (seq 11–20), so that page's
		// tenth row is seq 20.
		assertTrue(q.prePage());
		assertEquals("20", q.getOnePageData().get(9).get("seq"));

		// The nid 8 search sees only rows 26–28, one short page with no next page.
		adPageQueryBean other = query("8");
		assertTrue(other.getDataByPost());
		assertEquals(3, other.dataList.size());
		assertEquals("26", other.dataList.get(0).get("seq"));
		assertFalse(other.hasNextPage());
	}

	@Test
	public void quotedValueFindsNothingAndDeadServerFails() {
		adPageQueryBean q = query("7");
		assertTrue(q.getDataByPost());
		// 搜索值带引号：按JSON转义后照原值查询，没有这一行
		q.addSearchField("seq", "序号", "s", "1\"");
		assertTrue(q.getDataByPost());
		// Code "0" with an empty list is a successful search that found no rows, not a failure.
		assertEquals("0", q.code);
		assertEquals(0, q.dataList.size());
		server.stop();
		assertFalse(query("7").getDataByPost());
		// 加载更多失败：页码退回，下次仍取这一页
		assertEquals(-1, q.getDataMoreByPost());
		assertEquals(0, q.currPageIndex);
	}
}
