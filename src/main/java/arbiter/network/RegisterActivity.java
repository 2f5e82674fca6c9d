package arbiter.network;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import arbiter.network.util.SharedPrefUtil;

/**
 * Opened when the server answers a device check with "PLEASE REGISTER": shows the device id that
 * is to be registered.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText("This device is not registered. Device ID: "
                + SharedPrefUtil.getSharedPrefUtil(this).getString(SharedPrefUtil.DEVICE_ID));
        setContentView(message);
    }
}
