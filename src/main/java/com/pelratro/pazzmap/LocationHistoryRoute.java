/*
 * Draws the stored track for one sdono as a single line, with start and end markers. onCreate
 * reads every row from one of two local databases and keeps the rows whose sdono matches. It
 * parses their coordinates into LatLng points, in the order the query returns them, and draws
 * those points. The map view's lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.pelratro.pazzmap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.pelratro.pazz.bean.LocationInfoBean;
import com.pelratro.pazz.db.DatabaseUtil;
import com.pelratro.pazz.db.DatabaseUtilXL;
import com.pelratro.tchhybrid.R;
import com.pelratro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹：把本地库里 sdono 的定位记录画成一条线，标出起点和终点。
 * model "wyxl" 读巡逻库（DatabaseUtilXL），"qfrw" 读群防任务库（DatabaseUtil）
 */
public class LocationHistoryRoute extends Activity {

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationhistoryroute);
        String sdono = getIntent().getStringExtra("sdono");
        String model = getIntent().getStringExtra("model");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs its own onCreate before getMap, just as in the route screen.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // Only "wyxl" selects DatabaseUtilXL; any other model, including a missing one, reads
        // DatabaseUtil.
        List<LocationInfoBean> rows = "wyxl".equals(model)
                ? new DatabaseUtilXL(this).queryAll() : new DatabaseUtil(this).queryAll();
        List<LatLng> track = new ArrayList<LatLng>();
        // Every row is loaded and filtered here in memory, so the cost grows with the whole table,
        // not just this track.
        for (LocationInfoBean row : rows) {
            if (row.getSdono().equals(sdono)) {
                // The stored text is parsed back to doubles, and latitude goes first as LatLng
                // requires.
                track.add(new LatLng(Double.parseDouble(row.getLatitude()), Double.parseDouble(row.getLongitude())));
            }
        }
        // With no matching rows, the map stays empty apart from the toast.
        if (track.isEmpty()) {
            ToastUtil.ShortToast(this, "没有轨迹记录");
            return;
        }
        // The points are joined in query order, so the line follows the order of insertion only if
        // the query returns rows in that order.
        aMap.addPolyline(new PolylineOptions().addAll(track).width(7f)
                .color(getResources().getColor(R.color.tch_hybrid_lgsy)));
        aMap.addMarker(new MarkerOptions().position(track.get(0)).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        aMap.addMarker(new MarkerOptions().position(track.get(track.size() - 1)).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        // Centres on the first point at zoom level 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(track.get(0), 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
