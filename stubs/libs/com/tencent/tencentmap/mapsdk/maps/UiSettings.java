// Stand-in for the Tencent map SDK's UiSettings (com.tencent.tencentmap.mapsdk.maps), written from
// this app's calls in MapLocationActivity and MapViewActivity. Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps;

/** Only records the settings. */
public class UiSettings {
    /**
     * Nothing reads these values: the stub MapView draws no controls and takes no gestures,
     * whereas the SDK applies each setting to its map.
     */
    private boolean zoomGesturesEnabled = true;
    private boolean myLocationButtonEnabled;
    private boolean compassEnabled;
    private int logoPosition;
    private boolean scaleViewEnabled;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }
}
