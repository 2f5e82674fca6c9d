/*
 * Starts the app: onCreate stores the device's ANDROID_ID, asks for phone, call log, location and
 * storage permissions, sends the user to the overlay settings when drawing over apps is not
 * allowed, listens for SIM state changes and shows screen 0. The options menu gets one item per
 * title in R.array.screens, whose id is that title's index. Choosing it replaces the content
 * fragment with the class at the same index in SCREENS. The SIM receiver lives from onCreate to
 * onDestroy and only reaches the screen that is in android.R.id.content when the broadcast
 * arrives.
 */
package arbiter.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import arbiter.network.deleggates.OnSimChangeListener;
import arbiter.network.fragment.CellIdMccMnc;
import arbiter.network.fragment.CellIdSearch;
import arbiter.network.fragment.MNPSearch;
import arbiter.network.fragment.PathFragment;
import arbiter.network.fragment.RoutCellId;
import arbiter.network.fragment.SDRSearch;
import arbiter.network.fragment.SMSCode;
import arbiter.network.fragment.SecondImeisearch;
import arbiter.network.fragment.SocialSearch;
import arbiter.network.fragment.SpotCellId;
import arbiter.network.fragment.SpotData;
import arbiter.network.fragment.VahanSearch;
import arbiter.network.fragment.telecode;
import arbiter.network.util.SharedPrefUtil;

/**
 * The start: shows one screen at a time; the options menu opens each by its title and holds the
 * shown screen's Clear.
 */
public class MainActivity extends AppCompatActivity {

    /** In the order of the titles in R.array.screens; a screen's menu item id is its index. */
    private static final Class<?>[] SCREENS = {PathFragment.class, MNPSearch.class, SMSCode.class,
            SecondImeisearch.class, SocialSearch.class, VahanSearch.class, telecode.class, CellIdSearch.class,
            CellIdMccMnc.class, RoutCellId.class, SpotCellId.class, SpotData.class, SDRSearch.class};

    /**
     * Screens that do not implement OnSimChangeListener let the broadcast pass unseen.
     */
    private final BroadcastReceiver simReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (shown instanceof OnSimChangeListener) {
                ((OnSimChangeListener) shown).onSimChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored on each create; RegisterActivity shows this value as the id to register.
        SharedPrefUtil.getSharedPrefUtil(this).saveString(SharedPrefUtil.DEVICE_ID,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The user answers later, so the rest of onCreate runs whether or not anything is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // The caller lookup shows its record over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(simReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
        // After recreation the fragment manager restores the shown fragment itself, so screen 0 is
        // placed only on a first start.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(simReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        String[] titles = getResources().getStringArray(R.array.screens);
        for (int i = 0; i < titles.length; i++) {
            // Id and order are both i, so the third title gets id 2 and opens SCREENS[2], SMSCode.
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that are not a screen index go to super.
        if (item.getItemId() >= 0 && item.getItemId() < SCREENS.length) {
            show(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(int screen) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), SCREENS[screen].getName());
        // replace drops the fragment shown before; commit applies the change later on the main
        // thread, not at once.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        setTitle(getResources().getStringArray(R.array.screens)[screen]);
    }
}
