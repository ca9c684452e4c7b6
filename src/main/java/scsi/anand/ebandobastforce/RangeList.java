/*
 * Lists the ranges the server returns for the stored login values and lets the user open one.
 * onCreate reads those values from shared preferences and, when the network is up, starts a
 * background task that POSTs them. The task turns each returned row into a map of range name and
 * id. Its last step binds that list to the nested adapter, which colours rows alternately and
 * starts the range's supervisor screen on a tap. The list, the success flag and the progress
 * dialog are fields shared across the task's steps.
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

/**
 * Both the on-screen back arrow and the system back key lead from this list to the main screen.
 */
public class RangeList extends AppCompatActivity
{
    /**
     * Filled from shared preferences in onCreate. Only bid, fpoliceStation, fmono and fdesignation
     * are sent to the server; the rest are only logged.
     */
    String bid, bname, bdist, bstatus, fid, fname, fmono, fdesignation, fpoliceStation;
    public static final String PREFS_NAME = "Verification";
    /**
     * Written by the background step and read in onPostExecute to decide whether to show the
     * failure toast.
     */
    boolean Validate;
    JSONParser jsonParser = new JSONParser();
    /**
     * One map per range with the keys range_name and range_id, rebuilt each time the task runs.
     */
    ArrayList<HashMap<String, String>> arrayList;
    JSONArray jArray;
    JSONObject jsonObject;
    ProgressDialog mProgressDialog;
    ListView lst;
    TextView txtHeading;
    ImageView imgBack;
    JsonParse jparser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        lst = (ListView) findViewById(R.id.lst);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        txtHeading.setText("List of range");

        // Absent keys default to "", and the request is still sent with those values.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid = preferences.getString("bid", "");
        bname = preferences.getString("bname", "");
        bdist = preferences.getString("bdist", "");
        bstatus = preferences.getString("bstatus", "");
        fid = preferences.getString("fid", "");
        fname = preferences.getString("fname", "");
        fmono = preferences.getString("fmono", "");
        fdesignation = preferences.getString("fdesignation", "");
        fpoliceStation = preferences.getString("fpoliceStation", "");

        Log.d("Values", "bID : " + bid + "\nbName : " + bname + "\nbDist : " + bdist + "\nbStatus : " + bstatus + "\n" + "fID : " + fid + "\nfName : " + fname + "\nfMoNo : " + fmono + "\nfDesig : " + fdesignation + "\nfPoliceStetion : " + fpoliceStation);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Without a network the request never starts. The dialog's OK closes the screen, Settings
        // opens Wi-Fi settings, and dismissing the dialog leaves an empty list.
        if (SettingsURL.isNetworkAvailable(getApplicationContext()))
        {
            new RangeListTask().execute();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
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
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started and this activity finishes,
        // the same as the back arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Splits the fetch: onPreExecute shows the progress dialog, doInBackground runs the request
     * and parsing off the UI thread, and onPostExecute binds the list and dismisses the dialog.
     */
    class RangeListTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RangeList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }
        protected Void doInBackground(Void... unused)
        {
            try
            {
                // This is created before the request, so onPostExecute never sees null. After a
                // failure the catch empties it.
                arrayList = new ArrayList<>();
                List<NameValuePair> params = new ArrayList<>();
                // Unlike the supervisor screen's request, this one sends the stored designation
                // under "desig" and no range id.
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("plst", fpoliceStation));
                params.add(new BasicNameValuePair("mono", fmono));
                params.add(new BasicNameValuePair("desig", fdesignation));
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.RangeListUrl, "POST", params);
                // A response without a "qry" string throws here and counts as a failure before
                // "image" is read.
                Log.d("Query ", json.getString("qry"));

                jArray = json.getJSONArray("image");
                // Each row needs both "range_name" and "range_id". A missing key ends the loop at
                // that row, and the catch empties the list.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("range_name", jsonObject.getString("range_name"));
                    map.put("range_id", jsonObject.getString("range_id"));
                    arrayList.add(map);
                }
                // Reached only when every row parsed. Otherwise the catch sets Validate to false
                // and empties the list.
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
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            ArrayList<HashMap<String, String>> arraylist = arrayList;
            RangeAdapter adapter = new RangeAdapter(RangeList.this, arraylist);
            // No empty view is set on this screen, so a failed or empty result shows a blank list
            // with a count of 0.
            lst.setAdapter(adapter);
            try {
                Toast.makeText(getApplicationContext(), "Total number of range:" + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txtCount = (TextView) findViewById(R.id.textView3);
                txtCount.setText("Total Number of range : " + lst.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            // The failure toast follows the count toast, so after an error the user sees a count
            // of 0 and then the retry message.
            if (!Validate)
                Toast.makeText(getApplicationContext(), "There is some problem, Please try again...", Toast.LENGTH_LONG).show();
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    public class RangeAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<>();
        /**
         * Two colour tables indexed by position parity: even rows get the first background and the
         * first text colour, odd rows get the second pair, e.g. position 5 gives 5 % 2 = 1.
         */
        private int[] colors = new int[]{Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private int[] colors1 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        RangeAdapter(Context cont, ArrayList<HashMap<String, String>> arraylist)
        {
            context = cont;
            data = arraylist;
        }
        @Override
        public int getCount()
        {
            return data.size();
        }
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row view is inflated on every call and convertView is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.singlelist, parent, false);
            result = data.get(position);
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);
            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            int colorPos1 = position % colors1.length;
            txtType.setTextColor(colors1[colorPos1]);
            txtType.setText(result.get("range_name"));
            // Final locals capture this row's id and name, because result is a shared field that
            // the next getView call replaces.
            final String rangeid = result.get("range_id");
            final String rangename = result.get("range_name");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the range's supervisor screen with the underscore extra keys and
                    // finishes this list, so it is not kept on the back stack.
                    Intent i = new Intent(getApplicationContext(), RangeSupervisorDetail.class);
                    i.putExtra("range_id", rangeid);
                    i.putExtra("range_name", rangename);
                    startActivity(i);
                    finish();
                }
            });
            return itemView;
        }
    }
}
