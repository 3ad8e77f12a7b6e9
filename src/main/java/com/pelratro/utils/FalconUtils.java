/*
 * Static state shared by the helpers; the ids stay 0 until the init methods set them.
 */
package com.pelratro.utils;

public class FalconUtils {
	public static String Key = "YOUR_FALCON_KEY";
	public static int tid = 0;
	public static int sid = 0;
	public static int trid = 0;
	public static int page = 1;
	public static String model = "";
	public static String applxzt = "applxzt";
}
