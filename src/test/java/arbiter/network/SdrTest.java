/*
 * Tests the SDR search screen (screen 12) and the incoming-call lookup, both of which read SQLite
 * files in the chosen SDR folder. records() writes two .db files, each holding one row in an sdr
 * table, and saves that folder as the chosen path. search() runs one search and gives back what
 * the copy button puts on the clipboard, or null when the list is empty. Each record found is also
 * shown as an overlay window. overlays() finds these through the window manager shadow. The call
 * test sends a ringing broadcast and checks the overlay and the notification that the lookup
 * raises.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arbiter.network.util.SharedPrefUtil;

/** The SDR search and the caller lookup, over the .db files of the SDR folder. */
public class SdrTest extends ScreenTest {

    /**
     * Both the path test and these tests use the same "sdr" folder under external storage. Only
     * records() and the failure test create it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "sdr");

    /** Two SDR databases in the folder, as the search reads them, and the folder chosen. */
    private void records() {
        folder.mkdirs();
        // The second row's alternate number equals the first row's own number, so one number finds
        // a different record depending on the radio choice.
        String[][] rows = {
                {"records.db", "9845012345", "RAVI KUMAR", "12 MG Road, Bengaluru", "DL0420110012345", "2019-04-01", "Karnataka", "Airtel", "SURESH KUMAR", "9886012345"},
                {"more.db", "9810098765", "ANITA SHARMA", "4 Janpath, New Delhi", "ABCPS1234K", "2020-07-15", "Delhi", "Airtel", "RAJ SHARMA", "9845012345"}};
        for (String[] row : rows) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, row[0]), null);
            db.execSQL("CREATE TABLE sdr (TELEPHONE_A TEXT, S_NAME TEXT, ADDRESS TEXT, ID_PROOF TEXT, ACT_DATE TEXT,"
                    + " CIRCLE TEXT, OPERATOR TEXT, F_NAME TEXT, ALT_NO TEXT)");
            // Column 0 is the file name, so the nine values from index 1 through 9 fill the
            // table's nine columns in order.
            db.execSQL("INSERT INTO sdr VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", java.util.Arrays.copyOfRange(row, 1, 10));
            db.close();
        }
        // Saving the path directly skips the picker. The screen reads the folder from this
        // preference.
        SharedPrefUtil.getSharedPrefUtil(activity).saveString("temp_path", folder.getPath());
    }

    private String search(int radio, String text) {
        ((RadioGroup) view(R.id.radioC)).check(radio);
        type(R.id.edit_text_search_mob_nmb, text);
        click(R.id.btn_search);
        RecyclerView list = view(R.id.recyclerviewSdr);
        // An adapter that was never set and an empty one both mean no record was found, and the
        // copy button is not tapped then.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return null;
        }
        tap(R.id.navigationView, R.id.navigation_copy);
        return clipboard();
    }

    /** The record overlays shown over the screen, oldest first. */
    private List<View> overlays() {
        // The overlays are added through the window manager rather than the activity's view tree,
        // so its shadow is searched for views holding the record layout.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.numbertv) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void sdrSearchFindsRecordsByNumberAltNoAndIdProof() {
        records();
        open(12);
        assertEquals(folder.getPath(), text(R.id.path_tv));
        // The number search gives exactly one record in the screen's copy format: a header, then
        // label-value lines with dashed separators between them.
        assertEquals("Arbiter Mob Tracker \n\nNumber :9845012345\n- - - - - - - - - - - - -\nName :RAVI KUMAR\n"
                + "- - - - - - - - - - - - -\nF name :SURESH KUMAR\n- - - - - - - - - - - - -\nAddress :12 MG Road, Bengaluru\n"
                + "- - - - - - - - - - - - -\nId Proof :DL0420110012345\n- - - - - - - - - - - - -\nAct Date :2019-04-01\n"
                + "- - - - - - - - - - - - -\nCircle :Karnataka\n- - - - - - - - - - - - -\nOperator :Airtel\n\n",
                search(R.id.radio_number, "9845012345"));
        // The alternate-number search on this number finds the second file's record, because that
        // record's ALT_NO column holds it.
        assertTrue(search(R.id.radio_alt_no, "9845012345").contains("Name :ANITA SHARMA"));
        assertTrue(search(R.id.radio_id_proof, "DL0420110012345").contains("Name :RAVI KUMAR"));

        // each search shows its record over the screen too; a close button removes its own overlay
        List<View> overlays = overlays();
        // Three searches left three overlays, and the list is in the order in which they were
        // added.
        assertEquals(3, overlays.size());
        assertEquals("ANITA SHARMA", ((TextView) overlays.get(1).findViewById(R.id.nametv)).getText().toString());
        overlays.get(1).findViewById(R.id.cross).performClick();
        // Closing the middle overlay removes that one only, and the other two keep their order.
        assertEquals(Arrays.asList(overlays.get(0), overlays.get(2)), overlays());

        tap(R.id.navigationView, R.id.navigation_whatsapp);
        // Robolectric has no chat app installed, so the screen's fallback toast is what shows.
        assertEquals("WhatsApp is not installed", toast());
        tap(R.id.navigationView, R.id.navigation_share);
        // Share starts a chooser, and the real share intent is inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Name :RAVI KUMAR"));
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, ((RecyclerView) view(R.id.recyclerviewSdr)).getAdapter().getItemCount());
    }

    @Test
    public void sdrSearchNeedsNumberFolderAndDatabases() {
        // The checks run in the order the screen applies them: number length, then whether a path
        // is saved, whether the folder exists, and whether it holds databases.
        open(12);
        assertNull(search(R.id.radio_number, "98450123"));
        assertEquals("Please enter correct mobile no", toast());
        assertNull(search(R.id.radio_number, "9845012345"));
        assertEquals("Please Select file path", toast());

        SharedPrefUtil.getSharedPrefUtil(activity).saveString("temp_path", folder.getPath());
        // The screen is opened again after the path is saved, so the searches that follow run with
        // that folder set.
        open(12);
        assertNull(search(R.id.radio_alt_no, "9845012345"));
        assertEquals("File does not exist", toast());
        folder.mkdirs();
        assertNull(search(R.id.radio_id_proof, "DL0420110012345"));
        assertEquals("Please select valid file path", toast());
        records();
        // With valid databases in place, an unknown number gives an empty list and no toast is
        // checked.
        assertNull(search(R.id.radio_number, "9999999999"));
    }

    @Test
    public void incomingCallShowsTheCallersRecord() {
        records();
        Context app = RuntimeEnvironment.getApplication();
        // A ringing phone-state broadcast with the caller's number starts the lookup without any
        // screen open.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "9845012345"));
        idle();
        View overlay = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The loop keeps the last window holding the record layout, which is the overlay this call
        // added.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.numbertv) != null) {
                overlay = view;
            }
        }
        assertEquals("9845012345", ((TextView) overlay.findViewById(R.id.numbertv)).getText().toString());
        assertEquals("RAVI KUMAR", ((TextView) overlay.findViewById(R.id.nametv)).getText().toString());
        // The overlay labels the father's name with its column name rather than with the search
        // screen's label.
        assertEquals("F_NAME : SURESH KUMAR", ((TextView) overlay.findViewById(R.id.fnametv)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text")
                .contains("Name: RAVI KUMAR"));
    }
}
