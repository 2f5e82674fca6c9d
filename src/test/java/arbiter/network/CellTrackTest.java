/*
 * Robolectric tests of the route screen (SCREENS index 9) and the spot screen (index 10), which
 * read the serving cell from the phone. cell and signal set the shadow TelephonyManager's cell
 * location, operator, network type and signal strength before or between readings. reading makes
 * the route take a new reading, and the spot screen takes one on btn_refresh. The tests check the
 * formatted cell id for each network type and operator, the circle and type labels, the route's
 * history, copy, save and share, and that a screen left behind stops reading.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;

/** The route and spot screens, which read the serving cell from the phone. */
public class CellTrackTest extends ScreenTest {

    private ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The phone serves from this cell, operator "MCCMNC", on a network of that type. */
    private void cell(String operator, int type, int lac, int cid) {
        GsmCellLocation location = new GsmCellLocation();
        // A GSM location carries lac and cid even when the network type set below is LTE.
        location.setLacAndCid(lac, cid);
        phone().setCellLocation(location);
        // MCC then MNC in one string: 40445 shows as 404-45, while the six-digit 405861 is kept
        // whole in the hex format.
        phone().setNetworkOperator(operator);
        phone().setNetworkType(type);
    }

    /** The phone reports this GSM signal: -93 dBm is ASU 10, -113 is ASU 0, no value is ASU 99. */
    private void signal(int rssi) {
        phone().setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // Runs the pending main-looper work, so the screen has taken the new strength before the
        // check.
        idle();
    }

    private ListView route() {
        return view(R.id.listview);
    }

    /** Stops and starts the route, which takes a reading at once. */
    private void reading() {
        ToggleButton toggle = view(R.id.toggle_start_btn);
        // setChecked with the current value fires no change, so the toggle is turned off first to
        // make the turn-on happen each time.
        toggle.setChecked(false);
        toggle.setChecked(true);
    }

    private String file(String folder, String name) throws Exception {
        // folder starts and ends with a slash, so the two join into one path.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), folder + name).toPath()));
    }

