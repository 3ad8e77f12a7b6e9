/*
 * Draws a task's route and, while a patrol runs, records the device's positions. onCreate starts a
 * background thread that pages through every route point for rwgl_nid. The handler then brings the
 * rows back to the main thread, where searchRoute asks for a drive route through them.
 * onDriveRouteSearched draws the first returned path with DrivingRouteOverLay. When model is
 * "ksxl", a location client also runs, and every successful fix becomes a LocationInfoBean
 * inserted into the local database. The map view's lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package com.pelratro.pazz.route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.pelratro.pazz.bean.LocationInfoBean;
import com.pelratro.pazz.db.DatabaseUtil;
import com.pelratro.tchhybrid.R;
import com.pelratro.utils.AMapUtil;
import com.pelratro.utils.LoadDialog;
import com.pelratro.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import andr.data.adPageQueryBean;

/**
 * 群防任务地图：从应用服务器读出任务的路线点（按 rwgl_nid 查询），规划驾车路线并画出；
 * model 为 "ksxl"（开始巡逻）时，每次定位都存入本地库（sdono = rwgl_nid，state "0"）
 */
public class DriveRouteActivityForRW extends Activity implements
        RouteSearch.OnRouteSearchListener, AMapLocationListener {

    /** 任务路线点的查询地址（adHttpBean.gl_Server 之下） */
    private static final String ROUTE_URL = "/pazz/rwgl_xlsd";

    private MapView mapView;
    private AMap aMap;
    private RouteSearch mRouteSearch;
    private AMapLocationClient mlocationClient;
    /**
     * Used both as the server query value and as the sdono of every stored fix.
     */
    private String rwgl_nid;
    /**
     * Only "ksxl" starts location recording, and the value is also stored as each fix's applxzt.
     */
    private String model;
    /** 起点、终点之间的任务路线点 */
    private List<LatLonPoint> throughPoints = new ArrayList<LatLonPoint>();
    /**
     * Built while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driveroute_rw);
        rwgl_nid = getIntent().getStringExtra("rwgl_nid");
        model = getIntent().getStringExtra("model");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get its own onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The route loads in every mode; recording is the only part that depends on model.
        loadRoute();
        if ("ksxl".equals(model)) {
            startLocation();
        }
    }

    /**
     * 后台线程查询任务的全部路线点，回到主线程规划路线
     */
    private void loadRoute() {
        // The dialog is dismissed in searchRoute on every outcome, success or failure.
        LoadDialog.show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final adPageQueryBean bean = new adPageQueryBean();
                bean.setDataPostUrl(ROUTE_URL);
                bean.addSearchField("rwgl_nid", "任务编号", "s", rwgl_nid);
                // Fetches the first page; if it fails, no more pages are requested and dataList is
                // not used.
                final boolean ok = bean.getDataByPost();
                if (ok) {
                    // Keeps requesting pages while more are reported, so the whole route is
                    // collected before planning.
                    while (bean.hasNextPage()) {
                        bean.getDataMoreByPost();
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null list tells searchRoute that the request failed, which it handles
                        // apart from an empty result.
                        searchRoute(ok ? bean.dataList : null);
                    }
                });
            }
        }).start();
    }

    private void searchRoute(List<Map<String, Object>> rows) {
        LoadDialog.dismiss(this);
        if (rows == null) {
            ToastUtil.ShortToast(this, "获取任务路线失败");
            return;
        }
        if (rows.size() == 0) {
            ToastUtil.ShortToast(this, "该任务没有路线点");
            return;
        }
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        for (Map<String, Object> row : rows) {
            // Each row must hold "latitude" and "longitude" values whose text parses as a double;
            // LatLonPoint takes latitude first.
            points.add(new LatLonPoint(Double.parseDouble(row.get("latitude").toString()),
                    Double.parseDouble(row.get("longitude").toString())));
        }
        // The first and last points are left out. With 5 points, subList(1, 4) keeps indexes 1 to
        // 3. With 1 or 2 points, subList(1, 1) is empty, and the max keeps the end index from
        // dropping below 1.
        throughPoints = points.subList(1, Math.max(1, points.size() - 1));
        // With a single point, start and end are the same point.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(points.get(0), points.get(points.size() - 1));
        // Drive mode 0 with the through points, no avoid areas and an empty avoid road; the answer
        // arrives in onDriveRouteSearched.
        mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, throughPoints, null, ""));
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null
                || result.getPaths() == null || result.getPaths().isEmpty()) {
            ToastUtil.ShortToast(this, "任务路线规划失败");
            return;
        }
        // Removes everything drawn on this map before, not just an earlier route overlay.
        aMap.clear();
        // Only the first planned path is drawn; any other paths are ignored.
        DrivePath drivePath = result.getPaths().get(0);
        DrivingRouteOverLay overlay = new DrivingRouteOverLay(this, aMap, drivePath,
                result.getStartPos(), result.getTargetPos(), throughPoints);
        // Hides the per-step node markers and sets a thin route line of 7 instead of the overlay's
        // default of 18.
        overlay.setNodeIconVisibility(false);
        overlay.setIsColorfulline(false);
        overlay.setRouteWidth(7f);
        overlay.addToMap();
        // Centres on the route's start at zoom level 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(result.getStartPos()), 15));
    }

    /**
     * Only drive routes are requested, so the bus, walk and ride callbacks have nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    private void startLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Same settings as the start page: high accuracy and one fix every 5000 ms.
        option.setInterval(5000);
        mlocationClient.setLocationOption(option);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    /**
     * 巡逻中的每个定位点存入本地库，等待上传
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Failed fixes are dropped silently, so gaps in a recorded track show up as missing rows.
        if (amapLocation == null || amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        LocationInfoBean bean = new LocationInfoBean();
        bean.setSdono(rwgl_nid);
        bean.setLongitude(String.valueOf(amapLocation.getLongitude()));
        bean.setLatitude(String.valueOf(amapLocation.getLatitude()));
        bean.setAddress(amapLocation.getAddress());
        // State "0" marks the row as not yet uploaded.
        bean.setState("0");
        // The time comes from the fix itself rather than from the moment of insertion, formatted
        // to match the bean's yyyy-MM-dd HH:mm:ss.
        bean.setDjsj(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(amapLocation.getTime())));
        bean.setApplxzt(model);
        bean.setSpeed(String.valueOf(amapLocation.getSpeed()));
        bean.setDirection(String.valueOf(amapLocation.getBearing()));
        bean.setHeight(String.valueOf(amapLocation.getAltitude()));
        bean.setAccuracy(String.valueOf(amapLocation.getAccuracy()));
        // One insert per fix; at the 5000 ms interval, that is about 12 rows a minute while the
        // patrol screen is open.
        new DatabaseUtil(this).Insert(bean);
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
        // The client exists only when model was "ksxl", so other modes skip this.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
