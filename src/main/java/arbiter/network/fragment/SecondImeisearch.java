/*
 * Looks up a device model from the first eight characters of a typed IMEI, then sends the full
 * IMEI and that model to a second endpoint and shows up to three candidate IMEIs and a note. The
 * search click starts the first POST. Its callback parses the model and only then starts the
 * second POST, so the two requests always run in that order. Both callbacks write into shared
 * fields and text views. The bottom bar copies, shares or sends to WhatsApp a text report built
 * from whatever those views hold at that moment.
 */
package arbiter.network.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.util.PostHttp;
import arbiter.network.util.Responsable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the search button's click listener. Its fields hold the view references bound in
 * onViewCreated together with the results of the last lookup, which the chained callbacks and the
 * report actions read.
 */
public class SecondImeisearch extends Fragment implements View.OnClickListener{
    /**
     * Imei ends up as the eight-character prefix sent to the first lookup, fullImei keeps the
     * whole input for the second lookup, and model carries the first response's value into the
     * second request.
     */
    String Imei,model,fullImei;
    /**
     * Results of the last successful second lookup; IMEI4 stores the response's NOTE field rather
     * than a fourth number.
     */
    public String IMEI1,IMEI2,IMEI3,IMEI4;
    TextView imeitv;
    TextView modeltv;
    TextView imei1,imei2,imei3,imei4;
    EditText imei;
    Button search;
    /**
     * Created lazily by showProgressDialog and reused on later calls rather than rebuilt.
     */
    private ProgressDialog progressBar;
    ArrayAdapter<String> ad1;
    private AdView mAdView;
    BottomNavigationView bottomNavigationView;
    @Nullable
    @Override
    public View onCreateView  ( LayoutInflater inflater,
                                @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState){
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_second_imei,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view must be bound here before a click or bar tap arrives, because the listeners
        // and report builders dereference these fields directly.
        bottomNavigationView = view.findViewById(R.id.navigationView);
        imei = view.findViewById(R.id.imei);
        search = view.findViewById(R.id.search);
        imei1 = view.findViewById(R.id.imei1);
        imei2 = view.findViewById(R.id.imei2);
        imei3 = view.findViewById(R.id.imei3);
        imei4 = view.findViewById(R.id.imei4);
        modeltv = view.findViewById(R.id.modeltv);
        imeitv = view.findViewById(R.id.imeitv);
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads with a default request built after the SDK initialisation on the line
        // above.
        mAdView.loadAd(adRequest);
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
                    // Returning false means the tapped item is never shown as selected, so the bar
                    // behaves as three action buttons and the same item can be tapped repeatedly.
                    break;
            } return false;

        });
    }

    /****************** Copy Data **************/

    @SuppressLint("NewApi")
    private void copydata() {
        // The report uses the raw input box plus the first three result views; imei4, which shows
        // the note, is not part of it.
        String text = "IMEI: " + imei.getText( ).toString() +"\n"+
                "--- --- --- ---"+"\n" +
                "Samsung Possible IMEI 1: " + imei1.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "Samsung Possible IMEI 2: " + imei2.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "Other Possible IMEI 1: " + imei3.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "NOTE: WE ARE NOT SURE 100% BUT WE TRY OUT BEST"+"\n"+
                "--- --- --- ---"+"\n" + "\n" +
                "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";
        // The confirmation toast is shown before the clipboard write, so it appears even if the
        // write below fails.
        Toast.makeText(getActivity( ), "" + getResources( ).getString(R.string.copy), Toast.LENGTH_SHORT).show();

        // Below API 11 only the older android.text clipboard exists; the method's NewApi
        // suppression covers the ClipData calls used in the else branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity( ).getSystemService(getActivity().CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity( ).getSystemService(getActivity().CLIPBOARD_SERVICE);
            // "Copied Text" is only the clip's label shown by the system; the report itself is the
            // clip's content.
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

    }
    /************** Send WhatsApp ******************/
    public void send_whatsapp() {
        String whatsappmessage = "IMEI: " + imei.getText().toString() +"\n"+
                "--- --- --- ---"+"\n" +
                "Samsung Possible IMEI 1: " + imei1.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "Samsung Possible IMEI 2: " + imei2.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "Other Possible IMEI 1: " + imei3.getText().toString()+"\n"+
                "--- --- --- ---"+"\n" +
                "NOTE: WE ARE NOT SURE 100% BUT WE TRY OUT BEST"+"\n"+
                "--- --- --- ---"+"\n" + "\n" +
                "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";
        PackageManager manager = getActivity().getPackageManager();
        Intent toShare = null;

        try {
            toShare = new Intent(Intent.ACTION_SEND);
            toShare.setType("text/plain");
            // The message sent is the app name, then the search title string, then the report,
            // separated by blank lines.
            String shareBody = getActivity().getResources().getString(R.string.app_name) + "\n\n" + getActivity().getResources().getString(R.string.imeisearch) + "\n\n" + whatsappmessage;

            // throws if WhatsApp is not installed
            manager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // Pinning the package limits the chooser to WhatsApp's own targets instead of every
            // app that accepts plain text.
            toShare.setPackage("com.whatsapp");
            toShare.putExtra(Intent.EXTRA_TEXT, shareBody);
            getActivity().startActivity(Intent.createChooser(toShare, "Share with"));

        } catch (Exception e) {
            // Any exception in the try block, not only the missing-package one, ends up showing
            // this not-installed message.
            Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();

        }
    }
    /********************** Share ***********************/

    public void share() {

        try {
            String whatsappmessage = "IMEI: " + imei.getText().toString() +"\n"+
                    "--- --- --- ---"+"\n" +
                    "Samsung Possible IMEI 1: " + imei1.getText().toString()+"\n"+
                    "--- --- --- ---"+"\n" +
                    "Samsung Possible IMEI 2: " + imei2.getText().toString()+"\n"+
                    "--- --- --- ---"+"\n" +
                    "Other Possible IMEI 1: " + imei3.getText().toString()+"\n"+
                    "--- --- --- ---"+"\n" +
                    "NOTE: WE ARE NOT SURE 100% BUT WE TRY OUT BEST"+"\n"+
                    "--- --- --- ---"+"\n" + "\n" +
                    "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";
            // The store link is built from this app's own package name and appended straight after
            // the report footer, with no separator between them.
            String shareBody = whatsappmessage + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    /****************************** Search Imei ***************************/
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.search){
            Imei=imei.getText().toString();
            fullImei=imei.getText().toString();
            // The input is echoed into imeitv before validation, so even rejected input is
            // displayed.
            imeitv.setText(Imei);
            // At least nine characters are required before the first eight are taken; for example
            // "12345678" is rejected, while "123456789012345" sends "12345678" and keeps all
            // fifteen in fullImei.
            if(imei.getText().toString().length()<9){
                imei.setError("Enter correct imei");
                return;
            }else{
                Imei=imei.getText().toString().substring(0,8);
            }

            Map<String,String> params = new HashMap<>();
            params.put("imei",Imei);
            // The first lookup posts only the prefix; its callback triggers callSecondImei, and
            // nothing else runs the second request.
            PostHttp myPostHttp = new PostHttp("https://imei-lookup.example/Android/imeisearch.php",params, new Responsable() {
                @Override
                public void done(String data) {

                    // A null response is treated as no match for the prefix, and no second request
                    // is made.
                    if(data!=null){
                        // The first character of the response is dropped before parsing. If the
                        // rest is not valid JSON or lacks MODEL, the exception text is toasted and
                        // the second request never starts.
                        String s= data.substring(1);

                                try {
                                    JSONObject obj = new JSONObject(s);
                                    model = obj.getString("MODEL");
                                    modeltv.setText(model);
                                    callSecondImei(model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                                }

                    }else{
                        Toast.makeText(getActivity(), "IMEI not found", Toast.LENGTH_SHORT).show();
                    }
                }

                // fullImei is read from the field when this runs, so it holds the input of
                // whichever search click most recently set it.
                private void callSecondImei(String model)
                {
                    Map<String,String> params = new HashMap<>();
                    // The second lookup receives the complete input, not the prefix, together with
                    // the model returned by the first.
                    params.put("imei",fullImei);
                    params.put("model",model);
                    PostHttp myPostHttp = new PostHttp("https://imei-lookup.example/Android/2imeiapp.php",params, new Responsable() {
                        @Override
                        public void done(String data) {

                            if(data!=null) {
                                try {
                                    // Each getString throws if its key is absent, which jumps to
                                    // the catch. The catch then overwrites all four views with
                                    // placeholder text, including any views already filled in
                                    // above.
                                    JSONObject obj = new JSONObject(data);
                                    IMEI1 = obj.getString("IMEI1");
                                    imei1.setText(IMEI1);
                                    IMEI2 = obj.getString("IMEI2");
                                    imei2.setText(IMEI2);
                                    IMEI3 = obj.getString("IMEI3");
                                    imei3.setText(IMEI3);
                                    IMEI4 = obj.getString("NOTE");
                                    imei4.setText(IMEI4);
                                    // The model is written again here, so it stays shown alongside
                                    // the candidate numbers.
                                    modeltv.setText(model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    imei1.setText("IMEI1 not found");
                                    imei2.setText("IMEI2 not found");
                                    imei3.setText("IMEI4 not found");
                                    imei4.setText("SOME DEVICE SECOND NOT WORK");
                                }
                            }
                        }
                    });
                    myPostHttp.execute();
                }
            });
            // execute only starts the request; onClick returns at once and the results arrive
            // through the callbacks above.
            myPostHttp.execute();
        }
    }

    /**
     * Reuses one dialog. It is made non-cancelable so back or outside taps cannot dismiss it, and
     * it is not shown once the activity is finishing. Exceptions are printed rather than thrown.
     */
    public void showProgressDialog() {
        try {
            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity());
            }
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.please_wait));
            if (!getActivity().isFinishing()) {
                progressBar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only if the dialog exists and is showing, so calling this before showProgressDialog
     * or calling it twice does nothing; any exception is swallowed.
     */
    public void cancelProgressDialog() {
        try {
            if ((progressBar != null) && progressBar.isShowing()) {
                progressBar.cancel();
            }
        } catch (Exception e) {
        }
    }
}
