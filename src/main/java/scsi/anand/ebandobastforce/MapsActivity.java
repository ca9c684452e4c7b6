/*
 * Builds a geo URI from the two string extras, starts the app that handles ACTION_VIEW for it and
 * finishes at once, so this activity never sets a layout.
 */
package scsi.anand.ebandobastforce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands the "latitude" and "longitude" extras to the device's map app and closes.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        // Example: latitude "18.52" and longitude "73.85" give "geo:18.52,73.85?q=18.52,73.85",
        // with the coordinates used both as the position and as the query.
        String place = latitude + "," + longitude;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place)));
        finish();
    }
}
