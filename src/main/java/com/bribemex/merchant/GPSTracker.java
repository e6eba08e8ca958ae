package com.bribemex.merchant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the last known position from the network or GPS provider and asks the enabled provider
 * for a fresh fix, so that a later tracker finds it.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;
	LocationManager locationManager;
	Location location;
	boolean canGetLocation = false;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Network is tried first. When both providers are enabled, its last known fix wins, and
		// GPS is read only if network had none.
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				// A null looper delivers the update on the calling thread, so the tracker must be
				// built on a thread with a looper, such as the main thread.
				locationManager.requestSingleUpdate(provider, this, null);
				if (location == null) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// 0.0 stands for "no fix". A real fix at exactly 0,0 reads the same, and the app treats it
		// as not fetched yet.
		return location != null ? location.getLatitude() : 0.0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}

	/**
	 * The context must be an Activity, both for the dialog's window and for starting the settings
	 * screen.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fresh fix arrives later on the looper. Values read right after construction are
		// still the last known ones.
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
