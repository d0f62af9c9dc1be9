// Stand-in for the Tencent map SDK's MapView (com.tencent.tencentmap.mapsdk.maps), written from
// this app's calls: getMap() (also as the Kotlin property map) and the lifecycle calls onStart,
// onResume, onPause, onStop, onDestroy. Own code, not the library's.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Locale;

/**
 * A plain FrameLayout standing for the map: a light background and a small label with the camera
 * target, the number of markers and the my-location fix. Its {@link TencentMap} records everything.
 */
public class MapView extends FrameLayout {
    static final int BACKGROUND = Color.rgb(0xE8, 0xEF, 0xE0);

    private TencentMap map;
    private TextView label;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Draws no map: a flat background and a text label stand where the SDK's MapView renders the
     * map itself.
     */
    private void init(Context context) {
        setBackgroundColor(BACKGROUND);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(12f);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        map = new TencentMap(this);
        refreshLabel();
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Empty here, as are onPause and onStop, whereas the SDK's MapView needs these lifecycle calls
     * to run and pause its rendering.
     */
    public void onStart() {
    }

    public void onResume() {
        map.markLoaded();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.markLoaded();
    }

    void refreshLabel() {
        if (label == null || map == null) {
            return;
        }
        LatLng t = map.target();
        StringBuilder text = new StringBuilder(String.format(Locale.US, "地图 %.5f, %.5f", t.latitude, t.longitude));
        int markers = map.getMarkers().size();
        if (markers > 0) {
            text.append("\n标记 ").append(markers);
        }
        if (map.getMyLocation() != null) {
            text.append(String.format(Locale.US, "\n我的位置 %.5f, %.5f",
                    map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
        }
        label.setText(text);
    }
}
