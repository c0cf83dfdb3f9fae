/*
 * Checks the image grid and the video list: opening an item starts a viewer, and deleting the
 * selected item removes its file and media store row while the other stays. Before each test the
 * test media store is set up, and each test adds two files. `confirm` is shared with the other
 * storage tests to accept the delete dialog.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void media() {
        // Runs before each test because both tests add their files through `TestMediaStore`.
        TestMediaStore.install();
    }

    /**
     * The delete dialog is shown through the main looper, so the looper is idled first. Without
     * that, `getLatestDialog` would not yet return it and the positive button could not be
     * clicked.
     */
    static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void imageGridDeletesTheSelectedImageAndOpensTheViewer() throws Exception {
        File kept = TestMediaStore.add(app, "DCIM/kept.jpg", 1_000, "image/jpeg");
        File gone = TestMediaStore.add(app, "DCIM/gone.jpg", 2_000, "image/jpeg");
        Activity activity = Robolectric.buildActivity(DCMImageActivity.class,
                new Intent(app, DCMImageActivity.class).putExtra("loader_id", 0)).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        OptTestDevice.await(() -> grid.getChildCount() == 2);

        // Newest first: both rows have the same time, so the later row is looked up by its path.
        int row = ((android.database.Cursor) grid.getAdapter().getItem(0)).getString(1).equals(gone.getPath()) ? 0 : 1;
        // The full-image button opens the viewer instead of selecting the cell.
        grid.getChildAt(row).findViewById(R.id.btnFullImage).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());

        // A click on the cell itself, with its adapter id, selects the image for deletion.
        grid.performItemClick(grid.getChildAt(row), row, grid.getAdapter().getItemId(row));
        activity.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        confirm();
        // The await polls the media store because the delete finishes off the test thread.
        OptTestDevice.await(() -> TestMediaStore.count(app, gone.getPath()) == 0);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(0, TestMediaStore.count(app, gone.getPath()));
        assertEquals(1, TestMediaStore.count(app, kept.getPath()));
    }

    @Test
    public void videoListOpensARowAndDeletesTheSelectedVideo() throws Exception {
        File kept = TestMediaStore.add(app, "Movies/kept.mp4", 1_000, "video/mp4");
        File gone = TestMediaStore.add(app, "Movies/gone.mp4", 2_000, "video/mp4");
        // Type 1 lists videos in this activity.
        Activity activity = Robolectric.buildActivity(UserFileDetailActivity.class,
                new Intent(app, UserFileDetailActivity.class).putExtra("user_file_type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        OptTestDevice.await(() -> list.getChildCount() == 2);
        View row = null;
        for (int i = 0; i < 2; i++) {
            // Rows are matched by their label, since the list order between the two videos is not
            // fixed here. If neither label matches, `row` stays null and the next click throws.
            if (((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString().equals("gone.mp4")) {
                row = list.getChildAt(i);
            }
        }

        // The content area opens the viewer; the selection box below only marks the row.
        row.findViewById(R.id.content).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());

        row.findViewById(R.id.selection).performClick();
        activity.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        confirm();
        // Both the file and the list must update before the checks, so the await waits for both.
        OptTestDevice.await(() -> !gone.exists() && list.getChildCount() == 1);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(0, TestMediaStore.count(app, gone.getPath()));
        assertEquals(1, TestMediaStore.count(app, kept.getPath()));
    }
}
