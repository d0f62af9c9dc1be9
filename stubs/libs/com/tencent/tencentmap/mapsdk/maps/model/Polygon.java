// Stand-in for the Tencent map SDK's Polygon (com.tencent.tencentmap.mapsdk.maps.model): what
// TencentMap.addPolygon returns in this stand-in (the app ignores it). Own code.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Never drawn, unlike the SDK's polygon, which is painted on the map.
 */
public class Polygon {
    private final List<LatLng> points;
    private final Runnable onRemove;
    private boolean removed;

    public Polygon(PolygonOptions options, Runnable onRemove) {
        this.points = new ArrayList<>(options.getPoints());
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (onRemove != null) {
                onRemove.run();
            }
        }
    }
}
