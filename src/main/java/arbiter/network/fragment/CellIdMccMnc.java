/*
 * Looks up cell towers by cell ID and LAC and shows each match as a row with CGI, coordinates,
 * address and a map link; rows can be copied, shared or opened on a map screen. onCreate fills MCC
 * and MNC lists from the bundled mccmnc.db, onViewCreated binds them to the two spinners, and
 * onResume wires the search button. The checked radio button sends the lookup to one of two web
 * services or to a local database file named after the chosen MCC and MNC. Searches rebuild or
 * empty the list in all_data and bind a new CellAdapter over it, and the row read last also lands
 * in the LAT, LONGI and CID fields that the map button uses. Spinner choices are saved in
 * SharedPreferences and restored on the next start, and the map screen opens only once the device
 * is marked active, either by a saved flag or by a server check.
 */
package arbiter.network.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arbiter.network.MapActivity;
import arbiter.network.R;
import arbiter.network.RegisterActivity;
import arbiter.network.database.TestAdapter;
import arbiter.network.model.CellIDModel;
import arbiter.network.util.PostHttp;
import arbiter.network.util.Responsable;
import arbiter.network.util.SharedPrefUtil;
import arbiter.network.util.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellIdMccMnc extends Fragment implements AdapterView.OnItemSelectedListener
{
    /**
     * Shows the database folder path read from preferences in onResume.
     */
    private TextView cellid_tv;
    private int deviceWidth;
    private int deviceHeight;
    private int READ_REQUEST_CODE = 2002;
    RadioGroup radioType;
    RadioButton radioButton;
    Button btn_Search;
    /**
     * Folder read from the "cid_path" preference on each resume; offline lookups open a "<circle>
     * - <operator>.db" file inside it.
     */
    String filePath;
    LinearLayout lay_one;
    EditText et_cellid, et_lac;
    EditText m_address, m_cgi, m_circle, m_lat, m_longi, m_map, m_oprator;
    String lac_id;
    /**
     * LAT and LONGI start empty, so the map button reports that no location is available until a
     * search fills them.
     */
    String LAT = "", LONGI ="", AZI = "";
    Uri map_uri;
    String LAC , CID, ADDRESS;
    String st_oprator, st_circle;
    /**
     * Read by buildCgi to form the CGI prefix; filled by LoadOperators and LoadMnc.
     */
    HashMap<String, String> hash_map;
    ArrayAdapter<String> ad1,ad2;
    /**
     * Separator placed between fields in copied and shared text.
     */
    String space = "\n- - - - - - - - - - - - -\n";
    /**
     * Backing lists of ad2 (circle spinner) and ad1 (operator spinner); LoadOperators keeps a
     * prompt entry at index 0 of each.
     */
    ArrayList<String> circleName;
    ArrayList<String> operatorName;
    Spinner spinner_circle, spinner_oprator;
    CellAdapter cellAdapter;
    RecyclerView recyclerview;
    /**
     * Null until the first search. The bound adapter holds this same list, so clearing it and
     * notifying the adapter empties the screen.
     */
    ArrayList<CellIDModel> all_data;
    Context context;
    BottomNavigationView bottomNavigationView;
    SharedPrefUtil sharedPrefUtil;
    /**
     * Created for each Online or Other search and dismissed in that search's result callback.
     */
    ProgressDialog dialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives the clear action in onOptionsItemSelected.
        setHasOptionsMenu(true);
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        circleName = new ArrayList<>();
        operatorName = new ArrayList<>();
        prefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        hash_map = new HashMap<String,String>();
        // Runs before any view exists, so the spinner lists are already filled when onViewCreated
        // wraps them in adapters.
        LoadOperators();
        // all_data is still null here. This adapter is never attached to the RecyclerView; a new
        // one is bound by each search.
        cellAdapter = new CellAdapter(getActivity(),all_data);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Clear empties all_data in place; because the bound adapter shares that list, the rows
        // disappear. Before the first search all_data is null and nothing happens.
        if (id == R.id.action_clear)
        {
            try
            {
                if (all_data != null && all_data.size() > 0)
                {
                    all_data.clear();
                    cellAdapter.notifyDataSetChanged();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_cell_id_mcc_mnc, container, false);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a folder chosen on another screen shows up when the user
        // returns.
        filePath = sharedPrefUtil.getString("cid_path");
        cellid_tv.setText(filePath);
        // The listener is set on each resume and replaces the one set before; btn_Search exists by
        // now because onViewCreated runs before onResume.
        btn_Search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search mode comes from the label of the checked button in the activity's
                // radioC group: "Online" and "Other" match case-insensitively, and any other label
                // means an offline lookup.
                radioType = getActivity().findViewById(R.id.radioC);
                int selectedId=radioType.getCheckedRadioButtonId();
                radioButton = getActivity().findViewById(selectedId);
                String searchType = radioButton.getText().toString();
                if(searchType.equalsIgnoreCase("Online"))
                {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Searching..");
                    dialog.show();
                    String cell_id = et_cellid.getText().toString().trim();
                    lac_id = et_lac.getText().toString().trim();
                    // Input is rejected only when both are short: cell ID under 2 characters and
                    // LAC at most 1. For example, cell "7" with LAC "12" is sent.
                    if (cell_id.length() < 2 && lac_id.length() <= 1)
                    {
                        // The dialog was already shown above, so it is closed here before the
                        // message.
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Please enter correct CellId", Toast.LENGTH_SHORT).show();
                    } else {
                        loadOnlineList(cell_id, lac_id);
                    }
                }
                else if(searchType.equalsIgnoreCase("Other"))
                {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Searching..");
                    dialog.show();
                    // loadMccMnc runs synchronously and sets the MCC and MNC fields that
                    // loadOtherList reads next, so these two calls must stay in this order.
                    loadMccMnc(st_circle, st_oprator);
                    // This mode sends the input without any length check.
                    String cell_id = et_cellid.getText().toString().trim();
                    lac_id = et_lac.getText().toString().trim();
                    loadOtherList(cell_id, lac_id);
                }
                else
                {
                    if (filePath != null)
                    {
                        // With circle "404" and operator "45" the file name is "404 - 45.db".
                        String dbName = st_circle+ " - " + st_oprator + ".db";

                        lastPath = filePath + "/" + dbName;

                        String cellID = et_cellid.getText().toString().trim();
                        lac_id = et_lac.getText().toString().trim();
                        // Offline lookup needs a cell ID longer than 2 characters or a LAC longer
                        // than 1. Otherwise nothing happens and no message is shown; for example
                        // "123" with an empty LAC goes on to a Cid-only query.
                        if (cellID.length() > 2 || lac_id.length() > 1)
                        {
                            if (lastPath != null)
                            {
                                if (Utils.checkDbExist(lastPath))
                                {
                                    // Runs on the click thread with no progress dialog, since
                                    // LoadListInfo reads SQLite synchronously.
                                    LoadListInfo(cellID, lac_id, lastPath);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "File does not exist", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }
    /**
     * Full path of the offline database last built by the search button.
     */
    private String lastPath;

    /**
     * Fills the MCC and MNC fields for the Other search. If no row matches, they keep the values
     * left by the last LoadOperators or LoadMnc pass.
     */
    private void loadMccMnc(String mcc, String mnc)
    {
        // The bundled database is created if needed and opened on each call, then closed at the
        // end of the method.
        TestAdapter testAdapter = new TestAdapter(getActivity(), "mccmnc.db");
        testAdapter.createDatabase("mccmnc.db");
        testAdapter.open("mccmnc.db");
        // This screen's circle and operator spinners hold MCC and MNC values, so they are matched
        // against the MCC and MNC columns. If several rows match, the loop below keeps the last one.
        String  query = "SELECT * FROM mcc_mnc WHERE( MCC ='" + mcc+ "'AND MNC = '" + mnc + "')";
        Log.e("SPOT Cell ID query-----", query + "");
        Cursor cursor = testAdapter.selectQuery(query);
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst())
        {
            do
            {
                MCC = cursor.getString(cursor.getColumnIndex("MCC"));
                MNC = cursor.getString(cursor.getColumnIndex("MNC"));
            }
            while (cursor.moveToNext());
        }
        testAdapter.close();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // getIds must run first because the listeners and adapters below use the views it finds.
        // It relies on getView(), which is set by the time onViewCreated runs.
        getIds();
        getdimention();
        // The handler returns false, so the tapped item is not shown as selected and the bar works
        // as a set of action buttons.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_map:
                        // Only the case where both are empty is blocked; the values come from
                        // whichever search ran last.
                        if(LAT.equalsIgnoreCase("") && LONGI.equalsIgnoreCase(""))
                        {
                            Toast.makeText(context, "Location not available.", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // A saved IS_ACTIVE flag skips the server check. Otherwise callApi
                            // asks the server and opens the map only if the reply is accepted.
                            if (prefUtil.getBoolean(SharedPrefUtil.IS_ACTIVE))
                            {
                                showmapOnClick();
                            } else
                            {
                                callApi();
                            }
                        }
                        break;
                    case R.id.navigation_whatsapp:
                        share();
                        break;
                    case R.id.navigation_copy:
                        Log.e("------","navigation_copy");
                        copydata();
                        break;
                }
                return false;
            }
        });
        // These adapters wrap the lists filled in onCreate: ad1 shows MNC values for the operator
        // spinner and ad2 shows MCC values for the circle spinner.
        ad1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, operatorName);
        ad2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, circleName);
        spinner_oprator.setAdapter(ad1);
        spinner_circle.setAdapter(ad2);
        // Restores the last saved circle and operator; ArrayAdapter.getPosition returns -1 when a
        // saved value is not in the list.
        if (sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE) != null)
        {
            st_circle = sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE);
            st_oprator = sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR);
            spinner_oprator.setSelection(ad1.getPosition(st_oprator));
            spinner_circle.setSelection(ad2.getPosition(st_circle));
        }


        // Listeners are attached only after the saved selection has been applied.
        spinner_circle.setOnItemSelectedListener(this);
        spinner_oprator.setOnItemSelectedListener(this);
    }
    /**
     * Comes from the same SharedPrefUtil factory as sharedPrefUtil; the map gate and callApi use
     * it for the IS_ACTIVE flag.
     */
    private SharedPrefUtil prefUtil;
    private void showmapOnClick()
    {
        // The map screen gets the last character of CID as its "azi" extra, or "" while CID is
        // empty. CID holds the Cid of the last row loaded, not the row the user tapped.
        startActivity(new Intent(getActivity(), MapActivity.class).putExtra("lat", LAT).putExtra("long", LONGI).putExtra("azi", CID == null || CID.isEmpty() ? "" : CID.substring(CID.length() - 1)));
    }
    /**
     * Posts the saved device ID and compares the reply case-insensitively. "PLEASE REGISTER" opens
     * registration, "FALSE" clears IS_ACTIVE, and any other text sets IS_ACTIVE and opens the map.
     * Each call builds a new Volley queue.
     */
    private void callApi()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cell-locator.example/Android/imeiaa.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (response.equalsIgnoreCase("PLEASE REGISTER"))
                        {
                            // Started through the context field set in onViewCreated.
                            Intent intent = new Intent(getActivity(), RegisterActivity.class);
                            context.startActivity(intent);
                        }
                        else if (response.equalsIgnoreCase("FALSE"))
                        {
                            Toast.makeText(context, "You are not authorized user", Toast.LENGTH_SHORT).show();
                            prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, false);
                        }
                        else
                        {
                            prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, true);
                            showmapOnClick();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or server error the flag is left as it was and the map does
                        // not open.
                        Toast.makeText(getActivity(), "Something went wrong !", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("Device", sharedPrefUtil.getString(SharedPrefUtil.DEVICE_ID));
                return parms;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    /**
     * Reads matching rows from the offline database at dbPath into a new all_data and binds a new
     * adapter. Example: cell "ab12" with LAC "" queries Data by Cid = "AB12".
     */
    protected void LoadListInfo(String strCellID, String strLacID, String dbPath)
    {
        String query;
        String[] args;
        // Only the cell ID is upper-cased; the LAC is used as typed.
        strCellID = strCellID.toUpperCase();
        all_data = new ArrayList<>();
        // Both values present gives a Cid-and-Lac match; only LAC present gives a Lac match;
        // otherwise the query uses Cid alone.
        if (strLacID.length() == 0 || strCellID.length() == 0)
        {
            if (strLacID.length() != 0)
            {
                query = "SELECT * FROM Data WHERE( Lac = ?)";
                args = new String[]{strLacID};
            }
            else
            {
                query = "SELECT * FROM Data WHERE( Cid = ?)";
                args = new String[]{strCellID};
            }
        }
        else
        {
            query = "SELECT * FROM Data WHERE( Cid = ? AND Lac = ?)";
            args = new String[]{strCellID, strLacID};
        }
        // Opened read-only, and the values are passed as bound arguments rather than joined into
        // the SQL.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    // LAC, CID, ADDRESS, LAT and LONGI are fields, so after the loop they hold the
                    // last row. The map button reads them from here.
                    LAC = cursor.getString(cursor.getColumnIndex("Lac"));
                    CID = cursor.getString(cursor.getColumnIndex("Cid"));
                    ADDRESS = cursor.getString(cursor.getColumnIndex("Address"));
                    LAT = cursor.getString(cursor.getColumnIndex("Lat"));
                    LONGI = cursor.getString(cursor.getColumnIndex("Long"));
                    AZI = cursor.getString(cursor.getColumnIndex("Azimuth"));
                    // A null or empty azimuth is replaced by "120".
                    if (AZI == null || AZI.equalsIgnoreCase(""))
                    {
                        AZI = "120";
                    }
                    CellIDModel cellIDModel = new CellIDModel();
                    cellIDModel.setCid(CID);
                    cellIDModel.setLac(LAC);
                    cellIDModel.setAddress(ADDRESS);
                    cellIDModel.setLattitude(LAT);
                    cellIDModel.setLongitude(LONGI);
                    // The CGI prefix comes from hash_map through buildCgi, using the current
                    // spinner values, not the database row.
                    cellIDModel.setCgi(buildCgi(CID, LAC));
                    cellIDModel.setCircle(st_circle);
                    cellIDModel.setOperator(st_oprator);
                    // The map link is built from the raw latitude and longitude strings of this
                    // row.
                    String map = "http://www.google.com/maps/place/" + LAT + "," + LONGI;
                    cellIDModel.setMap(map);
                    all_data.add(cellIDModel);
                }
                while (cursor.moveToNext());
            }
        }
        else
        {
            hideSofttKeyPad();
            Toast.makeText(getActivity(), "Record does not exist", Toast.LENGTH_SHORT).show();
            if (all_data != null && all_data.size() > 0)
            {
                all_data.clear();
                cellAdapter.notifyDataSetChanged();
            }

        }
        cursor.close();
        db.close();
        if (all_data != null)
        {
            // A new adapter is bound after every search, so one without rows empties the list.
            cellAdapter = new CellAdapter(getActivity(), all_data);
            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerview.setAdapter(cellAdapter);
            hideSofttKeyPad();
        }
    }
    /**
     * Posts operator, circle, cell ID and LAC to the online service; the reply is parsed in done()
     * as a JSON array of rows.
     */
    private void loadOnlineList(String strCellID, String lacId)
    {
        Map<String, String> keyVal = new HashMap<>();
        keyVal.put("operator", st_oprator);
        keyVal.put("circle", st_circle);
        keyVal.put("cid", strCellID);
        keyVal.put("lac", lacId);

        PostHttp postHttp = new PostHttp("https://cell-locator.example/Android/cell.php", keyVal, new Responsable()
        {
            @Override
            public void done(String result)
            {
                // The dialog is dismissed first, so every result path, including the error paths
                // below, closes it. A screen left meanwhile has no views to update.
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (result!= null)
                {
                    all_data = new ArrayList<>();
                    try {
                        // Each element must have Lac, Cid, Address, Lat and Lon keys; a missing
                        // key throws JSONException and moves on to the catch below.
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject resultdetail = array.getJSONObject(i);
                            LAC = resultdetail.getString("Lac");
                            CID = resultdetail.getString("Cid");
                            ADDRESS = resultdetail.getString("Address");
                            LAT = resultdetail.getString("Lat");
                            LONGI = resultdetail.getString("Lon");
                            CellIDModel cellIDModel = new CellIDModel();
                            cellIDModel.setCid(CID);
                            cellIDModel.setLac(LAC);
                            cellIDModel.setAddress(ADDRESS);
                            cellIDModel.setLattitude(LAT);
                            cellIDModel.setLongitude(LONGI);
                            cellIDModel.setCgi(buildCgi(CID, LAC));
                            cellIDModel.setCircle(st_circle);
                            cellIDModel.setOperator(st_oprator);
                            String map = "http://www.google.com/maps/place/" + LAT + "," + LONGI;
                            cellIDModel.setMap(map);
                            all_data.add(cellIDModel);
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Record does not exist ", Toast.LENGTH_SHORT).show();
                        if (all_data != null && all_data.size() > 0)
                        {
                            all_data.clear();
                            cellAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    hideSofttKeyPad();
                    Toast.makeText(getActivity(), "Record does not exist", Toast.LENGTH_SHORT).show();
                    if (all_data != null && all_data.size() > 0) {
                        all_data.clear();
                        cellAdapter.notifyDataSetChanged();
                    }
                }
                if (all_data != null) {
                    cellAdapter = new CellAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(cellAdapter);
                    hideSofttKeyPad();
                }
            }
        });
        postHttp.execute();
    }
    /**
     * Posts the MCC and MNC fields set by loadMccMnc along with the typed cell ID and LAC; the
     * reply is a single JSON object.
     */
    private void loadOtherList(String strCellID, String lacId)
    {
        Map<String, String> keyVal = new HashMap<>();
        keyVal.put("mcc",MCC);
        keyVal.put("mnc",MNC);
        keyVal.put("cid", strCellID);
        keyVal.put("lac", lacId);

        PostHttp postHttp = new PostHttp("https://cell-locator.example/Android/cellidother.php", keyVal, new Responsable()
        {
            @Override
            public void done(String result)
            {
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (result != null)
                {
                    all_data = new ArrayList<>();
                    JSONObject obj = null;
                    try {
                        // This service returns a single object with lower-case keys. The cid and
                        // lac in the row come from the user input, not from the reply, and CID
                        // takes the typed cell ID for the map button.
                        obj = new JSONObject(result);
                        CID = strCellID;
                        ADDRESS = obj.getString("address");
                        LAT = obj.getString("lat");
                        LONGI = obj.getString("lon");
                        CellIDModel cellIDModel = new CellIDModel();
                        cellIDModel.setCid(strCellID);
                        cellIDModel.setLac(lacId);
                        cellIDModel.setAddress(ADDRESS);
                        cellIDModel.setLattitude(LAT);
                        cellIDModel.setLongitude(LONGI);

                        cellIDModel.setCgi(buildCgi(strCellID, lacId));
                        cellIDModel.setCircle(st_circle);
                        cellIDModel.setOperator(st_oprator);
                        String map = "http://www.google.com/maps/place/" + LAT + "," + LONGI;
                        cellIDModel.setMap(map);
                        all_data.add(cellIDModel);
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Record does not exist ", Toast.LENGTH_SHORT).show();
                        if (all_data != null && all_data.size() > 0)
                        {
                            all_data.clear();
                            cellAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    hideSofttKeyPad();
                    Toast.makeText(getActivity(), "Record does not exist", Toast.LENGTH_SHORT).show();
                    if (all_data != null && all_data.size() > 0) {
                        all_data.clear();
                        cellAdapter.notifyDataSetChanged();
                    }
                }
                if (all_data != null) {
                    cellAdapter = new CellAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(cellAdapter);
                    hideSofttKeyPad();
                }
            }
        });
        postHttp.execute();
    }
    /**
     * Hides the soft keyboard using the window token of the focused view; with nothing focused it
     * does nothing.
     */
    public void hideSofttKeyPad()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Keeps the keyboard from staying open after the screen is left.
        hideSofttKeyPad();
    }
    /**
     * Example: circle "404", operator "45", LAC "1234" and cell "5678" look up "404-45" and return
     * "404-45-1234-5678".
     */
    private String buildCgi(String strCellId, String strLacid)
    {
        // CGI as MCC-MNC-LAC-CID
        String mccMnc = hash_map.get(st_circle+"-"+st_oprator);
        // If the key is missing, the map gives null and Java string concatenation yields
        // "null-1234-5678".
        return mccMnc + "-" + strLacid + "-" + strCellId;
    }
    /**
     * Walks the view tree recursively. Every view except EditText gets a touch listener that hides
     * the keyboard, so tapping outside a field closes it. The listener returns false, so the touch
     * still reaches the view's normal handling, and it replaces any touch listener the view had.
     */
    protected void setupParent(View view)
    {
        if (!(view instanceof EditText))
        {
            view.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    hideSofttKeyPad();
                    return false;

                }
            });
        }

        // Children of each ViewGroup are handled the same way, down to the leaf views.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }
    /**
     * Looks up every view this screen uses from the inflated layout and then installs the
     * keyboard-hiding touch listeners on the whole tree under parent_ll.
     */
    private void getIds()
    {
        cellid_tv = getView().findViewById(R.id.cellid_tv);
        RelativeLayout parent_layout = getView().findViewById(R.id.parent_ll);
        lay_one = getView().findViewById(R.id.layout_one);
        et_cellid = (EditText) getView().findViewById(R.id.et_cell_id);
		et_lac = (EditText) getView().findViewById(R.id.et_lac);
        btn_Search =  (Button) getView().findViewById(R.id.cell_search);
        bottomNavigationView = (BottomNavigationView)getView().findViewById(R.id.navigationView_cell_id);
        spinner_oprator = (Spinner)getView().findViewById(R.id.spinner_oprator);
        spinner_circle = (Spinner)getView().findViewById(R.id.spinner_circle);
        recyclerview = (RecyclerView)getView().findViewById(R.id.recyclerview);
        setupParent(parent_layout);
    }
    /**
     * Stores the display size in pixels in deviceWidth and deviceHeight.
     */
    private void getdimention()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    private int count=0;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        count++;
        Log.w("---","CC :"+count);
        try
        {
            if (parent.getId() == R.id.spinner_circle)
            {


                if(count !=0)
                st_circle = parent.getItemAtPosition(position).toString().trim();

                else st_circle = sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE);

                // Adds the MNC values for the chosen MCC to the operator list, then the choice is
                // saved so onViewCreated can restore it.
                LoadMnc(st_circle);
                sharedPrefUtil.saveString(SharedPrefUtil.LAST_CIRLE, st_circle);

                Log.w("---111","onItemSelected :"+parent.getItemAtPosition(position).toString());
                Log.w("---saved ","onItemSelected :"+sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE));
            } else if (parent.getId() == R.id.spinner_oprator)
            {

                if(count !=0)
                st_oprator = parent.getItemAtPosition(position).toString().trim();
                else st_oprator = sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR);

                // Saved so the operator choice comes back on the next start.
                sharedPrefUtil.saveString(SharedPrefUtil.LAST_OPERATOR, st_oprator);
                Log.w("---000saved","onItemSelected :"+parent.getItemAtPosition(position).toString());
                Log.w("---saved","onItemSelected :"+sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR));
            }
        }catch (Exception e)
        {
        }
        Log.e("----------", st_oprator + "\n"+st_circle);

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * Reads every row of mcc_mnc, fills the MCC and MNC spinner lists and the CGI lookup map, and
     * leaves the MCC and MNC fields at the last row's values.
     */
    protected void LoadOperators()
    {
        String circle;
        String operator;
        String query = "SELECT * FROM mcc_mnc";
        TestAdapter testAdapter = new TestAdapter(getActivity(), "mccmnc.db");
        testAdapter.createDatabase("mccmnc.db");
        testAdapter.open("mccmnc.db");
        Cursor cursor = testAdapter.selectQuery(query);
        if(cursor != null && cursor.getCount() != 0 && cursor.moveToFirst())
        {
            do
            {
                circle = cursor.getString(cursor.getColumnIndex("CIRCLE"));
                operator = cursor.getString(cursor.getColumnIndex("OPERATOR"));
                MCC = cursor.getString(cursor.getColumnIndex("MCC"));
                MNC = cursor.getString(cursor.getColumnIndex("MNC"));
                // The key and the value are "<MCC>-<MNC>", as this screen's spinners hold MCC and
                // MNC. A later row with the same key replaces the earlier one.
                hash_map.put(MCC+"-"+MNC, MCC+"-"+MNC);
                // The prompt is inserted at the head on every row and the duplicates are removed
                // at once. Example: ["Select Mcc","404"] becomes ["Select Mcc","Select
                // Mcc","404","405"] and then ["Select Mcc","404","405"].
                circleName.add(0, "Select Mcc");
                circleName.add(MCC);
                operatorName.add(0, "Select Mnc");
                operatorName.add(MNC);
                // removDuplicateValue keeps the first occurrence, so the new prompt at index 0
                // stays and the older one pushed to index 1 is removed.
                removDuplicateValue(circleName);
                removDuplicateValue(operatorName);
                Log.e("RESPONSE", "CIRCLE: " + circle + " -- OPERATOR: " + operator);
            }
            while (cursor.moveToNext());
        }
        testAdapter.close();
    }

    private String MCC, MNC;
    /**
     * Loads the MNC values for one MCC, with rows in ascending MNC order. The mcc value is placed
     * in the SQL without quotes. New MNCs are appended to operatorName and existing entries stay.
     */
    public void LoadMnc(String mcc)
    {
        String circle;
        String operator;
        String query = "SELECT * FROM mcc_mnc WHERE MCC = " + mcc+" ORDER BY MNC ASC";
        TestAdapter testAdapter = new TestAdapter(getActivity(), "mccmnc.db");
        testAdapter.createDatabase("mccmnc.db");
        testAdapter.open("mccmnc.db");
        Cursor cursor = testAdapter.selectQuery(query);
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst())
        {
            do
            {
                circle = cursor.getString(cursor.getColumnIndex("CIRCLE"));
                operator = cursor.getString(cursor.getColumnIndex("OPERATOR"));
                MCC = cursor.getString(cursor.getColumnIndex("MCC"));
                MNC = cursor.getString(cursor.getColumnIndex("MNC"));
                hash_map.put(MCC+"-"+MNC, MCC+"-"+MNC);
                operatorName.add(MNC);
                removDuplicateValue(operatorName);

            }
            while (cursor.moveToNext());
        }
        testAdapter.close();
    }
    /**
     * Removes repeated strings in place, keeping each first occurrence and the order. Example:
     * ["a","b","a","a"] becomes ["a","b"].
     */
    private void removDuplicateValue(ArrayList<String> item)
    {
        for (int i = 0; i < item.size(); i++)
        {
            for (int j = i + 1; j < item.size(); j++)
            {

                if (item.get(i).equals(item.get(j)))
                {
                    item.remove(j);
                    // Stepping j back is needed because remove shifts the next element into slot
                    // j; without it, back-to-back duplicates would be skipped.
                    j--;
                }
            }
        }
    }
    /**
     * Copies the text built by shareCopyList to the clipboard. Below Honeycomb it uses the older
     * text clipboard, otherwise a plain-text ClipData. The toast is shown before the copy.
     */
    @SuppressLint("NewApi")
    private void copydata()
    {
        Toast.makeText(context, "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(shareCopyList());
        } else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", shareCopyList());
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Returns "" when there are no rows. The "Cell Locator" header is added only before the first
     * entry and the footer only after the last, so a single row gets both. Entries follow one
     * another with no separator.
     */
    private String shareCopyList()
    {
        StringBuilder shareData = new StringBuilder();
        if (all_data != null && all_data.size() > 0)
        {
            // Each entry's Map line carries its own row's link, the one the row shows.
            for (int i = 0; i < all_data.size(); i++)
            {
                if (all_data.size() > 1)
                {
                    if (i == 0)
                    {
                        shareData.append("Cell Locator \n\nCGI :" + all_data.get(i).getCgi() + space + "Lattitude :"
                                + all_data.get(i).getLattitude() + space + "Longitude :"
                                + all_data.get(i).getLongitude() + space + "Address :"
                                + all_data.get(i).getAddress() + space + "Map :"
                                + all_data.get(i).getMap() + space + "Circle :"
                                + all_data.get(i).getCircle() + space + "Operator :"
                                + all_data.get(i).getOperator());
                    }
                    else if (i == all_data.size() - 1)
                    {
                        shareData.append("CGI :" + all_data.get(i).getCgi() + space + "Lattitude :"
                                + all_data.get(i).getLattitude() + space + "Longitude :"
                                + all_data.get(i).getLongitude() + space + "Address :"
                                + all_data.get(i).getAddress() + space + "Map :"
                                + all_data.get(i).getMap() + space + "Circle :"
                                + all_data.get(i).getCircle() + space + "Operator :"
                                + all_data.get(i).getOperator() + "\n\n* CELL-LOCATOR.EXAMPLE *");
                    }
                    else
                    {
                        shareData.append("CGI :" + all_data.get(i).getCgi() + space + "Lattitude :"
                                + all_data.get(i).getLattitude() + space + "Longitude :"
                                + all_data.get(i).getLongitude() + space + "Address :"
                                + all_data.get(i).getAddress() + space + "Map :"
                                + all_data.get(i).getMap() + space + "Circle :"
                                + all_data.get(i).getCircle() + space + "Operator :"
                                + all_data.get(i).getOperator());
                    }
                }
                else
                {
                    shareData.append("Cell Locator \n\nCGI :" + all_data.get(i).getCgi() + space + "Lattitude :"
                            + all_data.get(i).getLattitude() + space + "Longitude :"
                            + all_data.get(i).getLongitude() + space + "Address :"
                            + all_data.get(i).getAddress() + space + "Map :"
                            + all_data.get(i).getMap() + space + "Circle :"
                            + all_data.get(i).getCircle() + space + "Operator :"
                            + all_data.get(i).getOperator() + "\n\n* CELL-LOCATOR.EXAMPLE *");
                }
            }
        }
        return shareData.toString();
    }
    /**
     * Sends the row text plus a Play Store link for this app's package through a chooser; with no
     * rows the text is just the link. Any exception shows a toast.
     */
    public void share()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String shareBody = shareCopyList();
            String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareBody + link);
            getActivity().startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A dialog separate from the search dialog; it is created once and reused.
     */
    private ProgressDialog progressBar;
    /**
     * Not cancelable by the user, and shown only while the activity is not finishing. Exceptions
     * are printed, not thrown.
     */
    public void showProgressDialog()
    {
        try
        {
            if (progressBar == null)
            {
                progressBar = new ProgressDialog(getActivity());
            }
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            if (!getActivity().isFinishing())
            {
                progressBar.show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only a dialog that is currently showing; exceptions are ignored.
     */
    public void cancelProgressDialog()
    {
        try
        {
            if (progressBar != null && progressBar.isShowing())
            {
                progressBar.cancel();
            }
        } catch (Exception e)
        {
        }
    }
    /**
     * Inner, non-static class, so it can use the outer space separator and getActivity(). It keeps
     * the list it is given, not a copy, which lets clearing all_data empty it.
     */
    public class CellAdapter extends RecyclerView.Adapter<CellAdapter.ViewHolder>
    {

        String copy_string;
        Context context;
        ArrayList<CellIDModel> cellIDModels;
        int pos;
        /**
         * Private, so only this fragment creates adapters.
         */
        private CellAdapter(Context c, ArrayList<CellIDModel> allData)
        {
            this.context = c;
            this.cellIDModels = allData;

        }
        @NonNull
        @Override
        public  ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.row_cellid, viewGroup, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull  ViewHolder holder, final int position)
        {
            // Each row shows the model's CGI, address, circle, coordinates, map link and operator.
            final CellIDModel cellIDModel = cellIDModels.get(position);
            holder.cgi.setText(cellIDModel.getCgi());
            holder.address.setText(cellIDModel.getAddress());
            holder.circle.setText(cellIDModel.getCircle());
            holder.lattitude_name.setText(cellIDModel.getLattitude());
            holder.longitude_name.setText(cellIDModel.getLongitude());
            holder.map.setText(cellIDModel.getMap());
            holder.operator.setText(cellIDModel.getOperator());

            // Listeners are set again on every bind because holders are reused. They read the
            // holder's TextViews at click time, so they use the row shown at that moment.
            holder.copy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   // The per-row text has no Map line, unlike the text built by shareCopyList;
                   // copy_string is shared by all rows and overwritten on each click.
                   copy_string = "Cell Locator \n\nCGI :"+holder.cgi.getText().toString()+space
                            +"Lattitude :"+holder.lattitude_name.getText().toString()+space
                            +"Longitude :"+holder.longitude_name.getText().toString()+space
                            +"Address :"+holder.address.getText().toString()+space
                            +"Circle :"+holder.circle.getText().toString()+space
                            +"Operator :"+holder.operator.getText().toString()
                            +"\n\n* CELL-LOCATOR.EXAMPLE *";

                    Toast.makeText(context, "copied", Toast.LENGTH_SHORT).show();
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Source Text", copy_string);
                    clipboard.setPrimaryClip(clip);
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    copy_string = "Cell Locator \n\nCGI :"+holder.cgi.getText().toString()+space
                            +"Lattitude :"+holder.lattitude_name.getText().toString()+space
                            +"Longitude :"+holder.longitude_name.getText().toString()+space
                            +"Address :"+holder.address.getText().toString()+space
                            +"Circle :"+holder.circle.getText().toString()+space
                            +"Operator :"+holder.operator.getText().toString()
                            +"\n\n* CELL-LOCATOR.EXAMPLE *";
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        // The Play Store link for this package is appended after the row text.
                        String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, copy_string + link);
                        getActivity().startActivity(Intent.createChooser(intent, "Share via"));
                    } catch (Exception e)
                    {
                        Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count comes straight from the list passed to the constructor.
            return cellIDModels.size();
        }

        public  class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row views looked up once per holder in the constructor and reused on each bind.
             */
            TextView lattitude_name, longitude_name, map, address, circle, operator,cgi;
            ImageView copy,share;

            public ViewHolder(@NonNull View itemView)
            {
                super(itemView);
               cgi = itemView.findViewById(R.id.cgi);
               lattitude_name = itemView.findViewById(R.id.lattitude_name);
               longitude_name = itemView.findViewById(R.id.longitude_name);
               address = itemView.findViewById(R.id.address);
               map = itemView.findViewById(R.id.map);
               circle = itemView.findViewById(R.id.circle);
               operator = itemView.findViewById(R.id.operator);
               copy = itemView.findViewById(R.id.copy);
               share = itemView.findViewById(R.id.share);

            }
        }
    }
    private AdView mAdView1;
}
