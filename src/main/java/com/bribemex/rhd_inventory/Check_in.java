/*
 * Shows a titleless check-in dialog with a "from home" checkbox that hides or shows a location
 * spinner. The spinner is filled from a fixed list of four names. The class also holds an
 * AsyncTask that posts an empty parameter list to the clients endpoint, reads a success flag and a
 * results array, and passes each client's name and code through publishProgress to be logged on
 * the UI thread. The task records its outcome in the fragment's done field. onPostExecute reads
 * that field to decide whether to dismiss the progress dialog that onPreExecute created.
 */
package com.bribemex.rhd_inventory;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorrodex.sqldatabase.MyDb;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Check_in extends DialogFragment{
	CheckBox chk_from_home;
	LinearLayout ln_check_in_location;
	Spinner spn_locations;
	ArrayAdapter<String> clients_adapter;
	/**
	 * client_name and client_code are overwritten for each row of the results array, so after the
	 * loop they hold the last client's values.
	 */
	String TAG_CNAME, TAG_CCODE, client_name, client_code;
	MyDb details;
	JSONObject json;
	List<String> clientlist;
	JSONP parser = new JSONP();
	static final String[] array_locations = new String[] { "Alpha Holdings", "Brightmart", "Coral Networks", "Delta Stores" };
	JSONArray products = null;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * The task sets this to 1 when the server reports success and to 0 for any other success
	 * value; an exception leaves it at its previous value.
	 */
	int done=0;
	private ProgressDialog pDialog;
	// url to get the check-in clients
	private static String url_getclients = "http://services.example/rhd/mobile/get_check_in.php";
	String bn,bc;
	private static String url_sell_out="http://services.example/rhd/mobile/sales.php";
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View v=inflater.inflate(R.layout.check_in, container,false);
		 details=new MyDb(getActivity());
		 chk_from_home=(CheckBox)v.findViewById(R.id.chk_from_home);
		 ln_check_in_location=(LinearLayout)v.findViewById(R.id.ln_check_in_location);
		 spn_locations=(Spinner)v.findViewById(R.id.spn_locations);
		 cd = new ConnectionDetector(getActivity());
		 // Connectivity is checked once, when the view is built, and the stored result is not
		 // refreshed later.
		 isInternetPresent = cd.isConnectingToInternet();
		 // The adapter is backed by the static array, so the spinner lists these four entries
		 // whatever the server returns.
		 clients_adapter = new ArrayAdapter<String>(getActivity(), R.layout.customespinner, array_locations);
		 spn_locations.setAdapter(clients_adapter);
		 chk_from_home.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 // Ticked means checking in from home, so the location row is set to GONE and
				 // takes no layout space; unticking makes it visible again.
				 if(chk_from_home.isChecked())
					 ln_check_in_location.setVisibility(View.GONE);
				 else
					 ln_check_in_location.setVisibility(View.VISIBLE);
		 }
	 });
		 return v;
	 }
	 public class getclients extends AsyncTask<String, String, String> {
		 	/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 // pDialog is a fragment field shared with onPostExecute; because it is not
				 // cancelable, the user cannot close it while loading.
				 pDialog = new ProgressDialog(getActivity());
	             pDialog.setMessage("Intializing. Please wait...");
	             pDialog.setIndeterminate(false);
	             pDialog.setCancelable(false);
	             pDialog.show();
			}

			/**
			 * getting all clients from url
			 * */
			protected String doInBackground(String... args) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// getting JSON string from URL
				json = parser.makeHttpRequest(url_getclients, "POST", params);
				try {

					// Checking for SUCCESS TAG
					int success = json.getInt("success");

					if (success == 1) {
						done=1;
						// Getting Array of clients
						products = json.getJSONArray("results");

						// looping through all clients
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							// Storing each json item in variable
							client_name = c.getString("client_name");
							client_code = c.getString("client_code");

							// Each call delivers a two-element array to onProgressUpdate on the UI
							// thread: values[0] is the name and values[1] is the code.
							publishProgress(client_name,client_code);
						}
					} else {
						done=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("SEND RECORD", e.toString());
				}

				return null;
			}
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);

					// The loop runs once per element but always logs values[0]+values[1], so each
					// client pair is logged twice.
					for (int i = 0; i < values.length; i++) {
						Log.d("CATEGORIESSSSSSS", values[0]+ values[1]);
					}

			}

			/**
			 * After a successful load dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// The progress dialog is dismissed only when done is 1, that is, only when the
				// last request reported success.
				if(done==1)
				{
					pDialog.dismiss();
					
				}

			}

		

	}
}
