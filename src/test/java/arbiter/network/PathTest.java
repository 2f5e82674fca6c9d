/*
 * Checks the Path screen's two folder choices, made through the folder picker library's activity.
 * choose() catches the picker request that the screen starts, runs the picker, clicks into the
 * named folder and selects it. It then hands the picker's result back to MainActivity as the
 * system would. The tests check that each chosen path is shown, that it survives switching to
 * another screen and back, and that a cancelled pick leaves the path alone.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import lib.folderpicker.FolderPicker;

public class PathTest extends ScreenTest {

    /** Taps the Path screen's button, walks the picker into the folder and chooses it. */
    private void choose(int button, int requestCode, String folder) {
        click(button);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A request started from a fragment carries the fragment's index in the upper 16 bits of
        // the request code, so only the low 16 bits are compared with the screen's own code.
        assertEquals(requestCode, request.requestCode & 0xffff);
        FolderPicker picker = Robolectric.buildActivity(FolderPicker.class, request.intent).setup().get();
        // The picker's layout is reached by position: its second child is the folder list and its
        // first is the button that chooses the folder now shown.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = (ListView) layout.getChildAt(1);
        for (int i = 0; i < folders.getCount(); i++) {
            if (folders.getItemAtPosition(i).equals(folder)) {
                folders.performItemClick(null, i, i);
            }
        }
        // Clicking the choose button ends the picker with RESULT_OK and the chosen folder in its
        // result intent.
        layout.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void chosenFoldersAreShownAndKept() {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "sdr").mkdirs();
        new File(root, "cells").mkdirs();
        open(0);
        choose(R.id.tvSdr, 1002, "sdr");
        assertEquals(new File(root, "sdr").getPath(), text(R.id.sdr_path_tv));
        choose(R.id.tvCellid, 1003, "cells");
        assertEquals(new File(root, "cells").getPath(), text(R.id.cellid_path));
        // Opening another screen and then the Path screen again shows that the paths are kept
        // rather than held only by the first fragment.
        open(1);
        open(0);
        assertEquals(new File(root, "sdr").getPath(), text(R.id.sdr_path_tv));
        assertEquals(new File(root, "cells").getPath(), text(R.id.cellid_path));
    }

    @Test
    public void cancelledPickerKeepsThePath() {
        new File(Environment.getExternalStorageDirectory(), "sdr").mkdirs();
        open(0);
        choose(R.id.tvSdr, 1002, "sdr");
        click(R.id.tvSdr);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carries no intent at all, so the screen must handle null data and
        // keep the path it already had.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        open(0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "sdr").getPath(), text(R.id.sdr_path_tv));
    }
}
