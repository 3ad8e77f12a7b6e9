/*
 * Uploads one image when run on a worker thread, with "userid" as the extra form field.
 */
package com.pelratro.utils;

import android.os.Handler;

/**
 * 上传图片：文件以 multipart 提交到应用服务器，服务器返回保存后的文件名（imgname_new）。
 * 成功发送 228，失败发送 3（imgname_new 为 ""）。
 */
public class Byb_UploadImagRunnable_plus implements Runnable {
	public static String imgname_new = "";

	private Handler handler;
	private String path;
	private String name;
	private String userid;

	public Byb_UploadImagRunnable_plus(Handler handler, String path, String name, String userid) {
		this.handler = handler;
		this.path = path;
		this.name = name;
		this.userid = userid;
	}

	@Override
	public void run() {
		// Kept in this class's own static field, apart from Byb_UploadImagRunnable_new's, and
		// overwritten by the next run.
		imgname_new = Byb_UploadImagRunnable.upload(path, name, "userid", userid);
		// An empty name sends 3, and any other name sends 228, so one handler can tell this upload
		// apart from the 222 one.
		handler.sendEmptyMessage(imgname_new.equals("") ? 3 : 228);
	}
}
