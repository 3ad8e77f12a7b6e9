/*
 * Application subclass that records activities passed to addActivity_, skipping any already in the
 * list, so each appears once.
 */
package com.pelratro.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {

	// 打开过的 Activity
	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity_(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
