/*
 * Shows the child entries under one selected item, fetched by a background POST and bound into a
 * ListView with alternating colours. onCreate copies the selection and its context from the
 * launching Intent into fields. It then starts GetSubListTask only when the network check passes,
 * and otherwise offers a dialog. The task fills the shared arrayList and the Validate flag off the
 * main thread, and onPostExecute hands that list to AreaAdapter and picks the empty-view text from
 * Validate. Tapping a row opens ForceDetail when its type is "point" and SubList otherwise,
 * forwarding the same context; back and the back icon reopen AttendanceList.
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

public class AreaSubList extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();

    //Flag for Validation
    boolean Validate;
    //Declare ArrrayList for download ListView Data
    ArrayList<HashMap<String, String>> arrayList;
    JsonParse jparser;
    ProgressDialog mProgressDialog;
    ListView lst;
    JSONObject jsonObject;

    JSONArray jArray;
    /**
     * pointid, pointname and type come from the extras pointid, pointname and listtype and name
     * the item whose children are requested; they feed both the POST and the heading.
     */
    String pointid,pointname,type,jobid,bid;
    TextView txtHeading;
    ImageView imgBack;
    TextView txtNoValue;
    String fdesignation,fid,bdist,bstatus,fname, fmono, bname,fpoliceStation;
    /**
     * Hold the id, name and type extras unchanged so they can be passed back to AttendanceList or
     * forward to the next screen.
     */
    String intType,intName,intId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        //Getting ListView From Layout Into Java
        lst = (ListView)findViewById(R.id.lst);
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        txtNoValue = (TextView)findViewById(R.id.txtNoValue);

        //Getting Value from Previous List Activity
        Intent i = getIntent();
        pointid = i.getStringExtra("pointid");
        pointname = i.getStringExtra("pointname");
        type = i.getStringExtra("listtype");
        jobid = i.getStringExtra("job_id");
        bid = i.getStringExtra("bandobast_id");
        fpoliceStation = i.getStringExtra("police_station");
        intId = i.getStringExtra("id");
        intName = i.getStringExtra("name");
        intType = i.getStringExtra("type");

        Log.d("Value","pointid "+pointid+", pointname "+pointname+", pointtype "+type+", id "+intId+", name "+intName+", type "+intType);

        // For example, listtype "sector" and pointname "North" give "List of sector North"; an
        // absent extra is concatenated as the text "null".
        txtHeading.setText("List of "+type+" "+pointname);
        // Without a network the list is never loaded for this instance: OK closes the screen and
        // Settings only opens the Wi-Fi settings page.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new GetSubListTask().execute();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AreaSubList.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    finish();
                                }
                            })
                    .setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // The back icon and onBackPressed build the same AttendanceList Intent, and "name"
        // received here is sent on as "point_name", so keep both paths and that key change in
        // step.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AttendanceList.class);
                i.putExtra("type",intType);
                i.putExtra("point_name",intName);
                i.putExtra("id",intId);
                i.putExtra("job_id",jobid);
                i.putExtra("bandobast_id",bid);
                i.putExtra("police_station",fpoliceStation);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), AttendanceList.class);
        i.putExtra("type",intType);
        i.putExtra("point_name",intName);
        i.putExtra("id",intId);
        i.putExtra("job_id",jobid);
        i.putExtra("bandobast_id",bid);
        i.putExtra("police_station",fpoliceStation);
        startActivity(i);
        finish();
    }

    //Async to Get Value from URL
    class GetSubListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AreaSubList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The list is created again before the request. If the call fails, onPostExecute
                // still gets a non-null list, emptied by the catch below.
                arrayList = new ArrayList<HashMap<String, String>>();
                // The POST carries bid, id (the selected pointid), type and plst; all four values
                // come from the launching Intent.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("id", pointid));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("plst", fpoliceStation));
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.GetSubListUrl,
                        "POST", params);
                // getString throws when the response has no "qry" key, and a null response throws
                // here too, so this log line also decides success: either case jumps to the catch.
                Log.d("Query ", json.getString("qry"));
                // Rows are read only from the response's "image" array; a missing array also ends
                // in the catch.
                jArray = json.getJSONArray("image");
                // Each element must carry name, id and type. getString throws on a missing key,
                // which ends the loop; the catch then drops the rows already added.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    // adding each child node to HashMap key => value
                    map.put("name", jsonObject.getString("name"));
                    map.put("id",jsonObject.getString("id"));
                    map.put("type",jsonObject.getString("type"));

                    arrayList.add(map);
                }
                // Reached only when every element parsed, so true means the list holds the full
                // response, possibly with zero rows.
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
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);

            ArrayList<HashMap<String, String>> arraytempList;

            // The adapter receives the same list object the task filled, not a copy.
            arraytempList = arrayList;
            AreaSubList.AreaAdapter adapter = new AreaSubList.AreaAdapter(AreaSubList.this,arraytempList);
            // Binds the Adapter to the ListView
            lst.setAdapter(adapter);

            // The empty view is shown only when the adapter count is 0; the default text is then
            // replaced when Validate is false, so an empty reply and a failed request read
            // differently.
            lst.setEmptyView(txtNoValue);
            txtNoValue.setText("Record not found");
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");

            try
            {
                // With three rows and type "sector" both the toast and textView3 read "Total
                // number of sector : 3".
                Toast.makeText(getApplicationContext(), "Total number of "+type+" : " +lst.getAdapter().getCount(),Toast.LENGTH_LONG).show();
                // If the layout lacks textView3, findViewById returns null and setText throws; the
                // catch turns that into an error toast.
                TextView t = (TextView) findViewById(R.id.textView3);
                t.setText("Total number of "+type+" : " +lst.getAdapter().getCount());
            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "error : " +e, Toast.LENGTH_LONG).show();
            }
            // Dismissed last, after the list and counts are set, so the dialog covers the whole
            // load.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    /**
     * Turns each row map from the task into an inflated singlelist view; it reads the list it was
     * given and never changes it.
     */
    public class AreaAdapter extends BaseAdapter {
        Context context;

        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        /**
         * Two entries each, chosen by row parity, so even rows get the first background and text
         * colour and odd rows the second.
         */
        private int[] colors = new int[] { Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private int[] colors1 = new int[] { Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AreaAdapter(Context c, ArrayList<HashMap<String, String>> arrayList) {
            this.context = c;
            data = arrayList;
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
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.singlelist, parent, false);
            result = data.get(position);
            // For position 3, 3 % 2 = 1, so both the background and the text take the second
            // colour.
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            int colorPos1 = position % colors1.length;
            txtType.setTextColor(colors1[colorPos1]);
            txtType.setText(result.get("name"));


            // Copied into final locals because the click listener runs later and must keep this
            // row's values rather than the shared result field.
            final String listid = result.get("id");
            final String listname = result.get("name");
            final String listtype = result.get("type");
            Log.d("id",listid);
            Log.d("type",listtype);
            Log.d("name",listname);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact text "point" opens ForceDetail; any other type value,
                    // including one in another case, opens SubList.
                    if (listtype.equals("point")){
                        Intent i = new Intent(getApplicationContext(), ForceDetail.class);
                        i.putExtra("pointid",listid);
                        i.putExtra("pointname",listname);
                        i.putExtra("listtype",listtype);
                        // Both targets get the clicked row as pointid, pointname and listtype plus
                        // the original id, name and type, so a further level can still return
                        // here.
                        i.putExtra("id",intId);
                        i.putExtra("name",intName);
                        i.putExtra("type",intType);
                        i.putExtra("job_id",jobid);
                        i.putExtra("bandobast_id",bid);
                        i.putExtra("police_station",fpoliceStation);
                        startActivity(i);
                        finish();
                    }
                    else {
                        Intent i = new Intent(getApplicationContext(), SubList.class);
                        i.putExtra("pointid",listid);
                        i.putExtra("pointname",listname);
                        i.putExtra("listtype",listtype);
                        i.putExtra("id",intId);
                        i.putExtra("name",intName);
                        i.putExtra("type",intType);
                        i.putExtra("job_id",jobid);
                        i.putExtra("bandobast_id",bid);
                        i.putExtra("police_station",fpoliceStation);
                        startActivity(i);
                        finish();
                    }
                }
            });

            return itemView;
        }
    }
}
