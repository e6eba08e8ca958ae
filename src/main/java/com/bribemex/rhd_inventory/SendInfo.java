/*
 * Fragment form that posts a service order code and an amount as a sell-out and routes the
 * server's answer. The send button reads the inputs, requires service code and amount, and checks
 * connectivity at that moment before running sellout. sellout reads the values through the
 * fragment's fields and keeps the server's code and message in its own fields. For codes 1 and 0
 * it shows the message in an alert; for code 2 it starts SecreatCode with the same service code
 * and amount so a reason can be sent.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendInfo extends Fragment{
	Button btn_send;
	EditText edt_quotation, edt_amount, edt_client_code, edt_service_code;
	/**
	 * Values read from the inputs on each click; sellout uses service_code and amount from here.
	 */
	String quotation, amount, client_code, service_code;
	ConnectionDetector cd;
	private ProgressDialog pDialog;
	JSONP parser = new JSONP();
	JSONObject json;
	Boolean isInternetPresent = false;
	// url to send the sellout
	private static String url_sell_out = "https://services.example/shop/mobile/sales.php";
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.send_info, container, false);
		//------------------------Initializing Edittext------------------------//
		edt_client_code = (EditText) v.findViewById(R.id.edt_client_code);
		edt_quotation   =   (EditText)  v.findViewById(R.id.edit_quotation_code);
		edt_amount	    =   (EditText)  v.findViewById(R.id.edt_amount);
		edt_service_code =   (EditText)  v.findViewById(R.id.edit_service_code);
		//-----------------------------Initializing Button --------------------//
		btn_send        = (Button) v.findViewById(R.id.btn_send);
		//-----------------------Check for internet connection ----------------//
		cd = new ConnectionDetector(getActivity());
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//--------check internet connection------//
				isInternetPresent = cd.isConnectingToInternet();
				client_code = edt_client_code.getText().toString();
				quotation       = edt_quotation.getText().toString();
				amount          = edt_amount.getText().toString();
				service_code	= edt_service_code.getText().toString();
				
				// Service code is checked first, so when both fields are empty only the service
				// code error is shown.
				if (service_code.equals("")) {
					edt_service_code.setError("Service Code Required");
				}
				else if (amount.equals("")) {
					edt_amount.setError("Amount Required");
				}
				else{
					//-internet is present---//
					if (isInternetPresent)
					{ 
						new sellout().execute();
					}
					// Internet Connection is not present
					else
					{

						// Alert Dialog 
						showAlertDialog(getActivity(), "Connection Error",
								"Internet connection error. Kindly check your internet connection.", false);
					}
				}
				
			}
		});
		return v;
	}
	/**
	 * Its success and message fields default to 0 and a retry hint, which covers a response that
	 * cannot be read.
	 */
	public class sellout extends AsyncTask<String, String, String> {

		int success = 0;
		String  message = "Please try again later.";
		List<NameValuePair> params;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Validating. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Sending the sellout to the server
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters

			params = new ArrayList<NameValuePair>();
			// Only these two values are sent.
			params.add(new BasicNameValuePair("service_order_code", service_code));
			params.add(new BasicNameValuePair("amount", amount));
			
				
			json = parser.makeHttpRequest(url_sell_out, "POST", params);
			// A missing "success" key leaves success at 0 and shows the default hint; a missing
			// "message" keeps the hint even when success was set.
			try {

				// Checking for SUCCESS TAG
				success = json.getInt("success");
				message = json.getString("message");

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			try {


				// Codes 1 and 0 share the same title and differ only in the server's message;
				// codes other than 0, 1 and 2 show nothing.
				if(success ==1){

					showAlertDialog(getActivity(), "Sellout Response",message, false);
				}
				else  if(success ==0)
				{
					showAlertDialog(getActivity(), "Sellout Response", message, false);

				}
				else if (success == 2) {
					// the server asks for a reason before the sale is accepted
					Intent i = new Intent(getActivity(),SecreatCode.class);
					// These extra keys must match the ones SecreatCode reads in onCreate.
					i.putExtra("service_code", service_code);
					i.putExtra("amount", amount);
					startActivity(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR",e.toString());
			}

			// dismiss the dialog once done
			pDialog.dismiss();
		}

	}
	/**
	 * Single-button alert used both for server replies and for the connection error; OK only
	 * closes it.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);


		// Setting OK Button
		alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

			}
		});

		// Showing Alert Message
		alertDialog.create();
		alertDialog.show();
	}
}
