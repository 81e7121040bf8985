// Stand-in for the AMap search SDK's geocoder. It hands on to android.location.Geocoder (its
// listener form from Android 13, a worker thread before) and answers on the main thread: code 1000
// with what the host's geocoder found (maybe nothing), or a failure code with an empty result when
// the geocoder fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILED = 1900;
    private static final int MAX_RESULTS = 20;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private interface Answer {
        void deliver(List<Address> found, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's radius and coordinate system are ignored and the device geocoder is asked for
     * one address, whereas the real SDK sends them to AMap's service.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        lookUp(null, query.point.getLatitude(), query.point.getLongitude(), 1, (found, rCode) -> {
            if (listener != null) {
                String address = found.isEmpty() ? "" : format(found.get(0));
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), rCode);
            }
        });
    }

    /**
     * The city is only put in front of the name, whereas the real query limits the search to that
     * city.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.city == null ? query.locationName : query.city + " " + query.locationName;
        lookUp(name, 0, 0, MAX_RESULTS, (found, rCode) -> {
            List<GeocodeAddress> addresses = new ArrayList<>();
            for (Address address : found) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    addresses.add(new GeocodeAddress(format(address),
                            new LatLonPoint(address.getLatitude(), address.getLongitude())));
                }
            }
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(addresses), rCode);
            }
        });
    }

    /** Looks a name up, or the point when name is null, and answers on the main thread. */
    private void lookUp(final String name, final double latitude, final double longitude, final int max,
                        final Answer answer) {
        // Answers come from the device's android.location.Geocoder, which may have no backend on a
        // given device and then finds nothing, not from AMap's servers.
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener geocodeListener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    mainHandler.post(() -> answer.deliver(found, CODE_SUCCESS));
                }

                @Override
                public void onError(String message) {
                    mainHandler.post(() -> answer.deliver(Collections.<Address>emptyList(), CODE_FAILED));
                }
            };
            try {
                if (name != null) {
                    geocoder.getFromLocationName(name, max, geocodeListener);
                } else {
                    geocoder.getFromLocation(latitude, longitude, max, geocodeListener);
                }
            } catch (RuntimeException e) {
                geocodeListener.onError(e.getMessage());
            }
            return;
        }
        new Thread(() -> {
            List<Address> found;
            int rCode = CODE_SUCCESS;
            try {
                found = name != null ? geocoder.getFromLocationName(name, max)
                        : geocoder.getFromLocation(latitude, longitude, max);
            } catch (Exception e) {
                found = null;
                rCode = CODE_FAILED;
            }
            final List<Address> result = found != null ? found : Collections.<Address>emptyList();
            final int code = rCode;
            mainHandler.post(() -> answer.deliver(result, code));
        }).start();
    }

    private static String format(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        if (text.length() == 0) {
            for (String part : new String[]{address.getAdminArea(), address.getLocality(),
                    address.getThoroughfare(), address.getFeatureName()}) {
                if (part != null) {
                    text.append(part);
                }
            }
        }
        return text.toString();
    }
}
