// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation), written
// from this app's calls (MapLocationActivity, MapViewActivity, SelectSiteActivity, Main3Activity).
// Own code, not the library's.
package com.tencent.map.geolocation;

/** A location fix. {@link TencentLocationManager#newLocation} makes one. */
public interface TencentLocation {

    double getLatitude();

    double getLongitude();

    String getProvider();

    float getAccuracy();

    float getBearing();

    String getCity();
}
