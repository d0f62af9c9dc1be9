// Stand-in for the Tencent map SDK's Marker (com.tencent.tencentmap.mapsdk.maps.model), written
// from this app's calls: remove, setInfoWindowEnable, showInfoWindow. Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps.model;

/** A marker the map recorded; remove() takes it off the map's list. */
public class Marker {
    private final LatLng position;
    private final String snippet;
    private boolean infoWindowEnable;
    private boolean infoWindowShown;
    private boolean removed;
    private final Runnable onRemove;

    /** Made by TencentMap.addMarker; onRemove takes it off the map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
        this.infoWindowEnable = options.isInfoWindowEnable();
        this.onRemove = onRemove;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            infoWindowShown = false;
            if (onRemove != null) {
                onRemove.run();
            }
        }
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    /** Shows the info window (the snippet) if it is enabled. */
    public void showInfoWindow() {
        // Only sets a flag and draws nothing, unlike the SDK, which shows the info window on the
        // map.
        if (infoWindowEnable && !removed) {
            infoWindowShown = true;
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public boolean isRemoved() {
        return removed;
    }
}
