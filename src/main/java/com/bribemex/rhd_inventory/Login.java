/*
 * Signs a salesperson or turnboy in against the login endpoint and, on success, opens
 * ModuleContainer. onCreate styles the screen, starts the logo rotation, works out a device
 * identifier, and wires the radio group and login button. The button checks that both fields are
 * filled and starts the validate task. That task posts the code, password, login type and
 * identifier. On success it saves the code and type to "myPrefs", where Lead_management reads the
 * code back. The back key is intercepted to open Firstscreen.
 */
package com.bribemex.rhd_inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.merchant.Firstscreen;
import com.bribemex.navigation.ModuleContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {

	ImageView mylogo;

	FrameLayout touchInterceptor;
	EditText edt_password,edt_user_code;
	Button login ,reg ;

	String password,user_code; 
	/**
	 * Toasted when the server's reply can't be read, and replaced by the server's own message
	 * after a rejected login.
	 */
	String message_default = "Please try again later";
	CheckBox chk_stay_logged_in;

	int resp = 0;


	private ProgressDialog pDialog;

	JSONP parser = new JSONP();
	JSONArray j = null;
	JSONArray banks = null;
	JSONArray branches = null;
	JSONObject json;
	

	Boolean isInternetPresent = false;

	MyDb details;
	ConnectionDetector cd;
	String identifier = null; 
	RadioGroup rbngroup_login_type;
	RadioButton rbnsalesperson;
	ImageView img_ramco;
	Animation animRotate;
	/**
	 * 0 for salesperson and 1 for turnboy, as set by the radio group below. It is sent to the
	 * server and saved as text.
	 */
	int login_type = 0;

	private static String url_login = "https://backend.example/acme/mobile/mylogin.php";


	ViewGroup rootViewGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		TextView title = (TextView) findViewById(R.id.txt_title);
		TextView txt_comp_name = (TextView) findViewById(R.id.txt_comp_name);
		
		Typeface face= Typeface.createFromAsset(getAssets(), "fonts/comfortaa.ttf");
		
		title.setTypeface(face);
		txt_comp_name.setTypeface(face);
		
		img_ramco=(ImageView)findViewById(R.id.img_ramco);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Prefers the telephony device ID. It falls back to Secure.ANDROID_ID when there is no
		// telephony service or the ID is null or empty. The result is sent as "imei".
		if (tm != null) {
		    identifier = tm.getDeviceId();
		}
		if (identifier == null || identifier.length() == 0) {
		    identifier = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		}
		
		
		animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);

		img_ramco.startAnimation(animRotate);
		
		
		
		rootViewGroup = (ViewGroup)findViewById(android.R.id.content);
		// Installs a handler for uncaught exceptions on any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Login.this));

		details = new MyDb(this);
		cd = new ConnectionDetector(this);

		isInternetPresent = cd.isConnectingToInternet();

		edt_user_code=(EditText)findViewById(R.id.edt_username);
		edt_password = (EditText)findViewById(R.id.edt_password);
		chk_stay_logged_in = (CheckBox)findViewById(R.id.stayloggedin);
		login= (Button)findViewById(R.id.btn_login);
		
		rbngroup_login_type=(RadioGroup)findViewById(R.id.rbngroup_login_type);
		rbnsalesperson=(RadioButton)findViewById(R.id.rbnsalesperson);
		// Checked before the listener is attached, so no change event fires; the initial
		// login_type of 0 already matches this choice.
		rbnsalesperson.setChecked(true);
		
		rbngroup_login_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
		    // Switching type changes only the hint and login_type; typed text is kept. Any other
		    // id leaves both unchanged.
		    switch (id) {
			case R.id.rbnsalesperson:
				login_type = 0;
				edt_user_code.setHint("Acme Salesperson Code");
				break;
			case R.id.rbnturnboy:
				login_type = 1;
				edt_user_code.setHint("Acme Turnboy Code");
				break;
		
			default:
				break;
			}
		}
	});
		
		

		login.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				user_code=edt_user_code.getText().toString();
				password=edt_password.getText().toString();


				// Checks the user code before the password and flags only the first empty one.
				// Nothing is sent until both are non-empty.
				if(user_code.equals(""))
				{
					edt_user_code.setError("Required");
				}
				else if (password.equals("")) {

					edt_password.setError("Required");

				}
				else {

					new validate().execute();

				}





			}
		});	
	}





	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Runs the login request off the UI thread behind a non-cancelable progress dialog. success
	 * starts at 0, so a reply whose "success" can't be read is handled like a rejected login.
	 */
	public class validate extends AsyncTask<String, String, String> {
		List<NameValuePair> params;
		int success = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setMessage("Validating. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			//building the request parameters

			params = new ArrayList<NameValuePair>();
			// The user code is sent under "salesperson_code" for both login types; login_type
			// tells the server which kind it is.
			params.add(new BasicNameValuePair("salesperson_code",user_code));
			Log.d("merchant_id", user_code);
			params.add(new BasicNameValuePair("password",password));
			params.add(new BasicNameValuePair("login_type",login_type+""));
			Log.d("login_type",login_type+"");
			params.add(new BasicNameValuePair("imei",identifier));
			Log.d("imei",identifier);
	     
			json = parser.makeHttpRequest(url_login, "POST", params);

			try {
				success = json.getInt("success");
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			try {
				// On 1 the names are read first. If either is missing, the catch below toasts
				// message_default and nothing is saved or opened.
				if (success == 1) {
					String first_name = json.getString("first_name"); 
	                String last_name = json.getString("last_name"); 
					
					Toast.makeText(Login.this, "Welcome "+first_name+" "+last_name, Toast.LENGTH_SHORT).show();
					
					//saving the salesperson_code to shared preferences
					
					SharedPreferences sharedPref = Login.this.getSharedPreferences("myPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();

					// Stored under the same "myPrefs" key that Lead_management reads. commit()
					// writes synchronously before the next screen starts.
					editor.putString("salesperson_code", user_code);
					editor.putString("login_type", login_type+"");
					
					editor.commit();
					
					
					Intent i = new Intent(Login.this,ModuleContainer.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
	
				} else if (success == 0) {
					// If the reply or its "message" can't be read, this throws and the catch below
					// toasts message_default instead.
					message_default = json.getString("message");
					Toast.makeText(Login.this, message_default, Toast.LENGTH_LONG).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EROROROROROROOROR", e.toString());
				Toast.makeText(Login.this, message_default, Toast.LENGTH_LONG).show();
			}
			// Outside the try, so the dialog closes on every outcome, including values of success
			// other than 0 and 1.
			pDialog.dismiss();
		}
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


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens Firstscreen and returns true, so the default back handling, which would
		// finish this activity, is skipped. Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {


			Intent intent = new Intent(Login.this,Firstscreen.class);
			startActivity(intent);	
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}






}
