/*
 * Looks up a quotation by service order code and quotation code, either as a new entry or as an
 * edit of an existing one. The two checkboxes set `edit` and `change_quotation_code` and show or
 * hide the reason and new-code fields. The send button validates the inputs, checks connectivity
 * and starts `getdetails`, which posts the codes and, on success, fills the shared `bundle` with
 * server details plus local entries. It then shows them in the `Quotation_view` dialog and
 * vibrates; failures show an alert.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bribemex.navigation.ModuleContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Quotation extends Fragment{
	
	EditText edt_service_order_code;
	EditText edt_quotation;
	EditText edt_amount;
	TextView txt_warning;
	CheckBox chk_edit_existing;
	CheckBox chkquote;
	Button btn_send;
	ConnectionDetector cd;
	/**
	 * Refreshed on every send click, not at creation.
	 */
	Boolean isInternetPresent = false;
	TextView txt_warning_message;
	EditText edit_feedback_message;
	EditText edit_new_quotation_code;
	EditText edit_confirm_quotation_code;
	private static String url_get_quotation_details = "https://www.crm-host.example/group/mobile/get_quotation_details.php";
	private ProgressDialog pDialog;
	JSONObject json;
	ModuleContainer mHolder;
	JSONP parser = new JSONP();
	Quotation_view qv = new Quotation_view();
	/**
	 * `edit` is 1 while "edit existing" is checked; `change_quotation_code` is 1 only while the
	 * code-change checkbox is checked in that mode.
	 */
	int edit=0;
	int change_quotation_code=0;
	String salesperson_code;
	String salesperson_name;
	String date_creation;
	String date_modification;
	String client_name;
	String service_order_code;
	String quotation;
	String amount;
	String reason;
	String new_quotation;
	String new_quotation_confirmation;
	
	/**
	 * Reused across lookups; each success overwrites the same keys before handing the bundle to
	 * `qv`.
	 */
	Bundle bundle = new Bundle();
	public Vibrator vibrator;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState){

		View v = inflater.inflate(R.layout.quotation,container, false);
		
		mHolder = (ModuleContainer)getActivity();
		
		edt_service_order_code=(EditText) v.findViewById(R.id.edit_service_code);
		edt_quotation=(EditText) v.findViewById(R.id.edit_quotation_code);
		edt_amount=(EditText) v.findViewById(R.id.edt_amount);
		btn_send=(Button) v.findViewById(R.id.btn_send);
		cd=new ConnectionDetector(getActivity());
		
		chk_edit_existing=(CheckBox) v.findViewById(R.id.chkedtexisting);
		txt_warning=(TextView) v.findViewById(R.id.txt_warning);
		chkquote=(CheckBox) v.findViewById(R.id.chkquote);
		edit_confirm_quotation_code=(EditText) v.findViewById(R.id.edit_confirm_quotation_code);
		txt_warning_message=(TextView) v.findViewById(R.id.txt_warning_message);
		edit_feedback_message=(EditText) v.findViewById(R.id.edit_feedback_message);
		edit_new_quotation_code=(EditText) v.findViewById(R.id.edit_new_quotation_code);
				
		chk_edit_existing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chk_edit_existing.isChecked()) {
					txt_warning.setVisibility(View.VISIBLE);
					txt_warning_message.setVisibility(View.VISIBLE);
					edit_feedback_message.setVisibility(View.VISIBLE);
					chkquote.setVisibility(View.VISIBLE);
					edit=1;
					// The code-change checkbox is always unchecked at this point, because
					// unchecking edit mode clears it, so the flag starts at 0.
					change_quotation_code=0;
				}else {
					
					txt_warning.setVisibility(View.GONE);
					txt_warning_message.setVisibility(View.GONE);
					edit_feedback_message.setVisibility(View.GONE);
					chkquote.setVisibility(View.GONE);
					edit_confirm_quotation_code.setVisibility(View.GONE);
					edit_new_quotation_code.setVisibility(View.GONE);
					edt_quotation.setHint("Order Code");
					
					// Clearing the code-change box here means re-entering edit mode never starts
					// with a stale code change.
					chkquote.setChecked(false);
					edit=0;
					change_quotation_code=0;
				}
				
			}
		});
		
		chkquote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (chkquote.isChecked()) {
					edit_confirm_quotation_code.setVisibility(View.VISIBLE);
					edit_new_quotation_code.setVisibility(View.VISIBLE);
					// With a code change, the quotation field identifies the code being replaced,
					// hence the new hint.
					edt_quotation.setHint("Old Order Code");
					change_quotation_code=1;
				}else {
					edit_confirm_quotation_code.setVisibility(View.GONE);
					edit_new_quotation_code.setVisibility(View.GONE);
					edt_quotation.setHint("Order Code");
					change_quotation_code=0;
				}
				
			}
		});
		
		
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isInternetPresent=cd.isConnectingToInternet();
				service_order_code=edt_service_order_code.getText().toString();
				quotation=edt_quotation.getText().toString();
				amount=edt_amount.getText().toString();
				reason=edit_feedback_message.getText().toString();
				// Without a code change, both new-code values are "0", so the match check below
				// passes trivially ("0" equals "0").
				new_quotation=change_quotation_code==1 ? edit_new_quotation_code.getText().toString() : "0";
				new_quotation_confirmation=change_quotation_code==1 ? edit_confirm_quotation_code.getText().toString() : "0";
				
				
				// Edit mode also needs a reason; fields are checked in order, and only the first
				// empty one gets an error.
				if (edit==1) {
					
					if (service_order_code.equals("")) {
						
						edt_service_order_code.setError("Service Code Required");
						
					}else if (quotation.equals("")) {
						
						edt_quotation.setError("Order Code Required");
						
					}else if (amount.equals("")) {
						
						edt_amount.setError("Amount Required");
						
					}else if (reason.equals("")) {
						
						edit_feedback_message.setError("Reason Required");
						
					}else if (isInternetPresent) {	
						
						
						// Both new-code entries must be identical, e.g. "Q10" and "Q01" put an
						// error on the confirmation field and nothing is sent.
						if (new_quotation.equals(new_quotation_confirmation)) {
							 new getdetails().execute();
						}else {
							
							edit_confirm_quotation_code.setError("Quotation code mismatch.");
						}
						
					}else {
						showAlertDialog(getActivity(), "Connection Error", "Internet connection error. Kindly check your internet connection.", false);
					}	
				}else if (edit==0) {
					// New entries send no reason or new code, so both are forced to "0" for the
					// view's bundle.
					reason="0";
					new_quotation="0";
					if (service_order_code.equals("")) {
						
						edt_service_order_code.setError("Client Code Required");
						
					}else if (quotation.equals("")) {
						
						edt_quotation.setError("Quotation Code Required");
						
					}else if (amount.equals("")) {
						
						edt_amount.setError("Amount Required");
						
					}else if (isInternetPresent) {
						new getdetails().execute();
					}else {
						showAlertDialog(getActivity(), "Connection Error", "Internet connection error. Kindly check your internet connection.", false);
					}
				}

				
				
			}
		});
		return v;
	}
	
