/*
 * Lists the employees allocated to one bandobast point. onCreate takes the point id and name from
 * the intent, and the bandobast id and the user's mobile number from the "Verification" shared
 * preferences. If a network is available, it then runs SupervisorEmployeeTask, which posts these
 * values to the server and turns each JSON entry into a map of seven strings in arrayList. On the
 * UI thread the task hands that list to SupervisorAdapter, which builds one row per employee with
 * instruction, map and call actions. The Validate flag tells onPostExecute whether an empty list
 * means no employees or a failed request.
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

public class EmployeeDetail extends AppCompatActivity {

    ListView lst1;
    JSONObject jsonObject;
    JSONArray jArray;
    JsonParse jparser;
    /**
     * Rows for the adapter, one map per employee keyed by the JSON field names. The list is
     * rebuilt on every run of SupervisorEmployeeTask.
     */
    ArrayList<HashMap<String, String>> arrayList;
    TextView txtNoValue;
    JSONParser jsonParser = new JSONParser();
    /**
     * Set in doInBackground and read in onPostExecute to choose which empty-list message is shown.
     */
    boolean Validate;
    ImageView imgBack;
    TextView txtHeading;
    String pointid, pointname;

    /**
     * Name of the shared preferences file that onCreate reads with MODE_PRIVATE. This file only
     * reads it.
     */
    public static final String PREFS_NAME = "Verification";

    String bid, bname, bdist, bstatus, fid, fname, fmono, fdesignation, fpoliceStation;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        Intent i = getIntent();
        pointid = i.getStringExtra("pointid");
        pointname = i.getStringExtra("pointname");

        txtNoValue = (TextView) findViewById(R.id.txtNoValue);
        lst1 = (ListView) findViewById(R.id.lst);

        txtHeading = (TextView)findViewById(R.id.txtHeading);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        txtHeading.setText("List of Employee - "+pointname);

        // Back goes to PointList with no extras attached.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),PointList.class);
                startActivity(i);
                finish();
            }
        });

        // Every value defaults to "" when absent, so a missing bid or fmono is posted as an empty
        // string rather than null.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid = settings.getString("bid","");
        bname = settings.getString("bname", "");
        bdist = settings.getString("bdist", "");
        bstatus = settings.getString("bstatus", "");
        fid = settings.getString("fid", "");
        fname = settings.getString("fname", "");
        fmono = settings.getString("fmono", "");
        fdesignation = settings.getString("fdesignation", "");
        fpoliceStation = settings.getString("fpoliceStation", "");

        Log.d("Values", "bID : "+bid+"\nbName : "+bname+"\nbDist : "+bdist+"\nbStatus : "+bstatus+"\nfID : "+fid+"" +
                "\nfName : "+fname+"\nfMoNo : "+fmono+"\nfDesig : "+fdesignation+"\nfPoliceStetion : "+fpoliceStation);

        // Without a network the list is never requested. OK in the dialog finishes this screen,
        // and Settings opens the Wi-Fi settings.
        if(SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Same destination as the back image: PointList with no extras, started after
     * super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), PointList.class);
        startActivity(i);
        finish();
    }

    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(EmployeeDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The list is replaced before the request, so a new run never keeps rows from an
                // earlier one.
                arrayList = new ArrayList <HashMap<String,String>>();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("pointid",pointid));
                param.add(new BasicNameValuePair("bid",bid));
                param.add(new BasicNameValuePair("mono", fmono));
                Log.d("Point Id ", "" + pointid);
                Log.d("Bid ", "" + bid);
                Log.d("Force Mob ","" + fmono);
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.PointEmployeeListUrl, "POST", param);
                // "qry" is read before anything else. If it is missing, or no reply came back, the
                // catch marks the load as failed and no rows are shown.
                Log.d("Query ", json.getString("qry"));
                Validate = true;

                // Each entry of "image" is one employee. Any exception inside the loop stops it,
                // and the catch drops the rows already added.
                jArray = json.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++)
                {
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
                Log.d("Errror Genered","" + e.getMessage());
                Validate = false;
                arrayList.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is built even after a failure, and the empty list then shows txtNoValue.
            // Its text is the no-employees message, replaced by the problem message when Validate
            // is false.
            final ArrayList<HashMap<String,String>> displayLastDetail = arrayList;
            SupervisorAdapter adapter = new SupervisorAdapter (EmployeeDetail.this, displayLastDetail);
            lst1.setAdapter(adapter);
            lst1.setEmptyView(txtNoValue);
            txtNoValue.setText("There are no employee allocated for : "+pointname);
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");

            // Reports the row count both as a toast and in textView3. For example, three entries
            // in "image" give "Total Number of Employee : 3".
            try {
                Toast.makeText(getApplicationContext(),"Total number of employee:"+lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView txt=(TextView)findViewById(R.id.textView3);
                txt.setText("Total Number of Employee : "+lst1.getAdapter().getCount());

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"error : "+e.toString(), Toast.LENGTH_LONG).show();
            }

            // The progress dialog is dismissed last, after the list and the counts are in place.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    /**
     * Binds each employee map to a freshly inflated employee_list row. getItem returns null and
     * getItemId returns 0, so only getCount and getView carry data.
     */
    public class SupervisorAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        /**
         * Holds the map of the row bound most recently. The click listeners below copy what they
         * need into final locals, so each row keeps its own values after result moves on to
         * another row.
         */
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        /**
         * Two translucent shades, alternated by row position.
         */
        private int[] colors = new int[]{Color.parseColor("#64d69391"), Color.parseColor("#64F5D9D8")};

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

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.employee_list, parent, false);
            result = data.get(position);

            // position % 2 alternates the shades: positions 0, 2 and 4 get the first, and 1, 3 and
            // 5 get the second.
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
            TextView txtfDesig = (TextView) itemView.findViewById(R.id.txtDesig);
            // The view ids do not follow the field names: the mobile number goes into
            // R.id.txtPointName, and the point name into R.id.txtType, labelled by txtTypeHeading.
            TextView txtfMoNo = (TextView) itemView.findViewById(R.id.txtPointName);
            final TextView txtLocation = (TextView) itemView.findViewById(R.id.txtMap);
            TextView txtPointName = (TextView) itemView.findViewById(R.id.txtType);
            TextView txtPointNameHeading = (TextView) itemView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
            TextView txtInstruction = (TextView) itemView.findViewById(R.id.txtInstruction);
            ImageView imgCall = (ImageView) itemView.findViewById(R.id.imgcall);

            txtName.setText(result.get("force_name"));
            txtfDesig.setText(result.get("force_designation"));
            txtfMoNo.setText(result.get("force_mobile_number"));
            txtPointName.setText(result.get("point_name"));
            txtPointNameHeading.setText("Point Name : ");

            final String strMob = result.get("force_mobile_number");

            String instruction = "";
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.GONE);
            txtLocation.setVisibility(View.VISIBLE);

            // "" or "-" from the server means no instruction, so tapping the instruction text
            // shows a placeholder message instead of a blank dialog.
            if (result.get("instruction").equals("") || result.get("instruction").equals("-")) {
                instruction = "There are no instructions";
            }else {
                instruction = result.get("instruction");
            }

            // The displayed text becomes "N/A" and the call button is hidden, so an empty or "-"
            // number is never dialled.
            if (strMob.equals(null)||strMob.equals("") || strMob.equals("-"))
            {
                txtfMoNo.setText("N/A");
                imgCall.setVisibility(View.GONE);
            }

            final String strInstrn = instruction;
            // Each row's dialog shows its own text, captured in strInstrn when the row was bound.
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EmployeeDetail.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            final String latitude = result.get("latitude");
            final String longitude = result.get("longitude");

            txtDetail.setVisibility(View.GONE);

            // Opens MapsActivity only when both coordinates are non-empty strings. Otherwise a
            // dialog names pointname, the point this screen was opened for.
            txtLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!latitude.equals("") && !longitude.equals("")) {
                        Intent i = new Intent(getApplicationContext(), MapsActivity.class);
                        i.putExtra("latitude", latitude);
                        i.putExtra("longitude", longitude);
                        startActivity(i);
                    }else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EmployeeDetail.this);
                        builder.setMessage("There are no location set for : "+pointname)
                                .setTitle("Location")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });

            // Returns without acting when SettingsURL.isCallAllowed reports false. Otherwise
            // ACTION_CALL places the call straight away to "tel:" plus the row's number, for
            // example "tel:9876543210", instead of opening the dialler.
            imgCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (!SettingsURL.isCallAllowed(EmployeeDetail.this))
                        return;
                    Intent i = new Intent(Intent.ACTION_CALL);
                    i.setData(Uri.parse("tel:" + strMob));
                    startActivity(i);
                }
            });

            return itemView;
        }
    }
}
