/*
 * Shows the client menu screen, with a heading set in a font loaded from the app's assets and two
 * buttons. The feedback button shows the Feedback fragment and the rate-me button shows the
 * Quotation_capture fragment, each through the support fragment manager under its own tag.
 */
package com.bribemex.merchant;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bribemex.rhd_inventory.R;

public class Client extends SherlockFragmentActivity {
    /**
     * Both fragments are built once with the activity, and the same objects are shown again on
     * each click.
     */
    Feedback fd = new Feedback();
    Quotation_capture qc = new Quotation_capture();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first; the framework throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_menu);

        TextView txt1 = (TextView)findViewById(R.id.txt1);
        // The font file is read from assets on every onCreate, including after a rotation.
        Typeface face=Typeface.createFromAsset(getAssets(),"fonts/comfortaa.ttf");
        txt1.setTypeface(face);
        Button btn_feedback = (Button)findViewById(R.id.btn_client_feedback);
        Button btn_rate_me = (Button)findViewById(R.id.btn_rate_me);

        btn_feedback.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                fd.show(Client.this.getSupportFragmentManager(), "feedback");
            }
        });

        btn_rate_me.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                qc.show(Client.this.getSupportFragmentManager(), "quotation_capture");
            }
        });

    }
}
