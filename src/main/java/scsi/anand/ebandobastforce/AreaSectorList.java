/*
 * Lists the staff posted in one area, with each person's point, instructions, map location and a
 * call button. onCreate reads the area id and name from the launching intent and the saved profile
 * from the Verification preferences. It then starts SupervisorEmployeeTask when a connection is
 * reported, or shows a Wi-Fi dialog otherwise. The task posts the area id, building id and mobile
 * number, fills arrayList and Validate on a worker thread, and onPostExecute binds them through
 * SupervisorAdapter. The header arrow returns to AreaSupervisorDetail for the same area, while the
 * system back key goes to AreaList.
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

public class AreaSectorList extends AppCompatActivity {
    public static final String PREFS_NAME = "Verification";
    ProgressDialog mProgressDialog;
    /**
     * Rows built by the task, one map per person with seven string keys. They are written in
     * doInBackground and read in onPostExecute.
     */
    ArrayList<HashMap<String, String>> arrayList;
    ListView lst1;
    JSONParser jsonParser = new JSONParser();
    /**
     * Set to true once the response and its qry field have been read. Set to false if anything
     * from the request through the row loop throws.
     */
    boolean Validate;
    JsonParse jparser;
    TextView txtHeading;
    JSONObject jsonObject;
    JSONArray jArray;
    /**
     * areaid and areaname come from intent extras, and getStringExtra yields null for an absent
     * extra. The remaining fields come from preferences and default to the empty string.
     */
    String areaid, areaname, bid, bname, bdist, bstatus, fid, fname, fmono, fdesignation, fpoliceStation;
    ImageView imgBack;
    TextView txtNoValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        Intent intent = getIntent();
        // These keys are areaid and areaname, not the area_id and area_name extras this screen
        // sends to AreaSupervisorDetail, so whatever starts this screen must use these exact
        // names.
        areaid = intent.getStringExtra("areaid");
        areaname = intent.getStringExtra("areaname");
        lst1 = (ListView) findViewById(R.id.lst);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtNoValue = (TextView) findViewById(R.id.txtNoValue);

        txtHeading.setText("List of Employee - " + areaname);

        // Passes the area back under the same area_id and area_name keys that AreaList uses when
        // it opens AreaSupervisorDetail, then finishes this screen.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AreaSupervisorDetail.class);
                intent.putExtra("area_id", areaid);
                intent.putExtra("area_name", areaname);

                startActivity(intent);
                finish();

            }
        });

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        bid = pref.getString("bid", "");
        bname = pref.getString("bname", "");
        bdist = pref.getString("bdist", "");
        bstatus = pref.getString("bstatus", "");

        fid = pref.getString("fid", "");
        fname = pref.getString("fname", "");
        fmono = pref.getString("fmono", "");
        fdesignation = pref.getString("fdesignation", "");
        fpoliceStation = pref.getString("fpoliceStation", "");

        Log.d("Values", "bID : " + bid + "\nbName : " + bname + "\nbDist : " + bdist + "\nbStatus : " + bstatus + "\nfID : " + fid + "\nfName : " + fname + "\n" +
                "fMoNo : " + fmono + "\nfDesig : " + fdesignation + "\nfPoliceStetion : " + fpoliceStation);

        // With no connection, OK closes this screen and Settings opens the system Wi-Fi settings.
        // Cancelling the dialog leaves the screen open with no list and no request made.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();

        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                }
                            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. AreaList is then started, unlike the
        // header arrow, which goes to AreaSupervisorDetail.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), AreaList.class);

        startActivity(intent);
        finish();

    }

    /**
     * Follows the same flow as AreaListTask: the dialog shows on the UI thread, the request and
     * parsing run on a worker, and the rows are bound back on the UI thread.
     */
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AreaSectorList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Building Parameters
                arrayList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> param = new ArrayList<NameValuePair>();

                // The area id comes from the intent; the building id and mobile number come from
                // preferences.
                param.add(new BasicNameValuePair("areaid", areaid));
                param.add(new BasicNameValuePair("bid", bid));
                param.add(new BasicNameValuePair("mono", fmono));
                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.AreaSubareaListUrl, "POST", param);
                // check your log for json response
                Log.d("Query ", json.getString("qry"));
                // Set before the rows are parsed. If the loop below fails, the catch still runs,
                // turns this back to false and empties the list.
                Validate = true;

                // Each element must carry all seven keys read below, since getString throws on a
                // missing one. One bad element therefore discards the whole response.
                jArray = json.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    map.put("force_name", jsonObject.getString("force_name"));
                    map.put("force_designation", jsonObject.getString("force_designation"));
                    map.put("force_mobile_number", jsonObject.getString("force_mobile_number"));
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
                // Rows added before the failure are dropped, so no partial list is shown.
                arrayList.clear();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            // This is empty after a failed request or parse.
            ArrayList<HashMap<String, String>> result = arrayList;

            SupervisorAdapter adapter = new SupervisorAdapter(AreaSectorList.this, result);
            lst1.setAdapter(adapter);
            // For a successful but empty result, the empty view names the area. The problem text
            // replaces it when Validate is false.
            lst1.setEmptyView(txtNoValue);
            txtNoValue.setText("No record found for : " + areaname);
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");

            // Any exception while counting or setting textView3 becomes a toast, so the progress
            // dialog below is still dismissed.
            try {
                Toast.makeText(getApplicationContext(), "Total number of employee:" + lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txtNumber = (TextView) findViewById(R.id.textView3);
                txtNumber.setText("Total Number of Employee : " + lst1.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }

            // dismiss the dialog
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }


        }

    }

    /**
     * Binds one person per row from the same list object the task filled.
     */
    public class SupervisorAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();

        /**
         * The background alternates by position parity: positions 0 and 2 take the first colour,
         * and 1 and 3 the second.
         */
        private int[] colors = new int[]{Color.parseColor("#64d69391"), Color.parseColor("#64F5D9D8")};

        SupervisorAdapter(Context ctx, ArrayList<HashMap<String, String>> values) {
            context = ctx;
            data = values;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns null for every position; getView reads data directly by position.
         */
        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new employee_list row is inflated on each call, and the view passed in is not
            // reused.
            view = inflater.inflate(R.layout.employee_list, parent, false);

            result = data.get(position);

            view.setBackgroundColor(colors[position % colors.length]);

            TextView txtName = (TextView) view
                    .findViewById(R.id.txtName);
            TextView txtDesig = (TextView) view
                    .findViewById(R.id.txtDesig);
            // Several views are bound by ids that differ from their local names. The mobile number
            // goes into txtPointName, the point name into txtType, and txtTypeHeading holds the
            // point label.
            TextView txtMobile = (TextView) view
                    .findViewById(R.id.txtPointName);

            TextView txtMap = (TextView) view
                    .findViewById(R.id.txtMap);

            TextView txtPointName = (TextView) view
                    .findViewById(R.id.txtType);

            TextView txtPoint = (TextView) view
                    .findViewById(R.id.txtTypeHeading);


            TextView txtDetail = (TextView) view
                    .findViewById(R.id.txtDetail);
            TextView txtInstruction = (TextView) view
                    .findViewById(R.id.txtInstruction);

            ImageView imgcall = (ImageView) view.findViewById(R.id.imgcall);

            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            txtMobile.setText(result.get("force_mobile_number"));
            txtPointName.setText(result.get("point_name"));
            txtPoint.setText("Point Name : ");

            // Kept final so the call listener below dials this row's number.
            final String strMob = result.get("force_mobile_number");

            final String strInstrn;
            // The instruction and map links are shown, and the detail view hidden, on every row.
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.GONE);
            txtMap.setVisibility(View.VISIBLE);

            // An empty or dash instruction is replaced by a fixed message, so the instruction
            // dialog never opens with a blank body.
            if (result.get("instruction").equals("") || result.get("instruction").equals("-")) {
                strInstrn = "There are no instructions";
            } else {
                strInstrn = result.get("instruction");
            }

            // The label changes to N/A and the call button is hidden, so the raw value is never
            // dialled.
            if (strMob.equals(null) || strMob.equals("") || strMob.equals("-")) {
                txtMobile.setText("N/A");
                imgcall.setVisibility(View.GONE);
            }

            // Shows the chosen instruction text in a dialog whose OK button only closes it.
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AreaSectorList.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // The coordinates stay as the strings from the response and are passed unchanged to
            // MapsActivity.
            final String latitude, longitude;
            latitude = result.get("latitude");
            longitude = result.get("longitude");

            txtDetail.setVisibility(View.GONE);
            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If either coordinate is empty, the dialog names the screen's area rather
                    // than the point; for example, an empty latitude with a set longitude still
                    // shows it. Otherwise MapsActivity opens on top of this screen, which stays
                    // open.
                    if (latitude.equals("") || longitude.equals("")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(AreaSectorList.this);
                        builder.setMessage("There are no location set for : " + areaname)
                                .setTitle("Location")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });

                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Intent intent1 = new Intent(getApplicationContext(), MapsActivity.class);
                        intent1.putExtra("latitude", latitude);
                        intent1.putExtra("longitude", longitude);
                        startActivity(intent1);
                    }

                }
            });

            // A tap does nothing unless SettingsURL.isCallAllowed returns true. Otherwise
            // ACTION_CALL with a tel: URI places the call directly instead of only opening the
            // dialler.
            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SettingsURL.isCallAllowed(AreaSectorList.this))
                        return;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + strMob));

                    startActivity(intent);
                }
            });

            return view;

        }
    }
}
