/*
 * Reads the bandobast id, member name, mobile number and police station from the "Verification"
 * preferences. When a network is reported, it posts them in the background to the allocation URL
 * and lists each returned point name in alternating colours. onCreate starts AllocationTask. Its
 * doInBackground fills arrayList, and its onPostExecute then builds AllocationAdapter over that
 * list, so the list passes from the background thread to the UI thread in that order. A row tap
 * carries the allocation's id, type, point name and job id, plus the bandobast id and police
 * station, to AttendanceList and closes this screen.
 */
package scsi.anand.ebandobastforce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
 * Lists the member's own allocations in the stored bandobast. Tapping one opens AttendanceList for
 * that unit, and both back paths return to MainActivity.
 */
public class AddAttendance extends AppCompatActivity {
    /**
     * The preference file read in onCreate; the keys "bid", "fname", "fmono" and "fpoliceStation"
     * must match the ones stored in it.
     */
    public static final String PREFS_NAME = "Verification";
    ProgressDialog mProgressDialog;
    /**
     * Rows built by AllocationTask, one map per allocation with the keys point_name, id, type and
     * job_id; a new list replaces it at the start of each run.
     */
    ArrayList<HashMap<String, String>> arrayList;
    ListView lst;
    JSONParser jsonParser = new JSONParser();
    JsonParse jparser;
    TextView txtHeading;
    JSONObject jsonObject;
    JSONArray jArray;
    /**
     * Copied from preferences in onCreate; a missing key comes back as "" and is still sent to the
     * server as an empty parameter.
     */
    String bid, fname, fmono, fpoliceStation;
    ImageView imgBack;
    TextView txtNoValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        lst = (ListView) findViewById(R.id.lst);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtNoValue = (TextView) findViewById(R.id.txtNoValue);

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid = pref.getString("bid", "");
        fname = pref.getString("fname", "");
        fmono = pref.getString("fmono", "");
        fpoliceStation = pref.getString("fpoliceStation", "");

        txtHeading.setText("Add Attendance (" + fname + ")");

        // The back icon and the system back button both open MainActivity rather than relying on
        // the back stack, since MainActivity finishes itself when it opens this screen.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Without a network the dialog's OK closes this screen, while Settings opens Wi-Fi
        // settings and leaves this screen with no list, because AllocationTask is only started
        // here.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new AllocationTask().execute();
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
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }
                            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; MainActivity must still be started
        // explicitly because it is no longer on the back stack.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the member's allocations (the same request as KnowYourPoint) into arrayList.
     */
    class AllocationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is stored in the shared field on each run, and onPostExecute dismisses
            // whichever dialog the field holds at that time.
            mProgressDialog = new ProgressDialog(AddAttendance.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Created before the request, so onPostExecute gets a non-null list even when the
                // call fails.
                arrayList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("bid", bid));
                param.add(new BasicNameValuePair("plst", fpoliceStation));
                param.add(new BasicNameValuePair("mono", fmono));

                // makeHttpRequest returns null on any network or parse failure; the next line then
                // throws, the catch logs it, and the list stays empty, which shows txtNoValue.
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.KnowpointUrl, "POST", param);
                // A reply without "qry" also throws here, before "image" is read, so no rows are
                // added.
                Log.d("Query ", json.getString("qry"));
                jArray = json.getJSONArray("image");
                // If an element lacks one of the four keys, getString throws and the loop stops,
                // but the rows added before that element stay in the list.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("point_name", jsonObject.getString("point_name"));
                    map.put("id", jsonObject.getString("id"));
                    map.put("type", jsonObject.getString("type"));
                    map.put("job_id", jsonObject.getString("job_id"));
                    arrayList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            // Runs on the UI thread after doInBackground has returned, so arrayList is complete
            // here.
            AllocationAdapter adapter = new AllocationAdapter(AddAttendance.this, arrayList);
            lst.setAdapter(adapter);
            // The empty view takes the list's place whenever the adapter count is 0, whether there
            // were no allocations or the request failed.
            lst.setEmptyView(txtNoValue);
            txtNoValue.setText("You are not allocated to any point right now please check after some time");
            try {
                // Example: three elements in "image" give "Total number of record:3". If the
                // layout has no textView3, setText throws and the catch shows the error in a
                // toast.
                Toast.makeText(getApplicationContext(), "Total number of record:" + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txtNumber = (TextView) findViewById(R.id.textView3);
                txtNumber.setText("Total Number of record : " + lst.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Row clicks read the map for their position directly instead of going through getItem or
     * getItemId.
     */
    public class AllocationAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();
        /**
         * Background and text colours alternate by position: row 3 uses index 3 % 2 = 1 of both
         * arrays.
         */
        private int[] colors = new int[]{Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private int[] colors1 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AllocationAdapter(Context ctx, ArrayList<HashMap<String, String>> values) {
            context = ctx;
            data = values;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing the recycled view, so each
            // row gets its own listener over its own captured values.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.singlelist, parent, false);
            result = data.get(position);
            view.setBackgroundColor(colors[position % colors.length]);
            TextView txtType = (TextView) view.findViewById(R.id.txtType);
            txtType.setTextColor(colors1[position % colors1.length]);
            txtType.setText(result.get("point_name"));

            // These are copied into finals because the listener runs after this call returns, by
            // which time result has been overwritten by later positions.
            final String id = result.get("id");
            final String type = result.get("type");
            final String pointname = result.get("point_name");
            final String jobid = result.get("job_id");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AttendanceList lists the units under this allocation's unit.
                    Intent intent = new Intent(getApplicationContext(), AttendanceList.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    intent.putExtra("point_name", pointname);
                    intent.putExtra("job_id", jobid);
                    intent.putExtra("bandobast_id", bid);
                    intent.putExtra("police_station", fpoliceStation);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so leaving AttendanceList
                    // does not return here.
                    finish();
                }
            });
            return view;
        }
    }
}
