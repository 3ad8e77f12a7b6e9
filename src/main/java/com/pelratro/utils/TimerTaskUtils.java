/*
 * A TimerTask whose run does nothing, so scheduling it performs no work.
 */
package com.pelratro.utils;

import java.util.TimerTask;

public class TimerTaskUtils extends TimerTask {
	@Override
	public void run() {
	}
}
