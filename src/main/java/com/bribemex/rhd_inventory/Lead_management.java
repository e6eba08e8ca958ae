/*
 * Collects a client code and a follow-up date and time, and submits them as a lead. Each picker
 * opens when its field gains focus and when the field is clicked. The time picker writes its
 * result straight into the static edt_follow_up_time, which onCreateView sets and onDestroy
 * clears. The send button checks the fields in order, then checks connectivity, and only then
 * starts the lead_management task. That task posts the three values plus the salesperson code
 * saved by Login, and shows the server's message in a dialog.
 */
package com.bribemex.rhd_inventory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bribemex.navigation.ModuleContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Lead_management extends Fragment {
	String follow_up_date ,follow_up_time,client_code;
	/**
	 * The last time chosen in mytimepicker, as zero-padded HH:mm. It is static because the nested
	 * picker class that sets it is static.
	 */
	private static String time_selected;
	ConnectionDetector cd;
	Button btn_send,btn_prospect_update;
	Boolean isInternetPresent = false;
	EditText edt_follow_up_date,edt_client_code;
	ModuleContainer mHolder;
	/**
	 * Static so the static mytimepicker can write into it. It only holds a view between
	 * onCreateView and onDestroy.
	 */
	static EditText edt_follow_up_time;
	String salesperson_code;
	private ProgressDialog pDialog;
	JSONP parser = new JSONP();
	JSONObject json;
	
	private static String url_leads = "http://backend.example/acme/mobile/leads.php";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lead_management, container, false);
		
		mHolder = (ModuleContainer)getActivity();
		
		edt_client_code=(EditText)v.findViewById(R.id.edt_client_code);
		edt_follow_up_date=(EditText)v.findViewById(R.id.edt_follow_up);
		edt_follow_up_time=(EditText)v.findViewById(R.id.edt_follow_up_time);
		btn_send=(Button)v.findViewById(R.id.btn_send);
		btn_prospect_update=(Button)v.findViewById(R.id.btn_prospects_update);
		cd = new ConnectionDetector(getActivity());
		

		// Reads the code Login stored under "salesperson_code" in "myPrefs". If none was stored,
		// the fallback string is sent to the server instead.
		salesperson_code = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("salesperson_code", "no2"); 
			
		
		// The first tap on an unfocused EditText only gives it focus and does not count as a
		// click. The picker is opened here for that tap, and by the click listener below for later
		// taps on the already focused field.
		edt_follow_up_time.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{

					DialogFragment newFragment = new mytimepicker();
				    newFragment.show(getFragmentManager(), "timePicker");


				}
				
			}
		});

		edt_follow_up_time.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View view) {
				DialogFragment newFragment = new mytimepicker();
			    newFragment.show(getFragmentManager(), "timePicker");
			}
		});

		// Same focus-plus-click pairing as the time field, so the date picker opens on the first
		// tap and on later ones.
		edt_follow_up_date.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus)
				{
					DialogFragment picker = new DatePickerFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("edit", 2);
					picker.setArguments(bundle);
					picker.show(getFragmentManager(), "datePicker");
				}
			}
		});
		

		edt_follow_up_date.setOnClickListener(new OnClickListener() {

			
			public void onClick(View view) {
				DialogFragment picker = new DatePickerFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("edit", 2);
				picker.setArguments(bundle);
				picker.show(getFragmentManager(), "datePicker");
			}
		});
		
		
		btn_send.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				isInternetPresent = cd.isConnectingToInternet();
				
				client_code=edt_client_code.getText().toString();
				follow_up_date=edt_follow_up_date.getText().toString();
				follow_up_time=edt_follow_up_time.getText().toString();
				
				// Fields are checked in order and only the first empty one gets an error. For
				// example, with the client code filled and the date empty, only the date field is
				// marked and nothing is sent.
				if(client_code.equals(""))
				{
					edt_client_code.setError("Client Code Required");
				}
				else if (follow_up_date.equals("")) {
					edt_follow_up_date.setError("Follow up Date Required");
				}else if (follow_up_time.equals("")) {
					edt_follow_up_time.setError("Follow up Time Required");
				}else{
					if(isInternetPresent)
					{
						// The task reads client_code, follow_up_date and follow_up_time, so they
						// must be assigned above before execute is called.
						new lead_management().execute();
					}
					else 
					{
						showAlertDialog(getActivity(),"Connection Error","Internet connection error. Kindly check your internet connection.",false);
					}
				}
				
				
			}
		});
		
		btn_prospect_update.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Postpone ps = new Postpone();
				// Hands a new Postpone fragment to the host activity's weka method. The host is
				// the ModuleContainer cast in onCreateView.
				mHolder.weka(ps);
			}
		});

		
		
		
		
		
		
		
		
		
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference so it does not keep this fragment's view after the fragment
		// is gone.
		edt_follow_up_time = null;
	}
	
	/**
	 * Builds a dialog with one OK button whose handler is empty, so pressing it just closes the
	 * dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
      
         alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener(){

			
			public void onClick(DialogInterface dialog, int which) {
				
			}});
        

        alertDialog.create();
        alertDialog.show();
    }
	
	
	
	/**
	 * Posts the lead off the UI thread while a non-cancelable progress dialog blocks input.
	 * success and message start at 0 and a default text. If the reply can't be read, they keep
	 * those values and the user sees the failure dialog with the default message.
	 */
	public class lead_management extends AsyncTask<String, String, String> {
		List<NameValuePair> params;
		int success = 0;
		String message = "Please try again later.";// default message 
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
			//building the request parameters
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_code",client_code));
			params.add(new BasicNameValuePair("scheduled_date",follow_up_date));
			params.add(new BasicNameValuePair("scheduled_time",follow_up_time));
			params.add(new BasicNameValuePair("salesperson_code",salesperson_code));
			
			
			json = parser.makeHttpRequest(url_leads, "POST", params);

			try {
				// Both reads share one try. If "success" is missing, "message" is not read either,
				// and any exception, including one from a null reply, leaves the defaults in
				// place.
				success = json.getInt("success");
				message = json.getString("message");
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			try {
				// Only 1 clears the form, and only 0 reports failure. Any other value shows no
				// dialog, yet the progress dialog is still dismissed after the try.
				if (success == 1) {
					
					edt_client_code.setText("");
					edt_follow_up_date.setText("");
					edt_follow_up_time.setText("");
					
					
					showAlertDialog(getActivity(),"Lead Submission Success",message,false);
				} else if(success == 0) {
					showAlertDialog(getActivity(),"Lead Submission Fail",message,false);
				}		
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
			}
			pDialog.dismiss();
		}
	}

	/**
	 * A static nested dialog fragment cannot reach the outer instance, so this one reports the
	 * time through the static edt_follow_up_time.
	 */
	public static class mytimepicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener 
	{

		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
	        final Calendar c = Calendar.getInstance();
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);
	        // Opens at the current time, in 12- or 24-hour style following the device setting.
	        return new TimePickerDialog(getActivity(), this, hour, minute,DateFormat.is24HourFormat(getActivity()));
	    }
		
		
		/**
		 * hourOfDay is 0–23 whatever the display style, so the text is always 24-hour. Both parts
		 * are padded to two digits: 9 and 5 become "09:05", and 14 and 30 become "14:30".
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
	    
			String min = ""+minute;
			if(min.length() < 2)
			{
				min = "0"+min;
			}
			String hr = ""+hourOfDay;
			if(hr.length() < 2)
			{
				hr = "0"+hr;
			}
			time_selected = hr +":"+ min ;
			edt_follow_up_time.setText(time_selected);
			
		}
	}
}
