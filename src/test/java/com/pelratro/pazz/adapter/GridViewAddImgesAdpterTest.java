/*
 * Tests GridViewAddImgesAdpter with lists of maps whose "path" points at empty files in the
 * activity's files folder. The checks cover the cell count (images plus one add cell until the
 * maximum is reached) and what each cell shows. They also cover getOllpaths and a tap that opens
 * ClImageActivity on the cell's file. Delete must remove both the file and the entry in the
 * caller's own list.
 */
package com.pelratro.pazz.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelratro.tchhybrid.R;
import com.pelratro.utils.ClImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GridViewAddImgesAdpterTest {

	/**
	 * Builds n entries, each mapping "path" to a newly created empty file p0.jpg … p{n-1}.jpg, so
	 * repeated calls reuse the same names in the same folder.
	 */
	private static List<Map<String, Object>> paths(File dir, int n) throws Exception {
		List<Map<String, Object>> datas = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "p" + i + ".jpg");
			f.createNewFile();
			Map<String, Object> m = new HashMap<>();
			m.put("path", f.getAbsolutePath());
			datas.add(m);
		}
		return datas;
	}

	@Test
	public void cellsDeleteTapAndPaths() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = activity.getFilesDir();
		List<Map<String, Object>> datas = paths(dir, 2);
		GridViewAddImgesAdpter adapter = new GridViewAddImgesAdpter(datas, activity);
		FrameLayout parent = new FrameLayout(activity);

		// two images and the add cell
		assertEquals(3, adapter.getCount());
		// An image cell shows its picture and the delete button and hides the add icon; the add
		// cell at index 2 does the reverse.
		View image = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, image.findViewById(R.id.iv_image).getVisibility());
		assertEquals(View.GONE, image.findViewById(R.id.iv_image_add).getVisibility());
		assertEquals(View.VISIBLE, image.findViewById(R.id.bt_del).getVisibility());
		View add = adapter.getView(2, null, parent);
		assertEquals(View.VISIBLE, add.findViewById(R.id.iv_image_add).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.iv_image).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.bt_del).getVisibility());
		// Every path is followed by a comma, the last one included.
		assertEquals(dir + "/p0.jpg," + dir + "/p1.jpg,", adapter.getOllpaths());

		// a tap opens the full-screen viewer on the cell's file
		image.findViewById(R.id.iv_image).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(dir + "/p0.jpg", viewer.getStringExtra("imagepath"));
		// the viewer shows the local picture
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p0.jpg"));
		ImageView shown = (ImageView) Robolectric.buildActivity(ClImageActivity.class, viewer).setup().get().findViewById(R.id.cl_image);
		// The drawable can appear only after later main-looper work, so the loop keeps idling
		// until it is set or 15 s have passed.
		for (long end = System.currentTimeMillis() + 15000; shown.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(shown.getDrawable());
		// Cross-multiplying checks the 8:6 aspect ratio whatever scale the viewer loads at: width
		// × 6 must equal height × 8.
		assertEquals(shown.getDrawable().getIntrinsicWidth() * 6, shown.getDrawable().getIntrinsicHeight() * 8);

		// delete removes the file and the caller's entry
		image.findViewById(R.id.bt_del).performClick();
		assertFalse(new File(dir, "p0.jpg").exists());
		assertTrue(new File(dir, "p1.jpg").exists());
		// The adapter removes the entry from the very list the test passed in, so the caller's
		// datas shrinks too.
		assertEquals(1, datas.size());
		assertEquals(2, adapter.getCount());
		assertEquals(dir + "/p1.jpg,", adapter.getOllpaths());
	}

	@Test
	public void addCellStopsAtMaxImages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GridViewAddImgesAdpter adapter = new GridViewAddImgesAdpter(paths(activity.getFilesDir(), 4), activity);
		// The default maximum is 6: 4 images give 5 cells, 6 images give 6 with no add cell, and
		// raising the maximum to 9 brings the add cell back (7).
		assertEquals(6, adapter.getMaxImages());
		assertEquals(5, adapter.getCount());
		adapter.notifyDataSetChanged(paths(activity.getFilesDir(), 6));
		assertEquals(6, adapter.getCount());
		adapter.setMaxImages(9);
		assertEquals(7, adapter.getCount());
		adapter.notifyDataSetChanged(paths(activity.getFilesDir(), 5));
		adapter.setMaxImages(6);
		// 5 images at a maximum of 6 give 6 cells, with the add cell last at index 5; an empty
		// list leaves only the add cell and an empty path string.
		assertEquals(6, adapter.getCount());
		View last = adapter.getView(5, null, new FrameLayout(activity));
		assertEquals(View.VISIBLE, last.findViewById(R.id.iv_image_add).getVisibility());
		adapter.notifyDataSetChanged(new ArrayList<Map<String, Object>>());
		assertEquals(1, adapter.getCount());
		assertEquals("", adapter.getOllpaths());
	}
}
