/*
 * Looks up an incoming phone number on a server and shows who it belongs to in a dialog-styled
 * screen. onCreate reads the "phone_no" extra and starts SmartAccess when a network is available.
 * SmartAccess's doInBackground fills the activity's Name, desig, pointname, mobileno, plst and
 * Validate fields, and onPostExecute reads them on the UI thread to show either the person's
 * details or a not-found message. The window is set to appear over the lock screen and turn the
 * screen on. createDatabase must run before insertIntoDB, because insertIntoDB writes through the
 * db it opens.
 */
package scsi.anand.ebandobastforce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDialogeClass extends Activity {
    /**
     * Static, so it is readable without an instance; it is true from onStart until onStop.
     */
    static boolean active = false;
    Context context;
    String phone_no;
    Button dialog_ok;
    TextView tv_client;
    String Name, desig, mobileno, plst;
    JSONArray jArray;
    JSONObject jsonObject;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    /**
     * Set only by doInBackground and read by onPostExecute to choose which display to show; it
     * starts false.
     */
    public boolean Validate = false;
    TextView txtName, txtDesignation, txtPointName, txtRange, txtSector, txtArea, txtSubarea;
    String pointname, rangename, sectorname, areaname, subareaname;

    private ProgressDialog pDialog;

    private SQLiteDatabase db;
    private Window wind;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before setContentView adds content, so this call
            // comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Keeps the dialog-styled activity open when the user touches outside it, so only the
            // OK button closes it.
            this.setFinishOnTouchOutside(false);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_activity);
            initializeContent();

            // Every detail view starts hidden, and only onPostExecute makes any of them visible.
            txtName.setVisibility(View.GONE);
            txtDesignation.setVisibility(View.GONE);
            txtPointName.setVisibility(View.GONE);
            txtRange.setVisibility(View.GONE);
            txtSector.setVisibility(View.GONE);
            txtArea.setVisibility(View.GONE);
            txtSubarea.setVisibility(View.GONE);

            // If the launching intent carries no extras, this throws and the catch below only logs
            // it, so no lookup starts.
            phone_no = getIntent().getExtras().getString("phone_no");
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // When offline only a toast appears, and the detail views stay hidden.
            if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
                new SmartAccess().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Mobile Data is Off", Toast.LENGTH_LONG).show();
            }

            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() closes the screen, and System.exit(0) then ends the whole app
                    // process.
                    finish();
                    System.exit(0);
                }
            });

        } catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();
        }
    }

    private void initializeContent() {
        tv_client = (TextView) findViewById(R.id.txtValue);
        txtName = findViewById(R.id.txtName);
        txtDesignation = findViewById(R.id.txtDesignation);
        txtPointName = findViewById(R.id.txtPointName);
        txtRange = findViewById(R.id.txtRange);
        txtSector = findViewById(R.id.txtSector);
        txtArea = findViewById(R.id.txtArea);
        txtSubarea = findViewById(R.id.txtSubarea);
        dialog_ok = (Button) findViewById(R.id.button);
    }

    /**
     * Opens or creates the private "insLocation" database and makes sure the addPerson table
     * exists before any insert.
     */
    protected void createDatabase() {
        db = openOrCreateDatabase("insLocation", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addPerson(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR, designation VARCHAR, pointname VARCHAR, mobileno VARCHAR);");
    }

    /**
     * Stores phone_no, the full incoming number, in the mobileno column, not the mobileno value
     * returned by the server.
     */
    protected void insertIntoDB() {
        String insertsql = "INSERT INTO addPerson (name, designation, pointname, mobileno) VALUES(?, ?, ?, ?);";
        db.execSQL(insertsql, new Object[]{Name, desig, pointname, phone_no});
        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_LONG).show();
    }

    class SmartAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The first three characters of the number (country prefix) are not sent
            List<NameValuePair> param2 = new ArrayList<NameValuePair>();
            // A number shorter than three characters makes substring throw here, outside the try
            // below. For example, "+919876543210" is sent as "9876543210".
            param2.add(new BasicNameValuePair("MoNo", phone_no.substring(3)));
            Log.d("MobNo ", phone_no.substring(3));
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.searchcall, "POST", param2);

            try {
                // message, qry and image are all read before success is checked, so any missing
                // key throws JSONException. The catch then skips both Validate assignments, and
                // Validate keeps its previous value.
                int success = json.getInt(TAG_SUCCESS);
                Log.d("After Then ", "" + success);
                String message = json.getString("message");
                String qry = json.getString("qry");
                Log.d("Query 1 : ", "" + qry);
                jArray = json.getJSONArray("image");
                if (success == 1) {
                    // Only the first element of the "image" array is used, even if the server
                    // returns several matches.
                    jsonObject = jArray.getJSONObject(0);
                    Name = jsonObject.getString("force_name");
                    desig = jsonObject.getString("force_designation");
                    mobileno = jsonObject.getString("force_mobile_number");
                    plst = jsonObject.getString("force_plstn");
                    pointname = jsonObject.getString("point_name");
                    Log.d("Response", "Name : "+Name + "Desig : "+desig + "Point Name : "+pointname + "Range Name : "+rangename + "Sector Name : "+sectorname + "Subarea Name : "+subareaname + "Area Name : "+areaname);
                    Validate = true;
                    Log.d("Query 1 : ", "" + qry);
                } else {
                    Validate = false;
                    Log.d("Query 0 : ", "" + qry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // When Validate is false, only txtName is shown, and it carries the not-found message
            // with the number.
            if (Validate == false) {
                txtName.setText("No Data Found For : " + phone_no);
                txtName.setVisibility(View.VISIBLE);
                txtDesignation.setVisibility(View.GONE);
                txtPointName.setVisibility(View.GONE);
                txtRange.setVisibility(View.GONE);
                txtSector.setVisibility(View.GONE);
                txtArea.setVisibility(View.GONE);
                txtSubarea.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Data Found For : " + phone_no, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Name : " + Name + "\nDesig : " + desig + "\nPoint Name : " + pointname, Toast.LENGTH_LONG).show();
                txtName.setText("Name : " + Name);
                txtDesignation.setText("Designation : " + desig);
                txtPointName.setText("Point Name : " + pointname);

                // The range and sector views are reused to show the mobile number and the police
                // station, while the area and subarea views stay hidden.
                txtRange.setText("Mobile No : " + mobileno);
                txtSector.setText("Police Station Name : " + plst);

                txtName.setVisibility(View.VISIBLE);
                txtDesignation.setVisibility(View.VISIBLE);
                txtPointName.setVisibility(View.VISIBLE);
                txtRange.setVisibility(View.VISIBLE);
                txtSector.setVisibility(View.VISIBLE);
                txtArea.setVisibility(View.GONE);
                txtSubarea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Flags are added on every resume, so the screen can appear over the lock screen and wake
        // the device each time it comes back.
        wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

}
