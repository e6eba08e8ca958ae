/*
 * Lets the user set a prospect's status and send it to the server. A radio group picks open,
 * closed or retract, which shows either the follow-up date and time fields or the won/lost
 * checkboxes and sets `status`. The checkboxes set `won_lost`, and the send button checks the
 * inputs before starting `Prospect_update`. That task builds POST parameters from the shared
 * fields, stores the server's reply in `done` and `message`, and shows them in an alert. The
 * static time picker writes its result through the static `edt_next_follow_time` reference.
 */
package com.bribemex.rhd_inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Postpone extends Fragment{
	
	/**
	 * Value sent as the server's "status" parameter: 1 when won is checked, 2 when lost is
	 * checked, 3 for retract (set at send time), otherwise 0.
	 */
	int won_lost=0;
	/**
	 * Stays 0 until a radio button is chosen, then 1 for open, 2 for closed and 3 for retract;
	 * send refuses to proceed while it is 0.
	 */
	int status=0;
	String follow_up, follow_up_time;
	/**
	 * Static so that the static `mytimepicker` dialog, which has no outer instance, can write the
	 * chosen time into this field; `onDestroy` sets it back to null.
	 */
	static EditText edt_next_follow_time;
	String prospect_id;
	EditText edit_prospect_id;
	EditText edit_next_follow_up;
	LinearLayout ll_checker;
	CheckBox chk_won,chk_lost;
	JSONP parser = new JSONP();
	Button send;
	RadioGroup grp_status;
	/**
	 * Written by `doInBackground` and read by `onPostExecute`; it keeps its last value between
	 * sends.
	 */
	String message = "Please try again later";
	int done=0;
	private static String time_selected;
	
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState){

		View v = inflater.inflate(R.layout.postpone,container, false);
		grp_status=(RadioGroup) v.findViewById(R.id.rbngroup1);
		
	edit_prospect_id = (EditText) v.findViewById(R.id.edt_prospect_id);
	edit_next_follow_up = (EditText) v.findViewById(R.id.edt_nxt_follow_up);
	edt_next_follow_time=(EditText) v.findViewById(R.id.edt_nxt_follow_time);
	ll_checker=(LinearLayout)v.findViewById(R.id.linear_checker);
	chk_won=(CheckBox) v.findViewById(R.id.chkclosedwon);
	chk_lost=(CheckBox) v.findViewById(R.id.chkclosedlost);
	send=(Button) v.findViewById(R.id.btn_send);
	
	chk_won.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Clearing the other box makes won and lost act as mutually exclusive choices;
			// unchecking won drops `won_lost` back to 0.
			chk_lost.setChecked(false);
			won_lost=chk_won.isChecked() ? 1 : 0;
		}				
	});
	
	chk_lost.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			chk_won.setChecked(false);
			won_lost=chk_lost.isChecked() ? 2 : 0;
		}				
	});
	
	grp_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int id) 
		{	
			
			switch (id) {
			case R.id.rbn_open:
				// Picking open clears any earlier won/lost choice and hides the checkboxes.
				won_lost=0;
				status=1;
				edit_next_follow_up.setVisibility(View.VISIBLE);
				edt_next_follow_time.setVisibility(View.VISIBLE);
				ll_checker.setVisibility(View.GONE);
				break;
			case R.id.rbn_closed:
				// Closed keeps whatever `won_lost` the checkboxes already hold, so a box checked
				// earlier counts without being clicked again.
				status=2;
				ll_checker.setVisibility(View.VISIBLE);
				edit_next_follow_up.setVisibility(View.GONE);
				edt_next_follow_time.setVisibility(View.GONE);				
				break;
			case R.id.rbn_retract:
				status=3;
				ll_checker.setVisibility(View.GONE);
				edit_next_follow_up.setVisibility(View.VISIBLE);
				edt_next_follow_time.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		
		}
	});

	// The focus listener opens the picker when the field first gains focus; the click listener
	// below covers taps on a field that already has focus, where focus does not change.
	edit_next_follow_up.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
				if(arg1){
					
					DialogFragment picker = new DatePickerFragment();
					
					Bundle bundle = new Bundle();
					
					bundle.putInt("edit", 3);
					
					picker.setArguments(bundle);
					
					picker.show(getFragmentManager(),"datePicker");
															
				}
				
			}
		});
		
		edit_next_follow_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				DialogFragment picker = new DatePickerFragment();
				
				Bundle bundle = new Bundle();
				
				bundle.putInt("edit", 3);
				
				picker.setArguments(bundle);
				
				picker.show(getFragmentManager(),"datePicker");
			}
		});

		// Same focus-plus-click pairing as the date field, opening the time dialog instead.
		edt_next_follow_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DialogFragment	newFragment = new mytimepicker();
					newFragment.show(getFragmentManager(), "timePicker");
				}	
			}
		});

		edt_next_follow_time.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				DialogFragment	newFragment = new mytimepicker();
				newFragment.show(getFragmentManager(), "timePicker");
				
			}
		});

	
	send.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Field values are read only at click time, so edits made after pressing send do not
			// reach the task.
			prospect_id=edit_prospect_id.getText().toString();
			follow_up=edit_next_follow_up.getText().toString();
			follow_up_time=edt_next_follow_time.getText().toString();
			// Checks run in order: prospect id, then a chosen status, then what that status needs;
			// only the first failure is shown as a toast.
			if (prospect_id.equals("")) {
				Toast.makeText(getActivity(), "Prospect id required.", Toast.LENGTH_SHORT).show();
			} else if(status==0){
				Toast.makeText(getActivity(), "Please choose a prospect status.", Toast.LENGTH_SHORT).show();
			}else{
				
				if(status==1 || status==3){
					
					if (follow_up.equals("")) {
						Toast.makeText(getActivity(), "Please choose a follow up date.", Toast.LENGTH_SHORT).show();
					}else{
						
						 // For open and retract, `won_lost` is overwritten regardless of the
						 // checkboxes, e.g. retract sends "status"=3 and open sends 0.
						 won_lost=status==3 ? 3 : 0;
						
						new Prospect_update().execute();
					}
					
				}else if(status==2){				
					
					// Closed needs one checkbox checked (`won_lost` 1 or 2) before sending.
					if (won_lost==0) {
					
						Toast.makeText(getActivity(), "Was the prospect won or lost?", Toast.LENGTH_SHORT).show();
					}else {
						// The date and time fields are hidden for closed, so "0" is sent in their
						// place.
						follow_up="0";
						follow_up_time="0";
						
						new Prospect_update().execute();						
					}
					
				}
				
			}
			
		}
	});										
	
		
		return v;
	}
