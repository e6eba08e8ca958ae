package com.bribemex.rhd_inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.bribemex.navigation.ModuleContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the phone: launches the app through its launcher intent, runs each service and shows each
 * activity that the app starts, and lets its threads and main looper run. start() is the README's
 * start command; the tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	/**
	 * This is the activity the app shows now. Each show() replaces it.
	 */
	static Activity shown;
	/**
	 * This is the last alert that alert() returned, so the same dialog is never returned twice.
	 */
	static AlertDialog seen;

	@Test
	public void start() throws Exception {
		launch();
		// A done check that never holds just runs the app for 3 seconds, starting whatever it asks
		// for.
		until(3000, () -> false);
		View root = shown.getWindow().getDecorView();
		System.out.println("Shown: " + shown.getClass().getName());
		print(root);
		// The NATIVE graphics mode lets draw produce real pixels. The sizes come from the layout
		// done by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	static void print(View v) {
		// Hidden views and their whole subtree are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Activity launch() throws Exception {
		return show(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	static Activity show(Intent intent) throws Exception {
		// Gives the device an id once, unique per run, for code that reads it.
		if (Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + System.nanoTime());
		}
		// The intent must name a component. Implicit intents cannot be shown here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible.
		shown = Robolectric.buildActivity(type, intent).setup().get();
		return shown;
	}

	/** Lets the app run until done holds (true) or ms pass (false), starting what the app asks for. */
	static boolean until(long ms, BooleanSupplier done) throws Exception {
		// With ms 0 this is still one full pass. done is checked only once no service or activity
		// is waiting, and time only after done.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// This runs posted main-thread work, including results of finished background tasks.
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app()).getNextStartedService();
			Intent activity = shadowOf(app()).getNextStartedActivity();
			if (service != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				// Each service is created and gets one start command, with flags 0 and start id 1.
				// It is never destroyed.
				Robolectric.buildService(type, service).create().startCommand(0, 1);
				services++;
			} else if (activity != null) {
				// Intents without a component, such as the settings action, are dropped.
				if (activity.getComponent() != null) show(activity);
			} else if (done.getAsBoolean()) {
				return true;
			} else if (System.currentTimeMillis() > end) {
				return false;
			} else {
				// The sleep lets background threads move on before the next pass.
				Thread.sleep(20);
			}
		}
	}

	static int services;

	static View root() {
		return shown.getWindow().getDecorView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		// Drains what the click started before the caller checks the result.
		until(0, () -> true);
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	/** Signs in as Login leaves it, opens home and waits for its first download. */
	static ModuleContainer home(String code, String loginType) throws Exception {
		// commit() writes at once, so the activity shown next reads these values.
		prefs().edit().putString("salesperson_code", code).putString("login_type", loginType).commit();
		show(new Intent(app(), ModuleContainer.class));
		// home fails unless the first download's reply appears within 10 seconds.
		assertEquals("Update Response: System Successfully Updated", alert());
		return (ModuleContainer) shown;
	}

	/** The view of the module that home shows now. */
	static View module() throws Exception {
		until(0, () -> true);
		return ((FragmentActivity) shown).getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	/** Picks an options menu item of the activity shown, through the real menu path. */
	static View menu(int item) throws Exception {
		// This goes through onOptionsItemSelected, as a real tap does.
		shown.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
		return module();
	}

	/** The view of the dialog fragment shown under tag. */
	static View dialog(String tag) throws Exception {
		FragmentManager fm = ((FragmentActivity) shown).getSupportFragmentManager();
		// The view is waited for as well, since it is created after the fragment is added.
		until(10000, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
		return fm.findFragmentByTag(tag).getView();
	}

	/** Sets the picker shown under tag and presses its OK button. */
	static void pick(String tag, int a, int b, int c) throws Exception {
		Dialog d = ((DialogFragment) ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		// For a date picker, a is the year, b the zero-based month and c the day. For a time
		// picker, a is the hour, b the minute, and c is unused.
		if (d instanceof DatePickerDialog) ((DatePickerDialog) d).updateDate(a, b, c);
		else ((TimePickerDialog) d).updateTime(a, b);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(0, () -> true);
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs step with the network down: every request goes to a proxy port where nothing listens. */
	static void offline(Step step) throws Exception {
		for (String scheme : new String[] { "http", "https" }) {
			// Nothing listens on this port, so every connection is refused at once and requests
			// fail fast.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", "9");
		}
		try {
			step.run();
		} finally {
			for (String scheme : new String[] { "http", "https" }) {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
	}

	/** Presses button, cancels the progress dialog and leaves the screen with away before the reply arrives, then lets it arrive. */
	static void leave(View root, int button, Step away) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A rise in the completed-task count shows that the request finished even though its
		// screen is gone.
		long before = pool.getCompletedTaskCount();
		root.findViewById(button).performClick();
		// Right after the click, the latest alert is the progress dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		away.run();
		until(10000, () -> pool.getCompletedTaskCount() > before);
		// One more pass delivers the late result to the screen that was left.
		until(0, () -> true);
	}

	/** Closes the dialog fragment shown under tag. */
	static void close(String tag) {
		FragmentManager fm = ((FragmentActivity) shown).getSupportFragmentManager();
		((DialogFragment) fm.findFragmentByTag(tag)).dismiss();
		fm.executePendingTransactions();
	}

	/** Presses the Back key on the activity shown. */
	static void backKey() throws Exception {
		shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(0, () -> true);
	}

	/** Leaves the module shown with Back. */
	static void back() {
		((FragmentActivity) shown).getSupportFragmentManager().popBackStackImmediate();
	}

	static void ok() throws Exception {
		// Presses OK on the alert that alert() returned last, so call alert() first.
		seen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(0, () -> true);
	}

	/** Waits for an alert that is not a progress dialog and was not seen before; gives "title: message". */
	static String alert() throws Exception {
		until(10000, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// isShowing leaves out alerts that were already dismissed.
			return d != null && d != seen && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// After a timeout this returns null rather than failing, and the caller's assertion fails
		// on it.
		if (d == null || d == seen) return null;
		seen = d;
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}
}
