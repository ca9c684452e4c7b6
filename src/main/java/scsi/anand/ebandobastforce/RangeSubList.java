/*
 * Shows the sub-list of one point for a bandobast and lets the user drill into one of its entries.
 * onCreate reads the point and the carried context from the launching Intent, then starts
 * GetSubListTask only when the network is up. The task posts the bandobast id, point id, list type
 * and police station to the list URL in the background, and fills arrayList and Validate. Its
 * onPostExecute step then binds those rows to AreaAdapter on the UI thread. A row tap opens
 * ForceDetail, while the arrow and the back key both return to AttendanceList with the same
 * carried extras.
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

public class RangeSubList extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    ProgressDialog mProgressDialog;
    JsonParse jparser;
    TextView txtHeading,txtNoValue;
    ImageView imgBack;

    /**
     * pointid, pointname and type describe the list shown here; intId, intName and intType are
     * only carried through, back to AttendanceList and on to ForceDetail, without being read for
     * the request.
     */
    String pointid, pointname, type, intId, intName, intType, bid, fpoliceStation,jobid;
    /**
     * Written by doInBackground and read by onPostExecute to pick the empty-view message; true
     * only when the whole response parsed.
     */
    boolean Validate;
    String fid, fname, fmono, fdesignation;
    String bname, bdist, bstatus;

    /**
     * Rows of the list, each a map with the keys "name", "id" and "type". The background step
     * replaces it and the UI step reads it after the background step has finished.
     */
    ArrayList<HashMap<String, String>> arrayList;
    JSONArray jArray;
    JSONObject jsonObject;
    ListView lst;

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

        // getStringExtra gives null for an absent key, so a missing "pointname" or "listtype"
        // shows as the text "null" in the heading and is posted as a null value.
        pointid = i.getStringExtra("pointid");
        pointname = i.getStringExtra("pointname");
        type = i.getStringExtra("listtype");
        jobid = i.getStringExtra("job_id");
        bid = i.getStringExtra("bandobast_id");
        fpoliceStation = i.getStringExtra("police_station");

        intId = i.getStringExtra("id");
        intName = i.getStringExtra("name");
        intType = i.getStringExtra("type");

        Log.d("Value", "pointid " + pointid + ", pointname " + pointname + ", pointtype " + type + ", id " + intId + ", name " + intName + ", type " + intType);

        txtHeading.setText("List of " + type + " " + pointname);


        // The task is only started with a network; otherwise a dialog offers OK, which closes this
        // screen, or Settings, which opens Wi-Fi settings and leaves this screen open without
        // reloading.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new GetSubListTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                    .setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(i);
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }


        // The on-screen arrow goes back to AttendanceList, as the back key does.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are renamed for AttendanceList: intName goes out as "point_name" and
                // intType as "type", matching the keys the onBackPressed path sends.
                Intent i = new Intent(getApplicationContext(), AttendanceList.class);
                i.putExtra("type", intType);
                i.putExtra("point_name", intName);
                i.putExtra("id", intId);
                i.putExtra("job_id", jobid);
                i.putExtra("bandobast_id", bid);
                i.putExtra("police_station", fpoliceStation);

                startActivity(i);
                finish();
            }
        });

    }

    /**
     * The hardware back button goes to AttendanceList, as the arrow does. Both paths finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), AttendanceList.class);
        i.putExtra("type", intType);
        i.putExtra("point_name", intName);
        i.putExtra("id", intId);
        i.putExtra("job_id", jobid);
        i.putExtra("bandobast_id", bid);
        i.putExtra("police_station", fpoliceStation);

        startActivity(i);
        finish();
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground runs the request off
     * it, and onPostExecute binds the result and dismisses the dialog on the UI thread again.
     */
    class GetSubListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RangeSubList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // The list is replaced before the request, so rows from a previous load never
                // appear. If the request or parsing throws, the catch drops the rows added up to
                // that point.
                arrayList = new ArrayList<HashMap<String, String>>();


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // "plst" carries the police station; all four values come straight from the
                // launching Intent.
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("id", pointid));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("plst", fpoliceStation));

                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.GetListUrl,
                        "POST", params);
                // getString throws when "qry" is absent, so a response without it counts as a
                // failure even if "image" is present; the value is only logged.
                String strQry = json.getString("qry");
                Log.d("Query ",strQry);

                // Each element of "image" must hold "name", "id" and "type"; a missing key throws
                // and sends control to the catch.
                jArray = json.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    map.put("name", jsonObject.getString("name"));
                    map.put("id", jsonObject.getString("id"));
                    map.put("type", jsonObject.getString("type"));

                    arrayList.add(map);

                }
                // Reached only after every element was added, so Validate true means the list is
                // complete, possibly with zero rows.
                Validate = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                arrayList.clear();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            ArrayList<HashMap<String, String>> data1 = arrayList;

            // A new adapter is built on every load, over the same list object the background step
            // filled.
            AreaAdapter adapter1 = new AreaAdapter(RangeSubList.this, data1);

            lst.setAdapter(adapter1);
            // Set the View to be shown if the list is empty
            lst.setEmptyView(txtNoValue);
            // Set the text for the empty view
            txtNoValue.setText("Record not found");
            // With Validate true and no rows the empty view says "Record not found"; after a
            // failure the list was cleared, so the empty view shows this error text instead.
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");

            try {
                // The count is the adapter's row count, so a response with 4 elements shows "Total
                // number of <type> : 4", and a failed load shows 0.
                Toast.makeText(getApplicationContext(), "Total number of " + type + " : " + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView totalCount = (TextView) findViewById(R.id.textView3);
                totalCount.setText("Total number of " + type + " : " + lst.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed last, after the count Toast and label are set.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * One row per map in data, showing its "name"; a tap forwards that row's id, name and type.
     */
    public class AreaAdapter extends BaseAdapter {

        Context context;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        /**
         * Backgrounds alternate by position % 2: position 4 gives index 0 and the first colour,
         * position 5 gives index 1 and the second.
         */
        private int[] colors = new int[]{Color.parseColor("#33628a"),
                Color.parseColor("#60b8eb")};

        /**
         * Text colours use the same parity, so each background always pairs with its own text
         * colour: white on the first, the dark red on the second.
         */
        private int[] colors1 = new int[] {Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AreaAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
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

            // A fresh view is inflated on every call; convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.singlelist, parent, false);

            // result is shared by all rows and overwritten on each call, so the click handler
            // below uses the final copies taken next, not this field.
            result = data.get(position);

            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);

            int colorPos1 = position % colors1.length;
            txtType.setTextColor(colors1[colorPos1]);

            txtType.setText(result.get("name"));

            final String listid = result.get("id");
            final String listname = result.get("name");
            final String listtype = result.get("type");

            Log.d("id", listid);
            Log.d("type", listtype);
            Log.d("name", listname);



            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // ForceDetail receives the row's values under "pointid", "pointname" and
                    // "listtype", the same keys this screen reads, so the next screen sees this
                    // row as its point.
                    Intent intent = new Intent(getApplicationContext(), ForceDetail.class);

                    intent.putExtra("pointid", listid);
                    intent.putExtra("pointname", listname);
                    intent.putExtra("listtype", listtype);
                    intent.putExtra("id", intId);
                    intent.putExtra("name", intName);
                    intent.putExtra("type", intType);
                    intent.putExtra("job_id", jobid);
                    intent.putExtra("bandobast_id", bid);
                    intent.putExtra("police_station", fpoliceStation);

                    startActivity(intent);
                    // This screen is finished, so going back from ForceDetail does not return here
                    // unless that screen starts it again.
                    finish();
                }
            });
            return itemView;
        }
    }


}
