/*
 * Fragment with a form that registers a new client with a remote server. When it opens, it reads
 * the salesperson code from preferences and starts the login screen if none is stored. The send
 * button checks the fields in order and stops at the first empty or invalid one, then checks
 * connectivity and runs RegisterShop. That task reads the form on the UI thread, posts it as form
 * pairs from a background thread and reports the server's reply in a dialog. The done and message
 * fields, which the fragment and the task share, carry the outcome from the background step to the
 * UI.
 */
package com.bribemex.merchant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.rhd_inventory.ConnectionDetector;
import com.bribemex.rhd_inventory.JSONP;
import com.bribemex.rhd_inventory.Login;
import com.bribemex.rhd_inventory.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Client_Registration extends Fragment {
    public Client_Registration() {

    }

    /**
     * Holds the last parsed reply; RegisterShop writes it on its background thread.
     */
    JSONObject json;
    MyDb details;
    List<String> country_list,phone_type;
    EditText edt_company_name;

    /**
     * One parser serves every send; makeHttpRequest is given the URL, the method and the form
     * pairs.
     */
    JSONP parser=new JSONP();
    private ProgressDialog pDialog;
    /**
     * Snapshot of the form, taken in onPreExecute on the UI thread so the background step never
     * touches a view.
     */
    String names,id_number,phone_number,mail,company_name,strt,blding;

    ArrayAdapter<String> adaptern,adps;
    // url to register a new client
    private static String url_register_client = "https://merchant-services.example/rhd/mobile/register_client.php";

    // JSON Node names

    private static final String TAG_CID = "country_id";
    private static final String TAG_CNAME = "country_name";

    /**
     * Key of the integer result in the server's reply; only the value 1 counts as success.
     */
    private static final String TAG_SUCCESS = "success";
    EditText edit_street,edit_building,edit_contact_name,edit_id,edit_phone,edit_email;
    Spinner spn_country,spn_town;
    String country_name;
    String brn, brc, sn ,sid;
    String mm;
    String twn;
    String contact_name,shop_name,branch_name;
    Button send;
    /**
     * Carries the dialog text from the background step to onPostExecute. It keeps its value
     * between sends and is reset to this default only when the request throws, so a reply without
     * a message shows the previous text again.
     */
    String message = "Please try again later";
    /**
     * Outcome flag shared with RegisterShop: 1 after a reply whose success value is 1, otherwise
     * 0.
     */
    int done = 0;
    /**
     * Read from preferences in onCreateView and sent with each registration; the value no marks a
     * missing code.
     */
    String salesperson_code;
    /**
     * country_id is never set in this class. twn is read from the town spinner when a
     * registration is sent.
     */
    String country_id = "0";

    ConnectionDetector cd;

    /**
     * Refreshed on each click of send, before the form is checked.
     */
    Boolean isInternetPresent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.client_registration,container, false);
        details=new MyDb(getActivity());
        country_list=new ArrayList<String>();
        phone_type=new ArrayList<String>();

        edt_company_name = (EditText)v.findViewById(R.id.edit_company_name);
        edit_building = (EditText)v.findViewById(R.id.edit_building);
        edit_street = (EditText)v.findViewById(R.id.edit_street);
        edit_contact_name = (EditText)v.findViewById(R.id.edit_contact_name);
        edit_id = (EditText)v.findViewById(R.id.edit_id);
        edit_phone = (EditText)v.findViewById(R.id.edit_phone);
        spn_country = (Spinner)v.findViewById(R.id.spn_country);
        spn_town = (Spinner)v.findViewById(R.id.spn_town);
        edit_email = (EditText)v.findViewById(R.id.edit_email);


        //Check internet connection
        cd = new ConnectionDetector(getActivity());


        send = (Button)v.findViewById(R.id.btn_send);

        SharedPreferences app_preferences = getActivity().getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);
        salesperson_code = app_preferences.getString("salesperson_code", "no");
        // Starting Login does not end this method: the form and its listener are still set up, and
        // a send made from here would post the code no.
        if (salesperson_code.equals("no")) {
            Intent i = new Intent(getActivity(), Login.class);
            startActivity(i);
        }


        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                isInternetPresent = cd.isConnectingToInternet();

                String mail = edit_email.getText().toString();
                // Worked out up front but consulted only once every required field is filled.
                boolean validMail = emailValidation(mail);

                // Checks run in a fixed order and stop at the first failure, so only one field
                // shows an error per click; for example, with company name and phone both empty,
                // only company name is flagged.
                if (edt_company_name.getText().toString().equals("")){
                    edt_company_name.setError("This Field is required");
                }else
                if (edit_building.getText().toString().equals("")){
                    edit_building.setError("This Field is required");
                }else
                if (edit_street.getText().toString().equals("")){
                    edit_street.setError("This Field is required");
                }else
                if (edit_contact_name.getText().toString().equals("")){
                    edit_contact_name.setError("This Field is required");
                }else
                if (edit_id.getText().toString().equals("")){
                    edit_id.setError("This Field is required");
                }else
                if (edit_phone.getText().toString().equals("")){
                    edit_phone.setError("This Field is required");
                }else
                if (edit_email.getText().toString().equals("")){
                    // An empty address gets the same message as a malformed one.
                    edit_email.setError("Please enter a valid email address");
                }else
                if (validMail == false){
                    edit_email.setError("Please enter a valid email address");
                }else {

                    if (isInternetPresent) {
                        // A fresh task is made on each send, since an AsyncTask instance can be
                        // executed only once.
                        new RegisterShop().execute();
                    } else {
                        // Internet connection is not present
                        // Ask user to connect to Internet
                        showAlertDialog(getActivity(), "Connection Error",
                                "Check your Internet connection", false);
                    }

                }
            }
        });
        return v;
    }

    public boolean emailValidation(String mail) {
        boolean ret = false;
        try {
            ret = Patterns.EMAIL_ADDRESS.matcher(mail).matches();
        } catch (NullPointerException ne) {

        }
        return ret;
    }

    /**
     * Builds and shows a one-button dialog; OK only closes it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create();
        alertDialog.show();
    }



    /**
     * Sends the registration: onPreExecute shows a progress dialog and reads the form,
     * doInBackground posts it and sets done and message, and onPostExecute shows the outcome. Its
     * String type parameters carry nothing, and the result is always null.
     */
    public class RegisterShop extends AsyncTask<String, String, String> {
        int success = 0;
        List<NameValuePair> params;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            // Cancelling the progress dialog only hides it; the request still runs and its outcome
            // dialog still appears.
            pDialog.setCancelable(true);
            pDialog.show();

            names = edit_contact_name.getText().toString();
            id_number = edit_id.getText().toString();
            phone_number = edit_phone.getText().toString();
            mail = edit_email.getText().toString();
            company_name = edt_company_name.getText().toString();
            strt = edit_street.getText().toString();
            blding = edit_building.getText().toString();
            // getSelectedItem returns null when the spinner has nothing selected; the cast expects
            // the adapter to hold strings.
            twn = (String) spn_town.getSelectedItem();

            //get parameters
            params = new ArrayList<NameValuePair>();
            // Nine pairs form the POST body. The keys are the names the server reads, so renaming
            // one breaks that field.
            params.add(new BasicNameValuePair("contact_person", names));
            params.add(new BasicNameValuePair("contact_idno", id_number));
            params.add(new BasicNameValuePair("title", company_name));
            params.add(new BasicNameValuePair("town", twn));
            params.add(new BasicNameValuePair("street_name", strt));
            params.add(new BasicNameValuePair("building_name", blding));
            params.add(new BasicNameValuePair("contact_phone", phone_number));
            params.add(new BasicNameValuePair("contact_email", mail));
            params.add(new BasicNameValuePair("salesperson_code", salesperson_code));
        }
        @Override
        protected String doInBackground(String... args) {


            try {
                // A network failure, a null reply or a missing "success" key lands in the catch,
                // which reports the failure.
                json = parser.makeHttpRequest(url_register_client,
                        "POST", params);

                success = json.getInt(TAG_SUCCESS);
                // Any value other than 1, including 0 or a negative code, is reported as a
                // failure.
                if (success == 1) {

                    // done and message are fields of the fragment, not of this task.
                    done = 1;
                    if(json.has("message")){
                        message = json.getString("message");
                    }
                }else{
                    done = 0;
                    if(json.has("message")){
                        message = json.getString("message");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SEND RECORD",e.toString());
                done = 0;
                message = "Please try again later";
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);


            // getActivity() returns null once the fragment is detached; the reply is then dropped.
            if (getActivity() == null) return;
            pDialog.dismiss();
            // onPostExecute already runs on the UI thread, so this post only delays the dialog
            // slightly.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // On success the reply's text is shown and the contact, address and email
                    // fields are cleared; company name and the town spinner keep their values.
                    if(done == 1){

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                        alertbox.setTitle("Register Response");
                        alertbox.setMessage(""+message);
                        alertbox.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {

                                    }
                                })
                                .show();

                        edit_street.setText("");
                        edit_building.setText("");
                        edit_contact_name.setText("");
                        edit_id.setText("");
                        edit_phone.setText("");
                        edit_email.setText("");

                    }else if (done == 0){
                        // done is only ever 0 or 1, so this branch covers every failure; the form
                        // keeps its contents.
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                        alertbox.setTitle("Register Response");
                        alertbox.setMessage(message);
                        alertbox.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {

                                    }
                                })
                                .show();
                    }

                }
            });


        }
    }
}
