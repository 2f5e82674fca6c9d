/*
 * Takes a phone number and, depending on the checked radio button's label, does one of three
 * things: opens a WhatsApp chat with that number, fetches a picture result from a remote endpoint,
 * or fetches a name result. Only the result section that matches the chosen mode is made visible.
 * A progress dialog is shown on each search and closed in every branch; the network branches close
 * it from their callback. The bottom bar copies, shares or sends to WhatsApp a text report of the
 * number and all three result views.
 */
package arbiter.network.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.util.GetHttpHeader;
import arbiter.network.util.Responsable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Handles clicks on the search button and owns the progress dialog that spans each asynchronous
 * lookup.
 */
public class SocialSearch extends Fragment implements  View.OnClickListener{
    /**
     * Holds the trimmed input from the last search click; the URLs are built from it.
     */
    String Number;
    String IMAGELINK;
    String PROFILELINK;
    String NAMELINK;
    EditText number;
    TextView imagelink;
    TextView profilelink;
    TextView namelink;
    Button search;
    RadioGroup radioType;
    RadioButton radioButton;
    private ProgressDialog progressBar;
    BottomNavigationView bottomNavigationView;
    /**
     * Result sections for the picture mode and the name mode; each search shows at most one of
     * them.
     */
    LinearLayout linFb,linName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        // The fragment's view is inflated without attaching it, leaving attachment to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_social,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomNavigationView = view.findViewById(R.id.navigationView);
        number = view.findViewById(R.id.number);
        search = view.findViewById(R.id.search);
        imagelink = view.findViewById(R.id.imagelink);
        profilelink = view.findViewById(R.id.profilelink);
        namelink = view.findViewById(R.id.namelink);
        linFb =  view.findViewById(R.id.linFb);
        linName =  view.findViewById(R.id.linName);

