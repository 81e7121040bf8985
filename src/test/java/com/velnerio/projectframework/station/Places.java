/*
 * A Robolectric shadow for Geocoder that answers both lookups from three fixed places, NAMES[i] at
 * POINTS[i] given as latitude and longitude. It passes the result to the listener at once, and the
 * max argument is not used.
 */
package com.velnerio.projectframework.station;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The host's geocoder for the tests: a few places in Hangzhou, found by a part of their name or as the nearest to a point. */
@Implements(Geocoder.class)
public class Places {
    static final String[] NAMES = {"杭州市拱墅区武林广场", "杭州市滨江区江南大道", "杭州市西湖区南山路"};
    static final double[][] POINTS = {{30.274, 120.155}, {30.208, 120.210}, {30.259, 120.148}};

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            // A name matches when it is any part of a place name. "" is part of every string, so
            // it is guarded and finds nothing. "江南大道" finds only index 1.
            if (!name.isEmpty() && NAMES[i].contains(name)) {
                found.add(address(i));
            }
        }
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
        int nearest = 0;
        for (int i = 1; i < NAMES.length; i++) {
            // This is plain distance in degrees, and the strict < keeps the lower index on a tie.
            // At (30.27, 120.15), index 0 is about 0.0064 away and index 2 about 0.0112, so index
            // 0 is returned.
            if (Math.hypot(POINTS[i][0] - latitude, POINTS[i][1] - longitude)
                    < Math.hypot(POINTS[nearest][0] - latitude, POINTS[nearest][1] - longitude)) {
                nearest = i;
            }
        }
        listener.onGeocode(Collections.singletonList(address(nearest)));
    }

    private static Address address(int i) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, NAMES[i]);
        address.setLatitude(POINTS[i][0]);
        address.setLongitude(POINTS[i][1]);
        return address;
    }
}
