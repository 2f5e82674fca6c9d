/*
 * Looks up cell-tower locations by cell ID and/or LAC in one of three ways, picked by the checked
 * radio button: a local SQLite file named after the chosen circle and operator, a remote lookup
 * keyed by circle and operator, or a remote lookup keyed by MCC and MNC. Every path rebuilds
 * all_data as CellIDModel rows and binds a new CellAdapter to the RecyclerView. The last parsed
 * row also stays in the LAT, LONGI and CID fields, which the bottom navigation's map action
 * reads; copy and share give each row its own map link. onCreate fills the spinner lists and
 * hash_map from mccmnc.db, onViewCreated binds views and restores the saved spinner choice, and
 * onResume wires the search button, so a search relies on all three having run. Spinner choices
 * are written to shared preferences, so they come back after a restart.
 */
package arbiter.network.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the item-selected listener for both the circle and the operator spinner;
 * onItemSelected tells them apart by view id.
 */
public class CellIdSearch extends Fragment implements AdapterView.OnItemSelectedListener {

    private TextView cellid_tv;
    private LinearLayout lay_one;

    EditText et_cellid, et_lac;


    private int READ_REQUEST_CODE = 2002;
    Button btn_Search;
    ArrayList<CellIDModel> all_data;
    CellAdapter cellAdapter;

    String filePath;
    /**
     * Overwritten by every parsed result row, so after a search they hold the values of the last
     * row; showmapOnClick reads CID.
     */
    String CID, LAC, ADDRESS, lac_id;
    /**
     * LAT and LONGI start empty so the map action can tell that no location has been loaded yet.
     */
    String LAT = "";
    String LONGI = "";
    String AZI = "";

    /**
     * Incremented on every spinner callback before it is tested in onItemSelected.
     */
    private int count = 0;
    BottomNavigationView bottomNavigationView;


    Context context;
    /* ads */
    private AdView mAdView1;

    private int deviceWidth;
    private int deviceHeight;
    private String lastPath;

    Spinner spinner_oprator, spinner_circle;
    /**
     * Backing lists for ad1 and ad2, filled by LoadOperators with a placeholder kept at index 0
     * and each name appearing once.
     */
    ArrayList<String> circleName, operatorName;
    /**
     * LoadOperators leaves these at the last table row; loadMccMnc then sets them for the current
     * selection, and loadOtherList sends them.
     */
    private String MCC, MNC;
    ArrayAdapter<String> ad1, ad2;
    SharedPrefUtil sharedPrefUtil;

    String st_oprator, st_circle;
    private ProgressDialog progressBar;
    private SharedPrefUtil prefUtil;
    /**
     * Maps "circle-operator" to "MCC-MNC", one entry per table row; buildCgi reads it to
     * build the CGI prefix.
     */
    HashMap<String, String> hash_map;

    /**
     * Progress dialog for the Online and Other searches; the response callbacks dismiss it.
     */
    ProgressDialog dialog;

    RecyclerView recyclerview;

