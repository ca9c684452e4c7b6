/*
 * Reacts to the start of an incoming call by showing the caller's number and opening
 * MyDialogeClass with that number. onIncomingCallStarted stores the number and context in fields.
 * SmartAccess reads those fields, so it relies on that callback having run first. SmartAccess
 * posts the number to the searchcall URL, keeps the first matching record in fields and reports
 * it, or reports that nothing was found, in a toast.
 */
package scsi.anand.ebandobastforce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallReceiver extends PhonecallReceiver {

    private ProgressDialog pDialog;
    JSONArray jArray;
    JSONObject jsonObject;
    JSONParser jsonParser = new JSONParser();
    Context context;
    String phone_no;

    /**
     * Starts false and is changed only by SmartAccess; the catch there leaves the previous value
     * in place.
     */
    public boolean Validate=false;
    String Name,desig,mobileno,plst,pointname;

    private static final String TAG_SUCCESS = "success";

    @Override
    protected void onIncomingCallStarted(final Context ctx, String number, Date start){
        Toast.makeText(ctx, "Incoming Call"+number, Toast.LENGTH_LONG).show();

        phone_no=number;
        // Kept so SmartAccess can show toasts after this callback has returned.
        context=ctx;

        // Open the caller lookup dialog shortly after the call starts
        final Intent intent = new Intent(context, MyDialogeClass.class);
        // Starting an activity from a non-activity context requires a new task; SINGLE_TOP reuses
        // the dialog if it is already on top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("phone_no", phone_no);
        // The Handler posts to the calling thread's looper, and the dialog opens 50 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                context.startActivity(intent);
            }

        }, 50);


    }
    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){
    }

    class SmartAccess extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Number is sent without its three-character country prefix
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("MoNo", phone_no.substring(3)));

            Log.d("MobNo ",phone_no);

            final JSONObject json = jsonParser.makeHttpRequest(
                    SettingsURL.searchcall, "POST", params);

            try {
               // success and the "image" array are read before success is checked, so a reply
               // lacking "message" or "image" ends in the catch even when success is not 1.
               int success = json.getInt(TAG_SUCCESS);
                Log.d("After Then ",String.valueOf(success));
                json.getString("message");
                jArray = json.getJSONArray("image");
                if (success == 1) {

                    // Only the first record is used even if several match.
                    jsonObject = jArray.getJSONObject(0);
                    Name=jsonObject.getString("force_name");
                    desig=jsonObject.getString("force_designation");
                    mobileno=jsonObject.getString("force_mobile_number");
                    plst=jsonObject.getString("force_plstn");
                    pointname=jsonObject.getString("point_name");

                    Log.d("Response","Name : "+Name
                            +"Desig : "+desig
                            +"Point Name : "+pointname);


                    Validate=true;

                }else {
                    Validate=false;

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // Uses the context and number saved when the call started.
            if(!Validate)
            {
                Toast.makeText(context, "No Data Found For : "+phone_no, Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Validate","Name : "+Name+"Desig : "+desig+"Point Name : "+pointname);
                Toast.makeText(context, "Name : "+Name+"\nDesignation : "+desig+"\nPoint Name : "+pointname, Toast.LENGTH_LONG).show();
            }
            }

    }



}
