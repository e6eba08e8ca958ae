package com.bribemex.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bribemex.merchant.Client_Registration;
import com.bribemex.merchant.MerchantMenu;
import com.bribemex.rhd_inventory.Quotation;
import com.bribemex.rhd_inventory.R;
import com.bribemex.rhd_inventory.Service_Center;

/**
 * Holds one module at a time, the home menu first. weka() shows another module; Back returns to
 * the one before it.
 */
public class ModuleContainer extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_container);
		// This runs only on first creation. After recreation the fragment manager restores the
		// current module and its back stack, and adding again would stack a second menu.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MerchantMenu()).commit();
		}
	}

	/**
	 * Each swap is one back stack entry, so Back undoes exactly this swap. The home menu was added
	 * without an entry, so Back from it leaves the activity.
	 */
	public void weka(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.modules, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_service_center:
			weka(new Service_Center());
			return true;
		case R.id.menu_quotation:
			weka(new Quotation());
			return true;
		case R.id.menu_client_registration:
			weka(new Client_Registration());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
