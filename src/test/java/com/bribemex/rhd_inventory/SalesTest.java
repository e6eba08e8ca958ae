package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribemex.navigation.ModuleContainer;
import com.lorrodex.sqldatabase.MyDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

	/**
	 * Searches the whole tree for an exact text match, hidden views included.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	/** Types the start of an entry and taps the first suggestion, as a user picks from the list. */
	static void choose(View v, int id, String start) throws Exception {
		AutoCompleteTextView field = (AutoCompleteTextView) v.findViewById(id);
		field.setText(start);
		// Filtering runs in the background. This waits until the start narrows the list to one or
		// two suggestions.
		until(5000, () -> field.getAdapter().getCount() > 0 && field.getAdapter().getCount() < 3);
		// A throwaway list stands in for the dropdown, so the click listener gets a parent backed
		// by the field's adapter.
		ListView list = new ListView(app());
		list.setAdapter(field.getAdapter());
		// The text is set first, as a real pick replaces it before the listener runs.
		field.setText(field.getAdapter().getItem(0).toString());
		field.getOnItemClickListener().onItemClick(list, null, 0, 0);
		until(0, () -> true);
	}

	static View orders() throws Exception {
		home("S001", "0");
		click(root(), R.id.btn_quotations);
		View v = module();
		// Waits for the client download to finish before the caller types into the form.
		until(10000, () -> shows(root(), "Clients have been successfully updated."));
		return v;
	}

	@Test
	public void orderIsConfirmedSentAndTheLinesCleared() throws Exception {
		View v = orders();
		type(v, R.id.edt_auttxt_products, "Cement 50kg");
		type(v, R.id.edt_quantity_details, "10 bags");
		click(v, R.id.btn_save);
		// A product typed rather than picked from the suggestions is refused.
		assertEquals("Required", ((EditText) v.findViewById(R.id.edt_auttxt_products)).getError());
		choose(v, R.id.edt_auttxt_products, "Cem");
		type(v, R.id.edt_quantity_details, "10 bags");
		click(v, R.id.btn_save);
		// The counter on Save shows how many lines are saved.
		assertEquals("Save(1)", ((Button) v.findViewById(R.id.btn_save)).getText().toString());
		type(v, R.id.edit_client_name, "Juma Hardware");
		type(v, R.id.edit_contact_phone_number, "0711111111");
		type(v, R.id.edit_lpo_number, "LPO-7");
		type(v, R.id.edit_deliverly_specifications, "Gate B");
		click(v, R.id.btn_send);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("LPO-7", ((TextView) confirm.findViewById(R.id.lpo_number)).getText().toString());
		click(confirm.getWindow().getDecorView(), R.id.btn_ok);
		assertTrue(alert().matches("Sales Orders: Order ORD\\d+ placed for Juma Hardware with 1 product\\(s\\), cash on delivery\\."));
		// A placed order clears the saved lines, both on screen and in the local database.
		assertEquals("Save(0)", ((Button) v.findViewById(R.id.btn_save)).getText().toString());
		MyDb db = new MyDb(app());
		db.open();
		assertEquals(0, db.getOrders().getCount());
		type(v, R.id.edit_lpo_number, "LPO-9");
		type(v, R.id.edit_deliverly_specifications, "Gate B");
		click(v, R.id.chkexistingclient);
		click(v, R.id.btn_send);
		// With the existing-client box ticked, the existing client becomes required.
		assertEquals("Required", ((EditText) v.findViewById(R.id.aut_existing_client)).getError());
	}

	@Test
	public void orderToAnExistingClientNeedsTheClientAndSavedLines() throws Exception {
		View v = orders();
		type(v, R.id.edit_lpo_number, "LPO-8");
		click(v, R.id.btn_send);
		assertEquals("Required", ((EditText) v.findViewById(R.id.edit_deliverly_specifications)).getError());
		type(v, R.id.edit_deliverly_specifications, "Gate C");
		click(v, R.id.chkexistingclient);
		click(v, R.id.btn_send);
		assertEquals("Required", ((EditText) v.findViewById(R.id.aut_existing_client)).getError());
		choose(v, R.id.aut_existing_client, "Bri");
		click(v, R.id.btn_send);
		// An order needs at least one saved line.
		assertEquals("No products saved", ShadowToast.getTextOfLatestToast());
		choose(v, R.id.edt_auttxt_products, "Roof");
		type(v, R.id.edt_quantity_details, "4");
		click(v, R.id.btn_save);
		// Clear drops the saved lines and resets the counter to 0.
		click(v, R.id.btn_clear);
		assertEquals("Save(0)", ((Button) v.findViewById(R.id.btn_save)).getText().toString());
		choose(v, R.id.edt_auttxt_products, "Roof");
		type(v, R.id.edt_quantity_details, "4");
		click(v, R.id.btn_save);
		// These are radio buttons, so the last one clicked, on account, is sent.
		click(v, R.id.rbn_post_dated_checks);
		click(v, R.id.rbn_on_account);
		offline(() -> send(v));
		assertEquals("Sales Orders: Please try again later.", alert());
		// A failed send keeps the saved lines.
		assertEquals("Save(1)", ((Button) v.findViewById(R.id.btn_save)).getText().toString());
		send(v);
		assertTrue(alert().matches("Sales Orders: Order ORD\\d+ placed for Brightmart with 1 product\\(s\\), on account, 30 days\\."));
	}

	/** Sends the order and confirms it. */
	static void send(View v) throws Exception {
		click(v, R.id.btn_send);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
	}

	@Test
	public void sellOutMatchingTheQuotationIsRecorded() throws Exception {
		home("S001", "0");
		click(root(), R.id.btn_sell_out);
		View v = module();
		type(v, R.id.edit_service_code, "SO101");
		click(v, R.id.btn_send);
		assertEquals("Amount Required", ((EditText) v.findViewById(R.id.edt_amount)).getError());
		type(v, R.id.edt_amount, "8000");
		click(v, R.id.btn_send);
		// The amount comes back with two decimals.
		assertEquals("Sellout Response: Sale of 8000.00 recorded for SO101.", alert());
		type(v, R.id.edit_service_code, "SO999");
		click(v, R.id.btn_send);
		assertEquals("Sellout Response: Unknown service order SO999.", alert());
	}

	@Test
	public void sellOutOfAnotherAmountAsksForTheReason() throws Exception {
		home("S001", "0");
		click(root(), R.id.btn_sell_out);
		View v = module();
		type(v, R.id.edit_service_code, "SO100");
		type(v, R.id.edt_amount, "14000");
		click(v, R.id.btn_send);
		// An amount that does not match the quotation opens SecreatCode to ask for a reason.
		until(10000, () -> shown instanceof SecreatCode);
		click(root(), R.id.btn_send);
		assertEquals("This Field is required", ((EditText) root().findViewById(R.id.edit_reason)).getError());
		type(root(), R.id.edit_reason, "Discount for a large order");
		offline(() -> click(root(), R.id.btn_send));
		assertEquals("Sales Response: Please try again later.", alert());
		ok();
		// Two rounds show that "No" on the close alert resets Back: the next press toasts again.
		for (int round = 0; round < 2; round++) {
			backKey();
			assertEquals("Click again to close the this window", ShadowToast.getTextOfLatestToast());
			backKey();
			assertEquals("Closing Window: If you close this window you will not be able to open it again until next sale", alert());
			seen.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		click(root(), R.id.btn_send);
		assertEquals("Sales Response: Sale of 14000 recorded for SO100 with your reason.", alert());
		ok();
		// After OK, home is shown again.
		assertTrue(shown instanceof ModuleContainer);
	}

	static View quotation(String service, String quotation, String amount) throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_quotation);
		type(v, R.id.edit_service_code, service);
		type(v, R.id.edit_quotation_code, quotation);
		type(v, R.id.edt_amount, amount);
		return v;
	}

	@Test
	public void quotationIsLookedUpAndSaved() throws Exception {
		// The lower-case code is accepted and comes back as Q103.
		click(quotation("SO103", "q103", "6000"), R.id.btn_send);
		View q = dialog("quotation_view");
		assertEquals("Brightmart", text(q, R.id.txt_client_name));
		assertEquals("Peter Otieno", text(q, R.id.txt_salesperson_name));
		// A quotation that was never modified shows "None".
		assertEquals("None", text(q, R.id.txt_date_of_modification));
		click(q, R.id.btn_edit);
		assertEquals("Quotation Save: Are you sure you want to save the information give?", alert());
		ok();
		assertEquals("Successful!: Quotation Q103 saved with amount 6000.", alert());
	}

	@Test
	public void quotationEditNeedsAReasonAndMatchingNewCodes() throws Exception {
		View v = quotation("SO102", "Q102", "13000");
		click(v, R.id.chkedtexisting);
		click(v, R.id.btn_send);
		// Editing an existing quotation needs a reason.
		assertEquals("Reason Required", ((EditText) v.findViewById(R.id.edit_feedback_message)).getError());
		type(v, R.id.edit_feedback_message, "Price change");
		click(v, R.id.chkquote);
		type(v, R.id.edit_new_quotation_code, "Q202");
		type(v, R.id.edit_confirm_quotation_code, "Q203");
		click(v, R.id.btn_send);
		// The new code and its confirmation must match before anything is sent.
		assertEquals("Quotation code mismatch.", ((EditText) v.findViewById(R.id.edit_confirm_quotation_code)).getError());
		type(v, R.id.edit_service_code, "SO999");
		type(v, R.id.edit_confirm_quotation_code, "Q202");
		click(v, R.id.btn_send);
		// The server refuses a quotation that does not belong to the service order, and the app
		// shows this under "Connection Error".
		assertEquals("Connection Error: No quotation Q102 for service order SO999.", alert());
	}
}
