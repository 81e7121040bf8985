// Stand-in for the AMap map SDK's map controller. It draws nothing but its markers: they are
// child views of the map view, placed by a Web Mercator projection around the camera kept here.
// A marker click goes to the marker listener, then shows the info window (a text view whose click
// goes to the info window listener); a click on the map gives the map listener the LatLng under it.
// Turning my-location on centres an unset camera on the host's last known location.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public final class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ViewGroup host;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private LatLng target;
    private float zoom = 3;
    private CameraUpdate pendingBounds;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private TextView infoWindow;
    private Marker infoMarker;

    AMap(ViewGroup host) {
        this.host = host;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * No location dot or updates here: turning it on only centres a camera that has no target yet,
     * at zoom 14, on the newest last known fix; the real map shows and tracks the device's
     * location.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && target == null) {
            Location location = lastKnownLocation();
            if (location != null) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
                zoom = 14;
                host.requestLayout();
            }
        }
    }

    /**
     * Only kept: no traffic layer is drawn, unlike the real map.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            pendingBounds = update;
        } else {
            target = update.target;
            zoom = update.zoom;
        }
        host.requestLayout();
    }

    /**
     * Jumps at once like moveCamera; the real AMap animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(host.getContext(), options);
        marker.setOnClickListener(v -> onMarkerClick(marker));
        host.addView(marker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /**
     * keepMyLocation is ignored: the stub has no location layer, so every marker view and the info
     * window go, whereas the real AMap keeps its my-location layer when it is true.
     */
    public void clear(boolean keepMyLocation) {
        hideInfoWindow();
        for (int i = host.getChildCount() - 1; i >= 0; i--) {
            if (host.getChildAt(i) instanceof Marker) {
                host.removeViewAt(i);
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private void onMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker.getContentDescription() == null) {
            return;
        }
        hideInfoWindow();
        Context context = host.getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        infoWindow = new TextView(context);
        infoWindow.setText(marker.getContentDescription());
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setPadding(pad, pad, pad, pad);
        infoWindow.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoMarker = marker;
        host.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            host.removeView(infoWindow);
            infoWindow = null;
            infoMarker = null;
        }
    }

    /** Called by the map view after its own layout: places the markers and the info window. */
    void layoutOverlays() {
        if (pendingBounds != null && host.getWidth() > 0) {
            fitBounds(pendingBounds.bounds, pendingBounds.padding);
            pendingBounds = null;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            if (child instanceof Marker && ((Marker) child).getPosition() != null) {
                place(child, ((Marker) child).getPosition(), 0);
            }
        }
        if (infoWindow != null) {
            if (infoMarker.getParent() == null) {
                hideInfoWindow();
            } else {
                place(infoWindow, infoMarker.getPosition(), infoMarker.getMeasuredHeight());
            }
        }
    }

    /** Called by the map view for touches that no marker took: a tap is a map click. */
    boolean onTouch(MotionEvent event) {
        // Only taps: any ACTION_UP, even one ending a drag, counts as a map click, and there is no
        // panning or pinch zoom as on the real map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideInfoWindow();
            if (mapClickListener != null) {
                mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            }
        }
        return true;
    }

    private void place(View view, LatLng position, int above) {
        LatLng center = center();
        double world = worldSize();
        int x = (int) Math.round((mercatorX(position.longitude) - mercatorX(center.longitude)) * world
                + host.getWidth() / 2.0);
        int y = (int) Math.round((mercatorY(position.latitude) - mercatorY(center.latitude)) * world
                + host.getHeight() / 2.0) - above;
        int w = view.getMeasuredWidth();
        view.layout(x - w / 2, y - view.getMeasuredHeight(), x - w / 2 + w, y);
    }

    private LatLng fromScreen(float x, float y) {
        LatLng center = center();
        double world = worldSize();
        double mx = mercatorX(center.longitude) + (x - host.getWidth() / 2.0) / world;
        double my = mercatorY(center.latitude) + (y - host.getHeight() / 2.0) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    private void fitBounds(LatLngBounds bounds, int padding) {
        target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double dx = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
        double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double width = Math.max(1, host.getWidth() - 2 * padding);
        double height = Math.max(1, host.getHeight() - 2 * padding);
        double world = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE, dy > 0 ? height / dy : Double.MAX_VALUE);
        double fitted = Math.log(world / (256 * host.getResources().getDisplayMetrics().density)) / Math.log(2);
        zoom = (float) Math.max(3, Math.min(19, fitted));
    }

    private LatLng center() {
        return target != null ? target : new LatLng(0, 0);
    }

    private double worldSize() {
        return 256 * host.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) host.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
