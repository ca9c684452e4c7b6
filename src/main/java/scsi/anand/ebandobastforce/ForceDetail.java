/*
 * Shows the employees allocated to one point of a bandobast, fetched from a server, and lets the
 * user mark each one absent or present, open a person-change screen for them, or call them.
 * onCreate reads the intent extras and saved preferences, then, if the network check passes,
 * starts SupervisorEmployeeTask. That task posts the point id, bandobast id and mobile number,
 * turns the reply's "image" array into maps, and hands them to SupervisorAdapter in onPostExecute.
 * Row buttons store the chosen force id in selectedid and the name in fnamevalue before a
 * confirmation dialog starts AbsentTask or PresentTask, which report back through the shared
 * Validate and message fields. Back and the back image both return to AttendanceList with the ids
 * this screen was opened with.
 */
package scsi.anand.ebandobastforce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are shared by the activity, its adapter and its three tasks: background work writes
 * them and onPostExecute or click handlers read them afterwards.
 */
public class ForceDetail extends AppCompatActivity {


    // Progress Dialog
    ProgressDialog mProgressDialog;
    /**
     * One parser is used by all three tasks; every request goes through makeHttpRequest with
     * "POST" and a list of name-value pairs.
     */
    JSONParser jsonParser = new JSONParser();
    JsonParse jparser;
    TextView txtNoValue,txtHeading;
    JSONArray jArray;
    ListView lst1;
    JSONObject jsonObject;
    ImageView imgBack;
    /**
     * Rows from the last employee load, one map per employee keyed by the nine JSON field names;
     * the adapter is given this same list object.
     */
    ArrayList<HashMap<String, String>> arrayList;
    /**
     * bname, bdist and bstatus come from preferences, while bid comes from the intent and is sent
     * with every request.
     */
    String bname,bdist,bstatus,bid;
    String fid,fname,fmono,fdesignation,fpoliceStation;
    String pointid,pointname;
    String fnamevalue;
    String jobid;

    /**
     * Force id of the row whose button was tapped last; AbsentTask and PresentTask send it as
     * "fid", so it must be set before either starts.
     */
    String selectedid;
    /**
     * Preferences file read in onCreate for the bandobast and the logged-in person's details.
     */
    public static final String PREFS_NAME = "Verification";
    /**
     * Outcome flag of whichever task last ran doInBackground; each task sets it there and reads it
     * in its onPostExecute.
     */
    boolean Validate;
    /**
     * Server message, or fixed error text, shown after a failed attendance update.
     */
    String message;
    String type;
    /**
     * Values received from the opening screen and passed back unchanged to AttendanceList and
     * ChangePerson so those screens can rebuild their own state.
     */
    String intId,intName,intType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        // show the home button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Get values passed by the calling activity
        Intent intent = getIntent();
        // A missing extra leaves its field null; these fields are later sent as request parameters
        // and passed on to other screens.
        pointid = intent.getStringExtra("pointid");
        pointname = intent.getStringExtra("pointname");
        type = intent.getStringExtra("listtype");
        jobid = intent.getStringExtra("job_id");
        bid= intent.getStringExtra("bandobast_id");
        fpoliceStation=intent.getStringExtra("police_station");
        intId=intent.getStringExtra("id");
        intName=intent.getStringExtra("name");
        intType=intent.getStringExtra("type");
        Log.d("Value", "pointid " + pointid + ", pointname " + pointname+", pointtype "+type+", id "+intId+", name "+intName+", type "+intType);

        txtNoValue = (TextView) findViewById(R.id.txtNoValue);
        lst1 = (ListView) findViewById(R.id.lst);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        // String concatenation turns a missing point name into the text "null" in the heading.
        txtHeading.setText("List of Employee - "+pointname);

