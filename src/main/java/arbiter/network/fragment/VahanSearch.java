/*
 * Shows vehicle registration details for an entered RC number and lets the user copy or send them
 * as text. A search click splits the number into two parts and posts them with a key to a server.
 * The server is either the one named in a shared setting or a built-in address. The JSON reply
 * fills six TextViews, or every view gets a not-found text instead. The bottom bar's three items
 * read the input field and those same TextViews back into one labelled text block, which goes to
 * the clipboard, a targeted send intent or a general share chooser. Every view is looked up in
 * onViewCreated, so the other methods rely on that having run first.
 */
package arbiter.network.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.util.PostHttp;
import arbiter.network.util.Responsable;
import arbiter.network.util.SharedPrefUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VahanSearch extends Fragment implements View.OnClickListener {
    /**
     * Raw text of the registration field, captured again on each search click.
     */
    String Rc;
    /**
     * These six strings are set only when all six keys of a reply parse, and a later not-found
     * result does not clear them.
     */
    public String Name;
    public String Rto;
    public String Regdate;
    public String Cnumb;
    public String Enumb;
    public String Vehical;

    BottomNavigationView bottomNavigationView;
    EditText rc;
    Button search;

    TextView name;
    TextView rto;
    TextView regdate;
    TextView cnumb;
    TextView enumb;
    TextView vehical;

    /**
     * Created on the first showProgressDialog call and reused afterwards; cancelProgressDialog
     * hides it but keeps the instance.
     */
    private ProgressDialog progressBar;
    public VahanSearch() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vahan, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.navigationView);
        rc = view.findViewById(R.id.rc);
        search = view.findViewById(R.id.search);

        name = view.findViewById(R.id.name);
        rto = view.findViewById(R.id.rto);
        regdate = view.findViewById(R.id.regdate);
        cnumb = view.findViewById(R.id.cnumb);
        enumb = view.findViewById(R.id.enumb);
        vehical = view.findViewById(R.id.vehical);

        // The fragment's own onClick dispatches on view id, and only the search button is handled
        // there.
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


            // Returning false keeps the item from being shown as selected, so the bar behaves as
            // three action buttons and the same item can be tapped again.
            return false;
        });
    }


    private void copydata()
    {
        // Builds seven "Label: value" lines separated by dashed rules, followed by a tag line;
        // before any search it takes whatever text the views hold at that moment.
        String s= "RC: " + rc.getText().toString()
                + "\n--- --- --- ---"
                + "\nName: " + name.getText().toString()
                + "\n--- --- --- ---"
                +"\nRto: " + rto.getText().toString()
                + "\n--- --- --- ---"
                + "\nRegdate: " + regdate.getText().toString()
                + "\n--- --- --- ---"
                +"\nCNum: " + cnumb.getText().toString()
                + "\n--- --- --- ---"
                + "\nENum: " + enumb.getText().toString()
                + "\n--- --- --- ---"
                +"\nVehical: " + vehical.getText().toString()
                + "\n--- --- --- ---"
                +  "\n\n\n** SAMPLEAPP.EXAMPLE ** ";

        // The toast is shown before the clipboard write, so it appears even if that write fails.
        Toast.makeText(getActivity(), "" + getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
        //** Android copying*/
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 only the older text ClipboardManager exists; from API 11 on, the
            // ClipData route is used instead.
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(s);
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // "Copied Text" is only the clip's label; the clipboard content is s.
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", s);
            clipboard.setPrimaryClip(clip);

        }



    }

    public void send_whatsapp() {
        String s= "RC: " + rc.getText().toString()
                + "\n--- --- --- ---"
                +"\nName: " + name.getText().toString()
                + "\n--- --- --- ---"
                +"\nRto: " + rto.getText().toString()
                + "\n--- --- --- ---"
                + "\nRegdate: " + regdate.getText().toString()
                + "\n--- --- --- ---"
                +"\nCNum: " + cnumb.getText().toString()
                + "\n--- --- --- ---"
                + "\nENum: " + enumb.getText().toString()
                + "\n--- --- --- ---"
                +"\nVehical: " + vehical.getText().toString()
                + "\n--- --- --- ---"
                +  "\n\n\n** SAMPLEAPP.EXAMPLE ** ";

        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // The message is the app name, then the search title string, then the field block,
            // separated by blank lines.
            String text = getActivity().getResources().getString(R.string.app_name)+"\n\n" + getActivity().getResources().getString(R.string.vehicalsearch) +"\n\n"+ s;

            // getPackageInfo throws when the package is absent, so setPackage and startActivity
            // are skipped and the catch shows the not-installed toast.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e)
        {
            // Any other exception while building or starting the intent also ends here, with the
            // same not-installed message.
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }


    }

    public void share() {

        try {
            String s="RC: " + rc.getText().toString()
                    + "\n--- --- --- ---"
                    + "\nName: " + name.getText().toString()
                    + "\n--- --- --- ---"
                    +"\nRto: " + rto.getText().toString()
                    + "\n--- --- --- ---"
                    + "\nRegdate: " + regdate.getText().toString()
                    + "\n--- --- --- ---"
                    +"\nCNum: " + cnumb.getText().toString()
                    + "\n--- --- --- ---"
                    + "\nENum: " + enumb.getText().toString()
                    + "\n--- --- --- ---"
                    +"\nVehical: " + vehical.getText().toString()
                    + "\n--- --- --- ---"
                    + "\n\n\n** SAMPLEAPP.EXAMPLE ** " ;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The store address for this app's package name is appended directly after the tag
            // line, with no separator.
            shareIntent.putExtra(Intent.EXTRA_TEXT,  s+"https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        catch(Exception e)
        {
            // Any exception from building or starting the chooser ends in this toast.
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                // The input is used as typed, with no trimming or case change, so its length
                // decides the split below.
                Rc = rc.getText().toString();
                String RTO; String SERIES;
                // Inputs shorter than six characters never reach the server; they only get the
                // toast below.
                if(Rc.length()>=6) {
                    if (Rc.length() == 10) {
                        // A ten-character input splits at six, so "MH12AB1234" gives "MH12AB" and
                        // "1234".
                        RTO = Rc.substring(0, 6);
                        SERIES = Rc.substring(6);
                    } else {
                        // Any other length of six or more splits at five, so "MH12A1234" gives
                        // "MH12A" and "1234", and a six-character input leaves one character for
                        // SERIES.
                        RTO = Rc.substring(0, 5);
                        SERIES = Rc.substring(5);
                    }

                    // The three form fields for the POST: the key, the first part of the number
                    // and the rest of it.
                    final Map<String, String> jsonParams = new HashMap<String, String>();

                    jsonParams.put("key", "YOUR_API_KEY");
                    jsonParams.put("number1", RTO);
                    jsonParams.put("number2", SERIES);


                    // The setting "vahan_url" points the search at another server; unset, the
                    // default server is asked.
                    String server = SharedPrefUtil.getSharedPrefUtil(getActivity()).getString("vahan_url");
                    // The callback is passed to PostHttp, and the views change only inside done,
                    // once a response or null comes back.
                    new PostHttp(server != null ? server : "http://203.0.113.10:8080/stos/TrackingTarget", jsonParams, new Responsable() {
                        @Override
                        public void done(String response) {

                            // A null or partial response is treated as "no record", and every
                            // field is overwritten with a not-found text below.
                            if (response != null) {

                                try {
                                    JSONObject jsonObj = new JSONObject(response);

                                    // getString throws if any key is missing. All six reads come
                                    // before any setText, so a partial response gets the same
                                    // not-found texts as no response.
                                    Name = jsonObj.getString("OwnNam");
                                    Rto = jsonObj.getString("RegAuth");
                                    Regdate = jsonObj.getString("RegDate");
                                    Cnumb = jsonObj.getString("ChsNum");
                                    Enumb = jsonObj.getString("EngNum");
                                    Vehical = jsonObj.getString("MM");


                                    name.setText(Name);
                                    rto.setText(Rto);
                                    regdate.setText(Regdate);
                                    cnumb.setText(Cnumb);
                                    enumb.setText(Enumb);
                                    vehical.setText(Vehical);
                                    // The return skips the not-found block below, which is
                                    // therefore reached only for a null reply, unparseable JSON or
                                    // a missing key.
                                    return;

                                } catch (JSONException e) {
                                    // The error is printed and control falls through to the
                                    // not-found texts.
                                    e.printStackTrace();
                                }

                            }
                            // The name view gets a longer message than the other five.
                            name.setText("Vehical info not found");
                            rto.setText("not found");
                            regdate.setText("not found");
                            cnumb.setText("not found");
                            enumb.setText("not found");
                            vehical.setText("not found");

                        }
                    }).execute();

                }else{
                    // Shown for inputs under six characters; no request is made.
                    Toast.makeText(getActivity(), "Please enter complete number", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * The activity's isFinishing check guards show(); any exception, including one from
     * getActivity() returning null, is printed and ignored.
     */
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

    /**
     * Cancels only a dialog that exists and is showing; exceptions are swallowed silently.
     */
    public void cancelProgressDialog() {
        try {
            if (progressBar != null && progressBar.isShowing())
                progressBar.cancel();
        } catch (Exception e) {
        }
    }
}
