/*
 * Asks the user to confirm a float transfer. The sender, recipient and amount arrive in the
 * fragment arguments under your_fsm, rec_fsm and amount and are shown as read-only text. Tapping
 * send reads the password: an empty one shows a toast, otherwise Transfer_float starts. The task
 * builds four POST parameters in onPreExecute, sends them in the background, and stores the
 * success flag and server message in the fragment's done and message fields. onPostExecute then
 * shows those in an alert.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Confirm_prompt extends DialogFragment{
	TextView txt1,txt2,txt_amount;
	String sender,recepient,amount,password=null;
	EditText edt_password;
	Button send;
	JSONP parser = new JSONP();
	/**
	 * Default text for the alert; it is replaced by the server's "message" when one is present,
	 * and restored when the request throws.
	 */
	String message = "Please try again later";
	/**
	 * Set to 1 only on success==1, and reset to 0 only on the exception path; a later success==0
	 * reply leaves an earlier 1 in place.
	 */
	int done = 0;

	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View v=inflater.inflate(R.layout.confirm_prompt, container,false);
		 txt1=(TextView)v.findViewById(R.id.txt1);
		 txt2=(TextView)v.findViewById(R.id.txt2);
		 txt_amount=(TextView)v.findViewById(R.id.txt_amount);
		 edt_password=(EditText)v.findViewById(R.id.edt_password);
		 send = (Button)v.findViewById(R.id.btn_send);
		 // The caller must have set arguments before showing this dialog, otherwise bundle is null
		 // and getString throws.
		 Bundle bundle=this.getArguments();
		 sender=bundle.getString("your_fsm");
		 recepient=bundle.getString("rec_fsm");
		 amount=bundle.getString("amount");
		 txt1.setText(sender);
		 txt2.setText(recepient);
		 txt_amount.setText(amount);
		 send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The password is stored in a fragment field at click time so that the task's
				// onPreExecute can read it.
				password = edt_password.getText().toString();
				if(password.equals(""))
				{
					Toast.makeText(getActivity(), "Please input password", Toast.LENGTH_SHORT).show();	
				}
				else
				{
					// A new task is created on every click because an AsyncTask instance can be
					// executed only once.
					new Transfer_float().execute();
				}
				
			}
		});
		return v;
	 }
	
	public class Transfer_float extends AsyncTask<String, String, String> {

		List<NameValuePair> params;
		ProgressDialog pDialog;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			// Parameters are built on the UI thread from the fragment fields as they are at this
			// moment, before the background request starts.
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sender", sender));
			Log.d("sender", sender);
			params.add(new BasicNameValuePair("recipient", recepient));
			Log.d("recipient", recepient);
			params.add(new BasicNameValuePair("amount", amount));
			Log.d("amount", amount);
			params.add(new BasicNameValuePair("password", password));
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				json = parser.makeHttpRequest(
						"https://www.services.example/lifes_good/transfer_float.php",
						"POST", params);
				// getInt throws if the response is null or has no "success" key; the catch below
				// turns that into the generic failure message.
				int success = json.getInt("success");
				Log.d("success", success + "");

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
				message = "Please try again later";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// If the fragment was detached while the request ran, there is no activity to build
			// dialogs with, so both dismissal and the alert are skipped.
			if (getActivity() == null) return;
			pDialog.dismiss();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both branches show the same title and message, and Ok closes only the alert,
					// leaving this confirmation dialog open.
					if (done == 1) {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Update Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								}).show();
					} else {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Update Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								}).show();

					}
				}
			});
		}
	}
}
