/*
 * Collects a CRM contact request, either from a client asking for specifications or buying, or
 * from a salesperson scheduling a follow-up, and posts it to a web endpoint. Three cascading
 * spinners pick a business line and its sub-lines; radio groups set integer state fields and show
 * or hide form sections. The send handler copies every input into String fields, checks them in a
 * fixed order against that state, and then either opens a Confirm_transfer dialog for transfers
 * and utility payments or starts SendRecords. SendRecords builds its POST parameters from those
 * same fields, posts them in the background and shows the server's reply. The nested time picker
 * writes its result into the static follow-up time field.
 */
package com.bribemex.rhd_inventory;

import android.annotation.SuppressLint;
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
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorrodex.sqldatabase.MyDb;
import com.bribemex.navigation.ModuleContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Service_Center extends Fragment {
	/**
	 * Static so that the static nested mytimepicker can write the picked time into it; each
	 * onCreateView call replaces it with the newest view.
	 */
	static EditText edt_follow_up_time;
	/**
	 * Last time picked in mytimepicker, always two-digit hours and minutes joined by a colon, for
	 * example "09:05".
	 */
	private static String time_selected;
	/**
	 * Key of the integer in the JSON reply that doInBackground compares with 1 to decide success.
	 */
	private static final String TAG_SUCCESS = "success";
	/**
	 * Endpoint that SendRecords posts every record to.
	 */
	private static String url_crm = "https://crm.example/service/crms.php";
	Spinner spn_modules, spn_sub_modules, spn_sub_sub_modules;
	/**
	 * Top-level business lines; the chosen position plus one becomes on_item_position and is sent
	 * as business_line_id. Only the first two entries have second-level lists.
	 */
	static final String modules[] = { "Hardware, Building Supplies",
			"Print, Pack & Promote", "Travel", "Stainless Steel",
			"Hire Purchase" };
	/**
	 * Second-level options for the first business line; both entries lead to the same third-level
	 * list, modules_sub_sub_hardware.
	 */
	static final String modules_sub_hardware[] = {
			"ASL Limited-Trading Divison", "Ramco Hardware" };
	/**
	 * Second-level options for the second business line; its one entry leads to
	 * modules_sub_sub_print.
	 */
	static final String modules_sub_print[] = { "Market Power International" };

	/**
	 * Third-level options for either entry of modules_sub_hardware.
	 */
	static final String modules_sub_sub_hardware[] = { "Sales",
			"Architectural Structures", "Delivery" };
	/**
	 * Third-level options for modules_sub_print; also set when the second spinner reports nothing
	 * selected.
	 */
	static final String modules_sub_sub_print[] = { "Design and Print", "Sales" };

	private static final String TAG_NAME = "cat_name";
	private static final String TAG_BCODE = "bank_code";
	private static final String TAG_BNAME = "bank_name";
	private static final String TAG_PID = "cat_id";

	private static final String TAG_BUID = "bu_id";
	private static final String TAG_BUTITLE = "bu_name";

	ModuleContainer mHolder;
	String firstname, lastname, id_number, phonumber, mobile_money_code,
			email, agentcode, transfer_sender_fsm, transfer_dest_fsm,
			transfer_money_recepient, transfer_money, transfer_recipient_phone;
	/**
	 * model is sent as "0" in the agent path; message is shown in the result dialog and keeps its
	 * last value unless the server reply carries a "message".
	 */
	String model = "0", message = "Please try again later";
	EditText edt_firstname, edt_lastname, edt_phonumber, edt_email,
			edt_agentcode, edt_follow_up, edt_delivery_agent_id,
			edt_bank_branch_fsmcode, edit_mobile_money_code, edt_id_number,
			edt_transfer_sender_fsm, edt_transfer_dest_fsm,
			edt_transfer_money_recepient, edt_transfer_amount,
			edt_transfer_recipient_phone, pay_utility_edt_transfer_sender_fsm,
			pay_utility_edt_transfer_money_recepient_mail,
			pay_utility_edt_transfer_money_recepient_phone,
			pay_utility_edt_transfer_amount, edt_existing_client_id;
	TextView pick;
	LinearLayout ll_fsm_details, payment_all, ll_banks, ll_categories,
			ll_transfer_money, ll_pay_goods, ll_pay_utilities,ll_client_types;
	RadioGroup regtype, rdg_purchase, rgp_purchase_type, rgp_distributors, rdg_client_type, rgp_quantium_pay;
	RadioButton rbn_specs, rbn_buy, rbn_new_client, rbn_client;
	AutoCompleteTextView branch, bank_name, pay_utility_edt_transfer_dest_fsm;
	ArrayAdapter<String> adapter2, adapter3, adapter4, adp, adps, adaptern;
	List<String> branch_names;
	List<String> bankList;
	List<NameValuePair> params;
	List<String> utility_list;

	ArrayList<HashMap<String, String>> catList;
	ArrayList<HashMap<String, String>> buList;
	ArrayList<HashMap<String, String>> branchList;
	String name_branch, bnk_name, bnk_code, bnk_branch;
	MyDb details;
	Button send, transfer_float, post;
	String bn, sn, bc, sc, brn, sbrn, brc, sbrc, countryCode;
	int int_bnk, int_brnch;
	/**
	 * purchase_type is 0 for none, 1 for direct and 2 for pick-up through an agent.
	 * on_item_position holds the 1-based business line id, set to 0 when a transfer or utility
	 * payment is chosen.
	 */
	int purchase_type, on_item_position;
	ProgressDialog pDialog;
	/**
	 * client_type: 1 client, 2 salesperson. action_buy_specs: 0 none, 1 specs, 2 buy, 3 money
	 * transfer, 4 utility payment. agent_type: 0 none, 1 mobile money, 2 bank deduction.
	 * new_or_existing_client: 1 new, 2 existing. The send handler branches on all four.
	 */
	int client_type = 0, action_buy_specs = 0, agent_type = 0,
			new_or_existing_client = 1;
	String brnch_code, brnch_name, bank_code, utility_code, brnch_code_bank;
	HashMap<String, String> map, map2, map3;
	String categorgy_name;
	String bu_id, ut_id;
	String category_name, model_name, bu_name, cat_pos, bu_pos, ut_title;
	AutoCompleteTextView auto_models;
	String modelName, category_id, model_id;
	/**
	 * Set by doInBackground to 1 on a successful reply and 0 otherwise; read by onPostExecute.
	 */
	int done = 0;
	String pay_utility_transfer_sender_fsm,
			pay_utility_transfer_money_recepient_mail,
			pay_utility_transfer_money_recepient_phone, pay_utility_transfer_money,
			pay_utility_transfer_dest_fsm;
	/**
	 * The follow-up values hold "0" where they don't apply and otherwise the raw text of the date
	 * and time fields; the agent path parses the date as yyyy-MM-dd.
	 */
	String follow_up_date, follow_up_time,existing_client_id, fsmcode_second;

	/**
	 * Inflates the form, binds every view to a field, sets the initial state and attaches all
	 * listeners. The send listener at the end holds the validation and dispatch logic.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The lists are created before any adapter is bound to them, because an ArrayAdapter keeps
		// a reference to the list it is given.
		bankList = new ArrayList<String>();
		// The hosting activity must be a ModuleContainer; any other activity makes this cast throw
		// ClassCastException.
		mHolder = (ModuleContainer) getActivity();
		details = new MyDb(getActivity());
		View v = inflater.inflate(R.layout.service_center, container, false);
		spn_modules = (Spinner) v.findViewById(R.id.sub);
		spn_sub_modules = (Spinner) v.findViewById(R.id.sub_group);
		spn_sub_sub_modules = (Spinner) v.findViewById(R.id.sub_group_group);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				R.layout.product_line_spinner, modules);
		adapter2.setDropDownViewResource(R.layout.customespinner);
		spn_modules.setAdapter(adapter2);
		edt_firstname = (EditText) v.findViewById(R.id.edt_firstname);
		edt_lastname = (EditText) v.findViewById(R.id.edt_lastname);
		edt_phonumber = (EditText) v.findViewById(R.id.edt_phonenumber);
		edt_email = (EditText) v.findViewById(R.id.edt_email);
		edt_follow_up = (EditText) v.findViewById(R.id.edt_follow_up);
		edt_id_number = (EditText) v.findViewById(R.id.edit_id);
		regtype = (RadioGroup) v.findViewById(R.id.rbngroup_regtype);
		rdg_purchase = (RadioGroup) v.findViewById(R.id.rbngroup_purchase);
		edt_agentcode = (EditText) v.findViewById(R.id.edt_Agentcode);
		send = (Button) v.findViewById(R.id.btn_send);
		payment_all = (LinearLayout) v.findViewById(R.id.ll_payments_all);

		catList = new ArrayList<HashMap<String, String>>();
		buList = new ArrayList<HashMap<String, String>>();
		ll_fsm_details = (LinearLayout) v.findViewById(R.id.ll_Agent_details);
		rgp_purchase_type = (RadioGroup) v.findViewById(R.id.rgp_purchase_type);
		rdg_client_type = (RadioGroup) v.findViewById(R.id.rgp_purchase_type);
		edt_bank_branch_fsmcode = (EditText) v
				.findViewById(R.id.edit_bank_Agent_code);
		branch_names = new ArrayList<String>();
		rbn_buy = (RadioButton) v.findViewById(R.id.rbn_buy);
		rgp_distributors = (RadioGroup) v.findViewById(R.id.rgp_distributors);
		pick = (TextView) v.findViewById(R.id.pick_phone);
		edit_mobile_money_code = (EditText) v
				.findViewById(R.id.edit_mobile_money_code);
		ll_banks = (LinearLayout) v.findViewById(R.id.ll_banks);
		post = (Button) v.findViewById(R.id.btn_prospects_update);
		edt_delivery_agent_id = (EditText) v
				.findViewById(R.id.edit_delivery_agent_id);
		rbn_specs = (RadioButton) v.findViewById(R.id.rbn_get_specs);
		branch = (AutoCompleteTextView) v.findViewById(R.id.edit_bank_branch);
		bank_name = (AutoCompleteTextView) v.findViewById(R.id.edit_bank_name);
		ll_categories = (LinearLayout) v.findViewById(R.id.ll_categories);

		ll_transfer_money = (LinearLayout) v
				.findViewById(R.id.ll_transfer_money);
		ll_pay_goods = (LinearLayout) v.findViewById(R.id.ll_pay_goods);
		edt_transfer_sender_fsm = (EditText) v
				.findViewById(R.id.edit_source_Agent);
		edt_transfer_dest_fsm = (EditText) v.findViewById(R.id.edit_dest_Agent);
		edt_transfer_money_recepient = (EditText) v
				.findViewById(R.id.edit_email_dest);
		edt_transfer_amount = (EditText) v.findViewById(R.id.edit_amount);
		transfer_float = (Button) v.findViewById(R.id.btn_transfer_float);
		edt_transfer_recipient_phone = (EditText) v
				.findViewById(R.id.edit_phone_dest);
		ll_pay_utilities = (LinearLayout) v.findViewById(R.id.ll_pay_utilities);
		pay_utility_edt_transfer_sender_fsm = (EditText) v
				.findViewById(R.id.edit_pay_utilities_source_Agent);
		pay_utility_edt_transfer_dest_fsm = (AutoCompleteTextView) v
				.findViewById(R.id.edit_getutilities);
		pay_utility_edt_transfer_money_recepient_mail = (EditText) v
				.findViewById(R.id.edit_pay_utilities_email_dest);
		pay_utility_edt_transfer_money_recepient_phone = (EditText) v
				.findViewById(R.id.edit_pay_utilities_phone_dest);
		pay_utility_edt_transfer_amount = (EditText) v
				.findViewById(R.id.edit_pay_utilities_amount);
		rbn_client= (RadioButton) v.findViewById(R.id.rbn_client);
		details = new MyDb(getActivity());
		utility_list = new ArrayList<String>();
		edt_follow_up_time = (EditText) v.findViewById(R.id.edt_follow_up_time);
		ll_client_types=(LinearLayout) v.findViewById(R.id.ln_clienttype);
		edt_existing_client_id=(EditText) v.findViewById(R.id.edt_client_id);
		rdg_client_type=(RadioGroup) v.findViewById(R.id.rbngroup_clienttype);
		rbn_new_client=(RadioButton) v.findViewById(R.id.rbn_newclient);
		// These buttons are checked before the radio-group listeners exist, so no listener runs
		// here. The block after the send-button setup repeats the client branch by hand for that
		// reason.
		rbn_client.setChecked(true);
		rbn_new_client.setChecked(true);
		// getSimCountryIso returns an empty string when no SIM is present, and that value goes out
		// as the countryCode parameter.
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        countryCode = tm.getSimCountryIso();
		spn_modules.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long arg3) {
				// business line ids sent to the server are 1-based
				on_item_position = position + 1;
				// Selecting the third line ("Travel", position 2) gives id 3 and an empty
				// second-level adapter.
				if (on_item_position == 1) {
					adapter3 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner, modules_sub_hardware);

				} else if (on_item_position == 2) {
					adapter3 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner, modules_sub_print);
				} else {
					adapter3 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner);
				}

				spn_sub_modules.setAdapter(adapter3);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With nothing selected, the business line falls back to id 1 and its second-level
				// list.
				on_item_position = 1;
				adapter3 = new ArrayAdapter<String>(getActivity(),
						R.layout.customespinner, modules_sub_hardware);
				spn_sub_modules.setAdapter(adapter3);
			}

		});

		spn_sub_modules.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The third-level list is chosen by the exact text of the selected item, so these
				// literals must stay identical to the strings in the arrays above. Text that
				// matches nothing leaves the third spinner's adapter unchanged.
				String choice = spn_sub_modules.getSelectedItem().toString();

				if (choice.equals("ASL Limited-Trading Divison")) {
					adapter4 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner, modules_sub_sub_hardware);
					spn_sub_sub_modules.setAdapter(adapter4);
				} else if (choice.equals("Ramco Hardware")) {
					adapter4 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner, modules_sub_sub_hardware);
					spn_sub_sub_modules.setAdapter(adapter4);

				} else if (choice.equals("Market Power International")) {
					adapter4 = new ArrayAdapter<String>(getActivity(),
							R.layout.customespinner, modules_sub_sub_print);
					spn_sub_sub_modules.setAdapter(adapter4);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				adapter4 = new ArrayAdapter<String>(getActivity(),
						R.layout.customespinner, modules_sub_sub_print);
				spn_sub_sub_modules.setAdapter(adapter4);

			}

		});

		details.open();
		details.close();
		adps = new ArrayAdapter<String>(getActivity(), R.layout.customespinner,
				utility_list);
		pay_utility_edt_transfer_dest_fsm.setAdapter(adps);
		pay_utility_edt_transfer_dest_fsm
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View arg1, int position, long arg3) {
						details.open();
						details.close();
					}
				});

		// Opens the float-transfer screen through the host's weka method; this button is visible
		// only after the salesperson option is chosen.
		transfer_float.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Confirm_transfer_float ct = new Confirm_transfer_float();
				mHolder.weka(ct);

			}
		});

		// Opens Postpone through the host's weka method; like transfer_float, it is shown only for
		// salespersons.
		post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Postpone ps = new Postpone();
				mHolder.weka(ps);

			}
		});

		// Mirrors the rbn_client branch of the regtype listener, since checking rbn_client earlier
		// did not trigger that listener.
		ll_fsm_details.setVisibility(View.GONE);
		client_type = 1;
		rbn_specs.setVisibility(View.VISIBLE);
		transfer_float.setVisibility(View.GONE);
		ll_pay_utilities.setVisibility(View.GONE);
		rdg_purchase.setVisibility(View.VISIBLE);
		ll_categories.setVisibility(View.GONE);
		ll_transfer_money.setVisibility(View.GONE);
		follow_up_date="0";
		follow_up_time="0";
		post.setVisibility(View.GONE);

		// Switches between client (1) and salesperson (2). The salesperson branch zeroes
		// action_buy_specs, purchase_type and agent_type. Stale client choices therefore cannot
		// trigger the purchase, transfer or utility checks in the send handler, and send falls
		// through to its client_type == 2 branch.
		regtype.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.rbn_client:

					ll_fsm_details.setVisibility(View.GONE);
					client_type = 1;
					rbn_specs.setVisibility(View.VISIBLE);
					transfer_float.setVisibility(View.GONE);
					ll_pay_utilities.setVisibility(View.GONE);
					rdg_purchase.setVisibility(View.VISIBLE);
					ll_categories.setVisibility(View.GONE);
					ll_transfer_money.setVisibility(View.GONE);
					follow_up_date="0";
					follow_up_time="0";
					post.setVisibility(View.GONE);
					ll_client_types.setVisibility(View.GONE);

					break;
				case R.id.rbn_agent:
					ll_fsm_details.setVisibility(View.VISIBLE);
					client_type = 2;
					payment_all.setVisibility(View.GONE);
					rbn_specs.setVisibility(View.GONE);
					transfer_float.setVisibility(View.VISIBLE);
					ll_pay_utilities.setVisibility(View.GONE);
					rdg_purchase.setVisibility(View.GONE);
					ll_categories.setVisibility(View.GONE);
					ll_transfer_money.setVisibility(View.GONE);
					action_buy_specs = 0;
					purchase_type = 0;
					agent_type = 0;
					pay_utility_transfer_money="0";
					post.setVisibility(View.VISIBLE);
					ll_client_types.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}

			}

		});

		// Direct purchase (1) needs a delivery agent id; pick-up through an agent (2) shows the
		// distributor choice, whose listener then sets agent_type.
		rgp_purchase_type
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.rbn_purchase_direct: {
							purchase_type = 1;
							pick.setVisibility(View.GONE);
							rgp_distributors.setVisibility(View.GONE);
							ll_banks.setVisibility(View.GONE);
							edit_mobile_money_code.setVisibility(View.GONE);
							edt_delivery_agent_id.setVisibility(View.VISIBLE);

							break;
						}
						case R.id.rbn_purchase_agent: {
							purchase_type = 2;
							pick.setVisibility(View.VISIBLE);
							rgp_distributors.setVisibility(View.VISIBLE);
							edt_delivery_agent_id.setVisibility(View.GONE);
							break;
						}

						default:
							break;
						}

					}
				});

		// Mobile money (1) shows the agent-code field; bank deduction (2) shows the bank and
		// branch inputs. The send handler requires whichever one is chosen.
		rgp_distributors
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbn_mobile_money:
							edit_mobile_money_code.setVisibility(View.VISIBLE);
							ll_banks.setVisibility(View.GONE);
							agent_type = 1;

							break;
						case R.id.rbn_bank_deduction:
							agent_type = 2;
							edit_mobile_money_code.setVisibility(View.GONE);
							ll_banks.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}

					}
				});

		// Sets action_buy_specs and shows the matching section. Buy takes effect only for clients,
		// so a salesperson cannot reach action 2 through this group.
		rdg_purchase.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.rbn_get_specs:
					payment_all.setVisibility(View.GONE);
					action_buy_specs = 1;
					ll_categories.setVisibility(View.VISIBLE);
					ll_transfer_money.setVisibility(View.GONE);
					ll_pay_utilities.setVisibility(View.GONE);
					pay_utility_transfer_money="0";
					break;
				case R.id.rbn_buy:
					if (client_type == 1) {
						payment_all.setVisibility(View.VISIBLE);
						action_buy_specs = 2;
						ll_categories.setVisibility(View.VISIBLE);
						ll_transfer_money.setVisibility(View.GONE);
						ll_pay_utilities.setVisibility(View.GONE);
					}
					break;
				// Transfers and utility payments clear the business line id. The spinner listener
				// sets it again only when a spinner selection event fires.
				case R.id.rbn_transfermoney:
					ll_categories.setVisibility(View.GONE);
					ll_transfer_money.setVisibility(View.VISIBLE);
					payment_all.setVisibility(View.GONE);
					action_buy_specs = 3;
					ll_pay_utilities.setVisibility(View.GONE);
					on_item_position=0;

					break;
				case R.id.rbn_pay_utilities:
					ll_categories.setVisibility(View.GONE);
					ll_transfer_money.setVisibility(View.GONE);
					payment_all.setVisibility(View.GONE);
					action_buy_specs = 4;
					ll_pay_utilities.setVisibility(View.VISIBLE);
					on_item_position=0;

					break;
				default:
					break;
				}

			}

		});
		
		// A new client (1) shows the name, phone and email fields; an existing client (2) shows
		// only the client id. The default case behaves like a new client.
		rdg_client_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.rbn_newclient:
					new_or_existing_client = 1;
					edt_existing_client_id.setVisibility(View.GONE);
					edt_firstname.setVisibility(View.VISIBLE);
					edt_lastname.setVisibility(View.VISIBLE);
					edt_phonumber.setVisibility(View.VISIBLE);
					edt_email.setVisibility(View.VISIBLE);
					break;
				case R.id.rbn_existingclient:
					new_or_existing_client = 2;
					edt_existing_client_id.setVisibility(View.VISIBLE);
					edt_firstname.setVisibility(View.GONE);
					edt_lastname.setVisibility(View.GONE);
					edt_phonumber.setVisibility(View.GONE);
					edt_email.setVisibility(View.GONE);
					break;
					default:
						new_or_existing_client = 1;
						edt_existing_client_id.setVisibility(View.GONE);
						edt_firstname.setVisibility(View.VISIBLE);
						edt_lastname.setVisibility(View.VISIBLE);
						edt_phonumber.setVisibility(View.VISIBLE);
						edt_email.setVisibility(View.VISIBLE);
						break;
				}
			}
		});

		// The picker opens both on gaining focus and on click. The first tap on an unfocused
		// EditText only gives it focus, and later taps while it keeps focus arrive as clicks.
		edt_follow_up_time.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DialogFragment newFragment = new mytimepicker();
					newFragment.show(getFragmentManager(), "timePicker");
				}
			}
		});

		edt_follow_up_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new mytimepicker();
				newFragment.show(getFragmentManager(), "timePicker");
			}
		});

		// Same focus-plus-click pairing as the time field; both paths pass "edit" = 2 in the
		// arguments to DatePickerFragment.
		edt_follow_up.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {

				if (arg1) {
					DialogFragment newFragment = new DatePickerFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("edit", 2);
					newFragment.setArguments(bundle);
					newFragment.show(getFragmentManager(), "datePicker");
				}

			}
		});

		edt_follow_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DialogFragment newFragment = new DatePickerFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("edit", 2);
				newFragment.setArguments(bundle);
				newFragment.show(getFragmentManager(), "datePicker");

			}
		});

		details.open();
		details.close();
		adp = new ArrayAdapter<String>(getActivity(), R.layout.customespinner,
				bankList);
		bank_name.setAdapter(adp);
		// Remembers the chosen bank name and rebinds branch suggestions to a new adapter over
		// branch_names each time a bank is picked.
		bank_name.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long arg3) {
				bnk_name = parent.getItemAtPosition(position).toString();
				details.open();
				details.close();
				adaptern = new ArrayAdapter<String>(getActivity(),
						R.layout.customespinner, branch_names);
				branch.setAdapter(adaptern);

			}
		});

		branch.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long arg3) {

				name_branch = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Copies every input into fields before validating, because SendRecords reads those fields
		// rather than the views. The checks run top to bottom; the first failing one shows a toast
		// or field error and stops.
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Failures here are only logged, and the handler carries on reading the inputs.
				try {
					name_branch = branch.getText().toString();
					details.open();
					details.close();

				} catch (Exception e) {
					Log.d("SEND SEND AT ERRORRR", e.toString());
				}

				existing_client_id=edt_existing_client_id.getText().toString();
				agentcode = edt_agentcode.getText().toString();
				firstname = edt_firstname.getText().toString();
				lastname = edt_lastname.getText().toString();
				phonumber = edt_phonumber.getText().toString();
				email = edt_email.getText().toString();
				bank_code = bank_name.getText().toString();
				bnk_branch = branch.getText().toString();

				follow_up_date = edt_follow_up.getText().toString();
				follow_up_time = edt_follow_up_time.getText().toString();

				id_number = edt_id_number.getText().toString();
				// Computed up front but used only in the salesperson path for a new client.
				boolean validMail = emailValidation(email);

				mobile_money_code = edit_mobile_money_code.getText().toString();

				transfer_sender_fsm = edt_transfer_sender_fsm.getText()
						.toString();
				transfer_dest_fsm = edt_transfer_dest_fsm.getText().toString();
				transfer_money_recepient = edt_transfer_money_recepient
						.getText().toString();
				transfer_money = edt_transfer_amount.getText().toString();
				transfer_recipient_phone = edt_transfer_recipient_phone
						.getText().toString();
				pay_utility_transfer_sender_fsm = pay_utility_edt_transfer_sender_fsm
						.getText().toString();
				pay_utility_transfer_dest_fsm = pay_utility_edt_transfer_dest_fsm
						.getText().toString();
				pay_utility_transfer_money_recepient_mail = pay_utility_edt_transfer_money_recepient_mail
						.getText().toString();
				pay_utility_transfer_money_recepient_phone = pay_utility_edt_transfer_money_recepient_phone
						.getText().toString();
				pay_utility_transfer_money = pay_utility_edt_transfer_amount
						.getText().toString();
				if (client_type == 0) {
					Toast toast = Toast.makeText(getActivity(),
							"Please choose what type of client you are..",
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else if (client_type == 2 && follow_up_date.equals("") && follow_up_time.equals("")) {
					Toast toast = Toast.makeText(getActivity(),
							"Please check your input(s)", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}else if (client_type == 1
						&& action_buy_specs == 2 && id_number.equals("")) {
					Toast toast = Toast.makeText(getActivity(),
							"Sorry, your id number is required",
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else if (purchase_type == 2 && agent_type == 0) {
					Toast toast = Toast
							.makeText(getActivity(),
									"Please select where you are picking your item from.",
									Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else if (action_buy_specs == 3
						&& transfer_sender_fsm.equals("")) {
					edt_transfer_sender_fsm.setError("This Field is required");
					return;
				} else if (action_buy_specs == 3
						&& transfer_dest_fsm.equals("")) {
					edt_transfer_dest_fsm.setError("This Field is required");
					return;
				} else if (action_buy_specs == 3
						&& transfer_money_recepient.equals("")) {
					edt_transfer_money_recepient
							.setError("This Field is required");
					return;
				} else if (action_buy_specs == 3
						&& transfer_money.equals("")) {
					edt_transfer_amount.setError("This Field is required");
					return;
				} else if (action_buy_specs == 3
						&& transfer_recipient_phone.equals("")) {
					edt_transfer_recipient_phone
							.setError("This Field is required");
					return;
				}

				else if (action_buy_specs == 4
						&& pay_utility_transfer_money.equals("")) {
					pay_utility_edt_transfer_amount
							.setError("This Field is required");
					return;
				} else if (action_buy_specs == 4
						&& pay_utility_transfer_money_recepient_mail
								.equals("")) {
					pay_utility_edt_transfer_money_recepient_mail
							.setError("This Field is required");
					return;
				} else if (action_buy_specs == 4
						&& pay_utility_transfer_sender_fsm.equals("")) {
					pay_utility_edt_transfer_sender_fsm
							.setError("This Field is required");
					return;
				} else if (action_buy_specs == 4
						&& pay_utility_transfer_dest_fsm.equals("")) {
					pay_utility_edt_transfer_dest_fsm
							.setError("This Field is required");
					return;
				} else if (action_buy_specs == 3) {
					Confirm_transfer confirm_transfer = new Confirm_transfer();
					Bundle bundle = new Bundle();
					bundle.putString("action", "1");
					bundle.putString("title", "Please confirm your details");
					bundle.putString("transfer_sender_fsm", transfer_sender_fsm);
					bundle.putString("transfer_dest_fsm", transfer_dest_fsm);
					bundle.putString("Email", transfer_money_recepient);
					bundle.putString("sender_Email", email);
					bundle.putString("transfer_money", transfer_money);
					bundle.putString("first_name", firstname);
					bundle.putString("last_name", lastname);
					bundle.putString("phone", phonumber);
					bundle.putString("rec_phone", transfer_recipient_phone);
					confirm_transfer.setArguments(bundle);
					confirm_transfer.show(getFragmentManager(), "this");

				} else if (action_buy_specs == 4) {
					// The utility code is the text typed or picked in the utility field.
					utility_code = pay_utility_transfer_dest_fsm;
					Confirm_transfer confirm_transfer = new Confirm_transfer();
					Bundle bundle = new Bundle();
					bundle.putString("action", "2");
					bundle.putString("title", "Please confirm your utility pay");
					bundle.putString("transfer_sender_fsm",
							pay_utility_transfer_sender_fsm);
					bundle.putString("transfer_dest_fsm",
							pay_utility_transfer_dest_fsm);
					bundle.putString("Email",
							pay_utility_transfer_money_recepient_mail);
					bundle.putString("sender_Email", email);
					bundle.putString("transfer_money",
							pay_utility_transfer_money);
					bundle.putString("code", utility_code);
					confirm_transfer.setArguments(bundle);
					confirm_transfer.show(getFragmentManager(), "this");

				}else if (client_type == 2) {
					
					if (client_type == 2 && follow_up_date.equals("") && follow_up_time.equals("")) {
						Toast toast = Toast.makeText(getActivity(),
								"A follow up date is necessary.", Toast.LENGTH_SHORT);
						toast.show();
						return;
						
					}
					else if (agentcode.equals("")) {
						edt_agentcode.setError("Salesperson ID Required");
					}else {
						try {
							// A date that doesn't parse as yyyy-MM-dd throws ParseException and
							// lands in the catch, which shows the retry toast. The parsed date is
							// midnight at its start, so today's date is already in the past and is
							// rejected; only tomorrow onward passes.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date strDate = sdf.parse(follow_up_date);
							if (new Date().after(strDate)) {
								Toast toast = Toast.makeText(getActivity(),
										"A follow date must be past today.", Toast.LENGTH_SHORT);
								toast.show();
								return;
							}else {
								// Client-only parameters are set to "0" so the request always
								// carries every key with a placeholder value.
								mobile_money_code="0";
								 action_buy_specs = 0;
								 id_number="0";
								 purchase_type=0;
								 agent_type=0;
								 bnk_branch="0";
								 bank_code="0";
								 model = "0";
							
								// A new client needs all four personal fields, a phone number of
								// at least 10 characters (for example "07123" fails) and a valid
								// email. The field errors don't return, but nothing runs after
								// them.
								if (new_or_existing_client==1) {
									if (firstname.equals("")
											|| lastname.equals("")
											|| phonumber.equals("")
											|| email.equals("") || client_type==0) {
										Toast toast = Toast.makeText(getActivity(),
												"Please check your input(s)",
												Toast.LENGTH_SHORT);
										toast.show();
										return;
							
									}else if (phonumber.length() < 10) {
										edt_phonumber.setError("Incorrect Phonenumber");
										
									}
									else if (!validMail) {
										edt_email
												.setError("Please enter a valid email address");
									}
									
									else {
										// A new client has no client code yet, so "0" is sent as
										// client_code.
										existing_client_id="0";
										Toast.makeText(getActivity(), "here", Toast.LENGTH_SHORT).show();
										new SendRecords().execute();
									}
										
									
										
								}
							
								else if (new_or_existing_client==2) {
									if (existing_client_id.equals("")) {
										edt_existing_client_id.setError("Client ID is required");
										}else {
											// For an existing client only client_code identifies
											// the person, so the personal fields are sent as "0".
											firstname="0";
											lastname="0";
											phonumber="0";
											email="0";
											Toast.makeText(getActivity(), "here", Toast.LENGTH_SHORT).show();
											new SendRecords().execute();
										}
								
									
								}
								
								
								
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();			}
					

					}
				} else if (client_type == 1) {
					// Client path: action 0 is rejected, specs (1) go out at once with
					// placeholders, and buy (2) branches on purchase type and then agent type.
					if (action_buy_specs == 0) {
						Toast toast = Toast
								.makeText(
										getActivity(),
										"Please select whether you want specifications or are buying.",
										Toast.LENGTH_SHORT);
						toast.show();
						return;
					} else if (action_buy_specs == 1) {
						// A specification request carries no id, salesperson, payment or follow-up
						// data.
						id_number = "0";
						agentcode = "0";
						
						mobile_money_code = "0";
						follow_up_date = "0";
						follow_up_time = "0";
						bnk_branch="0";
						bank_code="0";
						new SendRecords().execute();
					} else if (action_buy_specs == 2) {
						if (purchase_type == 0) {
							Toast toast = Toast.makeText(getActivity(),
									"Please select purchase type.",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						} else if (purchase_type == 1
								&& edt_delivery_agent_id.getText().toString()
										.equals("")) {
							Toast toast = Toast.makeText(getActivity(),
									"Please enter delivery agent code.",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						} else if (purchase_type == 1) {
							agentcode = edt_delivery_agent_id.getText()
									.toString();
							follow_up_date = "0";
							follow_up_time = "0";
							mobile_money_code = "0";
							bnk_branch="0";
							bank_code="0";
							mobile_money_code="0";
							new SendRecords().execute();
						} else if (purchase_type == 2) {
							if (agent_type == 0) {
								Toast toast = Toast
										.makeText(
												getActivity(),
												"Please select where to pick your phone.",
												Toast.LENGTH_SHORT);
								toast.show();
								return;
							} else if (agent_type == 1
									&& mobile_money_code.equals("")) {
								Toast toast = Toast
										.makeText(
												getActivity(),
												"Please enter Mpesa/Airtel Money/Orange Money Agent Code.",
												Toast.LENGTH_SHORT);
								toast.show();
								return;
							} else if (agent_type == 1) {
								agentcode = edit_mobile_money_code.getText()
										.toString();
								
								follow_up_date = "0";
								follow_up_time = "0";
								bnk_branch="0";
								bank_code="0";
								new SendRecords().execute();
							} else if (agent_type == 2 && (bank_code.equals("") || bnk_branch.equals(""))) {
								Toast toast = Toast
										.makeText(
												getActivity(),
												"Please select a bank and a branch.",
												Toast.LENGTH_SHORT);
								toast.show();
								return;
							}

							else if (agent_type == 2) {
								// For bank deduction no salesperson code applies; the bank and
								// branch text go out as typed.
								agentcode = "0";
								
								
								new SendRecords().execute();
							}

						}
					}
				}
			}
		});

		details.open();
		details.close();

		return v;
	}

	/**
	 * Returns true only when the whole string matches the platform email pattern. An empty string
	 * gives false, and null raises NullPointerException, which is caught and gives false.
	 */
	public boolean emailValidation(String mail) {
		boolean lvReturn = false;
		try {
			lvReturn = Patterns.EMAIL_ADDRESS.matcher(mail)
					.matches();
		} catch (NullPointerException e) {

		}
		return lvReturn;
	}

	/**
	 * Runs one submission: onPreExecute builds params on the UI thread from the fragment fields,
	 * doInBackground posts them and sets done and message, and onPostExecute shows the result. It
	 * shares pDialog, params, done and message with the fragment.
	 */
	public class SendRecords extends AsyncTask<String, String, String> {
		/**
		 * makeHttpRequest on this parser returns the JSONObject that doInBackground reads the
		 * result from.
		 */
		JSONP parser = new JSONP();
		JSONObject json;
		int success = 0;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Sending...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			// params is a fragment field read by doInBackground, so it must be fully built here
			// before the background step runs; it is rebuilt on every execution.
			params = new ArrayList<NameValuePair>();

			// Integer state is sent as its decimal text, for example client_type 2 as "2".
			params.add(new BasicNameValuePair("user_type", ""
					+ client_type));
			Log.d("user_type", "" + client_type);
			params.add(new BasicNameValuePair("first_name", firstname));
			Log.d("first_name", firstname);
			params.add(new BasicNameValuePair("last_name", lastname));
			Log.d("last_name", lastname);
			params.add(new BasicNameValuePair("phone", phonumber));
			Log.d("phone", phonumber);
			params.add(new BasicNameValuePair("email", email));
			Log.d("email", email);
			params.add(new BasicNameValuePair("business_line_id", ""
					+ on_item_position));
			Log.d("business_line_id", "" + on_item_position);
			params.add(new BasicNameValuePair("action_type", ""
					+ action_buy_specs));
			Log.d("action_type", "" + action_buy_specs);
			params.add(new BasicNameValuePair("id_number", id_number));
			Log.d("id_number", id_number);
			params.add(new BasicNameValuePair("purchase_type", ""
					+ purchase_type));
			Log.d("purchase_type", "" + purchase_type);
			params.add(new BasicNameValuePair("salesperson_code", agentcode));
			Log.d("fsm_code", agentcode);
			params.add(new BasicNameValuePair("bank", bank_code));
			Log.d("bank", bank_code);
			params.add(new BasicNameValuePair("branch", bnk_branch));
			Log.d("branch", bnk_branch);
			params.add(new BasicNameValuePair("scheduled_date", follow_up_date));
			Log.d("follow_up_date", "" + follow_up_date);
			params.add(new BasicNameValuePair("scheduled_time", follow_up_time));
			Log.d("follow_up_time", "" + follow_up_time);
			
			// Transfer parameters are always sent as fixed placeholders, since transfers go
			// through Confirm_transfer rather than this task.
			params.add(new BasicNameValuePair("destination_fsm_code", "0"));
			Log.d("destination_fsm_code", "0");
			params.add(new BasicNameValuePair("recipient_phone", " 0"));
			Log.d("recipient_phone", " 0");
			params.add(new BasicNameValuePair("recipient_email", "0"));
			Log.d("recipient_email", "0");
			params.add(new BasicNameValuePair("agent_type", "" + agent_type));
			Log.d("agent_type", "" + agent_type);
			params.add(new BasicNameValuePair("amount", "0"));
			Log.d("amount", "0");
			params.add(new BasicNameValuePair("countryCode", countryCode));
			Log.d("countryCode", countryCode);
			params.add(new BasicNameValuePair("business_line_id", ""+on_item_position));
			Log.d("business_line_id", ""+on_item_position);
			// client_exists carries new_or_existing_client (1 new, 2 existing), and client_code is
			// "0" for a new client.
			params.add(new BasicNameValuePair("client_exists", ""+new_or_existing_client));
			Log.d("client_exists", ""+new_or_existing_client);
			params.add(new BasicNameValuePair("client_code", ""+existing_client_id));
			Log.d("client_code", ""+existing_client_id);

		}

		/**
		 * A null reply or a missing "success" key throws inside the try; the catch sets done to 0
		 * and restores the default message.
		 */
		@Override
		protected String doInBackground(String... args) {

			try {

				json = parser.makeHttpRequest(url_crm, "POST", params);

				// Only the value 1 counts as success; any other number sets done to 0.
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					done = 1;
					// Without a "message" key, message keeps its earlier value, which may come
					// from a previous run.
					if (json.has("message")) {
						message = json.getString("message");
					}

				} else {
					done = 0;
					if (json.has("message")) {
						message = json.getString("message");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("SEND RECORD", e.toString());
				done = 0;
				message = "Please try again later";
			}
			return null;

		}

		@Override
		protected void onPostExecute(String file_url) {
			// If the fragment is detached there is no context for the dialogs, so the method
			// returns before touching pDialog or building an AlertDialog.
			if (getActivity() == null) return;
			pDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Both outcomes show an alert with the same title; only the message text comes
					// from the reply or the fallback.
					if (done == 1) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Register Response");

						alertbox.setMessage("" + message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										
									}
								}).show();

					} else if (done == 0) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								getActivity());
						alertbox.setTitle("Register Response");

						alertbox.setMessage(message);
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
									}
								}).show();
					}

				}
			});
		}

	}

	/**
	 * A static nested class, so the framework can recreate it with its no-argument constructor. It
	 * has no link to the fragment and reaches the form only through the static edt_follow_up_time.
	 */
	public static class mytimepicker extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		/**
		 * Pads hour and minute to two digits before joining them; for example, hour 9 and minute 5
		 * become "09:05". The result is stored in time_selected and shown in the field.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			String min = "" + minute;
			if (min.length() < 2) {
				min = "0" + min;
			}
			String hr = "" + hourOfDay;
			if (hr.length() < 2) {
				hr = "0" + hr;
			}

			time_selected = hr + ":" + min;

			edt_follow_up_time.setText(time_selected);
		}
	}
}
