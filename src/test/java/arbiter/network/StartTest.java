package arbiter.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import arbiter.network.fragment.SDRSearch;

public class StartTest extends ScreenTest {

    @Test
    public void everyScreenOpensFromTheMenu() {
        String[] titles = activity.getResources().getStringArray(R.array.screens);
        for (int i = 0; i < titles.length; i++) {
            open(i);
            assertEquals(titles[i], activity.getTitle().toString());
        }
        assertEquals(SDRSearch.class, activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
    }
}
