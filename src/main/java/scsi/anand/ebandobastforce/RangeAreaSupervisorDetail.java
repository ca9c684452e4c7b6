/*
 * Shows the area supervisors assigned to one range, which the launching intent names. onCreate
 * reads that range and the stored login values from shared preferences. If the network is up, it
 * starts a background task that POSTs these values and parses the returned rows into a list of
 * string maps. The task's last step hands that list to the nested adapter, which draws one row per
 * supervisor with a call button and an instruction dialog. The list, the success flag and the
 * progress dialog are activity fields shared between the task's steps.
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
 * Expects the "rangeid" and "rangename" extras. Without them both fields stay null, and the
 * heading text ends with the word null.
 */
public class RangeAreaSupervisorDetail extends AppCompatActivity{
    ProgressDialog mProgressDialog;
    ListView lst1;
    TextView txtHeading,txtNoValue;
    ImageView imgBack;
    public RangeAreaSupervisorDetail(){}
    /**
     * The b and f values come from shared preferences in onCreate. rangeid and rangename come from
     * the intent and are reused by the back arrow and by every row's area label.
     */
    String bid,bname,bdist,bstatus,fid,fname,fmono,fdesignation,fpoliceStation,rangeid,rangename;
    public static final String PREFS_NAME = "Verification";
    /**
     * Set by doInBackground off the UI thread and read in onPostExecute to choose between the
     * empty-list message and the error message.
     */
    boolean Validate;
    JSONParser jsonParser = new JSONParser();
    /**
     * Rebuilt on each task run. It holds one map per supervisor with the keys force_name,
     * force_designation, force_mobile_number and instruction.
     */
    ArrayList<HashMap<String, String>> arrayList;
    JSONArray jArray;
    JSONObject jsonObject;
    JsonParse jparser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        Intent i=getIntent();
        // These extras are read with keys that have no underscores, while the back arrow below
        // sends range_id and range_name to the previous screen.
        rangeid=i.getStringExtra("rangeid");
        rangename=i.getStringExtra("rangename");
        lst1=(ListView)findViewById(R.id.lst);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        txtNoValue=(TextView)findViewById(R.id.txtNoValue);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        // Missing keys come back as "", and the request is still sent with those empty values.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid = preferences.getString("bid", "");
        bname = preferences.getString("bname", "");
        bdist = preferences.getString("bdist","");
        bstatus = preferences.getString("bstatus","");
        fid=preferences.getString("fid","");
        fname = preferences.getString("fname", "");
        fmono = preferences.getString("fmono", "");
        fdesignation = preferences.getString("fdesignation","");
        fpoliceStation=preferences.getString("fpoliceStation","");
        Log.d("Values","bID : "+bid+"\nbName : "+bname+"\nbDist : "+bdist+"\nbStatus : "+bstatus+"\n"+"fID : "+fid+"\nfName : "+fname+"\nfMoNo : "+fmono+"\nfDesig : "+fdesignation+"\nfPoliceStetion : "+fpoliceStation);
        txtHeading.setText("List of Area Supervisor : "+rangename);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the range's supervisor screen with the same range under the
                // underscore keys, then finishes so this screen is not kept on the back stack.
                Intent i = new Intent(getApplicationContext(), RangeSupervisorDetail.class);
                i.putExtra("range_id",rangeid);
                i.putExtra("range_name", rangename);
                startActivity(i);
                finish();
            }
        });
        // The request runs only when the network check passes. Otherwise the dialog's OK closes
        // the screen and Settings opens Wi-Fi settings; because the dialog is cancelable,
        // dismissing it leaves the list with no adapter and no request sent.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new SupervisorEmployeeTask().execute();
        }
        else {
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
        // After the default back handling, the range list is started and this activity finishes.
        // So the system back key leads to the range list, while the on-screen back arrow leads to
        // the range's supervisor screen.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), RangeList.class);
        startActivity(i);
        finish();
    }
    /**
     * Runs the fetch in three steps: onPreExecute shows the progress dialog on the UI thread,
     * doInBackground fills arrayList and sets Validate off it, and onPostExecute binds the list
     * and dismisses the dialog.
     */
    class SupervisorEmployeeTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RangeAreaSupervisorDetail.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        protected Void doInBackground(Void... unused)
        {
            try
            {
                // This is assigned before any network call, so onPostExecute always gets a
                // non-null list, even when the request fails. After a failure the catch empties
                // it.
                arrayList =new ArrayList<HashMap<String, String>>();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The four POST fields are the stored bid, the police station value under "plst",
                // the mobile number under "mono" and the range id from the intent.
                params.add(new BasicNameValuePair("bid", bid));
                params.add(new BasicNameValuePair("plst", fpoliceStation));
                params.add(new BasicNameValuePair("mono", fmono));
                params.add(new BasicNameValuePair("rangeid",rangeid));
                JSONObject json = jsonParser.makeHttpRequest(SettingsURL.RangeAreaSupervisorUrl, "POST", params);
                // The response must carry a "qry" string. getString throws if it is absent, so
                // such a response counts as a failure before "image" is read.
                Log.d("After Then ",json.getString("qry"));
                jArray = json.getJSONArray("image");
                // Every row must carry all four keys. A missing one throws JSONException and ends
                // the loop, and the catch drops the rows parsed before it.
                for(int i=0;i<jArray.length();i++)
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("force_name",jsonObject.getString("force_name"));
                    map.put("force_designation",jsonObject.getString("force_designation"));
                    map.put("force_mobile_number",jsonObject.getString("force_mobile_number"));
                    map.put("instruction", jsonObject.getString("instruction"));
                    arrayList.add(map);
                }
                // Reached only when the request and every row parsed. Any exception skips this
                // line, and the catch sets Validate to false.
                Validate = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("Errror Genered","" + e.getMessage());
                Validate = false;
                arrayList.clear();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            ArrayList<HashMap<String, String>> arraylist = arrayList;
            // A new adapter is built on every run, over the same list the background step filled.
            SupervisorAdapter adapter = new SupervisorAdapter(RangeAreaSupervisorDetail.this, arraylist);
            lst1.setAdapter(adapter);
            // With zero rows the list hides and txtNoValue shows. Its text is the "no supervisor"
            // message after a successful fetch and the retry message after a failure. For example,
            // a thrown request empties the list and leaves Validate false, so the user sees the
            // retry message.
            lst1.setEmptyView(txtNoValue);
            txtNoValue.setText("There are no supervisor allocated for "+rangename);
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            // The count comes from the adapter, so it is 0 after a failure. Any exception here,
            // such as a missing count view, goes to a toast instead of stopping the method, so the
            // progress dialog below is still dismissed.
            try{
                Toast.makeText(getApplicationContext(),"Total number of Supervisor :"+lst1.getAdapter().getCount(),Toast.LENGTH_LONG).show();
                TextView txtCount=(TextView)findViewById(R.id.textView3);
                txtCount.setText("Total Number of Supervisor : "+lst1.getAdapter().getCount());
            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),"error : "+e,Toast.LENGTH_LONG).show();
            }
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
    /**
     * Draws each supervisor map as one row. getCount follows the list size, so a list cleared
     * after a failure gives zero rows.
     */
    public class SupervisorAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();
        SupervisorAdapter(Context cont, ArrayList<HashMap<String, String>> arraylist)
        {
            context = cont;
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
        /**
         * Row backgrounds alternate by position: even rows take the first colour and odd rows the
         * second, e.g. position 3 gives 3 % 2 = 1.
         */
        private int[] colors = new int[] { Color.parseColor("#64d69391"),Color.parseColor("#64F5D9D8")};
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // views and listeners are set up from scratch.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.employee_list, parent, false);
            // result is one field shared by all calls and is overwritten here. The listeners below
            // capture the final locals strMob and strInstrn, so each row keeps its own number and
            // instruction.
            result = data.get(position);
            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);
            TextView txtName = (TextView)itemView.findViewById(R.id.txtName);
            TextView txtDesignation = (TextView)itemView.findViewById(R.id.txtDesig);
            TextView txtPointName = (TextView)itemView.findViewById(R.id.txtPointName);
            TextView txtMap = (TextView)itemView.findViewById(R.id.txtMap);
            TextView txtType = (TextView)itemView.findViewById(R.id.txtType);
            TextView txtTypeHeading = (TextView)itemView.findViewById(R.id.txtTypeHeading);
            TextView txtDetail = (TextView)itemView.findViewById(R.id.txtDetail);
            TextView txtInstruction=(TextView)itemView.findViewById(R.id.txtInstruction);
            ImageView imgcall=(ImageView)itemView.findViewById(R.id.imgcall);
            txtName.setText(result.get("force_name"));
            txtDesignation.setText(result.get("force_designation"));
            txtPointName.setText(result.get("force_mobile_number"));
            // Every row shows the screen's range name under the "Area Name" label, not a value
            // from the supervisor's map.
            txtType.setText(rangename);
            txtTypeHeading.setText("Area Name : ");
            final String strMob=result.get("force_mobile_number");
            txtInstruction.setVisibility(View.VISIBLE);
            txtDetail.setVisibility(View.VISIBLE);
            txtMap.setVisibility(View.GONE);
            // An empty or "-" instruction is replaced by a fixed message, which the instruction
            // dialog then shows.
            final String strInstrn=(!result.get("instruction").equals("") && !result.get("instruction").equals("-"))?result.get("instruction"):"There are no instructions";
            // The displayed text becomes "N/A" and the call button below is hidden, so the raw
            // value is never dialled.
            if(strMob.equals(null) || strMob.equals("") || strMob.equals("-") )
            {
                txtPointName.setText("N/A");
                imgcall.setVisibility(View.GONE);
            }
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RangeAreaSupervisorDetail.this);
                    builder.setMessage(strInstrn)
                            .setTitle("Instruction")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            // This GONE overrides the VISIBLE set above, so the detail view ends hidden while the
            // instruction view stays visible.
            txtDetail.setVisibility(View.GONE);
            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the call check returns false, the click does nothing. Otherwise
                    // ACTION_CALL dials the number directly instead of opening the dialler.
                    if (!SettingsURL.isCallAllowed(RangeAreaSupervisorDetail.this))
                        return;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + strMob));
                    startActivity(intent);
                }
            });
            return itemView;
        }
    }
}
