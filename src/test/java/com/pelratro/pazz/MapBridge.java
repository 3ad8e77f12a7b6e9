package com.pelratro.pazz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.test_webview_demo.utils.X5WebView;
import com.pelratro.tchhybrid.MainActivity;
import com.pelratro.tchhybrid.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: MainActivity (external storage mounted), its "tchhybird" bridge and main-looper waits. */
public class MapBridge {
	public final MainActivity main;
	private final X5WebView web;

	public MapBridge() {
		this("file:///android_asset/pazz_error.html");
	}

	public MapBridge(String url) {
		this(new Intent().putExtra("url", url).putExtra("title", "平安漳州"));
	}

	public MapBridge(Intent intent) {
		// MainActivity hands results on only with external storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		web = (X5WebView) main.findViewById(R.id.rongweb_webview1);
	}

	/** Calls the bridge method with this name and number of arguments, then idles the main looper. */
	public void call(String name, Object... args) throws Exception {
		Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("tchhybird");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	public String url() {
		return web.getUrl();
	}

	/** The markers on the screen's map (R.id.map) with this title (null: untitled). */
	public static List<Marker> markers(Activity a, String title) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			if (String.valueOf(title).equals(String.valueOf(m.getTitle()))) {
				found.add(m);
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds (background threads post back) or 10 s pass. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}
}