    Uri map_uri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        circleName = new ArrayList<>();
        operatorName = new ArrayList<>();
        prefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        hash_map = new HashMap<>();
        // Must run before onViewCreated, which wraps circleName and operatorName in spinner
        // adapters.
        LoadOperators();
        // all_data is still null at this point and this adapter is never attached to the
        // RecyclerView; each search builds a new adapter.
        cellAdapter = new CellAdapter(getActivity(), all_data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                try {
                    // The null and size guards make Clear do nothing before a search has produced
                    // rows.
                    if (all_data != null && all_data.size() > 0) {
                        all_data.clear();
                        cellAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up later through getView() in getIds, which onViewCreated calls once
        // this layout exists.
        return inflater.inflate(R.layout.fragment_cell_id_search, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so a folder saved elsewhere appears without recreating the
        // fragment; the value can be null, which the local branch below checks.
        filePath = sharedPrefUtil.getString("cid_path");
        cellid_tv.setText(filePath);

        // Set on every resume, replacing the previous listener, so there is only ever one click
        // handler.
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The radio group is found through the activity, not the fragment view; the
                // checked button's text decides which lookup runs.
                radioType = (RadioGroup) getActivity().findViewById(R.id.radioC);
                int selectedId = radioType.getCheckedRadioButtonId();
                radioButton = (RadioButton) getActivity().findViewById(selectedId);
                String searchType = radioButton.getText().toString();

                if (searchType.equalsIgnoreCase("Online")) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Searching..");
                    dialog.show();
                    String cell_nmb = et_cellid.getText().toString().trim();
                    lac_id = et_lac.getText().toString().trim();
                    // Rejects only when both inputs are short; for example cell ID "5" with LAC ""
                    // is rejected, but "5" with LAC "12" goes ahead.
                    if (cell_nmb.length() < 2 && lac_id.length() <= 1) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Please enter correct CellId", Toast.LENGTH_SHORT).show();
                    } else {
                        loadOnlineList(cell_nmb, lac_id);
                    }

                } else if (searchType.equalsIgnoreCase("Other")) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Searching..");
                    dialog.show();
                    // Runs before loadOtherList so MCC and MNC match the current spinners when the
                    // request parameters are built.
                    loadMccMnc(st_circle, st_oprator);
                    String cell_nmb = et_cellid.getText().toString().trim();
                    lac_id = et_lac.getText().toString().trim();
                    loadOtherList(cell_nmb, lac_id);
                } else {
                    if (filePath != null) {
                        // The local database file is named after the selection; circle "North"
                        // with operator "OpA" gives filePath + "/North - OpA.db".
                        String dbName = st_circle + " - " + st_oprator + ".db";
                        lastPath = filePath + "/" + dbName;


                        String cell_nmb = et_cellid.getText().toString().trim();
                        lac_id = et_lac.getText().toString().trim();
                        // Requires a cell ID longer than 2 characters or a LAC longer than 1;
                        // otherwise the tap does nothing and shows no message.
                        if (cell_nmb.length() > 2 || lac_id.length() > 1) {
                            if (lastPath != null) {
                                // The file is opened only when Utils.checkDbExist accepts the
                                // built path; otherwise a toast reports it.
                                if (Utils.checkDbExist(lastPath)) {
                                    LoadListInfo(cell_nmb, lac_id, lastPath);
                                } else {
                                    Toast.makeText(getActivity(), "File does not exist", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {

                        Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }

    /**
     * Opens the bundled mccmnc.db through TestAdapter and reads the MCC and MNC of the row
     * matching the circle and operator.
     */
    private void loadMccMnc(String st_circle, String st_oprator) {


        TestAdapter adb = new TestAdapter(getActivity(), "mccmnc.db");
        // createDatabase comes before open on every call, the same order LoadOperators uses.
        adb.createDatabase("mccmnc.db");
        adb.open("mccmnc.db");
        String selectQuery = "SELECT * FROM mcc_mnc WHERE( " + "CIRCLE" + " ='" + st_circle + "'" + "AND " + "OPERATOR" + " = '" + st_oprator + "'" + ")";
        Log.e("SPOT Cell ID query-----", "" + selectQuery);

        Cursor iCursor = adb.selectQuery(selectQuery);
        // With no matching row, MCC and MNC keep whatever value they held before, from
        // LoadOperators or an earlier lookup.
        if (iCursor != null && iCursor.getCount() != 0 && iCursor.moveToFirst()) {
            do {
                MCC = iCursor.getString(iCursor.getColumnIndex("MCC"));
                MNC = iCursor.getString(iCursor.getColumnIndex("MNC"));

            } while (iCursor.moveToNext());
        }
        adb.close();
    }

    EditText m_lat, m_longi, m_address, m_map, m_circle, m_oprator, m_cgi;

    RadioGroup radioType;
    RadioButton radioButton;
    String space = "\n- - - - - - - - - - - - -\n";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // context is set here and read later by the navigation actions and copydata.
        context = getActivity();
        // getIds must come first, since the listener and adapter setup below use the views it
        // assigns.
        getIds();
        getdimention();

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_copy:

                        Log.e("------","navigation_copy");
                        copydata();

                        break;


                    case R.id.navigation_map:

                        // The map is blocked only when both LAT and LONGI are empty, which is
                        // their state until a search fills them.
                        if (LAT.equalsIgnoreCase("") && LONGI.equalsIgnoreCase("")) {
                            Toast.makeText(context, "Location not available.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A stored IS_ACTIVE flag skips the device check; otherwise callApi
                            // asks the server first and opens the map only on success.
                            if (prefUtil.getBoolean(SharedPrefUtil.IS_ACTIVE)) {
                                showmapOnClick();
                            } else {
                                callApi();
                            }

                        }


                        break;
                    case R.id.navigation_whatsapp:
                        share();
                        break;
                }

                // Returning false leaves the tapped item unmarked, so the bar acts as a set of
                // action buttons rather than tabs.
                return false;
            }
        });

        ad1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, operatorName);
        ad2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, circleName);

        spinner_oprator.setAdapter(ad1);
        spinner_circle.setAdapter(ad2);


        // Restores the last saved circle and operator into both the fields and the spinners before
        // the listeners are attached below.
        if (sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE) != null) {
            st_circle = sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE);
            st_oprator = sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR);
            // ArrayAdapter.getPosition returns -1 for a name that is no longer in the list.
            int positionOpp = ad1.getPosition(st_oprator);
            spinner_oprator.setSelection(positionOpp);
            int positionCircle = ad2.getPosition(st_circle);
            spinner_circle.setSelection(positionCircle);


        }


        // Attached after the saved selection is restored; a Spinner still calls onItemSelected
        // once for the selection it shows after layout.
        spinner_circle.setOnItemSelectedListener(this);
        spinner_oprator.setOnItemSelectedListener(this);


    }

    private void showmapOnClick() {

        // Sends the last row's LAT and LONGI plus the last character of CID as "azi"; for CID
        // "12345" that is "5". An Other search by LAC alone leaves CID empty, which sends "".
        startActivity(new Intent(getActivity(), MapActivity.class).putExtra("lat", LAT).putExtra("long", LONGI).putExtra("azi", CID == null || CID.isEmpty() ? "" : CID.substring(CID.length() - 1)));
    }

    private void callApi() {
        // POSTs the stored device ID with Volley; the reply text decides whether the map opens.
        StringRequest request = new StringRequest(Request.Method.POST, "https://tracker.example/Android/imeipop.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // "PLEASE REGISTER" sends the user to RegisterActivity, "FALSE" stores IS_ACTIVE
                // as false, and any other reply stores true and opens the map, so later map taps
                // skip this request.
                if (response.equalsIgnoreCase("PLEASE REGISTER")) {
                    context.startActivity(new Intent(getActivity(), RegisterActivity.class));

                } else if (response.equalsIgnoreCase("FALSE")) {
                    Toast.makeText(context, "You are not authorized user", Toast.LENGTH_SHORT).show();
                    prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, false);

                } else {
                    prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, true);
                    showmapOnClick();

                }

            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast and leaves IS_ACTIVE unchanged.
                Toast.makeText(getActivity(), "Something went wrong !", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("Device", sharedPrefUtil.getString(SharedPrefUtil.DEVICE_ID));
                return params;
            }


        };

        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }


    protected void LoadListInfo(String cid, String lacId, String lastPath) {
        // The cell ID is upper-cased before matching, so "ab12" is looked up as "AB12".
        String cid_id = cid.toUpperCase();


        String selectQuery;
        String[] selectionArgs;

        all_data = new ArrayList<>();
        // Picks the filter from the inputs that are present: both give Cid AND Lac, a LAC alone
        // gives Lac, otherwise Cid alone. The values are bound as arguments, not pasted into the
        // SQL.
        if (lacId.length() != 0 && cid_id.length() != 0) {
            selectQuery = "SELECT * FROM " + "Data" + " WHERE( " + "Cid" + " = ? " + "AND " + "Lac" + " = ?" + ")";
            selectionArgs = new String[]{cid_id, lacId};
        } else if (lacId.length() != 0) {
            selectQuery = "SELECT * FROM " + "Data" + " WHERE( " + "Lac" + " = ?" + ")";
            selectionArgs = new String[]{lacId};
        } else {
            selectQuery = "SELECT * FROM " + "Data" + " WHERE( " + "Cid" + " = ?" + ")";
            selectionArgs = new String[]{cid_id};
        }
        // Opened read-only from the path built in onResume and closed again below, after the rows
        // are read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(lastPath, null, SQLiteDatabase.OPEN_READONLY);

        Cursor c = db.rawQuery(selectQuery, selectionArgs);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    // Each row overwrites the shared LAC, CID, ADDRESS, LAT and LONGI fields, so
                    // after the loop they hold the last row.
                    LAC = c.getString(c.getColumnIndex("Lac"));
                    CID = c.getString(c.getColumnIndex("Cid"));
                    ADDRESS = c.getString(c.getColumnIndex("Address"));
                    LAT = c.getString(c.getColumnIndex("Lat"));
                    LONGI = c.getString(c.getColumnIndex("Long"));

                    AZI = c.getString(c.getColumnIndex("Azimuth"));
                    // A null or empty azimuth becomes "120"; AZI is kept in a field, not stored on
                    // the model.
                    if (AZI == null || AZI.equalsIgnoreCase("")) {
                        AZI = "120";

                    }


                    CellIDModel data = new CellIDModel();
                    data.setCid(CID);
                    data.setLac(LAC);
                    data.setAddress(ADDRESS);
                    data.setLattitude(LAT);
                    data.setLongitude(LONGI);
                    // CGI is built from the row's own CID and LAC plus the MCC-MNC for the current
                    // spinner selection.
                    data.setCgi(buildCgi(CID, LAC));
                    data.setCircle(st_circle);
                    data.setOperator(st_oprator);
                    // Each row gets a maps place link made from its own coordinates.
                    data.setMap("http://www.google.com/maps/place/" + LAT + "," + LONGI);
                    all_data.add(data);
                } while (c.moveToNext());
            }
        } else {
            hideSofttKeyPad();
            Toast.makeText(getActivity(), "Record does not exist", Toast.LENGTH_SHORT).show();

            if (all_data != null && all_data.size() > 0) {
                all_data.clear();
                cellAdapter.notifyDataSetChanged();
            }


        }
        c.close();
        db.close();

        // The RecyclerView is rebound after every search, so one without rows empties it; a fresh
        // adapter and layout manager are set each time.
        if (all_data != null) {

            cellAdapter = new CellAdapter(getActivity(), all_data);
            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerview.setAdapter(cellAdapter);
            hideSofttKeyPad();
        }


    }

    /**
     * Sends operator, circle, cid and lac through PostHttp; done receives the response body, or
     * null, which the else branch treats as no record.
     */
    private void loadOnlineList(String cell_nmb, String lac_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("operator", st_oprator);
        param.put("circle", st_circle);
        param.put("cid", cell_nmb);
        param.put("lac", lac_id);

        PostHttp h = new PostHttp("https://tracker.example/Android/cellidapp.php", param, new Responsable() {
            @Override
            public void done(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A screen left while the request ran has no activity or views to update.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    // A new list replaces the old one, so the result never mixes with earlier
                    // searches.
                    all_data = new ArrayList<>();

                    try {
                        // The body must be a JSON array of objects with Lac, Cid, Address, Lat and
                        // Lon keys; a parse error or a missing key ends in the "Record does not
                        // exist" toast.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_obj = jsonArray.getJSONObject(i);

                            LAC = json_obj.getString("Lac");
                            CID = json_obj.getString("Cid");
                            ADDRESS = json_obj.getString("Address");
                            LAT = json_obj.getString("Lat");

                            // The online key is "Lon", while the local table column is "Long".
                            LONGI = json_obj.getString("Lon");
                            CellIDModel data = new CellIDModel();
                            data.setCid(CID);
                            data.setLac(LAC);
                            data.setAddress(ADDRESS);
                            data.setLattitude(LAT);
                            data.setLongitude(LONGI);
                            data.setCgi(buildCgi(CID, LAC));
                            data.setCircle(st_circle);
                            data.setOperator(st_oprator);
                            data.setMap("http://www.google.com/maps/place/" + LAT + "," + LONGI);
                            all_data.add(data);

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Record does not exist ", Toast.LENGTH_SHORT).show();

                        if (all_data != null && all_data.size() > 0) {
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

                // As in LoadListInfo, every result replaces the adapter and hides the keyboard.
                if (all_data != null) {

                    cellAdapter = new CellAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(cellAdapter);
                    hideSofttKeyPad();
                }

            }


        });
        h.execute();
    }

    /**
     * Sends the MCC and MNC that loadMccMnc set, with the typed cid and lac.
     */
    private void loadOtherList(String cell_nmb, String lac_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("mcc", MCC);
        param.put("mnc", MNC);
        param.put("cid", cell_nmb);
        param.put("lac", lac_id);

        PostHttp h = new PostHttp("https://tracker.example/Android/cellidother.php", param, new Responsable() {
            @Override
            public void done(String response) {
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    all_data = new ArrayList<>();
                    JSONObject jb = null;
                    try {
                        // The reply is one JSON object with address, lat and lon keys, so at most
                        // one row is produced.
                        jb = new JSONObject(response);
                        ADDRESS = jb.getString("address");
                        LAT = jb.getString("lat");
                        LONGI = jb.getString("lon");
                        CellIDModel data = new CellIDModel();
                        // The reply carries no cell ID or LAC, so the typed values are shown; CID
                        // takes the typed cell ID for the map button, and LAC is not updated.
                        CID = cell_nmb;
                        data.setCid(cell_nmb);
                        data.setLac(lac_id);
                        data.setAddress(ADDRESS);
                        data.setLattitude(LAT);
                        data.setLongitude(LONGI);
                        data.setCgi(buildCgi(cell_nmb, lac_id));
                        data.setCircle(st_circle);
                        data.setOperator(st_oprator);
                        data.setMap("http://www.google.com/maps/place/" + LAT + "," + LONGI);
                        all_data.add(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Record does not exist ", Toast.LENGTH_SHORT).show();
                        if (all_data != null && all_data.size() > 0) {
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

                // Same binding step as the other searches.
                if (all_data != null) {

                    cellAdapter = new CellAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(cellAdapter);
                    hideSofttKeyPad();
                }

            }


        });
        h.execute();
    }


    private void hideSofttKeyPad() {
        // requireNonNull throws if the fragment is detached; when no view has focus nothing is
        // hidden.
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the screen.
        hideSofttKeyPad();
    }

    // CGI in the form MCC-MNC-LAC-CID
    private String buildCgi(String cid, String lac) {

        // hash_map values are already "MCC-MNC", so with entry "404-10", LAC "123" and CID "456"
        // the result is "404-10-123-456". A circle and operator pair with no entry gives a string
        // starting with "null".
        return hash_map.get(st_circle + "-" + st_oprator) + "-" + lac + "-" + cid;

    }

    /**
     * Walks the view tree from the given root and gives every view except EditTexts a touch
     * listener that hides the keyboard, so tapping outside a field closes it.
     */
    protected void setupParent(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSofttKeyPad();
                    // Returning false leaves the touch unconsumed, so buttons and lists still get
                    // their normal handling.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child of a ViewGroup, so nested layouts are covered as well.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }

    private void getIds() {

        // getView() is only non-null after onCreateView, so this must run from onViewCreated or
        // later.
        cellid_tv = (TextView) getView().findViewById(R.id.cellid_tv);

        RelativeLayout parent_ll = (RelativeLayout) getView().findViewById(R.id.parent_ll);
        lay_one = (LinearLayout) getView().findViewById(R.id.layout_one);

        et_cellid = (EditText) getView().findViewById(R.id.et_cell_id);
        et_lac = (EditText) getView().findViewById(R.id.et_lac);
        btn_Search = (Button) getView().findViewById(R.id.cell_search);

        bottomNavigationView = (BottomNavigationView) getView().findViewById(R.id.navigationView_cell_id);
        spinner_oprator = (Spinner) getView().findViewById(R.id.spinner_oprator);
        spinner_circle = (Spinner) getView().findViewById(R.id.spinner_circle);
        recyclerview = (RecyclerView) getView().findViewById(R.id.recyclerview);
        // Starts the keyboard-hiding setup at the root layout so the whole screen is covered.
        setupParent(parent_ll);


    }

    private void getdimention() {
        // Stores the display width and height in pixels from the application's default display.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // count is incremented before it is tested below, so the tests compare against the value
        // after the increment.
        count += 1;
        Log.w("---", "CC :" + count);

        try {
            Spinner spinner = (Spinner) parent;
            // Both spinners land here; the view id decides whether the circle or the operator
            // field is updated.
            if (spinner.getId() == R.id.spinner_circle) {

                if (count != 0) {

                    // The item text is trimmed because it later becomes part of the database file
                    // name and the hash_map key.
                    st_circle = parent.getItemAtPosition(position).toString().trim();
                } else {
                    st_circle = sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE);

                }


                // Saving the choice lets onViewCreated restore it and keeps the local database
                // name consistent across restarts; the placeholder text can be saved the same way.
                sharedPrefUtil.saveString(SharedPrefUtil.LAST_CIRLE, st_circle);
                Log.w("---111", "onItemSelected :" + parent.getItemAtPosition(position).toString());
                Log.w("---saved ", "onItemSelected :" + sharedPrefUtil.getString(SharedPrefUtil.LAST_CIRLE));
            } else if (spinner.getId() == R.id.spinner_oprator) {
                if (count != 0) {

                    st_oprator = parent.getItemAtPosition(position).toString().trim();
                } else {
                    st_oprator = sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR);
                }


                sharedPrefUtil.saveString(SharedPrefUtil.LAST_OPERATOR, st_oprator);
                Log.w("---000saved", "onItemSelected :" + parent.getItemAtPosition(position).toString());
                Log.w("---saved", "onItemSelected :" + sharedPrefUtil.getString(SharedPrefUtil.LAST_OPERATOR));

            }
        } catch (Exception e) {

        }
        Log.e("----------", st_oprator + "\n" + st_circle);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads every row of mcc_mnc from the bundled database, filling hash_map and the two spinner
     * lists.
     */
    protected void LoadOperators() {
        TestAdapter adb = new TestAdapter(getActivity(), "mccmnc.db");
        adb.createDatabase("mccmnc.db");
        adb.open("mccmnc.db");
        String selectQuery = "SELECT * FROM " + "mcc_mnc";

        Cursor iCursor = adb.selectQuery(selectQuery);
        if (iCursor != null && iCursor.getCount() != 0 && iCursor.moveToFirst()) {
            do {

                String circle = iCursor.getString(iCursor.getColumnIndex("CIRCLE"));
                String operator = iCursor.getString(iCursor.getColumnIndex("OPERATOR"));
                MCC = iCursor.getString(iCursor.getColumnIndex("MCC"));
                MNC = iCursor.getString(iCursor.getColumnIndex("MNC"));
                // A repeated circle and operator pair replaces the earlier entry, so the last row
                // for that pair wins.
                hash_map.put(circle + "-" + operator, MCC + "-" + MNC);


                // Inserting the placeholder each row and then removing duplicates keeps it at
                // index 0. Rows (A,X) and (B,X) give [Select, A] after the first row, then
                // [Select, Select, A, B], which is reduced to [Select, A, B].
                circleName.add(0, "Select Circle");
                circleName.add(circle);

                operatorName.add(0, "Select Operator");
                operatorName.add(operator);


                removDuplicateValue(circleName);
                removDuplicateValue(operatorName);

            } while (iCursor.moveToNext());
        }
        adb.close();
    }

    /**
     * Removes later copies in place and keeps the first occurrence of each value, preserving
     * order. For [a, b, a, a], the match at index 2 is removed, j steps back, and the element
     * shifted into index 2 is checked and removed too, giving [a, b].
     */
    private void removDuplicateValue(ArrayList<String> arr) {
        for (int i = 0; i < arr.size(); i++) {
            for (int j = i + 1; j < arr.size(); j++) {
                if (arr.get(i).equals(arr.get(j))) {
                    arr.remove(j);
                    j--;
                }
            }
        }
    }


    /**
     * Inner adapter over CellIDModel rows; it uses the fragment's space separator and getActivity
     * for sharing.
     */
    public class CellAdapter extends RecyclerView.Adapter<CellAdapter.ViewHolder> {
        ArrayList<CellIDModel> cellIDModels;

        Context context;
        int pos;
        /**
         * Shared by all rows and rebuilt on every copy or share tap.
         */
        String copy_string;

        /**
         * Keeps the list reference it is given, so all_data.clear() followed by
         * notifyDataSetChanged empties the list this adapter shows.
         */
        private CellAdapter(Context context, ArrayList<CellIDModel> all_data) {
            this.context = context;
            this.cellIDModels = all_data;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_cellid, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Fills the row from the model; the copy and share listeners are set again on every
            // bind so they capture the current holder.
            CellIDModel model = cellIDModels.get(position);
            holder.cgi.setText(model.getCgi());
            holder.address.setText(model.getAddress());
            holder.circle.setText(model.getCircle());
            holder.lattitude_name.setText(model.getLattitude());
            holder.longitude_name.setText(model.getLongitude());
            holder.map.setText(model.getMap());
            holder.operator.setText(model.getOperator());

            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The copied text is read back from the holder's TextViews and leaves out the
                    // map link.
                    copy_string = "Arbiter Mob Tracker \n\n" +
                            "CGI :" + holder.cgi.getText().toString() + space +
                            "Lattitude :" + holder.lattitude_name.getText().toString() + space +
                            "Longitude :" + holder.longitude_name.getText().toString() + space +
                            "Address :" + holder.address.getText().toString() + space +
                            "Circle :" + holder.circle.getText().toString() + space +
                            "Operator :" + holder.operator.getText().toString() + "\n\n";
                    Toast.makeText(context, "copied", Toast.LENGTH_SHORT).show();
                    // Puts the text on the system clipboard as plain text.
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Source Text", copy_string);
                    cm.setPrimaryClip(clip);
                }
            });

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    copy_string = "Arbiter Mob Tracker \n\n" +
                            "CGI :" + holder.cgi.getText().toString() + space +
                            "Lattitude :" + holder.lattitude_name.getText().toString() + space +
                            "Longitude :" + holder.longitude_name.getText().toString() + space +
                            "Address :" + holder.address.getText().toString() + space +
                            "Circle :" + holder.circle.getText().toString() + space +
                            "Operator :" + holder.operator.getText().toString() + "\n\n";
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Appends the store link for this app's package name after the row text.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, copy_string + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                        sendIntent.setType("text/plain");
                        // A chooser lets the user pick the sharing app; any exception while
                        // starting it shows the "Nothing to Share" toast.
                        getActivity().startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            // Row count is the size of the wrapped list.
            return cellIDModels.size();
        }

        /**
         * Caches the row's text and icon views once per inflated row so binding skips repeated
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView cgi, lattitude_name, longitude_name, address, map, circle, operator;
            ImageView copy, share;

            public ViewHolder(View itemView) {
                super(itemView);
                cgi = (TextView) itemView.findViewById(R.id.cgi);
                lattitude_name = (TextView) itemView.findViewById(R.id.lattitude_name);
                longitude_name = (TextView) itemView.findViewById(R.id.longitude_name);
                address = (TextView) itemView.findViewById(R.id.address);
                map = (TextView) itemView.findViewById(R.id.map);
                circle = (TextView) itemView.findViewById(R.id.circle);
                operator = (TextView) itemView.findViewById(R.id.operator);
                copy = (ImageView) itemView.findViewById(R.id.copy);
                share = (ImageView) itemView.findViewById(R.id.share);

            }
        }
    }


    private void copydata() {

        // The toast is shown before the copy and whether or not any rows exist.
        Toast.makeText(context, "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
        // Below Honeycomb only the older android.text.ClipboardManager with setText is used; newer
        // versions get a ClipData plain-text clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(shareCopyList());
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", shareCopyList());
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Builds one text block per row in all_data, each separated by the space line; an empty or
     * null list gives an empty string.
     */
    private String shareCopyList() {
        StringBuilder stringBuilder = new StringBuilder();

        // Each block carries its own row's map link, the one the row shows.
        if (all_data != null && all_data.size() > 0) {

            for (int i = 0; i < all_data.size(); i++) {
                if (all_data.size() > 1) {

                    // With several rows only the first block gets the header line; the middle and
                    // last branches build the same text.
                    stringBuilder.append(i == 0 ?
                            "Arbiter Mob Tracker \n\n" +
                                    "CGI :" + all_data.get(i).getCgi() + space +
                                    "Lattitude :" + all_data.get(i).getLattitude() + space +
                                    "Longitude :" + all_data.get(i).getLongitude() + space +
                                    "Address :" + all_data.get(i).getAddress() + space +
                                    "Map :" + all_data.get(i).getMap() + space +
                                    "Circle :" + all_data.get(i).getCircle() + space +
                                    "Operator :" + all_data.get(i).getOperator() + "\n\n" :
                            i == all_data.size() - 1 ?
                                    "CGI :" + all_data.get(i).getCgi() + space +
                                            "Lattitude :" + all_data.get(i).getLattitude() + space +
                                            "Longitude :" + all_data.get(i).getLongitude() + space +
                                            "Address :" + all_data.get(i).getAddress() + space +
                                            "Map :" + all_data.get(i).getMap() + space +
                                            "Circle :" + all_data.get(i).getCircle() + space +
                                            "Operator :" + all_data.get(i).getOperator() + "\n\n" :
                                    "CGI :" + all_data.get(i).getCgi() + space +
                                            "Lattitude :" + all_data.get(i).getLattitude() + space +
                                            "Longitude :" + all_data.get(i).getLongitude() + space +
                                            "Address :" + all_data.get(i).getAddress() + space +
                                            "Map :" + all_data.get(i).getMap() + space +
                                            "Circle :" + all_data.get(i).getCircle() + space +
                                            "Operator :" + all_data.get(i).getOperator() + "\n\n");

                } else {
                    // A single row gets the header line in front, like the first block above.
                    stringBuilder.append("Arbiter Mob Tracker \n\n" +
                            "CGI :" + all_data.get(i).getCgi() + space +
                            "Lattitude :" + all_data.get(i).getLattitude() + space +
                            "Longitude :" + all_data.get(i).getLongitude() + space +
                            "Address :" + all_data.get(i).getAddress() + space +
                            "Map :" + all_data.get(i).getMap() + space +
                            "Circle :" + all_data.get(i).getCircle() + space +
                            "Operator :" + all_data.get(i).getOperator() + "\n\n");

                }
            }
        }

        return stringBuilder.toString();
    }

    public void share() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares every row's text followed by the app's store link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareCopyList() +
                    "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            sendIntent.setType("text/plain");
            getActivity().startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            // Any failure while building or launching the share shows a toast instead of throwing.
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }


    public void showProgressDialog() {

        try {
            // Reuses one dialog across calls and creates it only the first time.
            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity());
            }
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            // Skips showing while the activity is finishing.
            if (!getActivity().isFinishing()) {
                progressBar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressDialog() {
        try {
            // Cancels only when the dialog exists and is showing; exceptions are ignored.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.cancel();
            }
        } catch (Exception ignored) {
        }
    }


}
