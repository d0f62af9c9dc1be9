// Stand-in for the Tencent map SDK's CameraPosition (com.tencent.tencentmap.mapsdk.maps.model),
// written from this app's use of its public field target. Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps.model;

/** Where the camera looks: a target point and a zoom level. */
public class CameraPosition {
    public LatLng target;
    public float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{" + target + ", zoom=" + zoom + "}";
    }
}
