package com.pelratro.utils;

/**
 * 上传图片后服务器返回的文件名
 */
public class Byb_UploadImagRunnable {
	public static String imgname = "";
}
