package arbiter.network;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;

public class SmsCodeTest extends ScreenTest {

    @Test
    public void smsCodeShowsBothDecodings() {
        open(2);
        type(R.id.smset, "48656C6C6F");
        click(R.id.search);
        assertEquals("Hello", text(R.id.decode1));

        // seven-bit characters packed from the end of the reversed digits: A, R, B, I, T, E, R
        type(R.id.smset, "149a0394d2a410");
        click(R.id.search);
        assertEquals("ARBITER      ", text(R.id.decode2));
        tap(R.id.navigationView, R.id.navigation_copy);
        assertEquals("SmsCode: 149a0394d2a410\n--- --- --- ---\nDecode1: " + text(R.id.decode1)
                + "\n--- --- --- ---\nDecode2: ARBITER      \n--- --- --- ---\n\n\n** SAMPLESITE.EXAMPLE ** ", clipboard());

        // the 13th character too: "ARBITERMOBILE" in the screen's nibble order
        type(R.id.smset, "149A0394D2A4B9F416299540");
        click(R.id.search);
        assertEquals("ARBITERMOBILE", text(R.id.decode2));
    }

    @Test
    public void shortOddAndNonHexCodes() {
        open(2);
        type(R.id.smset, "48656C6C6F");
        click(R.id.search);
        type(R.id.smset, "41");
        click(R.id.search);
        assertEquals("Enter correct sms code", ((EditText) view(R.id.smset)).getError().toString());
        assertEquals("", text(R.id.decode1));
        assertEquals("", text(R.id.decode2));

        // an odd count decodes its whole pairs; the padding below 23 digits decodes to spaces
        type(R.id.smset, "414");
        click(R.id.search);
        assertEquals("A", text(R.id.decode1));
        assertEquals("             ", text(R.id.decode2));

        type(R.id.smset, "41G2");
        click(R.id.search);
        assertEquals("Enter correct sms code", ((EditText) view(R.id.smset)).getError().toString());
        assertEquals("", text(R.id.decode1));
    }
}
