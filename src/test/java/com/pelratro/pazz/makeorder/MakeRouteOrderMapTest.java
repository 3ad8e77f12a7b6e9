/*
 * Drives MakeRouteOrderMap, the map screen that builds route orders, either opened from
 * MainActivity's "tchhybird" bridge or built directly with a model extra. Map taps go through
 * onMapClick and marker picks through onMarkerClick, and the cancel button undoes the picked
 * marker. Submitting hands the order JSON back to MainActivity, which loads a toAppOrderBack
 * javascript URL. The tests cover xlrw (start, end and waypoints), wlrw task points, a failed
 * route search with its refresh dialog, and location fixes that draw and move a circle and marker.
 */
package com.pelratro.pazz.makeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelratro.pazz.MapBridge.markers;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.pelratro.pazz.MapBridge;
import com.pelratro.tchhybrid.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeRouteOrderMapTest {
    /**
     * The address expected for the first tap's place, checked against the start point in the
     * submitted order.
     */
    static final String GOV = "福建省漳州市芗城区胜利西路漳州市人民政府附近";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets work posted to the main looper finish before the test asserts.
     */
    private static void tap(MakeRouteOrderMap a, double lat, double lng) {
        a.onMapClick(new LatLng(lat, lng));
        idle();
    }

    private Intent request;

    /**
     * Checks the request code of the started-for-result intent, and keeps that intent so submit
     * can hand the result back against the same request.
     */
    private MakeRouteOrderMap open(MapBridge app, String call, int requestCode) throws Exception {
        app.call(call);
        ShadowActivity.IntentForResult next = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        request = next.intent;
        return Robolectric.buildActivity(MakeRouteOrderMap.class, next.intent).setup().get();
    }

    /** Submits and hands the result back to MainActivity; returns the order JSON. */
    private JSONObject submit(MapBridge app, MakeRouteOrderMap a) throws Exception {
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(a.isFinishing());
        Intent data = shadowOf(a).getResultIntent();
        String orderinfo = data.getStringExtra("orderinfo");
        // Delivering the result to MainActivity makes it load a javascript URL that embeds the
        // order JSON unchanged.
        shadowOf(app.main).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals("javascript:toAppOrderBack('" + orderinfo + "')", app.url());
        return new JSONObject(orderinfo);
    }

    @Test
    public void xlrwSetsStartEndWaypointsAndReturnsEveryPoint() throws Exception {
        MapBridge app = new MapBridge();
        // The XL bridge call starts the map with request code 77, and the WL call in the next test
        // uses 78.
        MakeRouteOrderMap a = open(app, "jumpActivityForCreatXLMapOrder", 77);
        tap(a, 24.5129, 117.6474);
        // the first tap's start marker is the start
        a.onMarkerClick(markers(a, "起点").get(0));
        a.findViewById(R.id.btn_cancel).performClick();
        assertEquals("起点不能撤销！", ShadowToast.getTextOfLatestToast());
        // The second tap becomes the end point, which brings in the route overlay.
        tap(a, 24.5121, 117.6539);
        // the route overlay's start/end markers come on top of the screen's own two
        assertEquals(2, markers(a, "起点").size());
        assertEquals(2, markers(a, "终点").size());
        // With start and end set, a further tap becomes a waypoint whose snippet is its
        // coordinates, 24.5150 printed as 24.515, followed by 附近.
        tap(a, 24.5150, 117.6500);
        List<Marker> through = markers(a, "途经点");
        assertEquals(1, through.size());
        assertTrue(through.get(0).getSnippet().startsWith("24.515,117.65附近"));

        // picked waypoint + cancel removes it; start refuses
        a.onMarkerClick(through.get(0));
        a.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertTrue(markers(a, "途经点").isEmpty());
        a.onMarkerClick(markers(a, "起点").get(0));
        a.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals("起点不能撤销！", ShadowToast.getTextOfLatestToast());
        // After the start refuses, nothing stays picked, so a further cancel reports that no
        // object is selected.
        a.findViewById(R.id.btn_cancel).performClick();
        assertEquals("未选中对象", ShadowToast.getTextOfLatestToast());

        // a tip from the search box adds a point
        AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.et_search);
        box.setText("古城");
        idle();
        assertTrue(box.isPopupShowing());
        box.setListSelection(0);
        // Choosing the first tip adds a waypoint at the tip's place; the loop below finds it at
        // latitude 24.5096.
        box.performCompletion();
        idle();
        tap(a, 24.5110, 117.6450);
        // a dragged waypoint takes the address of its new place
        for (Marker m : markers(a, "途经点")) {
            if (m.getPosition().latitude == 24.5096) {
                m.setPosition(new LatLng(24.5176, 117.6561));
                // onMarkerDragEnd makes the dragged waypoint take the address of its new place.
                a.onMarkerDragEnd(m);
            }
        }
        idle();

        JSONObject order = submit(app, a);
        assertEquals(GOV, order.getJSONArray("qPoint").getJSONObject(0).getString("address"));
        assertEquals("24.5129", order.getJSONArray("qPoint").getJSONObject(0).getString("latitude"));
        assertEquals("117.6539", order.getJSONArray("zPoint").getJSONObject(0).getString("longitude"));
        JSONArray t = order.getJSONArray("tPoint");
        // The two waypoints are the 24.511 tap, whose address falls back to its coordinates, and
        // the dragged tip point; their order is not fixed, so the check uses contains.
        assertEquals(2, t.length());
        List<String> lats = new ArrayList<String>();
        for (int i = 0; i < t.length(); i++) {
            lats.add(t.getJSONObject(i).getString("latitude") + " " + t.getJSONObject(i).getString("address"));
        }
        assertTrue(lats.toString(), lats.contains("24.511 24.511,117.645附近") && lats.contains("24.5176 福建省漳州市芗城区胜利东路漳州市医院附近"));
    }

    @Test
    public void wlrwTapsAddTaskPointsAndSubmitReturnsThemAll() throws Exception {
        MapBridge app = new MapBridge();
        MakeRouteOrderMap a = open(app, "jumpActivityForCreatWLMapOrder", 78);
        tap(a, 24.5129, 117.6474);
        tap(a, 24.5150, 117.6500);
        tap(a, 24.5110, 117.6450);
        // a picked task point is undone
        for (Marker m : markers(a, "任务地点")) {
            if (m.getPosition().latitude == 24.5110) {
                // Picking the 24.5110 task point and cancelling removes only that point, leaving
                // 2.
                a.onMarkerClick(m);
            }
        }
        a.findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, markers(a, "任务地点").size());
        JSONArray points = submit(app, a).getJSONArray("wlorderinfo");
        assertEquals(2, points.length());
        String all = points.toString();
        // A known place gets its name without 附近, while an unknown place falls back to "lat,lng",
        // unlike the xlrw waypoints.
        assertTrue(all, all.contains("{\"address\":\"福建省漳州市芗城区胜利西路漳州市人民政府\",\"latitude\":\"24.5129\",\"longitude\":\"117.6474\"}"));
        assertTrue(all, all.contains("{\"address\":\"24.515,117.65\",\"latitude\":\"24.515\",\"longitude\":\"117.65\"}"));
    }

    @Test
    public void failedRouteSearchShowsRefreshDialogWhoseButtonSearchesAgain() throws Exception {
        // Built directly with the xlrw model, with no MainActivity behind it.
        MakeRouteOrderMap a = Robolectric.buildActivity(MakeRouteOrderMap.class,
                new Intent().putExtra("model", "xlrw")).setup().get();
        tap(a, 24.5129, 117.6474);
        tap(a, 24.5121, 117.6539);
        // A null result with a nonzero code clears the route's start markers and shows the refresh
        // dialog; its confirm button searches again and restores both start markers.
        a.onDriveRouteSearched(null, 1804);
        assertTrue(markers(a, "起点").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, markers(a, "起点").size());
    }

    @Test
    public void firstFixAddsCircleAndMarkerLaterFixesMoveThem() throws Exception {
        MakeRouteOrderMap a = Robolectric.buildActivity(MakeRouteOrderMap.class,
                new Intent().putExtra("model", "xlrw")).setup().get();
        // activate must run before fixes arrive; the first fix then creates the circle, with the
        // accuracy as its radius, and one untitled marker.
        a.activate(location -> { });
        a.onLocationChanged(fix(24.5200, 117.6600, 30));
        // mCircle is private, so it is read through reflection.
        Field f = MakeRouteOrderMap.class.getDeclaredField("mCircle");
        f.setAccessible(true);
        Circle circle = (Circle) f.get(a);
        assertEquals(new LatLng(24.5200, 117.6600), circle.getCenter());
        assertEquals(30, circle.getRadius(), 0.01);
        assertEquals(new LatLng(24.5200, 117.6600), markers(a, null).get(0).getPosition());
        // the untitled location marker can be picked
        a.onMarkerClick(markers(a, null).get(0));

        a.onLocationChanged(fix(24.5210, 117.6610, 12));
        // A later fix moves the same Circle and marker rather than adding new ones: still one
        // untitled marker, now with radius 12.
        assertEquals(circle, f.get(a));
        assertEquals(new LatLng(24.5210, 117.6610), circle.getCenter());
        assertEquals(12, circle.getRadius(), 0.01);
        assertEquals(1, markers(a, null).size());
        assertEquals(new LatLng(24.5210, 117.6610), markers(a, null).get(0).getPosition());

        // undo with the location marker picked and no end: the route search refuses
        a.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static AMapLocation fix(double lat, double lng, float accuracy) {
        // Each fix is a gps-provider AMapLocation carrying only the coordinates and accuracy.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        return fix;
    }
}
