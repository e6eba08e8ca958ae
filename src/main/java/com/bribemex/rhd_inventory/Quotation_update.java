/*
 * Dialog without a title bar for entering a new quotation number: the number field is shown only
 * while its checkbox is checked and hidden again when it is unchecked.
 */
package com.bribemex.rhd_inventory;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

public class Quotation_update extends DialogFragment{
	
	
	EditText edt_quo_number;
	CheckBox chk_quo_num_update;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState){		
		
		
		// Must run before the dialog is shown, which is why it comes first in `onCreateView`.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View v = inflater.inflate(R.layout.quote_edit,
				container, false);
		
		edt_quo_number=(EditText)v.findViewById(R.id.edit_new_quotation_code);
		chk_quo_num_update=(CheckBox)v.findViewById(R.id.chkquote);
		
		chk_quo_num_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows the number field only while the box is checked.
                if(chk_quo_num_update.isChecked()){

                    edt_quo_number.setVisibility(View.VISIBLE);
                    
                }else{
                	edt_quo_number.setVisibility(View.GONE);
                   
                }

            }
        });
		
		
		
		return v;
		
	}
}
