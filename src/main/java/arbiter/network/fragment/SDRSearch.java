/*
 * Searches subscriber records kept in SQLite .db files in a folder saved in shared preferences, by
 * number, alternate number or ID proof, and shows matches in a list and in a window drawn over
 * other apps. The search button set in onResume and the public findNameByNumber both list the
 * folder with fetchAllFiles and pass each file to a Load method. That method opens the file
 * read-only, runs one bound query on table sdr and hands the cursor to setdata or setdataList.
 * These methods share the all_data list, the sdrAdapter over it, the recordExists flag and the
 * context field, so context must be set before any overlay or notification is made. The bottom bar
 * and the per-row icons turn all_data, or one row, into plain text for the clipboard or a share
 * intent.
 */
package arbiter.network.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arbiter.network.MainActivity;
import arbiter.network.R;
import arbiter.network.model.SDRModel;
import arbiter.network.util.SharedPrefUtil;
import arbiter.network.util.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class SDRSearch extends Fragment {
    /**
     * Separator placed between fields in every copied or shared text, so a record reads as one
     * field per line with a dashed rule between fields.
     */
    String space = "\n"+"- - - - - - - - - - - - -" + "\n";
    /**
     * Context used by sendOverlay, sendHighNotification and sendNotification. onResume sets it to
     * the activity, and findNameByNumber sets it to whatever context its caller passes.
     */
    Context context;
    /**
     * Window manager that the last overlay was added through; each overlay's close button removes
     * its view through this field.
     */
    public WindowManager windowManager;
    /**
     * Most recently inflated overlay. Earlier overlays stay on screen until their own close button
     * is pressed.
     */
    View overlay;
    private SharedPrefUtil sharedPrefUtil;
    private ProgressDialog progressBar;
    private int deviceWidth, deviceHeight;
    private EditText m_mob_search;
    private ScrollView scrollview;
    private String filePath;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Counter for notification ids. It is incremented before use, so the first notification posted
     * gets id 501 and each later one gets a new id, and posts do not replace one another.
     */
    private int currentNotificationID = 500;
    private String notificationText;
    LinearLayout lay_one;
    RecyclerView recyclerview;
    TextView sdrPath;
    RadioGroup radioType;
    RadioButton radioButton;
    Button btn_Search;
    BottomNavigationView bottomNavigationView;
    EditText m_name, m_fname, m_address, m_nmb, m_alt_nmb, m_id_proof, m_alt_date, m_circle, m_oprator;

    /**
     * Results of the current search. The search handler in onResume replaces it with an empty
     * list, and setdataList appends one SDRModel per row from each database, so results from all
     * files add up.
     */
    ArrayList<SDRModel> all_data;
    SDRAdapter sdrAdapter;
    /**
     * Set by each Load call: true when that database's query returned at least one row. In the
     * search handler it reflects the last database queried after the loop, and findNameByNumber
     * uses it to stop at the first match.
     */
    boolean recordExists = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment takes part in the options menu and onOptionsItemSelected receives
        // the clear action.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // Clear empties all_data in place. The adapter holds the same list, so
        // notifyDataSetChanged is enough to blank the RecyclerView without a new adapter.
        if (i == R.id.action_clear) {


            try {
                // An adapter exists whenever all_data has items, because setdataList creates one
                // right after appending rows. The catch covers any failure while clearing.
                if (all_data != null && all_data.size() > 0) {
                    all_data.clear();
                    sdrAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Objects.requireNonNull throws at once if the fragment has no activity, rather than
        // failing later inside a click.
        notificationManager = (NotificationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        // The folder path is read from shared preferences under temp_path on every resume, so a
        // path chosen elsewhere takes effect on return. It may be null when none was saved.
        filePath = sharedPrefUtil.getString("temp_path");
        // sdrPath was found in onViewCreated, which runs before onResume.
        sdrPath.setText(filePath);
        // sendOverlay reads context, so the search's overlay needs it as the caller lookup does.
        context = getActivity();


        // The listener is set again on every resume and replaces the earlier one, so it always
        // uses the filePath just read.
        btn_Search.setOnClickListener(v -> {

            // The radio group and the checked button are looked up in the activity's view tree,
            // not the fragment's. The checked button's label decides which column is searched.
            radioType = getActivity().findViewById(R.id.radioC);
            int selectedId = radioType.getCheckedRadioButtonId();

            radioButton = getActivity().findViewById(selectedId);

            String selectedRadio = radioButton.getText().toString();

            String mob_nmb = m_mob_search.getText().toString().trim();
            // The same check applies to all three modes. The trimmed input must be longer than 8
            // characters, so "98765432" is rejected and "987654321" passes.
            if (mob_nmb.equalsIgnoreCase("") || mob_nmb.length() <= 8) {
                Toast.makeText(getActivity(), "Please enter correct mobile no", Toast.LENGTH_SHORT).show();
            } else {
                // A fresh list for each search. Without it, results from an earlier search would
                // stay in the list and in the copied text.
                all_data = new ArrayList<>();


                // Labels are matched without regard to case. A label matching none of the three
                // leaves the new empty list and does nothing else.
                if (selectedRadio.equalsIgnoreCase("Number")) {

                    if (filePath != null) {
                        // Each mode checks in the same order: a saved path, then a path that
                        // Utils.checkDbExist accepts, then at least one .db file in it. Each
                        // failed check shows its own toast.
                        if (Utils.checkDbExist(filePath)) {
                            ArrayList<String> dbNames = fetchAllFiles(filePath);
                            if (dbNames.size() > 0 && dbNames != null) {
                                // Every file is queried in turn and LoadListNum appends its
                                // matches, so a number found in several files appears once for
                                // each matching row in each file.
                                for (int i = 0; i < dbNames.size(); i++) {
                                    String path = filePath + "/" + dbNames.get(i);
                                    LoadListNum(mob_nmb, path);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please select valid file path", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            // recordExists holds only the last file's result here. When that file
                            // matched, setdataList has already hidden the keypad.
                            if (!recordExists){
                                hideSofttKeyPad();
                            }

                        } else {
                            Toast.makeText(getActivity(), "File does not exist", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                    }

                }else if(selectedRadio.equalsIgnoreCase("Alt No")){
                    if (filePath != null) {
                        if (Utils.checkDbExist(filePath)) {
                            ArrayList<String> dbNames = fetchAllFiles(filePath);
                            if (dbNames.size() > 0 && dbNames != null) {
                                for (int i = 0; i < dbNames.size(); i++) {
                                    String path1 = filePath + "/" + dbNames.get(i);
                                    LoadListInfoAlt(mob_nmb, path1);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please select valid file path", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            if (!recordExists){
                                hideSofttKeyPad();
                            }

                        } else {
                            Toast.makeText(getActivity(), "File does not exist", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                    }

                }else if(selectedRadio.equalsIgnoreCase("Id Proof")){
                    if (filePath != null) {
                        if (Utils.checkDbExist(filePath)) {
                            ArrayList<String> dbNames = fetchAllFiles(filePath);
                            if (dbNames.size() > 0 && dbNames != null) {
                                for (int i = 0; i < dbNames.size(); i++) {
                                    String path2 = filePath + "/" + dbNames.get(i);
                                    LoadListInfoID(mob_nmb, path2);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please select valid file path", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            if (!recordExists){
                                hideSofttKeyPad();
                            }

                        } else {
                            Toast.makeText(getActivity(), "File does not exist", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Select file path", Toast.LENGTH_SHORT).show();
                    }

                }



            }
        });
    }

    /**
     * Lookup that needs no fragment view. It stores the given context, reads the saved folder
     * itself and queries TELEPHONE_A through LoadListInfo, so the result goes to an overlay and a
     * notification rather than to the list.
     */
    public void findNameByNumber(String mob_nmb, Context context) {

        this.context = context;
        if (mob_nmb.equalsIgnoreCase("") || mob_nmb.length() <= 8) {
            Toast.makeText(context, "Please enter correct mobile no", Toast.LENGTH_SHORT).show();
        } else {

            sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(context);
            filePath = sharedPrefUtil.getString("temp_path");
            if (filePath != null) {
                if (Utils.checkDbExist(filePath)) {
                    ArrayList<String> dbNames = fetchAllFiles(filePath);
                    if (dbNames.size() > 0 && dbNames != null) {
                        for (int i = 0; i < dbNames.size(); i++) {
                            String path = filePath + "/" + dbNames.get(i);
                            LoadListInfo(mob_nmb, path);
                            // Stops at the first database with a match, so a call produces at most
                            // one overlay and one notification, and later files are not opened.
                            if (recordExists) {
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(context, "Please select valid file path", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Please Select file path", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Returns bare names, not paths; callers prefix the folder and a slash. A missing or
     * unreadable folder makes listFiles return null, which yields an empty list.
     */
    private ArrayList<String> fetchAllFiles(String filePath) {
        ArrayList<String> fileList = new ArrayList<>();

        File f = new File(filePath);
        File[] files = f.listFiles();

        if (files == null || files.length == 0) {
            return fileList;
        } else {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // A name must end in .db, and it is dropped only when it contains both a hyphen
                // and a space: "a-b.db" and "a b.db" are kept, "a - b.db" is not. A name such as
                // "x.db-journal" fails the suffix test.
                if (fileName.endsWith(".db") && (!fileName.contains("-") || !fileName.contains(" "))) {
                    fileList.add(fileName);
                }
            }
        }
        return fileList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sdr_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sdrPath is found here rather than in ids(); either way it is set before onResume reads
        // it.
        sdrPath = view.findViewById(R.id.path_tv);

        // ids() must run first, because the layout and navigation view it finds are used by the
        // next steps.
        ids();


        // getdimention fills deviceHeight, which setdimention needs. In the reverse order the
        // height would still be 0.
        getdimention();
        setdimention();


        // The bar only triggers actions. Returning false tells the view not to mark the tapped
        // item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_copy:
                    copydata();
                    break;
                case R.id.navigation_share:
                    share();
                    break;
                case R.id.navigation_whatsapp:
                    send_whatsapp();

                    break;
            }
            return false;
        });

    }

    private void setdimention() {
        // The cast needs lay_one's parent to be a RelativeLayout. The height is 24% of the screen
        // height in pixels, with integer math: 2000 px gives 480 and 1280 px gives 307.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay_one.getLayoutParams();
        params.height = (deviceHeight * 24) / 100;
        lay_one.setLayoutParams(params);
    }

    private void ids() {

        // getView() returns the view from onCreateView, which is already set when onViewCreated
        // calls this method.
        recyclerview = getView().findViewById(R.id.recyclerviewSdr);

        m_mob_search = getView().findViewById(R.id.edit_text_search_mob_nmb);
        lay_one = getView().findViewById(R.id.lay_one);
        btn_Search = getView().findViewById(R.id.btn_search);
        bottomNavigationView = getView().findViewById(R.id.navigationView);

        RelativeLayout layout = getView().findViewById(R.id.parent_ll);
        // Starts at the root layout so that touching any view below it hides the keypad.
        setupParent(layout);

    }

    private void getdimention() {
        // Metrics come from the application context's default display, so they describe the whole
        // display rather than this fragment's layout.
        WindowManager windowManager1 = (WindowManager) getActivity().getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager1.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;
    }

    /**
     * This is used by findNameByNumber. It matches TELEPHONE_A exactly through a bound parameter
     * and orders rows by ACT_DATE ascending. Only the last row reaches the overlay. If opening or
     * querying fails, the exception is printed and recordExists is false.
     */
    protected void LoadListInfo(String mob_nmb, String path) {
        SQLiteDatabase db = null;
        try {

            db = SQLiteDatabase.openDatabase(path, null,   SQLiteDatabase.OPEN_READONLY);
            String SelectAction = "SELECT * FROM sdr WHERE TELEPHONE_A = ? order by ACT_DATE asc ";

            Cursor crs = db.rawQuery(SelectAction, new String[]{mob_nmb});
            recordExists = crs.getCount() > 0;
            if (recordExists) {
                setdata(crs);
            }
            crs.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            recordExists = false;
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * Number search for the list. It runs the same query as LoadListInfo but passes rows to
     * setdataList. On failure the trace is printed and recordExists keeps its previous value.
     */
    protected void LoadListNum(String mob_nmb, String path) {
        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,   SQLiteDatabase.OPEN_READONLY);
            String SelectAction = "SELECT * FROM sdr WHERE TELEPHONE_A = ? order by ACT_DATE asc ";

            Cursor crs = db.rawQuery(SelectAction, new String[]{mob_nmb});
            recordExists = crs.getCount() > 0;
            if (recordExists) {
                setdataList(crs);
            }
            crs.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches ALT_NO exactly through a bound parameter, ordered by ACT_DATE ascending; otherwise
     * it behaves like LoadListNum.
     */
    protected void LoadListInfoAlt(String mob_nmb, String path1) {

        try {

            SQLiteDatabase db1 = SQLiteDatabase.openDatabase(path1, null,   SQLiteDatabase.OPEN_READONLY);
            String SelectAction1 = "SELECT * FROM sdr WHERE ALT_NO = ? order by ACT_DATE asc ";

            Cursor crs1 = db1.rawQuery(SelectAction1, new String[]{mob_nmb});
            recordExists = crs1.getCount() > 0;
            if (recordExists) {
                setdataList(crs1);
            }
            crs1.close();
            db1.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches ID_PROOF exactly through a bound parameter; otherwise it behaves like LoadListNum.
     */
    protected void LoadListInfoID(String mob_nmb, String path2) {

        try {

            SQLiteDatabase db2 = SQLiteDatabase.openDatabase(path2, null,   SQLiteDatabase.OPEN_READONLY);
            String SelectAction1 = "SELECT * FROM sdr WHERE ID_PROOF = ? order by ACT_DATE asc ";

            Cursor crs1 = db2.rawQuery(SelectAction1, new String[]{mob_nmb});
            recordExists = crs1.getCount() > 0;
            if (recordExists) {
                setdataList(crs1);
            }
            crs1.close();
            db2.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from findNameByNumber's lookups. It walks the cursor keeping only the last
     * row's values, then shows them in an overlay and a notification. The list and all_data are
     * left untouched.
     */
    private void setdata(Cursor crs) {

        // Without an attached activity this fails inside hideSofttKeyPad, where the error is
        // ignored, so the lookup still goes on.
        hideSofttKeyPad();

        try {
            // Any failure here is ignored so that the overlay and notification below are still
            // shown.
            scrollview.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {
        }


        String name = "";
        String mobile_nmb = "";
        String place = "";
        String id_proof = "";
        String act_date = "";
        String circle = "";
        String operator = "";
        String f_name = "";
        String alt_nmb = "";


        // Because rows are ordered by ACT_DATE ascending, the values left after the loop belong to
        // the row whose ACT_DATE SQLite sorts highest. A column missing from the table makes
        // getString throw, and LoadListInfo catches that.
        if (crs != null && crs.getCount() != 0 && crs.moveToFirst()) {
            do {
                mobile_nmb = crs.getString(crs.getColumnIndex("TELEPHONE_A"));
                name = crs.getString(crs.getColumnIndex("S_NAME"));
                place = crs.getString(crs.getColumnIndex("ADDRESS"));
                id_proof = crs.getString(crs.getColumnIndex("ID_PROOF"));
                act_date = crs.getString(crs.getColumnIndex("ACT_DATE"));
                circle = crs.getString(crs.getColumnIndex("CIRCLE"));
                operator = crs.getString(crs.getColumnIndex("OPERATOR"));
                f_name = crs.getString(crs.getColumnIndex("F_NAME"));
                alt_nmb = crs.getString(crs.getColumnIndex("ALT_NO"));
            } while (crs.moveToNext());
        }

        sendOverlay(mobile_nmb, name, f_name, place);
        sendHighNotification(name, f_name, place);


    }
    /**
     * Used by the three list searches. It appends one SDRModel per row to all_data, installs a new
     * adapter over the whole list, and shows the last row in an overlay.
     */
    private void setdataList(Cursor crs1) {

        hideSofttKeyPad();

        try {
            scrollview.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {
        }


        String name = "";
        String mobile_nmb = "";
        String place = "";
        String id_proof = "";
        String act_date = "";
        String circle = "";
        String operator = "";
        String f_name = "";
        String alt_nmb = "";


        if (crs1 != null && crs1.getCount() != 0 && crs1.moveToFirst()) {
            do {
                mobile_nmb = crs1.getString(crs1.getColumnIndex("TELEPHONE_A"));
                name = crs1.getString(crs1.getColumnIndex("S_NAME"));
                place = crs1.getString(crs1.getColumnIndex("ADDRESS"));
                id_proof = crs1.getString(crs1.getColumnIndex("ID_PROOF"));
                act_date = crs1.getString(crs1.getColumnIndex("ACT_DATE"));
                circle = crs1.getString(crs1.getColumnIndex("CIRCLE"));
                operator = crs1.getString(crs1.getColumnIndex("OPERATOR"));
                f_name = crs1.getString(crs1.getColumnIndex("F_NAME"));
                alt_nmb = crs1.getString(crs1.getColumnIndex("ALT_NO"));

                // The constructor takes TELEPHONE_A, S_NAME, ADDRESS, ID_PROOF, ACT_DATE, CIRCLE,
                // OPERATOR, F_NAME, ALT_NO in that order. Swapping arguments would show values
                // under the wrong labels.
                SDRModel sdrModel = new SDRModel(mobile_nmb,name,place,id_proof,act_date,circle,operator,f_name,alt_nmb);
                all_data.add(sdrModel);
            } while (crs1.moveToNext());
        }

        try {
            if (all_data != null) {

                if (all_data.size() > 0) {
                    // A new adapter is made after each matching database, always over the same
                    // all_data. The list therefore shows rows from every file queried so far in
                    // this search.
                    sdrAdapter = new SDRAdapter(getActivity(), all_data);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerview.setAdapter(sdrAdapter);
                    hideSofttKeyPad();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every database that matched, so a search over three matching files adds three
        // overlays, each showing that file's last row.
        sendOverlay(mobile_nmb, name, f_name, place);


    }

    /**
     * This adds a window drawn above other apps. It reads the context field, which
     * findNameByNumber and onResume set. Any failure, such as missing overlay permission, is
     * silently ignored.
     */
    private void sendOverlay(String mobile_nmb, String name, String f_name, String place) {

        try {

            int LAYOUT_FLAG;
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps; older versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


            // The window is full width and as tall as its content. FLAG_SHOW_WHEN_LOCKED lets it
            // appear over the lock screen, and FLAG_NOT_TOUCH_MODAL lets touches outside it reach
            // the windows behind.
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams
                    (
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |

                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,

                            PixelFormat.TRANSLUCENT
                    );
            // Pins the window to the top of the screen.
            localLayoutParams.gravity = Gravity.TOP;


            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // Inflated with no parent, because a window added through WindowManager has none.
            overlay = mInflater.inflate(R.layout.on_screen, null);

            TextView numbertv = overlay.findViewById(R.id.numbertv);
            TextView nametv = overlay.findViewById(R.id.nametv);
            TextView fnametv = overlay.findViewById(R.id.fnametv);
            TextView addresstv = overlay.findViewById(R.id.addresstv);

            Button cross = overlay.findViewById(R.id.cross);

            numbertv.setText(mobile_nmb);
            nametv.setText(name);
            // Only the father's name gets a label; number, name and address are set bare.
            fnametv.setText("F_NAME : " + f_name);
            addresstv.setText(place);

            // Each call adds a separate overlay and replaces the overlay field. Each close button
            // removes the overlay it is on.
            windowManager.addView(overlay, localLayoutParams);

            // A captured copy, so this button removes the view it belongs to even after later
            // calls replace the overlay field.
            final View shown = overlay;
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(shown);
                }
            });

        } catch (Exception e) {


        }

    }

    /**
     * This builds a max-priority, big-text notification with the name, father's name and address,
     * and then posts it. It uses the context field, so it works with no activity attached.
     */
    private void sendHighNotification(String name, String f_name, String place) {

        // Lines are joined with a carriage return and newline. BigTextStyle shows all of them when
        // the notification is expanded, while the collapsed view shows the start of the content
        // text.
        notificationText = "Arbiter Mob tracker" + "\r\n" +
                "Name: " + name + "\r\n" +
                "FatherName: " + f_name + "\r\n" +
                "Address: " + place;

        System.out.println("incomingNumber " + name);

        // No title is set, so the text carries everything. PRIORITY_MAX is the highest
        // per-notification priority.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)

                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationText))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(notificationText);


        sendNotification();
    }

    private void sendNotification() {

        // Every post uses request code 0 and the same intent, so FLAG_UPDATE_CURRENT reuses one
        // PendingIntent that opens MainActivity when the notification is tapped.
        Intent intent = new Intent(context, MainActivity.class);


        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // AUTO_CANCEL dismisses the notification when it is tapped, and DEFAULT_SOUND plays the
        // default sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;


        // The field grows by one per post. Only the local id is set to 0 when the field reaches
        // Integer.MAX_VALUE - 1; the field itself is not reset.
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;

        // The manager is fetched again from context, so posting works even when onResume never
        // ran.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);


    }

    /**
     * Attaches a touch listener to the given view and, recursively, to every descendant. EditTexts
     * are skipped so that tapping a text field does not close its own keypad.
     */
    protected void setupParent(View view) {


        if (!(view instanceof EditText)) {

            // setOnTouchListener replaces any touch listener the view already had. Returning false
            // leaves the touch to the view's normal handling, so buttons still click.
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSofttKeyPad();
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);
            }
        }
    }

    /**
     * Copies the text from shareCopyList, which is empty when there are no results. The toast
     * appears before the copy in every case.
     */
    private void copydata() {

        Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
        // Below Honeycomb only the text-only android.text.ClipboardManager exists; newer versions
        // store a plain-text ClipData instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(shareCopyList());
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copied Text", shareCopyList());
            clipboardManager.setPrimaryClip(clipData);

        }
    }

    /**
     * Sends the results text to one fixed package through ACTION_SEND. The text starts with the
     * app name and the sdr_search string, each on its own line.
     */
    public void send_whatsapp() {
        String mShareTextData = shareCopyList();
        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            String mShareString = getActivity().getResources().getString(R.string.app_name);

            mShareString = mShareString + "\n";

            mShareString = mShareString + getActivity().getResources().getString(R.string.sdr_search) + "\n" + mShareTextData;
            // getPackageInfo throws when the package is not installed. That jumps to the catch and
            // its not-installed toast before any intent is started.
            pm.getPackageInfo("com.whatsapp",
                    PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT,
                    mShareString);
            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {

            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Builds one text block per result, with fields separated by space and each block ending in a
     * blank line. With two or more results every block has the same format; with exactly one, a
     * fixed header line comes first. No results gives an empty string.
     */
    private String shareCopyList() {

        StringBuilder data = new StringBuilder();

        if (all_data != null && all_data.size() > 0) {
            for (int i = 0; i < all_data.size(); i++) {

                if (all_data.size() > 1) {
                    if (i == 0) {
                      data.append("Number :" + all_data.get(i).getTELEPHONE_A() + space +
                                "Name :" + all_data.get(i).getS_NAME() + space +
                                "F name :" + all_data.get(i).getF_NAME() + space +
                                "Address :" + all_data.get(i).getADDRESS() + space +
                                "Id Proof :" + all_data.get(i).getID_PROOF() + space +
                                "Act Date :" + all_data.get(i).getACT_DATE() + space +
                                "Circle :" + all_data.get(i).getCIRCLE() + space +
                                "Operator :" + all_data.get(i).getOPERATOR() + "\n\n");

                    } else if (i == all_data.size() - 1) {
                        data.append("Number :" + all_data.get(i).getTELEPHONE_A() + space +
                                "Name :" + all_data.get(i).getS_NAME() + space +
                                "F name :" + all_data.get(i).getF_NAME() + space +
                                "Address :" + all_data.get(i).getADDRESS() + space +
                                "Id Proof :" + all_data.get(i).getID_PROOF() + space +
                                "Act Date :" + all_data.get(i).getACT_DATE() + space +
                                "Circle :" + all_data.get(i).getCIRCLE() + space +
                                "Operator :" + all_data.get(i).getOPERATOR() + "\n\n");
                    } else {
                     data.append("Number :" + all_data.get(i).getTELEPHONE_A() + space +
                                "Name :" + all_data.get(i).getS_NAME() + space +
                                "F name :" + all_data.get(i).getF_NAME() + space +
                                "Address :" + all_data.get(i).getADDRESS() + space +
                                "Id Proof :" + all_data.get(i).getID_PROOF() + space +
                                "Act Date :" + all_data.get(i).getACT_DATE() + space +
                                "Circle :" + all_data.get(i).getCIRCLE() + space +
                                "Operator :" + all_data.get(i).getOPERATOR() + "\n\n");
                    }
                } else {
                    data.append("Arbiter Mob Tracker \n\nNumber :" + all_data.get(i).getTELEPHONE_A() + space +
                            "Name :" + all_data.get(i).getS_NAME() + space +
                            "F name :" + all_data.get(i).getF_NAME() + space +
                            "Address :" + all_data.get(i).getADDRESS() + space +
                            "Id Proof :" + all_data.get(i).getID_PROOF() + space +
                            "Act Date :" + all_data.get(i).getACT_DATE() + space +
                            "Circle :" + all_data.get(i).getCIRCLE() + space +
                            "Operator :" + all_data.get(i).getOPERATOR() + "\n\n");
                }

            }
        }

        return data.toString();
    }

    /**
     * Sends the results text followed by a store page address built from the app's package name.
     * Any failure, such as no attached activity, shows a toast instead.
     */
    public void share() {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareCopyList() + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Binds each SDRModel to a row_sdr row. It holds the fragment's own all_data list, so changes
     * to that list show after a notify call.
     */
    public class SDRAdapter extends RecyclerView.Adapter<SDRAdapter.ViewHolder> {

        Context context;
        ArrayList<SDRModel> sdrModels;
        /**
         * One field shared by every row's copy and share clicks, overwritten on each click.
         */
        String copy_string;
        int pos;


        private SDRAdapter(Context context, ArrayList<SDRModel> sdrModels) {
            this.context = context;
            this.sdrModels = sdrModels;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_sdr, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {



            // Each row shows nine fields, including the alternate number, which shareCopyList
            // leaves out.
            final SDRModel sdrModel = sdrModels.get(position);

            holder.mobile.setText(sdrModel.getTELEPHONE_A());
            holder.name.setText(sdrModel.getS_NAME());
            holder.fathername.setText(sdrModel.getF_NAME());
            holder.address.setText(sdrModel.getADDRESS());
            holder.idproof.setText(sdrModel.getID_PROOF());

            holder.altnum.setText(sdrModel.getALT_NUM());
            holder.actdate.setText(sdrModel.getACT_DATE());
            holder.circle.setText(sdrModel.getCIRCLE());
            holder.operator.setText(sdrModel.getOPERATOR());


            // The text is rebuilt from the row's TextViews at click time, so it matches what the
            // row shows. The header line is always included here, while shareCopyList adds it only
            // for a single result.
            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy_string = "Arbiter Mob Tracker \n\nMobile :" + holder.mobile.getText().toString() +
                            space + "Name :" + holder.name.getText().toString() +
                            space + "Father Name :" + holder.fathername.getText().toString() +
                            space + "Address :" + holder.address.getText().toString() +
                            space + "Id Proof :" + holder.idproof.getText().toString() +
                            space + "Alt No :" + holder.altnum.getText().toString() +
                            space + "Act Date :" + holder.actdate.getText().toString() +
                            space + "Circle :" + holder.circle.getText().toString() +
                            space + "Operator :" + holder.operator.getText().toString() + "\n\n";

                    Toast.makeText(context, "copied", Toast.LENGTH_SHORT).show();

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Source Text", copy_string);
                    clipboard.setPrimaryClip(clip);
                }
            });

            // Builds the same text as the copy icon and adds the store page address. getActivity()
            // belongs to the enclosing fragment, so a detached fragment ends up in the catch.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy_string = "Arbiter Mob Tracker \n\nMobile :" + holder.mobile.getText().toString() +
                            space + "Name :" + holder.name.getText().toString() +
                            space + "Father Name :" + holder.fathername.getText().toString() +
                            space + "Address :" + holder.address.getText().toString() +
                            space + "Id Proof :" + holder.idproof.getText().toString() +
                            space + "Alt No :" + holder.altnum.getText().toString() +
                            space + "Act Date :" + holder.actdate.getText().toString() +
                            space + "Circle :" + holder.circle.getText().toString() +
                            space + "Operator :" + holder.operator.getText().toString() + "\n\n";

                    try {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, copy_string + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                        getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();

                    }
                }
            });


        }


        @Override
        public int getItemCount() {
            return sdrModels.size();
        }


        /**
         * Holds the eleven views of a row_sdr item, so binding reuses them instead of looking them
         * up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mobile, name, fathername,  idproof, address, altnum,actdate,circle,operator;
            ImageView copy, share;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);



                mobile = itemView.findViewById(R.id.mobile);
                name = itemView.findViewById(R.id.name);
                fathername = itemView.findViewById(R.id.f_name);
                idproof = itemView.findViewById(R.id.idproof);
                address = itemView.findViewById(R.id.address);
                altnum = itemView.findViewById(R.id.altno);
                actdate = itemView.findViewById(R.id.actdate);
                circle=itemView.findViewById(R.id.circle);
                operator=itemView.findViewById(R.id.operator);
                copy = itemView.findViewById(R.id.copy);
                share = itemView.findViewById(R.id.share);


            }
        }
    }

    /**
     * Reuses one ProgressDialog, created on the first call. The user cannot dismiss it, and it is
     * not shown while the activity is finishing.
     */
    public void showDialog() {
        try {

            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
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
     * Does nothing when no dialog was ever made; any error while cancelling is ignored.
     */
    public void cancelDialog() {
        try {
            if (progressBar != null) {
                progressBar.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Hides the keyboard using the window token of whichever activity view has focus. With no
     * focused view nothing happens, and a failure such as having no activity is ignored.
     */
    public void hideSofttKeyPad() {
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard from staying open when the user leaves this screen.
        hideSofttKeyPad();
    }
}
