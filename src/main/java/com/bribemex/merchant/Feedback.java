/*
 * Shows a title-less dialog where the user writes a feedback subject and message and marks
 * themselves anonymous or registered with a client code. On send, the click handler copies the
 * inputs into fields, checks for blanks and starts the feedback task, which posts them to
 * URL_FEEDBACK through JSONP off the UI thread. The task writes its outcome into done and message,
 * which onPostExecute reads after closing the progress dialog to show the reply in an alert.
 */
package com.bribemex.merchant;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribemex.rhd_inventory.JSONP;
import com.bribemex.rhd_inventory.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Feedback extends DialogFragment{
	
	EditText edt_feedback,edt_client_code,edt_subject;
	Button send;
	RadioGroup rdg_group;
	RadioButton rbn_anonymous,rbn_registered;
	
	/**
	 * Set by the send click handler before the task starts and read by doInBackground, so they
	 * always hold the last submitted values.
	 */
	String feedback_message,client_code,subject;
	JSONObject json;
	/**
	 * Fallback text shown when no server message arrives; the catch block resets message to this
	 * same text.
	 */
	String message="Please try again later";
	JSONP parser=new JSONP();
	private ProgressDialog pDialog;
	/**
	 * Written by doInBackground and read in onPostExecute: 1 after a success reply, 0 after a
	 * failure reply or an exception.
	 */
	int done=0;
	
	
	public String URL_FEEDBACK="http://merchant-api.example/mobile/feedback.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View v = inflater.inflate(R.layout.feedback, container, false);
		 
		 edt_feedback=(EditText) v.findViewById(R.id.edit_feedback_message);
		 edt_client_code=(EditText) v.findViewById(R.id.edit_client_code);
		 edt_subject=(EditText) v.findViewById(R.id.edit_message_subject);
		 
		 send=(Button) v.findViewById(R.id.btn_send);
		 rdg_group=(RadioGroup) v.findViewById(R.id.rbngroup_regtype);
		    
		 rbn_anonymous=(RadioButton) v.findViewById(R.id.rbn_anonymous);
		 rbn_registered=(RadioButton) v.findViewById(R.id.rbn_registered);
		 
		 // Anonymous is the default, so a send without touching the radio group uses client code
		 // "0".
		 rbn_anonymous.setChecked(true);
		 
		 
		 rdg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// the client code is only asked for from registered users
					switch (id) {
					case R.id.rbn_anonymous:
						edt_client_code.setVisibility(View.GONE);
						break;
					case R.id.rbn_registered:
						edt_client_code.setVisibility(View.VISIBLE);
						break;
					}
				}
			});
		 
		 send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Anonymous senders get the fixed code "0", so the blank-code check below only
					// applies to registered users.
					if (rbn_anonymous.isChecked()) {
						client_code="0";
					}
					else if (rbn_registered.isChecked()) {
						client_code=edt_client_code.getText().toString();
					}
					
					feedback_message=edt_feedback.getText().toString();
					subject=edt_subject.getText().toString();
					
					
					// Checks run in the order message, subject, client code; only the first blank
					// field gets an error, and the task starts only when all three are filled.
					if(feedback_message.equals("")){
						edt_feedback.setError("required");
					}
					
					else if(subject.equals("")){
						edt_subject.setError("required");
					}
					
					else if(client_code.equals("")){
						edt_client_code.setError("required");
					}
					
					else{
						new feedback().execute();
					}
				}
			});
		 
		 
		return v;
	}
	
	public class feedback extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog=new ProgressDialog(getActivity());
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			// Cancelling the progress dialog does not cancel the task, which still finishes and
			// shows its alert.
			pDialog.setCancelable(true);
			pDialog.show();	 
		}
		
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_code",client_code));
			params.add(new BasicNameValuePair("subject",subject));
			params.add(new BasicNameValuePair("message",feedback_message));
			
			try{
				// Any exception here or in getInt, such as a reply without a success key, goes to
				// the catch block.
				json=parser.makeHttpRequest(URL_FEEDBACK, "POST", params);
				int success=json.getInt("success");
				
				// If success is 1 but the reply has no message key, message keeps its earlier
				// value; a success value other than 0 or 1 changes neither done nor message.
				if(success== 1){
					done=1;
					if(json.has("message")){
						message=json.getString("message");
					}	
				}
				
				else if(success == 0){
					done=0;
					if(json.has("message")){
						message=json.getString("message");
					}
				}
			}
			
			catch(Exception e){
				Log.d("SEND RECORD", e.toString());
				done=0;
				message="Please try again later";
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A detached fragment has no activity to build the alert, so this returns without
			// dismissing the progress dialog or showing anything.
			if (getActivity() == null) return;
			pDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					// Both outcomes show the same alert with the server or fallback text, and Ok
					// only closes it.
					if (done==1){
						AlertDialog.Builder alertbox=new AlertDialog.Builder(getActivity());
						alertbox.setTitle("Feedback Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
					}
					
					else if(done==0){
						AlertDialog.Builder alertbox=new AlertDialog.Builder(getActivity());
						alertbox.setTitle("Feedback Response");
						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
					}
				}
			});
		}
	}


}