@Override
public void onAttach(Activity activity) {
    super.onAttach(activity);
    
}
@Override
public void onDestroy() {
    super.onDestroy();
    edt_next_follow_time = null;
}
	/**
	 * Runs one status update: `onPreExecute` builds the parameters on the UI thread,
	 * `doInBackground` posts them, and `onPostExecute` reports the result.
	 */
	public class Prospect_update extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;
		List<NameValuePair> params;
		JSONObject json;
		
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog = new ProgressDialog(getActivity());
	            pDialog.setMessage("Sending...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();

	            params = new ArrayList<NameValuePair>();
	    		params.add(new BasicNameValuePair("prospectus_id", prospect_id));
	    		Log.d("prospectus_id", prospect_id);
	    		// The server receives `won_lost`, not `status`; e.g. closed and lost sends
	    		// "status"=2.
	    		params.add(new BasicNameValuePair("status", ""+won_lost));
	    		Log.d("status", ""+won_lost);
	    		params.add(new BasicNameValuePair("follow_up_date", follow_up));
	    		Log.d("follow_up_date", follow_up);
	    		params.add(new BasicNameValuePair("follow_up_time", follow_up_time));
	    		
	            
	        }

		
		@Override
		protected String doInBackground(String... args) {
			
			try {	
				json = parser.makeHttpRequest("http://www.crm-host.example/app/crms_update.php", "POST", params);
				// `getInt` throws if "success" is missing, and a null response throws on access;
				// both land in the catch block, which resets `done` to 0 and restores the default
				// message.
				int success=json.getInt("success");	
				Log.d("success", ""+success);
				
				if (success==1) {
					
					done=1;
					
					if (json.has("message")) {
						message=json.getString("message");
					}
					
				}else if (success==0) {
					// On success 0 only the message changes; `done` keeps its previous value.
					if (json.has("message")) {
						message=json.getString("message");
					}	
					
				}
				
			} catch (Exception e) {
				Log.d("SEND RECORD", e.toString());
				done=0;
				message="Please try again later";
			}
			
			
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);	
			// Returns before touching the dialog when the fragment is no longer attached, because
			// the alert builder needs a non-null activity.
			if (getActivity() == null) return;
			pDialog.dismiss();
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Both branches build the same dialog; only `message` differs.
				if (done==1) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
					 alertbox.setTitle("Update Response");
					 alertbox.setMessage(message);
					 alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							
						}
					}).show();
				}else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
					 alertbox.setTitle("Update Response");
					 alertbox.setMessage(message);
					 alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							
						}
					}).show();
				}
				
			}
		});
		}
	}
	
	
	/**
	 * Returns true only when `mail` matches Android's email pattern; a null argument throws inside
	 * the matcher, which is caught, so the result is false.
	 */
	public boolean emailValidation(String mail) 
	{
	boolean b = false;
	try {
	b = Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}catch (NullPointerException e) {
	}
	return b;
	}
/**
 * Static nested `DialogFragment` so the framework can recreate it without an outer `Postpone`
 * instance; that is why it reports through static fields.
 */
public static class mytimepicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the current time as the default values for the picker
	   
	    Calendar c =  Calendar.getInstance();
	    int hour = c.get(Calendar.HOUR_OF_DAY);
	    int minute = c.get(Calendar.MINUTE);
	    // Create a new instance of TimePickerDialog and return it
	    return new TimePickerDialog(getActivity(), this, hour, minute,
	            DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		
		// Pads both parts to two digits, e.g. hour 9 and minute 5 become "09:05".
		String min=""+minute;
		
		if(min.length()<2)
		{
			min="0"+min;
		}
		
		String hr=""+hourOfDay;
		
		if(hr.length()<2)
		{
			hr="0"+hr;
		}
		
		time_selected=""+hr+":"+min;
		
		edt_next_follow_time.setText(time_selected);
	
	}
}
					
}
