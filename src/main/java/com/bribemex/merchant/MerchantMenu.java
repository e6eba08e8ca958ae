/*
 * Merchant main menu fragment: it reads the salesperson code and login type from shared
 * preferences, hides some buttons for login type "1", and sends check-in and check-out requests
 * with GPS coordinates. When the local product table is empty it downloads reference data in a
 * fixed chain: products, then pack types, then units of measure. Each task stores rows one at a
 * time from onProgressUpdate on the UI thread. The tasks share the fields json, products, done and
 * pDialog, so they must run one after another, as the chain does, and never in parallel.
 */
package com.bribemex.merchant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.navigation.ModuleContainer;
import com.bribemex.rhd_inventory.Check_in;
import com.bribemex.rhd_inventory.Check_out;
import com.bribemex.rhd_inventory.ConnectionDetector;
import com.bribemex.rhd_inventory.JSONP;
import com.bribemex.rhd_inventory.Lead_management;
import com.bribemex.rhd_inventory.Login;
import com.bribemex.rhd_inventory.Orders;
import com.bribemex.rhd_inventory.Quotation;
import com.bribemex.rhd_inventory.R;
import com.bribemex.rhd_inventory.SendInfo;
import com.bribemex.rhd_inventory.Service_Center;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must be a ModuleContainer, because onCreateView casts getActivity() to that
 * type.
 */
public class MerchantMenu extends Fragment {

	/**
	 * Local database helper; every use opens it, does one query or insert, and closes it again.
	 */
	MyDb details;
	// JSON key for the success flag
	private static final String TAG_SUCCESS = "success";

	Button btn_check_in;
	Button btn_check_out;
	Button btn_sell_out;
	Button btn_service_center;
	Button btn_quotations;
	TextView txt_header;
	ConnectionDetector cd;

	Boolean can_toggle_gps = false;

	/**
	 * Scratch holders for the record being parsed; their values are copied into publishProgress
	 * arguments, so each row is passed on before the next row overwrites them.
	 */
	String pack_id, pack_title;
	String product_id, product_title, product_pack_type_id, product_unit_of_measure;
	String unit_of_measure_id, unit_of_measure_title;

	/**
	 * Shared by check_in and getProducts, which each create a new dialog; the later tasks in the
	 * download chain call dismiss on the dialog getProducts created.
	 */
	private ProgressDialog pDialog;
	/**
	 * Unlike the other endpoints this is an instance field, because onCreateView replaces it for
	 * login type "1".
	 */
	private String url_check_in = "http://backend.example/rhd/mobile/checks.php";
	private static String url_getproducts = "http://backend.example/rhd/mobile/get_products.php";
	private static String url_getpack_types = "http://backend.example/rhd/mobile/get_pack_types.php";
	private static String url_getuoms = "http://backend.example/rhd/mobile/get_uoms.php";

	// Creating JSON Parser object
	JSONP parser = new JSONP();
	/**
	 * Last parsed response from any task; check_in's onPostExecute reads "location" from it after
	 * doInBackground has finished.
	 */
	JSONObject json;

	JSONArray products = null;
	JSONArray j = null;
	Boolean isInternetPresent = false;
	double latitude = 0.0;
	double longitude = 0.0;
	String login_type = "0";
	ModuleContainer mHolder;
	/**
	 * Result code from check_in: 1 success, 0 failure or exception, 2 send the user to Login.
	 */
	int dun = 0;
	/**
	 * done is set to "true" or "false" by each download task and decides whether the next task in
	 * the chain starts.
	 */
	String done, product_pack_by, product_unit_price, product_quantity_type, product_code;
	/**
	 * Row count of the local products table; 0 starts the download chain.
	 */
	int count = 0;
	GPSTracker gps;
	/**
	 * Default text shown when a request fails; a "message" field in any server reply replaces it.
	 */
	String message = "Please try again later.";
	/**
	 * The value "no" means no salesperson has logged in yet.
	 */
	String salesperson_code = "no";
	String location;
	/**
	 * Check type sent to the server: 1 check-in, 2 check-out; it also picks the dialog texts.
	 */
	int checked_in = 0;

	// Vibrator object
	public Vibrator vibrator;
	
