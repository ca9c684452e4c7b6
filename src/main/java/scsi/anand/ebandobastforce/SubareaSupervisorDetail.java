/*
 * Loads the supervisors of one subarea from the server and lists them, one row each. onCreate
 * reads the subarea from the launching intent and the bandobast and officer values from the
 * "Verification" preferences, and starts SupervisorEmployeeTask if the network is up. The task
 * posts those values off the main thread, copies each JSON row into a string map in arrayList and
 * sets Validate. onPostExecute then binds that list to SupervisorAdapter, which builds each row
 * and its click handlers. arrayList and Validate are written only in doInBackground and read only
 * after it, in onPostExecute.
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

/**
 * Shows the supervisors allocated to one subarea. A row or its detail link opens
 * SubareaEmployeeDetail for that subarea, and the call icon dials the supervisor.
 */
public class SubareaSupervisorDetail extends AppCompatActivity {
    /**
     * Makes the single POST in doInBackground and returns the reply as a JSONObject.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Preferences file that onCreate reads from; a key not stored there before this screen opens
     * reads as an empty string.
     */
    public static final String PREFS_NAME = "Verification";
    //Flag for Validation
    boolean Validate;
    //Declare ArrrayList for download ListView Data
    ArrayList<HashMap<String, String>> arrayList;
    JsonParse jparser;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute.
     */
    ProgressDialog mProgressDialog;
    ListView lst1;
    JSONObject jsonObject;

    JSONArray jArray;
    TextView txtHeading;
    TextView txtNoValue;
    ImageView imgBack;
    /**
     * Copied from the preferences in onCreate; only bid, fpoliceStation and fmono of these go into
     * the request.
     */
    String bid, bname,bdist,bstatus,fid, fname, fmono, fdesignation,fpoliceStation;
    /**
     * Both come from the launching intent; subareaid selects the rows in the request, and both are
     * passed on to SubareaEmployeeDetail.
     */
    String subareaid,subareaname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        //get value from Know Your Point
        Intent i = getIntent();
        //put values to variable
        subareaid = i.getStringExtra("Subareaid");
        // The launching intent must use the keys "Subareaid" and "Subareaname" with a capital S. A
        // missing extra gives null, which the heading shows as the text "null".
        subareaname = i.getStringExtra("Subareaname");
        //Getting ListView From Layout Into Java
        lst1 = (ListView)findViewById(R.id.lst);
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        txtNoValue = (TextView)findViewById(R.id.txtNoValue);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Each missing key falls back to an empty string, so the request is still sent, with empty
        // parameters, rather than failing here.
        bid = settings.getString("bid", "");
        bname = settings.getString("bname", "");
        bdist = settings.getString("bdist", "");
        bstatus = settings.getString("bstatus", "");
        fid = settings.getString("fid", "");
        fname = settings.getString("fname", "");
        fmono = settings.getString("fmono", "");
        fdesignation = settings.getString("fdesignation", "");
        fpoliceStation = settings.getString("fpoliceStation","");

