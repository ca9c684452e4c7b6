/*
 * Shows the officers, points and instructions tied to the saved bandobast profile, fetched from a
 * server as a list the user can read and call from. onCreate reads the profile from shared
 * preferences, then either shows a blocking dialog (no network, or the admin designation) or
 * starts SchemeDetailTask. The task shows a progress dialog, posts three profile values, turns the
 * returned "image" array into maps in arrayList, and sets Validate. On the UI thread it then binds
 * arrayList to a SupervisorAdapter and reports the record count. The adapter builds each row with
 * an instruction dialog and a call button.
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

public class KnowYourScheme extends AppCompatActivity {
    JSONObject jsonObject;
    JSONArray jArray;
    JsonParse jparser;
    JSONParser jsonParser = new JSONParser();
    ProgressDialog mProgressDialog;
    /**
     * Filled by the background task and read in onPostExecute; the adapter keeps this same list
     * object, not a copy.
     */
    ArrayList<HashMap<String,String>> arrayList;
    ListView lst1;
    TextView txtHeading;
    ImageView imgBack;
    /**
     * Name of the private preferences file whose nine string entries onCreate loads into the
     * fields below.
     */
    public static final String PREFS_NAME = "Verification";
    String bid,bname,bdist,bstatus,fid,fname,fmono,fdesignation,fpoliceStation;
    /**
     * Written in doInBackground and read in onPostExecute; true only when the request and every
     * record parsed without an exception.
     */
    boolean Validate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        lst1=(ListView)findViewById(R.id.lst);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Missing keys become "", which leaves fname blank in the heading and sends empty request
        // fields.
        SharedPreferences pref=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        bid=pref.getString("bid", "");
        bname=pref.getString("bname", "");
        bdist=pref.getString("bdist", "");
        bstatus=pref.getString("bstatus", "");
        fid=pref.getString("fid", "");
        fname=pref.getString("fname", "");
        fmono=pref.getString("fmono", "");
        fdesignation=pref.getString("fdesignation", "");
        fpoliceStation=pref.getString("fpoliceStation", "");

        // Logs every loaded profile value in one debug entry.
        Log.d("Values","bID : "+bid+"\nbName : "+bname+"\nbDist : "+bdist+"\nbStatus : "+bstatus+"\nfID : "+fid+"\nfName : "+fname+"\nfMoNo : "+fmono+"\nfDesig : "+fdesignation+"\nfPoliceStetion : "+fpoliceStation);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity and finishes this screen, so going back later does not return
                // here.
                Intent I=new Intent(KnowYourScheme.this.getApplicationContext(),MainActivity.class);
                startActivity(I);
                KnowYourScheme.this.finish();
            }
        });
        txtHeading.setText("Scheme Detail ("+fname+")");

        // The network check decides which of three paths runs: dialog for no network, dialog for
        // admin, or loading the list.
        if(SettingsURL.isNetworkAvailable(getApplicationContext())) {
            // Exact, case-sensitive match on the stored designation; the default "" is not
            // "admin", so a missing value still starts the request.
            if(fdesignation.equals("admin")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("આ વિકલ્પ માત્ર બંદોબસ્તમાં ફાળવેલ ઓફિસરો માટેનો છે.")
                            .setTitle("eBandobast(FAST)")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent I=new Intent(KnowYourScheme.this.getApplicationContext(),MainActivity.class);
                                            startActivity(I);
                                            KnowYourScheme.this.finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
            }else{
                // The only place the request is started; it runs once per onCreate and is not
                // retried from any dialog.
                new SchemeDetailTask().execute();
            }
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection is Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // Unlike the other exits, this only finishes the activity without
                                // starting MainActivity.
                                public void onClick(DialogInterface dialog, int id) {
                                    KnowYourScheme.this.finish();
                                }
                            })
                    .setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens Wi-Fi settings but leaves this screen as it is, with
                                    // no request made on return.
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    //OnBackPressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; MainActivity is then started
        // explicitly so it is the screen shown next.
        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
        startActivity(intent);
        KnowYourScheme.this.finish();
    }
    class SchemeDetailTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so onPostExecute can dismiss the same dialog after the background
            // work ends.
            mProgressDialog = new ProgressDialog(KnowYourScheme.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                // The list is created before anything can throw, so the catch block can always
                // call clear() on it. For example, if the third record lacks a key, the two maps
                // already added are removed and the screen shows 0 records.
                arrayList=new ArrayList<>();
                List<NameValuePair> param= new ArrayList<>();
                param.add(new BasicNameValuePair("bid",bid));
                param.add(new BasicNameValuePair("plst",fpoliceStation));
                param.add(new BasicNameValuePair("mono",fmono));
                // Posts bid, police station and mobile number; if the result is null, the next
                // line throws and the catch path runs.
                JSONObject jObject=jsonParser.makeHttpRequest(SettingsURL.KnowSchemeUrl,"POST", param);
                // org.json getString throws when "qry" is absent, so a response without that key
                // counts as a failure even if "image" is present.
                Log.d("Query ",jObject.getString("qry"));
                // Each element must carry all five keys below; getString throws on the first
                // missing one, which ends the loop.
                jArray=jObject.getJSONArray("image");
                for(int i=0;i<jArray.length();i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("force_name",jsonObject.getString("force_name"));
                    map.put("force_designation",jsonObject.getString("force_designation"));
                    map.put("force_mobile_number",jsonObject.getString("force_mobile_number"));
                    map.put("point_name", jsonObject.getString("point_name"));
                    map.put("instruction", jsonObject.getString("instruction"));
                    arrayList.add(map);
                }
                // Reached only after the whole array is copied; an empty array still counts as
                // success with 0 records.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built on success and on failure alike, so a failed load shows an empty list and a
            // count of 0.
            SupervisorAdapter adapter=new SupervisorAdapter(KnowYourScheme.this, arrayList);
            lst1.setAdapter(adapter);
            try
            {
                // The count is the size of arrayList, the same number written to textView3 below.
                Toast.makeText(KnowYourScheme.this.getApplicationContext(), "Total number of record:"+lst1.getAdapter().getCount(), Toast.LENGTH_LONG).show();
                // If the lookup or the text update throws, the catch shows the exception text
                // instead of stopping the callback.
                TextView txt=(TextView)findViewById(R.id.textView3);
                txt.setText("Total Number of record : "+lst1.getAdapter().getCount());
            }
            catch (Exception ex)
            {
                Toast.makeText(KnowYourScheme.this.getApplicationContext(), "error : "+ex, Toast.LENGTH_LONG).show();
            }
            // Shown in addition to the count toast, so a failure shows two messages.
            if (!Validate)
                Toast.makeText(KnowYourScheme.this.getApplicationContext(), "There is some problem, Please try again...", Toast.LENGTH_LONG).show();
            // Dismissed last, after the list and count are in place.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

    }
    /**
     * Adapts the list of maps built by SchemeDetailTask, one row per map, reading the same five
     * keys the task writes.
     */
    public class SupervisorAdapter extends BaseAdapter
    {

        Context context;
        ArrayList<HashMap<String,String>> data;
        LayoutInflater inflater;
        /**
         * Overwritten on each getView call; the click listeners capture the final local copies
         * instead, so a tap uses its own row's values and not the last row drawn.
         */
        HashMap<String,String> result=new HashMap<>();
        /**
         * Two alternating row backgrounds, each with alpha 0x64.
         */
        private int[] colors = new int[] {
                Color.parseColor("#64d69391"),
                Color.parseColor("#64F5D9D8")
        };
        /**
         * Stores the caller's list by reference; changes to it after binding are seen through
         * getCount.
         */
        SupervisorAdapter(Context context, ArrayList<HashMap<String,String>> data)
        {
            this.context=context;
            this.data=data;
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
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated on every call and convertView is not reused.
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.employee_list,parent,false);
            result=data.get(position);
            // With two colours, positions 0, 2, 4 get the first colour and positions 1, 3, 5 get
            // the second.
            int colorPos = position % colors.length;
            row.setBackgroundColor(colors[colorPos]);
            TextView txtName=(TextView)row.findViewById(R.id.txtName);
            TextView txtDesig=(TextView)row.findViewById(R.id.txtDesig);
            TextView txtPointName=(TextView)row.findViewById(R.id.txtPointName);
            TextView txtMap=(TextView)row.findViewById(R.id.txtMap);
            TextView txtType=(TextView)row.findViewById(R.id.txtType);
            TextView txtTypeHeading=(TextView)row.findViewById(R.id.txtTypeHeading);
            TextView txtDetail=(TextView)row.findViewById(R.id.txtDetail);
            TextView txtInstruction=(TextView)row.findViewById(R.id.txtInstruction);
            ImageView imgCall=(ImageView)row.findViewById(R.id.imgcall);
            txtName.setText(result.get("force_name"));
            txtDesig.setText(result.get("force_designation"));
            // The view named for the point name shows the mobile number; the point name goes to
            // txtType under the "Point Name : " heading.
            txtPointName.setText(result.get("force_mobile_number"));
            txtType.setText(result.get("point_name"));
            txtTypeHeading.setText("Point Name : ");
            final String strMob=result.get("force_mobile_number");
            final String strptName=result.get("point_name");
            final String strName=result.get("force_name");
            // An empty or "-" instruction becomes a fixed message, so the dialog never opens with
            // blank text; the task always stores this key, so get does not return null here.
            final String strInstrn=result.get("instruction").equals("")||result.get("instruction").equals("-")?"There are no instructions":result.get("instruction");
            txtInstruction.setVisibility(TextView.VISIBLE);
            // Only the instruction view stays visible; the detail and map views are hidden for
            // every row.
            txtDetail.setVisibility(TextView.GONE);
            txtMap.setVisibility(TextView.GONE);
            txtMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            txtInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KnowYourScheme.this);
                    // The dialog shows the text prepared above, and its OK button only closes it.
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
            // An empty or "-" number shows "N/A" in place of the number and hides the call icon,
            // so no call can start for that row.
            if (strMob.equals(null) || strMob.equals("") || strMob.equals("-")) {
                txtPointName.setText("N/A");
                imgCall.setVisibility(ImageView.GONE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The permission check runs on every tap; when it fails, the tap does nothing.
                    if (!SettingsURL.isCallAllowed(KnowYourScheme.this))
                        return;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly to the number as received, with no
                    // dialer step in between.
                    intent.setData(Uri.parse("tel:" + strMob));
                    startActivity(intent);
                }
            });
            return row;
        }
    }
}
