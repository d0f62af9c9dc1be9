// Stand-in for the Tencent map SDK's MarkerOptions (com.tencent.tencentmap.mapsdk.maps.model),
// written from this app's calls: new MarkerOptions(latLng), infoWindowEnable, snippet.
// Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    private final LatLng position;
    private boolean infoWindowEnable = true;
    private String snippet;

    public MarkerOptions(LatLng position) {
        this.position = position == null ? null : new LatLng(position);
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public String getSnippet() {
        return snippet;
    }
}
