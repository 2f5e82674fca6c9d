/*
 * Robolectric tests of the cell-ID screens, opened by their SCREENS index: 7 for CellIdSearch, 8
 * for CellIdMccMnc and 11 for SpotData. Each test seeds the settings the screens read with choose
 * and writes tower databases into a folder on external storage with towers. It then drives the
 * radio choice, the cell and LAC fields and the search button through search, and checks the list
 * size, the copied text, toasts and started activities. Online and other lookups finish later, so
 * their checks wait in await until the answer is shown.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import arbiter.network.util.SharedPrefUtil;

/** The cell-ID searches by circle and operator and by MCC and MNC, and their map's device check. */
public class CellIdTest extends ScreenTest {

    /**
     * Tower databases go here, and its path is what choose stores as the screens' folder.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "cells");

    /** Chooses the cell-ID folder and the spinners' circle and operator, as the screens keep them. */
    private void choose(String path, String circle, String operator) {
        SharedPrefUtil prefs = SharedPrefUtil.getSharedPrefUtil(activity);
        // cid_path has no constant in SharedPrefUtil, so the key is spelled out here.
        prefs.saveString("cid_path", path);
        prefs.saveString(SharedPrefUtil.LAST_CIRLE, circle);
        prefs.saveString(SharedPrefUtil.LAST_OPERATOR, operator);
    }

