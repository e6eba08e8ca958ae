/*
 * Collects a sender code, a recipient code and an amount from three text fields. When all three
 * are non-empty, it opens a Confirm_prompt dialog and passes them as arguments under your_fsm,
 * rec_fsm and amount, the keys Confirm_prompt reads. If any field is empty, only a toast is shown.
 */
package com.bribemex.rhd_inventory;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Confirm_transfer_float extends DialogFragment {
	EditText edt_your_fsm, edt_rec_fsm, edt_amount;
	Button btn_send;
	String your_fsm, rec_fsm, amount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.confirm_transfer_float, container, false);
		edt_your_fsm = (EditText) v.findViewById(R.id.edt_sender_float);
		edt_rec_fsm = (EditText) v.findViewById(R.id.edt_recepient_fsm_code);
		edt_amount = (EditText) v.findViewById(R.id.edt_amount);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				your_fsm = edt_your_fsm.getText().toString();
				rec_fsm = edt_rec_fsm.getText().toString();
				amount = edt_amount.getText().toString();
				// Only exactly empty strings are rejected; text such as a single space is passed
				// on as typed.
				if (your_fsm.equals("") || rec_fsm.equals("") || amount.equals("")) {
					Toast.makeText(getActivity(), "Please check your input(s)", Toast.LENGTH_SHORT).show();
				}
				else {
					Confirm_prompt confirm_prompt=new Confirm_prompt();
					Bundle bundle=new Bundle();
			        bundle.putString("your_fsm",your_fsm);
			        bundle.putString("rec_fsm",rec_fsm);
			        bundle.putString("amount",amount);
			        confirm_prompt.setArguments(bundle);
			        // The prompt opens through this fragment's FragmentManager with the tag
			        // "this", and this dialog is not dismissed here.
			        confirm_prompt.show(getFragmentManager(), "this");
					
				}
				
			}
		});
		return v;
	}	
}
