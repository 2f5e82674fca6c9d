/*
 * Looks up the circle and operator for a typed phone number and lets the user copy or send the
 * result. When the view is created, the fragment reads a device identifier into m_deviceId, wires
 * the search button to onClick and wires the bottom navigation items to copydata, share and
 * send_whatsapp. onClick trims the input and rejects anything shorter than five characters.
 * Otherwise it builds a query from the number, that identifier and the Build model, manufacturer
 * and device, and runs it through GetHttpHeaderMNP. Its Responsable callback fills the circle and
 * operator labels and closes the shared progress dialog, and the three output methods later read
 * those labels back as text.
 */
package arbiter.network.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.util.GetHttpHeaderMNP;
import arbiter.network.util.Responsable;
import arbiter.network.util.SharedPrefUtil;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONException;
import org.json.JSONObject;

public class MNPSearch extends Fragment implements View.OnClickListener {

    Button search;
    TextView circle, oprator;
    /**
     * CIRCLE and OPERATOR keep the last values parsed from a response; Number keeps the trimmed
     * input of the last search.
     */
    String CIRCLE, OPERATOR, Number;
    EditText number;
    SharedPrefUtil sharedPrefUtil;
    private ProgressDialog progressBar;
    /**
     * Set once by Device; it stays null when the phone-state permission is missing or reading
     * fails, and string concatenation then puts the text null into the query.
     */
    String m_deviceId;
    private AdView mAdView;
    BottomNavigationView bottomNavigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mnp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Device runs before any click is wired, so m_deviceId is already settled when onClick
        // builds a query.
        Device(getActivity());

        bottomNavigationView = view.findViewById(R.id.navigationView);

        number = view.findViewById(R.id.number);
        search = view.findViewById(R.id.search);
        circle = view.findViewById(R.id.circle);
        oprator = view.findViewById(R.id.operator);

        search.setOnClickListener(this::onClick);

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
            // Returning false leaves the tapped item unselected, so the bar acts as a row of
            // one-shot actions rather than tabs.
            return false;

        });

    }
    /**
     * The copied text holds only the number and circle lines, with no operator line, and the toast
     * appears before the clipboard is written.
     */
    private void copydata() {
        String active = "Number: " + number.getText().toString() + "\n--- --- --- ---" + "\n" +
                "Circle: " + circle.getText().toString() + "\n--- --- --- ---" + "\n\n" + "\n** NUMBERCHECK.EXAMPLE ** ";
        Toast.makeText(getActivity(), "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();

        // Below Honeycomb only the text-only ClipboardManager exists; from Honeycomb on, the text
        // goes in as a plain ClipData labelled Copied Text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager ClipMan = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipMan.setText(active);
        } else {
            android.content.ClipboardManager ClipMan = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", active);
            ClipMan.setPrimaryClip(clip);
        }
    }

    /**
     * Heads the number, circle and operator block with the app name and the search title, then
     * targets the com.whatsapp package through a chooser.
     */
    public void send_whatsapp() {

        String active = "Number: " + number.getText().toString() + "\n--- --- --- ---" + "\n" +
                "Circle: " + circle.getText().toString() + "\n--- --- --- ---" + "\n" +
                "Operator: " + oprator.getText().toString() + "\n--- --- --- ---" + "\n\n" + "\n** NUMBERCHECK.EXAMPLE ** ";

        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = getActivity().getResources().getString(R.string.app_name) + "\n\n"
                    + getActivity().getResources().getString(R.string.mnp_search) + "\n\n"
                    + active;

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called

            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            // Any exception lands here with the not-installed message, whether the package lookup
            // or the activity start failed.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike send_whatsapp, this leaves the target app to the user and appends a store listing
     * address built from this app's package name directly after the result text, with no
     * separator.
     */
    public void share() {
        try {
            String active = "Number: " + number.getText().toString() + "\n--- --- --- ---" + "\n" +
                    "Circle: " + circle.getText().toString() + "\n--- --- --- ---" + "\n" +
                    "Operator: " + oprator.getText().toString() + "\n--- --- --- ---" + "\n\n" + "\n** NUMBERCHECK.EXAMPLE ** ";

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = active +
                    "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            // Any exception while reading the views or starting the chooser shows Nothing to
            // Share.
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the identifier by API level: above Pie it reads the ANDROID_ID setting, on Oreo
     * through Pie the IMEI, and below Oreo the legacy device ID.
     */
    public void Device(Context mContext) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            // Without READ_PHONE_STATE the method returns before the log line and leaves
            // m_deviceId unchanged.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                m_deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m_deviceId = telephonyManager.getImei();
            } else {
                m_deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a successful read or a caught exception, so the logged value can be null.
        Log.e("imei------", "=" + m_deviceId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.search:

                Number = number.getText().toString().trim();
                String MODEL,MAN,DEVICE;
                MODEL = Build.MODEL;
                MAN = Build.MANUFACTURER;
                DEVICE = Build.DEVICE;

                // The dialog opens before validation, so input shorter than five characters shows
                // it and closes it at once.
                showProgressDialog();

                // Only length is checked: for example 1234 is rejected while 98765 or any five
                // characters go on to the request.
                if(Number.length()<5)
                {
                    Toast.makeText(getActivity(),"Please enter correct number",Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                }
                else
                {

                    // The values are joined into the URL as they stand, and execute starts the
                    // request; done then receives either a result string or null.
                    new GetHttpHeaderMNP("https://numbercheck.example/Android/mscsearch.php?msc="+Number+"&Data="+m_deviceId+"&model="+MODEL+"&man="+MAN+"&device="+DEVICE,new Responsable(){
                        @Override
                        public void done(String result) {
                            if (result != null) {
                                try
                                {
                                    // A body that is not a JSON object also throws here and ends
                                    // in the catch with both labels set to Not found.
                                    JSONObject object = new JSONObject(result);
                                    // getString throws JSONException if either key is missing,
                                    // and then both labels say "Not found".
                                    CIRCLE = object.getString("circle_name");
                                    OPERATOR = object.getString("operator_name");
                                    circle.setText(CIRCLE);
                                    oprator.setText(OPERATOR);

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                    circle.setText("Not found");
                                    oprator.setText("Not found");
                                }
                                // The dialog is closed whether or not parsing succeeds.
                                cancelProgressDialog();

                            } else {
                                // A failed request shows "Not found", not the previous number's
                                // circle and operator.
                                circle.setText("Not found");
                                oprator.setText("Not found");
                                cancelProgressDialog();

                            }

                        }
                    }).execute();

                }

                break;
        }
    }

    /**
     * One ProgressDialog is kept per fragment and created on first use; it cannot be cancelled by
     * the user, so only cancelProgressDialog closes it.
     */
    public void showProgressDialog() {
        try {
            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity());
            }
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            // Showing is skipped while the activity finishes; if getActivity returns null the
            // exception is printed and nothing is shown.
            if (!getActivity().isFinishing()) {
                progressBar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the dialog was never created or is already closed, so every result path
     * can call it without tracking state.
     */
    public void cancelProgressDialog() {
        try {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.cancel();
            }
        } catch (Exception ignored) {
        }

    }
}
