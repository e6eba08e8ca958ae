package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bribemex.navigation.ModuleContainer;
import com.lorrodex.sqldatabase.MyDb;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Both providers get the same state and fix, so the tracker finds the fix whichever provider
	 * it reads first.
	 */
	static void position(boolean on, double latitude, double longitude) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, on);
			Location l = new Location(provider);
			l.setLatitude(latitude);
			l.setLongitude(longitude);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	@Test
	public void homeShowsTodayAndStoresProductsPackTypesAndUnits() throws Exception {
		home("S001", "0");
		// The header shows today in the default locale and time zone.
		assertEquals(new SimpleDateFormat("E MMMM dd, yyyy").format(new Date()), ((TextView) root().findViewById(R.id.date)).getText().toString());
		MyDb db = new MyDb(app());
		db.open();
		// These rows come from the first download that home() waits for.
		assertEquals(3, db.getProducts().getCount());
		Cursor pack = db.getpacktypebyid("1");
		assertTrue(pack.moveToFirst());
		assertEquals("Bag", pack.getString(pack.getColumnIndex("pack_title")));
		Cursor unit = db.getunitofmeasurebyid("2");
		assertTrue(unit.moveToFirst());
		assertEquals("Metre", unit.getString(unit.getColumnIndex("unit_of_measure_title")));
	}

	@Test
	public void withoutLoginHomeOpensLogin() throws Exception {
		show(new android.content.Intent(app(), ModuleContainer.class));
		// With no salesperson code stored, home hands over to Login. until() starts the activity
		// it asks for.
		until(10000, () -> shown instanceof Login);
		assertTrue(shown instanceof Login);
	}

	@Test
	public void turnboyHomeHidesServiceQuotationAndSellOut() throws Exception {
		// Login type "1" gets the reduced home screen.
		home("T001", "1");
		for (int id : new int[] { R.id.btn_service_center, R.id.btn_quotations, R.id.btn_sell_out }) {
			assertEquals(View.GONE, root().findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, root().findViewById(R.id.btn_check_in).getVisibility());
	}

	@Test
	public void checkInAndOutAnswerWithTheNearestSite() throws Exception {
		home("S001", "0");
		position(true, -1.2834, 36.8166);
		click(root(), R.id.btn_check_in);
		assertEquals("Check in Response: Checked in at Brightmart", alert());
		click(root(), R.id.btn_check_out);
		assertEquals("Check out Response: Checked out at Brightmart", alert());
		offline(() -> click(root(), R.id.btn_check_in));
		assertEquals("Check in Response: Please try again later.", alert());
	}

	@Test
	public void checkInWithACodeTheServerRefusesOpensLogin() throws Exception {
		home("T001", "0");
		position(true, -1.29, 36.82);
		click(root(), R.id.btn_check_in);
		// A code the server refuses clears the way back to Login with a toast.
		until(10000, () -> shown instanceof Login);
		assertTrue(shown instanceof Login);
		assertEquals("Unknown code T001. Please log in.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkInWithoutGpsOrNetworkAlerts() throws Exception {
		home("S001", "0");
		// 0,0 counts as no fix yet. The app only toasts and shows no progress dialog, so no
		// request starts.
		position(true, 0, 0);
		click(root(), R.id.btn_check_out);
		assertEquals("Fetching Coordinates. Please try again in 3 seconds", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// With the providers off, the GPS settings alert appears.
		position(false, 0, 0);
		click(root(), R.id.btn_check_in);
		assertEquals("GPS settings: GPS is not enabled. Do you want to go to the settings menu?", alert());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The providers are still off here, yet the connection error is shown, so the network
		// check comes before the GPS check.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(root(), R.id.btn_check_out);
		assertEquals("Connection Error: Check your Internet connection", alert());
	}
}
