/*
 * Shows one quotation's details in a title-less dialog and, once the user confirms, posts them to
 * the quotation endpoint. onCreateView copies each fragment argument into a string field and onto
 * its label, and wires the edit button to a confirmation alert whose OK starts Save_Quotation.
 * That task builds its request from the same fields on a background thread and keeps the server's
 * success code and message in its own fields. onPostExecute then shows them through
 * showAlertDialog2. Because the task reads the fields rather than the labels, onCreateView must
 * have run before any save starts.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Quotation_view extends DialogFragment{
	ConnectionDetector cd;
	Quotation_update qu = new Quotation_update();
	/**
	 * Values copied from the arguments bundle; edit and change_quotation_code act as flags that
	 * count only when equal to "1".
	 */
	String quotation_code, service_code, client_name, salesperson_name, salesperson_code,
		date_creation, date_modification, amount, change_quotation_code, new_quotation, edit, reason;
	Bundle bundle;
	Button btn_edit;
	TextView txt_service_order_code,txt_client_name,
	txt_salesperson_name,txt_salesperson_code,txt_quotation_code,
	txt_date_created,txt_date_of_modification, txt_amount, txt_heading, txt_new_quotation_code;
	LinearLayout ln_change_code;
	private ProgressDialog pDialog;
	JSONP parser = new JSONP();
	JSONObject json;
	Boolean isInternetPresent = false;
	// url to save the quotation
	private static String url_save_quotation = "https://www.services.example/group/mobile/quotation.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A window feature has to be requested before the dialog's content is added, so this comes
		// before anything is inflated or shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.quotation_view, container,false);
		// The caller must supply every key read below, and at least "edit" and
		// "change_quotation_code", because Bundle.getString gives null for a missing key and the
		// equals calls further down would then throw.
		bundle = getArguments();
		quotation_code = bundle.getString("quotation_code");
		service_code = bundle.getString("service_code");
		client_name = bundle.getString("client_name");
		salesperson_name = bundle.getString("salesperson_name");
		salesperson_code = bundle.getString("salesperson_code");
		date_creation = bundle.getString("date_of_creation");
		date_modification = bundle.getString("date_of_modification");
		change_quotation_code = bundle.getString("change_quotation_code");
		new_quotation = bundle.getString("new_quotation");
		reason = bundle.getString("reason");
		edit = bundle.getString("edit");
		amount = bundle.getString("amount");
		btn_edit = (Button) v.findViewById(R.id.btn_edit);
		txt_service_order_code = (TextView) v.findViewById(R.id.txt_service_order_code);
		txt_client_name = (TextView) v.findViewById(R.id.txt_client_name);
		txt_salesperson_name = (TextView) v.findViewById(R.id.txt_salesperson_name);
		txt_salesperson_code = (TextView) v.findViewById(R.id.txt_salesperson_code);
		txt_quotation_code = (TextView) v.findViewById(R.id.txt_quotation_code);
		txt_date_created = (TextView) v.findViewById(R.id.txt_date_created);
		txt_date_of_modification = (TextView) v.findViewById(R.id.txt_date_of_modification);
		txt_amount = (TextView) v.findViewById(R.id.txt_amount);
		txt_heading = (TextView) v.findViewById(R.id.txt_heading);
		ln_change_code = (LinearLayout) v.findViewById(R.id.ln_change_code);
		txt_new_quotation_code = (TextView) v.findViewById(R.id.txt_new_quotation_code);

		txt_service_order_code.setText(service_code);
		txt_client_name.setText(client_name);
		txt_salesperson_name.setText(salesperson_name);
		txt_salesperson_code.setText(salesperson_code);
		txt_quotation_code.setText(quotation_code);
		txt_amount.setText(amount);
		txt_date_created.setText(date_creation);
		txt_date_of_modification.setText(date_modification);
		txt_new_quotation_code.setText(new_quotation);
		// Any value other than "1", for example "0", keeps the heading defined in the layout.
		if (edit.equals("1"))
		{
			txt_heading.setText("Edit Quotation Details");
		}
		// The row holding the new quotation code only becomes visible on "1", although its text is
		// filled in every case above.
		if (change_quotation_code.equals("1"))
		{
			ln_change_code.setVisibility(View.VISIBLE);
		}
		
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{

				// Saving never starts directly from the button; it waits for OK in the
				// confirmation built by showAlertDialog.
				showAlertDialog(getActivity(), "Quotation Save", "Are you sure you want to save the information give?", true);
			}
		});

		
		return v;
	}
	/**
	 * Its own success and message fields start at 0 and a retry hint, so a request that yields no
	 * usable response is reported as "Unsuccessful!" with that hint.
	 */
	public class Save_Quotation extends AsyncTask<String, String, String> {

		int success = 0;
		String  message = "Please try again later.";
		List<NameValuePair> params;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the outer field so onPostExecute can dismiss it; it is not cancelable, so
			// the user waits until the request ends.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Validating. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Sending the quotation to the server
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters

			params = new ArrayList<NameValuePair>();
			// Request keys the server reads; the reason argument travels as "remarks", and a value
			// missing from the bundle is sent as null.
			params.add(new BasicNameValuePair("edit",edit));
			params.add(new BasicNameValuePair("change_quotation_code", change_quotation_code));
			params.add(new BasicNameValuePair("service_order_code", service_code));
			params.add(new BasicNameValuePair("quotation_code", quotation_code));
			params.add(new BasicNameValuePair("amount", amount));
			params.add(new BasicNameValuePair("new_quotation_code", new_quotation));
			params.add(new BasicNameValuePair("remarks", reason));
				
			json = parser.makeHttpRequest(url_save_quotation, "POST", params);
			// If "success" is missing the JSONException leaves success at 0; if only "message" is
			// missing, for a response of {"success":1}, success becomes 1 while message stays
			// "Please try again later.", shown under "Successful!".
			try {

				// Checking for SUCCESS TAG
				success = json.getInt("success");
				message = json.getString("message");

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
			}

			// The result string is not used; onPostExecute reads the task's fields instead.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			try {


				// Only codes 1 and 0 produce an alert; any other code just dismisses the progress
				// dialog.
				if(success ==1){

					showAlertDialog2(getActivity(), "Successful!",message, false); 
				}
				else  if(success ==0)
				{
					showAlertDialog2(getActivity(), "Unsuccessful!", message, false);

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
	 * Builds the save confirmation; each OK creates a new Save_Quotation because an AsyncTask
	 * instance can be executed only once.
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
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				new Save_Quotation().execute();
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Cancel only closes the alert, so no request is sent.
				dialog.cancel();

			}
		});

		// Showing Alert Message
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * Result alert whose single OK button only closes it; it shows whatever message the task kept.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog2(Context context, String title, String message,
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
