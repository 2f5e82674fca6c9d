/*
 * Tests the telecode screen (screen 6). It finds the circle and operator from the start of a phone
 * number, or from an MCC and MNC code when that radio button is chosen. The lookups are local, so
 * results are read straight after the click without waiting.
 */
package arbiter.network;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import org.junit.Test;

public class TelecodeTest extends ScreenTest {

    @Test
    public void telecodeFindsCircleAndOperatorByCodeAndByMccMnc() {
        open(6);
        // A number with a space in it still matches, so the screen handles the space before it
        // looks up the code.
        type(R.id.number, "98450 12345");
        click(R.id.search);
        assertEquals("Karnataka", text(R.id.circle));
        assertEquals("Airtel", text(R.id.operator));

        ((RadioGroup) view(R.id.radioT)).check(R.id.radio_mcc_mnc);
        type(R.id.number, "405861");
        click(R.id.search);
        assertEquals("Reliance Jio", text(R.id.operator));
        // A five-digit code is also accepted in MCC and MNC mode, alongside the six-digit one
        // above.
        type(R.id.number, "40411");
        click(R.id.search);
        assertEquals("Delhi", text(R.id.circle));
        assertEquals("Vodafone", text(R.id.operator));
    }

    @Test
    public void unknownCodeClearsTheResultAndShortInputIsRefused() {
        open(6);
        // The first search only gives the result fields something that the unknown code must then
        // clear.
        type(R.id.number, "98450");
        click(R.id.search);
        type(R.id.number, "12345");
        click(R.id.search);
        assertEquals("", text(R.id.circle));
        assertEquals("", text(R.id.operator));
        // Four digits is below the screen's minimum and is refused with a toast, whereas five
        // digits was searched.
        type(R.id.number, "9845");
        click(R.id.search);
        assertEquals("Please enter correct number", toast());
    }
}
