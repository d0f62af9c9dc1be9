/*
 * Shows one saved place on a Tencent map. The ChatMapAddress passed in the intent supplies the
 * title, the subtitle, a marker and the initial camera center. The activity is also the map's
 * location source: after the map loads, one location fix is requested and forwarded to the map's
 * my-location layer, while the marker and camera stay on the saved place.
 */
package com.ixlavia.im.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixlavia.base.BaseActivity;
import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatMapAddress;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class MapViewActivity extends BaseActivity
        implements LocationSource, TencentLocationListener, TencentMap.OnMapLoadedCallback {

  private CommonTitleBar titleBar;
  private MapView mapView;
  private TencentMap mTencentMap;
  /**
   * 地图位置信息
   */
  private ChatMapAddress mapAddress;
  private UiSettings mapUiSettings;
  /**
   * 地图定位源：定位信息回调
   */
  private OnLocationChangedListener locationChangedListener;
  /**
   * 地图定位管理器
   */
  private TencentLocationManager mLocationManager;
  /**
   * 地图定位请求
   */
  private TencentLocationRequest request;


  @Override
  public int setLayoutId() {
    return R.layout.activity_map_view;
  }

  @Override
  public void initView(Bundle savedInstanceState) {

    // Precondition: the launching intent carries a ChatMapAddress under its class name, the same
    // key MapLocationActivity uses for its address result; the title lines below read it directly.
    mapAddress = (ChatMapAddress) getIntent().getSerializableExtra(ChatMapAddress.class.getName());

    titleBar = findViewById(R.id.titleBar);
    titleBar.getCenterTextView().setText(mapAddress.getName());
    titleBar.getCenterSubTextView().setText(mapAddress.getAddress());
    titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
      @Override
      public void onClicked(View v, int action, String extra) {
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
          finish();
        }
      }
    });
    mapView = findViewById(R.id.mapView);
    mTencentMap = mapView.getMap();
    // 开启我的位置
    mTencentMap.setLocationSource(this);
    mTencentMap.setMyLocationEnabled(true);
    mapUiSettings = mTencentMap.getUiSettings();
    mTencentMap.setMapStyle(1000);
    // 可缩放
    mapUiSettings.setZoomGesturesEnabled(true);
    // 显示我的位置Button
    mapUiSettings.setMyLocationButtonEnabled(true);
    // 显示指南针
    mapUiSettings.setCompassEnabled(true);
    //设置Logo的位置
    mapUiSettings.setLogoPosition(0);
    //设置是否显示比例尺控件
    mapUiSettings.setScaleViewEnabled(true);
    // The stored latitude and longitude serve as both the marker position and the camera center,
    // so the place is shown centered when the view opens.
    LatLng latLng = new LatLng(mapAddress.getLatitude(), mapAddress.getLongitude());
    MarkerOptions mSelectedPositionMarker = new MarkerOptions(latLng);
    mTencentMap.addMarker(mSelectedPositionMarker);
    mTencentMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    // ---- 使用地图SDK内部的定位功能
    try {
      // 获取TencentLocationManager对象，注意不要使用new方法
      mLocationManager = TencentLocationManager.getInstance(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 设置定位坐标系类型为国测局
    mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
    // 创建TencentLocationRequest 可使用可指定定位周期的方法创建
    request = TencentLocationRequest.create();
    // 如果允许使用GPS进行定位，默认false不会使用GPS
    request.setAllowGPS(true);
    // onMapLoaded sends this request only while the manager and the request are non-null, and
    // deactivate clears both.
    request.setIndoorLocationMode(true);

    // Registered after the request is prepared, which is the state onMapLoaded checks for.
    mTencentMap.addOnMapLoadedCallback(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // MapView needs each lifecycle call forwarded to it after the matching super call.
    mapView.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unlike MapLocationActivity, no location is saved to ChatGlobal here.
    mapView.onDestroy();
  }

  @Override
  public void initData() {

  }

  // ---- 地图定位

  /**
   * 更新位置
   */
  @Override
  public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
    if (tencentLocation == null) {
      return;
    }
    // 更新
    Location location = new Location(tencentLocation.getProvider());
    location.setLatitude(tencentLocation.getLatitude());    // 纬度
    location.setLongitude(tencentLocation.getLongitude());  // 经度
    location.setAccuracy(tencentLocation.getAccuracy());    // 精度
    location.setBearing(tencentLocation.getBearing());      // 定位点的方向或航向
    locationChangedListener.onLocationChanged(location);
  }

  @Override
  public void onStatusUpdate(String s, int i, String s1) {

  }

  @Override
  public void activate(OnLocationChangedListener onLocationChangedListener) {
    // The map supplies its listener here, and onLocationChanged forwards each fix to it.
    this.locationChangedListener = onLocationChangedListener;
  }

  @Override
  public void deactivate() {
    // Clears the manager and the request, so an onMapLoaded arriving after deactivation requests
    // nothing.
    mLocationManager.removeUpdates(this);
    mLocationManager = null;
    request = null;
    locationChangedListener = null;
  }

  /**
   * 地图加载完毕
   */
  @Override
  public void onMapLoaded() {
    if (mLocationManager != null && request != null) {
      mLocationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());
    }
  }
}
