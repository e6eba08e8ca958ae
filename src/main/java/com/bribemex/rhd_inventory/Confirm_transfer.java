/*
 * Confirms either a money transfer or a utility payment, chosen by the "action" argument. "2" runs
 * Confirm_two against the utility endpoint; any other value, including null, runs Confirm against
 * the transfer endpoint. Both tasks read fields filled from the arguments in onCreateView plus the
 * password typed at click time, post them, and record the result in the shared done and message
 * fields. onPostExecute shows the message in an alert whose Ok button also closes this dialog.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Confirm_transfer extends SherlockDialogFragment {
	TextView txt_title, edt_sender, edt_recepient, edt_email, edt_amount;
	EditText edt_password;
	Button btn_send;
	/**
	 * pay_id and ut_mail are sent only by Confirm_two, while email and phone are sent only by
	 * Confirm; sender, amount and password are sent by both.
	 */
	String title, sender, recepient, amount, email, password = null, action,
			pay_id, ut_mail, phone;
	JSONP parser = new JSONP();
	/**
	 * Shared by both tasks; only an exception resets it to 0, so a success==0 reply after an
	 * earlier success leaves it at 1.
	 */
	int done = 0;
	JSONObject json;
	String message = "Please try again later.";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.confirm_transfer, container, false);
		txt_title = (TextView) v.findViewById(R.id.title);
		edt_sender = (TextView) v.findViewById(R.id.title1);
		edt_recepient = (TextView) v.findViewById(R.id.title3);
		edt_email = (TextView) v.findViewById(R.id.transfer_email);
		edt_amount = (TextView) v.findViewById(R.id.transfer_amount);
		edt_password = (EditText) v.findViewById(R.id.transfer_password);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		Bundle bundle = this.getArguments();
		title = bundle.getString("title");
		sender = bundle.getString("transfer_sender_fsm");
		recepient = bundle.getString("transfer_dest_fsm");
		email = bundle.getString("Email");
		amount = bundle.getString("transfer_money");
		action = bundle.getString("action");
		phone = bundle.getString("phone");
		// String concatenation turns a missing action into the text "null", so the toast always
		// shows something.
		Toast.makeText(getActivity(), action + "", Toast.LENGTH_SHORT).show();
		pay_id = bundle.getString("code");
		ut_mail = bundle.getString("sender_Email");
		edt_sender.setText(sender);
		edt_recepient.setText(recepient);
		// The constant-first equals does not throw on a null action. "1" shows the recipient
		// email, "2" shows the sender email, and any other value leaves the field at its layout
		// default.
		if ("1".equals(action))
			edt_email.setText(email);
		else if ("2".equals(action)) {
			edt_email.setText(ut_mail);
		}
		edt_amount.setText(amount);
		txt_title.setText(title);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// An empty password only puts an error on the field; nothing is sent until it is
				// filled.
				password = edt_password.getText().toString();
				if (edt_password.getText().toString().equals("")) {
					edt_password.setError("This field is required");
				} else if ("2".equals(action)) {
					new Confirm_two().execute();
				} else {
					new Confirm().execute();
				}

			}
		});
		return v;
	}

	public class Confirm extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Six keys are built on the background thread from fragment fields, so they reflect
			// the values at the moment the task runs.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sender", sender));
			Log.d("sender", sender);
			params.add(new BasicNameValuePair("recipient", recepient));
			Log.d("recipient", recepient);
			params.add(new BasicNameValuePair("amount", amount));
			Log.d("amount", amount);
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("email", email));
			Log.d("email", email);
			params.add(new BasicNameValuePair("phone", phone));
			Log.d("phone", phone);

			try {
				json = parser
						.makeHttpRequest(
								"https://www.services.example/lifes_good/transfer_money.php",
								"POST", params);
				// A null response or a missing "success" key throws, and the catch sets the
				// generic failure message.
				int success = json.getInt("success");
				if (success == 1) {
					done = 1;
					if (json.has("message"))
						message = json.getString("message");
				} else if (success == 0) {
					if (json.has("message"))
						message = json.getString("message");
				}

			} catch (Exception e) {
				Log.d("SEND RECORD", e.toString());
				done = 0;
				message = "Please try again later.";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// A detached fragment has no activity, so the dialog and alert are skipped entirely.
			if (getActivity() == null) return;
			pDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both branches are identical apart from the condition. Ok closes the alert
					// and, through getDialog(), this confirmation dialog too.
					if (done == 1) {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Transfer Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										getDialog().dismiss();
									}
								}).show();
					} else if (done == 0) {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Transfer Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										getDialog().dismiss();
									}
								}).show();
					}

				}
			});
		}
	}

	public class Confirm_two extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// Five keys are sent: the sender is posted as "fsm_code", and "email" carries the
			// sender email (ut_mail) rather than the recipient's.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("code", pay_id));
			Log.d("pay_id", pay_id);
			params.add(new BasicNameValuePair("fsm_code", sender));
			Log.d("fsm_code", sender);
			params.add(new BasicNameValuePair("amount", amount));
			Log.d("amount", amount);
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("email", ut_mail));
			Log.d("email", ut_mail);

			try {

				json = parser
						.makeHttpRequest(
								"https://www.services.example/lifes_good/pay_utillities.php",
								"POST", params);
				// Any exception, including a null response, falls to the catch and sets the
				// generic failure message.
				int success = json.getInt("success");

				if (success == 1) {
					done = 1;
					if (json.has("message"))
						message = json.getString("message");
				} else if (success == 0) {
					if (json.has("message"))
						message = json.getString("message");
				}

			} catch (Exception e) {
				Log.d("SEND RECORD", e.toString());
				done = 0;
				message = "Please try again later.";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// With no attached activity, the progress dialog and the result alert are both
			// skipped.
			if (getActivity() == null) return;
			pDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This shows the same alert as Confirm: Ok closes both the alert and this
					// confirmation dialog.
					if (done == 1) {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Transfer Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										getDialog().dismiss();
									}
								}).show();
					} else if (done == 0) {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Transfer Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										getDialog().dismiss();
									}
								}).show();
					}

				}
			});
		}
	}
}