        Log.d("Values","bID : "+bid+"\nbName : "+bname+"\nbDist : "+bdist+"\nbStatus : "+bstatus+"\nfID : "+fid+"\nfName : "+fname+"\nfMoNo : "+fmono+"\nfDesig : "+fdesignation+"\nfPoliceStetion : "+fpoliceStation);
        //Set Heading
        txtHeading.setText("List of Supervisor : "+subareaname);
        // There is no subarea list, so both back paths open MainActivity.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The list is loaded only here, once per onCreate.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubareaSupervisorDetail.this);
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
                            // This opens the Wi-Fi settings but leaves this screen open behind it
                            // with nothing loaded, because the load is not retried on return.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    //Async to Get Value from URL
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run and stored in the field that onPostExecute
            // dismisses.
            mProgressDialog = new ProgressDialog(SubareaSupervisorDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A fresh list is made before the request, so the catch block can always clear it,
                // even when the request itself throws.
                arrayList = new ArrayList<HashMap<String, String>>();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // bid, plst and mono come from the preferences and subareaid from the intent; all
                // four are sent as POST form fields.
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("plst", fpoliceStation));
                params.add(new BasicNameValuePair("mono",fmono));
                params.add(new BasicNameValuePair("subareaid",subareaid));
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.SubareaSupervisorUrl,
                        "POST", params);
                // If the reply has no "qry" key, getString throws, and a null reply throws here as
                // well. Either way the catch marks the load as failed, so such a reply shows the
                // error text even if it holds rows under "image".
                Log.d("After Then ",""+json.getString("qry"));
                // The rows are under "image"; each must be a JSON object that has all four keys
                // read below.
                jArray = json.getJSONArray("image");
                // A row missing any of the four keys makes getString throw. The catch then clears
                // every row already added, so one bad row empties the whole list.
                for (int i = 0; i < jArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    // adding each child node to HashMap key => value
                    map.put("force_name", jsonObject.getString("force_name"));
                    map.put("force_designation", jsonObject.getString("force_designation"));
                    map.put("force_mobile_number", jsonObject.getString("force_mobile_number"));
                    map.put("instruction", jsonObject.getString("instruction"));

                    arrayList.add(map);
                }
                // Set only after every row has been copied, so true means the list is complete.
                Validate = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                // Clearing keeps the list non-null for the adapter while giving it a count of 0,
                // so the empty view with the problem text appears.
                arrayList.clear();
            }
            return null;
        }


        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);

            ArrayList<HashMap<String, String>> arraytempList;

            // The adapter gets the same list object, not a copy; the task runs once per onCreate,
            // so the list does not change after this point.
            arraytempList = arrayList;
            SupervisorAdapter adapter = new SupervisorAdapter(SubareaSupervisorDetail.this,arraytempList);
            // Binds the Adapter to the ListView
            lst1.setAdapter(adapter);
            // This message appears when the adapter count is 0; a failed request shows the problem.
            lst1.setEmptyView(txtNoValue);
            txtNoValue.setText("There are no supervisor allocated for "+subareaname);
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            // A failure while showing the count, such as findViewById returning null for
            // textView3, is caught and shown as an error toast instead of stopping the screen.
            try
            {
                Toast.makeText(getApplicationContext(), "Total number of Supervisor :" +lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                TextView t = (TextView) findViewById(R.id.textView3);
                t.setText("Total Number of Supervisor : "+lst1.getAdapter().getCount());
            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "error : " +e, Toast.LENGTH_LONG).show();
            }
            // Dismissed last, after the list and the count are in place. isShowing covers a dialog
            // the user has already cancelled.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    /**
     * Builds each row from one map in arrayList, and getCount is the list size. getItem and
     * getItemId carry no data, so taps are handled by listeners set on each row's views.
     */
    public class SupervisorAdapter extends BaseAdapter {
        Context context;

        /**
         * Reassigned in every getView call, so it holds only the row being built. The click
         * handlers below capture strMob and strInstrn instead of reading this field later.
         */
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        /**
         * Rows alternate these two colours by position: row 0 gets the first, row 1 the second and
         * row 2 the first again. Both are #AARRGGBB strings with the same alpha byte, so both are
         * partly transparent.
         */
        private int[] colors = new int[] { Color.parseColor("#64d69391"), Color.parseColor("#64F5D9D8")};

        SupervisorAdapter(Context c, ArrayList<HashMap<String, String>> arrayList) {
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
            // A new row view is inflated on every call and convertView is not reused, so nothing
            // carries over from another row.
            View itemView = inflater.inflate(R.layout.employee_list, parent, false);
            result = data.get(position);
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            //Declare TextView From XML
            TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
            TextView txtDesig = (TextView) itemView.findViewById(R.id.txtDesig);
            TextView txtPointName = (TextView) itemView.findViewById(R.id.txtPointName);
            TextView txtMap = (TextView) itemView.findViewById(R.id.txtMap);
            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            TextView txtTypeHeading = (TextView) itemView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
            TextView txtInstruction = (TextView) itemView.findViewById(R.id.txtInstruction);
            ImageView imgCall = (ImageView)itemView.findViewById(R.id.imgcall);

            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            txtPointName.setText(result.get("force_mobile_number"));
            txtType.setText(subareaname);
            // The layout's type fields are reused to show the subarea name, which is the same on
            // every row.
            txtTypeHeading.setText("Subarea Name : ");

            final String strMob = result.get("force_mobile_number");
            // The instruction and detail links are shown, and the map link is hidden, so its click
            // handler is never reached.
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.VISIBLE);
            txtMap.setVisibility(View.GONE);
            String instrn = "";
            // An empty or "-" instruction becomes a fixed message, so the dialog always has text.
            // getString never returns null, so equals is called on a real string here.
            if (result.get("instruction").equals("")||result.get("instruction").equals("-"))
            {
                instrn = "There are no instructions";
            }
            else {
                instrn = result.get("instruction");
            }
            // The visible text is replaced with "N/A" and the call icon is hidden, so an empty or
            // "-" number is never dialled.
            if (strMob.equals(null)||strMob.equals("")||strMob.equals("-"))
            {
                txtPointName.setText("N/A");
                imgCall.setVisibility(View.GONE);
            }

            // A final copy is needed for the listener, which runs later, when result may already
            // hold another row.
            final String strInstrn = instrn;
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the instruction text chosen above; OK only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubareaSupervisorDetail.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // SubareaEmployeeDetail reads "subareaid" and "subareaname".
            txtDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() removes this list from the back stack once SubareaEmployeeDetail
                    // opens.
                    Intent i = new Intent(getApplicationContext(), SubareaEmployeeDetail.class);
                    i.putExtra("subareaid",subareaid);
                    i.putExtra("subareaname",subareaname);
                    startActivity(i);
                    finish();
                }
            });
            // A tap anywhere on the row does the same as the detail link.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), SubareaEmployeeDetail.class);
                    i.putExtra("subareaid",subareaid);
                    i.putExtra("subareaname",subareaname);
                    startActivity(i);
                    finish();
                }
            });
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SettingsURL.isCallAllowed decides whether dialling may go ahead; when it
                    // returns false, the tap does nothing.
                    if (!SettingsURL.isCallAllowed(SubareaSupervisorDetail.this))
                        return;
                    // ACTION_CALL places the call at once, without the dialer's confirmation, and
                    // Android allows it only when the CALL_PHONE permission is granted.
                    Intent i = new Intent(Intent.ACTION_CALL);
                    i.setData(Uri.parse("tel:" + strMob));
                    startActivity(i);
                }
            });
            return itemView;
        }
    }
}
