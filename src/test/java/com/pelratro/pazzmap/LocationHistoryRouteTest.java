/*
 * Checks the history track screen, which reads stored location rows and marks the first and last
 * fix for one number. Rows are inserted straight into the patrol store, and then the screen is
 * opened through two bridge calls. The patrol call draws the track under its title, while the task
 * call reads a store that holds none of these rows, shows a toast and places no markers.
 */
package com.pelratro.pazzmap;

import static com.pelratro.pazz.MapBridge.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.pelratro.pazz.MapBridge;
import com.pelratro.pazz.bean.LocationInfoBean;
import com.pelratro.pazz.db.DatabaseUtilXL;
import com.pelratro.tchhybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryRouteTest {

    /**
     * Inserts one row with state "0". Coordinates are kept as text produced by String.valueOf.
     */
    private static void store(DatabaseUtilXL db, String sdono, double lat, double lng) {
        LocationInfoBean b = new LocationInfoBean();
        b.setSdono(sdono);
        b.setLatitude(String.valueOf(lat));
        b.setLongitude(String.valueOf(lng));
        b.setState("0");
        db.Insert(b);
    }

    /**
     * Runs the bridge call, then builds and sets up the history activity from the intent the main
     * page started.
     */
    private static Activity open(MapBridge app, String call, String sdono) throws Exception {
        app.call(call, sdono);
        return Robolectric.buildActivity(LocationHistoryRoute.class,
                shadowOf(app.main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void patrolHistoryDrawsTheStoredTrackOrSaysThereIsNone() throws Exception {
        MapBridge app = new MapBridge();
        DatabaseUtilXL db = new DatabaseUtilXL(app.main);
        // The X2 row between X1 rows is skipped for X1. The track starts at 24.5130 and ends at
        // 24.5150, and the middle X1 row at 24.5135 gets no start or end marker.
        store(db, "X1", 24.5130, 117.6470);
        store(db, "X2", 24.5140, 117.6480);
        store(db, "X1", 24.5135, 117.6490);
        store(db, "X1", 24.5150, 117.6500);

        Activity h = open(app, "toHistoryRouteWYXL", "X1");
        assertEquals("巡逻轨迹", ((TextView) h.findViewById(R.id.title)).getText().toString());
        assertEquals(new LatLng(24.5130, 117.6470), markers(h, "起点").get(0).getPosition());
        assertEquals(new LatLng(24.5150, 117.6500), markers(h, "终点").get(0).getPosition());

        // the task store (qfrw) holds nothing of X1
        h = open(app, "toHistoryRouteQFRW", "X1");
        // Opening with an empty store shows a toast instead of drawing any marker.
        assertEquals("没有轨迹记录", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(h, "起点").isEmpty());
    }
}
