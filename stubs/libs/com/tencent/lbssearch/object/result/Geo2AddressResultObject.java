// Stand-in for the Tencent LBS search SDK's Geo2AddressResultObject (com.tencent.lbssearch.object.result),
// written from this app's reads in MapLocationActivity: object.result.pois. Own code.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {

    /** The reverse-geocoded point: its address and nearby POIs (nearest first). */
    public static class ReverseAddressResult {
        public LatLng location;
        public String address;
        public List<Poi> pois = new ArrayList<>();
    }

    public ReverseAddressResult result;
}