    /** A tower database as the offline search reads it, named "<circle> - <operator>.db". */
    private void towers(String name) {
        folder.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, name), null);
        // Table Data has text columns Lac, Cid, Address, Lat, Long and Azimuth; its one row has
        // lac 1021 and cid 31245.
        db.execSQL("CREATE TABLE Data (Lac TEXT, Cid TEXT, Address TEXT, Lat TEXT, Long TEXT, Azimuth TEXT)");
        db.execSQL("INSERT INTO Data VALUES ('1021', '31245', 'MG Road', '12.9716', '77.5946', '')");
        db.close();
    }

    private void search(int radio, String cid, String lac) {
        ((RadioGroup) view(R.id.radioC)).check(radio);
        type(R.id.et_cell_id, cid);
        type(R.id.et_lac, lac);
        click(R.id.cell_search);
    }

    private int rows() {
        RecyclerView list = view(R.id.recyclerview);
        // Before the first search the list may have no adapter, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String copied() {
        // Each call copies anew, so a check inside await sees the list as it is at that moment.
        tap(R.id.navigationView_cell_id, R.id.navigation_copy);
        return clipboard();
    }

    @Test
    public void cellIdSearchFindsTowersOfflineOnlineAndByMccMnc() {
        towers("Karnataka - Airtel.db");
        choose(folder.getPath(), "Karnataka", "Airtel");
        open(7);
        assertEquals(folder.getPath(), text(R.id.cellid_tv));

        search(R.id.radio_offline, "31245", "");
        assertEquals(1, rows());
        // The CGI 404-45-1021-31245 ends in the row's lac and cid, behind the codes for the chosen
        // circle and operator.
        assertTrue(copied().contains("CGI :404-45-1021-31245" + "\n- - - - - - - - - - - - -\nLattitude :12.9716"));

        search(R.id.radio_online, "", "1021");
        // The online answer lands later; after it, two rows are listed.
        await(() -> copied().contains("Indiranagar"));
        assertEquals(2, rows());
        assertTrue(copied().contains("MG Road, Bengaluru\n- - - - - - - - - - - - -\nMap :http://www.google.com/maps/place/12.9716,77.5946"));

        search(R.id.radio_other, "40110", "1022");
        await(() -> copied().contains("Address :Hebbal, Bengaluru"));
        assertTrue(copied().contains("CGI :404-45-1022-40110"));

        tap(R.id.navigationView_cell_id, R.id.navigation_whatsapp);
        // WhatsApp sharing starts a chooser, so the shared text sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hebbal"));

        // Clear from the options menu empties the list.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, rows());
    }

    @Test
    public void cellIdSearchByMccMncSendsTheChosenCodes() {
        // On screen 8 the spinners hold the codes themselves, and the CGI shows them as chosen.
        choose(folder.getPath(), "404", "45");
        open(8);
        search(R.id.radio_online, "", "1021");
        await(() -> copied().contains("CGI :404-45-1021-31245"));
        assertTrue(copied().contains("MG Road, Bengaluru\n- - - - - - - - - - - - -\nMap :http://www.google.com/maps/place/12.9716,77.5946"));

        search(R.id.radio_other, "40110", "1022");
        await(() -> copied().contains("Hebbal"));
        assertTrue(copied().contains("CGI :404-45-1022-40110"));
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, rows());
    }

    @Test
    public void offlineSearchNeedsFolderFileAndRow() {
        // With no folder chosen, the offline search stops at once with a toast.
        choose(null, "Karnataka", "Airtel");
        open(7);
        search(R.id.radio_offline, "31245", "");
        assertEquals("Please Select file path", toast());

        // The database name comes from circle and operator, so choosing Vodafone misses the Airtel
        // file.
        choose(folder.getPath(), "Karnataka", "Vodafone");
        open(7);
        towers("Karnataka - Airtel.db");
        search(R.id.radio_offline, "31245", "");
        assertEquals("File does not exist", toast());

        // a search without rows empties the list that an earlier search filled, on both screens
        towers("404 - 45.db");
        for (String[] screen : new String[][]{{"7", "Karnataka", "Airtel"}, {"8", "404", "45"}}) {
            choose(folder.getPath(), screen[1], screen[2]);
            open(Integer.parseInt(screen[0]));
            search(R.id.radio_offline, "31245", "");
            assertEquals(1, rows());
            // cid 99999 has no row, and the list from the search before is emptied.
            search(R.id.radio_offline, "99999", "");
            assertEquals("Record does not exist", toast());
            assertEquals(0, rows());
        }

        // A one-digit cell ID is refused before any request, so no progress dialog stays up;
        // screen 7 is then checked the same way.
        search(R.id.radio_online, "5", "");
        assertEquals("Please enter correct CellId", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        open(7);
        search(R.id.radio_online, "5", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapTapIsRefusedByTheDeviceCheck() {
        choose(folder.getPath(), "Karnataka", "Airtel");
        open(7);
        // Before any search there is no tower to show on a map.
        tap(R.id.navigationView_cell_id, R.id.navigation_map);
        assertEquals("Location not available.", toast());

        for (int screen : new int[]{7, 8}) {
            if (screen == 8) {
                choose(folder.getPath(), "404", "45");
            }
            open(screen);
            // The device check refuses here, so the map tap opens RegisterActivity instead of a
            // map.
            search(R.id.radio_online, "31245", "1021");
            await(() -> rows() == 1);
            tap(R.id.navigationView_cell_id, R.id.navigation_map);
            awaitRegister();
        }
        // Screen 11, SpotData, searches by latitude, longitude and area and meets the same check.
        open(11);
        type(R.id.et_lat, "12.9716");
        type(R.id.et_lng, "77.5946");
        type(R.id.et_area, "1");
        click(R.id.cell_search);
        await(() -> rows() > 0);
        tap(R.id.navigationView_cell_id, R.id.navigation_map);
        awaitRegister();
        assertFalse(SharedPrefUtil.getSharedPrefUtil(activity).getBoolean(SharedPrefUtil.IS_ACTIVE));
    }

    /** Waits for RegisterActivity to start and checks that it shows the device id to register. */
    private void awaitRegister() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started[0]).setup().get();
        // RegisterActivity sets a bare TextView as its content view, so that view is the first
        // child of android.R.id.content.
        TextView message = (TextView) ((android.view.ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().contains("Device ID: "
                + SharedPrefUtil.getSharedPrefUtil(activity).getString(SharedPrefUtil.DEVICE_ID)));
    }
}
