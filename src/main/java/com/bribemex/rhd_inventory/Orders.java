/*
 * Builds an order-entry screen. Products chosen from the local product table are staged one at a
 * time in a local orders table, then sent as one order with client, LPO, delivery and payment
 * details to a remote endpoint. On creation the fragment refreshes the local client table from a
 * remote list in a background task and loads product titles for autocomplete. Picking a product or
 * an existing client looks up its id in the local database and stores it in p_id or client_code,
 * which the save and send handlers read. Sending shows the staged rows in a confirmation dialog;
 * its OK button packs them into params before place_order adds the header fields and posts.
 */
package com.bribemex.rhd_inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.designs.SnackBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Orders extends Fragment {

	ArrayAdapter<String> adaptern;
	ArrayAdapter<String> adapter;
	EditText edt_lpo_Number,edt_client_code,
	edt_delivery_instructions,edt_client_name,edt_contact_phone_number;
	/**
	 * Read from the form when Send is pressed and posted later by place_order; client_code is
	 * either set by picking an existing client or forced to "0" for a new one.
	 */
	String quantity_details,delivery_instruction,phone_number,lpo_number,client_name,client_code;
	String[] raw_orders;
	private ProgressDialog pDialog;
	JSONP parser = new JSONP();
	JSONObject json;
	List<String> product_titles;
	List<String> client_list;
	ArrayList<HashMap<String, String>> productList,clientList;
	ArrayList<HashMap<String, String>> list;
	Spinner spn_number_of_days;
	RadioButton rbn_cash_on_delivery,rbn_on_account;;
	/**
	 * 0 means a new client entered by name and phone, 1 means an existing client chosen from the
	 * autocomplete; the checkbox sets it and the send handler branches on it.
	 */
	int types=0;
	EditText edt_quantity_details;
	LinearLayout ln_post_dated_checks;
	RadioGroup rdg_mode_of_payment;
	AutoCompleteTextView edt_auttxt_products,aut_existing_client;
	private static String url_place_order = "https://orders.example/mobile/orders.php";
	private static String url_get_clients = "https://orders.example/mobile/get_clients.php";
	JSONArray clients_array =null;
	/**
	 * done is written by each background task and read in that task's onPostExecute; count tracks
	 * how many order rows are staged and gates sending.
	 */
	int done=0,count=0;
	/**
	 * Shared list: the confirmation OK handler clears it and fills it with numbered product
	 * fields, then place_order appends the header fields to the same list.
	 */
	List<NameValuePair> params;
	/**
	 * Only p_id starts as an empty string, because the save handler calls equals on it before any
	 * product has been picked.
	 */
	String salesperson_code,order_product_id,quantity_type,order_name,
	order_quantity_details,product_details,product_id,pck_id,unit_price,product_title,
	uom_id,uom_title, pack_by,pck_title,c_code,c_title,p_id="";
	MyDb details;
	/**
	 * Sent as mode_of_payment_id: 1 for cash on delivery, 2 to 4 for post-dated checks and 5 to 7
	 * for on account, chosen by the 30/45/60-day spinner position; type_id records which of the
	 * three radio options is active.
	 */
	int mode_of_payment=1;
	int type_id=1;
	CheckBox chkexistingclient;
	private String TAG_PRODUCT_ID, TAG_QUANTITY_DETAILS;
	String TAG_PRODUCTCODE;
	/**
	 * Shown after sending unless the server reply carries its own message.
	 */
	String message="Please try again later.";
	Button btn_send, btn_save,btn_clear;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.orders, container,false);
		TAG_PRODUCT_ID = "product_id";TAG_QUANTITY_DETAILS = "quantity_details"; params = new ArrayList<NameValuePair>();
		product_titles = new ArrayList<String>();
		client_list = new ArrayList<String>();
		productList = new ArrayList<HashMap<String, String>>();
		clientList = new ArrayList<HashMap<String, String>>();
		list = new ArrayList<HashMap<String, String>>();
		details = new MyDb(getActivity());
		chkexistingclient = (CheckBox) v.findViewById(R.id.chkexistingclient);
		aut_existing_client= (AutoCompleteTextView) v.findViewById(R.id.aut_existing_client);
		edt_quantity_details = (EditText) v.findViewById(R.id.edt_quantity_details);
		edt_client_code=(EditText) v.findViewById(R.id.edit_client_code);
		edt_contact_phone_number=(EditText) v.findViewById(R.id.edit_contact_phone_number);
		edt_client_name=(EditText) v.findViewById(R.id.edit_client_name);
		edt_delivery_instructions=(EditText) v.findViewById(R.id.edit_deliverly_specifications);
		edt_lpo_Number = (EditText) v.findViewById(R.id.edit_lpo_number);
		spn_number_of_days = (Spinner) v.findViewById(R.id.spn_number_of_days);
		rdg_mode_of_payment = (RadioGroup) v.findViewById(R.id.rdg_mode_of_payments);
		ln_post_dated_checks = (LinearLayout) v.findViewById(R.id.ln_post_dated_checks);
		edt_auttxt_products=(AutoCompleteTextView) v.findViewById(R.id.edt_auttxt_products);
		rbn_cash_on_delivery = (RadioButton) v.findViewById(R.id.rbn_cash_on_deliverly);
		rbn_on_account = (RadioButton) v.findViewById(R.id.rbn_on_account);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		btn_save = (Button) v.findViewById(R.id.btn_save);
		btn_clear=(Button)v.findViewById(R.id.btn_clear);
		SharedPreferences sharedPref = getActivity().getSharedPreferences("myPrefs",Activity.MODE_PRIVATE);
		// Falls back to "no" when the preference is absent; sent with every order.
		salesperson_code =  sharedPref.getString("salesperson_code", "no");
		// Fills the day spinner first, so positions 0 to 2 exist before the payment listeners read
		// them.
		addItemsOnModeOfPayments();
		// The client fetch runs in the background while setup continues; the existing-client
		// autocomplete only gets entries when the task finishes.
		new getClients().execute();
		details.open();
		Cursor cb =  details.getProducts();
		if(cb != null && !cb.isClosed()){
			while(cb.moveToNext()){

				product_title = cb.getString(cb.getColumnIndex("product_title"));
				product_titles.add(product_title);

			}
		}
		cb.close();
		// adaptern is later reassigned to the client adapter, but the product field keeps this
		// instance.
		adaptern = new ArrayAdapter<String>(getActivity(),
				R.layout.customespinner,product_titles);
		edt_auttxt_products.setAdapter(adaptern);

		edt_auttxt_products.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps the chosen title to its product id; with several matching rows the last
				// wins, and with none p_id keeps its previous value.
				String Product_ttle = parent.getItemAtPosition(position).toString();
				details.open();
				Cursor ct =  details.getProductDetbyTitle(Product_ttle);
				while(ct.moveToNext()){

					p_id = ct.getString(ct.getColumnIndex("product_id"));

				}
				ct.close();
			}
		});

		aut_existing_client.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same lookup for clients: the last matching row's client_code is kept, and with
				// no match the previous code stays.
				String client_name= parent.getItemAtPosition(position).toString();
				details.open();
				Cursor cl =  details.getclientsbytitle(client_name);
				while(cl.moveToNext()){

					client_code=cl.getString(cl.getColumnIndex("client_code"));

				}
				cl.close();
			}
		});

		// Checked before the listener is attached, so no callback fires; the defaults
		// mode_of_payment=1 and type_id=1 already match cash on delivery.
		rbn_cash_on_delivery.setChecked(true);
		rdg_mode_of_payment.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the RadioButton selected
						switch(checkedId){
						case R.id.rbn_cash_on_deliverly:
							ln_post_dated_checks.setVisibility(View.GONE);
							mode_of_payment = 1;
							type_id=1;
							break;
						case R.id.rbn_post_dated_checks:
							ln_post_dated_checks.setVisibility(View.VISIBLE);
							type_id=2;
							// Example: with "60 Days" selected (position 2), choosing post-dated
							// checks gives 2+2 = 4.
							mode_of_payment = spn_number_of_days.getSelectedItemPosition()+2;
							break;
						case R.id.rbn_on_account:
							ln_post_dated_checks.setVisibility(View.VISIBLE);
							type_id=3;
							// Example: with "45 Days" selected (position 1), choosing on account
							// gives 1+5 = 6.
							mode_of_payment = spn_number_of_days.getSelectedItemPosition()+5;
							break;
						default:
							ln_post_dated_checks.setVisibility(View.GONE);
							mode_of_payment = 1;
							type_id=1;
						break;
						}
					}
				});
		spn_number_of_days.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					// post-dated checks map to payment ids 2-4, on account to 5-7
					@Override
					public void onItemSelected(AdapterView parent, View view, int position, long id) {
						// Recomputes the id when the day changes after a payment type is chosen;
						// with cash on delivery (type_id 1) the id stays 1.
						if(type_id==2)
							mode_of_payment = position+2;
						else if(type_id==3)
							mode_of_payment = position+5;

					}

					@Override
					public void onNothingSelected(AdapterView parent) {
						// With nothing selected the id falls back to the 30-day value of the
						// active type: 2 or 5.
						mode_of_payment = 2;
						if(type_id==2)
							mode_of_payment = 2;
						else if(type_id==3)
							mode_of_payment = 5;
					}
				});
		chkexistingclient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the visible client inputs; the send handler then validates the new-client
				// fields or the picked client according to types.
				if (chkexistingclient.isChecked()){
					aut_existing_client.setVisibility(View.VISIBLE);
					edt_contact_phone_number.setVisibility(View.GONE);
					edt_client_name.setVisibility(View.GONE);
					types=1;
				}
				else {
					edt_contact_phone_number.setVisibility(View.VISIBLE);
					edt_client_name.setVisibility(View.VISIBLE);
					aut_existing_client.setVisibility(View.GONE);
					types=0;
				}
			}
		});
		details.open();
		// count ends as the cursor's row count; a null cursor leaves it 0, and the Save label
		// shows it.
		Cursor ch =  details.getOrders();
		if(ch != null && !ch.isClosed()){
			while(ch.moveToNext()){
				count = ch.getCount();}
			ch.close();}
		else{
			count = 0;
		}
		btn_save.setText("Save ("+count+")");
		btn_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every staged row, so the label and count are reset to match.
				details.open();
				details.DelOrders();
				count = 0;
				Toast.makeText(getActivity(),"Product(s) cleared",Toast.LENGTH_SHORT).show();
				btn_save.setText("Save(0)");
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String txt = edt_auttxt_products.getText().toString();
				quantity_details = edt_quantity_details.getText().toString();
				// A product only passes when it was picked from the dropdown, which sets p_id;
				// typed text alone leaves p_id empty and fails.
				if(txt.equals("") || p_id.equals("")){
					edt_auttxt_products.setError("Required");
				}
				else{
					if (quantity_details.equals("")){
						edt_quantity_details.setError("Required");
					}
					else{
						details.open();
						details.OrdersInsert(p_id, txt, quantity_details);
						// Resetting p_id means each staged row needs a fresh pick from the
						// dropdown.
						p_id="";
						edt_quantity_details.setError(null);
						edt_auttxt_products.setText(null);
						edt_quantity_details.setText("");
						edt_auttxt_products.setText("");
						details.open();
						// Re-reads the staged rows to refresh count and the Save label after the
						// insert.
						Cursor ch =  details.getOrders();
						while(ch.moveToNext()){
							count = ch.getCount();}
						ch.close();
						Toast.makeText(getActivity(),"Product Saved",Toast.LENGTH_SHORT).show();
						btn_save.setText("Save("+count+")");
					}
				}

			}
		});

		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_number = edt_contact_phone_number.getText().toString();
				client_name = edt_client_name.getText().toString();
				delivery_instruction = edt_delivery_instructions.getText().toString();
				lpo_number = edt_lpo_Number.getText().toString();
				// Checks run in order and only the first empty field is flagged; the confirmation
				// dialog opens only when at least one product is staged.
				if(delivery_instruction.equals("")){
					edt_delivery_instructions.setError("Required");
				}else if(lpo_number.equals("")){
					edt_lpo_Number.setError("Required");
				}else if(types == 0){
					if(client_name.equals("")){
						edt_client_name.setError("Required");
					}else if(phone_number.equals("")){
						edt_contact_phone_number.setError("Required");
					}else{
						// A new client is sent with client_code "0"; the existing-client branch
						// treats "0", empty or null as no client picked.
						client_code="0";
						if(count > 0){
							showCustomDialog();
						}
						else{
							Toast.makeText(getActivity(), "No products saved", Toast.LENGTH_SHORT).show();
						}
					}
				}else if(types == 1){
					if(client_code == null || client_code.equals("") || client_code.equals("0")){
						aut_existing_client.setError("Required");
					}else
					{
						if(count > 0){
							showCustomDialog();
						}
						else{
							Toast.makeText(getActivity(), "No products saved", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		return v;
	}
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.create();
		alertDialog.show();
	}
	public void addItemsOnModeOfPayments() {
		List<String> 	ModeOfPayments = new ArrayList<String>();
		// List order fixes spinner positions 0, 1 and 2, which the mode_of_payment arithmetic adds
		// to 2 or 5.
		ModeOfPayments.add("30 Days");
		ModeOfPayments.add("45 Days");
		ModeOfPayments.add("60 Days");
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, ModeOfPayments);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_number_of_days.setAdapter(dataAdapter3);
	}
	private void showCustomDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_layout, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		Typeface face=Typeface.createFromAsset(getActivity().getAssets(),"fonts/comfortaa.ttf");
		txtTitle.setTypeface(face);
		txtTitle.setText("Order Confirmation");
		ListView lv = (ListView) dialog.findViewById(R.id.lst_sales_orders);
		details.open();
		// Cleared so reopening the dialog does not show rows twice.
		list.clear();
		Cursor cb = details.getOrders();

		while(cb.moveToNext()){

			order_product_id = cb.getString(cb.getColumnIndex("order_product_id"));
			order_name = cb.getString(cb.getColumnIndex("order_product_title"));
			order_quantity_details = cb.getString(cb.getColumnIndex("order_quantity_details"));
			
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("order_product_id", order_product_id);
			map.put("order_name", order_name);
			map.put("order_quantity_details",order_quantity_details);			
			list.add(map);

		}cb.close();
		SimpleAdapter adpbu;
		// Each key is shown in the view id at the same array position in list_item2.
		adpbu = new SimpleAdapter(getActivity(),list,
				R.layout.list_item2,
				new String[] { "order_product_id","order_name","order_quantity_details"},
				new int[] { R.id.pid,R.id.order_name,R.id.name});
		lv.setAdapter(adpbu);
		TextView txt_lpo_number = (TextView) dialog.findViewById(R.id.lpo_number);
		txt_lpo_number.setText(lpo_number);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				details.open();
				// Starts params afresh on each confirmation. Example: two staged rows give
				// product_id1, quantity_details1, product_id2, quantity_details2 and then count=2,
				// numbering from 1.
				params.clear();
				Cursor ch =  details.getOrders();
				int y=1;
				while(ch.moveToNext()){

					count = ch.getCount();
					TAG_PRODUCT_ID="product_id"+y;
					TAG_QUANTITY_DETAILS="quantity_details"+y;
					params.add(new BasicNameValuePair(TAG_PRODUCT_ID, ch.getString(ch.getColumnIndex("order_product_id"))));
					params.add(new BasicNameValuePair(TAG_QUANTITY_DETAILS, ch.getString(ch.getColumnIndex("order_quantity_details"))));
					y++;
				}params.add(new BasicNameValuePair("count", count+""));
				ch.close();
				dialog.dismiss();
				// The dialog is closed first; place_order then adds the header fields to the
				// params built here.
				new place_order().execute();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Refreshes the local client table from the remote list. It shows a progress dialog, inserts
	 * each received client through publishProgress on the UI thread, and on success reloads client
	 * titles into the existing-client autocomplete.
	 */
	public class getClients extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pDialog is shared with place_order; it cannot be cancelled, so it blocks the screen
			// until onPostExecute dismisses it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading clients. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... args)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			json=null;
			details.open();

			// The local client table is emptied before the request, so the rows afterwards come
			// only from this response.
			details.DelClients();

			json=parser.makeHttpRequest(url_get_clients, "GET", params);
			try
			{

				// A reply with success 1 carries a "results" array of code/title objects; if a
				// JSON error stops the loop, clients already published stay inserted.
				int success= json.getInt("success");
				if(success==1)
				{
					done=1;
					clients_array=json.getJSONArray("results");
					for(int i =0; i<clients_array.length(); i++)
					{
						JSONObject c = clients_array.getJSONObject(i);
						c_code=c.getString("code");
						c_title=c.getString("title");
						publishProgress(c_code, c_title);
					}

				}
				else
				{
					done=0;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
			}
			return null;

		}
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
			for(int i=0;i<values.length;i++)
			{
				Log.d("CATEGORIESSSSSSS", values[0]+values[1]);
			}
			details.open();
			// values holds the code and the title in that order, matching the publishProgress
			// call.
			details.ClientsInsert(values[0], values[1]);

		}
		@Override
		protected void onPostExecute(String file_url)
		{
			pDialog.dismiss();
			// Only on success are titles read back from the local table and the autocomplete
			// adapter replaced.
			if(done==1){
				details.open();
				Cursor cb =  details.getClients();
				while(cb.moveToNext()){

					c_title=cb.getString(cb.getColumnIndex("client_title"));
					client_list.add(c_title);

				}
				cb.close();
				adaptern = new ArrayAdapter<String>(getActivity(),
						R.layout.customespinner,client_list);
				aut_existing_client.setAdapter(adaptern);
				SnackBar snackBar = new SnackBar(getActivity(), "Clients have been successfully updated.", "OK",new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				snackBar.show();

			}
		}
	}
	/**
	 * Posts the staged order with its header fields, then reports the server's message in an
	 * alert. On success it also clears the form and the staged rows.
	 */
	public class place_order extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Placing order..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... args)
		{
			// Header fields follow the numbered product fields already in params; mode_of_payment
			// is sent as a decimal string.
			params.add(new BasicNameValuePair("salesperson_code", salesperson_code));
			params.add(new BasicNameValuePair("lpo_number", lpo_number));
			params.add(new BasicNameValuePair("delivery_instructions", delivery_instruction));
			params.add(new BasicNameValuePair("mode_of_payment_id", mode_of_payment+""));
			params.add(new BasicNameValuePair("client_code", client_code));
			params.add(new BasicNameValuePair("client_name", client_name));
			params.add(new BasicNameValuePair("client_phone", phone_number));
			json = parser.makeHttpRequest(url_place_order, "POST", params);
			try
			{
				// The server's message is used for both outcomes when present; an exception sets
				// done to 0 and restores the default message.
				int success= json.getInt("success");
				if(success==1){
					done=1;
					if(json.has("message"))
						message=json.getString("message");
				}
				else{
					done=0;
					if(json.has("message"))
						message=json.getString("message");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
				done=0;
				message="Please try again later.";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url)
		{
			pDialog.dismiss();
			// On success the form, the staged rows and count are cleared; the alert shows message
			// either way.
			if(done==1)
			{
				aut_existing_client.setText("");
				edt_auttxt_products.setText("");
				edt_lpo_Number.setText("");
				edt_delivery_instructions.setText("");
				edt_quantity_details.setText("");
				edt_client_name.setText("");
				edt_client_code.setText("");
				edt_contact_phone_number.setText("");
				details.open();
				details.DelOrders();
				count = 0;
				btn_save.setText("Save(0)");
			} 
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
			alertbox.setTitle("Sales Orders");
			alertbox.setMessage(message);
			alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1)
				{
				}
			}
					).show();
		}
	}
}
