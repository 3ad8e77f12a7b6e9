/*
 * Exercises the patrol task route end to end against a local stub app server. Four route rows are
 * posted, three for T1 and one for T2, and then the task map is opened through the page bridge and
 * its start, waypoint and end markers are checked. Two location fixes are fed to the map screen
 * and read back from the database, and the history screen for T1 must draw them. The global server
 * address is pointed at the stub and restored in the last finally block, so later tests see the
 * original value.
 */
package com.pelratro.pazz.route;

import static com.pelratro.pazz.MapBridge.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.pelratro.pazz.MapBridge;
import com.pelratro.pazz.bean.LocationInfoBean;
import com.pelratro.pazz.db.DatabaseUtil;
import com.pelratro.pazzmap.LocationHistoryRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import andr.data.adHttpBean;
import stubserver.StubServers.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DriveRouteActivityForRWTest {

    /**
     * Builds a GPS fix stamped with the current time; only latitude and longitude matter to the
     * assertions.
     */
    private static AMapLocation fix(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void taskMapDrawsServerRouteStoresPatrolFixesAndShowsThemAsHistory() throws Exception {
        // The original server address is kept here and put back at the very end, after the
        // dead-server check.
        String server0 = adHttpBean.gl_Server;
        // Port 0 lets the system choose a free port, which is read back with getPort.
        AppServer server = AppServer.start(0);
        try {
            adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
            // The T2 row sits between T1 rows and never shows up on T1's map; the T1 rows keep
            // their posting order, so a is the start, b the only waypoint and c the end.
            new adHttpBean().post("/pazz/rwgl_xlsd", "jsondata={\"bus\":[{\"act\":\"add\",\"des\":\"add\"}],"
                    + "\"fields\":[{\"n\":\"rwgl_nid\"},{\"n\":\"address\"},{\"n\":\"latitude\"},{\"n\":\"longitude\"}],\"datas\":["
                    + "{\"rwgl_nid\":\"T1\",\"address\":\"a\",\"latitude\":\"24.5129\",\"longitude\":\"117.6474\"},"
                    + "{\"rwgl_nid\":\"T2\",\"address\":\"x\",\"latitude\":\"24.5000\",\"longitude\":\"117.6000\"},"
                    + "{\"rwgl_nid\":\"T1\",\"address\":\"b\",\"latitude\":\"24.5150\",\"longitude\":\"117.6500\"},"
                    + "{\"rwgl_nid\":\"T1\",\"address\":\"c\",\"latitude\":\"24.5121\",\"longitude\":\"117.6539\"}]}");
            MapBridge app = new MapBridge();
            app.call("toQfrwMap", "T1");
            // Opening the task map finishes the main page, and the started intent carries model
            // "ksxl".
            assertTrue(app.main.isFinishing());
            Intent next = shadowOf(app.main).getNextStartedActivity();
            assertEquals("ksxl", next.getStringExtra("model"));
            Activity d = Robolectric.buildActivity(DriveRouteActivityForRW.class, next).setup().get();
            // The route arrives asynchronously, so the test waits until a start marker exists
            // before reading any marker.
            MapBridge.idleUntil(() -> !markers(d, "起点").isEmpty());
            assertEquals(new LatLng(24.5129, 117.6474), markers(d, "起点").get(0).getPosition());
            assertEquals(new LatLng(24.5150, 117.6500), markers(d, "途经点").get(0).getPosition());
            assertEquals(1, markers(d, "途经点").size());
            assertEquals(new LatLng(24.5121, 117.6539), markers(d, "终点").get(0).getPosition());

            ((DriveRouteActivityForRW) d).onLocationChanged(fix(24.5200, 117.6600));
            ((DriveRouteActivityForRW) d).onLocationChanged(fix(24.5210, 117.6610));
            // Both fixes were stored with state "0". The second one, at 24.5210, is read back as
            // the text "24.521" and tagged with the task number T1.
            List<LocationInfoBean> stored = new DatabaseUtil(d).queryByState("0");
            assertEquals(2, stored.size());
            assertEquals("T1", stored.get(1).getSdono());
            assertEquals("24.521", stored.get(1).getLatitude());

            // History for T1 draws the first stored fix as the start and the last as the end.
            app.call("toHistoryRouteQFRW", "T1");
            Activity h = Robolectric.buildActivity(LocationHistoryRoute.class,
                    shadowOf(app.main).getNextStartedActivity()).setup().get();
            assertEquals(new LatLng(24.5200, 117.6600), markers(h, "起点").get(0).getPosition());
            assertEquals(new LatLng(24.5210, 117.6610), markers(h, "终点").get(0).getPosition());
        } finally {
            server.stop();
        }
        // gl_Server still points at the stopped stub here, so the route request fails and the
        // screen must show its failure toast.
        try {
            // the server is gone: the screen says so
            Robolectric.buildActivity(DriveRouteActivityForRW.class, new Intent().putExtra("rwgl_nid", "T1")).setup();
            MapBridge.idleUntil(() -> "获取任务路线失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            adHttpBean.gl_Server = server0;
        }
    }
}
