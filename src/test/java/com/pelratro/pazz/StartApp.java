/*
 * Starts the app under Robolectric the way a user would, against a stub server, and prints the
 * visible view tree. It grants location permissions and enables the GPS provider. It then starts
 * PazzMainActivity and builds whichever activity that launch intent names, using the same intent.
 * Next it advances the main looper until PazzMainActivity's static lat is set, feeding one
 * simulated GPS fix once the app has registered a listener. Finally it prints the screen and the
 * fix, and stops the server in finally.
 */
package com.pelratro.pazz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;

import andr.data.adHttpBean;
import stubserver.StubServers.AppServer;

/**
 * Starts the app in its host (Robolectric) the way a user would and prints what the screen shows.
 * Not one of the tests: run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start(0);
		try {
			adHttpBean.gl_Server = "http://127.0.0.1:" + server.getPort();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			ShadowLocationManager slm = shadowOf(lm);
			slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

			Activity start = Robolectric.buildActivity(PazzMainActivity.class).setup().get();
			// The next screen's class is read from the started intent, so it is built whatever
			// class that intent names.
			Intent next = shadowOf(start).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();

			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(24.5130);
			fix.setLongitude(117.6470);
			fix.setAccuracy(5);
			boolean fed = false;
			// The loop runs at most 400 rounds, each 150 ms of looper time plus a 30 ms sleep, and
			// ends early once lat is nonzero.
			for (int i = 0; i < 400 && PazzMainActivity.lat == 0; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
				Thread.sleep(30);
				// The fix is fed once, and only after a GPS listener exists, since
				// simulateLocation delivers only to registered listeners; it is stamped with the
				// current time when it is fed.
				if (!fed && !slm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) {
					fix.setTime(System.currentTimeMillis());
					slm.simulateLocation(fix);
					fed = true;
				}
			}

			System.out.println("=== " + main.getClass().getName());
			print(main.getWindow().getDecorView(), "");
			System.out.println("=== PazzMainActivity fix: lat=" + PazzMainActivity.lat + " lng="
					+ PazzMainActivity.lng + " address=" + PazzMainActivity.address);
		} finally {
			// Stopping in finally frees the server even when building an activity or printing
			// throws.
			server.stop();
		}
	}

	/**
	 * Invisible views are skipped together with their whole subtree, and a view is printed only if
	 * it has an id name or text or a URL; each child level is indented two more spaces.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// An id of 0 or below has no resource entry name, so it prints as blank.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String what = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
				: v instanceof WebView ? " url=" + ((WebView) v).getUrl() : "";
		if (!id.isEmpty() || !what.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + what);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
