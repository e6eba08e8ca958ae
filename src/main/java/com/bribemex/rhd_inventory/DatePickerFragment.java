package com.bribemex.rhd_inventory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Writes the chosen date as yyyy-MM-dd into the follow-up field that the "edit" argument names:
 * 2 for edt_follow_up, 3 for edt_nxt_follow_up.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		// The picker opens on today in the default time zone. MONTH is zero-based, as the dialog
		// expects.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Arguments must be set. A missing "edit" reads as 0 and, like any value but 3, selects
		// edt_follow_up.
		int edit = getArguments().getInt("edit");
		EditText date = (EditText) getActivity().findViewById(
				edit == 3 ? R.id.edt_nxt_follow_up : R.id.edt_follow_up);
		// The month is zero-based here too: month 0 and day 5 give "-01-05".
		date.setText(new SimpleDateFormat("yyyy-MM-dd").format(
				new GregorianCalendar(year, month, day).getTime()));
	}
}
