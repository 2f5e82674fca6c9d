/*
 * Decodes a hexadecimal SMS code typed by the user in two ways and lets the result be copied or
 * shared. On search, decode1 shows the input read as pairs of hex digits turned into characters.
 * decode2 shows the same digits reversed, expanded to four bits each, left-padded, and then
 * unpacked from the end in seven-bit groups. That unpacking recurses through the shared finalSb
 * and charCount, which must be reset before each decode. The bottom bar builds one text from the
 * input and both results and sends it to the clipboard, a share chooser or WhatsApp.
 */
package arbiter.network.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import arbiter.network.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SMSCode extends Fragment implements View.OnClickListener{
    BottomNavigationView bottomNavigationView;
    EditText smset;
    Button search;
    TextView decode1tv,decode2tv;
    String Smsvalue;
    /**
     * Counts characters emitted by the recursive unpacking; output stops at 13 characters.
     */
    int charCount=0;
    private ProgressDialog progressBar;
    private AdView mAdView;

    /**
     * Output buffer shared by every recursion step; it is reused across decodes and returned as
     * the result.
     */
    StringBuilder finalSb=new StringBuilder();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smscode,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomNavigationView = view.findViewById(R.id.navigationView);
        smset=view.findViewById(R.id.smset);
        search=view.findViewById(R.id.search);
        decode1tv=view.findViewById(R.id.decode1);
        decode2tv=view.findViewById(R.id.decode2);
        // Initializes the Mobile Ads SDK with the app id before the banner in adView is asked to
        // load.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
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
                    break;

            }
            // Returning false leaves no bottom bar item shown as selected.
            return false;

        });
    }

    private void copydata() {
        String CopyText="SmsCode: "+smset.getText().toString()+"\n--- --- --- ---\nDecode1: "+ decode1tv.getText().toString()+"\n--- --- --- ---\nDecode2: "+decode2tv.getText().toString()+
                "\n--- --- --- ---\n\n\n** SAMPLESITE.EXAMPLE ** ";
        Toast.makeText(getActivity(),""+getResources().getString(R.string.copy),Toast.LENGTH_SHORT).show();
        // The content clipboard and ClipData exist only from API 11, so older versions use the
        // text clipboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            clipboard.setText(CopyText);
        } else {

            android.content.ClipboardManager clipboard =(android.content.ClipboardManager)
                    getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", CopyText);
            clipboard.setPrimaryClip(clip);
        }
    }

    public void send_whatsapp() {
        String CopyText="SmsCode: "+smset.getText().toString()+"\n--- --- --- ---\nDecode1: "+ decode1tv.getText().toString()+"\n--- --- --- ---\nDecode2: "+decode2tv.getText().toString()+
                "\n--- --- --- ---\n\n\n** SAMPLESITE.EXAMPLE ** ";
        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text =getActivity().getResources().getString(R.string.app_name)+ "\n\n"+ getActivity().getResources().getString(R.string.imeisearch) + "\n\n"+ CopyText;


            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.IDS_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    public void share() {

        try {
            String CopyText="SmsCode: "+smset.getText().toString()+"\n--- --- --- ---\nDecode1: "+ decode1tv.getText().toString()+
                    "\n--- --- --- ---\nDecode2: "+decode2tv.getText().toString()+
                    "\n--- --- --- ---\n\n\n** SAMPLESITE.EXAMPLE ** ";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The store page address, built from the package name, follows the footer directly.
            sendIntent.putExtra(Intent.EXTRA_TEXT, CopyText + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            getActivity().startActivity(Intent.createChooser(sendIntent,"Share via"));

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Nothing to Share ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Smsvalue=smset.getText().toString().toUpperCase();
                // Input shorter than three characters gets an error mark and no decoding.
                if(Smsvalue.length()<3){
                    smset.setError("Enter correct sms code");
                    decode1tv.setText("");
                    decode2tv.setText("");
                    break;
                }
                // Both decoders parse with radix 16, so a non-hex character gets the same mark.
                try {
                    hextoAscii(Smsvalue);
                    decode2(Smsvalue);
                } catch (NumberFormatException e) {
                    smset.setError("Enter correct sms code");
                    decode1tv.setText("");
                    decode2tv.setText("");
                }
                break;
        }
    }

    private void decode2(String smscode) {
        int len = smscode.length();
        int zeros = 0;
        int nibbles = 7;
        // The bits must cover at least 23 hex digits (7*3+2), i.e. 92 bits, enough for 13
        // seven-bit characters. Shorter input gets one "0000" per missing digit, so 20 digits get
        // 3.
        if (len < nibbles * 3 + 2) {
            zeros = nibbles * 3 + 2 - smscode.length();
        }

        String revStr = "";
        char[] strChars = smscode.toCharArray();
        // Reversed so that the recursion, which always takes the last seven bits, starts from the
        // first digit typed.
        for (int i = smscode.length() - 1; i >= 0; i--) {
            revStr += strChars[i];
        }
        String binStringAdded = "";
        for (int i = 0; i < revStr.length(); i++) {
            binStringAdded += convertStringToBinary(String.valueOf(revStr.charAt(i)));
        }

        String zerosBinary = "";
        for (int i = 0; i < zeros; i++) {
            zerosBinary = zerosBinary + "0000";
        }
        // Start every decode from an empty result
        finalSb.setLength(0);
        charCount = 0;
        // Padding goes in front, so the zero nibbles are the last bits the recursion reaches.
        String asciiString = splitSevenToDecToAsc(zerosBinary + binStringAdded).toString();

        decode2tv.setText(asciiString);
        Log.e("binary",asciiString);
    }

    private StringBuilder splitSevenToDecToAsc(String binaryStr) {
        // Each call turns the last seven bits into one character and recurses on the rest. A
        // 92-bit string first splits into 85 and 7 bits.
        if (charCount < 13) {
            String packedArray[];
            packedArray = splitAfterNChars(binaryStr, binaryStr.length() - 7);
            int binaryS = Integer.parseInt(packedArray[1], 2);
            // Values below 32 become a space, so control codes never reach the view.
            if (binaryS < 32)
                binaryS = 32;
            char asciiChar = (char) binaryS;
            finalSb.append(asciiChar);
            charCount++;
            splitSevenToDecToAsc(packedArray[0]);
        }
        return finalSb;
    }

    public static String[] splitAfterNChars(String text, int n) {
        // Two parts at every length: the first n characters and the rest.
        return new String[]{text.substring(0, n), text.substring(n)};
    }

    private static String convertStringToBinary(String input) {
        // Turns one hex digit into exactly four bits: "A" is 10, giving "1010", and "3" gives
        // "11", padded to "0011".
        int decimal = Integer.parseInt(input, 16);
        String binary = Integer.toBinaryString(decimal);
        if (binary.length() < 4) {
            int a = 4 - binary.length();
            for (int i = 0; i < a; i++) {
                binary = "0" + binary;
            }
        }
        return binary;
    }

    private void hextoAscii(String Smscode) {
        StringBuilder output = new StringBuilder();
        // Reads two hex digits per character, so "4142" gives "AB"; with an odd length, the last
        // digit has no pair and is left out.
        for (int i = 0; i < Smscode.length() - 1; i += 2) {
            String str = Smscode.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        decode1tv.setText(output);
    }

    public void showProgressDialog() {
        try {
            // The single dialog is created once and reused on later calls.
            if(progressBar==null)
                progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);// set cancelable to false
            progressBar.setMessage(getString(R.string.please_wait));
            // The dialog is not shown while the activity is finishing.
            if(!getActivity().isFinishing())
                progressBar.show();
        }
        catch(Exception te)
        {
            te.printStackTrace();
        }
    }

    public void cancelProgressDialog() {
        try {
            // Cancels only a dialog that is showing; any exception is ignored.
            if(progressBar!=null && progressBar.isShowing())
                progressBar.cancel();
        }
        catch(Exception te)
        {
        }
    }




}
