// Stand-in for the Tencent map SDK's CameraUpdateFactory (com.tencent.tencentmap.mapsdk.maps),
// written from this app's calls: newLatLng(latLng). Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Only newLatLng is offered here; the SDK's factory also builds zoom and bounds updates.
 */
public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera target to latLng (a copy is taken), keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
