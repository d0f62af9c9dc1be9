// Stand-in for the Tencent LBS search SDK's Poi (com.tencent.lbssearch.httpresponse), written from
// this app's field reads: title, address, latLng, _distance (MapLocationActivity,
// MapAddressListAdapter, AddressAscComparator). Own code, not the library's.
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** A point of interest; _distance is metres from the searched point. */
public class Poi {
    public String id;
    public String title;
    public String address;
    public String category;
    public LatLng latLng;
    public float _distance;

    public Poi() {
    }

    public Poi(String title, String address, LatLng latLng, float distance) {
        this.title = title;
        this.address = address;
        this.latLng = latLng;
        this._distance = distance;
    }

    @Override
    public String toString() {
        return "Poi{" + title + ", " + address + ", " + latLng + ", " + _distance + "m}";
    }
}
