package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bribemex.merchant.Client;
import com.bribemex.merchant.Firstscreen;
import com.bribemex.navigation.ModuleContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchChecksTheDeviceOnceAndAnUnknownOneReturnsToFirstscreen() throws Exception {
		services = 0;
		Activity first = launch();
		until(10000, () -> shown != first);
		assertTrue(shown instanceof Firstscreen);
		until(1000, () -> false);
		assertEquals(1, services);
	}

	@Test
	public void aFailedDeviceCheckSaysSo() throws Exception {
		offline(() -> {
			launch();
			until(10000, () -> "Internet Connection Error.".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals("Internet Connection Error.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown instanceof Firstscreen);
	}

	@Test
	public void aKnownDeviceOpensHomeWithTheSalespersonSaved() throws Exception {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("IMEI-S002");
		launch();
		until(10000, () -> shown instanceof ModuleContainer);
		assertTrue(shown instanceof ModuleContainer);
		assertEquals("S002", prefs().getString("salesperson_code", null));
		assertEquals("Peter", prefs().getString("first_name", null));
	}

	@Test
	public void buttonsOpenLoginAndClientAndBackReturns() throws Exception {
		show(new Intent(app(), Firstscreen.class));
		click(root(), R.id.btn_salesperson);
		assertTrue(shown instanceof Login);
		backKey();
		assertTrue(shown instanceof Firstscreen);
		click(root(), R.id.btn_client);
		assertTrue(shown instanceof Client);
	}

	@Test
	public void signInSavesTheCodeAndOpensHome() throws Exception {
		show(new Intent(app(), Login.class));
		type(root(), R.id.edt_username, "S001");
		type(root(), R.id.edt_password, "sales123");
		click(root(), R.id.btn_login);
		until(10000, () -> shown instanceof ModuleContainer);
		assertEquals("Welcome Jane Wanjiru", ShadowToast.getTextOfLatestToast());
		assertEquals("S001", prefs().getString("salesperson_code", null));
		assertEquals("0", prefs().getString("login_type", null));
	}

	@Test
	public void turnboySignInIsSavedAsTurnboy() throws Exception {
		show(new Intent(app(), Login.class));
		click(root(), R.id.rbnturnboy);
		assertEquals("Acme Turnboy Code", ((android.widget.EditText) root().findViewById(R.id.edt_username)).getHint().toString());
		type(root(), R.id.edt_username, "T001");
		type(root(), R.id.edt_password, "turn123");
		click(root(), R.id.btn_login);
		until(10000, () -> shown instanceof ModuleContainer);
		assertEquals("1", prefs().getString("login_type", null));
	}

	@Test
	public void signInNeedsBothFieldsAndToastsTheServersRefusal() throws Exception {
		Activity login = show(new Intent(app(), Login.class));
		click(root(), R.id.btn_login);
		assertEquals("Required", ((android.widget.EditText) root().findViewById(R.id.edt_username)).getError());
		type(root(), R.id.edt_username, "S001");
		click(root(), R.id.btn_login);
		assertEquals("Required", ((android.widget.EditText) root().findViewById(R.id.edt_password)).getError());
		type(root(), R.id.edt_password, "wrong");
		click(root(), R.id.btn_login);
		until(10000, () -> "Wrong code or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Wrong code or password.", ShadowToast.getTextOfLatestToast());
		assertSame(login, shown);
	}
}
