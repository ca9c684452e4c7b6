/*
 * Lets an officer pick a police station and then a bandobast, with each list fetched from the
 * server in turn. Pressing Next saves the choice and the officer's details to shared preferences
 * and opens MainActivity. onCreate reads the officer data from the launching intent and starts
 * GetPoliceStation. Picking a real station row starts GetBandobast, and picking a real bandobast
 * row starts GetBandobastDetail, which fills bid, bdate, bdistrict and bstatus. The three
 * AsyncTasks share the arrayList, jArray, jsonObject and pDialog fields, and two BaseAdapters draw
 * the rows from single-key HashMaps.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPoliceStation extends AppCompatActivity {
    Spinner sprPlst,sprBandobast;
    /**
     * These hold the text of the row picked in each spinner, read from its txtspnr view, so they
     * can hold a placeholder prompt. selectedBandobast is also set to null when a bandobast list
     * or detail fetch fails.
     */
    String selectedPlst,selectedBandobast;
    JSONParser jsonParser = new JSONParser();
    JSONObject jsonObject;
    JSONArray jArray;
    JsonParse jparser;
    /**
     * This holds the rows of whichever list is being built, and each task assigns a fresh list
     * before filling it. An adapter keeps the list it was given, so a later task replacing this
     * field does not alter rows a spinner already shows.
     */
    ArrayList<HashMap<String, String>> arrayList;
    /**
     * All three tasks share this field. Each onPreExecute stores a new dialog here, and each
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;
    /**
     * type is only logged, because the station request sends the literal All in its place. bdate,
     * bstatus and bdistrict are filled by GetBandobastDetail and read when Next is pressed.
     */
    String type, dist,bstatus,bdate,bdistrict;
    String fdesig,fmono,fname,bid;
    Button btnNext;
    TextView txtBandobast;
    /**
     * Name of the private preference file that Next writes the bandobast, officer details and
     * Logined flag into.
     */
    public static final String PREFS_NAME = "Verification";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpolicestation);
        sprPlst=(Spinner)findViewById(R.id.sprPlst);
        sprBandobast=(Spinner)findViewById(R.id.sprBandobast);
        btnNext=(Button)findViewById(R.id.btnNext);
        txtBandobast=(TextView)findViewById(R.id.txtbandobasat);
        Intent newIntent = getIntent();
        // Any extra the launching intent lacks is null here and is passed on as null to the
        // request or to the preferences.
        fmono = newIntent.getStringExtra("mono");
        fname = newIntent.getStringExtra("name");
        fdesig = newIntent.getStringExtra("desig");
        type = newIntent.getStringExtra("type");
        dist = newIntent.getStringExtra("district");
        Log.d("values : ","MoNo :"+fmono+ "fname :"+fname+"Desig :"+fdesig+
                "Type :"+type+"District :"+dist);

        // The station list is fetched only when Wi-Fi or mobile data is connected or connecting.
        // Otherwise OK closes the screen and Settings opens Wi-Fi settings, and nothing in this
        // class starts the fetch again on return.
        if(SettingsURL.isNetworkAvailable(SelectPoliceStation.this)) {
            new GetPoliceStation().execute();
        } else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectPoliceStation.this);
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
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }
                            });
            android.app.AlertDialog alert = builder.create();
            alert.show();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is checked before the bandobast, so a missing station is reported
                // even when no bandobast is chosen either.
                if (selectedPlst != null && !selectedPlst.equals("Select Police Station")) {
                    if (selectedBandobast != null && !selectedBandobast.equals("Select Bandobast Name")) {
                        // bid, bdate, bstatus and bdist come from the most recent
                        // GetBandobastDetail run. If none has completed, they still hold whatever
                        // they held before; a failed run clears the bandobast choice, so Next stops
                        // above. fid is always written as an empty string.
                        SharedPreferences settings =  SelectPoliceStation.this.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("bid",bid);
                        editor.putString("bname", selectedBandobast);
                        editor.putString("bdate", bdate);
                        editor.putString("bstatus", bstatus);
                        editor.putString("bdist", bdistrict);
                        editor.putString("fid","");
                        editor.putString("fname", fname);
                        editor.putString("fmono", fmono);
                        editor.putString("fdesignation",fdesig);
                        editor.putString("fpoliceStation",selectedPlst);
                        editor.putBoolean("Logined",true);
                        // commit writes synchronously, so the values are stored before
                        // MainActivity starts and can read them.
                        editor.commit();
                        Intent iMainActivity = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(iMainActivity);
                        // Finishing removes this screen from the back stack, so Back from
                        // MainActivity does not return to the selection.
                        SelectPoliceStation.this.finish();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectPoliceStation.this);
                        builder.setMessage("Please select bandobast")
                                .setTitle("eBandobast(FAST)")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            // The dialog only informs the user, and closing it
                                            // leaves both selections unchanged.
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectPoliceStation.this);
                    builder.setMessage("Please select police station")
                            .setTitle("eBandobast(FAST)")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }
    /**
     * Builds the station rows: a prompt row first, then one row per element of the returned array.
     * For example, two stations in the response give three rows, with the prompt at position 0 and
     * the stations at 1 and 2.
     */
    class GetPoliceStation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SelectPoliceStation.this);
            pDialog.setMessage("Loading... ");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // The district comes from the intent, while the type parameter is fixed to All
                // regardless of the intent's type extra.
                params1.add(new BasicNameValuePair("district", dist));
                params1.add(new BasicNameValuePair("type", "All"));
                Log.d("Type ", "Type " + type);
                JSONObject object = jsonParser.makeHttpRequest(SettingsURL.getPoliceStation,"POST",
                        params1);
                arrayList = new ArrayList<HashMap<String, String>>();
                jparser = new JsonParse();
                Log.d("Execute URL ",SettingsURL.getPoliceStation);
                // The response must hold "qry" and an "image" array whose elements each carry
                // police_station. If either is absent, getString throws into the catch below,
                // which appends the fallback row. Row 0 is a placeholder prompt.
                Log.d("Query ",object.getString("qry"));
                jArray = object.getJSONArray("image");
                HashMap<String, String> o = new HashMap<String, String>();
                o.put("police_station", "Select Police Station");
                arrayList.add(o);
                for (int j = 0; j < jArray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    object = jArray.getJSONObject(j);
                    map.put("police_station", object.getString("police_station"));
                    Log.d("police_station : ",""+object.getString("police_station"));
                    arrayList.add(map);
                }
            } catch (Exception e) {
                Log.d("Errror Genered","" + e.getMessage());
                HashMap<String, String> o = new HashMap<String, String>();
                o.put("police_station", "No bandobast are publish");
                arrayList.add(o);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            Plst_Adapter plst_adapter = new Plst_Adapter(getApplicationContext(),arrayList);
            sprPlst.setAdapter(plst_adapter);
            pDialog.dismiss();
            // The spinner also reports its initial row 0, the prompt, through this listener, which
            // hides the bandobast label and spinner until a real station is picked.
            sprPlst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // The choice is read from the row view's text rather than from the adapter,
                    // whose getItem returns null. Because of this, the placeholder and fallback
                    // rows are recognised by comparing strings.
                    selectedPlst = ((TextView) view.findViewById(R.id.txtspnr))
                            .getText().toString();
                    // The prompt text and the fallback text both hide the bandobast views. Any
                    // other station shows them and fetches its bandobast list again on every new
                    // pick.
                    if (!selectedPlst.equals("Select Police Station") && !selectedPlst.equals("No bandobast are publish")) {
                        txtBandobast.setVisibility(View.VISIBLE);
                        sprBandobast.setVisibility(View.VISIBLE);
                        new GetBandobast().execute();

                    }
                    else
                    {
                        txtBandobast.setVisibility(View.GONE);
                        sprBandobast.setVisibility(View.GONE);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Draws each station row by inflating spiner_item and setting its txtspnr text to the row's
     * police_station value. getItem and getItemId carry no data, so selection code reads the drawn
     * view's text instead.
     */
    public class Plst_Adapter  extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();

        private int[] colors = new int[]{
                Color.parseColor("#64d69391"),
                Color.parseColor("#64F5D9D8")
        };

        public Plst_Adapter(Context context, ArrayList<HashMap<String, String>> map) {
            this.context = context;
            this.data = map;
        }

        @Override
        public int getCount() {
            // The count includes the prompt row, so an empty server array still yields one row.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txtSPNR;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.spiner_item, parent,
                    false);
            // result is overwritten on each call and only holds the row drawn last.
            result = data.get(position);

            txtSPNR = (TextView) itemView.findViewById(R.id.txtspnr);

            txtSPNR.setText(result.get("police_station"));


            return itemView;
        }
    }
    /**
     * Posts the selected station name as plst and rebuilds the bandobast rows, with the prompt row
     * first and then one row per bando_name. It runs again on every station pick and replaces the
     * spinner's adapter each time.
     */
    class GetBandobast extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SelectPoliceStation.this);
            pDialog.setMessage("Loading... ");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                arrayList = new ArrayList<HashMap<String, String>>();
                jparser = new JsonParse();
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("plst", selectedPlst));
                jsonObject = jsonParser.makeHttpRequest(SettingsURL.getBandobast, "POST",
                        params1);
                jArray = jsonObject.getJSONArray("image");
                HashMap<String, String> o = new HashMap<String, String>();
                o.put("bando_name", "Select Bandobast Name");
                arrayList.add(o);
                for (int j = 0; j < jArray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(j);
                    map.put("bando_name", jsonObject.getString("bando_name"));
                    Log.d("bando_name : ",""+jsonObject.getString("bando_name"));
                    arrayList.add(map);
                }
            } catch (Exception e) {
                // Unlike the station task, nothing is appended here on failure. The spinner shows
                // only the rows added before the exception, possibly none, and the choice of the
                // previous station's bandobast is cleared.
                Log.d("Errror Genered","" + e.getMessage());
                selectedBandobast = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            BAndobast_Adapter bandobast_adapter = new BAndobast_Adapter(getApplicationContext(),
                    arrayList);
            // A new adapter replaces the previous station's rows. The listener set below then
            // receives the spinner's first report, the prompt row, which sets selectedBandobast to
            // the prompt text and fetches nothing.
            sprBandobast.setAdapter(bandobast_adapter);
            pDialog.dismiss();
            sprBandobast.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    selectedBandobast = ((TextView) view.findViewById(R.id.txtspnr))
                            .getText().toString();

                    // Picking the prompt row stores text that Next rejects and does not start the
                    // detail fetch, so the detail fields keep their previous values.
                    if (!selectedBandobast.equals("Select Bandobast Name")) {
                        new GetBandobastDetail().execute();
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }


    /**
     * Posts the chosen bandobast name together with its station. It then copies bandobast_id,
     * bandobast_date, district and bandobast_status into the activity fields that Next saves.
     */
    class GetBandobastDetail extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SelectPoliceStation.this);
            pDialog.setMessage("Loading... ");
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                arrayList = new ArrayList<HashMap<String, String>>();
                jparser = new JsonParse();
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("bname", selectedBandobast));
                params1.add(new BasicNameValuePair("plst", selectedPlst));
                jsonObject = jsonParser.makeHttpRequest(SettingsURL.getBandobastDetail, "POST",
                        params1);
                jArray = jsonObject.getJSONArray("image");
                // Each element overwrites the four fields, so when several elements match, the
                // last one wins: for elements A then B, bid ends as B's bandobast_id. An empty
                // array leaves the fields as they were from an earlier pick.
                for (int j = 0; j < jArray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonObject = jArray.getJSONObject(j);
                    bid = jsonObject.getString("bandobast_id");
                    bdate = jsonObject.getString("bandobast_date");
                    bdistrict = jsonObject.getString("district");
                    bstatus = jsonObject.getString("bandobast_status");
                    arrayList.add(map);

                }
            } catch (Exception e) {
                Log.d("Errror Genered","" + e.getMessage());
                // Without the details the choice is cleared, so Next asks for a bandobast again.
                selectedBandobast = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Only dismisses the dialog, because the fetched values are read later, when Next is
            // pressed.
            pDialog.dismiss();
        }
    }


    /**
     * Draws bandobast rows the same way Plst_Adapter draws station rows, but shows each row's
     * bando_name value.
     */
    public class  BAndobast_Adapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();


        public BAndobast_Adapter(Context context, ArrayList<HashMap<String, String>> map) {
            this.context = context;
            this.data = map;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txtSPNR;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.spiner_item, parent,
                    false);
            // Position 0 is the prompt row that GetBandobast always adds first, so position 0
            // shows the prompt text.
            result = data.get(position);

            txtSPNR = (TextView) itemView.findViewById(R.id.txtspnr);

            txtSPNR.setText(result.get("bando_name"));


            return itemView;
        }
    }
}
