/*
 * Checks the device identifier against the login-checker endpoint each time the service is
 * started, and routes the user by the reply. onStartCommand reads an optional "login" extra,
 * resolves the identifier and calls validate, which posts the identifier with Volley. A success of
 * 1 saves the returned code and names to "myPrefs" and opens ModuleContainer. A 0 opens
 * Firstscreen, and a 2 shows a connection error and goes to the home screen. A network error only
 * shows a toast.
 */
package com.bribemex.rhd_inventory;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.merchant.Firstscreen;
import com.bribemex.navigation.ModuleContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Service extends Service{
	Intent i;
	JSONObject json;
	ProgressDialog progressDialog;
	String merchant_id,password,first_name,last_name,salesperson_code; 

	MyDb details;
	boolean mAllowRebind;
	IBinder mBinder;
	int mStartMode;
	JSONP parser = new JSONP();
	RequestQueue requestQueue;
	String message_default = "Please try again later";

	public String identifier = null; 

	String url_validate = "https://backend.example/acme/mobile/login_checker.php";

	/**
	 * Holds the last parsed result. It is overwritten only when a reply contains a readable
	 * "success".
	 */
	int success = 2;
	Boolean login_check = false;




	@Override
	public void onCreate() {
		details = new MyDb(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Catches a missing extras bundle or a non-Boolean value. The system may also
			// redeliver a null intent to a START_STICKY service, and that case ends here as false
			// too.
			login_check = (Boolean) intent.getExtras().get("login");
		}
		catch (Exception e) {
			login_check = false;
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			identifier = tm.getDeviceId();
		}

		if (identifier == null || identifier.length() == 0) {
			identifier = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		}


		// The identifier must be resolved before validate, since getParams reads it when Volley
		// builds the request body.
		validate();


		// Asks the system to restart the service if it is killed. Each start calls validate again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {

	}
	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers so no further requests are sent once the service is
		// destroyed.
		if (requestQueue != null) requestQueue.stop();
	}






	/**
	 * Volley delivers both listeners on the main thread, which is why they can show toasts and
	 * start activities directly.
	 */
	public void validate() {

		StringRequest stringRequest = new StringRequest(Method.POST, url_validate,  
				new Response.Listener<String>() {  
					@Override 
					public void onResponse(String response) {  

						try { 
							json = new JSONObject(response);

							success = json.getInt("success");

							if (success == 1) {

								// Each name is read in turn. If one is missing, the fields after
								// it keep their earlier values, yet all three are still saved
								// below.
								try {
									//saving the personal details
									first_name = json.getString("first_name");
									Log.d("first_name", first_name);
									last_name = json.getString("last_name");
									Log.d("last_name", last_name);
									merchant_id = json.getString("code");
									Log.d("promoter_id", merchant_id);
									
									
								} catch (JSONException e){
									Log.d("EROROROROROROOROR22653", e.toString());
								}
								
								
								
								
								
								//saving the promoter_id to shared preferences

								SharedPreferences sharedPref = Login_Service.this.getSharedPreferences("myPrefs",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPref.edit();

								// The returned code is stored under "salesperson_code", the key
								// Login also writes and Lead_management reads.
								editor.putString("salesperson_code", merchant_id);
								editor.putString("first_name", first_name);
								editor.putString("last_name", last_name);
								editor.commit();

								
								
								i = new Intent(Login_Service.this, ModuleContainer.class);
								i.putExtra("merchant_id", merchant_id);
								// Starting an activity from a service context needs
								// FLAG_ACTIVITY_NEW_TASK.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);


							} else if (success == 0) {
								success = 0;

								try {
									json.getString("message");
									i = new Intent(Login_Service.this,Firstscreen.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// CLEAR_TOP removes activities above an existing Firstscreen
									// in its task instead of stacking another one.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
									Log.d("EROROROROROROOROR2", e.toString());
								}

							}
							else if (success == 2) {


								Toast.makeText(Login_Service.this,"Internet Connection Error.", Toast.LENGTH_SHORT).show();

								// Sends the user to the launcher's home screen.
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

								startActivity(intent);


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}, new Response.ErrorListener() { 
					@Override 
					public void onErrorResponse(VolleyError error) { 
						Toast.makeText(Login_Service.this,"Internet Connection Error.", Toast.LENGTH_SHORT).show();
					}
				}){
			// Only the identifier is sent, as a form field named "imei".
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				//Creating parameters
				Map<String,String> params = new HashMap<String, String>();

				//Adding parameters
				params.put("imei", identifier);

				//returning parameters
				return params;
			}
		};

		//Creating the Request Queue once
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

		//Adding request to the queue 
		requestQueue.add(stringRequest);

	}
}
