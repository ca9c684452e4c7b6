/*
 * Shows the duty points of the police station saved in the "Verification" shared preferences.
 * onCreate reads the saved ids and details and, when a network is available, starts PointListTask.
 * That task posts bid, police station and mobile number to PointListUrl behind a progress dialog
 * and turns the "image" array into maps holding point_name and point_id. onPostExecute binds those
 * maps through PointAdapter and shows either the count, an empty message or an error message.
 * Tapping a row opens EmployeeDetail for that point and closes this screen, while back navigation
 * returns to MainActivity.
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

public class PointList extends AppCompatActivity {
    ListView lst;
    JSONArray jArray;
    JSONObject jsonObject;
    TextView txtHeading, txtNoValue;
    String bname, bdist, bstatus;
    String fid, fname, fmono, fdesignation, fpoliceStation;
    String bid;
    ArrayList<HashMap<String, String>> arrayList;
    ProgressDialog mProgressDialog;
    JSONParser jsonParser = new JSONParser();
    /**
     * The same preference file name must be used wherever these keys are written, or every value
     * read below falls back to the empty default.
     */
    public static final String PREFS_NAME = "Verification";
    ImageView imgBack;
    JsonParse jparser;
    boolean Validate;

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

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Any missing key yields an empty string, and those empty strings are still sent in the
        // request.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid = prefs.getString("bid", "");
        bname = prefs.getString("bname", "");
        bdist = prefs.getString("bdist", "");
        bstatus = prefs.getString("bstatus", "");

        fid = prefs.getString("fid", "");
        fname = prefs.getString("fname", "");
        fmono = prefs.getString("fmono", "");
        fdesignation = prefs.getString("fdesignation", "");
        fpoliceStation = prefs.getString("fpoliceStation", "");

        Log.d("Values", "bID : " + bid +
                "\nbName : " + bname + "\nbDist : " + bdist + "\nbStatus : " + bstatus +
                "\nfID : " + fid + "\nfName : " + fname + "\nfMoNo : " + fmono + "\nfDesig : " + fdesignation + "\nfPoliceStetion : " + fpoliceStation);

        // The heading shows the police station from preferences, for example "List of Point
        // (Kothrud)".
        txtHeading.setText("List of Point (" + fpoliceStation + ")");
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new PointListTask().execute();
        } else {
            // The offline alert lets the user close the screen or open Wi-Fi settings. In both
            // cases no list is loaded.
            AlertDialog.Builder alert = new AlertDialog.Builder(PointList.this);
            alert.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.").setTitle("Internet Connection is Off");
            alert.setCancelable(true);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
                    .setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent loadWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(loadWifi);
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

        // The back image starts MainActivity itself and then finishes, so this screen leaves the
        // back stack.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainpage = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainpage);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity, and MainActivity is started so that
        // back always lands there.
        Intent mainpage = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainpage);
        finish();
    }

    // Loads the points of the police station
    class PointListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PointList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Created before the request, so the adapter never gets null. After any failure
                // the catch empties it and onPostExecute reports the problem.
                arrayList = new ArrayList<HashMap<String, String>>();
                // Retrieve JSON Objects from the given URL address
                List<NameValuePair> param2 = new ArrayList<NameValuePair>();
                // The server selects points by the saved bid, police station and mobile number
                // together.
                param2.add(new BasicNameValuePair("bid", bid));
                param2.add(new BasicNameValuePair("plst", fpoliceStation));
                param2.add(new BasicNameValuePair("mono", fmono));
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.PointListUrl, "POST", param2);
                Log.d("Url ", SettingsURL.PointListUrl);
                String qry = json.getString("qry");
                Log.d("Query ", "" + qry);
                jArray = json.getJSONArray("image");
                // Each array entry becomes one map. A missing point_name or point_id throws and
                // jumps to the catch.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    // Retrive JSON Objects
                    map.put("point_name", jsonObject.getString("point_name"));
                    map.put("point_id", jsonObject.getString("point_id"));
                    arrayList.add(map);
                }
                // Validate becomes true only after every entry has parsed.
                Validate = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                // Any failure discards entries already added. For example, if the third of three
                // entries lacks point_id, the list ends empty, the count shows 0 and the error
                // text appears.
                arrayList.clear();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // The adapter wraps the same arrayList that doInBackground filled, and that list is
            // never null at this point.
            PointAdapter adapter = new PointAdapter(PointList.this, arrayList);
            // Binds the Adapter to the ListView
            lst.setAdapter(adapter);
            // The empty view appears only when the adapter has no rows. Its default text is
            // replaced below when loading failed, so an empty result and an error read
            // differently.
            lst.setEmptyView(txtNoValue);
            txtNoValue.setText("There is no points available");
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            try {
                // If the textView3 lookup returns null, the exception is caught and shown as an
                // error toast instead of crashing.
                Toast.makeText(getApplicationContext(), "Total number of point:" + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.textView3)).setText("Total Number of Point : " + lst.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            // Close the progressdialog
            if (mProgressDialog.isShowing()) {
                // The dialog is dismissed last, after the list and counts are set.
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Rows are read from data by position, so getItem returns null and every item id is 0.
     */
    public class PointAdapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;
        /**
         * Rows alternate colours by position % 2. For example, position 3 gives index 1: a #60b8eb
         * background with #5b0404 text, while position 0 gives #33628a with white text.
         */
        private int[] colors = new int[]{
                Color.parseColor("#33628a"), Color.parseColor("#60b8eb")
        };
        private int[] colors1 = new int[]{
                Color.parseColor("#ffffff"), Color.parseColor("#5b0404")
        };

        PointAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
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
            // Declare Variables
            TextView txtrank;

            // A new row is inflated on every call, so the recycled convertView passed in is
            // replaced rather than reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.singlelist, parent, false);

            // result is a field that is overwritten for each row, which is why the id and name are
            // copied into final locals below.
            result = data.get(position);

            // Rows alternate background and text colours
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
            txtrank = (TextView) convertView.findViewById(R.id.txtType);
            int colorPos1 = position % colors1.length;
            txtrank.setTextColor(colors1[colorPos1]);
            txtrank.setText(result.get("point_name"));
            // The click listener captures these locals, so each row opens its own point rather
            // than the last row that was bound.
            final String pointid = result.get("point_id");
            final String pointname = result.get("point_name");


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // EmployeeDetail receives the point's id and name as the "pointid" and
                    // "pointname" extras.
                    Intent lstpoint = new Intent(getApplicationContext(), EmployeeDetail.class);
                    lstpoint.putExtra("pointid", pointid);
                    lstpoint.putExtra("pointname", pointname);
                    startActivity(lstpoint);
                    // Finishing here removes the list from the back stack, so leaving
                    // EmployeeDetail does not return to this list.
                    finish();
                }
            });

            return convertView;
        }


    }
}
