/*
 * Checks three dialogs on a bare Activity, without a server. SelectyouqiangDialog lists the given
 * strings in a GridView, writes the picked one into the TextView it was given and then dismisses
 * itself. CommonDialog shows a title and message that were set before show(). MyProgressDialog
 * keeps one static dialog that moves to the newest activity and is not shown for an activity that
 * is finishing.
 */
package com.velnerio.projectframework.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.dialog.CommonDialog;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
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
        // This TextView receives the selection, so its text is what the test reads back.
        TextView gun = new TextView(activity);
        new SelectyouqiangDialog(activity, activity.getWindowManager(),
                new ArrayList<>(Arrays.asList("1号枪", "2号枪", "3号枪")), gun).ShowDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        GridView grid = dialog.findViewById(R.id.listview);
        assertEquals(3, grid.getAdapter().getCount());
        // performItemClick needs the item view for position 1; the second entry must land in the
        // TextView and the dialog must close.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("2号枪", gun.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonDialogShowsTheTextsSetBeforeItIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        // The texts are set before show(), so the dialog must keep them until its views exist.
        dialog.setTitle("温馨提醒");
        dialog.setMessageTv("微信登录还未完成，是否继续？");
        dialog.show();
        assertEquals("温馨提醒", ((TextView) dialog.findViewById(R.id.dialog_titleTv)).getText().toString());
        assertEquals("微信登录还未完成，是否继续？", ((TextView) dialog.findViewById(R.id.dialog_messageTv)).getText().toString());
    }

    @Test
    public void loadingDialogMovesToTheNewScreenAndSkipsAFinishingOne() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog.showDialog(first);
        // dialog is static, so showing the loading dialog on another activity replaces the one the
        // first activity held.
        Dialog firstDialog = MyProgressDialog.dialog;
        assertTrue(firstDialog.isShowing());

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog.showDialog(second);
        // Showing on the second activity must dismiss the first dialog.
        assertFalse(firstDialog.isShowing());
        assertTrue(MyProgressDialog.dialog.isShowing());
        // closeDialog resets the state before the finishing-activity case.
        MyProgressDialog.closeDialog();

        Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
        // A finishing activity must get no dialog, so the earlier one stays dismissed.
        leaving.finish();
        Dialog before = MyProgressDialog.dialog;
        MyProgressDialog.showDialog(leaving);
        assertFalse(before.isShowing());
    }
}
