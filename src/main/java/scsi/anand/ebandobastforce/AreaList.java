/*
 * Shows the areas assigned to the signed-in user as a tappable list. onCreate loads the saved
 * profile from the Verification preferences. If SettingsURL.isNetworkAvailable reports a
 * connection, it starts AreaListTask; otherwise a dialog offers to close the screen or open Wi-Fi
 * settings. The task posts the profile's bid, police station and mobile number, then fills
 * arrayList and Validate on a worker thread. onPostExecute hands that list to AreaAdapter on the
 * UI thread, and tapping a row opens AreaSupervisorDetail for that area and closes this screen.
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

public class AreaList extends AppCompatActivity {
    public static final String PREFS_NAME = "Verification";
    ProgressDialog mProgressDialog;
    /**
     * Rows built by AreaListTask, one map per area with the keys area_name and area_id. They are
     * written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
     * after doInBackground returns.
     */
    ArrayList<HashMap<String, String>> arrayList;
    ListView lst;
    JSONParser jsonParser = new JSONParser();
    /**
     * True only when the whole response parsed; onPostExecute uses it to choose between the
     * empty-list text and the problem text.
     */
    boolean Validate;
    JsonParse jparser;
    TextView txtHeading;
    JSONObject jsonObject;
    JSONArray jArray;
    /**
     * Profile values copied from shared preferences in onCreate; each is the empty string when its
     * key was never saved.
     */
    String bid, bname, bdist, bstatus, fid, fname, fmono, fdesignation, fpoliceStation;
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

        txtHeading.setText("List of area");

        // MODE_PRIVATE limits this preferences file to this app; AreaSectorList reads the same
        // file under the same name.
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

        // The header arrow starts MainActivity anew and finishes this screen, so this list is not
        // left beneath it.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                startActivity(intent);
                finish();

            }
        });

        // The request runs only when a connection is reported. With none, OK closes this screen
        // and Settings opens the system Wi-Fi settings. Because the dialog is cancelable,
        // dismissing it with back leaves this screen open with no adapter set and no request made.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new AreaListTask().execute();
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
        // super.onBackPressed already finishes this activity; MainActivity is then started
        // explicitly, so back lands on a fresh MainActivity.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(intent);
        finish();

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. Results
     * reach the activity through the arrayList and Validate fields, not through a return value.
     */
    class AreaListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AreaList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // arrayList is replaced before anything can throw, so onPostExecute never sees null.
            // After a failure it sees an empty list and the problem text.
            try {

                // Building Parameters
                arrayList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> param = new ArrayList<NameValuePair>();

                // These are the POST form fields: the building id, the user's police station under
                // the key plst, and the user's mobile number. Empty strings are sent when the
                // preferences lack them.
                param.add(new BasicNameValuePair("bid", bid));
                param.add(new BasicNameValuePair("plst", fpoliceStation));
                param.add(new BasicNameValuePair("mono", fmono));

                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.AreaListUrl, "POST", param);
                // check your log for json response
                Log.d("Query ", json.getString("qry"));

                // The qry read above and the image read here both use org.json getters that throw
                // on a missing key, so a response lacking either goes straight to the catch block.
                // Each element must carry area_name and area_id. For a three-element array whose
                // third lacks area_id, two rows are added, the third throws, and the catch empties
                // the list.
                jArray = json.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    map.put("area_name", jsonObject.getString("area_name"));
                    map.put("area_id", jsonObject.getString("area_id"));
                    arrayList.add(map);

                }
                // Reached only after every element parsed, so true means the list is complete,
                // possibly with zero rows.
                Validate = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                // Clearing drops rows added before the failure, so the adapter is not given a
                // partial result.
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
            ArrayList<HashMap<String, String>> result = arrayList;

            AreaAdapter adapter = new AreaAdapter(AreaList.this, result);
            lst.setAdapter(adapter);
            // The empty view shows only when the adapter has no rows. A successful but empty
            // response then reads Record not found, while a failure reads the problem text.
            lst.setEmptyView(txtNoValue);
            txtNoValue.setText("Record not found");
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            // If findViewById finds no textView3 in this layout, setText throws. The catch turns
            // any such exception into a toast, so the progress dialog below is still dismissed.
            try {
                Toast.makeText(getApplicationContext(), "Total number of area:" + lst.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txtNumber = (TextView) findViewById(R.id.textView3);
                txtNumber.setText("Total Number of area : " + lst.getAdapter().getCount());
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
     * Holds a reference to the task's row list rather than a copy, so getCount reports that list's
     * current size.
     */
    public class AreaAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();

        /**
         * Rows alternate background and text colours by position parity; for example, position 4
         * takes the first entry of each array and position 5 the second.
         */
        private int[] colors = new int[]{Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private int[] colors1 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AreaAdapter(Context ctx, ArrayList<HashMap<String, String>> values) {
            context = ctx;
            data = values;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns null for every position; getView reads rows straight from data instead.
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

            // A new singlelist row is inflated on every call, and the view passed in is not
            // reused.
            view = inflater.inflate(R.layout.singlelist, parent, false);

            result = data.get(position);

            view.setBackgroundColor(colors[position % colors.length]);

            TextView txtType = (TextView) view
                    .findViewById(R.id.txtType);
            txtType.setTextColor(colors1[position % colors1.length]);
            txtType.setText(result.get("area_name"));

            // Copied into final locals so the click listener keeps this row's values. The result
            // field is overwritten each time another row is bound.
            final String rangeid, rangename;
            rangeid = result.get("area_id");
            rangename = result.get("area_name");
            // Opens AreaSupervisorDetail with this area's id and name as extras, then finishes
            // this list screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AreaSupervisorDetail.class);
                    intent.putExtra("area_id", rangeid);
                    intent.putExtra("area_name", rangename);
                    startActivity(intent);
                    finish();
                }
            });

            return view;

        }
    }
}
