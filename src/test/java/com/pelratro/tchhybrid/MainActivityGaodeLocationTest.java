/*
 * Checks that a fix received by the launcher screen reaches the page when the page asks for the
 * Gaode location. The fix is kept in static PazzMainActivity fields, so it outlives the activity
 * and is reset in finally.
 */
package com.pelratro.tchhybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.location.AMapLocation;
import com.pelratro.pazz.MapBridge;
import com.pelratro.pazz.PazzMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGaodeLocationTest {

    @Test
    public void pageGetsTheLauncherLocationFix() throws Exception {
        try {
            PazzMainActivity start = Robolectric.buildActivity(PazzMainActivity.class).setup().get();
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(24.5129);
            fix.setLongitude(117.6474);
            fix.setAddress("漳州市人民政府");
            start.onLocationChanged(fix);
            // The bridge wraps the main activity that the launcher started, after the fix was
            // delivered.
            MapBridge app = new MapBridge(shadowOf(start).getNextStartedActivity());
            app.call("jumpActivityGetGAODELocationMsg");
            assertEquals("javascript:toAppGetGAODELocationMsgBack('{\"addmessage\":[{\"lat\":24.5129,"
                    + "\"long\":117.6474,\"addr\":\"漳州市人民政府\"}]}')", app.url());
        } finally {
            // The static location survives across tests, so it is cleared to zero and an empty
            // address.
            PazzMainActivity.lat = 0;
            PazzMainActivity.lng = 0;
            PazzMainActivity.address = "";
        }
    }
}
