// Stand-in for the Tencent LBS search SDK's TencentSearch (com.tencent.lbssearch), written from this
// app's calls: new TencentSearch(context), geo2address (MapLocationActivity) and getDistrictSearch
// (SchoolMapActivity). Own code, not the library's; there is no search service behind it.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.DistrictSearchParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.DistrictResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers on the main looper, as the SDK does. geo2address gives the POIs a test set with
 * {@link #setStubPois} (distances recomputed from the searched point), or else five made-up POIs
 * 0 to 400 m from the point. getDistrictSearch gives the result a test set with
 * {@link #setStubDistrictResult}, or else an empty result.
 */
public class TencentSearch {
    private static volatile List<Poi> stubPois;
    private static volatile DistrictResultObject stubDistrictResult;

    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(final Geo2AddressParam param,
                            final HttpResponseListener<? super Geo2AddressResultObject> listener) {
        if (listener == null) {
            return;
        }
        final LatLng center = param == null ? null : param.getLocation();
        if (center == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(400, "no location", null);
                }
            });
            return;
        }
        final Geo2AddressResultObject object = new Geo2AddressResultObject();
        object.status = 0;
        object.message = "query ok";
        object.result = new Geo2AddressResultObject.ReverseAddressResult();
        object.result.location = new LatLng(center);
        object.result.address = String.format(Locale.US, "%.5f, %.5f", center.latitude, center.longitude);
        // The radius set in the POI options is never read here, so every search returns the same
        // POIs whatever radius is given, while the real service limits the POIs it returns to that
        // radius.
        if (param.isGetPoi()) {
            object.result.pois = pois(center);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, object);
            }
        });
    }

    public void getDistrictSearch(DistrictSearchParam param,
                                  final HttpResponseListener<? super DistrictResultObject> listener) {
        if (listener == null) {
            return;
        }
        // The param is never read: every keyword gets the same result, either the one a test set
        // or an empty one, while the real service searches districts by the keyword.
        DistrictResultObject stub = stubDistrictResult;
        final DistrictResultObject object = stub != null ? stub : new DistrictResultObject();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, object);
            }
        });
    }

    private static List<Poi> pois(LatLng center) {
        List<Poi> result = new ArrayList<>();
        List<Poi> stub = stubPois;
        if (stub != null) {
            for (Poi p : stub) {
                Poi copy = new Poi(p.title, p.address, p.latLng == null ? null : new LatLng(p.latLng), 0f);
                copy.id = p.id;
                copy.category = p.category;
                copy._distance = copy.latLng == null ? 0f : (float) TencentLocationUtils.distanceBetween(
                        center.latitude, center.longitude, copy.latLng.latitude, copy.latLng.longitude);
                result.add(copy);
            }
            return result;
        }
        // About 0.0009 degrees of latitude per 100 m.
        for (int i = 0; i < 5; i++) {
            double lat = center.latitude + i * 0.0009;
            LatLng point = new LatLng(lat, center.longitude);
            Poi poi = new Poi("地点" + (i + 1),
                    String.format(Locale.US, "%.5f, %.5f 附近", lat, center.longitude), point,
                    (float) TencentLocationUtils.distanceBetween(center.latitude, center.longitude, lat, center.longitude));
            poi.id = "stub-poi-" + (i + 1);
            result.add(poi);
        }
        return result;
    }

    // ---- set by tests and the launcher

    /** POIs every geo2address returns (null = the made-up ones). */
    public static void setStubPois(List<Poi> pois) {
        stubPois = pois == null ? null : new ArrayList<>(pois);
    }

    /** The result every getDistrictSearch returns (null = an empty result). */
    public static void setStubDistrictResult(DistrictResultObject result) {
        stubDistrictResult = result;
    }
}
