/*
 * Shows the sub-entries of one point as a tappable list, using the point and caller details passed
 * in Intent extras. onCreate reads those extras and, if the network is up, starts GetSubListTask.
 * That task POSTs the request off the UI thread, fills the shared arrayList and Validate fields,
 * and then binds an AreaAdapter on the UI thread. A row tap opens ForceDetail. Both back paths
 * rebuild an AttendanceList intent from the caller's id, name and type, so this screen can be left
 * only forward or back, never kept underneath.
 */
package scsi.anand.ebandobastforce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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

public class SubList extends AppCompatActivity {

    ListView lst;
    ImageView imgBack;

    JSONParser jsonParser = new JSONParser();
    JsonParse jparser;
    JSONObject jsonObject;
    JSONArray jArray;
    boolean Validate;
    ArrayList<HashMap<String, String>> arrayList;
    ProgressDialog mProgressDialog;
    TextView txtHeading;
    /**
     * pointid, pointname and type describe what this screen lists and are sent to the server.
     * intId, intName and intType carry the calling screen's own id, name and type so they can be
     * handed back on exit or forwarded.
     */
    String pointid, pointname, type, intId, intName, intType, jobid, bid, fpoliceStation;
    String bdist, bname, bstatus, fdesignation, fid, fmono, fname;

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


        Intent i = getIntent();

        pointid = i.getStringExtra("pointid");
        pointname = i.getStringExtra("pointname");
        // The list type arrives under "listtype", while the caller's own type arrives under "type"
        // and is kept separately in intType.
        type = i.getStringExtra("listtype");
        jobid = i.getStringExtra("job_id");
        bid = i.getStringExtra("bandobast_id");
        fpoliceStation = i.getStringExtra("police_station");

        intId = i.getStringExtra("id");
        intName = i.getStringExtra("name");
        intType = i.getStringExtra("type");

        Log.d("Value", "pointid " + pointid + ", pointname " + pointname + ", pointtype " + type + ", id " + intId +
                ", name " + intName + ", type " + intType);

        // Java string concatenation turns a missing extra into the word "null", so the heading
        // still renders without these extras.
        txtHeading.setText("List of " + type + " " + pointname);


        // The list is requested only here in onCreate. Choosing Settings in the dialog leaves this
        // activity open without a later fetch, while OK closes it.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {

