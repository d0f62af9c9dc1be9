// Stand-in for the Tencent map SDK's LocationSource (com.tencent.tencentmap.mapsdk.maps), written
// from the app's implementations in MapLocationActivity and MapViewActivity. Own code.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/**
 * Feeds the map's my-location layer: the map calls activate(listener) when my-location is enabled
 * and deactivate() when it is disabled or the map is destroyed.
 */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
