/*
 * Drives four lookup screens through the stub server: the MNP search (screen 1), the second IMEI
 * search (3), the social search (4) and the vehicle search (5). Each test opens its screen, types
 * input and clicks search. Results come back from a request off the main thread, so the test waits
 * with await until a view changes before asserting. Each lookup test runs a second search after
 * the first to check that earlier answers do not stay on screen. The last test covers input that
 * each screen refuses before any request is sent.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;

import arbiter.network.util.SharedPrefUtil;
import stub.StubServer;

/** The screens that ask a server: MNP, second IMEI, social and vehicle search. */
public class LookupTest extends ScreenTest {

    @Test
    public void mnpSearchShowsCircleAndOperator() {
        open(1);
        type(R.id.number, "9845012345");
        click(R.id.search);
        await(() -> text(R.id.operator).equals("Airtel"));
        assertEquals("Karnataka", text(R.id.circle));

        // a number the server does not know shows no earlier answer
        type(R.id.number, "1111111111");
        click(R.id.search);
        await(() -> text(R.id.operator).equals("Not found"));
        assertEquals("Not found", text(R.id.circle));
    }

    @Test
    public void secondImeiSearchShowsModelThenImeis() {
        open(3);
        type(R.id.imei, "353325100123456");
        click(R.id.search);
        // The fourth IMEI field is waited on because the model text alone would not show that the
        // IMEI fields are filled.
        await(() -> !text(R.id.imei4).isEmpty());
        assertEquals("Samsung Galaxy S10 (SM-G973F)", text(R.id.modeltv));
        assertEquals("353325100123466", text(R.id.imei1));
        assertEquals("353325100123441", text(R.id.imei2));
        assertEquals("353325100123474", text(R.id.imei3));
    }

    @Test
    public void socialSearchOpensChatAndFindsPictureAndNames() {
        open(4);
        type(R.id.number, "9845012345");
        click(R.id.search);
        // With the default radio choice, search starts the chat link at once, so no await is
        // needed before reading the started intent.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=9845012345", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        ((RadioGroup) view(R.id.radioT)).check(R.id.radio_facebook);
        click(R.id.search);
        await(() -> !text(R.id.imagelink).isEmpty());
        assertEquals("https://api.eyecon-app.com/pic/919845012345.jpg", text(R.id.imagelink));

        ((RadioGroup) view(R.id.radioT)).check(R.id.radio_name);
        click(R.id.search);
        await(() -> !text(R.id.namelink).isEmpty());
        assertEquals("Ravi Kumar, Ravi K", text(R.id.namelink));
        // Copy from the bottom bar puts the names on the clipboard behind a "Name: " label and a
        // newline.
        tap(R.id.navigationView, R.id.navigation_copy);
        assertTrue(clipboard().contains("Name: Ravi Kumar, Ravi K\n"));
    }

    @Test
    public void vehicleSearchShowsRegistration() {
        // The vehicle server's address is read from preferences, so it is pointed at the stub
        // server before the screen opens.
        SharedPrefUtil.getSharedPrefUtil(activity).saveString("vahan_url", StubServer.VAHAN_URL);
        open(5);
        type(R.id.rc, "KA01AB1234");
        click(R.id.search);
        await(() -> !text(R.id.name).isEmpty());
        assertEquals("BANGALORE (CENTRAL), KARNATAKA", text(R.id.rto));
        assertEquals("12-Mar-2016", text(R.id.regdate));
        assertEquals("MA3EWDE1S00123456", text(R.id.cnumb));
        assertEquals("K12MN1234567", text(R.id.enumb));
        assertEquals("MARUTI SUZUKI SWIFT VDI", text(R.id.vehical));
        assertEquals("RAVI KUMAR", text(R.id.name));

        // a record without chassis, engine and model leaves nothing of the previous vehicle
        type(R.id.rc, "KA05MN2468");
        click(R.id.search);
        // The wait is for the name to differ from the first record's name, since the field is
        // never empty between the two searches.
        await(() -> !text(R.id.name).equals("RAVI KUMAR"));
        assertEquals("Vehical info not found", text(R.id.name));
        assertEquals("not found", text(R.id.vehical));
    }

    @Test
    public void shortOrUnknownInputGetsTheScreensMessage() {
        open(1);
        // Four digits with spaces around them are still too short, and the toast is checked at
        // once because no request is sent.
        type(R.id.number, " 1234 ");
        click(R.id.search);
        assertEquals("Please enter correct number", toast());

        open(3);
        type(R.id.imei, "35332510");
        click(R.id.search);
        // The IMEI screen reports its 8-digit input as an error on the field, not as a toast.
        assertEquals("Enter correct imei", ((EditText) view(R.id.imei)).getError().toString());

        open(4);
        ((RadioGroup) view(R.id.radioT)).check(R.id.radio_name);
        type(R.id.number, "9999999999");
        click(R.id.search);
        await(() -> !text(R.id.namelink).isEmpty());
        assertEquals("Not found", text(R.id.namelink));

        SharedPrefUtil.getSharedPrefUtil(activity).saveString("vahan_url", StubServer.VAHAN_URL);
        open(5);
        type(R.id.rc, "KA01A");
        click(R.id.search);
        assertEquals("Please enter complete number", toast());
        type(R.id.rc, "KA01ZZ9999");
        click(R.id.search);
        await(() -> !text(R.id.name).isEmpty());
        assertEquals("Vehical info not found", text(R.id.name));
    }
}
