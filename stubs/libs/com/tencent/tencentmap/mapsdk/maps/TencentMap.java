// Stand-in for the Tencent map SDK's TencentMap (com.tencent.tencentmap.mapsdk.maps), written from
// this app's calls in MapLocationActivity, MapViewActivity and SchoolMapActivity. Own code, not the
// library's.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}, without a renderer: it records the camera, markers, polygons, style
 * and settings. Callbacks come as the SDK's would, posted to the main looper: camera moves give
 * onCameraChange and onCameraChangeFinished; the map counts as loaded once its view is resumed or
 * attached to a window (then onMapLoaded); my-location calls the LocationSource's activate when
 * enabled and deactivate when disabled or destroyed; snapshot() draws a plain bitmap of the view.
 */
public class TencentMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    /** The camera starts here (Beijing, Tiananmen) at zoom 15. */
    public static final double DEFAULT_LATITUDE = 39.908722;
    public static final double DEFAULT_LONGITUDE = 116.397499;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private LatLng target = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    /**
     * Stays 15: no CameraUpdate here carries a zoom, while the SDK's camera updates can change it.
     */
    private float zoom = 15f;
    private int mapStyle;
    private boolean loaded;
    private boolean destroyed;
    private boolean myLocationEnabled;
    private boolean locationSourceActive;
    private LocationSource locationSource;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    view.refreshLabel();
                }
            };

    TencentMap(MapView view) {
        this.view = view;
    }

    // ---- camera

    /** A copy of the current camera; editing it changes nothing until passed to moveCamera. */
    public CameraPosition getCameraPosition() {
        return new CameraPosition(new LatLng(target), zoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null || update.getTarget() == null) {
            return;
        }
        target = new LatLng(update.getTarget());
        view.refreshLabel();
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            final CameraPosition position = getCameraPosition();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onCameraChange(position);
                        listener.onCameraChangeFinished(position);
                    }
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
                view.refreshLabel();
            }
        });
        holder[0] = marker;
        // Markers are only counted in the view's label, never drawn at their position as the SDK's
        // map draws them.
        markers.add(marker);
        view.refreshLabel();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        final Polygon[] holder = new Polygon[1];
        Polygon polygon = new Polygon(options, new Runnable() {
            @Override
            public void run() {
                polygons.remove(holder[0]);
            }
        });
        holder[0] = polygon;
        // Polygons are neither drawn nor shown in the label, unlike the SDK, which paints them on
        // the map.
        polygons.add(polygon);
        return polygon;
    }

    // ---- settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only recorded: nothing here changes how the view looks, while the SDK restyles the map.
     */
    public void setMapStyle(int style) {
        mapStyle = style;
    }

    // ---- my location

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    private void updateLocationSource() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && !destroyed && !locationSourceActive) {
            locationSourceActive = true;
            // The fixes this listener receives only appear as text in the view's label, whereas
            // the SDK's map draws the my-location point.
            locationSource.activate(myLocationListener);
        } else if ((!myLocationEnabled || destroyed) && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // ---- loading

    public void addOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        loadedCallbacks.add(callback);
        if (loaded) {
            postLoaded(callback);
        }
    }

    /** Called by MapView when it is first resumed or attached. */
    void markLoaded() {
        if (loaded || destroyed) {
            return;
        }
        loaded = true;
        for (OnMapLoadedCallback callback : new ArrayList<>(loadedCallbacks)) {
            postLoaded(callback);
        }
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        updateLocationSource();
        main.removeCallbacksAndMessages(null);
    }

    // ---- snapshot

    /** Posts a bitmap of the view's size (256x256 if not laid out): background, markers as dots. */
    public void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        int w = view.getWidth() > 0 ? view.getWidth() : 256;
        int h = view.getHeight() > 0 ? view.getHeight() : 256;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(MapView.BACKGROUND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // One red dot is drawn at the centre, whatever the markers, while the SDK's snapshot
        // captures the rendered map.
        canvas.drawCircle(w / 2f, h / 2f, Math.max(4f, Math.min(w, h) / 24f), paint);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- read by tests

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public int getMapStyle() {
        return mapStyle;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last location the LocationSource gave the map, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public boolean isLoaded() {
        return loaded;
    }

    LatLng target() {
        return target;
    }
}
