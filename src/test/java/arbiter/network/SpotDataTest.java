/*
 * Tests the spot data screen (screen 11). It searches for cells around a latitude and longitude
 * within an area, and then reads the resulting list. The list is filled from a request off the
 * main thread, so the test waits for the adapter before asserting. It also checks the copy and
 * share text, and that a later search with no results empties the list.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class SpotDataTest extends ScreenTest {

    @Test
    public void spotDataListsNearbySpotsByDistance() {
        open(11);
        type(R.id.et_lat, "12.9716");
        type(R.id.et_lng, "77.5946");
        type(R.id.et_area, "5");
        click(R.id.cell_search);
        RecyclerView spots = view(R.id.recyclerview);
        await(() -> spots.getAdapter() != null);
        // Two cells fall inside a 5 km area, and the copy text lists them nearest first: 0.00 km,
        // then 1.19 km.
        assertEquals(2, spots.getAdapter().getItemCount());
        tap(R.id.navigationView_cell_id, R.id.navigation_copy);
        assertEquals("Arbiter Mob Tracker \n\nCGI :404-45-1021-31245--MG Road, Bengaluru--0.00 km--Karnataka--Airtel\n\n"
                + "CGI :404-45-1021-31246--Indiranagar, Bengaluru--1.19 km--Karnataka--Airtel\n\n", clipboard());
        tap(R.id.navigationView_cell_id, R.id.navigation_whatsapp);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the copied text followed by the app's store link, so the clipboard
        // from the copy above must still hold it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(clipboard() + "https://play.google.com/store/apps/details?id=arbiter.network"));

        // no spots near the next point: the list is emptied, not left with the last search's rows
        type(R.id.et_lat, "0");
        type(R.id.et_lng, "0");
        type(R.id.et_area, "1");
        click(R.id.cell_search);
        // The adapter is already set from the first search, so the wait is on its count reaching
        // zero.
        await(() -> spots.getAdapter().getItemCount() == 0);
    }
}
