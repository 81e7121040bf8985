package com.velnerio.projectframework.station;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.map.MapActivity;
import com.velnerio.projectframework.ui.activity.GastationActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanmoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapOfOilStationsOpensTheNearestAndADetail() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra("stainname", "1")).setup().get();
        List<Marker> markers = new ArrayList<>();
        AppHarness.waitFor(() -> markers(map.findViewById(R.id.map), markers) == 3, 5000);
        ViewGroup mapView = map.findViewById(R.id.map);
        Marker west = null;
        for (Marker m : markers) {
            if ("西湖加油站".contentEquals(m.getContentDescription())) {
                west = m;
            }
        }
        west.performClick();
        View info = mapView.getChildAt(mapView.getChildCount() - 1);
        info.performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        dump(detail);
        map.findViewById(R.id.nearadd_iv).performClick();
        Intent nearest = shadowOf(map).getNextStartedActivity();
        dump(nearest);
        JiayouzhanmoreActivity more = AppHarness.open(detail);
        AppHarness.run(1500);
        dump(AppHarness.texts(more.getWindow().getDecorView()));
        GastationActivity gas = AppHarness.open(nearest);
        AppHarness.run(1500);
        dump(AppHarness.texts(gas.getWindow().getDecorView()));
    }

    static void dump(Object o) {
        try {
            java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/i9.txt"), (o + "\n----\n").getBytes("UTF-8"),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int markers(View view, List<Marker> out) {
        out.clear();
        ViewGroup g = (ViewGroup) view;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof Marker) {
                out.add((Marker) g.getChildAt(i));
            }
        }
        return out.size();
    }
}