    @Test
    public void routeKeepsAHistoryOfServingCells() throws Exception {
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        open(9);
        await(() -> route().getCount() == 1);
        // On LTE with operator 40445, the cid is shown again in parentheses.
        assertEquals("404-45-1021-31245(31245)", text(R.id.id_network));
        assertEquals("Karnataka - Airtel", text(R.id.id_circle_oprator));
        assertEquals("4G", text(R.id.id_type));
        signal(-93);
        // ASU 10 is -93 dBm, which 4G shifts by 140
        assertEquals("Signal : 47 ASU", text(R.id.id_signal));

        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1022, 40110);
        reading();
        await(() -> route().getCount() == 2);
        tap(R.id.navigationView_cell_id, R.id.navigation_copy);
        assertTrue(clipboard().contains("Main CellID :404-45-1021-31245(31245)\n-------------\nCircle-Operator :Karnataka - Airtel"));
        assertTrue(clipboard().contains("Main CellID :404-45-1022-40110(40110)"));
        // a cell seen before is not listed twice, however many others came between
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1022, 40111);
        reading();
        await(() -> route().getCount() == 3);
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        reading();
        await(() -> text(R.id.id_network).equals("404-45-1021-31245(31245)"));
        // The header follows the current cell even when the list does not grow.
        assertEquals(3, route().getCount());
        tap(R.id.navigationView_cell_id, R.id.navigation_save);
        // Saving writes under SAMPLE/RoutCellData to a file named after the operator.
        assertTrue(file("/SAMPLE/RoutCellData/", "Airtel.txt").contains("Main CellID :404-45-1022-40110(40110)"));

        // Clear empties the list; the toggle is then turned off so no timed reading outlives the
        // test.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, route().getCount());
        ((ToggleButton) view(R.id.toggle_start_btn)).setChecked(false);
    }

    @Test
    public void routeFormatsTheCellByNetworkTypeAndOperator() {
        cell("40445", TelephonyManager.NETWORK_TYPE_EDGE, 1021, 31245);
        open(9);
        await(() -> route().getCount() == 1);
        // On EDGE the id has no part in parentheses.
        assertEquals("404-45-1021-31245", text(R.id.id_network));
        // Each case is operator, network type, cid and expected text, with lac 1021. On UMTS,
        // 1234567 & 0xFFFF is 54919. For 405861 on LTE the cid becomes seven lowercase hex digits,
        // 107187 being 0x01a2b3. For 40486, 107187 >> 8 is 418 and 107187 & 0xFF is 179. 40444
        // joins those two as 418179. 40471 shows 107187 & 0xFFFF, which is 41651.
        String[][] cases = {
                {"40445", "" + TelephonyManager.NETWORK_TYPE_UMTS, "1234567", "404-45-1021-54919(1234567)"},
                {"405861", "" + TelephonyManager.NETWORK_TYPE_LTE, "107187", "405861001a2b3(107187)"},
                {"405861", "" + TelephonyManager.NETWORK_TYPE_LTE, "1715004", "40586101a2b3c(1715004)"},
                {"40486", "" + TelephonyManager.NETWORK_TYPE_LTE, "107187", "404-86-1021-107187(418-179)"},
                {"40444", "" + TelephonyManager.NETWORK_TYPE_LTE, "107187", "404-44-1021-418179(107187)"},
                {"40471", "" + TelephonyManager.NETWORK_TYPE_LTE, "107187", "404-71-1021-107187(41651)"}};
        for (String[] c : cases) {
            cell(c[0], Integer.parseInt(c[1]), 1021, Integer.parseInt(c[2]));
            reading();
            // Each case waits until the header shows its text, since the reading lands later.
            await(() -> text(R.id.id_network).equals(c[3]));
        }
        ((ToggleButton) view(R.id.toggle_start_btn)).setChecked(false);
    }

    @Test
    public void simChangeAddsTheCellAgainAfterClear() {
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        open(9);
        await(() -> route().getCount() == 1);
        ((ToggleButton) view(R.id.toggle_start_btn)).setChecked(false);
        // With the toggle off, only the SIM broadcast can add the next reading after Clear.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(0, route().getCount());
        // MainActivity passes the SIM change to the shown route screen, which reads the cell again
        // and lists it.
        activity.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        idle();
        assertEquals(1, route().getCount());
    }

    @Test
    public void spotCellShowsTheServingCellAndRefreshes() throws Exception {
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        phone().setNetworkOperatorName("Airtel");
        open(10);
        // The spot screen shows 31245 >> 8, which is 122, in parentheses on LTE with 40445; after
        // the refresh, 40110 >> 8 gives 156.
        assertEquals("404-45-1021-31245(122)", text(R.id.main_cell_id));
        assertEquals("Karnataka - Airtel", text(R.id.id_circle_oprator));
        assertEquals("4G", text(R.id.id_type));

        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1022, 40110);
        click(R.id.btn_refresh);
        assertEquals("404-45-1022-40110(156)", text(R.id.main_cell_id));
        tap(R.id.navigationView_spot_id, R.id.navigation_copy);
        // The copied text starts with a heading line before the fields.
        assertTrue(clipboard().startsWith("Arbiter Mob Tracker \n\nMain CellID :404-45-1022-40110(156)\n-------------\n"
                + "Circle-Operator :Karnataka - Airtel"));
        tap(R.id.navigationView_spot_id, R.id.navigation_save);
        // The spot screen saves under ARBITER/SpotCellData rather than the route's folder.
        assertTrue(file("/ARBITER/SpotCellData/", "Airtel.txt").contains("Main CellID :404-45-1022-40110(156)"));
        tap(R.id.navigationView_spot_id, R.id.navigation_whatsapp);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("404-45-1022-40110(156)"));
    }

    @Test
    public void spotCellFormatsTheCellByNetworkTypeAndOperator() {
        open(10);
        // Unlike the route, the spot screen on 40486 LTE shows the cid, then 273 and 112 joined,
        // from 70000 >> 8 and 70000 & 0xFF. On 40471 it shows only 70000 >> 8, and cid 4660 under
        // 405861 gives an empty text.
        String[][] cases = {
                {"40445", "" + TelephonyManager.NETWORK_TYPE_EDGE, "31245", "404-45-1021-31245"},
                {"40486", "" + TelephonyManager.NETWORK_TYPE_HSPA, "1234567", "404-86-1021-54919(1234567)"},
                {"405861", "" + TelephonyManager.NETWORK_TYPE_LTE, "107187", "405861001a2b3(107187)"},
                {"405861", "" + TelephonyManager.NETWORK_TYPE_LTE, "4660", ""},
                {"40486", "" + TelephonyManager.NETWORK_TYPE_LTE, "70000", "404-86-1021-70000(273112)"},
                {"40444", "" + TelephonyManager.NETWORK_TYPE_LTE, "70000", "404-44-1021-273112(70000)"},
                {"40471", "" + TelephonyManager.NETWORK_TYPE_LTE, "70000", "404-71-1021-70000(273)"}};
        for (String[] c : cases) {
            cell(c[0], Integer.parseInt(c[1]), 1021, Integer.parseInt(c[2]));
            click(R.id.btn_refresh);
            // The message names the operator and cid of a failing case.
            assertEquals(c[0] + " " + c[2], c[3], text(R.id.main_cell_id));
        }
    }

    @Test
    public void signalKeepsTheLastReadingWhenUnknownAndStopsWithTheScreen() throws Exception {
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        for (int screen : new int[]{9, 10}) {
            open(screen);
            signal(-93);
            assertEquals("Signal : 47 ASU", text(R.id.id_signal));
            // An unknown strength (ASU 99) and ASU 0 both leave the shown 47 in place.
            signal(Integer.MAX_VALUE);
            assertEquals("Signal : 47 ASU", text(R.id.id_signal));
            signal(-113);
            assertEquals("Signal : 47 ASU", text(R.id.id_signal));
        }
        // a screen that is left takes no more readings
        TextView spot = view(R.id.id_signal);
        open(9);
        ListView history = route();
        await(() -> history.getCount() == 1);
        TextView route = view(R.id.id_signal);
        String shown = route.getText().toString();
        // Screen 0 shows neither reader; the later strength, the cell change and a wait past five
        // seconds must reach neither of the screens left behind.
        open(0);
        signal(-91);
        assertEquals("Signal : 47 ASU", spot.getText().toString());
        assertEquals(shown, route.getText().toString());
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1022, 40110);
        Thread.sleep(5500);
        idle();
        assertEquals(1, history.getCount());
    }

    @Test
    public void cdmaCellStillShowsOperatorAndType() {
        cell("40445", TelephonyManager.NETWORK_TYPE_LTE, 1021, 31245);
        // A CDMA location has no GSM lac and cid, yet operator, circle and type are still shown.
        phone().setCellLocation(new CdmaCellLocation());
        open(10);
        assertEquals("Karnataka - Airtel", text(R.id.id_circle_oprator));
        open(9);
        await(() -> route().getCount() == 1);
        assertEquals("4G", text(R.id.id_type));
        ((ToggleButton) view(R.id.toggle_start_btn)).setChecked(false);
    }
}
