// Stand-in for the Tencent LBS search SDK's DistrictResultObject (com.tencent.lbssearch.object.result),
// written from this app's reads in SchoolMapActivity: result[0][0].polygon[0] and .latLng. Own code.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DistrictResultObject extends BaseObject {

    /** One district: its name, centre and boundary rings. */
    public static class DistrictResult {
        public String id;
        public String name;
        public String fullname;
        public LatLng latLng;
        public List<List<LatLng>> polygon = new ArrayList<>();
    }

    /** Matches grouped by level, as lists of districts. */
    public List<List<DistrictResult>> result = new ArrayList<>();
}
