package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bribemex.merchant.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	@Test
	public void shopIsRegisteredAndARefusalKeepsTheForm() throws Exception {
		home("S001", "0");
		View v = menu(R.id.menu_client_registration);
		// The time suffix makes the name new on every run, so the first send is not refused as a
		// duplicate.
		String shop = "Shop " + System.nanoTime();
		// Ids are kept as strings so each pair fits one String array. They are parsed back when
		// typing.
		String[][] form = { { "" + R.id.edit_company_name, shop }, { "" + R.id.edit_building, "Plaza" }, { "" + R.id.edit_street, "Moi Avenue" },
				{ "" + R.id.edit_contact_name, "Ann Kamau" }, { "" + R.id.edit_id, "12345678" }, { "" + R.id.edit_phone, "0712345678" },
				{ "" + R.id.edit_email, "ann@" } };
		for (String[] f : form) type(v, Integer.parseInt(f[0]), f[1]);
		click(v, R.id.btn_send);
		// A malformed email is refused on the form before any request goes out.
		assertEquals("Please enter a valid email address", ((EditText) v.findViewById(R.id.edit_email)).getError());
		type(v, R.id.edit_email, "ann@example.com");
		click(v, R.id.btn_send);
		assertTrue(alert().matches("Register Response: Shop registered\\. Client code: C\\d+"));
		// A success clears the form, so it is filled again for the next sends.
		assertEquals("", text(v, R.id.edit_street));
		for (String[] f : form) type(v, Integer.parseInt(f[0]), f[1]);
		type(v, R.id.edit_email, "ann@example.com");
		offline(() -> click(v, R.id.btn_send));
		assertEquals("Register Response: Please try again later", alert());
		// A failed send keeps what was typed.
		assertEquals("Moi Avenue", text(v, R.id.edit_street));
		click(v, R.id.btn_send);
		// The same name, sent again once online, is refused by the server and the form is kept.
		assertEquals("Register Response: A shop named " + shop + " is already registered.", alert());
		assertEquals("Moi Avenue", text(v, R.id.edit_street));
		// The module is left by Back before the reply arrives, and the late reply must not crash.
		leave(v, R.id.btn_send, Phone::back);
	}

	@Test
	public void anonymousFeedbackIsSent() throws Exception {
		show(new Intent(app(), Client.class));
		click(root(), R.id.btn_client_feedback);
		View v = dialog("feedback");
		// Anonymous is the default, so the client code field starts hidden.
		assertEquals(View.GONE, v.findViewById(R.id.edit_client_code).getVisibility());
		type(v, R.id.edit_message_subject, "Delivery");
		type(v, R.id.edit_feedback_message, "Fast and friendly.");
		click(v, R.id.btn_send);
		assertEquals("Feedback Response: Thank you for your feedback.", alert());
		offline(() -> click(v, R.id.btn_send));
		assertEquals("Feedback Response: Please try again later", alert());
		leave(v, R.id.btn_send, () -> close("feedback"));
	}

	@Test
	public void registeredFeedbackNeedsAKnownClientCode() throws Exception {
		show(new Intent(app(), Client.class));
		click(root(), R.id.btn_client_feedback);
		View v = dialog("feedback");
		click(v, R.id.rbn_registered);
		assertEquals(View.VISIBLE, v.findViewById(R.id.edit_client_code).getVisibility());
		type(v, R.id.edit_message_subject, "Delivery");
		type(v, R.id.edit_feedback_message, "Late.");
		click(v, R.id.btn_send);
		// A registered sender needs a code before anything is sent.
		assertEquals("required", ((EditText) v.findViewById(R.id.edit_client_code)).getError());
		type(v, R.id.edit_client_code, "C999");
		click(v, R.id.btn_send);
		assertEquals("Feedback Response: Unknown client code.", alert());
	}

	/**
	 * Opens the quotation capture dialog from the client screen and sends one quotation and client
	 * code pair.
	 */
	static void validate(String quotation, String client) throws Exception {
		show(new Intent(app(), Client.class));
		click(root(), R.id.btn_rate_me);
		View v = dialog("quotation_capture");
		type(v, R.id.edit_quotation_code, quotation);
		type(v, R.id.edit_client_code, client);
		click(v, R.id.btn_send);
	}

	@Test
	public void salespersonIsRatedThroughTheValidatedQuotation() throws Exception {
		validate("Q100", "C001");
		View v = dialog("feedback");
		assertEquals("Jane Wanjiru", text(v, R.id.txt_salesperson_name));
		assertEquals("S001", text(v, R.id.txt_salesperson_code));
		assertEquals("Q100", text(v, R.id.txt_quotation_code));
		((android.widget.RatingBar) v.findViewById(R.id.ratingBar)).setRating(5);
		click(v, R.id.btn_rate_me);
		assertTrue(alert().matches("Validate Response: Thank you\\. Jane Wanjiru is now rated \\d\\.\\d\\."));
		ok();
		// After OK, the client screen is still the one shown.
		assertTrue(shown instanceof Client);
	}

	@Test
	public void ratingIsRefusedForAnotherClientOrASecondTime() throws Exception {
		validate("Q101", "C001");
		assertEquals("Validate Response: Quotation Q101 is not one of yours.", alert());
		validate("Q102", "C003");
		// This quotation was already rated for this client.
		assertEquals("Rating: You have rated this agent before, you can't rate the agent again.", alert());
		// The capture dialog stays open after a refusal, so the same codes can be sent again
		// offline.
		offline(() -> click(dialog("quotation_capture"), R.id.btn_send));
		assertEquals("Validate Response: Please try again later", alert());
	}
}
