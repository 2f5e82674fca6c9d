/*
 * Polls the phone's serving cell every five seconds and keeps a running history of distinct cell
 * identities. A Timer task posts work to a Handler. That work reads MCC, MNC, LAC, cell id and PSC
 * from TelephonyManager and looks up circle and operator names in a bundled mccmnc.db table. It
 * then formats the cell id by network generation and operator, and adds a RoutModel row to the
 * list view. A separate PhoneStateListener registered in onCreate updates the signal label on its
 * own schedule. getIds must run before the first tick, because every update step reads the
 * context, telephony manager and views it stores.
 */
package arbiter.network.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.adapter.ListAdapters;
import arbiter.network.database.TestAdapter;
import arbiter.network.deleggates.OnSimChangeListener;
import arbiter.network.model.RoutModel;
import arbiter.network.util.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RoutCellId extends Fragment implements OnSimChangeListener {

    int CID;
    /**
     * Last values read from GsmCellLocation; a failed read leaves them unchanged, so that tick
     * formats the previous cell again.
     */
    int cellID, lac, psc;
    BottomNavigationView bottomNavigationView;
    GsmCellLocation location;
    /**
     * CIRCLE and OPRETOR come from the last matching mccmnc.db row and stay null until some lookup
     * matches; getCells_4G picks its output format from OPRETOR.
     */
    String mcc, mnc,CIRCLE, OPRETOR;
    TelephonyManager telephonyManager;
    /**
     * Separator placed between the fields of each entry in list_data.
     */
    String space = "\n-------------\n";
    ToggleButton toggle_start;
    ListView listView;
    /**
     * Replaced with a new Timer each time the toggle is switched on; cancelling stops only the
     * Timer currently stored here.
     */
    Timer timer;
    Context context;

    TextView txt_circle_oprtr, txt_network_ids, txt_mid_signal, txt_mid_type, txt_mid_time;
    /**
     * Every reading added since the last clear, repeats included; newList is the deduplicated copy
     * that is shown and exported.
     */
    ArrayList<RoutModel> routModelArrayList;
    /**
     * Rebuilt from newList after every reading; copy, share and save all read it, so it is null
     * until the first reading arrives.
     */
    StringBuffer list_data;
    private ListAdapters adapter;
    private ArrayList<RoutModel> newList;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, which lets the timer
     * thread hand telephony reads and view updates back to that thread.
     */
    final Handler myHandler = new Handler();
    /**
     * Signal text in the units shown on screen; it keeps its last value when the reported strength
     * is 99.
     */
    private String signalStrength;
    /** Registered in onCreate and unregistered in onDestroy. */
    private PhoneStateListener phoneStateListener;
    String showMainCellId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            // Registers the signal listener before any view exists; if registration fails, the
            // error is logged and the fragment runs without signal updates.
            showStrength();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rout_cell_id, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                try {
                    // The call still falls through to the superclass, so other handlers also see
                    // the item.
                    clearData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The readings stop with the screen; a new view starts a new Timer.
        timer.cancel();
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private void clearData() {
        // Does nothing when no row is shown. Both lists must be emptied, otherwise the next tick
        // would rebuild newList from the old routModelArrayList.
        if (newList != null && newList.size() > 0) {
            newList.clear();
            routModelArrayList.clear();
            adapter = new ListAdapters(context, newList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getIds must come first: the timer's first run has delay 0 and reads the context,
        // telephonyManager and views that getIds assigns.
        getIds();

        timer = new Timer();
        routModelArrayList = new ArrayList<>();

        // Runs GetRoutData at once and then every 5000 ms on the Timer's background thread.
        timer.schedule(new GetRoutData(), 0, 5000);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {

                case R.id.navigation_copy:
                    Log.e("------", "navigation_copy");
                    copydata();
                    break;
                case R.id.navigation_whatsapp:
                    share();
                    break;
                case R.id.navigation_save:
                    Toast.makeText(context, "Data Saved", Toast.LENGTH_SHORT).show();
                    if (newList != null && newList.size() > 0) {
                        // The toast is shown either way, but nothing is written when no reading is
                        // listed; list_data gets the same header and footer used by copy and
                        // share.
                        Utils.appendLog("Sample Mob Tracker \n\n" + list_data.toString() + "\n\n* SAMPLESITE.EXAMPLE *", OPRETOR, "/SAMPLE/RoutCellData/");
                    }
                    break;

            }
            // Returning false leaves no bottom bar item marked as selected, so the bar behaves as
            // a row of action buttons.
            return false;

        });

    }

    @Override
    public void onSimChanged() {
        // A SIM change reads the new SIM's cell and operator and adds them as a row.
        getDetailAllData();
        setData();
    }

    private void getDetailAllData() {
        // Either location permission is enough; with neither, no field is refreshed and the last
        // values stay in place.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A CDMA or other non-GSM cell has no GSM cell ID, LAC or PSC: location is then null.
            CellLocation cellLocation = telephonyManager.getCellLocation();
            location = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
            final String displayMccMnc = telephonyManager.getNetworkOperator();
            Log.e("-----SPOTCELL IDS", "" + telephonyManager.getSimOperator());
            if (!TextUtils.isEmpty(displayMccMnc)) {
                // The operator string is MCC followed by MNC, and the MCC is three digits, so
                // "12345" splits into "123" and "45".
                mcc = displayMccMnc.substring(0, 3);
                mnc = displayMccMnc.substring(3);

                try {
                    // If location is null these reads throw, and the previous cellID, lac and psc
                    // are kept.
                    cellID = location.getCid();
                    lac = location.getLac();
                    psc = location.getPsc();
                } catch (Exception ignore) {
                }
                if (mcc != null && mnc != null) {
                    LoadListInfo(mcc, mnc);
                }
            }
        }
    }

    protected void LoadListInfo(String mcc, String mnc) {
            // The helper is created, prepared and opened on every lookup and closed at the end, so
            // no connection outlives the call.
            TestAdapter helper = new TestAdapter(context, "mccmnc.db");
            helper.createDatabase("mccmnc.db");
            helper.open("mccmnc.db");
            // Quotes are doubled so the values stay inside the SQL string literals
            String sql = "SELECT * FROM mcc_mnc WHERE( MCC ='" +  mcc.replace("'", "''")  + "'AND MNC = '" + mnc.replace("'", "''") + "')";
            Log.e("SPOT Cell ID query-----", "" + sql);
            Cursor cursor = helper.selectQuery(sql);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // When several rows match, the loop keeps the last row's values; when none
                        // match, CIRCLE and OPRETOR keep whatever an earlier lookup set.
                        CIRCLE = cursor.getString(cursor.getColumnIndex("CIRCLE"));
                        OPRETOR = cursor.getString(cursor.getColumnIndex("OPERATOR"));
                        Log.e("RESPONSE", "CIRCLE: " + CIRCLE + "\nOPERATOR: " + OPRETOR);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }

    /**
     * Does no telephony work on the timer thread: run only posts myRunnable to myHandler, so reads
     * and view updates happen on the handler's looper.
     */
    class GetRoutData extends TimerTask {
        final Runnable myRunnable = () -> {
            // Refreshes the raw identifiers and operator names first, so setData formats fresh
            // values.
            getDetailAllData();
            setData();
        };

        @Override
        public void run() {
            myHandler.post(myRunnable);
        }
    }

    private void setData() {
        getNetwokCell();
    }

    private void getNetwokCell() {
        if (Utils.networkType(context) == 0) {//2G
            getCells_2G();
        } else if (Utils.networkType(context) == 1) {//3G
            getCells_3G();
        } else {//4G
            getCells_4G();
        }
    }

    private void getCells_3G() {
        // Shows the low 16 bits of cellID, with the full value in brackets: 1234567 % 65536 =
        // 54919, giving mcc-mnc-lac-54919(1234567).
        String showMainCellId = mcc + "-" + mnc + "-" + lac + "-" + cellID % 65536 + "(" + cellID + ")";
        setCellIdData(showMainCellId);
    }

    private void getCells_2G() {
        // 2G ids are printed unchanged as mcc-mnc-lac-cid.
        String showMainCellId = mcc + "-" + mnc + "-" + lac + "-" + cellID;
        setCellIdData(showMainCellId);
    }

    private void setCellIdData(String showMainCellId) {
        // The same string becomes both the model's mccmnc key, used for deduplication, and its
        // main cell id.
        this.showMainCellId = showMainCellId;
        // HH is the 24-hour clock, and aa adds the AM/PM marker after it.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss aa");
        sdf.setTimeZone(TimeZone.getDefault());
        String time = sdf.format(new Date());
        String signal_type = Utils.getNetworkClass(context);
        String oprator_name = CIRCLE + " - " + OPRETOR;

        txt_mid_type.setText(signal_type);
        txt_mid_time.setText(time);
        txt_circle_oprtr.setText(oprator_name);

        RoutModel model = new RoutModel();
        model.setMccmnc(showMainCellId);
        model.setOpretor(oprator_name);
        model.setTime(time);
        model.setSignal_type(signal_type);
        model.setMainCellId(showMainCellId);
        // The raw history grows by one row per tick, repeats included; the set below is rebuilt
        // over all of it on each call.
        routModelArrayList.add(model);

        // A row whose mccmnc equals, ignoring case, that of an earlier row is dropped, which keeps
        // the earlier one; the rest follow the order in which they were added.
        Map<String, RoutModel> unique = new LinkedHashMap<>();
        for (RoutModel row : routModelArrayList) {
            unique.putIfAbsent(row.getMccmnc().toLowerCase(Locale.ROOT), row);
        }
        // newList is rebuilt from scratch on every call, so the adapter always receives the whole
        // deduplicated history.
        newList = new ArrayList<>(unique.values());
        // Rebuilt alongside newList, so the exported text always matches the rows on screen.
        list_data = new StringBuffer();

        if (newList != null && newList.size() > 0) {
            for (RoutModel model2 : newList) {
                list_data.append("Main CellID :" + model2.getMainCellId() + space + "Circle-Operator :" + model2.getOpretor() + space + "Signal Type :" + model2.getSignal_type() + space + "Date & Time :" + model2.getTime() + "\n\n\n");
            }
        }
        // A new adapter is attached on every reading instead of the old one being updated.
        adapter = new ListAdapters(context, newList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        txt_network_ids.setText(showMainCellId);
    }

    /**
     * Splits n into n/256 and n%256 and joins the two decimal numbers with no separator: 107187
     * gives 418 and 179 and returns "418179".
     */
    private String actualCellId(int n) {
        int upper = n / 256;   //Upper part (cell id without the last byte)
        int lastByte = n % 256;   //Last byte
        return "" + upper + lastByte;
    }

    private void getCells_4G() {

        // Only coarse location permission is checked here; when it is denied, no row is added for
        // this tick.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // OPRETOR is null until an mcc_mnc row matches; the cell is then shown as for any other
        // operator.
        try {
            String data = "";

            if ("Reliance Jio".equalsIgnoreCase(OPRETOR)) {
                // Pads the lower-case hex id to seven digits after mcc+mnc: 107187 is 1a2b3, which
                // has five digits, so "00" is added. Ids of any other hex length leave data empty,
                // and the empty string is still added as a row.
                if (Integer.toHexString(cellID).length() == 5) {
                    data = mcc + mnc + "00" + Integer.toHexString(cellID) + "(" + cellID + ")";
                } else if (Integer.toHexString(cellID).length() == 6) {
                    data = mcc + mnc + "0" + Integer.toHexString(cellID) + "(" + cellID + ")";
                } else if (Integer.toHexString(cellID).length() == 7) {
                    data = mcc + mnc + Integer.toHexString(cellID) + "(" + cellID + ")";
                }
            } else if ("Vodafone".equalsIgnoreCase(OPRETOR)) {
                // 107187 splits into 418 and 179, shown as mcc-mnc-lac-107187(418-179).
                int eNodeB = cellID / 256;   //Upper part (cell id without the last byte)
                int sector = cellID % 256;//Last byte

                data = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" + eNodeB + "-" + sector + ")";

            } else if ("Airtel".equalsIgnoreCase(OPRETOR)) {
                // Uses the same low-16-bit remainder as the 3G view, but puts the full id first
                // and the remainder in brackets.
                data = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" + cellID % 65536 + ")";
            } else if ("Idea".equalsIgnoreCase(OPRETOR)) {
                // Shows the actualCellId form, with the full id in brackets.
                data = mcc + "-" + mnc + "-" + lac + "-" + actualCellId(cellID) + "(" + cellID + ")";

            } else {
                data = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" + cellID % 65536 + ")";
            }
            setCellIdData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIds() {
        // Must run after the view exists: the bottom bar is found through getView(), while the
        // other widgets are found through the activity.
        context = getActivity();
        bottomNavigationView = getView().findViewById(R.id.navigationView_cell_id);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        txt_circle_oprtr = getActivity().findViewById(R.id.id_circle_oprator);
        txt_network_ids = getActivity().findViewById(R.id.id_network);
        txt_mid_signal = getActivity().findViewById(R.id.id_signal);
        txt_mid_type = getActivity().findViewById(R.id.id_type);
        txt_mid_time = getActivity().findViewById(R.id.id_time);

        toggle_start = getActivity().findViewById(R.id.toggle_start_btn);
        listView = getActivity().findViewById(R.id.listview);
        // Switching on schedules a fresh Timer in place of the stored one; switching off cancels
        // the stored Timer, which stops future ticks but keeps the history.
        toggle_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        timer = new Timer();
                        timer.schedule(new GetRoutData(), 0, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void copydata() {
        // The toast appears before copying, even when nothing has been read yet.
        Toast.makeText(getActivity(), "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();

        // android.content.ClipboardManager and ClipData exist only from API 11, so older versions
        // use the text clipboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
                    .getSystemService(getActivity().CLIPBOARD_SERVICE);

            // list_data is concatenated directly, so before the first reading the copied text
            // contains "null".
            clipboard.setText("Sample Mob Tracker \n\n"+list_data+"\n\n* SAMPLESITE.EXAMPLE *");
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
                    .getSystemService(context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", "Sample Mob Tracker \n\n"+list_data+"\n\n* SAMPLESITE.EXAMPLE *");

            clipboard.setPrimaryClip(clip);
        }
    }

    public void share() {

        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Uses the same header and footer as copy and save, followed by the app's store page
            // address built from the package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Sample Mob Tracker \n\n" +list_data +"\n\n* SAMPLESITE.EXAMPLE *"+ "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(sendIntent,"Share via"));

        } catch (Exception e) {
            // Any failure, such as the fragment having no activity, is reported as nothing to
            // share.
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    public void showStrength() {
        // Looks up its own TelephonyManager because getIds has not run yet when onCreate calls
        // this method.
        TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int event = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
        mTelephonyManager.listen(phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrengths) {
                super.onSignalStrengthsChanged(signalStrengths);
                // Only GSM readings are handled; other signal types leave the label unchanged.
                if (signalStrengths.isGsm()) {
                    String ssignal = signalStrengths.toString();
                    String[] parts = ssignal.split(" ");
                    // Strength is only (0 to 31 for GSM)
                    int strength = signalStrengths.getGsmSignalStrength();

                    // A strength of 0 or below falls back to numbers parsed from the
                    // space-separated SignalStrength.toString(): field 3 for 0, field 1 for
                    // negative values. A field that is no number is an unknown strength too.
                    if (strength <= 0) {
                        try {
                            if (strength == 0) {
                                RoutCellId.this.signalStrength = String.valueOf(Integer.parseInt(parts[3]));
                            } else {
                                RoutCellId.this.signalStrength = String.valueOf(Integer.parseInt(parts[1]));
                            }
                        } catch (NumberFormatException e) {
                            strength = 99;
                        }
                    } else {
                        // ASU becomes dBm, e.g. 10 gives 10*2-113 = -93.
                        if (strength != 99) {
                            RoutCellId.this.signalStrength = String.valueOf((strength * 2) - 113);
                        }
                    }
                    // 99 marks an unknown strength, so the label keeps the last reading, whose
                    // shift is already applied.
                    if (strength == 99 && !Utils.isNullOrEmpty(signalStrength)) {
                        return;
                    }

                    // The dBm value is then shifted by network type, with "18" used when nothing
                    // is set yet. For 2G, -93/2 truncates to -46, and adding 113 gives 67; 3G adds
                    // 116 and 4G adds 140.
                    if(Utils.networkType(context)==0){//2g
                        if (Utils.isNullOrEmpty(signalStrength)) {
                            RoutCellId.this.signalStrength = "18";
                        } else {
                            RoutCellId.this.signalStrength = (Integer.parseInt(signalStrength) / 2) + 113 + "";
                        }
                    } else if (Utils.networkType(context) == 1) {//3G
                        if (Utils.isNullOrEmpty(signalStrength)) {
                            RoutCellId.this.signalStrength = "18";
                        } else {
                            RoutCellId.this.signalStrength = (Integer.parseInt(signalStrength)) + 116 + "";
                        }
                    } else {//4G
                        if (Utils.isNullOrEmpty(signalStrength)) {
                            RoutCellId.this.signalStrength = "18";
                        } else {
                            RoutCellId.this.signalStrength = (Integer.parseInt(signalStrength)) + 140 + "";
                        }
                    }


                    // The label says ASU whichever network branch produced the number.
                    txt_mid_signal.setText("Signal : "+signalStrength+" ASU");

                }
            }
        }, event);
    }

}