        // The fields read by the search handler and the report builders must be bound above this
        // line, before the listener is set.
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
                    // Returning false keeps every item unselected, so the bar works as repeatable
                    // action buttons.
                    break;
            } return false;

        });
    }

    /**************************** copy Data ******************************/
    @SuppressLint("NewApi")
    private void copydata() {
        // All three result views are copied whatever mode last ran, so stale text from a section
        // that is now hidden is included too.
        String text = "Number: " + number.getText( ).toString() +"\n"+
                "--- --- --- ---"+"\n"+
                "Image Link: "+imagelink. getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "Profile Link: "+profilelink. getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "Name: "+namelink.getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "\n" + "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";
        Toast.makeText(getActivity( ), "" + getResources( ).getString(R.string.copy), Toast.LENGTH_SHORT).show();
        // The pre-API 11 branch uses the older text clipboard; the NewApi suppression covers the
        // ClipData path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity( ).getSystemService(getActivity().CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity( ).getSystemService(getActivity().CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

    }

    /**************************** whatsapp ******************************/
    public void send_whatsapp() {
        String whatsappmessage = "Number: " + number.getText( ).toString() +"\n"+
                "--- --- --- ---"+"\n"+
                "Image Link: "+imagelink. getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "Profile Link: "+profilelink. getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "Name: "+namelink.getText().toString()+"\n"+
                "--- --- --- ---"+"\n"+
                "\n" + "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";

        PackageManager manager = getActivity( ).getPackageManager( );
        Intent toShare = null;

        try {
            toShare = new Intent(Intent.ACTION_SEND);
            toShare.setType("text/plain");
            // The message is the app name, the social search title and the report, joined by blank
            // lines.
            String shareBody = getActivity( ).getResources( ).getString(R.string.app_name) + "\n\n" + getActivity( ).getResources( ).getString(R.string.social_search) + "\n\n" + whatsappmessage;

            // throws if WhatsApp is not installed
            manager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // Restricting the intent to WhatsApp means the chooser offers only its targets.
            toShare.setPackage("com.whatsapp");
            toShare.putExtra(Intent.EXTRA_TEXT, shareBody);
            getActivity( ).startActivity(Intent.createChooser(toShare, "Share with"));

        } catch (Exception e) {
            // Any failure inside the try block, not only a missing package, produces the
            // not-installed toast.
            Toast.makeText(getActivity( ), "" + getActivity( ).getResources( ).getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();

        }
    }

    /*************************** Share ****************************/
    public void share() {

        try {

            String whatsappmessage = "Number: " + number.getText( ).toString() +"\n"+
                    "--- --- --- ---"+"\n"+
                    "Image Link: "+imagelink. getText().toString()+"\n"+
                    "--- --- --- ---"+"\n"+
                    "Profile Link: "+profilelink. getText().toString()+"\n"+
                    "--- --- --- ---"+"\n"+
                    "Name: "+namelink.getText().toString()+"\n"+
                    "--- --- --- ---"+"\n"+
                    "\n" + "\n" + "** IMEI-LOOKUP.EXAMPLE ** ";
            // The store link for this app's package is appended directly after the report footer.
            String shareBody = whatsappmessage + "https://play.google.com/store/apps/details?id=" + getActivity() .getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } catch (Exception ex) {
            Toast.makeText(getActivity( ), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    /******************************* Social Search ***************************/
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.search){
            // Trimming keeps leading and trailing spaces out of both the length check and the URLs
            // built from Number.
            Number=number.getText().toString().trim();
            // The radio group is looked up in the activity's view hierarchy, not the fragment's
            // view, on each click. The checked button's label text then picks the mode.
            radioType = getActivity().findViewById(R.id.radioT);
            int selectedId = radioType.getCheckedRadioButtonId();
            radioButton = getActivity().findViewById(selectedId);
            String RADIO=radioButton.getText().toString();
                // The dialog is shown before validation, so every branch below has to cancel it:
                // the short-input and WhatsApp branches do so right away, and the network branches
                // do so in their callbacks.
                showProgressDialog();

                // Only the length is checked: "1234" is rejected, while "12345" goes on to the
                // selected mode.
                if (Number.length()<5){
                    Toast.makeText(getActivity(), "Please enter correct number", Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                }else if(RADIO.equalsIgnoreCase("WhatsApp")) {
                    linFb.setVisibility(View.GONE);
                    linName.setVisibility(View.GONE);
                    try {
                        // The number is put into the chat link exactly as typed. The view intent
                        // is pinned to WhatsApp, so if the app cannot handle it, startActivity
                        // throws into the catch.
                        String url = "https://api.whatsapp.com/send?phone="+Number;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
                    }
                    cancelProgressDialog();
                }
                else if (RADIO.equalsIgnoreCase("Facebook")){
                    // Picture mode shows the first result section and hides the name section
                    // before the request is sent.
                    linFb.setVisibility(View.VISIBLE);
                    linName.setVisibility(View.GONE);
                    // The number is prefixed with the fixed digits 91 and sent with fixed query
                    // parameters; whatever string comes back is passed to done.
                    GetHttpHeader getHttpHeader = new GetHttpHeader("https://api.eyecon-app.com/app/pic?cli=91"+Number+"&is_callerid=false&size=big&type=0&cancelfresh=0&cv=vc_197_vn_1.1.197_a", new Responsable() {
                        @Override
                        public void done(String data) {
                            // The dialog is dismissed first, so it closes on both the found and
                            // the not-found path.
                            cancelProgressDialog();

                            if (data != null) {
                                // The same returned string is written to both the image and the
                                // profile views.
                                imagelink.setText(data);
                                profilelink.setText(data);
                            } else {
                                imagelink.setText("Not found");
                                profilelink.setText("Not found");
                            }
                        }
                    });
                    getHttpHeader.execute();
                }else{
                    linFb.setVisibility(View.GONE);
                    // Name mode shows only the name section and queries the names endpoint with
                    // the same 91 prefix.
                    linName.setVisibility(View.VISIBLE);
                    GetHttpHeader getHttpHeader = new GetHttpHeader("https://api.eyecon-app.com/app/getnames.jsp?cli=91"+Number+"&lang=en&is_callerid=true&is_ic=true&cv=vc_197_vn_1.1.197_a", new Responsable() {


                        @Override
                        public void done(String data) {
                            cancelProgressDialog();

                            if (data != null) {

                                // The returned string is shown as is; a null response is displayed
                                // as "Not found".
                                namelink.setText(data);
                            } else {
                                namelink.setText("Not found");
                            }
                        }
                    });
                    getHttpHeader.execute();
                }

        }
    }

    /**
     * Reuses one non-cancelable dialog, and skips showing it once the activity is finishing.
     * Exceptions are printed rather than thrown.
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
     * Cancels only when the dialog exists and is showing, so repeated or early calls have no
     * effect; exceptions are ignored.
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
