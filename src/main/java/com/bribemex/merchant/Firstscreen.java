package com.bribemex.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bribemex.rhd_inventory.Login;
import com.bribemex.rhd_inventory.Login_Service;
import com.bribemex.rhd_inventory.R;

/**
 * Start screen. Only a start from the launcher checks the device, so the service's own return to
 * this screen does not start it again.
 */
public class Firstscreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstscreen);

		// A null saved state leaves out recreation after rotation or a process restore, so the
		// service starts once per launch.
		if (savedInstanceState == null && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
			startService(new Intent(this, Login_Service.class));
		}

		Button btn_salesperson = (Button) findViewById(R.id.btn_salesperson);
		Button btn_client = (Button) findViewById(R.id.btn_client);

		btn_salesperson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Firstscreen.this, Login.class));
			}
		});

		btn_client.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Firstscreen.this, Client.class));
			}
		});
	}
}
