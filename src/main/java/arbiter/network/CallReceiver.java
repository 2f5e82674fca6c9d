package arbiter.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import arbiter.network.fragment.SDRSearch;

/**
 * Looks up the number of a ringing call in the SDR folder, which shows the record over the screen
 * and in a notification.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number != null && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            new SDRSearch().findNameByNumber(number, context);
        }
    }
}
