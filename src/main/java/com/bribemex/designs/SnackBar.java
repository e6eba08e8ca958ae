package com.bribemex.designs;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of the screen with a message and one button. The button calls the given
 * listener and hides the bar.
 */
public class SnackBar {

	private Activity activity;
	private LinearLayout bar;

	public SnackBar(Activity activity, String text, String button, final View.OnClickListener onClickListener) {
		this.activity = activity;
		int padding = Utils.dpToPx(8, activity.getResources());
		bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.DKGRAY);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);

		TextView message = new TextView(activity);
		message.setText(text);
		message.setTextColor(Color.WHITE);
		// Width 0 with weight 1 gives the message all the space the button leaves, so a long text
		// wraps instead of pushing the button off the bar.
		bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button action = new Button(activity);
		action.setText(button);
		action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The caller's listener runs before the bar removes itself. The bar must already
				// be shown, because its parent is looked up only at click time.
				onClickListener.onClick(v);
				((ViewGroup) bar.getParent()).removeView(bar);
			}
		});
		bar.addView(action);
	}

	/**
	 * Call this at most once per bar. A view can have only one parent, so a second add throws.
	 */
	public void show() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
