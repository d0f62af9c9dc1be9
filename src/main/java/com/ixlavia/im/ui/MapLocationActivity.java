/*
 * Lets the user pick a place on a Tencent map and return it either as an address or as a location
 * message with a map snapshot. Each time the camera settles, searchNearby reverse-geocodes the map
 * center and fills the list with nearby POIs. Tapping a POI stores it in currPoiInfo and enables
 * the right title-bar button. That button returns a ChatMapAddress directly, or, for the chat-map
 * action, first requests a snapshot whose callback writes a PNG and returns a ChatMap. One device
 * fix is requested after the map loads; it recenters the camera, feeds the map's my-location
 * layer, and is saved to ChatGlobal on destroy so the next launch can start centered there.
 */
package com.ixlavia.im.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.base.BaseActivity;
import com.ixlavia.base.BaseConstants;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatGlobal;
import com.ixlavia.im.data.bean.ChatLocation;
import com.ixlavia.im.data.bean.ChatMap;
import com.ixlavia.im.data.bean.ChatMapAddress;
import com.ixlavia.im.ui.adapter.MapAddressListAdapter;
import com.ixlavia.im.util.ChatBitmapUtils;
import com.ixlavia.im.util.ChatStringUtils;
import com.ixlavia.im.util.OnItemClickedListener;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;

/**
 * Serves both as the map's LocationSource and as the listener for the location request, and
 * locationChangedListener links the two.
 */
