// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation),
// written from this app's calls: getInstance, setUserAgreePrivacy, COORDINATE_TYPE_GCJ02,
// setCoordinateType, requestSingleFreshLocation, removeUpdates (plus requestLocationUpdates for the
// background location service). Own code, not the library's.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device stand-in: every request is answered with one fixed location (by default Beijing,
 * Tiananmen), posted to the listener on the given looper (the main looper when none is given).
 * A test or the launcher chooses the location with {@link #setStubLocation}; a null location makes
 * every request fail (listener gets null, error {@link #ERROR_NETWORK}, as a phone without a fix).
 */
public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    /** Error code given with a null location when the stand-in has no location. */
    public static final int ERROR_NETWORK = 1;

    private static final TencentLocation DEFAULT_LOCATION =
            newLocation(39.908722, 116.397499, "北京市");

    private static volatile TencentLocation stubLocation = DEFAULT_LOCATION;
    private static volatile boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private int coordinateType = COORDINATE_TYPE_WGS84;
    /** Posted deliveries not yet run, per listener, so removeUpdates can cancel them. */
    private final Map<TencentLocationListener, List<Pending>> pending = new HashMap<>();

    private static final class Pending implements Runnable {
        final Handler handler;
        final TencentLocationListener listener;
        final long interval;
        final TencentLocationManager owner;

        Pending(TencentLocationManager owner, Handler handler, TencentLocationListener listener, long interval) {
            this.owner = owner;
            this.handler = handler;
            this.listener = listener;
            this.interval = interval;
        }

        @Override
        public void run() {
            if (interval <= 0) {
                owner.forget(this);
            } else {
                handler.postDelayed(this, interval);
            }
            TencentLocation location = stubLocation;
            if (location != null) {
                listener.onLocationChanged(location, 0, "OK");
            } else {
                listener.onLocationChanged(null, ERROR_NETWORK, "no location (stand-in)");
            }
        }
    }

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /**
     * The type is only stored, so a fix keeps the same coordinates whatever type is set; the real
     * manager converts its fixes into the chosen system, WGS84 or GCJ-02.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /** One fix, posted to the listener on looper. Returns 0 (request accepted). */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        // The request is ignored, and 0 is returned even when the listener is null and nothing is
        // scheduled; the real manager uses the request's settings and returns a non-zero code when
        // it cannot start locating.
        schedule(listener, looper, 0);
        return 0;
    }

    /** A fix now and then every request.getInterval() ms (once if 0) until removeUpdates. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        schedule(listener, looper, request == null ? 0 : request.getInterval());
        return 0;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, null);
    }

    /** Cancels the deliveries still pending for this listener (a null listener cancels all). */
    public synchronized void removeUpdates(TencentLocationListener listener) {
        List<List<Pending>> lists = new ArrayList<>();
        if (listener == null) {
            lists.addAll(pending.values());
            pending.clear();
        } else {
            List<Pending> list = pending.remove(listener);
            if (list != null) {
                lists.add(list);
            }
        }
        for (List<Pending> list : lists) {
            for (Pending p : list) {
                p.handler.removeCallbacks(p);
            }
        }
    }

    private synchronized void schedule(TencentLocationListener listener, Looper looper, long interval) {
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        Pending p = new Pending(this, handler, listener, interval);
        List<Pending> list = pending.get(listener);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(listener, list);
        }
        list.add(p);
        handler.post(p);
    }

    private synchronized void forget(Pending p) {
        List<Pending> list = pending.get(p.listener);
        if (list != null) {
            list.remove(p);
            if (list.isEmpty()) {
                pending.remove(p.listener);
            }
        }
    }

    // ---- set and read by tests and the launcher

    /** The location every request answers with; null makes requests fail. */
    public static void setStubLocation(TencentLocation location) {
        stubLocation = location;
    }

    public static void setStubLocation(double latitude, double longitude, String city) {
        stubLocation = newLocation(latitude, longitude, city);
    }

    public static TencentLocation getStubLocation() {
        return stubLocation;
    }

    /** Back to the default location. */
    public static void resetStubLocation() {
        stubLocation = DEFAULT_LOCATION;
    }

    public static boolean isUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    /** A network fix at the given point: accuracy 30 m, bearing 0. */
    public static TencentLocation newLocation(final double latitude, final double longitude, final String city) {
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public String getProvider() {
                return "network";
            }

            @Override
            public float getAccuracy() {
                return 30f;
            }

            @Override
            public float getBearing() {
                return 0f;
            }

            @Override
            public String getCity() {
                return city;
            }

            @Override
            public String toString() {
                return "TencentLocation{" + latitude + "," + longitude + " " + city + "}";
            }
        };
    }
}
