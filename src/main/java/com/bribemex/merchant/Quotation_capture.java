/*
 * Dialog where the user enters a quotation code and a client code and checks them against the
 * server before rating a salesperson. Pressing Send copies both inputs into fields and starts a
 * Quote_validate task, which posts them in the background and records the outcome in shared fields
 * (done, message and the returned salesperson details). onPostExecute reads those fields on the UI
 * thread. If the server reports success and an unrated quotation, it passes the details in a
 * Bundle to a Rating dialog and closes this one. Otherwise it shows an alert.
 */
package com.bribemex.merchant;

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
import android.widget.EditText;

import com.bribemex.rhd_inventory.ConnectionDetector;
import com.bribemex.rhd_inventory.JSONP;
import com.bribemex.rhd_inventory.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Quotation_capture extends DialogFragment {

	// Progress Dialog
	private ProgressDialog pDialog;

	// JSON parser class
	JSONP parser = new JSONP();

	// connection detector
	ConnectionDetector cd;

	Button btn_send;
	EditText edt_quote_code, edt_client_code;

	// Check if there is internet connection
	Boolean isInternetPresent = false;
	/**
	 * Outcome flag shared with the task: doInBackground sets it to 1 after a success response and
	 * to 0 otherwise, and onPostExecute branches on it.
	 */
	int done = 0;
	/**
	 * Shown in the failure alert. A server "message" replaces it, and an exception resets it to
	 * this default.
	 */
	String message = "Please try again later";
	/**
	 * quote_code and client_code are the user's inputs captured on click; salesperson_code and
	 * quotation_code are filled from the server response.
	 */
	String quote_code, client_code, salesperson_code, quotation_code;

	private static String url_rating_validate = "http://merchant-api.example/mobile/rating_validate.php";

	JSONObject json;

	/**
	 * Created once per fragment instance, so each successful validation reuses the same Rating and
	 * Bundle, and putString overwrites the previous values.
	 */
	Rating rt = new Rating();
	Bundle bundle = new Bundle();
	String rating, salesperson_name,current_rating;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the dialog's content is set, which is why
		// this happens at the start of onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.quotation_capture, container, false);

		btn_send = (Button) v.findViewById(R.id.btn_send);
		edt_quote_code = (EditText) v.findViewById(R.id.edit_quotation_code);
		edt_client_code = (EditText) v.findViewById(R.id.edit_client_code);

		cd = new ConnectionDetector(getActivity());

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text fields are read here on the UI thread and stored, so the background
				// task uses these copies and never touches the views.
				isInternetPresent = cd.isConnectingToInternet();
				quote_code = edt_quote_code.getText().toString();
				client_code = edt_client_code.getText().toString();
				// An AsyncTask instance can execute only once, so each click needs a new task.
				new Quote_validate().execute();
			}
		});

		return v;
	}

	/**
	 * Posts quotation_code and client_code to the validation endpoint and turns the JSON reply
	 * into either the Rating dialog or an alert.
	 */
	public class Quote_validate extends AsyncTask<String, String, String> {
		List<NameValuePair> params;
		int success = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Saving your rating...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the spinner stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			params = new ArrayList<NameValuePair>();
			// Fields are sent exactly as typed, including empty strings; nothing is checked
			// locally.
			params.add(new BasicNameValuePair("quotation_code", quote_code));
			params.add(new BasicNameValuePair("client_code", client_code));

			try {
				// Validating the quotation on the server
				json = parser.makeHttpRequest(url_rating_validate, "POST",
						params);

				// json success tag
				success = json.getInt("success");
				// For example, {"success":1,"rating":"0",...} sets done to 1 and caches all five
				// strings. A missing key throws JSONException, which lands in the catch with done
				// 0.
				if (success == 1) {
					done = 1;
					rating = json.getString("rating");
					salesperson_name = json.getString("salesperson_name");
					salesperson_code = json.getString("salesperson_code");
					quotation_code = json.getString("quotation_code");
					current_rating = json.getString("current_rating");
				} else {
					done = 0;
					// When the reply has no "message", message keeps its earlier value: the
					// default or a previous server message.
					if (json.has("message")) {
						message = json.getString("message");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
				// Any exception from the request or from reading the reply ends up here, giving
				// the failure alert with the default text.
				done = 0;
				message = "Please try again later";
			}

			return null;

		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			super.onPostExecute(file_url);
			pDialog.dismiss();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (done == 1) {
						// a rating of "0" means the agent has not been rated yet
						if(rating.equals("0")){
							edt_quote_code.setText("");
							edt_client_code.setText("");
							bundle.putString("salesperson_name",
									salesperson_name);
							bundle.putString("salesperson_code",
									salesperson_code);
							bundle.putString("quotation_code", quotation_code);
							bundle.putString("current_rating", current_rating);
							// Arguments must be set before show, because Rating.onCreateView reads
							// these four keys from getArguments().
							rt.setArguments(bundle);
							rt.show(getActivity().getSupportFragmentManager(),
									"feedback");
							// Dismissed after showing Rating, so the rating dialog replaces this
							// one.
							getDialog().dismiss();
						}else{
							showAlertDialog(getActivity(), "Rating",
									"You have rated this agent before, you can't rate the agent again.",
									false);
						}
					} else if (done == 0) {
						// Failure alert with the current message. Its OK handler is empty, so
						// tapping it only closes the alert and leaves the inputs for another try.
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Validate Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										
									}
								}).show();
					}
				}
			});

		}
	}

	/**
	 * Function to display simple Alert Dialog
	 * 
	 * @param context
	 *            - application context
	 * @param title
	 *            - alert dialog title
	 * @param message
	 *            - alert message
	 * @param status
	 *            - unused
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					// Empty handler, so OK just closes the alert.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.create();
		alertDialog.show();
	}

}