	// Creating object of other classes
	Service_Center sc = new Service_Center();
	/**
	 * These instances are created once per fragment, so repeated taps on a menu button pass the
	 * same object to the host.
	 */
	SendInfo si = new SendInfo();
	Quotation qu = new Quotation();
	Orders qn = new Orders();
	Lead_management lm = new Lead_management();
	Check_in chin = new Check_in();
	Check_out chout = new Check_out();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.merchant_menu, container, false);

		details = new MyDb(getActivity());

		btn_check_in = (Button) v.findViewById(R.id.btn_check_in);
		btn_check_out = (Button) v.findViewById(R.id.btn_check_out);
		btn_sell_out = (Button) v.findViewById(R.id.btn_sell_out);
		btn_service_center = (Button) v.findViewById(R.id.btn_service_center);
		btn_quotations = (Button) v.findViewById(R.id.btn_quotations);

		txt_header = (TextView) v.findViewById(R.id.app);
		cd = new ConnectionDetector(getActivity());
		mHolder = (ModuleContainer) getActivity();

		// Extracting user credentials from shared preferences
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"myPrefs", Context.MODE_PRIVATE);
		salesperson_code = sharedPref.getString("salesperson_code", "no");
		login_type = sharedPref.getString("login_type", "0");

		TextView txt1 = (TextView) v.findViewById(R.id.txt1);
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/comfortaa.ttf");
		txt1.setTypeface(face);
		txt_header.setTypeface(face);

		// Display today's date
		Calendar c = Calendar.getInstance();
		// Pattern gives abbreviated weekday, full month name, two-digit day and four-digit year,
		// in the device's default locale.
		SimpleDateFormat df = new SimpleDateFormat("E MMMM dd, yyyy");
		String formattedDate = df.format(c.getTime());
		TextView date = (TextView) v.findViewById(R.id.date);
		date.setText(formattedDate);
		
		// Set features according to login type
		if(login_type.equals("1")){
			btn_service_center.setVisibility(View.GONE);
			if (btn_sell_out != null) {
				btn_sell_out.setVisibility(View.GONE);
			}
			btn_quotations.setVisibility(View.GONE);
			url_check_in = "http://backend.example/rhd/mobile/checks_turnboys.php";
		}

		// Check if the salesperson code has been set
		if (salesperson_code.equals("no")) {
			// Prompts user to login if he has not logged in
			Intent i = new Intent(getActivity(), Login.class);
			startActivity(i);
		}

		// Check if there are products downloaded in the database
		details.open();
		// count takes getCount() on the first row; an empty cursor never enters the loop, so count
		// stays 0. With 5 stored products count becomes 5.
		Cursor ch = details.getProducts();
		while (ch.moveToNext()) {
			count = ch.getCount();
		}
		ch.close();
		details.close();

		// The chain needs a connection; without one, only the alert is shown and the download is
		// tried again the next time the view is created.
		if (count == 0) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				new getProducts().execute();
			} else {
				showAlertDialog(getActivity(), "Connection Error",
						"Check your Internet connection", false);
			}
		}

		btn_check_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Check if Internet present
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Creating class GPSTracker to track GPS
					gps = new GPSTracker(getActivity());

					// Check if GPS enabled
					if (gps.canGetLocation()) {
						latitude = gps.getLatitude();
						longitude = gps.getLongitude();

						// A latitude of exactly 0 counts as "no fix yet"; longitude is not
						// checked.
						if (latitude == 0) {
							Toast.makeText(
									getActivity(),
									"Fetching Coordinates. Please try again in 3 seconds",
									Toast.LENGTH_LONG).show();
						} else {
							// This must be set before execute(), because onPreExecute and
							// doInBackground read it.
							checked_in = 1;
							new check_in().execute();
						}
					}

					else {
						// Can't get location. GPS or Network is not enabled
						// Ask user to enable GPS/network in settings
						gps.showSettingsAlert();
					}
				} else {
					showAlertDialog(getActivity(), "Connection Error",
							"Check your Internet connection", false);
				}

			}
		});

		btn_check_out.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Check if network present
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Creating class GPSTracker to track GPS
					gps = new GPSTracker(getActivity());

					// Check if GPS enabled
					if (gps.canGetLocation()) {
						latitude = gps.getLatitude();
						longitude = gps.getLongitude();

						if (latitude == 0) {
							Toast.makeText(
									getActivity(),
									"Fetching Coordinates. Please try again in 3 seconds",
									Toast.LENGTH_LONG).show();
						} else {
							// Same flow as check-in, but with type 2, so the server records a
							// check-out.
							checked_in = 2;
							new check_in().execute();
						}
					}

					else {
						// Can't get location. GPS or Network is not enabled
						// Ask user to enable GPS/network in settings
						gps.showSettingsAlert();
					}
				} else {
					showAlertDialog(getActivity(), "Connection Error",
							"Check your Internet connection", false);
				}
			}
		});

		btn_sell_out.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Each button passes a prebuilt fragment to the host's weka; the service
					// center button passes lm and the quotations button passes qn.
					mHolder.weka(si);
			}
		});

		btn_service_center.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					mHolder.weka(lm);
			}
		});

		btn_quotations.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					mHolder.weka(qn);
			}
		});

		return v;

	}

	/**
	 * Builds and shows a single-button alert; tapping OK returns the activity's orientation to
	 * sensor-driven.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		});

		// Showing Alert Message
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * Posts one check-in or check-out using the fields latitude, longitude, checked_in and
	 * salesperson_code, then reports the result on the UI thread. A non-cancelable progress dialog
	 * blocks the menu while the request runs.
	 */
	public class check_in extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(getActivity());
			if (checked_in == 1) {
				pDialog.setMessage("Checking in. Please wait...");
			} else if (checked_in == 2) {
				pDialog.setMessage("Checking out. Please wait...");
			}
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}


		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Coordinates are sent as decimal strings built by concatenation, e.g. 1.2921 becomes
			// "1.2921".
			params.add(new BasicNameValuePair("salesperson_code",salesperson_code));
			Log.d("salesperson_code", salesperson_code);
			params.add(new BasicNameValuePair("latitude", "" + latitude));
			Log.d("latitude", "" + latitude);
			params.add(new BasicNameValuePair("longitude", "" + longitude));
			Log.d("longitude", "" + longitude);
			params.add(new BasicNameValuePair("check_type_id", ""
					+ checked_in));
			Log.d("check_type_id", "" + checked_in);

			try {
				// Sending parameters to php file via http post
				json = parser.makeHttpRequest(url_check_in, "POST", params);

				// A missing "success" key or a null response throws here; the catch then sets dun
				// to 0 and restores the default message.
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 0, 1 or 2 leaves dun and message as the previous
				// request left them.
				if (success == 1) {

					dun = 1;

					// Get the success message from json
					if (json.has("message")) {
						message = json.getString("message");
					}

				} else if (success == 0) {
					dun = 0;

					// Get the message from json
					if (json.has("message")) {
						message = json.getString("message");
					}

				} else if (success == 2) {
					dun = 2;

					// Get the message from json
					if (json.has("message")) {
						message = json.getString("message");
					}
				}
			} catch (Exception e) {
				Log.d("SEND RECORD", e.toString());
				dun = 0;
				message = "Please try again later.";
			}
			return null;
		}

		// After completing background task
		protected void onPostExecute(String file_url) {
			// Dismiss the progress dialog after the return response
			super.onPostExecute(file_url);
			pDialog.dismiss();

			// onPostExecute already runs on the UI thread, so runOnUiThread runs this block right
			// away.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					if (dun == 1) {
						AlertDialog.Builder alertbox;
						try {
							// If the reply has no "location", location keeps the value it held
							// before.
							location = json.getString("location");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						alertbox = new AlertDialog.Builder(getActivity());
						
						// Creating vibrate pattern
						long pattern[] = {0, 200, 100, 300};
						
						// Generating vibrate response
						vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(pattern, -1);

						if (checked_in == 1) {
							alertbox.setTitle("Check in Response");
						} else if (checked_in == 2) {
							alertbox.setTitle("Check out Response");
							// checked_in is reset only after a successful check-out; after a
							// check-in it stays 1 until the next button press sets it.
							checked_in = 0;
						}
						alertbox.setMessage(message + " at " + location);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
					} else if (dun == 0) {
						AlertDialog.Builder alertbox;

						alertbox = new AlertDialog.Builder(getActivity());

						if (checked_in == 1) {
							alertbox.setTitle("Check in Response");
						} else if (checked_in == 2) {
							alertbox.setTitle("Check out Response");
						}
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
					} else if (dun == 2) {
						
						// Send the user back to the login screen
						Intent i = new Intent(getActivity(), Login.class);
						startActivity(i);
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * Second step of the download chain: it fetches pack types with no parameters and stores each
	 * id and title. When done is "true" it starts getUnitsOfMeasure.
	 */
	public class getPacktypes extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Getting record JSON string from URL
			json = parser.makeHttpRequest(url_getpack_types, "GET", params);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {

					done = "true";
					// Getting Array of results
					products = json.getJSONArray("results");

					// looping through all results
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json record in variables

						pack_id = c.getString("id");
						pack_title = c.getString("title");

						// Each row goes to the UI thread as (id, title), and onProgressUpdate
						// stores it.
						publishProgress(pack_id, pack_title);

					}
				} else {
					done = "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
			}
			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			// The loop logs the same first two values once for each argument, so a two-value row
			// is logged twice.
			for (int i = 0; i < values.length; i++) {
				Log.d("CATEGORIESSSSSSS", values[0] + values[1]);

			}

			// Inserts happen on the UI thread, one open/insert/close cycle for each row.
			details.open();

			details.PacktypesInsert(values[0], values[1]);

			details.close();
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Dismiss the progress dialog after the return response
			pDialog.dismiss();

			// The chain continues only when this task's doInBackground set done to the literal
			// "true".
			if (done == "true") {
				new getUnitsOfMeasure().execute();
			}
		}

	}

	/**
	 * First step of the download chain: it shows the initializing dialog and fetches products.
	 * Each product is stored with its id, title, pack type id and unit of measure id; when done is
	 * "true" getPacktypes starts.
	 */
	public class getProducts extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Intializing. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Getting record JSON string from URL
			json = parser.makeHttpRequest(url_getproducts, "GET", params);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {

					done = "true";
					// products found
					// Getting Array of results
					products = json.getJSONArray("results");

					// looping through all results
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json record in variables

						product_id = c.getString("id");
						product_title = c.getString("title");
						product_pack_type_id = c.getString("pack_type_id");
						product_unit_of_measure = c.getString("unit_of_measure_id");

						// The four values reach onProgressUpdate in this order, and PrdInsert
						// receives them in the same order.
						publishProgress(product_id, product_title,
								product_pack_type_id, product_unit_of_measure);

					}
				} else {
					done = "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
			}
			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			// With four values per row, the same concatenated line is logged four times.
			for (int i = 0; i < values.length; i++) {
				Log.d("CATEGORIESSSSSSS", values[0] + values[1] + values[2] + values[3]);

			}

			details.open();

			details.PrdInsert(values[0], values[1],
					values[2], values[3]);

			details.close();
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Dismiss the progress dialog after the return response
			pDialog.dismiss();

			// Products must be stored first; on any failure, pack types and units are not fetched.
			if (done == "true") {
				new getPacktypes().execute();
			}
		}

	}

	/**
	 * Last step of the download chain: it fetches units of measure and stores each id and title.
	 * It ends with a success alert only when the fetch succeeded.
	 */
	public class getUnitsOfMeasure extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Getting record JSON string from URL
			json = parser.makeHttpRequest(url_getuoms, "GET", params);

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {

					done = "true";
					// Getting Array of results
					products = json.getJSONArray("results");

					// looping through all results
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json record in variables

						unit_of_measure_id = c.getString("id");
						unit_of_measure_title = c.getString("title");

						publishProgress(unit_of_measure_id, unit_of_measure_title);

					}
				} else {
					done = "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
			}
			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			for (int i = 0; i < values.length; i++) {
				Log.d("CATEGORIESSSSSSS", values[0] + values[1]);

			}

			details.open();

			details.UnitsOfMeasureInsert(values[0], values[1]);
					

			details.close();
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Dismiss the progress dialog after the return response
			pDialog.dismiss();

			// The user gets no alert when this last step fails; only the log records the
			// exception.
			if (done == "true") {
				showAlertDialog(getActivity(), "Update Response",
						"System Successfully Updated", false);
			}
		}

	}
}
