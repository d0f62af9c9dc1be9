// Stand-in for the Tencent LBS search SDK's Geo2AddressParam (com.tencent.lbssearch.object.param),
// written from this app's calls in MapLocationActivity: new Geo2AddressParam(latLng).getPoi(true)
// .setPoiOptions(new PoiOptions().setRadius(1000)). Own code, not the library's.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** Reverse geocoding of a point, optionally with the POIs around it. */
public class Geo2AddressParam {

    public static class PoiOptions {
        private int radius = 1000;

        public PoiOptions() {
        }

        public PoiOptions setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public int getRadius() {
            return radius;
        }
    }

    private final LatLng location;
    private boolean getPoi;
    private PoiOptions poiOptions;

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    public Geo2AddressParam getPoi(boolean getPoi) {
        this.getPoi = getPoi;
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions options) {
        this.poiOptions = options;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public boolean isGetPoi() {
        return getPoi;
    }

    public PoiOptions getPoiOptions() {
        return poiOptions;
    }
}
