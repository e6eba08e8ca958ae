package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void leadIsSentWithThePickedDateAndTime() throws Exception {
		home("S001", "0");
		click(root(), R.id.btn_service_center);
		View v = module();
		click(v, R.id.btn_send);
		assertEquals("Client Code Required", ((EditText) v.findViewById(R.id.edt_client_code)).getError());
		type(v, R.id.edt_client_code, "C002");
		click(v, R.id.edt_follow_up);
		pick("datePicker", 2027, 0, 5);
		assertEquals("2027-01-05", text(v, R.id.edt_follow_up));
		click(v, R.id.edt_follow_up_time);
		pick("timePicker", 9, 5, 0);
		assertEquals("09:05", text(v, R.id.edt_follow_up_time));
		click(v, R.id.btn_send);
		assertTrue(alert().startsWith("Lead Submission Success: Lead saved. Prospect id: "));
		assertEquals("", text(v, R.id.edt_client_code));
	}

	static View prospect() throws Exception {
		home("S001", "0");
		click(root(), R.id.btn_service_center);
		click(module(), R.id.btn_prospects_update);
		View v = module();
		type(v, R.id.edt_prospect_id, "1");
		return v;
	}

	@Test
	public void openProspectGetsItsNextFollowUpDateAndTime() throws Exception {
		View v = prospect();
		click(v, R.id.btn_send);
		assertEquals("Please choose a prospect status.", ShadowToast.getTextOfLatestToast());
		click(v, R.id.rbn_open);
		click(v, R.id.edt_nxt_follow_up);
		pick("datePicker", 2027, 2, 1);
		click(v, R.id.edt_nxt_follow_time);
		pick("timePicker", 14, 0, 0);
		click(v, R.id.btn_send);
		assertEquals("Update Response: Prospect 1 is open, follow up on 2027-03-01 14:00.", alert());
		click(v, R.id.rbn_retract);
		click(v, R.id.btn_send);
		assertEquals("Update Response: Prospect 1 is retracted, follow up on 2027-03-01 14:00.", alert());
		offline(() -> click(v, R.id.btn_send));
		assertEquals("Update Response: Please try again later", alert());
		leave(v, R.id.btn_send, Phone::back);
	}

	@Test
	public void closedProspectNeedsWonOrLost() throws Exception {
		View v = prospect();
		click(v, R.id.rbn_closed);
		assertEquals(View.VISIBLE, v.findViewById(R.id.linear_checker).getVisibility());
		click(v, R.id.btn_send);
		assertEquals("Was the prospect won or lost?", ShadowToast.getTextOfLatestToast());
		click(v, R.id.chkclosedwon);
		click(v, R.id.btn_send);
		assertEquals("Update Response: Prospect 1 is closed won.", alert());
		type(v, R.id.edt_prospect_id, "999");
		click(v, R.id.btn_send);
		assertEquals("Update Response: Unknown prospect id.", alert());
	}

	@Test
	public void clientSpecificationRequestIsSent() throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_service_center);
		click(v, R.id.btn_send);
		assertEquals("Please select whether you want specifications or are buying.", ShadowToast.getTextOfLatestToast());
		click(v, R.id.rbn_get_specs);
		click(v, R.id.btn_send);
		assertTrue(alert().startsWith("Register Response: Specifications request "));
		offline(() -> click(v, R.id.btn_send));
		assertEquals("Register Response: Please try again later", alert());
		leave(v, R.id.btn_send, Phone::back);
	}

	@Test
	public void clientPurchaseByBankDeductionNeedsTheBankAndBranch() throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_service_center);
		click(v, R.id.rbn_buy);
		type(v, R.id.edit_id, "12345678");
		click(v, R.id.rbn_purchase_agent);
		click(v, R.id.rbn_bank_deduction);
		click(v, R.id.btn_send);
		assertEquals("Please select a bank and a branch.", ShadowToast.getTextOfLatestToast());
		type(v, R.id.edit_bank_name, "Equity Bank");
		type(v, R.id.edit_bank_branch, "Moi Avenue");
		click(v, R.id.btn_send);
		assertTrue(alert().startsWith("Register Response: Purchase request "));
	}

	static View agent() throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_service_center);
		click(v, R.id.rbn_agent);
		type(v, R.id.edt_Agentcode, "S001");
		click(v, R.id.edt_follow_up_time);
		pick("timePicker", 10, 30, 0);
		return v;
	}

	@Test
	public void agentRegistersTheNewClientPreselected() throws Exception {
		View v = agent();
		click(v, R.id.edt_follow_up);
		pick("datePicker", Calendar.getInstance().get(Calendar.YEAR) + 1, 5, 1);
		type(v, R.id.edt_firstname, "Ann");
		type(v, R.id.edt_lastname, "Kamau");
		type(v, R.id.edt_phonenumber, "0712345678");
		type(v, R.id.edt_email, "ann@example.com");
		click(v, R.id.btn_send);
		assertTrue(alert().startsWith("Register Response: Registration saved. Follow-up on "));
	}

	@Test
	public void agentRegistrationRefusesAPastDateAndAnUnknownClient() throws Exception {
		View v = agent();
		click(v, R.id.edt_follow_up);
		pick("datePicker", 2020, 0, 1);
		click(v, R.id.btn_send);
		assertEquals("A follow date must be past today.", ShadowToast.getTextOfLatestToast());
		click(v, R.id.edt_follow_up);
		pick("datePicker", Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		click(v, R.id.rbn_existingclient);
		type(v, R.id.edt_client_id, "C999");
		click(v, R.id.btn_send);
		assertEquals("Register Response: Unknown client code C999.", alert());
	}

	static View confirm(int option, String[][] fields, String password) throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_service_center);
		click(v, option);
		for (String[] f : fields) type(v, Integer.parseInt(f[0]), f[1]);
		click(v, R.id.btn_send);
		View c = dialog("this");
		type(c, R.id.transfer_password, password);
		click(c, R.id.btn_send);
		return c;
	}

	static final String[][] TRANSFER = { { "" + R.id.edit_source_Agent, "A001" }, { "" + R.id.edit_dest_Agent, "A002" },
			{ "" + R.id.edit_email_dest, "a2@example.com" }, { "" + R.id.edit_amount, "100" }, { "" + R.id.edit_phone_dest, "0700000002" } };

	@Test
	public void moneyIsTransferredAfterThePassword() throws Exception {
		View c = confirm(R.id.rbn_transfermoney, TRANSFER, "float123");
		assertTrue(alert().startsWith("Transfer Response: Sent 100.00 to A002. Your new balance is "));
		seen.cancel();
		offline(() -> click(c, R.id.btn_send));
		assertEquals("Transfer Response: Please try again later.", alert());
	}

	@Test
	public void aWrongTransferPasswordIsRefused() throws Exception {
		View c = confirm(R.id.rbn_transfermoney, TRANSFER, "nope");
		assertEquals("Transfer Response: Wrong agent code or password.", alert());
		leave(c, R.id.btn_send, () -> close("this"));
	}

	@Test
	public void utilityIsPaidWithItsCode() throws Exception {
		confirm(R.id.rbn_pay_utilities, new String[][] { { "" + R.id.edit_pay_utilities_source_Agent, "A001" },
				{ "" + R.id.edit_getutilities, "KPLC" }, { "" + R.id.edit_pay_utilities_email_dest, "a1@example.com" },
				{ "" + R.id.edit_pay_utilities_phone_dest, "0700000001" }, { "" + R.id.edit_pay_utilities_amount, "50" } }, "float123");
		assertTrue(alert().startsWith("Transfer Response: Sent 50.00 to Power company. Your new balance is "));
	}

	@Test
	public void floatIsTransferredAfterThePrompt() throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_service_center);
		click(v, R.id.rbn_agent);
		click(v, R.id.btn_transfer_float);
		v = module();
		click(v, R.id.btn_send);
		assertEquals("Please check your input(s)", ShadowToast.getTextOfLatestToast());
		type(v, R.id.edt_sender_float, "A002");
		type(v, R.id.edt_recepient_fsm_code, "A001");
		type(v, R.id.edt_amount, "10");
		click(v, R.id.btn_send);
		View p = dialog("this");
		type(p, R.id.edt_password, "float456");
		click(p, R.id.btn_send);
		assertTrue(alert().startsWith("Update Response: Sent 10.00 to A001. Your new balance is "));
		offline(() -> click(p, R.id.btn_send));
		assertEquals("Update Response: Please try again later", alert());
		leave(p, R.id.btn_send, () -> close("this"));
	}
}