public class MapLocationActivity extends BaseActivity
        implements TencentMap.SnapshotReadyCallback, TencentMap.OnMapLoadedCallback, TencentMap.OnCameraChangeListener,
        OnItemClickedListener<Poi>, LocationSource, TencentLocationListener {

  private CommonTitleBar titleBar;
  private MapView mapView;
  private TencentMap mTencentMap;
  private RecyclerView recyclerView;
  private MapAddressListAdapter addressListAdapter;
  private ProgressBar searchProgressBar;
  /**
   * 定位坐标
   */
  private ChatLocation currLocation;
  /**
   * 当前选择POI
   */
  private Poi currPoiInfo;
  /**
   * 检索
   */
  private TencentSearch mTencentSearch;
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
    return R.layout.activity_map_location;
  }

  @Override
  public void initView(Bundle savedInstanceState) {

    titleBar = findViewById(R.id.titleBar);
    // The right title-bar text depends on the launching action. With any other action it keeps the
    // layout's text, and tapping it does nothing because neither result branch below matches.
    if ("com.ixlavia.app.ACTION_SELECT_ADDRESS".equals(getIntent().getAction())) {
      titleBar.getRightTextView().setText(R.string.common_confirm);
    }
    if ("com.ixlavia.app.ACTION_SELECT_CHAT_MAP".equals(getIntent().getAction())) {
      titleBar.getRightTextView().setText(R.string.common_send);
    }
    titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
      @Override
      public void onClicked(View v, int action, String extra) {
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
          finish();
        }
        if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
          // 尚未选择POI
          if (currPoiInfo == null) {
            return;
          }
          String resultAction = getIntent().getAction();
          if ("com.ixlavia.app.ACTION_SELECT_ADDRESS".equals(resultAction)) {
            // Builds the result from the chosen POI's title, address and coordinates, and the
            // caller reads it back under the ChatMapAddress class name.
            ChatMapAddress address = new ChatMapAddress();
            address.setName(currPoiInfo.title);
            address.setAddress(currPoiInfo.address);
            address.setLatitude(currPoiInfo.latLng.latitude);
            address.setLongitude(currPoiInfo.latLng.longitude);
            Intent intent = new Intent();
            intent.putExtra(ChatMapAddress.class.getName(), address);
            setResult(RESULT_OK, intent);
            finish();
          } else if ("com.ixlavia.app.ACTION_SELECT_CHAT_MAP".equals(resultAction)) {
            // The chat-map result finishes later in onSnapshotReady, which reads currPoiInfo; the
            // early return above guarantees that field is non-null when the snapshot is requested.
            mTencentMap.snapshot(MapLocationActivity.this);
          }
        }
      }
    });
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The adapter reports taps to onItemClicked, which is the only place currPoiInfo is set.
    recyclerView.setAdapter(addressListAdapter = new MapAddressListAdapter());
    addressListAdapter.setOnItemClickedListener(this);
    searchProgressBar = findViewById(R.id.searchProgressBar);
    // 地址检索
    mTencentSearch = new TencentSearch(this);
    mapView = findViewById(R.id.mapView);
    mTencentMap = mapView.getMap();
    // 开启我的位置
    mTencentMap.setLocationSource(this);
    mTencentMap.setMyLocationEnabled(true);
    UiSettings mapUiSettings = mTencentMap.getUiSettings();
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
    // 地图加载监听
    mTencentMap.addOnMapLoadedCallback(this);
    // 监听事件
    mTencentMap.setOnCameraChangeListener(this);
    // Centers the camera on the location last saved to ChatGlobal, such as by onDestroy below, so
    // the map starts near the user before a fresh fix arrives.
    ChatLocation location = ChatGlobal.INSTANCE.getLocation();
    if (location != null) {
      // The target of the current camera position is overwritten in place with the saved
      // coordinates and then handed to moveCamera.
      CameraPosition cameraPosition = mTencentMap.getCameraPosition();
      LatLng target = cameraPosition.target;
      target.latitude = location.getLatitude();
      target.longitude = location.getLongitude();
      mTencentMap.moveCamera(CameraUpdateFactory.newLatLng(target));
    }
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
    // onMapLoaded sends the request only when both the manager and the request are set, so they
    // are prepared here.
    request.setIndoorLocationMode(true);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // MapView is driven by these forwarded lifecycle calls, each made after the matching super
    // call.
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
    mapView.onDestroy();
    // 保存当前位置
    if (currLocation != null) {
      // Only a fix actually received in onLocationChanged is saved; if none arrived, whatever
      // ChatGlobal held before is kept.
      ChatGlobal.INSTANCE.saveLocation(currLocation);
    }
  }

  @Override
  public void initData() {

  }

  // ---- 地图镜头

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {


  }

  @Override
  public void onCameraChangeFinished(CameraPosition cameraPosition) {

    // Each time panning or zooming ends, the new center is reverse-geocoded, so the POI list
    // follows the map.
    searchNearby(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
  }

  /**
   * 地图加载完毕
   */
  @Override
  public void onMapLoaded() {

    if (mLocationManager != null && request != null) {
      // Asks for a single fix, delivered to onLocationChanged on the main looper, which is why
      // that callback can touch the map and views directly.
      mLocationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());
    }
  }

  // ---- 地图截屏

  @Override
  public void onSnapshotReady(Bitmap bitmap) {
    // Names the PNG with a fresh UUID inside the image cache directory, so repeated sends write
    // separate files.
    File imageFile = new File(BaseConstants.INSTANCE.getCACHE_DIR_IMAGE(),
            ChatStringUtils.INSTANCE.getUUID() + ".png");
    ChatBitmapUtils.saveMapBitmap2File(bitmap, imageFile);
    ChatMap map = new ChatMap();
    map.setAddress(currPoiInfo.address);
    map.setName(currPoiInfo.title);
    map.setLatitude(currPoiInfo.latLng.latitude);
    map.setLongitude(currPoiInfo.latLng.longitude);
    // The ChatMap carries both the bare file name and the absolute path of the snapshot.
    map.setImage(imageFile.getName());
    map.setFile(imageFile.getAbsolutePath());
    Intent intent = new Intent();
    intent.putExtra(ChatMap.class.getName(), map);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 地址搜索
   */
  private void searchNearby(LatLng latLng) {

    // While a search runs, the list is hidden and confirm is disabled. onSuccess and onFailure
    // reverse these changes.
    searchProgressBar.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    titleBar.getRightTextView().setEnabled(false);
    if (mTencentSearch != null) {
      // 创建搜索参数对象
      Geo2AddressParam param = new Geo2AddressParam(latLng)
              .getPoi(true)
              .setPoiOptions(new Geo2AddressParam.PoiOptions().setRadius(1000));
      // 发起对象
      mTencentSearch.geo2address(param, new HttpResponseListener<BaseObject>() {
        @Override
        public void onSuccess(int i, BaseObject baseObject) {

          searchProgressBar.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          titleBar.getRightTextView().setEnabled(true);
          // 判断是否请求成功
          if (baseObject == null) {
            return;
          }
          // The cast relies on geo2address answering with a Geo2AddressResultObject.
          Geo2AddressResultObject object = (Geo2AddressResultObject) baseObject;
          // When the response holds no POIs, the list keeps whatever it showed before.
          if (object.result.pois == null || object.result.pois.size() == 0) {
            return;
          }
          addressListAdapter.addAll(object.result.pois, null);

        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {
          searchProgressBar.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          titleBar.getRightTextView().setEnabled(true);
        }
      });
    }
  }

  @Override
  public void onItemClicked(Poi obj, View view) {
    currPoiInfo = obj;
    // Any POI tap enables the button. currPoiInfo keeps the last selection even after a new search
    // refreshes the list, because searchNearby never clears it.
    titleBar.getRightTextView().setEnabled(true);
  }

  // ---- 地图定位

  @Override
  public void activate(OnLocationChangedListener onLocationChangedListener) {
    // The map hands in its own listener here, and onLocationChanged forwards each fix to it so the
    // my-location marker updates.
    this.locationChangedListener = onLocationChangedListener;
  }

  @Override
  public void deactivate() {
    // Stops updates and clears the manager and the request, so a later onMapLoaded finds them null
    // and requests nothing.
    mLocationManager.removeUpdates(this);
    mLocationManager = null;
    request = null;
    locationChangedListener = null;
  }

  /**
   * 更新位置
   */
  @Override
  public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
    if (tencentLocation == null) {
      return;
    }
    double latitude = tencentLocation.getLatitude();
    double longitude = tencentLocation.getLongitude();
    // Keeps the fix and its city so that onDestroy can persist them.
    currLocation = new ChatLocation();
    currLocation.setLatitude(latitude);
    currLocation.setLongitude(longitude);
    currLocation.setCity(tencentLocation.getCity());

    // Recenters the camera on the fix, the same way initView does for the saved location.
    CameraPosition cameraPosition = mTencentMap.getCameraPosition();
    LatLng target = cameraPosition.target;
    target.latitude = tencentLocation.getLatitude();
    target.longitude = tencentLocation.getLongitude();
    mTencentMap.moveCamera(CameraUpdateFactory.newLatLng(target));
    // 更新
    Location location = new Location(tencentLocation.getProvider());
    location.setLatitude(tencentLocation.getLatitude());    // 纬度
    location.setLongitude(tencentLocation.getLongitude());  // 经度
    location.setAccuracy(tencentLocation.getAccuracy());    // 精度
    location.setBearing(tencentLocation.getBearing());      // 定位点的方向或航向
    locationChangedListener.onLocationChanged(location);
  }

  /**
   * Status changes of location providers are ignored.
   */
  @Override
  public void onStatusUpdate(String s, int i, String s1) {

  }
}