/**
 * `onPreExecute` shows a non-cancelable progress dialog, `doInBackground` posts the lookup, and
 * `onPostExecute` either opens the detail view or shows an alert, then dismisses the progress
 * dialog.
 */
public class getdetails extends AsyncTask<String, String, String> {
		
		List<NameValuePair> params;
		/**
		 * Stays 0 if the request or the parse fails, which routes `onPostExecute` into the failure
		 * branch.
		 */
		int success=0;
		String message="Please try again later.";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Validating. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            
        }

       
	@Override
	protected String doInBackground(String... args) {
		
		params = new ArrayList<NameValuePair>();
		// Only the service code, quotation code and edit flag are posted; amount, reason and new
		// code go to the view through the bundle instead.
		params.add(new BasicNameValuePair("service_code", service_order_code));
		Log.d("service_code", service_order_code);
		params.add(new BasicNameValuePair("quotation_code", quotation));
		Log.d("quotation_code", quotation);
		params.add(new BasicNameValuePair("edit", ""+edit));
		Log.d("edit", ""+edit);
		
		json = parser.makeHttpRequest(url_get_quotation_details, "POST", params);
		
		try {
			
			// A null response or a missing key throws here and leaves `success` at 0.
			success=json.getInt("success");	
			
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.d("EROROROROROROOROR", e.toString());
		}
		
		return null;
	}
	
	 @Override
	 protected void onPostExecute(String file_url) {
	 	
	 	try {
			
	 		if (success==1) {
	 			
				
				client_name=json.getString("client_name");
				salesperson_name=json.getString("salesperson_name");
				salesperson_code=json.getString("salesperson_code");
				date_creation=json.getString("date_creation");
				date_modification=json.getString("date_modification");
				
				// When both dates are equal, the view shows "None" as the modification date.
				if (date_creation.equals(date_modification)) {
					
					date_modification="None";
				}
				
				
				// Codes are shown upper-cased, e.g. "so12" becomes "SO12"; `amount` and `reason`
				// are passed as typed.
				bundle.putString("service_code", service_order_code.toUpperCase());
				bundle.putString("client_name", client_name);
				bundle.putString("salesperson_name", salesperson_name);
				bundle.putString("salesperson_code", salesperson_code.toUpperCase());
				bundle.putString("quotation_code", quotation.toUpperCase());
				bundle.putString("amount", amount);
				bundle.putString("date_of_creation", date_creation);
				bundle.putString("date_of_modification", date_modification);
				bundle.putString("new_quotation_code", new_quotation.toUpperCase());
				bundle.putString("edit","" + edit);
				bundle.putString("reason", reason);
				bundle.putString("new_quotation", new_quotation);
				bundle.putString("change_quotation_code", "" + change_quotation_code);
				
				qv.setArguments(bundle);
				qv.show(getActivity().getSupportFragmentManager(), "quotation_view");
				
				 // Vibrator pattern: start at once, vibrate 200 ms, pause 100 ms, vibrate 300 ms;
				 // -1 means no repeat.
				 long pattern[] = {0, 200, 100, 300};
				 vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		         vibrator.vibrate(pattern,-1);
		        
				
		 	}else if(success==0){
		 		
		 		// A missing "message", or a null response, throws here and the catch shows the
		 		// default message instead; other `success` values show nothing.
		 		message = json.getString("message");
		 		showAlertDialog(getActivity(), "Connection Error", message, false);
				
					}
					
		} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
				showAlertDialog(getActivity(), "Connection Error", message, false);
		}
	 	
	
	 	 // Runs after either branch or the catch, so the progress dialog closes on every path.
	 	 pDialog.dismiss();
	 }
		
	}

	/**
	 * Builds a titled alert whose OK button only closes it.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		      
		         AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		         alertDialog.setTitle(title);
		         alertDialog.setMessage(message);
		         alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		 			
		 			@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
		 		});
		         alertDialog.create();
		         alertDialog.show();
		     }

}
