/*
 * Shows a titleless check-out dialog with the same layout logic as check-in: ticking the checkbox
 * hides the location row, and a spinner lists a fixed set of four location names. No network or
 * database work happens here.
 */
package com.bribemex.rhd_inventory;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class Check_out extends DialogFragment{
	CheckBox chk_from_home;
	LinearLayout ln_check_in_location;
	Spinner spn_locations;
	ArrayAdapter adapter;
	static final String[] array_locations = new String[] { "Alpha Holdings", "Brightmart", "Coral Networks", "Delta Stores" };
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View v=inflater.inflate(R.layout.check_out, container,false);
		 chk_from_home=(CheckBox)v.findViewById(R.id.chk_from_home);
		 ln_check_in_location=(LinearLayout)v.findViewById(R.id.ln_check_in_location);
		 spn_locations=(Spinner)v.findViewById(R.id.spn_locations);
		 adapter = new ArrayAdapter(getActivity(), R.layout.customespinner, array_locations);
		 // The drop-down rows use the same custom layout as the closed spinner item, so both views
		 // look alike.
		 adapter.setDropDownViewResource(R.layout.customespinner);
		 spn_locations.setAdapter(adapter);
		 chk_from_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ticked hides the location row with GONE, so it takes no space; unticked shows it
				// again.
				if(chk_from_home.isChecked())
					ln_check_in_location.setVisibility(View.GONE);
				else
					ln_check_in_location.setVisibility(View.VISIBLE);
			}
		});
		return v;
	 }
}
