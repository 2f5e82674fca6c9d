/*
 * Searches a server for rows near a typed latitude, longitude and area and shows them in a list.
 * The search button's listener, set in onResume, calls loadOnlineList. Its callback parses the
 * JSON reply one row at a time. For each row it calls LoadOperators, which reads the shared CIRCLE
 * and OPERATOR fields and sets MCC and MNC from a local database. The callback then rebuilds the
 * adapter. The bottom navigation either copies or shares the rows as text built by shareCopyList,
 * or opens a map of the typed coordinates. It asks the server first unless a saved flag already
 * marks the device active.
 */
package arbiter.network.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import arbiter.network.model.SpotDataModel;
import arbiter.network.util.PostHttp;
import arbiter.network.util.Responsable;
import arbiter.network.util.SharedPrefUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotData extends Fragment {

    EditText m_lat, m_longi, m_area;
    Button btn_Search;
   /**
    * Separator placed between the fields of one row in copied and shared text.
    */
   String space="--";
    RecyclerView recyclerview;
    /**
     * The row fields hold the last row parsed by the reply loop, and LoadOperators reads CIRCLE
     * and OPERATOR from them. Lattitude and Longitude hold the text of the last search.
     */
    String Lattitude, Longitude, Area, DISTANCE, OPERATOR, CIRCLE, LAC, ADDRESS, CID;
    /**
     * Set by LoadOperators for the current row, and null when the local table has no match.
     */
    private String MCC, MNC;
    /**
     * Null until the first reply arrives; each non-null reply replaces it with a new list.
     */
    ArrayList<SpotDataModel> all_data;
    SpotDataAdapter spotDataAdapter;
    Context context;
    HashMap<String, String> hash_map;
    ArrayList<String> circleName, operatorName;
    ProgressDialog dialog;
    BottomNavigationView bottomNavigationView;
    /**
     * Used for the active flag, while sharedPrefUtil supplies the device id.
     */
    private SharedPrefUtil prefUtil;
    SharedPrefUtil sharedPrefUtil;
    private ProgressDialog progressBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPrefUtil=SharedPrefUtil.getSharedPrefUtil(getActivity());
        circleName = new ArrayList<>();
        operatorName = new ArrayList<>();
        prefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        hash_map = new HashMap<>();
        // all_data is still null here, but this adapter is never attached; loadOnlineList builds a
        // new one before it calls setAdapter.
        spotDataAdapter = new SpotDataAdapter(getActivity(), all_data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_spot_data, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The trimmed inputs are stored in fields, so the map, copy and share actions use the
        // coordinates of the last search.
        btn_Search.setOnClickListener(view -> {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Searching..");
            dialog.show();
            Lattitude = m_lat.getText().toString().trim();
            Longitude = m_longi.getText().toString().trim();
            Area = m_area.getText().toString().trim();
            loadOnlineList(Lattitude, Longitude, Area);
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        //get All IDS

        getIds();

        // Each case returns false, so the tapped item is not shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.navigation_copy:
                        Log.e("------", "navigation_copy");
                        copydata();
                        break;
                    case R.id.navigation_whatsapp:
                        share();

                        break;
                    case R.id.navigation_map:
                        // The map is refused only when both coordinates are empty; a latitude
                        // alone is enough to go on.
                        if ((Lattitude == null || Lattitude.equalsIgnoreCase("")) && (Longitude == null || Longitude.equalsIgnoreCase(""))) {
                            Toast.makeText(context, "Location not available.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A saved true flag skips the server check; otherwise callApi asks the
                            // server and saves the answer.
                            if (prefUtil.getBoolean(SharedPrefUtil.IS_ACTIVE)) {
                                showmapOnClick();
                            } else {
                                callApi();
                            }
                        }


                        break;
                }
                return false;
            }

        });


    }

    private void showmapOnClick() {

        // The coordinates are passed as the raw typed strings under the keys "lat" and "long".
        Intent in = new Intent(getActivity(), MapActivity.class).putExtra("lat", Lattitude).putExtra("long", Longitude);
        startActivity(in);

    }
    /**
     * Posts the device id. A reply of "PLEASE REGISTER" opens registration, and "FALSE" clears the
     * active flag. Any other reply sets the flag and opens the map. Both comparisons ignore case.
     */
    private void callApi() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://spotfinder.example/Android/rdata.php", response -> {
            if (response.equalsIgnoreCase("PLEASE REGISTER")) {
                context.startActivity(new Intent(getActivity(), RegisterActivity.class));
            } else if (response.equalsIgnoreCase("FALSE")) {

                Toast.makeText(context, "You are not authorized user", Toast.LENGTH_SHORT).show();
                prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, false);
            } else {
                prefUtil.saveBoolean(SharedPrefUtil.IS_ACTIVE, true);
                showmapOnClick();
            }

        },
                error -> Toast.makeText(getActivity(), "Something went wrong !", Toast.LENGTH_LONG).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device", sharedPrefUtil.getString(SharedPrefUtil.DEVICE_ID));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }

    /**
     * Posts the three inputs under the keys lat, long and area. A null reply is handled like an
     * empty result.
     */
    private void loadOnlineList(String latitude, String longitude, String area) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", latitude);
        params.put("long", longitude);
        params.put("area", area);
        PostHttp http = new PostHttp("https://spotfinder.example/Android/rdata.php", params, new Responsable() {
            @Override
            public void done(String response) {
                // The dialog is dismissed before the reply is checked, so it closes on null and
                // malformed replies too. A screen left meanwhile has no views to update.
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    // A fresh list is built, so rows from an earlier search never mix with this
                    // reply.
                    all_data = new ArrayList<SpotDataModel>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The catch then
                            // clears the rows already parsed, so one bad row empties the whole
                            // list. For example, if rows 0 and 1 parse and row 2 lacks "Lac", the
                            // list shown is empty.
                            LAC = jsonObject.getString("Lac");
                            CID = jsonObject.getString("Cid");
                            OPERATOR = jsonObject.getString("Operator");
                            DISTANCE = jsonObject.getString("distance");
                            // The circle name is read from the key "0".
                            CIRCLE = jsonObject.getString("0");
                            ADDRESS = jsonObject.getString("Address");

                            // Must run after CIRCLE and OPERATOR are set for this row and before
                            // MCC and MNC are read below.
                            LoadOperators();
                            SpotDataModel spotDataModel = new SpotDataModel();
                            // The address is stored through setCid, and the adapter puts getCid
                            // into the cid view, so that view shows the address.
                            spotDataModel.setCid(ADDRESS);
                            // For example, MCC "404", MNC "10", LAC "1234" and CID "5678" give
                            // "404-10-1234-5678". A row with no database match gives
                            // "null-null-1234-5678".
                            spotDataModel.setLac(MCC + "-" + MNC + "-" + LAC + "-" + CID);
                            spotDataModel.setOperator(OPERATOR);
                            spotDataModel.setCircle(CIRCLE);
                            spotDataModel.setDistance(DISTANCE);
                            all_data.add(spotDataModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Record does not exist ", Toast.LENGTH_SHORT).show();
                        if (all_data != null && all_data.size() > 0) {
                            all_data.clear();
                            spotDataAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // all_data here is still the previous list, or null. Clearing it lets the
                    // rebuild below show an empty list.
                    hideSofttKeyPad();
                    Toast.makeText(getActivity(), "Record does not exist", Toast.LENGTH_SHORT).show();
                    if (all_data != null && all_data.size() > 0) {
                        all_data.clear();
                        spotDataAdapter.notifyDataSetChanged();
                    }
                }
                // The list and adapter are replaced after every reply, so an empty JSON array
                // empties the list.
                if (all_data != null) {
                    spotDataAdapter = new SpotDataAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(spotDataAdapter);
                    hideSofttKeyPad();
                }

            }
        });
        http.execute();
    }

    public void hideSofttKeyPad() {
        // Nothing happens when no view has focus, since there is then no window token to pass.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSofttKeyPad();
    }

    /**
     * Walks the view tree recursively and gives every view except an EditText a touch listener
     * that hides the keyboard. Returning false lets each touch still reach the view.
     */
    protected void setupParent(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSofttKeyPad();
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }

    }

    /**
     * Called from onViewCreated, where getView already returns the inflated layout.
     */
    private void getIds() {

        RelativeLayout rl = (RelativeLayout) getView().findViewById(R.id.parent_ll);
        m_lat = (EditText) getView().findViewById(R.id.et_lat);
        m_longi = (EditText) getView().findViewById(R.id.et_lng);
        m_area = (EditText) getView().findViewById(R.id.et_area);
        btn_Search = (Button) getView().findViewById(R.id.cell_search);
        bottomNavigationView = getView().findViewById(R.id.navigationView_cell_id);
        recyclerview = (RecyclerView) getView().findViewById(R.id.recyclerview);
        setupParent(rl);

    }

    /**
     * Only the MCC and MNC of the last matching row are kept. If no row matches, both are null,
     * not the values of a previous server row.
     */
    protected void LoadOperators() {
        // Both values are reset first, so a row with no match cannot inherit the previous row's
        // values.
        MCC = null;
        MNC = null;
        TestAdapter mDbHelper = new TestAdapter(getActivity(), "mccmnc.db");
        mDbHelper.createDatabase("mccmnc.db");
        mDbHelper.open("mccmnc.db");
        // quotes in server values are doubled so they stay inside the SQL literals
        Cursor cursor = mDbHelper.selectQuery("SELECT * FROM mcc_mnc Where CIRCLE ='" + String.valueOf(CIRCLE).replace("'", "''") + "'and OPERATOR ='" + String.valueOf(OPERATOR).replace("'", "''") + "'");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    // Each matching row overwrites the previous one, which leaves the values of
                    // the last match.
                    do {

                        MCC = cursor.getString(cursor.getColumnIndex("MCC"));
                        MNC = cursor.getString(cursor.getColumnIndex("MNC"));

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        mDbHelper.close();
    }

    /**
     * Removes later duplicates in place and keeps the first occurrence. The j-- rechecks an index
     * after the removal shifts the list. For example, ["a","b","a","a"] becomes ["a","b"].
     */
    private void removDuplicateValue(ArrayList<String> alData) {
        for (int i = 0; i < alData.size(); i++) {
            for (int j = i + 1; j < alData.size(); j++) {
                if (alData.get(i).equals(alData.get(j))) {
                    alData.remove(j);
                    j--;
                }
            }
        }
    }

    /**
     * The toast is shown before copying. Below HONEYCOMB the older text clipboard is used;
     * otherwise the text goes in as a plain ClipData.
     */
    private void copydata() {
        Toast.makeText(context, "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shareCopyList());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", shareCopyList());
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Each row becomes "CGI :" followed by lac, address, distance, circle and operator, joined by
     * "--" and followed by a blank line. Only the first row carries the heading line. A null or
     * empty list gives an empty string.
     */
    private String shareCopyList() {
        StringBuilder sb = new StringBuilder();
        String urlString = "http://www.google.com/maps/place/" + Lattitude + "," + Longitude;
        try {
            URL url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (all_data != null && all_data.size() > 0) {
            for (int i = 0; i < all_data.size(); i++) {
                if (all_data.size() > 1) {
                    if (i == 0) {//start
                        sb.append("Arbiter Mob Tracker "+"\n\n" + "CGI :" + all_data.get(i).getLac() + space + all_data.get(i).getCid() + space + all_data.get(i).getDistance() + space + all_data.get(i).getCircle() + space + all_data.get(i).getOperator() + "\n\n");

                    } else if (i == (all_data.size() - 1)) {
                        sb.append("CGI :" + all_data.get(i).getLac() + space + all_data.get(i).getCid() + space + all_data.get(i).getDistance() + space + all_data.get(i).getCircle() + space + all_data.get(i).getOperator() + "\n\n");

                    } else {
                        sb.append("CGI :" + all_data.get(i).getLac() + space + all_data.get(i).getCid() + space + all_data.get(i).getDistance() + space + all_data.get(i).getCircle() + space + all_data.get(i).getOperator() + "\n\n");

                    }
                } else {//start
                    sb.append("Arbiter Mob Tracker "+"\n\n" + "CGI :" + all_data.get(i).getLac() + space + all_data.get(i).getCid() + space + all_data.get(i).getDistance() + space + all_data.get(i).getCircle() + space + all_data.get(i).getOperator() + "\n\n");
                }

            }
        }
        return sb.toString();
    }

    /**
     * The shared text is the row list followed by a store page address built from the package
     * name. Any exception, for example a missing share target, shows "Nothing to Share".
     */
    public void share() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = shareCopyList() + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * One dialog is created lazily and reused. It is not shown while the activity is finishing,
     * and exceptions are only printed.
     */
    public void showProgressDialog() {
        try {
            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity());
            }

            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            if (!getActivity().isFinishing())
                progressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only a dialog that is showing; any exception is ignored.
     */
    public void cancelProgressDialog() {
        try {
            if (progressBar != null && progressBar.isShowing())
                progressBar.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the list by reference, so later changes to it appear after a notify call.
     */
    public class SpotDataAdapter extends RecyclerView.Adapter<SpotDataAdapter.ViewHolder> {
        int pos;
        ArrayList<SpotDataModel> SpotDataModels;
        String copy_string;
        Context context;

        private SpotDataAdapter(Context context, ArrayList<SpotDataModel> spotDataModels) {
            this.context = context;
            SpotDataModels = spotDataModels;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_spotdata, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // getCid holds the address set by loadOnlineList, not a cell id.
            SpotDataModel spotDataModel = SpotDataModels.get(position);

            holder.cid.setText(spotDataModel.getCid());
            holder.operator.setText(spotDataModel.getOperator());
            holder.circle.setText(spotDataModel.getCircle());
            holder.lac.setText(spotDataModel.getLac());
            holder.distance.setText(spotDataModel.getDistance());

        }

        @Override
        public int getItemCount() {
            return SpotDataModels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView cid, operator, circle, distance, lac;
            ImageView copy, share;

            /**
             * Binds the five text views used by onBindViewHolder; the copy and share image views
             * are not looked up.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                lac = itemView.findViewById(R.id.lacvalue);
                cid = itemView.findViewById(R.id.cidvalue);
                distance = itemView.findViewById(R.id.distance);
                circle = itemView.findViewById(R.id.circle);
                operator = itemView.findViewById(R.id.opvalue);

            }
        }

    }
}
