/*
 * Lets the user pick points on an AMap 2D map and returns them to the calling activity, either as
 * a JSON string under the "orderinfo" extra or as a LocationBean under "locationinfo" when a row
 * of the POI list is tapped. Points come from map taps, autocomplete suggestions and marker drags.
 * Each one gets an address from a reverse geocode or from the suggestion's text, and is stored in
 * points_map, which every handler reads and rewrites together with latlng_list. When model is not
 * "wlrw", the first point becomes "qd", the second "zd" and any later point a waypoint, and each
 * change starts an asynchronous drive-route search whose callback clears the map, draws the first
 * path and redraws every marker from points_map. In "wlrw" mode points are plain task markers and
 * no route is searched.
 */
package com.pelratro.pazz.makeorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.pelratro.pazz.route.DrivingRouteOverLay;
import com.pelratro.pazzmap.InputTipTask;
import com.pelratro.pazzmap.LocationBean;
import com.pelratro.tchhybrid.R;
import com.pelratro.utils.AMapUtil;
import com.pelratro.utils.CrashApplication;
import com.pelratro.utils.CustomDialogOk;
import com.pelratro.utils.LoadDialog;
import com.pelratro.utils.SensorEventHelper;
import com.pelratro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 在地图上选择起点、终点和途经点（或任务地点），规划驾车路线并返回所选点的信息
 * */
