/*
 * Shows the duty points assigned to the force member whose login details sit in the "Verification"
 * preferences. onCreate loads those saved values, then does one of three things: it stops admins
 * with a dialog, warns when there is no network, or starts PointDetailTask. PointDetailTask posts
 * the bandobast id, police station and mobile number to SettingsURL.KnowpointUrl off the UI
 * thread. It turns each element of the reply's "image" array into a string map in arrayList, then
 * hands that list to SupervisorAdapter on the UI thread. The adapter draws one row per map and
 * sets each row's taps to open detail screens, a map, an instruction dialog, a pass page or a
 * phone call.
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

public class KnowYourPoint extends AppCompatActivity {
	JSONParser jsonParser = new JSONParser();
	ListView lst1;
	JSONArray jArray;

	JSONObject jsonObject;
	/**
	 * Rows built by PointDetailTask, one map per server record keyed by the JSON field names. The
	 * task replaces it on each run, and the adapter keeps the same list reference rather than its
	 * own copy.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	ImageView imgBack;
	TextView txtHeading;
	/**
	 * Filled from preferences in onCreate, each falling back to an empty string. A device with
	 * nothing saved still gets non-null values, and those empty values are sent to the server
	 * unchanged.
	 */
	String bid,bname,bdist,bstatus;
	String fid,fname,fmono,fdesignation,fpoliceStation;
	/**
	 * Written at the end of doInBackground and read in onPostExecute to choose between the "not
	 * allocated" text and the error text.
	 */
	boolean Validate;
	public static final String PREFS_NAME = "Verification";
	ProgressDialog mProgressDialog;
	JsonParse jparser;
	TextView txtNoValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		lst1 = (ListView) findViewById(R.id.lst);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		txtNoValue = (TextView) findViewById(R.id.txtNoValue);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);
		SharedPreferences settings;
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		bid = settings.getString("bid", "");
		bname = settings.getString("bname", "");
		bdist = settings.getString("bdist", "");
		bstatus = settings.getString("bstatus", "");
		fid = settings.getString("fid", "");
		fname = settings.getString("fname", "");
		fmono = settings.getString("fmono", "");
		fdesignation = settings.getString("fdesignation", "");
		fpoliceStation = settings.getString("fpoliceStation", "");
		Log.d("Values","bID : "+bid+
				"\nbName : "+bname+
				"\nbDist : "+bdist+
				"\nbStatus : "+bstatus+
				"\nfID : "+fid+
				"\nfName : "+fname+
				"\nfMoNo : "+fmono+
				"\nfDesig : "+fdesignation+
				"\nfPoliceStetion : "+fpoliceStation);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),MainActivity.class);
				startActivity(i);
				finish();

			}
		});

		txtHeading.setText("Point Detail (" + fname + ")");
		if(SettingsURL.isNetworkAvailable(getApplicationContext())) {

			// Only a saved designation exactly equal to "admin" is blocked, and its OK button goes
			// back to MainActivity. Any other value, including an empty one, starts the load.
			if(fdesignation.equals("admin")){
				AlertDialog.Builder builder1 = new AlertDialog.Builder(KnowYourPoint.this);
				builder1.setMessage("તમે સુપર એડમીન છો અને આ વિકલ્પ ફક્ત બંદોબસ્તમાં ફાળવેલ વ્યક્તિ માટે છે.");
				builder1.setTitle("eBandobast(FAST)");
				builder1.setCancelable(true);

				builder1.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i=new Intent(getApplicationContext(),MainActivity.class);
								startActivity(i);
								finish();
							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();

			}else {
				new PointDetailTask().execute();
			}
		}else {
			// Without a network the task never runs. OK closes this screen, while Settings opens
			// Wi-Fi settings and leaves this screen open underneath.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(KnowYourPoint.this);
			builder1.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.");
			builder1.setTitle("Internet Connection is Off");
			builder1.setCancelable(true);
			builder1.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			builder1.setNegativeButton("Settings",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						}
					});
			AlertDialog alert11 = builder1.create();
			alert11.show();

		}
	}
	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity, and starting MainActivity afterwards
		// makes back lead to the main screen rather than whatever was below in the stack.
		super.onBackPressed();
		Intent main = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(main);
		finish();
	}

	/**
	 * Loads the point list in three steps: a progress dialog on the UI thread, the HTTP request
	 * and parsing in the background, then binding the result back on the UI thread.
	 */
	class PointDetailTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Kept in the activity field so onPostExecute can dismiss it, because the two
			// callbacks share no other reference.
			mProgressDialog = new ProgressDialog(KnowYourPoint.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Creating the list before the request means the catch below always has a list to
				// clear, even when the request itself throws.
				arrayList = new ArrayList<HashMap<String, String>>();

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				parameters.add(new BasicNameValuePair("bid", bid));
				parameters.add(new BasicNameValuePair("plst", fpoliceStation));
				parameters.add(new BasicNameValuePair("mono", fmono));
				JSONObject json = jsonParser.makeHttpRequest(
						SettingsURL.KnowpointUrl, "POST", parameters);
				// The reply must carry a "qry" string that is logged. If it is missing, getString
				// throws and the whole load counts as failed, even if "image" is present.
				String qry=json.getString("qry");
				Log.d("Query ",qry);

				// Each element of this array becomes one row, with its fifteen string fields
				// copied under the same keys, except "bandobast_date", which goes into a local
				// named differently but is stored under the same key.
				jArray = json.getJSONArray("image");

				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					// getString throws if a key is missing, which ends the loop, and the catch
					// drops every row.
					jsonObject = jArray.getJSONObject(i);
					String job_id = jsonObject.getString("job_id");
					map.put("job_id",job_id);
					String contactno= jsonObject.getString("contactno");
					map.put("contactno", contactno);
					String bando_name = jsonObject.getString("bando_name");
					map.put("bando_name", bando_name);
					String police_station = jsonObject.getString("police_station");
					map.put("police_station", police_station);
					String bandobaast_date = jsonObject.getString("bandobast_date");
					map.put("bandobast_date", bandobaast_date);
					String ffname = jsonObject.getString("force_name");
					map.put("force_name", ffname);
					String fpoint = jsonObject.getString("force_designation");
					map.put("force_designation", fpoint);
					String fmpno= jsonObject.getString("force_mobile_number");
					map.put("force_mobile_number", fmpno);
					String pointname= jsonObject.getString("point_name");
					map.put("point_name", pointname);
					String instruction = jsonObject.getString("instruction");
					map.put("instruction", instruction);
					String type = jsonObject.getString("type");
					map.put("type", type);
					String id = jsonObject.getString("id");
					map.put("id", id);
                    String latitude = jsonObject.getString("latitude");
                    map.put("latitude", latitude);
                    String longitude = jsonObject.getString("longitude");
                    map.put("longitude", longitude);

					arrayList.add(map);
				}
				// Reached only when every element parsed, so true means the list holds the full
				// reply.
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

			// onPostExecute runs on the UI thread after doInBackground. arrayList is created
			// before the request and emptied by the catch, so after any failure it holds no
			// rows, never a stale list.
			ArrayList<HashMap<String, String>> oslist = arrayList;
			// The adapter reads the list directly, so its row count is whatever doInBackground
			// left: full on success, empty after any exception.
			SupervisorAdapter jbadap = new SupervisorAdapter(KnowYourPoint.this, oslist);
			lst1.setAdapter(jbadap);
			// With a count of 0 the list is hidden and txtNoValue shows the "not allocated" text
			// set on the next line, or the problem after a failed load.
			lst1.setEmptyView(txtNoValue);
			txtNoValue.setText("You are not allocated to any point right now please check after some time");
			if (!Validate)
				txtNoValue.setText("There is some problem, Please try again...");
			try {
				// The count comes back through the adapter, so three parsed records show "Total
				// number of record:3" both here and in textView3.
				Toast.makeText(getApplicationContext(),
						"Total number of record:"
								+ lst1.getAdapter().getCount(), Toast.LENGTH_LONG)
						.show();
				TextView txtincco = (TextView) findViewById(R.id.textView3);
				txtincco.setText("Total Number of record : "
						+ lst1.getAdapter().getCount());

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "error : " + e,
						Toast.LENGTH_LONG).show();
			}
			// Dismissed last, after the list and counts are in place, so the spinner stays up
			// until the screen is filled.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}

	/**
	 * Binds each map in the list to a knowyourpoint row. Which controls a row shows, and where its
	 * taps lead, depends on the record's "type" value.
	 */
	public class SupervisorAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<HashMap<String, String>> data;

		/**
		 * Holds only the map of the row bound last. The click listeners capture final locals
		 * instead, because this field is overwritten on the next getView call.
		 */
		HashMap<String, String> result = new HashMap<String, String>();
		/**
		 * The leading byte of each value is alpha, so both tints are partly transparent over the
		 * list background.
		 */
		private int[] colors = new int[] {
				Color.parseColor("#64d69391"),
				Color.parseColor("#64F5D9D8")
		};
		SupervisorAdapter(Context context,
                          ArrayList<HashMap<String, String>> arraylist) {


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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call and convertView is never reused, so each
			// bind creates fresh listeners and leaves no state from an earlier row.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.knowyourpoint, parent, false);
			result = data.get(position);


			// Rows alternate tints by index: position 5 gives 5 % 2 = 1, so colors[1]; position 4
			// gives colors[0].
			int colorPos = position % colors.length;
			itemView.setBackgroundColor(colors[colorPos]);

			TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
			TextView txtDesig = (TextView) itemView.findViewById(R.id.txtDesig);
			TextView txtPointName = (TextView) itemView.findViewById(R.id.txtPointName);
			TextView txtMap = (TextView) itemView.findViewById(R.id.txtMap);
			TextView txtBname = (TextView) itemView.findViewById(R.id.txtBname);
			TextView txtContact = (TextView) itemView.findViewById(R.id.txtContact);
			TextView txtType = (TextView) itemView.findViewById(R.id.txtType);
			TextView txtTypeHeading = (TextView) itemView.findViewById(R.id.txtTypeHeading);
			TextView txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
			TextView txtInstruction = (TextView) itemView.findViewById(R.id.txtInstruction);
			TextView txtIcard = (TextView) itemView.findViewById(R.id.txtIcard);

			ImageView imgcall = (ImageView) itemView.findViewById(R.id.imgcall);
			ImageView imgcall1 = (ImageView) itemView.findViewById(R.id.imgcall1);

			txtName.setText(result.get("force_name"));
			txtDesig.setText(result.get("force_designation"));
			txtPointName.setText(result.get("force_mobile_number"));
			txtType.setText(result.get("point_name"));
			txtBname.setText(result.get("bando_name") + " (" + result.get("police_station") + ")" + " (" + result.get("bandobast_date") + ")");
			txtContact.setText(result.get("contactno"));
			// Copied into finals because the anonymous listeners below need stable per-row values
			// after getView returns.
			final String  type = result.get("type");
			final String  id = result.get("id");
			final String  name = result.get("point_name");
			final String  jobId = result.get("job_id");
			final String  latitude = result.get("latitude");
			final String  longitude = result.get("longitude");
			// Exactly one branch applies per known type. A type outside range, area, subarea and
			// point changes none of these views, so the layout defaults stay.
			if (type.equals("range")) {
				txtTypeHeading.setText("Range Name : ");
				txtDetail.setVisibility(View.VISIBLE);
				txtDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In a range row, both the detail link and the whole row open
						// RangeAreaSupervisorDetail with the range id and name, and close this
						// screen. Range is the only branch that shows the pass link.
						Intent i = new Intent(getApplicationContext(), RangeAreaSupervisorDetail.class);
						i.putExtra("rangeid", id);
						i.putExtra("rangename", name);
						startActivity(i);
						finish();
					}
				});
				txtMap.setVisibility(View.GONE);
				txtIcard.setVisibility(View.VISIBLE);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), RangeAreaSupervisorDetail.class);
						i.putExtra("rangeid", id);
						i.putExtra("rangename", name);
						startActivity(i);
						finish();
					}
				});
				txtMap.setVisibility(View.GONE);
			} else if (type.equals("area")) {
				txtTypeHeading.setText("Area Name : ");
				txtDetail.setVisibility(View.VISIBLE);
				// Area rows open AreaSupervisorDetail under the keys area_id and area_name, so
				// each target screen gets its own extra names.
				txtDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), AreaSupervisorDetail.class);

						i.putExtra("area_id", id);
						i.putExtra("area_name", name);
						startActivity(i);
						finish();
					}
				});
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), AreaSupervisorDetail.class);

						i.putExtra("area_id", id);
						i.putExtra("area_name", name);
						startActivity(i);
						finish();
					}
				});
				txtMap.setVisibility(View.GONE);
			} else if (type.equals("subarea")) {
				txtTypeHeading.setText("Subarea Name : ");
				txtDetail.setVisibility(View.VISIBLE);
				// Subarea rows pass Subareaid and Subareaname to SubareaSupervisorDetail. The keys
				// are case-sensitive strings that the receiving screen must read the same way.
				txtDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), SubareaSupervisorDetail.class);
						i.putExtra("Subareaid", id);
						i.putExtra("Subareaname", name);
						startActivity(i);
						finish();
					}
				});
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), SubareaSupervisorDetail.class);
						i.putExtra("Subareaid", id);
						i.putExtra("Subareaname", name);

						startActivity(i);
						finish();
					}
				});
				txtMap.setVisibility(View.GONE);
			} else if (type.equals("point")) {
				// Point rows hide the detail link, show the map link and get no row click
				// listener, so tapping elsewhere on such a row does nothing.
				txtTypeHeading.setText("Point Name : ");
				txtDetail.setVisibility(View.GONE);
				txtMap.setVisibility(View.VISIBLE);
			}
			final String strMob = result.get("force_mobile_number"),strContact = result.get("contactno"),strInstrn;
			// An empty instruction or a single "-" is shown as a fixed placeholder, so the dialog
			// never opens blank.
			if(result.get("instruction").equals("") || result.get("instruction").equals("-"))
				strInstrn = "There are no instructions";
			else
				strInstrn = result.get("instruction");
			txtInstruction.setVisibility(View.VISIBLE);
			txtMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // If either coordinate is empty, a dialog naming the point appears instead.
                    // Otherwise both values go to MapsActivity as unparsed strings.
                    if(latitude.equals("")||longitude.equals("")){
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(KnowYourPoint.this);
                        builder1.setMessage("There are no location set for : "+name);
                        builder1.setTitle("Location");
                        builder1.setCancelable(true);

                        builder1.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }else {
                        Intent k = new Intent(getApplicationContext(), MapsActivity.class);
                        k.putExtra("latitude",latitude);
                        k.putExtra("longitude",longitude);
                        startActivity(k);
                    }
				}
			});
			// Uses the text settled above, so the placeholder appears whenever the server sent ""
			// or "-".
			txtInstruction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(KnowYourPoint.this);
					builder1.setMessage(strInstrn);
					builder1.setTitle("Instruction");
					builder1.setCancelable(true);
					builder1.setPositiveButton(
							"OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
			});
			txtIcard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the pass page in a browser, adding the row's job_id as the jid query
					// value.
					Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse("http://passes.example/printpass.php?jid="+jobId));
					startActivity(k);

				}
			});
			// An empty or "-" mobile number is replaced with N/A and its call icon is hidden. The
			// listener below is still attached, but a hidden icon cannot be tapped.
			if(strMob.equals(null)||strMob.equals("")||strMob.equals("-")){
				txtPointName.setText("N/A");
				imgcall.setVisibility(View.GONE);
			}
			// The same rule applies to the contact number and its second call icon.
			if(strContact.equals(null)||strContact.equals("")||strContact.equals("-")){
				txtContact.setText("N/A");
				imgcall1.setVisibility(View.GONE);
			}
			imgcall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL starts the call directly instead of opening the dialer, so the
					// intent is built only after SettingsURL.isCallAllowed returns true.
					if (!SettingsURL.isCallAllowed(KnowYourPoint.this))
						return;
					Intent call = new Intent(Intent.ACTION_CALL);
					call.setData(Uri.parse("tel:" + strMob));
					startActivity(call);
				}
			});
			imgcall1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!SettingsURL.isCallAllowed(KnowYourPoint.this))
						return;
					// Dials contactno, the record's contact number, rather than the force member's
					// own mobile number that the first icon uses.
					Intent call = new Intent(Intent.ACTION_CALL);
					call.setData(Uri.parse("tel:" + strContact));
					startActivity(call);
				}
			});
			return itemView;
		}

	}
}
