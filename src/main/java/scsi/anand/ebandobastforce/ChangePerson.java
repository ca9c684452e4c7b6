/*
 * Replaces the person assigned to a bandobast point. It shows the current person passed in by
 * intent, takes a new name and a ten-character mobile number, and sends them to the server. Two
 * AsyncTasks run in sequence: ChangPersTask posts the change, and only when it succeeds does its
 * onPostExecute start AddChangeTask, which records a status "C" entry naming the replaced person.
 * The shared Validate flag carries each task's outcome from doInBackground to its onPostExecute.
 * Success returns to ForceDetail with the extras received, and a failure in either task sends the
 * user to Login.
 */
package scsi.anand.ebandobastforce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePerson extends AppCompatActivity{

    /**
     * Filled once from the launching intent in onCreate and then reused unchanged by both tasks
     * and by every route back to ForceDetail. fname, fdesig and fmobileno describe the person
     * being replaced, not the values typed into the form.
     */
    String id, fid, fname, fmobileno,fdesig,bid,fpolice_station, type, point_name, pointid, jobid;
    /**
     * Passed back to ForceDetail under the same keys they arrived with. intType and type are both
     * read from the "type" extra, so they always hold the same value.
     */
    String intName, intId, intType;
    private static final String TAG_SUCCESS = "success";
    JSONParser jsonParser = new JSONParser();
    EditText edtName, edtMobileNo;
    String police_station;
    Button btnChange;
    ImageView imgBack;
    TextView txtCurrentDetail;
    private ProgressDialog pDialog;
    ProgressDialog mProgressDialog;

    /**
     * Written by each task's doInBackground and read by that task's onPostExecute on the UI
     * thread, so AddChangeTask overwrites whatever ChangPersTask left in it.
     */
    public boolean Validate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_person);

        // Extras are read without checks, so a missing key leaves its field null, and the label
        // below then shows the text "null" in its place.
        Intent i = getIntent();
        fid = i.getStringExtra("fid");
        fname = i.getStringExtra("fname");
        fmobileno = i.getStringExtra("fmobile");
        fdesig = i.getStringExtra("fdesignation");
        police_station = i.getStringExtra("police_station");
        type = i.getStringExtra("type");
        point_name = i.getStringExtra("point_name");
        pointid = i.getStringExtra("pointid");
        jobid = i.getStringExtra("job_id");
        bid = i.getStringExtra("bandobast_id");
        fpolice_station = i.getStringExtra("fpolice_station");
        intId = i.getStringExtra("id");
        intName = i.getStringExtra("name");
        intType = i.getStringExtra("type");

        Log.d("Selected Id",fid);

        txtCurrentDetail = (TextView)findViewById(R.id.txtCurrent);
        edtName = (EditText)findViewById(R.id.edtChangeName);
        edtMobileNo = (EditText)findViewById(R.id.edtChangeMoNo);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        btnChange = (Button)findViewById(R.id.btnChange);

        // Shows who is being replaced, for example "A (PSI) \nMobile No : 9876543210\nUnit : X".
        // It uses the incoming police_station, while fpolice_station is the value sent back to
        // ForceDetail.
        txtCurrentDetail.setText(fname+ " ("+fdesig+") \nMobile No : "+fmobileno+ "\nUnit : " + police_station);

        // Rebuilds the ForceDetail intent by hand and renames keys on the way: point_name goes out
        // as "pointname", type as "listtype", and fpolice_station as "police_station".
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ForceDetail.class);
                i.putExtra("pointid", pointid);
                i.putExtra("pointname", point_name);
                i.putExtra("listtype", type);
                i.putExtra("job_id", jobid);
                i.putExtra("bandobast_id", bid);
                i.putExtra("police_station", fpolice_station);
                i.putExtra("id", intId);
                i.putExtra("name", intName);
                i.putExtra("type", intType);
                startActivity(i);
                finish();
            }
        });

        // The checks run in order and stop at the first failure, focusing the field at fault:
        // empty name, then empty mobile, then a length other than exactly 10 characters. For
        // example, "98765" passes the empty check but fails the length check. Only the length is
        // tested, not which characters were typed.
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtName.getText().length()==0)
                {
                    Toast.makeText(getApplicationContext(),"Please enter name",Toast.LENGTH_SHORT).show();
                    edtName.requestFocus();
                }else if (edtMobileNo.getText().length()==0)
                {
                    Toast.makeText(getApplicationContext(),"Please enter mobile number",Toast.LENGTH_SHORT).show();
                    edtMobileNo.requestFocus();
                }
                else if (edtMobileNo.getText().length()!=10)
                {
                    Toast.makeText(getApplicationContext(),"Please enter valid mobile number",Toast.LENGTH_SHORT).show();
                    edtMobileNo.requestFocus();
                }else{
                    // The task starts only when a network is available. Otherwise OK in the dialog
                    // ends this screen without opening ForceDetail, and Settings opens the Wi-Fi
                    // settings while leaving this screen in place.
                    if(SettingsURL.isNetworkAvailable(getApplicationContext())) {
                        new ChangPersTask().execute();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePerson.this);
                        builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                                .setTitle("Internet Connection is Off")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                finish();
                                            }
                                        })
                                .setNegativeButton("Settings",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                startActivity(intent);
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });
    }

    /**
     * Uses the same extras and the same key renaming as the back image. super.onBackPressed() runs
     * first, and the ForceDetail intent is started after it.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), ForceDetail.class);
        i.putExtra("pointid", pointid);
        i.putExtra("pointname", point_name);
        i.putExtra("listtype", type);
        i.putExtra("job_id", jobid);
        i.putExtra("bandobast_id", bid);
        i.putExtra("police_station", fpolice_station);
        i.putExtra("id", intId);
        i.putExtra("name", intName);
        i.putExtra("type", intType);
        startActivity(i);
        finish();
    }

    /**
     * First of the two chained requests. It posts the new name and mobile number for person fid
     * under bandobast bid to SettingsURL.ChangPersUrl.
     */
    class ChangPersTask extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays up across both tasks. AddChangeTask's onPostExecute is what
            // dismisses it, unless this task fails first.
            pDialog = new ProgressDialog(ChangePerson.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The name and mobile are read from the EditTexts here, on the background thread,
            // after the click handler has validated them.
            params.add(new BasicNameValuePair("fid", fid));
            params.add(new BasicNameValuePair("fname", edtName.getText().toString()));
            params.add(new BasicNameValuePair("bid", bid));
            params.add(new BasicNameValuePair("fmono", edtMobileNo.getText().toString()));

            // sending modified data through http request
            try {
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.ChangPersUrl, "POST",
                        params);

                // check JSON Object
                Log.d("Create Response", json.toString());
                // Only success == 1 goes on to record the change. A null response or a missing
                // success key throws and leaves Validate as it was.
                Validate = json.getInt(TAG_SUCCESS) == 1;
            }catch (Exception e)
            {
                Log.e("Log_tag_Change_Person", "Error parsing data " + e.toString());
            }
            return null;
        }

        /**
         * Validate picks the branch. False shows an error dialog whose Ok opens Login and ends
         * this screen. True hands off to AddChangeTask and does no navigation yet.
         */
        protected void onPostExecute(String file_url) {
            {
                if(!Validate)
                {
                    pDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePerson.this);
                    builder.setMessage("There is some problem...")
                            .setTitle("eBandobast FAST")
                            .setCancelable(true)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    Login.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else
                {
                    // record the change as an attendance status
                    new AddChangeTask().execute();
                }
            }
        }
    }

    /**
     * Second request, started only from ChangPersTask.onPostExecute after the update succeeded. It
     * posts status "C" for fid at point pointid, with status_info naming the replaced person, for
     * example "A (PSI)".
     */
    class AddChangeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bid", bid));
            params.add(new BasicNameValuePair("fid", fid));
            params.add(new BasicNameValuePair("pid", pointid));
            params.add(new BasicNameValuePair("status", "C"));
            params.add(new BasicNameValuePair("status_info", fname+" ("+fdesig+")"));

            // sending modified data through http request
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.AddAttendancetUrl, "POST",
                    params);

            // check JSON Object
            Log.d("Create Response", "" + json);

            try {
                // success == 1 sets Validate true, and any other value sets it false. qry is read
                // before Validate is assigned, so a missing qry or success key, or no reply at
                // all, throws here and the catch sets Validate false.
                int success = json.getInt(TAG_SUCCESS);
                Log.d("After Then sending", "" + success);

                if (success == 1) {
                    Log.d("Query ", json.getString("qry"));
                    Validate = true;
                }else {
                    Log.d("Query ", json.getString("qry"));
                    Validate = false;
                }
            } catch (Exception e) {
                Log.e("Log_tag_Add_Status", "Error parsing data " + e.toString());
                Validate = false;
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {

            // dismiss the dialog once done
            if (pDialog.isShowing() || pDialog!= null) {
                pDialog.dismiss();
                pDialog=null;
            }

            // A failure here also sends the user to Login. Success shows a toast and returns to
            // ForceDetail with the same extras and key renaming as the back button.
            if(!Validate)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePerson.this);
                builder.setMessage("There is some problem, Please try again...")
                        .setTitle("eBandobast Fast")
                        .setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                Login.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Change Person Successfully...", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), ForceDetail.class);
                i.putExtra("pointid", pointid);
                i.putExtra("pointname", point_name);
                i.putExtra("listtype", type);
                i.putExtra("job_id", jobid);
                i.putExtra("bandobast_id", bid);
                i.putExtra("police_station", fpolice_station);
                i.putExtra("id", intId);
                i.putExtra("name", intName);
                i.putExtra("type", intType);
                startActivity(i);
                finish();
            }
        }
    }
}