public class MakeRouteOrderMap extends Activity implements
        LocationSource,AMapLocationListener, View.OnClickListener,
        RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
        AMap.OnMarkerClickListener, AdapterView.OnItemClickListener,
        TextWatcher {


    /**
     * The map view needs the activity lifecycle forwarded to it: its onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy are called from the matching activity callbacks below.
     */
    private MapView mapView;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * False until a location fix has drawn the accuracy circle and the location marker; while
     * true, later fixes only move them. onPause sets it back to false.
     */
    private boolean mFirstFix = false;
    private Marker mLocMarker;

    /**
     * Receives the location marker after the first fix; it is unregistered and dropped in
     * onDestroy.
     */
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private RouteSearch mRouteSearch;
    /**
     * Holds the last successful drive result; only its first path is drawn.
     */
    private DriveRouteResult mDriveRouteResult;

    /**
     * Both search methods compare routeType with this value and do nothing for any other value.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    /**
     * Read from the "yhid" entry of the private "userinfo" preferences in initview.
     */
    private static String userid = "";//用户id
    /**
     * Taken from the "model" intent extra. Every handler calls equals on it, so the caller must
     * always pass this extra; the value "wlrw" switches taps, drags, cancel and submit to
     * task-point mode.
     */
    private String model = "";//模块
    private Button btn_cancel, btn_submit;
    private Context mContext;
    private ImageButton back;
    private AutoCompleteTextView autotext;
    private LinearLayout ll_poi;
    private ListView lv_data;
    private PoiAdapter poiAdapter;
    private TextView tis_tv;
    /**
     * Marker last tapped, set in onMarkerClick and read by the cancel button. Cancel sets it back
     * to null, so a second cancel needs a new tap first.
     */
    private Marker onChooseMarker = null;
    /**
     * Runs the drive search with through points again when it receives what 60, the same type that
     * onDriveRouteSearched gives the failure dialog. It reads qd, zd and latlng_list as they are
     * when the message arrives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 60) {
                searchRouteResult_t(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"), latlng_list);

            }
        }

    };

    /**
     * model is read before the views and map are set up, so it is already set when any listener
     * can fire. initview must run before init because init takes the map from mapView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeordermap);
        model = getIntent().getStringExtra("model");
        initview(savedInstanceState);
        init();
    }

    /**
     * 初始化aMap对象
     */
    private void init() {

        // The map object is fetched and configured only once, so listeners are not registered
        // twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // Sensor updates are registered here; the location marker is handed to the helper only
        // after the first fix.
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }

        //初始化路线搜索对象
        mRouteSearch = new RouteSearch(this);
        //添加路径规划监听器
        mRouteSearch.setRouteSearchListener(this);
    }

    private void initview(Bundle savedInstanceState) {
        mContext = this;

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写


        // The stored value is kept in the static userid field and is empty when the preference is
        // missing.
        SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userid = share.getString("yhid", "");

        back = (ImageButton) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        autotext = (AutoCompleteTextView) findViewById(R.id.et_search);
        // The activity is both the text watcher, which sends typed text to InputTipTask, and the
        // item listener for picked suggestions.
        autotext.addTextChangedListener(this);
        autotext.setOnItemClickListener(this);
        ll_poi = (LinearLayout) findViewById(R.id.ll_poi);
        lv_data = (ListView) findViewById(R.id.lv_data);
        // Taps on lv_data rows and on autotext suggestions both reach onItemClick, which tells
        // them apart by the parent's id.
        poiAdapter = new PoiAdapter(this);
        lv_data.setOnItemClickListener(this);
        lv_data.setAdapter(poiAdapter);
        tis_tv= (TextView) findViewById(R.id.tis_tv);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering the activity as location source lets the map call activate, which starts the
        // one-shot location request.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);

        aMap.setOnMarkerDragListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 获取当前位置的定位按钮
        aMap.setMyLocationEnabled(true);// 显示定位层并且获取当前定位位置
        // 将地图移动到默认位置
        LatLng marker = new LatLng(24.5131336699, 117.6473449865);
        // The camera starts at this fixed point at zoom 15; the first location fix moves it to the
        // user at zoom 17.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 15));
        aMap.getUiSettings().setZoomPosition(-10);//设置缩放按钮位置
    }

    @Override
    public void onClick(View v) {

        // Back only closes the screen; cancel removes the chosen point; submit builds the result
        // JSON and closes with RESULT_OK.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel:
                // A marker must have been tapped first; otherwise a toast is shown and nothing
                // changes.
                if(onChooseMarker==null){
                    ToastUtil.ShortToast(mContext,"未选中对象");
                    return;
                }
                // In "wlrw" mode the picked task point is found by its snippet, as in onMarkerDragEnd.
                if (model.equals("wlrw")) {
                    points_map.remove(onChooseMarker.getSnippet());
                    onChooseMarker.remove();
                    onChooseMarker=null;
                    break;
                }
                // latlng_list is rebuilt from the point entries of points_map: every point except
                // the chosen one is put back, and qd or zd are kept even when chosen. A point
                // matches only when both coordinates equal the marker's position exactly.
                latlng_list.clear();
                String delkey = "";
                for (String key : points_map.keySet()) {
                    if (!key.contains("add")) {
                        LatLonPoint latLonPoint = (LatLonPoint) points_map.get(key);//找到被选中的点，其余点重新记录到list
                        if (latLonPoint.getLatitude() == onChooseMarker.getPosition().latitude && latLonPoint.getLongitude() == onChooseMarker.getPosition().longitude) {
                            delkey = key;
                            if (key.equals("qd") || key.equals("zd"))
                                latlng_list.add(latLonPoint);
                        } else
                            latlng_list.add(latLonPoint);
                    }
                }
                // qd and zd are never removed here. For a waypoint, its entry is removed and the
                // route searched again with the rebuilt list. If nothing matched, delkey stays
                // empty, removing it changes nothing, and the same route is searched again.
                if (delkey.equals("qd")) {
                    ToastUtil.ShortToast(mContext, "起点不能撤销！");
                } else if (delkey.equals("zd")) {
                    ToastUtil.ShortToast(mContext, "终点不能撤销 ！");
                } else {
                    points_map.remove(delkey);
                    searchRouteResult_t(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"), latlng_list);
                }
                onChooseMarker=null;
                break;
            case R.id.btn_submit:
                try {
                    // Each task key has the form address + "附近" + latitude + "-" + longitude, so
                    // splitting on "附近" and then on "-" gives the three fields. Example: key
                    // "X附近30.5-114.3" gives address "X", latitude "30.5" and longitude "114.3".
                    // The map's values are not read here.
                    if (model.equals("wlrw")) {
                        JSONObject result= new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (String key : points_map.keySet()) {
                            if (!key.contains("add")) {
                                String[] addinfo = key.split("附近");
                                String[] str = addinfo[1].split("-");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("address", addinfo[0]);
                                jsonObject.put("latitude", str[0]);
                                jsonObject.put("longitude", str[1]);

                                jsonArray.put(jsonObject);

                            }
                        }
                        // The array is put under "wlorderinfo"; with no task points it is empty.
                        result.put("wlorderinfo",jsonArray);
                        String jsonresult=result.toString();
                        System.out.println("====jsonresult:"+jsonresult);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("orderinfo", jsonresult);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        // qPoint and zPoint each become a one-element array and tPoint an array of
                        // all waypoints. A field is left out when its point was never set, so with
                        // only a start and an end there is no tPoint.
                        JSONObject result= new JSONObject();
                        JSONArray tPoints = new JSONArray();
                        for (String key : points_map.keySet()) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            if (key.equals("qd")) {
                                LatLonPoint latLonPoint = (LatLonPoint) points_map.get("qd");
                                // The address comes from the "qd_add" string stored with the
                                // point; latitude and longitude are sent as strings.
                                jsonObject.put("address",points_map.get("qd_add"));
                                jsonObject.put("latitude", latLonPoint.getLatitude()+"");
                                jsonObject.put("longitude", latLonPoint.getLongitude()+"");
                                jsonArray.put(jsonObject);
                                result.put("qPoint",jsonArray);
                            } else if (key.equals("zd")) {
                                LatLonPoint latLonPoint = (LatLonPoint) points_map.get("zd");
                                jsonObject.put("address",points_map.get("zd_add"));
                                jsonObject.put("latitude", latLonPoint.getLatitude()+"");
                                jsonObject.put("longitude", latLonPoint.getLongitude()+"");
                                jsonArray.put(jsonObject);
                                result.put("zPoint",jsonArray);
                            } else if (!key.equals("qd") && !key.equals("zd") && !key.contains("add")) {

                                LatLonPoint latLonPoint = (LatLonPoint) points_map.get(key);
                                // Waypoint keys have a newline between address and id, but their
                                // address keys do not, so the newline is removed before the
                                // lookup: "X附近\n30.5-114.3" looks up "X附近30.5-114.3_add".
                                jsonObject.put("address",points_map.get(key.replace("\n", "")+"_add"));
                                jsonObject.put("latitude", latLonPoint.getLatitude()+"");
                                jsonObject.put("longitude", latLonPoint.getLongitude()+"");
                                tPoints.put(jsonObject);
                                // tPoints is the same array every time, so putting it again only
                                // refreshes the tPoint field.
                                result.put("tPoint",tPoints);
                            }
                        }
                        String jsonresult=result.toString();
                        System.out.println("====jsonresult:"+jsonresult);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("orderinfo", jsonresult);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception, for example a key that does not split into the expected
                    // parts, only shows this toast; no result is set and the activity stays open.
                    ToastUtil.ShortToast(mContext, "提交失败");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Draws a draggable waypoint marker whose snippet is the points_map key passed in as title.
     * Drag and selection read the snippet back to find the entry, so it must stay equal to the
     * key.
     */
    private void setThroughMarker(String title, LatLonPoint latLonPoint) {
        aMap.addMarker((new MarkerOptions())
                .draggable(true)
                .title("途经点")
                .snippet(title)
                .position(AMapUtil.convertToLatLng(latLonPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.amap_jg)));

    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Acts only while the map has an active listener and a result arrived; a result with an
        // error code is only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                LatLng location = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                // On the first fix the circle and marker are created. After onPause resets
                // mFirstFix this branch runs again: addCircle adds another circle and replaces
                // mCircle, while addMarker returns at once because mLocMarker is already set.
                if (!mFirstFix) {
                    mFirstFix = true;
                    addCircle(location, amapLocation.getAccuracy());
                    addMarker(location);
                    mSensorHelper.setCurrentMarker(mLocMarker);
                } else {
                    mCircle.setCenter(location);
                    mCircle.setRadius(amapLocation.getAccuracy());
                    mLocMarker.setPosition(location);
                }
                // Each successful fix moves the camera to the user at zoom 17, replacing the
                // default view set in setUpMap.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
        // Location is stopped after every callback, whether or not the fix succeeded.
        mlocationClient.stopLocation();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {

        // The map calls this when its location layer is turned on; the listener is kept so
        // onLocationChanged can tell whether it is active.
        mListener = listener;
        // A client is built only when none exists; deactivate sets it to null, so the next
        // activation builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // The request is set to high-accuracy mode, a single fix, GPS first, and an interval
            // of 1000 ms.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            //只定位一次，优先使用GPS
            mLocationOption.setOnceLocation(true);
            mLocationOption.setGpsFirst(true);
            mLocationOption.setInterval(1000);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes any later location callback skip the map updates.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After the map view is resumed, the activity is handed to the application object's
        // addActivity_.
        mapView.onResume();
        ((CrashApplication) getApplication()).addActivity_(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The next fix after the activity returns goes through the first-fix branch again.
        mFirstFix = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also releases a location client that is still held, then unregisters the sensor listener
        // and detaches the marker from it.
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }

    }


    /**
     * Draws the accuracy circle with the fix's accuracy as radius, a thin blue stroke and an
     * almost transparent fill; mCircle keeps it so later fixes can move and resize it.
     */
    private void addCircle(LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * Adds the location marker only when none exists; anchor 0.5, 0.5 centres the icon on the
     * position.
     */
    private void addMarker(LatLng latlng) {
        if (mLocMarker != null) {
            return;
        }
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked));
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
    }

    /**
     * Callback for both search methods. The map is cleared before the result is checked, so every
     * marker disappears even on failure. On success the first path is drawn, then the qd, zd and
     * waypoint markers are redrawn from points_map.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first path is shown; any other paths in the result are ignored.
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                            mContext, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通情况
                    // The overlay is removed before it is added, then drawn with a route width of
                    // 7 and no node icons or traffic colours.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.setRouteWidth(7f);
                    drivingRouteOverlay.addToMap();

                    // setfromandtoMarker calls toString on the "qd_add" and "zd_add" entries, so
                    // both must be present in points_map.
                    setfromandtoMarker((LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));
                    // Every remaining key that is not an address key is a waypoint and gets its
                    // marker back; HashMap order decides the drawing order.
                    for (String key : points_map.keySet()) {
                        if (!key.equals("qd") && !key.equals("zd") && !key.contains("add")) {//如果不是起点或终点
                            setThroughMarker(key, (LatLonPoint) points_map.get(key));
                        }
                    }
                } else {
                    ToastUtil.ShortToast(mContext, "对不起，没有搜索到相关数据！");

                }
            } else {
                ToastUtil.ShortToast(mContext, "对不起，没有搜索到相关数据！");
            }
        } else {
            // On an error code a dialog is shown that cannot be cancelled by touch or back; it
            // gets mHandler and type 60, the value mHandler uses to search again.
            CustomDialogOk mCustomDialogOk = new CustomDialogOk(this, R.style.mystyle, R.layout.customdialogok);
            mCustomDialogOk.setTitle("提示");
            mCustomDialogOk.setMessage("巡逻路线规划失败，请刷新");
            mCustomDialogOk.setHandler(mHandler);
            mCustomDialogOk.setCanceledOnTouchOutside(false);
            mCustomDialogOk.setCancelable(false);
            mCustomDialogOk.setType(60);
            mCustomDialogOk.show();
        }
    }

    /**
     * Both search methods only request drive routes, so the bus, walk and ride callbacks are left
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    /**
     * Turns a tap into a point: the tap position is reverse-geocoded asynchronously with a radius
     * of 200, and only on success is the address, with "附近" appended, stored and drawn. A failed
     * lookup adds nothing and shows a toast.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        // Declared final because the geocode callback below uses it.
        final LatLonPoint p = new LatLonPoint(latLng.latitude,
                latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(p, 200,
                GeocodeSearch.AMAP);

        geocoderSearch
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result,
                                                    int rCode) {
                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                            if (result != null
                                    && result.getRegeocodeAddress() != null
                                    && result.getRegeocodeAddress()
                                    .getFormatAddress() != null) {
                                String address = result.getRegeocodeAddress()
                                        .getFormatAddress() + "附近";
                                System.out.println("=====:" + address);
                                if (model.equals("wlrw")) {
                                    // The key is the address plus the lat-lng id, so a second tap
                                    // with the same address and coordinates replaces the entry;
                                    // the value is the LatLng itself, not a LatLonPoint. The same
                                    // key becomes the marker's snippet, which cancel and drag read
                                    // back.
                                    points_map.put(address+getIdFromLatLng(latLng),latLng);
                                    points_map.put(address+getIdFromLatLng(latLng)+"_add",address);
                                    aMap.addMarker((new MarkerOptions())
                                            .draggable(true)

                                            .title("任务地点")
                                            .snippet(address+getIdFromLatLng(latLng))
                                            .position(latLng)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.pazz_pss)));
                                } else {
                                    // latlng_list grows by one on each tap and its size picks the
                                    // role: 1 is the start, 2 the end, and more a waypoint. The
                                    // list also keeps the start and end, and the whole list is
                                    // sent as through points.
                                    latlng_list.add(p);
                                    if (latlng_list.size() == 1) {
                                        points_map.put("qd", p);
                                        points_map.put("qd_add", address);
                                        aMap.addMarker((new MarkerOptions())
                                                .draggable(true)
                                                .title("起点")
                                                .snippet(address)
                                                .position(latLng)
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.amap_start)));

                                    } else if (latlng_list.size() == 2) {
                                        points_map.put("zd", p);
                                        points_map.put("zd_add", address);
                                        // Once both ends are known, both markers are drawn and a
                                        // plain start-to-end search runs, without through points.
                                        setfromandtoMarker((LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));

                                        searchRouteResult(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));
                                    } else if (latlng_list.size() > 2) {
                                        // Waypoint key: address + "\n" + lat-lng, also the marker
                                        // snippet. The same key with the newline dropped is used
                                        // for the "_add" entry.
                                        points_map.put(address+"\n"+getIdFromLatLng(latLng),p);
                                        points_map.put(address+getIdFromLatLng(latLng)+"_add",address);
                                        // The start and end markers are drawn again here; when the
                                        // route returns, onDriveRouteSearched clears the map and
                                        // redraws all markers.
                                        setfromandtoMarker((LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));

                                        setThroughMarker(address+"\n"+getIdFromLatLng(latLng),p);
                                        searchRouteResult_t(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"), latlng_list);
                                    }
                                }
                            } else {
                                ToastUtil.ShortToast(MakeRouteOrderMap.this, "获取地址信息失败");
                            }
                        } else {
                            ToastUtil.ShortToast(MakeRouteOrderMap.this, "获取地址信息失败");
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    }
                });
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Builds the id used in keys as latitude, "-", longitude; for example latitude 30.5 and
     * longitude 114.3 give "30.5-114.3".
     */
    private String getIdFromLatLng(LatLng latLng) {
        return latLng.latitude + "-" + latLng.longitude;
    }

    /**
     * Adds draggable start and end markers whose snippets are the "qd_add" and "zd_add" addresses;
     * both entries must exist, since toString is called on them.
     */
    private void setfromandtoMarker(LatLonPoint qd, LatLonPoint zd) {

        aMap.addMarker((new MarkerOptions())
                .draggable(true)
                .title("起点")
                .snippet(points_map.get("qd_add").toString())
                .position(AMapUtil.convertToLatLng(qd))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.amap_start)));
        aMap.addMarker((new MarkerOptions())
                .draggable(true)
                .title("终点")
                .snippet(points_map.get("zd_add").toString())
                .position(AMapUtil.convertToLatLng(zd))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.amap_end)));

    }

    /**
     * Starts an asynchronous drive search from startPoint to endPoint with no through points;
     * every call in this class passes mode 0. The result arrives in onDriveRouteSearched.
     */
    public void searchRouteResult(int routeType, int mode, LatLonPoint startPoint,
                                  LatLonPoint endPoint) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Same as searchRouteResult, but passes throughPoints as through points. Callers pass
     * latlng_list, which also holds the qd and zd points.
     */
    public void searchRouteResult_t(int routeType, int mode, LatLonPoint startPoint,
                                    LatLonPoint endPoint, List<LatLonPoint> throughPoints) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);

        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    throughPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Points sent as through points. Taps and suggestions add to the end of it, and cancel and
     * drag rebuild it from points_map, so after a rebuild its order is the HashMap's iteration
     * order, not the order the points were added.
     */
    List<LatLonPoint> latlng_list = new ArrayList<LatLonPoint>();
    /**
     * Shared point store. Outside "wlrw" mode: "qd" and "zd" map to LatLonPoints, waypoint keys
     * (address, newline, lat-lng id) also map to LatLonPoints, and each point has an address
     * string under a key ending in "_add". Any key containing "add" is treated as an address entry
     * and skipped when points are read.
     */
    Map<String, Object> points_map = new HashMap<String, Object>();

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * After a drag the new position is reverse-geocoded asynchronously, and points_map is changed
     * only when the lookup succeeds; the marker's position is read again inside the callback.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);

        LatLonPoint p = new LatLonPoint(marker.getPosition().latitude,
                marker.getPosition().longitude);
        RegeocodeQuery query = new RegeocodeQuery(p, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result,
                                            int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null
                            && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress()
                            .getFormatAddress() != null) {
                        String address = result.getRegeocodeAddress()
                                .getFormatAddress() + "附近";
                        System.out.println("=====:" + address);
                        if (model.equals("wlrw")) {
                            System.out.println("========aaaaaasni:"+marker.getSnippet());
                            // The old entry is found by the marker's snippet and replaced by a key
                            // built from the new address and position. The map is then cleared and
                            // every task marker is drawn again, with its key as snippet.
                            points_map.remove(marker.getSnippet());
                            points_map.put(address+getIdFromLatLng(marker.getPosition()),marker.getPosition());

                            aMap.clear();
                            for (String key : points_map.keySet()) {
                                if(!key.contains("add")){
                                    System.out.println("========akey:" + key);
                                    aMap.addMarker((new MarkerOptions())
                                            .draggable(true)

                                            .title("任务位置")
                                            .snippet(key)
                                            .position((LatLng) points_map.get(key))
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.pazz_pss)));
                                }
                            }
                        } else {
                            // The role comes from the marker's title: 起点 and 终点 overwrite qd or zd
                            // and their addresses. Any other marker is a waypoint whose snippet is
                            // its current key; that key is replaced by one made from the new
                            // address and position.
                            if (marker.getTitle().equals("起点")) {
                                points_map.put("qd", new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude));
                                points_map.put("qd_add",address);
                            } else if (marker.getTitle().equals("终点")) {
                                points_map.put("zd", new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude));
                                points_map.put("zd_add",address);
                            } else {
                                points_map.remove(marker.getSnippet());
                                points_map.put(address+"\n"+getIdFromLatLng(marker.getPosition()), new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude));
                                points_map.put(address+getIdFromLatLng(marker.getPosition())+"_add",address);
                            }
                            // latlng_list is rebuilt from every point entry, qd and zd included,
                            // and the route is searched again with it.
                            latlng_list.clear();
                            for (String key : points_map.keySet()) {
                                if (!key.contains("add")) {
                                    latlng_list.add((LatLonPoint) points_map.get(key));
                                }
                            }
                            searchRouteResult_t(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"), latlng_list);
                        }
                    } else {
                        ToastUtil.ShortToast(MakeRouteOrderMap.this, "获取地址信息失败");
                    }
                } else {
                    ToastUtil.ShortToast(MakeRouteOrderMap.this, "获取地址信息失败");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Records the tapped marker for the cancel button. Returning false leaves the map's default
     * marker-click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        System.out.println("======id:" + marker.getId());
        onChooseMarker = marker;//记录点击的marker
        if (!model.equals("wlrw")) {
            setMarkerOnClickStateIcon(marker);
        }
        return false;
    }

    /**
     * @param marker 被选中的标记
     */
    private void setMarkerOnClickStateIcon(Marker marker) {
        if ("起点".equals(marker.getTitle())) {
            aMap.addMarker((new MarkerOptions())
                    .draggable(true)

                    .title("起点")
                    .snippet(points_map.get("qd_add").toString())
                    .position(marker.getPosition())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.amap_start_xz)));
        } else if ("终点".equals(marker.getTitle())) {
            aMap.addMarker((new MarkerOptions())
                    .draggable(true)

                    .title("终点")
                    .snippet(points_map.get("zd_add").toString())
                    .position( marker.getPosition())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.amap_end_zx)));
        } else {
            for (String key : points_map.keySet()) {
                if (!key.contains("add")) {
                    LatLonPoint latLonPoint = (LatLonPoint) points_map.get(key);
                    if (latLonPoint.getLatitude()==marker.getPosition().latitude&&latLonPoint.getLongitude()==marker.getPosition().longitude) {
                        aMap.addMarker((new MarkerOptions())
                                .draggable(true)

                                .title("途经点")
                                .snippet(points_map.get(key).toString())
                                .position( marker.getPosition())
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.amap_jg2)));
                    }
                }

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {

        // Empty text is ignored; any other text is trimmed and sent to the shared InputTipTask,
        // after autotext is passed to its setAdapter.
        if (str.length() <= 0) {
            return;
        }

        InputTipTask.getInstance(this).setAdapter(autotext).searchTips(str.toString().trim(), "");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * A tap on a lv_data row returns the chosen LocationBean and closes the screen. Any other
     * source is an autocomplete suggestion, whose position is used as an index into InputTipTask's
     * bean list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_data) {
            LocationBean bean = (LocationBean) poiAdapter.getItem(position);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("locationinfo", bean);
            setResult(RESULT_OK, resultIntent);
            System.out.println("=====:"+bean.getTitle());
            System.out.println("=====:"+bean.getContent());
            finish();
        } else {
            List<LocationBean> locationBeans =InputTipTask.getInstance(this).getBean();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(locationBeans.get(position).getLat(), locationBeans.get(position).getLon()), 17f));

            LatLng latLng = new LatLng(locationBeans.get(position).getLat(), locationBeans.get(position).getLon());
            // The address is the bean's content, then its title, then "附近", so it ends in "附近"
            // like geocoded addresses, and task keys keep the address + "附近" + id shape that
            // submit splits.
            String address =locationBeans.get(position).getContent()+locationBeans.get(position).getTitle() + "附近";
            if (model.equals("wlrw")) {
                points_map.put(address+getIdFromLatLng(latLng),latLng);
                points_map.put(address+getIdFromLatLng(latLng)+"_add",address);
                aMap.addMarker((new MarkerOptions())
                        .draggable(true)

                        .title("任务位置")
                        .snippet(address+getIdFromLatLng(latLng))
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pazz_pss)));
            } else {
                // Unlike a map tap, this clears the map first. With one point only the start
                // marker remains; with more than two, earlier waypoint markers are gone until the
                // route result redraws them.
                aMap.clear();// 清理地图上的所有覆盖物

                LatLonPoint p = new LatLonPoint(locationBeans.get(position).getLat(), locationBeans.get(position).getLon());

                latlng_list.add(p);
                if (latlng_list.size() == 1) {
                    points_map.put("qd", p);
                    points_map.put("qd_add", address);
                    aMap.addMarker((new MarkerOptions())
                            .draggable(true)
                            .title("起点")
                            .snippet(address)
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.amap_start)));

                } else if (latlng_list.size() == 2) {
                    points_map.put("zd", p);
                    points_map.put("zd_add", address);
                    setfromandtoMarker((LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));

                    searchRouteResult(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));
                } else if (latlng_list.size() > 2) {
                    points_map.put(address+"\n"+getIdFromLatLng(latLng),p);
                    points_map.put(address+getIdFromLatLng(latLng)+"_add",address);
                    setfromandtoMarker((LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"));

                    setThroughMarker(address+"\n"+getIdFromLatLng(latLng),p);
                    searchRouteResult_t(ROUTE_TYPE_DRIVE, 0, (LatLonPoint) points_map.get("qd"), (LatLonPoint) points_map.get("zd"), latlng_list);
                }
            }
        }
    }

    /**
     * Backs lv_data with LocationBean rows; setData replaces the list and shows or hides the
     * ll_poi panel.
     */
    class PoiAdapter extends BaseAdapter {
        private List<LocationBean> datas = new ArrayList<LocationBean>();

        public PoiAdapter(Context context) {
        }

        public int getCount() {
            return datas.size();
        }

        public Object getItem(int position) {
            return datas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows: the ViewHolder stored in the row's tag keeps the two TextViews, so
         * findViewById runs only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.app_list_item_poi, null);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.address);
                holder.tv_text = (TextView) convertView
                        .findViewById(R.id.addressDesc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocationBean bean = (LocationBean) getItem(position);
            holder.tv_title.setText(bean.getTitle());
            holder.tv_text.setText(bean.getContent());


            return convertView;
        }

        /**
         * Dismisses the loading dialog, then replaces the list. A non-empty list shows ll_poi; an
         * empty one shows a toast and hides it.
         */
        public void setData(List<LocationBean> datas) {
            LoadDialog.dismiss(mContext);
            this.datas = datas;
            if(datas.size()>0){
                ll_poi.setVisibility(View.VISIBLE);
            }else{
                ToastUtil.ShortToast(mContext, "没有搜索结果");
                ll_poi.setVisibility(View.GONE);
            }

        }

        private class ViewHolder {
            public TextView tv_title;
            public TextView tv_text;
        }
    }
}
