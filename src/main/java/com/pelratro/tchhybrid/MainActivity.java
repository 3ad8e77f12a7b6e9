/*
 * Hosts a web page in an embedded web view and links it to native screens through a bridge object
 * the page calls as "tchhybird". Bridge calls start camera, gallery, scanner, OCR, map, route and
 * identity-check screens. onActivityResult then maps each request code to a javascript: call back
 * into the page. Image uploads run on their own threads, and their outcome comes back through the
 * handler as message codes 2, 3, 222 and 228. Those cases touch the web view from the handler's
 * thread. Load errors are flagged by the web view client and shown as the local error page when
 * the page finishes loading. If there is no network at startup, onCreate returns before it sets up
 * the web view, preferences or buttons.
 */
package com.pelratro.tchhybrid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test_webview_demo.utils.X5WebView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.syrirex.Demo;
import com.syrirex.activity.RectPhoto;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.rensatia.dialog.SVProgressHUD;
import com.rensatia.dialog.TchAlerDialog;
import com.pelratro.pazz.PazzMainActivity;
import com.pelratro.pazz.makeorder.MakeRouteOrderMap;
import com.pelratro.pazz.route.DriveRouteActivityForRW;
import com.pelratro.pazzmap.LocationBean;
import com.pelratro.pazzmap.LocationHistoryRoute;
import com.pelratro.pazzmap.SearchLocationActivity;
import com.pelratro.utils.Base64;
import com.pelratro.utils.Byb_UploadImagRunnable;
import com.pelratro.utils.Byb_UploadImagRunnable_new;
import com.pelratro.utils.Byb_UploadImagRunnable_plus;
import com.pelratro.utils.ClImageActivity;
import com.pelratro.utils.ComUtils;
import com.pelratro.utils.CommonUtils;
import com.pelratro.utils.CrashApplication;
import com.pelratro.utils.CustomDialogOk;
import com.pelratro.utils.FileSizeUtil;
import com.pelratro.utils.FileUtils;
import com.syrirex.GlobalData;
import com.pelratro.utils.LoadDialog;
import com.pelratro.utils.NToast;
import com.pelratro.utils.StatusBarUtils;
import com.pelratro.utils.StringUtil;
import com.pelratro.utils.ToastUtil;
import com.pelratro.wlsfrz.ObtainAttest;
import com.pelratro.wlsfrz.OnCallBack;
import com.pelratro.wlsfrz.ResultBean;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import andr.data.adHttpBean;

public class MainActivity extends Activity {
	
	/**
	 * "config" preferences, with the editor below; the bridge's save call writes the name and
	 * password keys here, and handler message 4 reads them back.
	 */
	private SharedPreferences sp;
    private SharedPreferences.Editor editor;

	/**
	 * Request codes for startActivityForResult. The handler's message code 40 is a separate number
	 * space and is not tied to REQUEST_PHOTO.
	 */
	public static final int REQUEST_PHOTO = 40;
	public static final int REQUEST_LOCALIMAGE = 41;
	private TextView close;
	/**
	 * Replaced in onCreate by the intent's "title" extra; init shows it in the title bar and
	 * compares it to decide whether the select button appears.
	 */
	private String title_s="平安漳州";



	private TextView title;
	private TextView select;

	private boolean downloadOK=false;
	/**
	 * Read from the "userinfo" preferences under "yhid" and handed to each
	 * Byb_UploadImagRunnable_plus upload.
	 */
	private String userid="";
	/**
	 * Start URL taken from the intent. Back handling finishes the screen once the current URL
	 * contains this string.
	 */
	private String weburl="";

	private X5WebView mWebView = null;
	private Context mContext;

	/**
	 * Return value of initengine. jumpActivityOCR treats 100 and any value other than 1 as two
	 * different refusals, and opens the OCR screens only when it is 1.
	 */
	private int bootret = 0;
    /**
     * Static, so one engine instance is shared by every MainActivity created in the process.
     */
    public static Demo engineDemo = new Demo();

	private Byb_UploadImagRunnable_plus uploadRunnable = null;

