/*
 * Lists the supervisors assigned to one range and lets the user read each one's instruction, call
 * them or open the range's area details. onCreate takes the range id and name from the Intent and
 * the session values from the "Verification" preferences, then starts SupervisorEmployeeTask only
 * when the network is up. That task posts the bandobast id, police station, mobile number and
 * range id, and fills arrayList and Validate in the background. Its onPostExecute step binds the
 * rows to SupervisorAdapter on the UI thread. The arrow and the back key both return to RangeList
 * with no extras.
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

public class RangeSupervisorDetail extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    ProgressDialog mProgressDialog;
    JsonParse jparser;
    TextView txtHeading, txtNoValue;
    ImageView imgBack;

    /**
     * Set from the Intent in onCreate; rangeid goes into the request and the detail link,
     * rangename into the heading, the empty text and every row.
     */
    String rangeid, rangename;
    /**
     * Written by doInBackground and read by onPostExecute; true only when the response parsed
     * completely.
     */
    boolean Validate;
    String bid, bname, bdist, bstatus;
    String fid, fname, fmono, fdesignation, fpoliceStation;

    ArrayList<HashMap<String, String>> arrayList;
    JSONArray jArray;
    JSONObject jsonObject;
    ListView lst1;

    /**
     * Name of the private preferences file holding the logged-in session values read in onCreate.
     */
    public static final String PREFS_NAME = "Verification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        Intent i = getIntent();
        // The incoming keys are "range_id" and "range_name"; an absent key gives null, which then
        // appears as "null" in the heading.
        rangeid = i.getStringExtra("range_id");
        rangename = i.getStringExtra("range_name");

        lst1 = (ListView) findViewById(R.id.lst);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txtNoValue = (TextView) findViewById(R.id.txtNoValue);
        imgBack = (ImageView) findViewById(R.id.imgBack);


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Each missing key falls back to "", so the request posts empty fields rather than null
        // ones.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Only bid, fpoliceStation and fmono are sent with the request; the other values read here
        // are only logged.
        bid = settings.getString("bid", "");
        bname = settings.getString("bname", "");
        bdist = settings.getString("bdist", "");
        bstatus = settings.getString("bstatus", "");

        fid = settings.getString("fid", "");
        fname = settings.getString("fname", "");
        fmono = settings.getString("fmono", "");
        fdesignation = settings.getString("fdesignation", "");
        fpoliceStation = settings.getString("fpoliceStation", "");


        Log.d("Values", "bID : " + bid + "\n" +
                "bName : " + bname + "\n" +
                "bDist : " + bdist + "\n" +
                "bStatus : " + bstatus + "\n" +
                "fID : " + fid + "\n" +
                "fName : " + fname + "\n" +
                "fMoNo : " + fmono + "\n" +
                "fDesig : " + fdesignation + "\n" +
                "fPoliceStetion : " + fpoliceStation);

        txtHeading.setText("List of Supervisor : " + rangename);

        // RangeList is started without extras, so it must rebuild its own state.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RangeList.class);

                startActivity(i);
                finish();
            }
        });


        // The task only starts with a network; otherwise a dialog offers OK, which closes this
        // screen, or Settings, which opens Wi-Fi settings without reloading here.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();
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

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same target as the arrow, with no extras.
        Intent i = new Intent(getApplicationContext(), RangeList.class);

        startActivity(i);
        finish();
    }

    /**
     * onPreExecute shows the dialog, doInBackground does the request and parsing, and
     * onPostExecute binds the rows and dismisses the dialog, with the two UI steps on the UI
     * thread.
     */
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RangeSupervisorDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // The list is replaced before the request. After a failure, the catch drops any
                // rows parsed before the exception.
                arrayList = new ArrayList<HashMap<String, String>>();


                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // "mono" is the logged-in user's mobile number from the preferences, and "rangeid"
                // the range chosen on the previous screen.
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("plst", fpoliceStation));
                params.add(new BasicNameValuePair("mono", fmono));
                params.add(new BasicNameValuePair("rangeid", rangeid));

                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.RangeSupervisorUrl,
                        "POST", params);
                // getString throws when "qry" is missing, so such a response counts as a failure;
                // the value is only logged.
                String strQry = json.getString("qry");
                Log.d("After Then ", "" + strQry);
                jArray = json.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);

                    // Each supervisor entry must carry all four keys. A missing key throws and
                    // ends the loop, and the catch drops the rows added before it.
                    map.put("force_name", jsonObject.getString("force_name"));
                    map.put("force_designation", jsonObject.getString("force_designation"));
                    map.put("force_mobile_number", jsonObject.getString("force_mobile_number"));
                    map.put("instruction", jsonObject.getString("instruction"));

                    arrayList.add(map);

                }
                // Reached only after every supervisor entry parsed, so zero entries still count as
                // a success.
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

            SupervisorAdapter adapter1 = new SupervisorAdapter(RangeSupervisorDetail.this, data1);

            // Each load builds a new adapter over the list the background step filled.
            lst1.setAdapter(adapter1);
            // Set the View to be shown if the list is empty
            lst1.setEmptyView(txtNoValue);
            // Set the text for the empty view
            txtNoValue.setText("There are no supervisor allocated for " + rangename);
            // After a failure the list is empty, so the empty view appears and this message
            // replaces the "no supervisor" text.
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            try {
                // The count is the number of rows bound, so 3 supervisors show "Total number of
                // Supervisor :3" and a failure shows 0.
                Toast.makeText(getApplicationContext(), "Total number of Supervisor :" + lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView totalCount = (TextView) findViewById(R.id.textView3);
                totalCount.setText("Total Number of Supervisor : " + lst1.getAdapter().getCount());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "error : " + e, Toast.LENGTH_LONG).show();
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * One row per supervisor map, showing name, designation and mobile number, with links for the
     * instruction, the area details and a call.
     */
    public class SupervisorAdapter extends BaseAdapter {

        Context context;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        /**
         * The colours are in #AARRGGBB form with alpha 0x64, 100 of 255, so both row backgrounds
         * are translucent; they alternate by position % 2, as position 3 gives index 1 and the
         * second colour.
         */
        private int[] colors = new int[]{Color.parseColor("#64d69391"), Color.parseColor(
                "#64F5D9D8")};

        SupervisorAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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

            // A new view is inflated on every call; convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.employee_list, parent, false);

            // result is shared and overwritten per row, so the listeners below capture final
            // locals such as strMob and strInstrn instead.
            result = data.get(position);

            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
            TextView txtDesig = (TextView) itemView.findViewById(R.id.txtDesig);
            TextView txtPointName = (TextView) itemView.findViewById(R.id.txtPointName);
            final TextView txtMap = (TextView) itemView.findViewById(R.id.txtMap);
            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            TextView txtTypeHeading = (TextView) itemView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);

            TextView txtInstruction = (TextView) itemView.findViewById(R.id.txtInstruction);
            ImageView imgCall = (ImageView) itemView.findViewById(R.id.imgcall);

            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            // The mobile number is shown in txtPointName, and every row shows the same range name
            // from the activity.
            txtPointName.setText(result.get("force_mobile_number"));
            txtType.setText(rangename);
            txtTypeHeading.setText("Range Name : ");

            final String strMob = result.get("force_mobile_number");

            // The instruction and detail links are always shown and the map link is always hidden
            // in this list.
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.VISIBLE);
            txtMap.setVisibility(View.GONE);

            String instruction = result.get("instruction");
            String strInstruction;

            // An instruction of "" or "-" becomes the placeholder text, so the dialog never opens
            // empty; any other value is shown as it stands.
            if (instruction.equals("") || instruction.equals("-")) {
                strInstruction = "There are no instructions";
            } else {
                strInstruction = result.get("instruction");
            }


            // A mobile number of "" or "-" is shown as "N/A", and the call icon is hidden so the
            // raw value is never dialled.
            if (strMob.equals(null) || strMob.equals("") || strMob.equals("-")) {
                txtPointName.setText("N/A");
                imgCall.setVisibility(View.GONE);
            }

            // The lambda-free listener below needs a final value, so the chosen instruction text
            // is copied here.
            final String strInstrn = strInstruction;

            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The OK handler is empty; the dialog's own button handling closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RangeSupervisorDetail.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            txtDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details link passes only the range, so every row opens the same
                    // RangeAreaSupervisorDetail screen; the keys are "rangeid" and "rangename",
                    // not the underscored keys this screen reads.
                    Intent intent = new Intent(getApplicationContext(), RangeAreaSupervisorDetail.class);

                    intent.putExtra("rangeid", rangeid);
                    intent.putExtra("rangename", rangename);

                    startActivity(intent);
                    finish();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {


                }
            });

            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When SettingsURL.isCallAllowed returns false the tap does nothing; otherwise
                    // ACTION_CALL places the call directly rather than opening the dialler.
                    if (!SettingsURL.isCallAllowed(RangeSupervisorDetail.this))
                        return;
                    Intent intent = new Intent(Intent.ACTION_CALL);

                    // The number is used as received, prefixed with "tel:"; rows with "" or "-"
                    // never reach here because their call icon is hidden.
                    intent.setData(Uri.parse("tel:" + strMob));
                    startActivity(intent);

                }
            });

            return itemView;
        }
    }
}
