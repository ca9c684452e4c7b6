/*
 * Lists the employees of one subarea and gives each row actions to read its instruction, open its
 * location on a map and phone the employee. onCreate takes the bandobast and force details saved
 * under the "Verification" preferences and the subarea from the Intent. If the network is up, it
 * starts SupervisorEmployeeTask. That task POSTs them in the background, fills the shared
 * arrayList and Validate fields, and binds a SupervisorAdapter in onPostExecute. The header back
 * image returns to SubareaSupervisorDetail, while the hardware back key goes to MainActivity.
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

public class SubareaEmployeeDetail extends AppCompatActivity {

    ListView lst1;
    ImageView imgBack;

    String bid, bname, bdist, bstatus, fpoliceStation, fid, fname, fdesignation, fmono;
    JSONParser jsonParser = new JSONParser();
    JsonParse jparser;
    JSONObject jsonObject;
    JSONArray jArray;
    boolean Validate;
    ArrayList<HashMap<String, String>> arrayList;
    ProgressDialog mProgressDialog;
    TextView txtHeading;
    String subareaid, subareaname;
    /**
     * Name of the preferences file that onCreate reads. Each value falls back to an empty string
     * when its key has never been stored.
     */
    public static final String PREFS_NAME = "Verification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Of these stored values, only bid, fpoliceStation and fmono are sent in the request. The
        // rest appear only in the log line below.
        bid = settings.getString("bid", "");
        bname = settings.getString("bname", "");
        bdist = settings.getString("bdist", "");
        bstatus = settings.getString("bstatus", "");
        fid = settings.getString("fid", "");
        fname = settings.getString("fname", "");
        fmono = settings.getString("fmono", "");
        fdesignation = settings.getString("fdesignation", "");
        fpoliceStation = settings.getString("fpoliceStation", "");

        Log.d("Values", "bID : " + bid + "\nbName : " + bname + "\nbDist : " + bdist + "\nbStatus : " + bstatus + "\nfID : " + fid +
                "\nfName : " + fname + "\nfMoNo : " + fmono + "\nfDesig : " + fdesignation + "\nfPoliceStetion : " + fpoliceStation);

        Intent i1 = getIntent();
        // The subarea arrives under lowercase keys "subareaid" and "subareaname". It is sent back
        // from imgBack under "Subareaid" and "Subareaname".
        subareaid = i1.getStringExtra("subareaid");
        subareaname = i1.getStringExtra("subareaname");


        lst1 = (ListView) findViewById(R.id.lst);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // Concatenation shows "null" here if the subareaname extra is absent.
        txtHeading.setText("List of Employee - " + subareaname);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intback = new Intent(getApplicationContext(),SubareaSupervisorDetail.class);
                intback.putExtra("Subareaid", subareaid);
                intback.putExtra("Subareaname",subareaname);
                startActivity(intback);
                finish();
            }
        });

        // The employee list is fetched only from onCreate. Choosing Settings keeps this activity
        // open without fetching again, and OK closes it.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {

            new SupervisorEmployeeTask().execute();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubareaEmployeeDetail.this);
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
    }

    /**
     * Unlike the header back image, the hardware back key skips SubareaSupervisorDetail and starts
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent startAgain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(startAgain);
        finish();

    }

    /**
     * Builds one row per employee map. Each row's click handlers capture final copies of that
     * row's mobile number, point name, instruction and coordinates.
     */
    public class SupervisorAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        /**
         * These colours use the #AARRGGBB form with a 64 alpha byte, so both alternating row
         * backgrounds are partly transparent over the list.
         */
        private int[] colors = new int[]{Color.parseColor("#64d69391"), Color.parseColor("#64F5D9D8")};

        SupervisorAdapter(Context applicationContext, ArrayList<HashMap<String, String>> arraylist) {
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
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView = inflater.inflate(R.layout.employee_list, parent, false);
            // result is overwritten on every getView call, so values needed later in click
            // handlers are copied into final locals below.
            result = data.get(position);

            int colorPos = position % colors.length;
            gridView.setBackgroundColor(colors[colorPos]);

            TextView txtName = (TextView) gridView.findViewById(R.id.txtName);
            TextView txtDesig = (TextView) gridView.findViewById(R.id.txtDesig);
            TextView txtPointName = (TextView) gridView.findViewById(R.id.txtPointName);
            TextView txtMap = (TextView) gridView.findViewById(R.id.txtMap);
            TextView txtType = (TextView) gridView.findViewById(R.id.txtType);
            TextView txtTypeHeading = (TextView) gridView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView) gridView.findViewById(R.id.txtDetail);
            TextView txtInstruction = (TextView) gridView.findViewById(R.id.txtInstruction);
            ImageView imgcall = (ImageView) gridView.findViewById(R.id.imgcall);

            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            // The mobile number is shown in the view with id txtPointName. The point name goes
            // into txtType under the "Point Name : " label.
            txtPointName.setText(result.get("force_mobile_number"));
            txtType.setText(result.get("point_name"));
            txtTypeHeading.setText("Point Name : ");
            final String strMob = result.get("force_mobile_number");
            final String pointname = result.get("point_name");

            // Each row shows the instruction and map links and hides the detail view.
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.GONE);
            txtMap.setVisibility(View.VISIBLE);

            final String strInstrn;

            // An empty or "-" instruction is replaced by a fixed message. For example, "-" makes
            // the dialog read "There are no instructions", while any other text is shown as it is.
            if (result.get("instruction").equals("") || result.get("instruction").equals("-"))
            {
                strInstrn = "There are no instructions";
            }
            else
            {
                strInstrn = result.get("instruction");
            }

            // The label changes to "N/A" and the call button below is hidden, so that value is
            // never dialled.
            if (strMob.equals(null) || strMob.equals("") || strMob.equals("-")) {
                txtPointName.setText("N/A");
                imgcall.setVisibility(View.GONE);
            }

            // The instruction text is fixed when the row is built. Tapping only opens a dialog
            // with it, and OK just closes the dialog.
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(SubareaEmployeeDetail.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            final String latitude =  result.get("latitude");
            final String longitude = result.get("longitude");

            txtDetail.setVisibility(View.GONE);

            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  // If either coordinate is an empty string, a dialog names the point instead of
                  // opening the map. Otherwise both strings go unchanged to MapsActivity as
                  // "latitude" and "longitude".
                  if (latitude.equals("") || longitude.equals("")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubareaEmployeeDetail.this);
                        builder.setMessage("There are no location set for : " + pointname)
                                .setTitle("Location")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        Intent i = new Intent(getApplicationContext(), MapsActivity.class);
                        i.putExtra("latitude", latitude);
                        i.putExtra("longitude", longitude);
                        startActivity(i);

                    }

                }
            });

            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call goes ahead only when SettingsURL.isCallAllowed approves. Otherwise
                    // the tap does nothing here. ACTION_CALL dials directly rather than opening
                    // the dialer, which on Android needs the CALL_PHONE permission.
                    if (!SettingsURL.isCallAllowed(SubareaEmployeeDetail.this))
                        return;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + strMob));
                    startActivity(intent);

                }
            });

            return gridView;
        }
    }

    /**
     * Runs the employee request between a progress dialog shown in onPreExecute and dismissed in
     * onPostExecute. The list and status pass between the steps through the activity's fields.
     */
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(SubareaEmployeeDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);

            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created before any request step can fail, so the catch can clear it and
                // onPostExecute always gets a list.
                arrayList = new ArrayList<HashMap<String, String>>();

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // The request carries the subarea, the bandobast id, the police station as "plst"
                // and the stored mobile number as "mono".
                param.add(new BasicNameValuePair("subareaid", subareaid));
                param.add(new BasicNameValuePair("bid", bid));
                param.add(new BasicNameValuePair("plst", fpoliceStation));
                param.add(new BasicNameValuePair("mono", fmono));
                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.SubareaEmployeeListUrl,
                        "POST", param);

                // A response without "qry", or a null response, throws here before Validate is set
                // and is handled as a failure.
                String q = json.getString("qry");
                Log.d("Query ", q);

                // Set true before the rows are parsed. A later failure in any row resets it to
                // false in the catch, so it ends true only when every row was read.
                Validate = true;
                jArray = json.getJSONArray("image");

                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    // Retrive JSON Objects
                    map.put("force_name", jsonObject.getString("force_name"));
                    map.put("force_designation", jsonObject.getString("force_designation"));
                    map.put("force_mobile_number", jsonObject.getString("force_mobile_number"));
                    map.put("point_name", jsonObject.getString("point_name"));
                    map.put("instruction", jsonObject.getString("instruction"));
                    map.put("latitude", jsonObject.getString("latitude"));
                    map.put("longitude", jsonObject.getString("longitude"));


                    // Set the JSON Objects into the array
                    arrayList.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                // Clearing makes a failed fetch show an empty list rather than a partial one.
                arrayList.clear();
            }

            return null;
        }

        protected void onPostExecute(Void args) {

            super.onPostExecute(args);

            final ArrayList<HashMap<String, String>> aList = arrayList;

            SupervisorAdapter adapter = new SupervisorAdapter(SubareaEmployeeDetail.this, aList);
            // No empty view is set here, so zero rows leave the list blank. A failed fetch is
            // reported only by the toast below.
            lst1.setAdapter(adapter);

            try
            {
                // The count comes from the adapter, which is zero after a failure. If textView3 is
                // missing from the layout, the resulting NullPointerException is caught and shown
                // as an error toast.
                Toast.makeText(getApplicationContext(), "Total number of employee:" + lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView tView=(TextView)findViewById(R.id.textView3);
                tView.setText("Total Number of Employee : " + lst1.getAdapter().getCount());
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            if (!Validate)
                Toast.makeText(getApplicationContext(), "There is some problem, Please try again...", Toast.LENGTH_LONG).show();

            // Dismissed only while still showing.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