	/**
	 * Created on the main thread as a field, so handleMessage runs there; bridge methods and
	 * upload threads send message codes here instead of calling the web view directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 40:
					// Builds {"addmessage":[{"lat","long","addr"}]} from the last position held in
					// PazzMainActivity's static fields. Map POI results (request 200) use the same
					// shape.
					JSONObject jsonObject1 = new JSONObject();
					try {
						JSONArray info1 = new JSONArray();
						JSONObject newrows1 = new JSONObject();
						newrows1.put("lat", PazzMainActivity.lat);
						newrows1.put("long", PazzMainActivity.lng);
						newrows1.put("addr", PazzMainActivity.address);
						info1.put(newrows1);
						jsonObject1.put("addmessage", info1);
						String jsonresult1 = jsonObject1.toString();
						System.out.println("=====GDaddjsonresult:"+jsonresult1);
						// The JSON goes inside a single-quoted script string, so the page function
						// receives it as text and must parse it itself.
						mWebView.loadUrl("javascript:toAppGetGAODELocationMsgBack('"
								+ jsonresult1 + "')");
						System.out.println("=====mWebViewurl:"+mWebView.getUrl());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					mWebView.loadUrl("javascript:getpictureurl('"
							+ "111" + "')");
					break;
				case 2:
					// The runnable is posted to this same handler, so it runs after this message
					// finishes; the loading dialog is therefore dismissed before the page is told
					// the result. The character replace removes any U+FEFF byte-order marks from
					// the uploaded name.
					MainActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {
							if (Byb_UploadImagRunnable.imgname.equals("")) {
								ToastUtil
										.ShortToast(MainActivity.this,"上传图片失败，重新上传");
							} else {
								mWebView.loadUrl("javascript:getpic('"
										+ "0" + "','"
										+ Byb_UploadImagRunnable_plus.imgname_new.replace("\ufeff","") + "')");
							}

						}
					});
					LoadDialog.dismiss(mContext);
					break;
				case 3:
					// Failure path: the page's getpic gets "1" with an empty name. Cases 2 and 228
					// send "0" plus the stored name.
					MainActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {

							ToastUtil
									.ShortToast(MainActivity.this,"上传图片失败，稍后再试");
							mWebView.loadUrl("javascript:getpic('"
									+ "1" + "','"
									+ "" + "')");

						}
					});
					LoadDialog.dismiss(mContext);
					break;
				case 4:
					// 保存的账号密码只交给应用服务器自己的网页
					if (mWebView.getUrl() == null || !mWebView.getUrl().startsWith(adHttpBean.gl_Server + "/")) {
						break;
					}
					// Sends {"usermessage":[{"name","password"}]}; a missing key yields an empty
					// string.
					JSONObject jsonObject11 = new JSONObject();
					try {
						JSONArray info11 = new JSONArray();
						JSONObject newrows11 = new JSONObject();
						newrows11.put("name", sp.getString("name", ""));
						newrows11.put("password", sp.getString("password", "") );
						info11.put(newrows11);
						jsonObject11.put("usermessage", info11);
						String jsonresult = jsonObject11.toString();
						System.out.println("=====mWebViewurl:"+mWebView.getUrl());
						mWebView.loadUrl("javascript:toAppGetUserMessageBack('"
								+ jsonresult + "')");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					// Replies to the page with an "addmessage" array that holds one empty object.
					JSONObject jsonObject = new JSONObject();
					try {
						JSONArray info = new JSONArray();
						JSONObject newrows = new JSONObject();
						info.put(newrows);
						jsonObject.put("addmessage", info);
						String jsonresult = jsonObject.toString();
						System.out.println("=====mWebViewurl:"+mWebView.getUrl());
						mWebView.loadUrl("javascript:toAppGetLocationMsgBack('"
								+ jsonresult + "')");
						System.out.println("=====mWebViewurl:"+mWebView.getUrl());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 222:
					// Like case 228, but for the Byb_UploadImagRunnable_new uploader, and it adds
					// num, the index taken from wfwtoAppCamera, as a third argument to wfwgetpic.
					MainActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {
							if (Byb_UploadImagRunnable_new.imgname_new.equals("")) {
								ToastUtil
										.ShortToast(MainActivity.this,"上传图片失败，重新上传");
							} else {
							String imgname = 	Byb_UploadImagRunnable_new.imgname_new.replace("\ufeff","");
								mWebView.loadUrl("javascript:wfwgetpic('"
										+ "0" + "','"
										+  imgname  + "','"
										+ num+ "')");
							}

						}
					});
					LoadDialog.dismiss(mContext);
					break;

				case 228:
					MainActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {
							if (Byb_UploadImagRunnable_plus.imgname_new.equals("")) {
								ToastUtil
										.ShortToast(MainActivity.this,"上传图片失败，重新上传");
							} else {
								String imgname = 	Byb_UploadImagRunnable_plus.imgname_new.replace("\ufeff","");
								mWebView.loadUrl("javascript:getpic('"
										+ "0" + "','"
										+  imgname +"')");
							}
						}
					});
					LoadDialog.dismiss(mContext);
					break;
				case 404:
					// The local error page is loaded first, then a dialog is shown that receives
					// this handler and type 404. The try block keeps a failed dialog from crashing
					// the screen.
					mWebView.loadUrl("file:///android_asset/pazz_error.html");
					try {
						CustomDialogOk builder = new CustomDialogOk(
								MainActivity.this, R.style.mystyle,
								R.layout.customdialogok);
						builder.setTitle("提示");
						builder.setMessage("服务器出小差了，稍后再试试！");
						builder.setHandler(handler);
						builder.setType(404);
						builder.setCanceledOnTouchOutside(false);
						builder.show();
					} catch (Exception e) {
					}
					break;
				case 405:
					finish();
					break;
			}
		}
	};

	/**
	 * Shows the given text as a long toast.
	 */
	public void SetlogTextView(String text) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(MainActivity.this, text, duration);
		toast.show();
	}

	private ImageButton back;

	/**
	 * Order matters here. The network check runs first, and the preferences, intent extras and web
	 * view all come after it. The launching intent must carry extras with "url" and "title".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_zz);
		mContext = this;
		if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
			NToast.shortToast(MainActivity.this, "请检查网络");
			return;
		}
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();

		SharedPreferences spuser = getSharedPreferences("userinfo", MODE_PRIVATE);
		userid = spuser.getString("yhid", "");

		Bundle bundle = this.getIntent().getExtras();
		weburl = (String) bundle.getSerializable("url");
		title_s = (String) bundle.getSerializable("title");
		mWebView = (X5WebView) findViewById(R.id.rongweb_webview1);
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are cleared before the first load, so each opening of this screen starts with no
		// cookies from earlier pages.
		cookieManager.removeAllCookie();

		mWebView.loadUrl(weburl);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebChromeClient(new MyWbChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Page scripts reach the methods of PayJavaScriptInterface under this name.
		mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "tchhybird");
		MyWebViewClient myWv = new MyWebViewClient();
		mWebView.setWebViewClient(myWv);

		// Starts the OCR engine once per screen and enables head-image output; bootret later gates
		// the OCR bridge calls.
		bootret = engineDemo.initengine(this);
		engineDemo.SetParam(GlobalData.T_SET_HEADIMG,1);

		init();

	}

	/**
	 * Wires the title-bar buttons. onCreate calls it only after the web view exists, because the
	 * back button and select button both use mWebView.
	 */
	private void init(){
		back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
					NToast.shortToast(MainActivity.this, "请检查网络");
					finish();
					return;
				}
				try {
					if (mWebView.getUrl().contains(weburl)) {
						finish();
					} else {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							finish();
						}
					}
				} catch (Exception e) {
					finish();
				}

			}});

		title = (TextView) findViewById(R.id.title);
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();

			}});
		title.setText(title_s);
		// Only for that one title does the select button appear; it runs the page's ssbt()
		// function.
		if(title_s.equals("群防任务")){
			select =  (TextView) findViewById(R.id.select);
			select.setVisibility(View.VISIBLE);
			select.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mWebView.loadUrl("javascript:ssbt()");

				}});
		}
	}

	// 系统相册选取
	private void systemPhoto() {
		// Result arrives as REQUEST_LOCALIMAGE and is uploaded through
		// Byb_UploadImagRunnable_plus.
		Intent intent = new Intent(this, LocalImageForSSPActivity.class);
		startActivityForResult(intent, REQUEST_LOCALIMAGE);
	}

	/**
	 * 照相并选择相册
	 */
	private void takePhoto() {

		// The dialog is created with a throwaway inflated layout, then its window content is
		// replaced by selView after show(); only selView's views carry the click listeners. Camera
		// goes to cameraPhoto and gallery to systemPhoto, and both results are uploaded.
		View selView = LayoutInflater.from(this).inflate(
				R.layout.weibo_selector, null);
		final ImageView sina_weibo = (ImageView) selView.findViewById(R.id.sina_weibo);
		TextView tv_sina_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_sina);
		tv_sina_weibo.setText("相机");
		sina_weibo.setBackgroundResource(R.drawable.take_photo);
		ImageView tencent_weibo = (ImageView) selView.findViewById(R.id.tencent_weibo);
		TextView tv_tencent_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_tencent);
		tv_tencent_weibo.setText("图库");
		tencent_weibo.setBackgroundResource(R.drawable.local_image);
		final AlertDialog appdialog = new AlertDialog.Builder(this).create();
		appdialog.setView(getLayoutInflater().inflate(R.layout.weibo_selector,
				null));
		appdialog.show();
		appdialog.getWindow().setContentView(selView);

		sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				cameraPhoto();
			}
		});

		tencent_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				systemPhoto();
			}
		});
	}
	/**
	 * 照相并选择相册  H5
	 */
	private void takePhotoforH5(){

		// Same chooser as takePhoto, but it uses request codes 101 and 102. Those results are not
		// uploaded; onActivityResult sends them to the page as Base64.
		View selView = LayoutInflater.from(this).inflate(
				R.layout.weibo_selector, null);
		final ImageView sina_weibo = (ImageView) selView.findViewById(R.id.sina_weibo);
		TextView tv_sina_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_sina);
		tv_sina_weibo.setText("相机");
		sina_weibo.setBackgroundResource(R.drawable.take_photo);
		ImageView tencent_weibo = (ImageView) selView.findViewById(R.id.tencent_weibo);
		TextView tv_tencent_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_tencent);
		tv_tencent_weibo.setText("图库");
		tencent_weibo.setBackgroundResource(R.drawable.local_image);
		final AlertDialog appdialog = new AlertDialog.Builder(this).create();
		appdialog.setView(getLayoutInflater().inflate(R.layout.weibo_selector,
				null));
		appdialog.show();
		appdialog.getWindow().setContentView(selView);

		sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				Intent intent = new Intent(MainActivity.this,CameraActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		tencent_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				Intent intent = new Intent(MainActivity.this,LocalImageForSSPActivity.class);
				startActivityForResult(intent, 102);
			}
		});
	}
	/**
	 * Set by wfwtoAppCamera and echoed back to the page in handler case 222.
	 */
	private String num="";
	/**
	 * Set by onReceivedError and cleared in onPageFinished, which then shows the error page once
	 * for that load.
	 */
	private boolean loadError = false;

    /**
     * Category passed to Byb_UploadImagRunnable_new for uploads started by takePhotoforH5_new.
     */
    public String type="";
	/**
	 * 照相并选择相册  H5
	 */
    private void takePhotoforH5_new(String type1){
        this.type = type1;
		View selView = LayoutInflater.from(this).inflate(
				R.layout.weibo_selector, null);
		final ImageView sina_weibo = (ImageView) selView.findViewById(R.id.sina_weibo);
		TextView tv_sina_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_sina);
		tv_sina_weibo.setText("相机");
		sina_weibo.setBackgroundResource(R.drawable.take_photo);
		ImageView tencent_weibo = (ImageView) selView.findViewById(R.id.tencent_weibo);
		TextView tv_tencent_weibo = (TextView) selView
				.findViewById(R.id.weibo_tv_tencent);
		tv_tencent_weibo.setText("图库");
		tencent_weibo.setBackgroundResource(R.drawable.local_image);
		final AlertDialog appdialog = new AlertDialog.Builder(this).create();
		appdialog.setView(getLayoutInflater().inflate(R.layout.weibo_selector,
				null));
		appdialog.show();
		appdialog.getWindow().setContentView(selView);

		sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				XXPermissions.with(MainActivity.this)
						.permission(Manifest.permission.CAMERA)
						.request(
								new OnPermission() {
									@Override
									public void hasPermission(List<String> granted, boolean isAll) {
										if (isAll) {
											Intent intent = new Intent(MainActivity.this,CameraActivity.class);
											startActivityForResult(intent, 1101);
										}
									}

									@Override
									public void noPermission(List<String> denied, boolean quick) {
										// quick is true when the permission was refused for good.
										// In that case the system settings page is opened, because
										// asking again would not show a prompt.
										if (quick){
											ToastUtil.ShortToast(mContext, "被永久拒绝授权，请手动授予拍照权限");
											// 如果是被拒绝的，那么就跳转到应用权限系统设置页面
											XXPermissions.startPermissionActivity(MainActivity.this, denied);
										}else{
											ToastUtil.ShortToast(mContext, "获取拍照权限失败");
										}
									}
								}
						);

			}
		});

		tencent_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appdialog.dismiss();
				Intent intent = new Intent(MainActivity.this,LocalImageForSSPActivity.class);
				startActivityForResult(intent, 1102);
			}
		});
	}

	// 相机拍照
	private void cameraPhoto() {
		// Refuses to open the camera unless external storage is mounted, and shows a toast
		// instead.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不可用！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CameraActivity.class);
		startActivityForResult(intent, REQUEST_PHOTO);
	}