            new GetSubListTask().execute();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubList.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();

                        }
                    })
                    .setNegativeButton("Settings",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }



        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The caller context goes back under AttendanceList's keys: the name read from
                // "name" is sent as "point_name", and the id and type keep their keys.
                Intent intback = new Intent(getApplicationContext(),AttendanceList.class);
                intback.putExtra("type", intType);
                intback.putExtra("point_name", intName);
                intback.putExtra("id", intId);
                intback.putExtra("job_id", jobid);
                intback.putExtra("bandobast_id", bid);
                intback.putExtra("police_station", fpoliceStation);
                startActivity(intback);
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Uses the same extras as the imgBack handler, so the hardware back key and the header
        // back image both return to the same AttendanceList state.
        super.onBackPressed();

        Intent iBack = new Intent(getApplicationContext(),AttendanceList.class);
        iBack.putExtra("type", intType);
        iBack.putExtra("point_name", intName);
        iBack.putExtra("id", intId);
        iBack.putExtra("job_id", jobid);
        iBack.putExtra("bandobast_id", bid);
        iBack.putExtra("police_station", fpoliceStation);
        startActivity(iBack);
        finish();

    }

    /**
     * Renders rows straight from the list of maps filled by GetSubListTask. getItem returns null
     * and getItemId returns 0, so row data is reached only through data inside getView.
     */
    public class AreaAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        /**
         * Row backgrounds and text colours alternate by position parity. For example, position 3
         * gives 3 % 2 = 1 and picks the second entry of each array.
         */
        private int[] colors = new int[]{Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private int[] colors1 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AreaAdapter(Context applicationContext, ArrayList<HashMap<String, String>> arraylist) {
            this.context = applicationContext;
            this.data = arraylist;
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
            // A fresh row is inflated on every call and convertView is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView = inflater.inflate(R.layout.singlelist, parent, false);
            // result is shared across calls and is overwritten as other rows draw. The click
            // handler below therefore relies on the final locals copied from it, not on result.
            result = data.get(position);

            int colorPos = position % colors.length;
            gridView.setBackgroundColor(colors[colorPos]);

            TextView txtType = (TextView) gridView.findViewById(R.id.txtType);
            int colorPos1 = position % colors1.length;
            txtType.setTextColor(colors1[colorPos1]);
            txtType.setText(result.get("name"));

            final String listid = result.get("id");
            final String listname = result.get("name");
            final String listtype = result.get("type");

            Log.d("id", listid);
            Log.d("type", listtype);
            Log.d("name", listname);

            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only rows whose type is "point" navigate. Taps on any other row type do
                    // nothing.
                    if (listtype.equals("point"))
                    {
                        // Forwards the chosen row as the new point, plus the untouched caller
                        // context and job, bandobast and police-station extras. It then finishes
                        // this screen.
                        Intent i = new Intent(getApplicationContext(), ForceDetail.class);
                        i.putExtra("pointid", listid);
                        i.putExtra("pointname", listname);
                        i.putExtra("listtype", listtype);
                        i.putExtra("id", intId);
                        i.putExtra("name", intName);
                        i.putExtra("type", intType);
                        i.putExtra("job_id", jobid);
                        i.putExtra("bandobast_id", bid);
                        i.putExtra("police_station", fpoliceStation);


                        startActivity(i);
                        finish();
                    }

                }
            });

            return gridView;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground. The progress
     * dialog created first is dismissed at the end.
     */
    class GetSubListTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(SubList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);

            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The list is created before the request, so onPostExecute always gets a non-null
                // list, emptied by the catch on any failure.
                arrayList = new ArrayList<HashMap<String, String>>();

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // The point id is sent under the key "id" and the police station under "plst",
                // alongside bid and the list type.
                param.add(new BasicNameValuePair("bid", bid));
                param.add(new BasicNameValuePair("id", pointid));
                param.add(new BasicNameValuePair("type", type));
                param.add(new BasicNameValuePair("plst", fpoliceStation));
                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.GetSubListUrl,
                        "POST", param);

                // "qry" is read before the array, so a response without it throws and is handled
                // as a failure even if "image" is present. A null response also throws here and
                // lands in the catch.
                String q = json.getString("qry");
                Log.d("Query ", q);
                jArray = json.getJSONArray("image");

                // Each element must contain name, id and type. One missing key throws, and the
                // catch then clears every row parsed so far.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    // Retrive JSON Objects
                    map.put("name", jsonObject.getString("name"));
                    map.put("id", jsonObject.getString("id"));
                    map.put("type", jsonObject.getString("type"));

                    // Set the JSON Objects into the array
                    arrayList.add(map);
                }

                // Set only after the whole array has been parsed, so true means every row was
                // read.
                Validate = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                arrayList.clear();
            }

            return null;
        }

        protected void onPostExecute(Void args) {

            super.onPostExecute(args);

            final ArrayList<HashMap<String, String>> aList = arrayList;

            // The adapter keeps the same list object that doInBackground filled.
            AreaAdapter adapter = new AreaAdapter(SubList.this, aList);
            lst.setAdapter(adapter);

            // With zero rows the list shows txtNoValue with "Record not found", or the problem.
            lst.setEmptyView(txtNoValue);
            txtNoValue.setText("Record not found");
            // The failure text replaces "Record not found" only when parsing did not complete.
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");

            try
            {
                // If the layout has no textView3, the lookup returns null and setText throws. The
                // catch then shows the error as a second toast after the count toast.
                Toast.makeText(getApplicationContext(), "Total number of " + type + " : " + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView tView=(TextView)findViewById(R.id.textView3);
                tView.setText("Total number of " + type  + " : " + lst.getAdapter().getCount());
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }

            // Dismissed only while still showing.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
