// Stand-in for the Tencent map SDK's PolygonOptions (com.tencent.tencentmap.mapsdk.maps.model),
// written from this app's calls: new PolygonOptions(), add(list of LatLng). Own code.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions() {
    }

    public PolygonOptions add(Iterable<LatLng> points) {
        if (points != null) {
            for (LatLng p : points) {
                this.points.add(p);
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