/**
 * Warns only. The caller goes on to upload or encode the file either way.
 */
private  void filesize(String path){

	if(FileSizeUtil.getFileOrFilesSize(path, 2)>500.0){
		ToastUtil.ShortToast(mContext,"图片大小超过了500K，请重新上传");
	}
}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
								 Intent data) {
		String sdStatus = Environment.getExternalStorageState();
		// A result without data, for example a cancelled picker, returns here, so the page gets no
		// callback. The storage check that follows applies to every request code, not only the
		// image ones.
		if (null == data) {
			return;
		}
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_LONG)
					.show();
			return;
		}
		try {
			// The first group covers the uploading request codes 41, 40, 1101 and 1102. An
			// exception in any of them, such as a null "picFile", is turned into handler message
			// 3.
			if (REQUEST_LOCALIMAGE == requestCode && RESULT_OK == resultCode) {
				String imgpath = data.getStringExtra("picFile");
				filesize(imgpath);
				String filestr = imgpath;
				System.out.println("=====path:"+filestr);
				// The upload name is "gz_" + timestamp + "." + the last dot-separated piece of the
				// path. The "ssss" pattern pads seconds to four digits, so 7 seconds prints as
				// "0007" and "/d/p.jpg" ends as "…0007.jpg". A path with no dot uses the whole
				// path as the extension.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssss");
				String nowTime = simpleDateFormat.format(new Date());
				String s1[]=filestr.split("\\.");
				uploadRunnable = new Byb_UploadImagRunnable_plus(
						handler, data.getStringExtra("picFile"),
						"gz" + "_" + nowTime+"."+s1[s1.length-1],userid);
				// The upload runs on a new thread. The loading dialog shown next is closed by
				// handler messages 2, 3, 222 or 228.
				Thread thread = new Thread(uploadRunnable);
				thread.start();
				LoadDialog.show(mContext);
			} else if (requestCode ==REQUEST_PHOTO && RESULT_OK == resultCode) {

				String imgpath = data.getStringExtra("picFile");
				filesize(imgpath);
				String filestr = imgpath;
				System.out.println("=====path:"+filestr);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssss");
				String nowTime = simpleDateFormat.format(new Date());
				String s1[]=filestr.split("\\.");
				uploadRunnable = new Byb_UploadImagRunnable_plus(
						handler, data.getStringExtra("picFile"),
						"gz" + "_" + nowTime+"."+s1[s1.length-1],userid);
				Thread thread = new Thread(uploadRunnable);
				thread.start();
				LoadDialog.show(mContext);
			}else if(requestCode == 1101){
				String imgpath = data.getStringExtra("picFile"	);
				filesize(imgpath);
				String filestr = imgpath;
				System.out.println("======imgpath:"+filestr);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssss");
				String nowTime = simpleDateFormat.format(new Date());
				String s1[]=filestr.split("\\.");
				// This local variable hides the uploadRunnable field, so the field keeps its
				// earlier _plus instance.
				Byb_UploadImagRunnable_new uploadRunnable = new Byb_UploadImagRunnable_new(
						handler, data.getStringExtra("picFile"),
						"gz" + "_" + nowTime+"."+s1[s1.length-1],type);
				Thread thread = new Thread(uploadRunnable);
				thread.start();
				LoadDialog.show(mContext);
			}else if (requestCode == 1102){

				String imgpath = data.getStringExtra("picFile");
				filesize(imgpath);
				String filestr = imgpath;
				System.out.println("======imgpath:"+filestr);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssss");
				String nowTime = simpleDateFormat.format(new Date());
				String s1[]=filestr.split("\\.");
				Byb_UploadImagRunnable_new uploadRunnable = new Byb_UploadImagRunnable_new(
						handler, data.getStringExtra("picFile"),
						"gz" + "_" + nowTime+"."+s1[s1.length-1],type);
				Thread thread = new Thread(uploadRunnable);
				thread.start();
				LoadDialog.show(mContext);
			}
		} catch (Exception e) {
			// a failed upload start is reported as a failed upload, then ends in super.onActivityResult
			handler.sendEmptyMessage(3);
		}
		// Second group, for the request codes that need no upload. The whole file for 101 and 102
		// is Base64-encoded and passed to toAppGetPhotoBack; if encoding fails, nothing is sent.
		if(requestCode == 101 && RESULT_OK == resultCode){

			String imgpath = data.getStringExtra("picFile");
			filesize(imgpath);
			String filestr = imgpath;
			System.out.println("=====path:"+filestr);
			String imgbase64="";
			if (filestr != null && filestr != "") {
				try {
					imgbase64 = Base64.encodeFromFile(filestr);
					mWebView.loadUrl("javascript:toAppGetPhotoBack('"
							+ imgbase64 + "')");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == 102 && RESULT_OK == resultCode){

			String imgpath = data.getStringExtra("picFile");
			filesize(imgpath);
			String filestr = imgpath;
			System.out.println("=====path:"+filestr);
			String imgbase64="";
			if (filestr != null && filestr != "") {
				try {
					imgbase64 = Base64.encodeFromFile(filestr);
					mWebView.loadUrl("javascript:toAppGetPhotoBack('"
							+ imgbase64 + "')");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == 105) {
			// OCR results are read from the static RectPhoto.cardInfo. The head image is saved as
			// "<card number>.jpg", and its path and Base64 text are added to the "authdata"
			// record.
			Bitmap map = RectPhoto.cardInfo.getHeadBit();
			String path =  FileUtils.saveBitMapToFile(mContext,RectPhoto.cardInfo.getCardNum() + ".jpg", map, true);
			String imgbase64="";

			if (path != null && path != "") {
				try {
					imgbase64 = Base64.encodeFromFile(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			JSONObject jsonObject = new JSONObject();
			try {
				JSONArray info = new JSONArray();
				JSONObject newrows = new JSONObject();
				newrows.put("name", RectPhoto.cardInfo.getName());
				newrows.put("sex", RectPhoto.cardInfo.getSex());
				newrows.put("folk", RectPhoto.cardInfo.getFolk());
				newrows.put("BirthDay",RectPhoto.cardInfo.getBirthDay());
				newrows.put("Address",RectPhoto.cardInfo.getAddress());
				newrows.put("CardNum",RectPhoto.cardInfo.getCardNum());
				newrows.put("issue",RectPhoto.cardInfo.getIssue());
				newrows.put("period",RectPhoto.cardInfo.getPeriod());
				newrows.put("imgpath", path);
				newrows.put("imgbase64", imgbase64);
				info.put(newrows);
				jsonObject.put("authdata", info);
				String jsonresult = jsonObject.toString();
				// A null name counts as a failed read: the user gets a toast and the page gets
				// nothing. An empty imgbase64 from a failed encode is still sent.
				if(RectPhoto.cardInfo.getName()==null){
					Toast.makeText(this, "无效识别", Toast.LENGTH_SHORT).show();
				}else {
					System.out.println("=====mWebViewurl:"+mWebView.getUrl());
					mWebView.loadUrl("javascript:toAppOCRBack('"
							+ jsonresult + "')");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 106	){
			// The car-plate result is only logged; nothing goes back to the page.
			String carno = RectCarPhoto.cardInfo.getCardNum();
			System.out.println("=====carno:"+carno);

		}else if(requestCode == 110	){
			String result = data.getStringExtra("RESULT");
			// scanned text goes into a JS string literal
			if (result != null) {
				// Backslashes are doubled first so that the backslashes added for quotes and line
				// breaks are not doubled again. For example, a'b becomes a\'b, and a\b becomes
				// a\\b. A null result still reaches the page, as the text null.
				result = result.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
			}
			mWebView.loadUrl("javascript:toAppScanBack('"
					+ result + "')");
		}else if(requestCode == 404){
			System.out.println("====title:"+3);
			mWebView.loadUrl("file:///android_asset/pazz_error.html");
			Toast.makeText(mContext,"网络连接异常",Toast.LENGTH_LONG).show();
		}else if(requestCode == 200){
			// The chosen place comes back as a LocationBean. It is sent in the same "addmessage"
			// shape that handler case 40 uses.
			LocationBean locationBean = (LocationBean) data.getSerializableExtra("locationinfo");
			JSONObject jsonObject = new JSONObject();
			try {
				JSONArray info = new JSONArray();
				JSONObject newrows = new JSONObject();
				newrows.put("lat", locationBean.getLat());
				newrows.put("long", locationBean.getLon());
				newrows.put("addr", locationBean.getContent());
				info.put(newrows);
				jsonObject.put("addmessage", info);
				String jsonresult = jsonObject.toString();
				mWebView.loadUrl("javascript:toAppPOIBack('"
						+ jsonresult + "')");
			} catch (JSONException e) {
				e.printStackTrace();


			}
		}else if(requestCode == 77){
			// Requests 77 and 78 both hand the "orderinfo" string unchanged to toAppOrderBack;
			// only the map mode used to start them differs.
			String orderinfo = data.getStringExtra("orderinfo");
			mWebView.loadUrl("javascript:toAppOrderBack('"+orderinfo+"')");
		}else if(requestCode == 78){
			String orderinfo = data.getStringExtra("orderinfo");
			mWebView.loadUrl("javascript:toAppOrderBack('"+orderinfo+"')");
		}

		// Runs for every request code after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
				NToast.shortToast(MainActivity.this, "请检查网络");
				finish();
				return false;
			}
			try {
				if (mWebView.getUrl().contains(weburl)) {
					finish();
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				}
			} catch (Exception e) {
				finish();
			}
			return false;
		}
		return false;
	}
	/**
	 * Builds the request map for the identity-check component: today's date as yyyyMMdd, the
	 * page's pid and name, and transid as businessType. The component answers through onResult, or
	 * through onFail when it cannot be opened.
	 */
	public void tchauth(String pid, String name, String transid){
		Map<String,String> authinfo= new HashMap<String,String>();
		authinfo.put("reqMode", "09");
		authinfo.put("returnRx", "0");
		authinfo.put("returnDn", "0");
		authinfo.put("dealDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		authinfo.put("venderName", "身份认证体验");
		authinfo.put("businessType", transid);
		authinfo.put("vendorIp", "ssotch/openwith");
		authinfo.put("signMethod", "MD5");
		authinfo.put("returnUrl", "");
		authinfo.put("erroUrl", "");
		authinfo.put("fwbh",     "YOUR_SERVICE_ID");
		authinfo.put("pid",      pid);   // 用户身份证号码
		authinfo.put("name",     name); // 用户姓名
		authinfo.put("startTime","");
		authinfo.put("stopTime", "");
		authinfo.put("kongjian","");
		authinfo.put("","YOUR_SIGN_KEY");



		ObtainAttest.openSfrz(this, authinfo, new OnCallBack() {
			@Override
			public void onResult(ResultBean resultBean) {
				System.out.println(resultBean);
				// Each field of the result is turned from null into "", then sent as
				// {"authmessage":[{...}]} to toAppAuthBack.
				String code= StringUtil.noNull(resultBean.getCode(),"");
				String msg= StringUtil.noNull(resultBean.getMsg(),"");
				String error= StringUtil.noNull(resultBean.getErrmsg(),"");
				String dn=StringUtil.noNull(resultBean.getDndata(),"");
				String rx=StringUtil.noNull(resultBean.getRxdata(),"");
				String name=StringUtil.noNull(resultBean.getName(),"");
				String idNumber=StringUtil.noNull(resultBean.getPid(),"");
				String startTime=StringUtil.noNull(resultBean.getStartTime(),"");
				String stopTime=StringUtil.noNull(resultBean.getStopTime(),"");

				JSONObject jsonObject = new JSONObject();
				try {
					JSONArray info = new JSONArray();
					JSONObject newrows = new JSONObject();
					newrows.put("code", code);
					newrows.put("msg", msg);
					newrows.put("error", error);
					newrows.put("dndata", dn);
					newrows.put("rxdata",rx);
					newrows.put("name", name);
					newrows.put("pid", idNumber);
					newrows.put("starttime", startTime);
					newrows.put("stoptime", stopTime);
					info.put(newrows);
					jsonObject.put("authmessage", info);
					String jsonresult = jsonObject.toString();
					mWebView.loadUrl("javascript:toAppAuthBack('"
							+ jsonresult + "')");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String msg) {
				// Offers to download the component APK into the app's external files directory as
				// tchauth.apk, with a progress HUD. On success it passes the saved path to
				// ComUtils.install.
				new TchAlerDialog(mContext).builder()
						.setTitle("提示")
						.setMsg("您还未安装认证组件")
						.setPositiveButton("下载", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HttpUtils httpUtils = new HttpUtils();
								httpUtils.download("https://download.example/apk/auth_component.apk",
										mContext.getExternalFilesDir(null).getAbsolutePath()+"/tchauth.apk",
										new RequestCallBack<File>() {
											@Override
											public void onStart() {
												super.onStart();
												SVProgressHUD.showWithProgress(mContext, "0%", SVProgressHUD.SVProgressHUDMaskType.None);

											}
											@Override
											public void onLoading(long total, long current, boolean isUploading) {
												super.onLoading(total, current, isUploading);
												// Percentage from bytes: 512 of 1024 gives
												// 51200/1024 = 50. The HUD closes only when this
												// reaches exactly 100.
												int progress =(int)((current * 100) / total);
												if (progress == 100) {
													SVProgressHUD.dismiss(mContext);
												 downloadOK=true;
												}
											}
											@Override
											public void onFailure(HttpException error, String msg) {
												SVProgressHUD.showInfoWithStatus(mContext, msg);
												System.out.println("下载错误："+msg);
											}
											@Override
											public void onSuccess(ResponseInfo<File> responseInfo) {
												// the whole file is here, whatever the progress callbacks said
												SVProgressHUD.dismiss(mContext);
												downloadOK=true;
												if (downloadOK) {
													String filePath = responseInfo.result.getAbsolutePath();

													ComUtils.install(mContext, filePath);

												}
											}
										});
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
	}

/**
 * Registers this screen with the application object on every resume, not only the first.
 */
protected void onResume() {

	super.onResume();

	((CrashApplication) getApplication()).addActivity_(this);

}

	@Override
	protected void onDestroy() {
		// the identity component's result receiver goes with the screen that waits for it
		ObtainAttest.closeSfrz();
		super.onDestroy();
	}


	/**
	 * Shows the loading dialog and disables the web view while a page loads, and re-enables it
	 * when the page finishes. Errors are recorded in loadError rather than acted on immediately.
	 */
	class MyWebViewClient extends WebViewClient {
		ProgressDialog progressDialog;

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			String title1 = view.getUrl();
			Log.d("title", "title ----- >  " + view.getUrl());
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LoadDialog.show(mContext);
			Log.e("CookieStr", "url  " + url + "\ngeturl  " + view.getUrl());
			Log.e("CookieStr", "url  " + url + "\ngeturl  " + view.getUrl());
			Log.e("CookieStr", "url  " + url + "\ngeturl  " + view.getUrl());
			Log.e("CookieStr", "url  " + url + "\ngeturl  " + view.getUrl());
			mWebView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LoadDialog.dismiss(mContext);
			mWebView.setEnabled(true);
			// The flag is cleared before message 404 is sent. Loading the local error page then
			// finishes with the flag false, so it does not trigger itself again.
			if (loadError) {
				loadError = false;
				handler.sendEmptyMessage(404);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url == null)
				return false;
			try {
				if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://") || url.startsWith("dianping://") || url.startsWith("ssotch://")
						|| !url.startsWith(adHttpBean.gl_Server + "/")) { // 应用服务器之外的网页交给系统浏览器，不在带桥的网页容器里打开
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					MainActivity.this.startActivity(intent);
					return true;
				}
			} catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
			super.doUpdateVisitedHistory(webView, s, b);
		}

		@Override
		public void onReceivedError(WebView brow, int errorCode, String description, String failingUrl) {
			super.onReceivedError(brow, errorCode, description, failingUrl);
			loadError = true;

		}
	}

	/**
	 * Reads the page URL when a title arrives and keeps nothing. The title bar shows title_s
	 * throughout.
	 */
	private class MyWbChromeClient extends WebChromeClient {

		public MyWbChromeClient() {
			super();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			String title1;
			title1 = view.getUrl();
		}
	}


	/**
	 * Methods that pages call through the "tchhybird" bridge. Calls that must reach the web view
	 * go through the handler; the rest start activities or show dialogs directly.
	 */
	private class PayJavaScriptInterface {
		@JavascriptInterface
		public void jumpActivity(int num) {
// 1 opens the camera and 2 the gallery, both uploading through the _plus runnable; 3 shows the
// chooser. Any other number does nothing.
if(num == 1){
	cameraPhoto();
}else if(num == 2){
	systemPhoto();
}else if(num == 3){
	takePhoto();
}

		}

		@JavascriptInterface
		public void jumpActivityLog(String log) {
			System.out.println(log);
		}

		@JavascriptInterface
		public void wfwtoAppCamera(String result){
			// Expects at least three comma-separated parts, and the first part is ignored. For
			// "x,7,car", num becomes "7" and the upload type "car"; fewer than three parts throws.
			String[] parts = result.split(",");
			String type = parts[2];
            num = parts[1];
            System.out.println("======type:"+type);
            takePhotoforH5_new(type);
		}
		@JavascriptInterface
		public void jumpActivityShowPic(String imgurl) {
			Intent intent = new Intent(mContext, ClImageActivity.class);
			// The byte-order mark is removed from the URL before the viewer gets it; "other" is
			// passed as the viewer's flag.
			intent.putExtra("imageUrl", imgurl.replace("\ufeff",""));
			System.out.println("=====imgurl:"+imgurl);
			intent.putExtra("flag", "other");
			startActivity(intent);
		}

		@JavascriptInterface
		public void jumpActivityShowDialog(String msg) {
			CustomDialogOk builder = new CustomDialogOk(MainActivity.this,
					R.style.mystyle, R.layout.customdialogok);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.show();
		}

		@JavascriptInterface
		public void jumpActivityShowToast(String msg) {
			Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void toQfrwMap(String rwgl_nid){
			Intent intent = new Intent(MainActivity.this,
					DriveRouteActivityForRW.class);
			intent.putExtra("rwgl_nid",rwgl_nid);
			intent.putExtra("model", "ksxl");
			startActivity(intent);
			// This screen closes after it starts the route map, so nothing returns here from it.
			finish();
		}

		@JavascriptInterface
		public void toHistoryRouteWYXL(String sdono){
			// The two history calls differ only in the title and model extras ("wyxl" or "qfrw")
			// given to LocationHistoryRoute.
			Intent intent = new Intent(MainActivity.this,
					LocationHistoryRoute.class);
			intent.putExtra("sdono",sdono);
			intent.putExtra("title","巡逻轨迹");
			intent.putExtra("model", "wyxl");
			startActivity(intent);
		}
		@JavascriptInterface
		public void toHistoryRouteQFRW(String sdono){
			Intent intent = new Intent(MainActivity.this,
					LocationHistoryRoute.class);
			intent.putExtra("sdono",sdono);
			intent.putExtra("title","群防任务");
			intent.putExtra("model", "qfrw");
			startActivity(intent);
		}

		@JavascriptInterface
		public void jumpActivityShowProgressDialog() {
			LoadDialog.show(mContext);
		}

		@JavascriptInterface
		public void jumpActivityToCall(String number) {
			// ACTION_DIAL fills in the dialer with the number; the user still has to place the
			// call.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + number));
			startActivity(i);
		}

		@JavascriptInterface
		public void jumpActivityForCreatXLMapOrder() {
			Intent intent = new Intent(MainActivity.this,
					MakeRouteOrderMap.class);
			intent.putExtra("model", "xlrw");
			startActivityForResult(intent, 77);
		}
		@JavascriptInterface
		public void jumpActivityForCreatWLMapOrder() {
			Intent intent = new Intent(MainActivity.this,
					MakeRouteOrderMap.class);
			intent.putExtra("model", "wlrw");
			startActivityForResult(intent, 78);
		}
		@JavascriptInterface
		public void jumpActivityPOILocation() {
			Intent intent = new Intent(MainActivity.this,
					SearchLocationActivity.class);
			startActivityForResult(intent, 200);
		}

		@JavascriptInterface
		public void jumpActivityToBack() {
			MainActivity.this.finish();
		}
		@JavascriptInterface
		public void  closeWindow(){
			MainActivity.this.finish();
		}
		@JavascriptInterface
		public void jumpActivityGotoMap() {
		}

		@JavascriptInterface
		public void jumpActivityGetGAODELocationMsg() {
		//  高德	地图
			handler.sendEmptyMessage(40);
		}
		@JavascriptInterface
		public void jumpActivityDismissProgressDialog() {
			LoadDialog.dismiss(mContext);
		}

		@JavascriptInterface
		public void jumpActivitySignOut() {

		}

		@JavascriptInterface
		public void jumpActivitySaveUserMessage(String msg) {
			try {
				String[] parts = msg.split("&&&");
				editor.putString("name", parts[1]);
				editor.putString("password", parts[2]);
				editor.commit();
				if (parts[0].equals("0")) {
					Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(MainActivity.this, "参数格式错误", Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void jumpActivityGetUserMessage() {
			handler.sendEmptyMessage(4);
		}

		@JavascriptInterface
		public void jumpActivityGetLocationMsg() {
		}

		@JavascriptInterface
		public void jumpActivityGetLocationPhoto(int type) {
			if (type == 1) {
				//图库选取图片
				Intent pic = new Intent(MainActivity.this,
						LocalImageForSSPActivity.class);
				startActivityForResult(pic, 102);
			} else if (type == 2) {
				//相机拍照
				Intent pic = new Intent(MainActivity.this,
						CameraActivity.class);
				startActivityForResult(pic, 101);
			} else if (type == 3) {

				takePhotoforH5();
			}

		}

		@JavascriptInterface
		public void jumpActivityChangeBarColor(int id) {
			// 0 picks one status-bar color and any other id picks the other, each with a toast.
			if (id == 0) {
				Toast.makeText(MainActivity.this, "改变标题栏颜色1", Toast.LENGTH_LONG).show();
				StatusBarUtils.setWindowStatusBarColor(MainActivity.this,R.color.tch_hybrid_lgsy);
			} else {
				Toast.makeText(MainActivity.this, "改变标题栏颜色2", Toast.LENGTH_LONG).show();
				StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.tch_hybrid_lgzy);
			}

		}

		@JavascriptInterface
		public void jumpActivityScan() {
			Intent intent = new Intent(MainActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent, 110);
		}

		@JavascriptInterface
		public void jumpActivityOCR(int num) {
			if (num == 1) {
				if (bootret == 100) {
					Toast.makeText(getApplicationContext(), "引擎过期！", 0).show();
				} else if (bootret != 1) {
					Toast.makeText(getApplicationContext(), "引擎初始化失败！", 0).show();
				} else {
					Intent intent = new Intent(MainActivity.this, RectPhoto.class);
					intent.putExtra("name", "hello");
					startActivityForResult(intent, 105);
				}
			} else if(num == 2){
				if (bootret == 100) {
					Toast.makeText(getApplicationContext(), "引擎过期！", 0).show();
				} else if (bootret != 1) {
					Toast.makeText(getApplicationContext(), "引擎初始化失败！", 0).show();
				} else {
					Intent intent = new Intent(MainActivity.this, RectPhoto.class);
					intent.putExtra("name", "hello");
					startActivityForResult(intent, 105);
				}
			}else if(num == 3){
				if (bootret == 100) {
					Toast.makeText(getApplicationContext(), "引擎过期！", 0).show();
				} else if (bootret != 1) {
					Toast.makeText(getApplicationContext(), "引擎初始化失败！", 0).show();
				} else {
					Intent intent = new Intent(MainActivity.this, RectCarPhoto.class);
					intent.putExtra("name", "hello");
					startActivityForResult(intent, 106);
				}
			}
		}

		@JavascriptInterface
		public void jumpActivityAuth(String cardid) {
		}

		@JavascriptInterface
		public void tchauth(String pid, String name, String transid) {
			MainActivity.this.tchauth(pid, name, transid);
		}


	}


}
