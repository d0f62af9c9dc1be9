// Stand-in for the Tencent map SDK's CameraUpdate (com.tencent.tencentmap.mapsdk.maps): what
// CameraUpdateFactory.newLatLng returns and TencentMap.moveCamera takes. Own code.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target == null ? null : new LatLng(target);
    }

    public LatLng getTarget() {
        return target;
    }
}
