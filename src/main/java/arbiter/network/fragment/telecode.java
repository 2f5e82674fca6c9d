/*
 * Looks up the circle and operator for a phone number prefix in one of two local databases opened
 * through TestAdapter, and lets the user copy or send the result as text. A search click reads the
 * number and the label of the checked radio button, then shows a progress dialog. With "MSC" it
 * parses the first five digits as a code for phonedb.db; otherwise it splits the number into a
 * three-digit MCC and a two- or three-digit MNC for mccmnc.db. Each loader keeps the values of the
 * last matching row, writes them to two TextViews and closes the dialog. The bottom bar's copy,
 * send and share items read those TextViews back into one text block.
 */
package arbiter.network.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.database.TestAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class telecode extends Fragment implements View.OnClickListener {

    /**
     * Reset at each search click and again at the start of each loader, so a lookup with no match
     * leaves them empty.
     */
    String CIRCLE,Number;
    String OPERATOR;

    BottomNavigationView bottomNavigationView;
    EditText number;
    Button search;
    TextView circle;
    TextView operator;
    /**
     * Looked up through the activity on every click rather than once in onViewCreated.
     */
    RadioGroup radioType;
    RadioButton radioButton;


    /**
     * Created on first use and reused; only the search flow shows and cancels it.
     */
    private ProgressDialog progressBar;
    public telecode() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_telecode, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.navigationView);
        number = (EditText) view.findViewById(R.id.number);
        search = (Button) view.findViewById(R.id.search);
        circle = view.findViewById(R.id.circle);
        operator = view.findViewById(R.id.operator);

        // Routes clicks to this fragment's onClick, which acts only on the search button's id.
        search.setOnClickListener(this::onClick);

        // set listener will perform a action
        // when an item is selected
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


            // Returning false keeps the item from being shown as selected, so each item acts as a
            // repeatable action button.
            return false;
        });

    }

    private void copydata()
    {
        // Builds three "Label: value" lines with dashed rules and a trailing tag line from
        // whatever the views currently show.
        String s= "Number: " + number.getText().toString()
                + "\n--- --- --- ---"
                + "\nCircle: " + circle.getText().toString()
                + "\n--- --- --- ---"
                +"\nOperator: " + operator.getText().toString() + "\n--- --- --- ---" +  "\n\n\n** SAMPLEAPP.EXAMPLE ** ";

        Toast.makeText(getActivity(), "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
        //** Android copying*/
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 only the text-based ClipboardManager exists; from API 11 on, a
            // plain-text ClipData is set as the primary clip.
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(s);
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", s);
            clipboard.setPrimaryClip(clip);

        }



    }

    public void send_whatsapp() {
        String s= "Number: " + number.getText().toString()
                + "\n--- --- --- ---"
                + "\nCircle: " + circle.getText().toString()
                + "\n--- --- --- ---"
                +"\noperator: " + operator.getText().toString()
                + "\n--- --- --- ---"
                +  "\n\n\n** SAMPLEAPP.EXAMPLE ** ";

        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // The message is the app name, the telecode title string and the field block,
            // separated by blank lines.
            String text = getActivity().getResources().getString(R.string.app_name)+"\n\n" + getActivity().getResources().getString(R.string.telecode) +"\n\n"+ s;

            // getPackageInfo throws when the package is missing, so the catch shows the
            // not-installed toast and no intent is started.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e)
        {
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();

        }

    }

    public void share() {
        try {
            String s="Number: " + number.getText().toString()
                    + "\n--- --- --- ---"
                    +  "\nCircle: " + circle.getText().toString()
                    + "\n--- --- --- ---"
                    +  "\nOperator: " + operator.getText().toString() + "\n--- --- --- ---" +   "\n\n\n** SAMPLEAPP.EXAMPLE ** " ;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The store address for this package name is appended right after the tag line, with
            // no separator.
            shareIntent.putExtra(Intent.EXTRA_TEXT,  s+"https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        catch(Exception e)
        {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                CIRCLE = "";
                OPERATOR = "";
                // Trimmed here, so surrounding spaces do not count toward the five-character
                // minimum.
                Number = number.getText().toString().trim();

                String RADIO_SELECTED_VALUE;
                // read selected radio button
                radioType = (RadioGroup) getActivity().findViewById(R.id.radioT);
                int id = radioType.getCheckedRadioButtonId();
                radioButton = (RadioButton) getActivity().findViewById(id);
                // The label is compared case-insensitively with "MSC"; any other label takes the
                // MCC/MNC path.
                RADIO_SELECTED_VALUE = radioButton.getText().toString();


                // The dialog is shown before validation, so the short-input branch must cancel it
                // here; the loaders cancel it when they finish.
                showProgressDialog();
                if (Number.length() < 5) {
                    Toast.makeText(getActivity(), "Please enter correct number", Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                } else {
                    if (RADIO_SELECTED_VALUE.equalsIgnoreCase("MSC")) {
                        // The first five characters become an int, so "98450123" gives 98450 and a
                        // leading zero is dropped, as in "01234" giving 1234.
                        String NumberCode = Number.substring(0, 5);
                        LoadMsc(Integer.parseInt(NumberCode));
                    } else {
                        // The first three characters are the MCC; the MNC is the next two for a
                        // five-character number ("40445" gives "404" and "45") and the next three
                        // otherwise ("404451" gives "404" and "451").
                        String mcc = Number.substring(0, 3);
                        String mnc;
                        if (Number.length() < 6) {
                            mnc = Number.substring(3, 5);
                        } else {
                            mnc = Number.substring(3, 6);
                        }
                        LoadMccMnc(mcc, mnc);
                    }

                }

                break;
        }
    }

    public void showProgressDialog() {
        try {
            if (progressBar == null)
                progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            if (!getActivity().isFinishing())
                progressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressDialog() {
        try {
            if (progressBar != null && progressBar.isShowing())
                progressBar.cancel();
        } catch (Exception e) {
        }
    }


    /**
     * Runs on the calling thread. It opens phonedb.db, matches NumberCode against the int written
     * inside quotes, and shows the last matching row's circle and operator.
     */
    protected void LoadMsc(int NumberCode) {
        CIRCLE = "";
        OPERATOR = "";

        //database query helper class
        TestAdapter myDbHelper = new TestAdapter(getActivity(), "phonedb.db");
        // createDatabase and open both take the same file name and are called before selectQuery;
        // the helper is closed after the cursor.
        myDbHelper.createDatabase("phonedb.db");

        // open database
        myDbHelper.open("phonedb.db");
        String query = "SELECT * FROM "
                + "phone_lookup" + " WHERE( " + "NumberCode"
                + " ='" + NumberCode + "')"
                ;

        // The full query is logged at error level on every search.
        Log.e("SPOT Cell ID query-----", "" + query);

        Cursor myCursor = myDbHelper.selectQuery(query);
        // OPERATOR=Operator_Name
        //CIRCLE=Circle_of_Operation

        if (myCursor != null) {

            // Each row overwrites CIRCLE and OPERATOR, so the last matching row wins; with no rows
            // both stay empty.
            if (myCursor.getCount() != 0 && myCursor.moveToFirst()) {
                do {
                    CIRCLE = myCursor.getString(myCursor
                            .getColumnIndex("Circle_of_Operation"));
                    OPERATOR = myCursor.getString(myCursor
                            .getColumnIndex("Operator_Name"));

                    Log.e("RESPONSE", "CIRCLE: " + CIRCLE
                            + "\nOPERATOR: " + OPERATOR
                    );
                } while (myCursor.moveToNext());
            }
            myCursor.close();

        }
        myDbHelper.close();

        // Both views are always written, so a search with no match clears any earlier result.
        circle.setText(CIRCLE);
        operator.setText(OPERATOR);
        cancelProgressDialog();
    }


    /**
     * Same flow as LoadMsc, but against mccmnc.db, matching on both MCC and MNC as text, with the
     * CIRCLE and OPERATOR columns.
     */
    protected void LoadMccMnc(String MCC, String MNC) {
        CIRCLE = "";
        OPERATOR = "";

        //database query helper class
        TestAdapter myDbHelper = new TestAdapter(getActivity(), "mccmnc.db");
        myDbHelper.createDatabase("mccmnc.db");

        // open database
        myDbHelper.open("mccmnc.db");
        // quotes in user input are doubled so they stay inside the SQL literals
        String query = "SELECT * FROM "
                + "mcc_mnc" + " WHERE( " + "MCC"
                + " ='" + MCC.replace("'", "''") + "'" +
                "AND " + "MNC" + " = '" + MNC.replace("'", "''") + "')"
                ;

        Log.e("SPOT Cell ID query-----", "" + query);
        Cursor myCursor = myDbHelper.selectQuery(query);
        if (myCursor != null) {
            // With several rows for one MCC/MNC pair only the last one is kept; no rows leaves
            // both values empty.
            if (myCursor.getCount() != 0 && myCursor.moveToFirst()) {
                do {
                    CIRCLE = myCursor.getString(myCursor
                            .getColumnIndex("CIRCLE"));
                    OPERATOR = myCursor.getString(myCursor
                            .getColumnIndex("OPERATOR"));

                    Log.e("RESPONSE", "CIRCLE: " + CIRCLE
                            + "\nOPERATOR: " + OPERATOR
                    );
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
        myDbHelper.close();

        // Empty strings are written when nothing matched, replacing the previous result, and then
        // the dialog shown by onClick is closed.
        circle.setText(CIRCLE);
        operator.setText(OPERATOR);
        cancelProgressDialog();
    }



}
