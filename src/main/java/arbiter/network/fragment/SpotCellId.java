/*
 * Shows the phone's serving cell. It reads the GSM cell location and the operator code from
 * TelephonyManager, looks up the MCC and MNC in a bundled mcc_mnc database to get a circle and
 * operator name, and writes a formatted cell ID, the time, the network type and the signal
 * strength into views found on the host activity. In onActivityCreated, getIds must bind the views
 * and services before getDetailAllData and setData run; the refresh button and onSimChanged repeat
 * that same pair. getDetailAllData fills the shared fields cellID, lac, mcc, mnc, CIRCLE and
 * OPRETOR; getNetwokCell picks a layout from OPRETOR and the network type; and share, copy and
 * save build their text from showMainCellId and the labels. A PhoneStateListener registered in
 * onCreate keeps the signal label current until onDestroy removes it.
 */
package arbiter.network.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.database.TestAdapter;
import arbiter.network.deleggates.OnSimChangeListener;
import arbiter.network.util.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SpotCellId extends Fragment implements OnSimChangeListener {
    /**
     * Set to the host activity in getIds, so it is null until onActivityCreated has run that
     * method.
     */
    Context context;

    BottomNavigationView bottomNavigationView;

    TelephonyManager telephonyManager;

    TextView txt_circle_oprtr, txt_network_ids,
            txt_mid_signal, txt_mid_type,
            txt_mid_time, txt_btm_opretor,
            txt_btm_netwrk_id, txt_btm_type, txt_btm_time,neighbour_cell,main_cell_id;

    Button btn_refresh;
    /**
     * GSM cell location from the last getDetailAllData call, or null when the current cell is not
     * GSM.
     */
    GsmCellLocation location;
    /**
     * mcc and mnc are the first three and the remaining characters of the network operator code.
     * CIRCLE and OPRETOR come from the mcc_mnc table and keep their old values when a lookup finds
     * no row. signalStrength holds the listener's last converted reading as decimal text and is
     * read again on the next callback.
     */
    String networkOperator, simOperator, mcc, mnc,
            CIRCLE, OPRETOR, curtTime = "", signalStrength;
    /**
     * cellID and lac stay 0 until a GSM location is read, and they keep their previous values when
     * a later read fails. wifiRssi is read only once, in onCreate.
     */
    int cellID, lac, wifiRssi, psc;
    ArrayList<String> all_cells;
     /**
      * showMainCellId is the formatted cell ID used by share, copy and save. It stays null until
      * getNetwokCell or a getCells_ method writes it, and until then the report text shows "null".
      * space separates the lines of that text.
      */
     String showMainCellId,space="\n-------------\n",networkOperatorName;
    /**
     * Kept in a field so that onDestroy can unregister the same listener object.
     */
    PhoneStateListener phoneStateListener;

    /**
     * Starts signal-strength listening and takes one Wi-Fi RSSI reading. Any exception while
     * reading Wi-Fi is only printed and leaves wifiRssi at 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        showStrength();
        try {
            WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiRssi = manager.getConnectionInfo().getRssi();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only inflates the layout; getIds looks the views up later, once the activity exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_spot_cell_id, container, false);

    }

    /**
     * Only the clear item is handled, and it empties just the neighbour cell label. Every item is
     * still passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
            clearData();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearData() {
        neighbour_cell.setText("");
    }

    /**
     * The order matters: getIds sets context, telephonyManager and the views that getDetailAllData
     * and setData then use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getIds();
        getDetailAllData();
        setData();

        // Returning false keeps the tapped item from showing as selected, so the three items act
        // as one-shot actions.
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.navigation_whatsapp:
                 share();
                    break;
                case R.id.navigation_copy:
                    copydata();

                    break;
                case R.id.navigation_save:

                    Toast.makeText(context, "Data Saved", Toast.LENGTH_SHORT).show();
                    String text = "Arbiter Mob Tracker \n\n"+
                                     "Main CellID :"+showMainCellId+space+
                                    "Circle-Operator :"+txt_circle_oprtr.getText().toString()+space+
                                    "Signal Strength :"+ txt_mid_signal.getText().toString()+space+
                                    "Signal Type :"+ txt_mid_type.getText().toString()+space+
                                    "Date & Time :"+ txt_mid_time.getText().toString()  +"\n\n* CELLTOOLS.EXAMPLE *";

                    // The toast shows on every save, but the log is appended only when the main
                    // cell label has text.
                    if(main_cell_id.getText().toString().length()!= 0) {
                        Utils.appendLog(text, networkOperatorName, "/ARBITER/SpotCellData/");
                    }

            }
            return false;
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetailAllData();
                setData();
            }
        });
    }

    /**
     * Returns at once when neither fine nor coarse location permission is granted; no field or
     * label changes, so the previous values stay on screen.
     */
    private void getDetailAllData() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // A CDMA or other non-GSM cell has no GSM cell ID or LAC, so location is then null.
        CellLocation cellLocation = telephonyManager.getCellLocation();
        location = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
        networkOperator = telephonyManager.getNetworkOperator();
        simOperator = telephonyManager.getSimOperator();
        // Save names its file after the operator.
        networkOperatorName = telephonyManager.getNetworkOperatorName();
        Log.e("-----SPOTCELL IDS",""+networkOperator);

        if (!TextUtils.isEmpty(networkOperator)) {
            // Example: an operator code of "40445" gives mcc "404" and mnc "45". An empty code
            // skips parsing, the database lookup and the cell read.
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
            // When location is null, getCid throws and the empty catch leaves cellID and lac at
            // their previous values.
            try {
                cellID = location.getCid();
                lac = location.getLac();
            } catch (Exception e) {
            }
            if (mcc != null) {
                if (mnc != null) {
                    LoadListInfo(mcc, mnc);
                }
            }
        }

        // Runs even when the operator code was empty, and then writes the last known CIRCLE and
        // OPRETOR.
        showData();
    }

    /**
     * Builds the same report text as share and save and puts it on the clipboard. Below Honeycomb
     * it uses the older text ClipboardManager; otherwise it uses a plain-text ClipData.
     */
    private void copydata() {
        Toast.makeText(getActivity(), "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();

        String text = "Arbiter Mob Tracker \n\n"+
                "Main CellID :"+showMainCellId+space+
                "Circle-Operator :"+txt_circle_oprtr.getText().toString()+space+
                "Signal Strength :"+ txt_mid_signal.getText().toString()+space+
                "Signal Type :"+ txt_mid_type.getText().toString()+space+
                "Date & Time :"+ txt_mid_time.getText().toString()  +"\n\n* CELLTOOLS.EXAMPLE *";


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

    }

    /**
     * Opens the bundled mcc_mnc database through TestAdapter, runs one query for the given codes,
     * and then closes the cursor and the adapter. Both codes pass through sqlEscapeString, which
     * quotes them as SQL string literals. When several rows match, the loop leaves CIRCLE and
     * OPRETOR set from the last row; when none match, both fields keep what an earlier lookup set.
     */
    protected void LoadListInfo(String MCC, String MNC) {
        TestAdapter mDbHelper = new TestAdapter(getActivity(), "mccmnc.db");
        mDbHelper.createDatabase("mccmnc.db");
        mDbHelper.open("mccmnc.db");
        Cursor cursor;
        String Sql = "SELECT * FROM mcc_mnc WHERE( MCC =" + DatabaseUtils.sqlEscapeString(MCC) +
                "AND MNC = " + DatabaseUtils.sqlEscapeString(MNC) + ")";
        Log.e("SPOT Cell ID query-----",""+Sql);
        cursor = mDbHelper.selectQuery(Sql);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        CIRCLE = cursor.getString(cursor.getColumnIndex("CIRCLE"));
                        OPRETOR = cursor.getString(cursor.getColumnIndex("OPERATOR"));

                        Log.e("RESPONSE", "" + "CIRCLE: " + CIRCLE + "\n" + "OPERATOR: " + OPRETOR);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        mDbHelper.close();
    }

    /**
     * Fills the type, time and operator labels in both the middle and bottom sections. The time is
     * day/month/year with 24-hour hours followed by an AM/PM marker, in the device's default time
     * zone.
     */
    private void showData() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss aa");
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        curtTime = dateFormat.format(new Date());

        txt_mid_type.setText("" + Utils.getNetworkClass(context));
        txt_mid_time.setText("" + curtTime);
        txt_btm_type.setText("" + Utils.getNetworkClass(context));
        txt_btm_time.setText("" + curtTime);
        // String concatenation turns a null CIRCLE or OPRETOR into "null", so until a lookup
        // matches, this label reads "null - null".
        txt_btm_opretor.setText(CIRCLE + " - " + OPRETOR);
        txt_circle_oprtr.setText(CIRCLE + " - " + OPRETOR);

    }


    /**
     * Sends the report text, followed by the separator and a store link built from the package
     * name, to an ACTION_SEND chooser. Any exception, such as getActivity returning null for a
     * detached fragment, ends in a toast instead.
     */
    public void share() {

        try {

        String text = "Arbiter Mob Tracker \n\n"+
                "Main CellID :"+showMainCellId+space+
                "Circle-Operator :"+txt_circle_oprtr.getText().toString()+space+
                "Signal Strength :"+ txt_mid_signal.getText().toString()+space+
                "Signal Type :"+ txt_mid_type.getText().toString()+space+
                "Date & Time :"+ txt_mid_time.getText().toString()  +"\n\n* CELLTOOLS.EXAMPLE *";

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text+space+"https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            //if anything goes wrong while sharing
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the converted Wi-Fi RSSI into the main cell label as a first value. getNetwokCell,
     * which setData calls next, replaces that text whenever it reaches a setText call.
     */
    private void getCells() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        try {
            String rssiString="";



            // 99 is treated as unknown. Otherwise the offset depends on the network type: an RSSI
            // of -60 gives 83 for type 0 (-60/2 is -30, plus 113), 56 for type 1 and 80 for any
            // other type.
            if (wifiRssi== 99) {
                rssiString += "Unknown RSSI";
        } else {

                if (Utils.networkType(getActivity())==0) {
                    rssiString += String.valueOf((wifiRssi / 2) + 113);
                } else if (Utils.networkType(getActivity())==1) {
                    rssiString += String.valueOf(wifiRssi + 116);
                } else {
                    rssiString += String.valueOf(wifiRssi + 140);
                }
            }

            rssiString+="\n";


            main_cell_id.setText(rssiString);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * getCells must run first, because getNetwokCell overwrites the label that getCells writes.
     */
    private void setData() {

        getCells();
        getNetwokCell();

    }

    /**
     * Chooses a cell-ID layout by the operator name from the lookup, compared without regard to
     * case, and writes it both to the main cell label and to showMainCellId. For Vodafone, Airtel,
     * Idea and the fallback, network type 0 uses getCells_2G, type 1 uses getCells_3G, and any
     * other type gets an operator-specific form. Any exception is dropped, which leaves the label
     * as getCells left it.
     */
    private void getNetwokCell(){

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        try {

            String newcellID;


            // OPRETOR is null until an mcc_mnc row matches; the cell is then shown as for any
            // other operator.
            if("Reliance Jio".equalsIgnoreCase(OPRETOR)) {

               // hex cell id is left-padded with zeros to 7 digits
               switch(Integer.toHexString(cellID).length()) {
                   // Example: cellID 107187 is hex "1a2b3", five digits, so it becomes "001a2b3".
                   // With mcc "404" and mnc "45" the text is "40445001a2b3(107187)".
                   case 5:
                       newcellID = "00" + Integer.toHexString(cellID);
                       showMainCellId=mcc+mnc+newcellID+"("+cellID+")";
                       main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                       break;
                   case 6:
                       newcellID = "0" + Integer.toHexString(cellID);
                       showMainCellId=mcc+mnc+newcellID+"("+cellID+")";
                       main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                       break;
                   case 7:
                       newcellID =  Integer.toHexString(cellID);
                       showMainCellId=mcc+mnc+newcellID+"("+cellID+")";
                       main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                       break;
                   // Hex lengths outside 5 to 7, such as "0" for cellID 0 or the eight digits of a
                   // negative ID, blank both the label and showMainCellId.
                   default:
                       showMainCellId="";
                       main_cell_id.setText("");
                       break;
               }
            }

            else if("Vodafone".equalsIgnoreCase(OPRETOR)) {
                if (Utils.networkType(context)==0){
                    getCells_2G();
                }else if (Utils.networkType(context)==1){
                    getCells_3G();
                }else {

                    // Splits the ID into cellID/256 and cellID%256 and joins them with no
                    // separator, as actualCellId does. For example, 70000 gives 273 and 112, shown
                    // as "70000(273112)".
                    String cid1 = String.valueOf(cellID/256);
                    String cid2 = String.valueOf(cellID%256);
                    main_cell_id.setText(mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid1+cid2+")");
                    showMainCellId=mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid1+cid2+")";

                }
            }

            else if("Airtel".equalsIgnoreCase(OPRETOR)) {
                if (Utils.networkType(context)==0){
                    getCells_2G();
                }else if (Utils.networkType(context)==1){
                    getCells_3G();
                }else {

                    // Only the quotient by 256 goes in parentheses; for example, 70000 gives
                    // "(273)".
                    String cid = String.valueOf(cellID/256);
                    main_cell_id.setText(mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid+")");
                    showMainCellId=mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid+")";

                }
            }

            else if("Idea".equalsIgnoreCase(OPRETOR)) {
                if (Utils.networkType(context)==0){
                    getCells_2G();
                }else if (Utils.networkType(context)==1){
                    getCells_3G();
                }else {
                    // Here the split form comes first and the raw ID goes in parentheses, the
                    // reverse of the Vodafone layout.
                    String actualCellId = actualCellId(cellID);
                    main_cell_id.setText(mcc+"-"+mnc+"-"+lac+"-"+actualCellId+"("+cellID+")");
                    showMainCellId=mcc+"-"+mnc+"-"+lac+"-"+actualCellId+"("+cellID+")";

                }
            }

            else
                if (Utils.networkType(context)==0){
                    getCells_2G();
                }else if (Utils.networkType(context)==1){
                    getCells_3G();
                }else {

                    // Operators not named above, including a null OPRETOR, get the same layout as
                    // Airtel.
                    String cid = String.valueOf(cellID/256);
                    main_cell_id.setText(mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid+")");
                    showMainCellId=mcc+"-"+mnc+"-"+lac+"-"+cellID+"("+cid+")";

                }


        } catch (Exception e) {}


    }

    /**
     * Gives a further layout for each operator and writes showCells to the label and to
     * showMainCellId at the end. OPRETOR is dereferenced directly, so a null value throws before
     * any text is set, and the catch only prints the exception.
     */
    private void getCells_4G() {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        try {


            String newcellID;
            String showCells = "";

            // Unlike getNetwokCell, this switch has no default case. A hex length outside 5 to 7
            // leaves showCells empty, and the label is then cleared.
            if(OPRETOR.equalsIgnoreCase("Reliance Jio")) {
                switch(Integer.toHexString(cellID).length()) {
                    case 5:
                        newcellID = "00" + Integer.toHexString(cellID);
                        showCells=mcc+mnc+newcellID+"("+cellID+")";
                        main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                        break;
                    case 6:
                        newcellID = "0" + Integer.toHexString(cellID);
                        showCells=mcc+mnc+newcellID+"("+cellID+")";
                        main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                        break;
                    case 7:
                        newcellID = Integer.toHexString(cellID);
                        showCells=mcc+mnc+newcellID+"("+cellID+")";
                        main_cell_id.setText(mcc + mnc + newcellID+"("+cellID+")");
                        break;
                }
            }

            else if(OPRETOR.equalsIgnoreCase("Vodafone")) {
                // Here the quotient and the remainder are joined with a hyphen; for example, 70000
                // gives "(273-112)".
                String cid1 = String.valueOf(cellID/256);
                String cid2 = String.valueOf(cellID%256);

                showCells = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" +cid1+"-"+ cid2 + ")";
            }

            else if(OPRETOR.equalsIgnoreCase("Airtel")) {
                // cellID % 65536 keeps the low 16 bits; for example, 70000 gives 4464.
                showCells = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" + (cellID % 65536) + ")";
            }

            else if(OPRETOR.equalsIgnoreCase("Idea")){
                String actualCellId = actualCellId(cellID);
                showCells = mcc + "-" + mnc + "-" + lac + "-" + actualCellId + "("+cellID+")";

            } else{
                showCells = mcc + "-" + mnc + "-" + lac + "-" + cellID + "(" + (cellID % 65536) + ")";
            }
            main_cell_id.setText(showCells);
            showMainCellId=showCells;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns cellID/256 followed by cellID%256 as decimal text with no separator. For example,
     * 70000 gives "273112". Different IDs can give the same text: 2817 (11, 1) and 267 (1, 11) both
     * give "111".
     */
    private String actualCellId(int cellID){
        int num1 = cellID/256;
        int num2 = cellID%256;
        return num1+""+num2;

    }

    /**
     * Shows the low 16 bits of the ID after the LAC, with the full ID in parentheses; for example,
     * cellID 70000 gives "...-4464(70000)".
     */
    private void getCells_3G() {

        String showCells =mcc+"-"+mnc+"-"+lac+"-"+(cellID%65536)+"("+cellID+")";
        main_cell_id.setText(showCells);
        showMainCellId=showCells;

    }
    /**
     * Joins the codes, the LAC and the raw cell ID with hyphens, with no derived part.
     */
    private void getCells_2G() {

        String showCells = mcc + "-" + mnc + "-" + lac + "-" + cellID;
        main_cell_id.setText(showCells);
        showMainCellId=showCells;

    }

    /**
     * Binds context, the telephony service and the views. The navigation view is found in the
     * fragment's own view, while the others are looked up through the activity, anywhere in its
     * view hierarchy.
     */
    private void getIds() {
        context=getActivity();
        bottomNavigationView = getView().findViewById(R.id.navigationView_spot_id);

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        txt_circle_oprtr = (TextView) getActivity().findViewById(R.id.id_circle_oprator);
        txt_network_ids = (TextView) getActivity().findViewById(R.id.id_network);
        txt_mid_signal = (TextView) getActivity().findViewById(R.id.id_signal);
        txt_mid_type = (TextView) getActivity().findViewById(R.id.id_type);
        txt_mid_time = (TextView) getActivity().findViewById(R.id.id_time);
        txt_btm_opretor = (TextView) getActivity().findViewById(R.id.id_btm_oprator);
        txt_btm_netwrk_id = (TextView) getActivity().findViewById(R.id.id_btm_netwrk_ids);
        txt_btm_type = (TextView) getActivity().findViewById(R.id.id_btm_type);
        txt_btm_time = (TextView) getActivity().findViewById(R.id.id_btm_time);
        neighbour_cell=(TextView)getActivity().findViewById(R.id.neighboring_cells);
        btn_refresh = (Button) getActivity().findViewById(R.id.btn_refresh);
        main_cell_id = (TextView) getActivity().findViewById(R.id.main_cell_id);

    }


    /**
     * Registers a listener that rewrites the signal label on each signal-strength change with a
     * GSM reading; non-GSM readings are ignored. Each reading becomes a dBm-style value, which is
     * then shifted by an offset chosen by the network type.
     */
    public void showStrength(){
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onSignalStrengthsChanged(SignalStrength strength)
            {
                super.onSignalStrengthsChanged(strength);
                if(strength.isGsm())
                {
                    String signalInfo = strength.toString();
                    String[] parts = signalInfo.split(" ");
                    // getGsmSignalStrength gives an ASU value from 0 to 31, or 99 when unknown.
                    int ss = strength.getGsmSignalStrength();
                    // For ss of 0 or below, the value is read from fixed positions in
                    // SignalStrength.toString(): token 3 when ss is 0, token 1 when negative. This
                    // depends on that string's layout; a token that is no number is an unknown
                    // strength too.
                    if (ss <=0)
                    {
                        try {
                            if(ss==0)
                            {
                                signalStrength=String.valueOf(Integer.parseInt(parts[3]));
                            } else
                            {
                                signalStrength=String.valueOf(Integer.parseInt(parts[1]));
                            }
                        } catch (NumberFormatException e) {
                            ss = 99;
                        }
                    } else if(ss != 99)
                    {
                        // Example: ss 20 gives 20*2-113 = -73.
                        int ys = ss * 2 - 113;
                        signalStrength=String.valueOf(ys);
                    }
                    // 99 is an unknown strength: the label keeps the last reading, whose offset
                    // is already applied.
                    if (ss == 99 && !Utils.isNullOrEmpty(signalStrength)) {
                        return;
                    }

                    // Continuing the example, -73 becomes 77 for type 0 (-73/2 is -36 in integer
                    // division, plus 113), 43 for type 1 and 67 for any other type. When there is
                    // no value yet, "18" is shown instead.
                    if(Utils.networkType(context)==0){

                        if (Utils.isNullOrEmpty(signalStrength)) {
                            signalStrength = "18";
                        } else {
                            signalStrength = (Integer.parseInt(signalStrength) / 2) + 113 + "";

                        }

                    }
                    else if (Utils.networkType(context)==1){

                        if (Utils.isNullOrEmpty(signalStrength)) {
                            signalStrength = "18";
                        } else {
                            signalStrength = (Integer.parseInt(signalStrength) + 116) + "";

                        }

                    } else {

                        if (Utils.isNullOrEmpty(signalStrength)) {
                            signalStrength = "18";
                        } else {
                            signalStrength = (Integer.parseInt(signalStrength ) + 140) + "";
                        }
                    }

                    txt_mid_signal.setText("Signal : " + signalStrength + " ASU");

                }
            }
        };

        // The listener is registered here and unregistered in onDestroy.
        tm.listen(phoneStateListener , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Unregisters the listener stored by showStrength, using LISTEN_NONE, before the superclass
     * teardown runs.
     */
    @Override
    public void onDestroy() {
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Called through OnSimChangeListener. It reads context, telephonyManager and the views, so
     * getIds must already have run.
     */
    @Override
    public void onSimChanged() {
        // Reads the new SIM's cell and operator, as the refresh button does.
        getDetailAllData();
        setData();
    }
}
