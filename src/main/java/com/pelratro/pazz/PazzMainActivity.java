/*
 * Starts high-accuracy location updates and opens the web container MainActivity on the page at
 * adHttpBean.gl_Server plus startPage. Each successful fix overwrites the static lat, lng and
 * address, so other code can read the latest position without a reference to this activity. The
 * location client lives as long as this activity, and onDestroy stops and releases it. Until the
 * first successful fix, the coordinates stay 0.0 and the address stays "".
 */
package com.pelratro.pazz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelratro.tchhybrid.MainActivity;

import andr.data.adHttpBean;

/**
 * 启动页：打开网页容器 MainActivity，并保存高德定位的最新位置。
 */
public class PazzMainActivity extends Activity implements AMapLocationListener {

	/** 网页应用的首页，位于 adHttpBean.gl_Server 之下 */
	public static String startPage = "/pazz/index.html";

	/**
	 * Latest latitude; it keeps the old value when a fix fails.
	 */
	public static double lat;
	public static double lng;
	public static String address = "";

	/**
	 * Created in onCreate, so onDestroy can call it without a null check.
	 */
	private AMapLocationClient mlocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mlocationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// A new fix is requested every 5000 ms.
		option.setInterval(5000);
		mlocationClient.setLocationOption(option);
		mlocationClient.setLocationListener(this);
		mlocationClient.startLocation();

		Intent intent = new Intent(this, MainActivity.class);
		// The URL is the server root and the start page joined as text, so gl_Server must not end
		// with "/" or the path gets a double slash.
		intent.putExtra("url", adHttpBean.gl_Server + startPage);
		intent.putExtra("title", "平安漳州");
		startActivity(intent);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A non-zero error code or a null fix leaves all three statics as they were.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			lat = amapLocation.getLatitude();
			lng = amapLocation.getLongitude();
			address = amapLocation.getAddress();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
	}
}
