/*
 * Checks that CommonLocalService, started with type "insert" and a list of Basebean stations,
 * replaces the stations that BaseBeanUtils holds. The cache is emptied and seeded with one station
 * first; then the service's start command runs, and the test waits for the new first station's
 * name. station puts the id in arg1, the name in arg2 and the two coordinates in arg5 and arg6.
 */
package com.velnerio.projectframework.core;

import android.content.Intent;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.utils.BaseBeanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StationCacheTest {

    private static Basebean station(String id, String name) {
        Basebean b = new Basebean();
        b.setArg1(id);
        b.setArg2(name);
        b.setArg5("30.27");
        b.setArg6("120.15");
        return b;
    }

    @Test
    public void insertHandedToTheServiceReplacesTheCachedStations() {
        // deleteAll gives a known start, so the count of 1 reflects only the seeded station.
        BaseBeanUtils.deleteAll();
        BaseBeanUtils.insertBaseBean(station("1", "old"));
        assertEquals(1, BaseBeanUtils.queryAllBasebeans().size());

        ArrayList<Basebean> fresh = new ArrayList<>();
        fresh.add(station("101", "东站"));
        fresh.add(station("102", "西站"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonLocalService.class)
                .putExtra("type", "insert").putExtra("basebean", fresh);
        // startCommand(0, 1) delivers the Intent. The write finishes later, so the check below
        // polls for it.
        Robolectric.buildService(CommonLocalService.class, intent).create().startCommand(0, 1);

        AppHarness.waitFor(() -> "东站".equals(first().getArg2()), 10000);
        List<Basebean> cached = BaseBeanUtils.queryAllBasebeans();
        assertEquals(2, cached.size());
        // The stations keep the order of the list handed in, and a size of 2 shows the "old"
        // station was removed.
        assertEquals("西站", cached.get(1).getArg2());
        assertEquals("120.15", cached.get(1).getArg6());
    }

    private static Basebean first() {
        List<Basebean> all = BaseBeanUtils.queryAllBasebeans();
        // Returning an empty Basebean lets the poll keep running while the cache is empty, instead
        // of get(0) throwing.
        return all.isEmpty() ? new Basebean() : all.get(0);
    }
}
