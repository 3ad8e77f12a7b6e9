/*
 * Runs the track helpers end to end against a local TrackServer, with HttpConnection.base pointed
 * at it. The helpers read and fill the static ids sid, tid and trid in FalconUtils, which setUp
 * zeroes. The call order therefore matters: service, then terminal, column and trace, then point
 * uploads, search and deletes, each reusing the ids stored by the step before. The second test
 * checks the failure values 0, false and null, first with an empty key and then with a stopped
 * server.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelratro.pazz.bean.LocationInfoBean;
import com.pelratro.pazz.db.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers.TrackServer;

// 任务12：猎鹰服务、终端、轨迹字段、轨迹、点上传、轨迹查询与删除
@RunWith(RobolectricTestRunner.class)
public class FalconTrackTest {
	private TrackServer server;
	/**
	 * Saved so that tearDown can restore the static key, which the second test blanks.
	 */
	private final String key = FalconUtils.Key;

	@Before
	public void setUp() throws Exception {
		server = TrackServer.start(0);
		// Port 0 lets the server pick a free port; base is static, so every later helper call goes
		// to this server.
		HttpConnection.base = "http://127.0.0.1:" + server.getPort() + "/v1/track/";
		// Zeroed so that ids left by an earlier test cannot leak into this one.
		FalconUtils.sid = FalconUtils.tid = FalconUtils.trid = 0;
	}

	@After
	public void tearDown() {
		server.stop();
		FalconUtils.Key = key;
	}

	private static LocationInfoBean row(String lng, String lat, String djsj, String applxzt) {
		LocationInfoBean b = new LocationInfoBean();
		b.setSdono("7");
		b.setLongitude(lng);
		b.setLatitude(lat);
		b.setDjsj(djsj);
		b.setApplxzt(applxzt);
		b.setHeight("12.5");
		b.setState("0");
		return b;
	}

	/**
	 * Builds a raw map from the stored ids at call time, so it reflects whatever the init calls
	 * have set.
	 */
	private static HashMap ids(boolean withTid) {
		HashMap p = new HashMap();
		p.put("key", FalconUtils.Key);
		p.put("sid", FalconUtils.sid);
		if (withTid) {
			p.put("tid", FalconUtils.tid);
		}
		return p;
	}

	@Test
	public void serviceToTraceSearchAndDeletes() {
		int sid = FalconServiceUtils.initService("u1");
		assertTrue(sid > 0);
		// A second call with the same name returns the same id and service/list still holds one
		// result, so init reuses the service rather than creating another.
		assertEquals(sid, FalconServiceUtils.initService("u1"));
		assertEquals(1, HttpConnection.getString("service/list", ids(false)).getAsJsonObject("data")
				.getAsJsonArray("results").size());
		int tid = FalconTerminalUtils.initTerminal("u1");
		assertTrue(tid > 0 && tid != sid);
		assertEquals(tid, FalconTerminalUtils.initTerminal("u1"));
		assertTrue(FalconTraceColumnUtils.initColumn());
		assertTrue(FalconTraceColumnUtils.initColumn());
		// initTrace returns the terminal id, while the new trace id is stored in FalconUtils.trid.
		assertEquals(tid, FalconTraceUtils.initTrace());
		int trid = FalconUtils.trid;
		assertTrue(trid > 0 && trid != tid);

		// A single point is uploaded as a "lng,lat" string with a time in milliseconds.
		assertTrue(FalconTraceUtils.pointUpload("117.647,24.513", 1700000000000L));
		DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
		db.Insert(row("117.648", "24.514", "2023-11-15 06:13:21", "1"));
		db.Insert(row("117.649", "24.515", "2023-11-15 06:14:00", "0"));
		// The two rows written to the local database just above are uploaded together.
		assertTrue(FalconTraceUtils.pointsUpload(db.queryAll()));
		// 时间解析不了的点不带 locatetime，服务拒收整批
		List<LocationInfoBean> bad = new ArrayList<LocationInfoBean>();
		bad.add(row("117.65", "24.52", "yesterday", "1"));
		assertFalse(FalconTraceUtils.pointsUpload(bad));

		JsonObject track = FalconTraceUtils.trsearch(1);
		assertEquals(trid, track.get("trid").getAsInt());
		JsonArray points = track.getAsJsonArray("points");
		assertEquals(3, points.size());
		List<String> where = new ArrayList<String>();
		for (int i = 0; i < points.size(); i++) {
			JsonObject p = points.get(i).getAsJsonObject();
			where.add(p.get("location").getAsString() + "/" + p.getAsJsonObject("props").get(FalconUtils.applxzt));
		}
		// The single-point upload carries no applxzt prop, which reads as JSON null; the database
		// rows carry theirs as the strings "1" and "0".
		assertTrue(where.toString(), where.contains("117.647,24.513/null"));
		assertTrue(where.toString(), where.contains("117.648,24.514/\"1\""));
		assertTrue(where.toString(), where.contains("117.649,24.515/\"0\""));

		// Each delete succeeds once and reports false on a repeat. After the service is deleted, a
		// new initService yields a different id.
		assertTrue(FalconTraceUtils.deleteTrace());
		assertNull(FalconTraceUtils.trsearch(1));
		assertFalse(FalconTraceUtils.deleteTrace());
		assertTrue(FalconTerminalUtils.deleteTerminal(ids(true)));
		assertFalse(FalconTerminalUtils.deleteTerminal(ids(true)));
		assertTrue(FalconServiceUtils.deleteService(ids(false)));
		assertFalse(FalconServiceUtils.deleteService(ids(false)));
		assertTrue(FalconServiceUtils.initService("u1") != sid);
	}

	@Test
	public void noKeyOrDeadServiceGivesZeroFalseNull() {
		// An empty key alone makes initService return 0, while the server is still running.
		FalconUtils.Key = "";
		assertEquals(0, FalconServiceUtils.initService("u1"));
		FalconUtils.Key = key;
		server.stop();
		// With the server stopped, each helper returns its failure value without throwing.
		assertEquals(0, FalconServiceUtils.initService("u1"));
		assertEquals(0, FalconTerminalUtils.initTerminal("u1"));
		assertFalse(FalconTraceColumnUtils.initColumn());
		assertEquals(0, FalconTraceUtils.initTrace());
		assertFalse(FalconTraceUtils.pointUpload("117.647,24.513", 1700000000000L));
		assertNull(FalconTraceUtils.trsearch(1));
	}
}
