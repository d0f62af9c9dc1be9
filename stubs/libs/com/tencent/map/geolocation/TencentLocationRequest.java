// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation),
// written from this app's calls: create(), setAllowGPS/isAllowGPS and setIndoorLocationMode/
// isIndoorLocationMode (also used as Kotlin properties). Own code, not the library's.
package com.tencent.map.geolocation;

/** Request settings. The interval is used by requestLocationUpdates (0 = a single fix). */
public class TencentLocationRequest {
    /**
     * Holds only these three settings, while the SDK's request also takes others, such as the
     * request level.
     */
    private boolean allowGPS;
    private boolean indoorLocationMode;
    private long interval;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    public void setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
    }

    public boolean isIndoorLocationMode() {
        return indoorLocationMode;
    }

    public void setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
