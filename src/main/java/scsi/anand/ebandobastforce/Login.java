/*
 * Reads the stored "Logined" flag first and, when it is true, forwards to MainActivity without
 * showing the form. Otherwise Get OTP accepts only a ten-character number with a network present,
 * and GetOtpTask posts it; a success reveals the OTP field and the Verify button. Verify posts the
 * number and the typed OTP through VerifyOtpTask, and the first record of a successful reply
 * supplies the name, designation, type and district sent to SelectPoliceStation. Both tasks hand
 * their outcome to their onPostExecute through the shared Validate and message fields, and a
 * failure shows message in a dialog.
 */
package scsi.anand.ebandobastforce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher screen. A stored login goes straight to MainActivity; otherwise the mobile number gets
 * an OTP, and the verified OTP opens SelectPoliceStation with the member's details.
 */
public class Login extends AppCompatActivity {
    /**
     * The preference file shared with the other screens; only the "Logined" flag is read from it
     * here.
     */
    public static final String PREFS_NAME = "Verification";
    JSONParser jsonParser = new JSONParser();
    ProgressDialog pDialog;
    EditText edtMobileNo, edtOtp;
    Button btnGetOtp, btnVerify;
    /**
     * mono is set just before GetOtpTask starts and is sent again by VerifyOtpTask, so Verify uses
     * the number from the last Get OTP tap that passed the checks, not the number now in the
     * field.
     */
    String mono, otp, message;
    String fname, fdesig, type, district;
    /**
     * Written by doInBackground and read by onPostExecute on the UI thread, which runs after it;
     * message travels with it in the same way.
     */
    boolean Validate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings.getBoolean("Logined", false)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // return stops onCreate here, so the login layout is never inflated for a screen that
            // is already finishing.
            finish();
            return;
        }
        setContentView(R.layout.login);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);
        edtOtp = (EditText) findViewById(R.id.edtOtp);
        btnGetOtp = (Button) findViewById(R.id.btnGetOtp);
        btnVerify = (Button) findViewById(R.id.btnVerify);

        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an empty field gets its own prompt, "98765" fails the length check, and
                // only a ten-character entry reaches checkNetwork. Nothing but the length is
                // checked.
                if (edtMobileNo.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    edtMobileNo.requestFocus();
                } else if (edtMobileNo.getText().length() != 10) {
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                    edtMobileNo.requestFocus();
                } else if (checkNetwork()) {
                    mono = edtMobileNo.getText().toString();
                    new GetOtpTask().execute();
                }
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtOtp.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                    edtOtp.requestFocus();
                } else if (checkNetwork()) {
                    otp = edtOtp.getText().toString();
                    new VerifyOtpTask().execute();
                }
            }
        });
    }

    /**
     * Returns true when a network is reported. Otherwise it shows the dialog and returns false, so
     * the caller starts no task; the dialog's OK closes the login screen.
     */
    boolean checkNetwork() {
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                .setTitle("Internet Connection is Off")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        return false;
    }

    /**
     * Shows whatever the last task left in message: either the server's text or the default that
     * doInBackground set before the request.
     */
    void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        builder.setMessage(message)
                .setTitle("eBandobast(FAST)")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the server to send an OTP to mono. On success the OTP field and its button show.
     */
    class GetOtpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Both are reset on each run, so a failure reports false with the default message
            // instead of the previous run's values.
            Validate = false;
            message = "There is some problem, Please try again...";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mono", mono));
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.insUrl, "POST", params);
                // A null reply from makeHttpRequest throws here, which leaves Validate false and
                // the default message. The server's message is read before success is checked, so
                // a refusal still shows the server's own text.
                message = json.getString("message");
                // Only a success value of exactly 1 counts; 0 leaves Validate false, and a missing
                // key throws into the catch with the same result.
                Validate = json.getInt("success") == 1;
            } catch (Exception e) {
                Log.d("Errror Genered", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // The dialog is dismissed before either branch, so it closes on success and on failure
            // alike.
            pDialog.dismiss();
            if (Validate) {
                edtOtp.setVisibility(View.VISIBLE);
                btnVerify.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                showMessage();
            }
        }
    }

    /**
     * Checks the OTP for mono. On success the member's details open SelectPoliceStation.
     */
    class VerifyOtpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            Validate = false;
            message = "There is some problem, Please try again...";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mono", mono));
                params.add(new BasicNameValuePair("otp", otp));
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.otpUrl, "POST", params);
                message = json.getString("message");
                if (json.getInt("success") == 1) {
                    // On success the member is the first element of "image"; an empty array
                    // throws, so Validate stays false while message keeps the server's text.
                    JSONArray jArray = json.getJSONArray("image");
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    fname = jsonObject.getString("force_name");
                    fdesig = jsonObject.getString("force_designation");
                    type = jsonObject.getString("type");
                    district = jsonObject.getString("district");
                    // Validate is set last, so a missing field in the record leaves it false even
                    // though the earlier values were already assigned.
                    Validate = true;
                }
            } catch (Exception e) {
                Log.d("Errror Genered", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            pDialog.dismiss();
            if (Validate) {
                // These extras are all that SelectPoliceStation receives from this screen; nothing
                // is written to preferences here.
                Intent i = new Intent(getApplicationContext(), SelectPoliceStation.class);
                i.putExtra("mono", mono);
                i.putExtra("name", fname);
                i.putExtra("desig", fdesig);
                i.putExtra("type", type);
                i.putExtra("district", district);
                startActivity(i);
                // finish keeps the login screen off the back stack.
                finish();
            } else {
                showMessage();
            }
        }
    }
}
