/*
 * Dialog that shows the salesperson and quotation details it receives as arguments and lets the
 * user choose a star rating. The bar's listener keeps rating_now and its label in step. Pressing
 * the button starts a Rate_me task, which posts the quotation code, the salesperson code and
 * rating_now in the background and records done and message. onPostExecute then shows an alert: on
 * success, its OK opens the Client activity; on failure, OK only closes the alert.
 */
package com.bribemex.merchant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribemex.rhd_inventory.ConnectionDetector;
import com.bribemex.rhd_inventory.JSONP;
import com.bribemex.rhd_inventory.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Rating extends DialogFragment {

	// Progress Dialog
	private ProgressDialog pDialog;

	// JSON parser class
	JSONP parser = new JSONP();

	// connection detector
	ConnectionDetector cd;

	// Check if there is an internet connection
	Boolean isInternetPresent = false;
	/**
	 * Set to 1 or 0 by doInBackground and read by onPostExecute to pick the alert.
	 */
	int done = 0;
	TextView txt_salesperson_name, txt_salesperson_code, txt_quotation_code,
			txt_ratingValue, txt_current_rating;
	Button btn_send;
	/**
	 * rating_now is the text that gets sent. It starts at "4.0" and stays there unless the bar's
	 * listener fires.
	 */
	String rating_now = "4.0", message = "Please try again later";

	private static String url_rating_send = "http://merchant-api.example/mobile/rating_send.php";

	JSONObject json;
	String quotation_code, salesperson_code, salesperson_name, current_rating;
	RatingBar ratingBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.rating, container, false);

		txt_salesperson_name = (TextView) v
				.findViewById(R.id.txt_salesperson_name);
		txt_salesperson_code = (TextView) v
				.findViewById(R.id.txt_salesperson_code);
		txt_quotation_code = (TextView) v.findViewById(R.id.txt_quotation_code);
		txt_current_rating = (TextView) v.findViewById(R.id.txt_current_rating);
		btn_send = (Button) v.findViewById(R.id.btn_rate_me);
		txt_ratingValue = (TextView) v.findViewById(R.id.txt_your_rating);
		ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);

		// Expects the arguments Quotation_capture supplies; each value is shown unchanged in its
		// TextView.
		Bundle bundle = getArguments();
		salesperson_name = bundle.getString("salesperson_name");
		salesperson_code = bundle.getString("salesperson_code");
		quotation_code = bundle.getString("quotation_code");
		current_rating = bundle.getString("current_rating");
		txt_salesperson_name.setText(salesperson_name);
		txt_salesperson_code.setText(salesperson_code);
		txt_quotation_code.setText(quotation_code);
		txt_current_rating.setText(current_rating);

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inside this class, Rate_me is the nested AsyncTask. A new instance is needed per
				// click because a task runs only once.
				new Rate_me().execute();
			}
		});

		txt_ratingValue.setText(rating_now);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float becomes text, for example 3.5f gives "3.5" and 4f gives "4.0".
						// Changes not made by the user update it too, since fromUser is ignored.
						rating_now = "" + rating;
						txt_ratingValue.setText(rating_now);

					}
				});

		return v;
	}

	public class Rate_me extends AsyncTask<String, String, String> {
		List<NameValuePair> params;
		int success = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Validating...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("quotation_code", quotation_code));
			params.add(new BasicNameValuePair("salesperson_code",
					salesperson_code));
			// The rating goes to the server as text, in the float's string form.
			params.add(new BasicNameValuePair("rating", rating_now));
			try {
				// Sending the rating to the server
				json = parser.makeHttpRequest(url_rating_send, "POST",
						params);

				// json success tag
				success = json.getInt("success");
				// Both branches take the server's "message" when present; without one, the alert
				// shows whatever message already held.
				if (success == 1) {
					done = 1;
					if (json.has("message")) {
						message = json.getString("message");
					}
				} else {
					done = 0;
					if (json.has("message")) {
						message = json.getString("message");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
				// Network or parse failures, including a reply without "success", reset to the
				// default text and the failure alert.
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
			// onPostExecute already runs on the UI thread, so this Runnable runs at once.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (done == 1) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Validate Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										// On success, OK starts the Client activity; this dialog
										// is not dismissed here.
										Intent i = new Intent(getActivity(), Client.class);
										startActivity(i);
									}
								}).show();

					} else if (done == 0) {
						// On failure, the rating dialog stays open, so the user can change the
						// rating and send again.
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
		// Same helper as in Quotation_capture. Its OK button has an empty handler, so it only
		// closes; status is ignored.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.create();
		alertDialog.show();
	}

}