        // The back image does the same as onBackPressed. It relaunches AttendanceList with "type",
        // "point_name" and "id" taken from intType, intName and intId, plus the job, bandobast and
        // police station, then finishes this screen so it is not left underneath.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AttendanceList.class);
                intent.putExtra("type", intType);
                intent.putExtra("point_name", intName);
                intent.putExtra("id",intId);
                intent.putExtra("job_id",jobid);
                intent.putExtra("bandobast_id",bid);
                intent.putExtra("police_station",fpoliceStation);
                startActivity(intent);
                finish();
            }
        });


        // Getting Shared Preferences Values
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An empty string is the default, so missing keys give "" rather than null. fmono is sent
        // with the list request, and fname and fdesignation form status_info in attendance
        // updates.
        bname = preferences.getString("bname", "");
        bdist = preferences.getString("bdist", "");
        bstatus = preferences.getString("bstatus", "");
        fid = preferences.getString("fid", "");
        fname = preferences.getString("fname", "");
        fmono = preferences.getString("fmono", "");
        fdesignation = preferences.getString("fdesignation", "");

        Log.d("Values", "bID : " + bid + "\nbName : " + bname + "\nbDist : " + bdist + "\nbStatus : " +
                bstatus + "\nfID : " + fid + "\nfName : " + fname + "\nfMoNo : " + fmono
                + "\nfDesig : " + fdesignation+"\nfPoliceStetion : "+fpoliceStation);


        // Checking whether internet is present or not
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    finish();
                                }
                            }
                    )
                    .setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }
                            }
                    );

            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // AttendanceList gets the same extras as from the back image, so both ways out land on the
        // same list.
        Intent intent = new Intent(getApplicationContext(), AttendanceList.class);
        intent.putExtra("type", intType);
        intent.putExtra("point_name", intName);
        intent.putExtra("id",intId);
        intent.putExtra("job_id",jobid);
        intent.putExtra("bandobast_id",bid);
        intent.putExtra("police_station",fpoliceStation);
        startActivity(intent);

        finish();
    }

    /**
     * Loads the employee list for this point; it is started once, from onCreate.
     */
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {

        // Before starting background thread, Show Progress Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task puts a new dialog into the shared mProgressDialog field, and onPostExecute
            // dismisses whichever dialog that field holds at that moment.
            mProgressDialog = new ProgressDialog(ForceDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // The list is created before the request, so onPostExecute always gets a non-null
                // list. After any failure the catch empties it.
                arrayList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The server receives the keys "pointid", "bid" and "mono"; mono is the logged-in
                // person's mobile number from preferences.
                params.add(new BasicNameValuePair("pointid", pointid));
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("mono", fmono));
                Log.d("Point Id ", ""+pointid);
                Log.d("Bid ", ""+bid);
                Log.d("Force Mob ", ""+fmono);

                // If makeHttpRequest returns null, the next line throws NullPointerException, and
                // the catch handles it like any other failure.
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.PointEmployeeListUrl, "POST", params);
                // "qry" is read before Validate is set, so a reply without it counts as a failure
                // even when "image" is present.
                Log.d("Query ", json.getString("qry"));
                Validate = true;
                // The rows sit under the key "image"; a reply without that key throws, which
                // leaves Validate false and the list empty.
                jArray = json.getJSONArray("image");

                // Each row needs all nine keys. The first missing one ends the loop, and the
                // catch drops the rows already added.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("force_id", jsonObject.getString("force_id"));
                    map.put("force_name", jsonObject.getString("force_name"));
                    map.put("force_designation", jsonObject.getString("force_designation"));
                    map.put("force_mobile_number", jsonObject.getString("force_mobile_number"));
                    map.put("force_plstn", jsonObject.getString("force_plstn"));
                    map.put("point_name", jsonObject.getString("point_name"));
                    map.put("instruction", jsonObject.getString("instruction"));
                    map.put("latitude", jsonObject.getString("latitude"));
                    map.put("longitude", jsonObject.getString("longitude"));
                    arrayList.add(map);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                arrayList.clear();
            }

            return null;
        }

        // After completing background task Dismiss the progress dialog
        @Override
        protected void onPostExecute(Void args) {

            super.onPostExecute(args);
            // oslist refers to the same list, not a copy.
            final ArrayList<HashMap<String, String>> oslist = arrayList;

            SupervisorAdapter adapter = new SupervisorAdapter(ForceDetail.this, oslist);
            lst1.setAdapter(adapter);
            // The empty view is shown only when the adapter count is 0. The text set here covers a
            // successful load with no rows: for example, an empty "image" array gives Validate
            // true, count 0 and "There are no employee allocated for : " plus the point name. A
            // failure replaces it with the problem text.
            lst1.setEmptyView(txtNoValue);
            txtNoValue.setText("There are no employee allocated for : " + pointname);
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            try {
                // The same count goes to a toast and to textView3; for example, three rows give
                // "Total Number of Employee : 3". If the layout has no textView3, setText throws
                // and the catch shows the exception in a toast.
                Toast.makeText(getApplicationContext(), "Total number of employee:" + lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txtTotalCount = (TextView) findViewById(R.id.textView3);
                txtTotalCount.setText("Total Number of Employee : " + lst1.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            // Dismiss the progress dialog
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

        }

    }

    /**
     * Builds one row per employee map; its buttons act through the activity's fields and tasks.
     */
    public class SupervisorAdapter extends BaseAdapter {

        // Declare Variables
        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;
        /**
         * Holds the map of the row last passed to getView and is overwritten on every call, so the
         * click handlers use the local copies strMob, strPolstn and id, taken when the row was
         * built.
         */
        HashMap<String, String> result = new HashMap<String, String>();
        /**
         * Rows alternate between these two colours by position.
         */
        private int[] colors = new int[]{Color.parseColor("#64d69391"), Color.parseColor("#64F5D9D8") };


        SupervisorAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a fresh row; convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.employee_list, parent,false);
            result = data.get(position);
            // Examples: position 0 gets colors[0], position 1 gets colors[1], and position 4 gets
            // colors[0] again.
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
            TextView txtDesig = (TextView) itemView.findViewById(R.id.txtDesig);
            // This view shows the mobile number; the change-person intent reads the number back
            // from its text.
            TextView txtMobile = (TextView) itemView.findViewById(R.id.txtPointName);
            TextView txtMap = (TextView) itemView.findViewById(R.id.txtMap);
            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            TextView txtTypeHeading = (TextView) itemView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
            TextView txtInstruction = (TextView) itemView.findViewById(R.id.txtInstruction);

            ImageView imgcall = (ImageView) itemView.findViewById(R.id.imgcall);

            // Three text views act as the row's buttons: txtInstruction marks absent, txtMap marks
            // present and txtDetail changes the person, with labels from string resources.
            txtInstruction.setText(R.string.absent);
            txtDetail.setText(R.string.change);
            txtMap.setText(R.string.present);
            txtTypeHeading.setText("Point Name : ");
            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            txtMobile.setText(result.get("force_mobile_number"));
            txtType.setText(result.get("point_name"));
            String strMob = result.get("force_mobile_number");
            final String strPolstn = result.get("force_plstn");
            final String id = result.get("force_id");


            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.VISIBLE);
            txtMap.setVisibility(View.VISIBLE);

            // Name and id are copied into activity fields at tap time, because AbsentTask reads
            // them only after the user confirms. If another row is tapped before pressing Yes,
            // that row's values are the ones sent.
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnamevalue = txtName.getText().toString();
                    selectedid = id;
                    Log.d("f Name", "name : " + fnamevalue);
                    Log.d("Selected Id", selectedid);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
                    builder.setMessage("Are you sure you want to add Absent of " + txtName.getText().toString() + " ...???")
                            .setTitle("Absent?")
                            .setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {


                                        }
                                    }
                            )
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The task reads selectedid, bid and pointid from the
                                            // activity when its background work runs.
                                            new AbsentTask().execute();

                                        }
                                    }
                            );

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            });
            // Same flow as the absent button, but it starts PresentTask.
            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnamevalue = txtName.getText().toString();

                    selectedid = id;
                    Log.d("f Name", "name : " + fnamevalue);
                    Log.d("Selected Id", selectedid);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
                    builder.setMessage("Are you sure you want to add Present of " + txtName.getText().toString() + " ...???")
                            .setTitle("Present?")
                            .setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {


                                        }
                                    }
                            )
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            new PresentTask().execute();

                                        }
                                    }
                            );

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            txtDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local fname hides the field of the same name only inside this handler;
                    // it is used just for the log.
                    String fname = txtName.getText().toString();
                    selectedid = id;
                    Log.d("f Name", "name : " + fname);
                    Log.d("Selected Id", selectedid);

                    AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
                    builder.setMessage("Are you sure you want to change person " + txtName.getText().toString() + " ...???")
                            .setTitle("Change Person?")
                            .setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {


                                        }
                                    }
                            )
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // ChangePerson receives the row's id, name, mobile,
                                            // designation and police station, plus this screen's
                                            // context. "type" is put twice, and the later value
                                            // intType replaces type. The row's station goes under
                                            // "police_station" and the screen's own station under
                                            // "fpolice_station".
                                            Intent intent = new Intent(getApplicationContext(), ChangePerson.class);
                                            intent.putExtra("fid", selectedid);
                                            intent.putExtra("fname", txtName.getText().toString());
                                            intent.putExtra("fmobile", txtMobile.getText().toString());
                                            intent.putExtra("fdesignation", txtDesig.getText().toString());
                                            intent.putExtra("police_station", strPolstn);
                                            intent.putExtra("type", type);
                                            intent.putExtra("point_name", pointname);
                                            intent.putExtra("pointid", pointid);
                                            intent.putExtra("job_id",jobid);
                                            intent.putExtra("bandobast_id",bid);
                                            intent.putExtra("fpolice_station",fpoliceStation);
                                            intent.putExtra("id", intId);
                                            intent.putExtra("name", intName);
                                            intent.putExtra("type", intType);
                                            // This screen stays open under ChangePerson, unlike
                                            // the back paths, which finish it.
                                            startActivity(intent);
                                        }
                                    }
                            );

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            });


            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call goes ahead only when SettingsURL.isCallAllowed returns true;
                    // ACTION_CALL dials the row's number directly rather than opening the dialer.
                    if (!SettingsURL.isCallAllowed(ForceDetail.this))
                        return;
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + strMob));
                    startActivity(callIntent);

                }
            });

            return itemView;
        }
    }


    /**
     * Posts an absent mark for the employee in selectedid at this point and bandobast.
     */
    class AbsentTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ForceDetail.this);
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bid", bid));
            params.add(new BasicNameValuePair("fid", selectedid));
            params.add(new BasicNameValuePair("pid", pointid));
            // Status "A" means absent. status_info combines the logged-in person's name and
            // designation, so a name N with designation D gives "N (D)".
            params.add(new BasicNameValuePair("status", "A"));
            params.add(new BasicNameValuePair("status_info", fname + " (" + fdesignation + ")"));

            JSONObject json = jsonParser.makeHttpRequest(
                    SettingsURL.AddAttendancetUrl, "POST", params);
            Log.d("Create Response", "" + json);

            // If no reply comes or a key is missing, the catch sets Validate false and the
            // message to the problem, so no earlier task's result is shown.
            try {
                // A success value of 1 means the mark was recorded, and any other value shows the
                // server's message. "qry" is read in both branches, so a reply without it throws
                // after message was set, and the catch replaces the message.
                int responce = json.getInt("success");
                Log.d("After Then sending", responce + "");

                message = json.getString("message");
                Log.d("After Then sending", message + "");
                if (responce == 1) {
                    Log.d("Query ", json.getString("qry"));
                    Validate = true;
                } else {
                    Log.d("Query ", json.getString("qry"));
                    Validate = false;

                }
            } catch (Exception e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
                Validate = false;
                message = "There is some problem, Please try again...";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The progress dialog is dismissed before the result is shown. The list is not
            // reloaded afterwards, so the rows stay as they were.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!Validate) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
                // The failure dialog shows fnamevalue, the name captured at the tap, above the
                // message; Ok only closes it.
                builder.setMessage(fnamevalue + "\n" + message)
                        .setTitle("eBandobast Fast")
                        .setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {


                                    }
                                }
                        );

                AlertDialog alert = builder.create();
                alert.show();

            } else {
                Toast.makeText(getApplicationContext(), "Absent Added Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Works like AbsentTask, but sends status "P" and shows its own success toast.
     */
    class PresentTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ForceDetail.this);
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bid", bid));
            params.add(new BasicNameValuePair("fid", selectedid));
            params.add(new BasicNameValuePair("pid", pointid));
            // Status "P" means present; the other parameters match AbsentTask's.
            params.add(new BasicNameValuePair("status", "P"));
            params.add(new BasicNameValuePair("status_info", fname + " (" + fdesignation + ")"));

            JSONObject json = jsonParser.makeHttpRequest(
                    SettingsURL.AddAttendancetUrl, "POST", params);
            Log.d("Create Response", "" + json);

            // As in AbsentTask, a failure here sets Validate false and the message to the
            // problem.
            try {
                int responce = json.getInt("success");
                Log.d("After Then sending", responce + "");

                message = json.getString("message");
                Log.d("After Then sending", message + "");
                // The same rule applies: only success 1 counts, and a missing "qry" turns the
                // update into a failure through the catch.
                if (responce == 1) {
                    Log.d("Query ", json.getString("qry"));
                    Validate = true;
                } else {
                    Log.d("Query ", json.getString("qry"));
                    Validate = false;

                }
            } catch (Exception e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
                Validate = false;
                message = "There is some problem, Please try again...";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!Validate) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ForceDetail.this);
                // As for absent marks, a failure shows the tapped name and the message, and
                // success only shows a toast.
                builder.setMessage(fnamevalue + "\n" + message)
                        .setTitle("eBandobast Fast")
                        .setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {


                                    }
                                }
                        );

                AlertDialog alert = builder.create();
                alert.show();

            } else {
                Toast.makeText(getApplicationContext(), "Present Added Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
