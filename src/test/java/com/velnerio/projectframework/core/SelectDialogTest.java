package com.velnerio.projectframework.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.dialog.SelectyouqiangDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

    @Test
    public void gunDialogShowsItsListAndHandsThePickBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView gun = new TextView(activity);
        new SelectyouqiangDialog(activity, activity.getWindowManager(),
                new ArrayList<>(Arrays.asList("1号枪", "2号枪", "3号枪")), gun).ShowDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        GridView grid = dialog.findViewById(R.id.listview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("2号枪", gun.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
