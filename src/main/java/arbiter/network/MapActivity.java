package arbiter.network;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the point of the extras lat, long and azi. No map SDK is served here, so the point is
 * shown as text.
 */
public class MapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView point = new TextView(this);
        point.setPadding(32, 32, 32, 32);
        point.setText("Latitude: " + getIntent().getStringExtra("lat") + "\nLongitude: "
                + getIntent().getStringExtra("long") + "\nAzimuth: " + getIntent().getStringExtra("azi"));
        setContentView(point);
    }
}
