/*
 * Checks the place search screen that the page opens for a location. The main page starts it for a
 * result, typed text produces suggestions in an auto-complete box, and picking one finishes the
 * screen with the chosen LocationBean. That result is then fed back to the main page, which hands
 * latitude, longitude and address to the page's toAppPOIBack callback as JSON.
 */
package com.pelratro.pazzmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.pelratro.pazz.MapBridge;
import com.pelratro.tchhybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    @Test
    public void pickedTipIsHandedBackToThePage() throws Exception {
        MapBridge app = new MapBridge();
        app.call("jumpActivityPOILocation");
        ShadowActivity.IntentForResult next = shadowOf(app.main).getNextStartedActivityForResult();
        // 200 is the request code the main page uses for this screen, and it must match when the
        // result comes back.
        assertEquals(200, next.requestCode);
        SearchLocationActivity s = Robolectric.buildActivity(SearchLocationActivity.class, next.intent).setup().get();
        AutoCompleteTextView box = (AutoCompleteTextView) s.findViewById(R.id.et_search);

        box.setText("机场");
        // Idling the main looper runs the work the text change posted, so the popup state can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isPopupShowing());

        box.setText("公园");
        shadowOf(Looper.getMainLooper()).idle();
        // "公园" gives two suggestions, and index 1 is the one picked; its title is "江滨公园".
        assertEquals(2, box.getAdapter().getCount());
        box.setListSelection(1);
        box.performCompletion();
        assertTrue(s.isFinishing());
        Intent data = shadowOf(s).getResultIntent();
        assertEquals("江滨公园", ((LocationBean) data.getSerializableExtra("locationinfo")).getTitle());

        // The same intent and request code are returned so that the main page matches the result
        // to its request.
        shadowOf(app.main).receiveResult(next.intent, Activity.RESULT_OK, data);
        assertEquals("javascript:toAppPOIBack('{\"addmessage\":[{\"lat\":24.5035,\"long\":117.6499,"
                + "\"addr\":\"福建省漳州市芗城区北京路\"}]}')", app.url());
    }
}
