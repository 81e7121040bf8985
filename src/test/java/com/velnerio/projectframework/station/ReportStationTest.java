/*
 * Robolectric tests for reporting a station in UploadStationActivity: its name, its type, an
 * address picked on the map in ChooseAddressActivity, a photo from the gallery and phone numbers.
 * The chooser's route drawing is tested too. Geocoder calls go to Places, and Gallery answers
 * media queries with the PNG that setUp writes. The address comes back as the chooser's result
 * intent, which the test hands to the upload screen itself. The photo comes back as a content URI
 * that the screen resolves through Gallery.
 */
package com.velnerio.projectframework.station;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.home.activity.ChooseAddressActivity;
import com.velnerio.projectframework.ui.home.contract.ChooseAddressContract;
import com.velnerio.projectframework.ui.home.fragment.ChooseAddressFragment;
import com.velnerio.projectframework.ui.mine.activity.UploadStationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a new station (UploadStationActivity) with an address chosen on the map (ChooseAddressActivity) and a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class ReportStationTest {
    private BackendServer server;

    /** The device's gallery: every picked image is the one file written in setUp; with none, it finds nothing. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static so setUp and the tests can change it before the provider is queried.
         * Null means the gallery has nothing.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same answer, whatever the URI or selection: a one-column DATA
         * cursor holding the photo's path as its one row, or no rows when photo is null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (photo != null) {
                cursor.addRow(new Object[]{photo.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = AppHarness.boot();
        StationSupport.login("13800000007");
        Gallery.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "station.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            // An 8×8 blank bitmap is written as a PNG, so the picked file is a real image that can
            // be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportAStationAtAChosenAddressWithItsPhoto() throws InterruptedException {
        UploadStationActivity upload = Robolectric.buildActivity(UploadStationActivity.class).setup().get();
        ((EditText) upload.findViewById(R.id.fragment_upload_station_stationNameEt)).setText("江南加气站");
        upload.findViewById(R.id.tv_spinner).performClick();
        AppHarness.run(300);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_spiner_lv);
        // This picks position 1 of the type popup, whose text then replaces the spinner label.
        types.performItemClick(null, 1, 1);
        assertEquals("加气站", ((TextView) upload.findViewById(R.id.tv_spinner)).getText().toString());

        upload.findViewById(R.id.fragment_upload_station_chooseAddressTv).performClick();
        AppHarness.run(300);
        // The intent that opened the chooser is kept so it can be handed back with the result.
        Intent choose = shadowOf(upload).getNextStartedActivity();
        ChooseAddressActivity chooser = AppHarness.open(choose);
        TextView address = chooser.findViewById(R.id.fragment_choose_address_addressTv);
        // Before anything is tapped, the chooser starts at the first place in Places.NAMES.
        AppHarness.waitFor(() -> "杭州市拱墅区武林广场".contentEquals(address.getText()), 10000);
        View map = chooser.findViewById(R.id.mapView);
        // The tap lands 10 px inside the map's bottom-right corner, south-east of the start point.
        // The reverse lookup then picks NAMES[1].
        tap(map, map.getWidth() - 10, map.getHeight() - 10);
        AppHarness.waitFor(() -> "杭州市滨江区江南大道".contentEquals(address.getText()), 10000);
        chooser.getRightTv().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent chosen = shadowOf(chooser).getResultIntent();
        LatLng latLng = chosen.getParcelableExtra("latlng");
        // The chosen point is south and east of POINTS[0], as the tap was, so it moved toward
        // index 1.
        assertTrue(latLng.latitude < 30.274 && latLng.longitude > 120.155);
        // This delivers the chooser's result to the upload screen as the reply to the request it
        // started.
        shadowOf(upload).receiveResult(choose, Activity.RESULT_OK, chosen);
        assertEquals("杭州市滨江区江南大道", ((EditText) upload.findViewById(R.id.fragment_upload_station_addressEt)).getText().toString());

        upload.findViewById(R.id.fragment_upload_station_choosePicTv).performClick();
        AppHarness.run(300);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The photo view shows once the path from Gallery has been loaded.
        AppHarness.waitFor(() -> upload.findViewById(R.id.fragment_upload_station_picIv).getVisibility() == View.VISIBLE, 10000);

        ((EditText) upload.findViewById(R.id.fragment_upload_station_callEt)).setText("8701");
        upload.findViewById(R.id.fragment_upload_station_uploadTv).performClick();
        // "8701" is rejected with a toast, and nothing is sent.
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        // A real second passes on the wall clock here, before the second tap on upload.
        Thread.sleep(1000);
        ((EditText) upload.findViewById(R.id.fragment_upload_station_callEt)).setText("0571-87000000");
        ((EditText) upload.findViewById(R.id.fragment_upload_station_phoneEt)).setText("13900000000");
        upload.findViewById(R.id.fragment_upload_station_uploadTv).performClick();
        // Success finishes the screen, and the toast is checked after that.
        AppHarness.waitFor(upload::isFinishing, 10000);
        assertEquals("上报站点成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedImageTheGalleryCannotFindIsLeftOut() {
        // With no photo, Gallery returns an empty cursor.
        Gallery.photo = null;
        UploadStationActivity upload = Robolectric.buildActivity(UploadStationActivity.class).setup().get();
        upload.findViewById(R.id.fragment_upload_station_choosePicTv).performClick();
        AppHarness.run(300);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppHarness.run(300);
        // A pick that cannot be resolved leaves the photo view hidden.
        assertEquals(View.GONE, upload.findViewById(R.id.fragment_upload_station_picIv).getVisibility());
    }

    @Test
    public void chooserMapDrawsARouteBetweenTwoPoints() throws Exception {
        ChooseAddressActivity chooser = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        // The chooser fragment's presenter is private, so it is read by reflection from the
        // fragment in the container.
        Field field = ChooseAddressFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        ChooseAddressContract.Presenter presenter = (ChooseAddressContract.Presenter)
                field.get(chooser.getSupportFragmentManager().findFragmentById(R.id.container));
        ViewGroup map = chooser.findViewById(R.id.mapView);
        int before = map.getChildCount();
        presenter.searchRoute(Collections.singletonList(new NaviLatLng(30.274, 120.155)),
                Collections.singletonList(new NaviLatLng(30.208, 120.21)), 0);
        // Drawing the route adds two child views to the map view.
        assertEquals(before + 2, map.getChildCount());
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later at the same spot, so the
        // view sees a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
