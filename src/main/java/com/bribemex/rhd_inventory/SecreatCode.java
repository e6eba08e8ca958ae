/*
 * Activity that collects a typed reason and posts it, together with a service code and amount
 * received as intent extras, to the sales-remarks endpoint; SendInfo starts it when the sell-out
 * answer is 2. onCreate reads the extras and wires the send button, which runs SendRecords only
 * when the reason is non-empty. SendRecords stores the outcome in the activity fields done and
 * message, and its onPostExecute shows them, opening ModuleContainer after a success. Outside
 * touches and the back key are intercepted, so leaving the window takes a two-step back sequence.
 */
package com.bribemex.rhd_inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.merchant.MerchantMenu;
import com.bribemex.navigation.ModuleContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SecreatCode extends Activity{

	Button send;
	EditText edt_reason;
	/**
	 * done holds the literal "true" or "false" set by SendRecords; message holds the server text
	 * or a retry hint.
	 */
	String reason,service_code,message,done,amount;
	MyDb details; 
	MerchantMenu mainfrag;
	ModuleContainer mHolder;
	private static String url_sales_remarks = "https://services.example/group/mobile/sales_remarks.php";
	private static final String TAG_SUCCESS = "success";
	private ProgressDialog pDialog;
	JSONP parser = new JSONP();
	JSONObject json;
	/**
	 * Back-key press counter, reset to 0 once the closing confirmation has been shown.
	 */
	int clickTimes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHolder= new ModuleContainer();
		mainfrag = new MerchantMenu();
		// NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it, and
		// WATCH_OUTSIDE_TOUCH makes those touches arrive as ACTION_OUTSIDE in onTouchEvent; the
		// toast there depends on both flags.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		setContentView(R.layout.secreat_code);
		
		 // The starting intent must carry extras, since getExtras gives null when there are none;
		 // SendInfo puts both keys.
		 service_code = getIntent().getExtras().getString("service_code");
		 amount = getIntent().getExtras().getString("amount");


		edt_reason = (EditText)findViewById(R.id.edit_reason);
		send = (Button)findViewById(R.id.btn_send);



		send.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{

				// Only an exactly empty text is rejected, so a reason made of spaces is still
				// sent.
				if(edt_reason.getText().toString().equals("")){
					edt_reason.setError("This Field is required");
				}
				else{
					new SendRecords().execute();
				}
			}
		});

	}
	
	public class SendRecords extends AsyncTask<String, String, String> {


		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SecreatCode.this);
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			// Unlike the other progress dialogs this one can be cancelled, but no cancel listener
			// is set, so cancelling only hides it while the request continues.
			pDialog.setCancelable(true);
			pDialog.show();
		}





		protected String doInBackground(String... args) {
			reason = edt_reason.getText().toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("reason", reason));
			Log.d("reason", reason);
			params.add(new BasicNameValuePair("service_code", service_code));
			Log.d("service_code", service_code);
			params.add(new BasicNameValuePair("amount", amount));
			Log.d("amount", amount);


			// Any exception, including a missing "success" key, ends in done "false" with the
			// retry message.
			try{

				json = parser.makeHttpRequest(url_sales_remarks, "POST", params);


				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// message is replaced only when the response has the key; otherwise it keeps the
				// value from an earlier send or the exception path, which is null on the first
				// send.
				if (success == 1) {
					done = "true";
					
					if (json.has("message")) {
						 message = json.getString("message");
					}

				}
				else if(success == 0){
					done = "false";
					if (json.has("message")) {
						message = json.getString("message");
					}
				}
				else
				{
					// Codes other than 1 and 0 count as failure and leave message as it was.
					done = "false";

				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
				done = "false";
				message = "Please try again later.";
			}

			return null;


		}
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done

			pDialog.dismiss();
			// Every path in doInBackground assigns one of these two literals, so exactly one of
			// the branches runs.
			if(done == "true"){
				// onPostExecute already runs on the UI thread, so runOnUiThread executes the
				// runnable at once.
				runOnUiThread(new Runnable() {
					public void run() {


						AlertDialog.Builder alertbox = new AlertDialog.Builder(SecreatCode.this);
						alertbox.setTitle("Sales Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										// After a success, OK moves on to ModuleContainer; after a
										// failure, OK only closes the alert so the user can send
										// again.
										Intent i = new Intent(SecreatCode.this,ModuleContainer.class);
										startActivity(i);
									}
								}).show();
					}
				});

			}
			else if(done == "false"){
				runOnUiThread(new Runnable() {
					public void run() {

						AlertDialog.Builder alertbox = new AlertDialog.Builder(SecreatCode.this);
						alertbox.setTitle("Sales Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {

									}
								}).show();
					}
				});
			}
		}

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Consuming ACTION_OUTSIDE keeps the window open and explains how to leave instead.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			Toast.makeText(this, "Kindly key in the secret code or use back button to close", Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// First press shows a toast and the second opens the closing confirmation; the count is
		// not time-limited, so a second press long after the first still counts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickTimes++;
			switch (clickTimes) {
			case 1:

				Toast.makeText(this, "Click again to close the this window", Toast.LENGTH_LONG).show();
				break;

			case 2:

				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle("Closing Window");
				alertbox.setMessage("If you close this window you will not be able to open it again until next sale");
				alertbox.setPositiveButton("Close it", 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {


						// Confirming opens ModuleContainer rather than finishing this activity.
						Intent i = new Intent(SecreatCode.this,ModuleContainer.class);
						startActivity(i);


					}
				});

				alertbox.setNegativeButton("Cancel", 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {


					}
				}).show();
				clickTimes = 0;
				break;



			}

		}
		// Returning true for the back key stops the default handling from closing the activity;
		// other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
