// Stand-in for the Tencent location SDK's TencentLocationListener (com.tencent.map.geolocation),
// written from the app's implementations (MapLocationActivity, MapViewActivity, SelectSiteActivity,
// Main3Activity). Own code, not the library's.
package com.tencent.map.geolocation;

/** Receives fixes; error 0 means success (then the location is non-null). */
public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
