/*
 * Opens every screen named in R.array.screens in turn. It checks that each one sets the activity
 * title, and that the last one is the SDR search. It also checks two startup effects: the Android
 * ID is stored as the device id, and permissions are requested.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;

import arbiter.network.fragment.SDRSearch;
import arbiter.network.util.SharedPrefUtil;

public class StartTest extends ScreenTest {

    @Test
    public void everyScreenOpensFromTheMenu() {
        String[] titles = activity.getResources().getStringArray(R.array.screens);
        for (int i = 0; i < titles.length; i++) {
            // Each index is opened as its menu item would open it, so the array order must match
            // the menu order.
            open(i);
            assertEquals(titles[i], activity.getTitle().toString());
        }
        assertEquals(SDRSearch.class, activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        // ScreenTest sets the Android ID before the activity starts, and startup must have copied
        // that value into preferences.
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                SharedPrefUtil.getSharedPrefUtil(activity).getString(SharedPrefUtil.DEVICE_ID));
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
    }
}
