/*
 * Shows a server-supplied list of entries for one bandobast and lets the user drill into the entry
 * they tap. onCreate reads the screen's context from intent extras and, when a network is
 * available, runs GetListTask. GetListTask posts that context to GetListUrl, parses the reply into
 * the shared arrayList and then binds it through AreaAdapter. Tapping a row opens a screen chosen
 * by that row's "type" and forwards the same context extras. Both the back key and the back image
 * return to AddAttendance and close this screen.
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

public class AttendanceList extends AppCompatActivity
{
    JsonParse jparser;
    JSONParser jsonParser = new JSONParser();
    ProgressDialog mProgressDialog;
    JSONObject jsonObject;
    JSONArray jArray;
    ArrayList<HashMap<String,String>> arrayList;
    TextView txtHeading,txtNoValue;
    ImageView imgBack;
    /**
     * Filled once from intent extras in onCreate and read later by GetListTask's request and by
     * every row's click handler, so they must be set before either runs.
     */
    String id,bandobastid,type,pointname,jobid,police_station;
    ListView lst;
    /**
     * Written in doInBackground and read in onPostExecute to pick the empty-view message; true
     * only when the whole reply parsed.
     */
    boolean Validate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        lst=(ListView)findViewById(R.id.lst);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        txtNoValue=(TextView)findViewById(R.id.txtNoValue);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type=intent.getStringExtra("type");
        pointname=intent.getStringExtra("point_name");
        jobid=intent.getStringExtra("job_id");
        bandobastid=intent.getStringExtra("bandobast_id");
        police_station=intent.getStringExtra("police_station");

        // String concatenation turns a missing extra into the text "null"; for example type
        // "point" and point name "Gate" give "List of point Gate".
        txtHeading.setText("List of "+type+" "+pointname);

        // Without a network no request is made: OK closes the screen, and Settings opens Wi-Fi
        // settings while this screen stays open with no list loaded.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new GetListTask().execute();
        }
        else
        {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Internet Connection is Off." + " Please Start Your Internet By Click Setting or Manually.").setTitle("Internet Connection is Off").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialoginterface, int i) {
                    finish();
                }

            }).setNegativeButton("Settings", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialoginterface, int i)
                {
                    AttendanceList.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
            });
            dialog.create().show();
        }

        // Same route as onBackPressed, so the image and the back key both land on AddAttendance.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), AddAttendance.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then AddAttendance is started explicitly and this
        // activity finished.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), AddAttendance.class);
        startActivity(intent);
        finish();
    }



    /**
     * Runs the request off the UI thread; AsyncTask calls onPostExecute after doInBackground
     * returns, so the fields it writes are complete when the list is bound.
     */
    class GetListTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each run and dismissed at the end of onPostExecute.
            mProgressDialog=new ProgressDialog(AttendanceList.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // Created before anything can throw, so the catch's clear() and onPostExecute
                // always see a non-null list.
                arrayList = new ArrayList<HashMap<String, String>>();
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("bid", bandobastid));
                params.add(new BasicNameValuePair("id", id));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("plst", police_station));
                // The four extras go out as POST fields bid, id, type and plst.
                JSONObject Jobject = jsonParser.makeHttpRequest(SettingsURL.GetListUrl, "POST", params);
                // getString throws when the reply has no "qry" key, so such a reply is handled as
                // a failure with an empty list.
                Log.d("Query ", Jobject.getString("qry"));
                // Every element needs "name", "id" and "type". A missing key throws and stops the
                // loop, and the catch drops the rows already added.
                jArray = Jobject.getJSONArray("image");
                for (int i = 0; i < jArray.length(); i++)
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(i);
                    map.put("name", jsonObject.getString("name"));
                    map.put("id", jsonObject.getString("id"));
                    map.put("type", jsonObject.getString("type"));
                    arrayList.add(map);

                }

                // Reached only when every element parsed; any exception above leaves Validate
                // false instead.
                Validate = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Errror Genered", "" + e.getMessage());
                Validate = false;
                // Discards partial rows so a failed load shows the empty view, never a half list.
                arrayList.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);

            // The adapter keeps this same list object, not a copy.
            ArrayList<HashMap<String, String>> items = arrayList;
            AreaAdapter area=new AreaAdapter(AttendanceList.this,items);
            lst.setAdapter(area);
            // With zero rows the list is hidden and "Record not found", or the problem, shows instead.
            lst.setEmptyView(txtNoValue);
            // Set first as the default; it is overwritten below when the load failed. The text is
            // visible only when the list is empty, which is always the case after a failure.
            txtNoValue.setText("Record not found");
            if (!Validate)
                txtNoValue.setText("There is some problem, Please try again...");
            try
            {
                // The count equals the number of parsed rows; for three rows and type "area" it
                // reads "Total number of area : 3". An exception here only shows a toast, so the
                // progress dialog is still dismissed below.
                Toast.makeText(getApplicationContext(),"Total number of "+type+" : "+lst.getAdapter().getCount(),Toast.LENGTH_LONG).show();
                TextView txtTotalcount=(TextView)findViewById(R.id.textView3);
                txtTotalcount.setText("Total number of "+type+" : "+ lst.getAdapter().getCount());
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),"error : "+e,Toast.LENGTH_LONG).show();
            }
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }

    }

    /**
     * Turns each parsed map into a row view and attaches the click routing; rows are read straight
     * from data by position.
     */
    public class AreaAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;
        /**
         * Overwritten on every getView call, so click handlers must not read it later.
         */
        HashMap<String, String> result = new HashMap<String, String>();

        /**
         * Row background and text colours alternate by position parity: position 0 takes the first
         * entry of each array, 1 the second, 2 the first again.
         */
        private int[] colors = new int[] { Color.parseColor("#33628a"), Color.parseColor("#60b8eb")};
        private  int[] colors1 = new int[] { Color.parseColor("#ffffff"), Color.parseColor("#5b0404")};

        AreaAdapter(Context area, ArrayList<HashMap<String, String>> arraylist) {
            context = area;
            data = arraylist;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never fetched through the adapter; getView reads data directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row view is inflated on each call; the view passed in as arg1 is not reused.
            View itemView = inflater.inflate(R.layout.singlelist, arg2, false);
            result = data.get(position);

            int colorPos = position % colors.length;
            itemView.setBackgroundColor(colors[colorPos]);

            TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
            colorPos = position % colors1.length;
            txtType.setTextColor(colors1[colorPos]);
            txtType.setText(result.get("name"));

            // Final copies capture this row's values, because result already holds another row's
            // map by the time the row is tapped.
            final String listid=result.get("id");
            final String listname=result.get("name");
            final String listtype=result.get("type");
            Log.d("id",listid);
            Log.d("type",listtype);
            Log.d("name",listname);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only "point", "area", "subarea" and "range" lead anywhere; any other type
                    // makes the tap do nothing.
                    if(listtype.equals("point")){

                        Log.d("In Point","Go To Force Detail");

                        // Each branch sends the same extras: the tapped row's id and name as
                        // pointid and pointname, plus this screen's context, with its point name
                        // passed as "name". It then closes this screen.
                        Intent intent = new Intent(getApplicationContext(), ForceDetail.class);
                        intent.putExtra("pointid",listid);
                        intent.putExtra("pointname",listname);
                        intent.putExtra("listtype",listtype);
                        intent.putExtra("id",id);
                        intent.putExtra("name",pointname);
                        intent.putExtra("type",type);
                        intent.putExtra("job_id", jobid);
                        intent.putExtra("bandobast_id", bandobastid);
                        intent.putExtra("police_station", police_station);
                        startActivity(intent);
                        finish();
                    }
                    else if(listtype.equals("area")){
                        Log.d("In area","Go To subarea list");
                        Intent intent = new Intent(getApplicationContext(), AreaSubList.class);
                        intent.putExtra("pointid",listid);
                        intent.putExtra("pointname",listname);
                        intent.putExtra("listtype",listtype);
                        intent.putExtra("id",id);
                        intent.putExtra("name",pointname);
                        intent.putExtra("type",type);
                        intent.putExtra("job_id", jobid);
                        intent.putExtra("bandobast_id", bandobastid);
                        intent.putExtra("police_station", police_station);
                        startActivity(intent);
                        finish();
                    }
                    else if(listtype.equals("subarea")){
                        Log.d("In subarea","Go To point list");
                        Intent intent = new Intent(getApplicationContext(), SubList.class);
                        intent.putExtra("pointid",listid);
                        intent.putExtra("pointname",listname);
                        intent.putExtra("listtype",listtype);
                        intent.putExtra("id",id);
                        intent.putExtra("name",pointname);
                        intent.putExtra("type",type);
                        intent.putExtra("job_id", jobid);
                        intent.putExtra("bandobast_id", bandobastid);
                        intent.putExtra("police_station", police_station);
                        startActivity(intent);
                        finish();
                    }else if(listtype.equals("range")){
                        Log.d("In rangelist","Go To area list");
                        Intent intent = new Intent(getApplicationContext(), RangeSubList.class);
                        intent.putExtra("pointid",listid);
                        intent.putExtra("pointname",listname);
                        intent.putExtra("listtype",listtype);
                        intent.putExtra("id",id);
                        intent.putExtra("name",pointname);
                        intent.putExtra("type",type);
                        intent.putExtra("job_id", jobid);
                        intent.putExtra("bandobast_id", bandobastid);
                        intent.putExtra("police_station", police_station);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            return itemView;
        }

    }


}
