// Stand-in for the Baidu location SDK's LocationClient. It hands on to Android's LocationManager (so
// Robolectric's ShadowLocationManager, a test or the start command sets the position): start listens to
// the network and GPS providers every scan span (the app always opens GPS); requestLocation hands on the
// freshest last known fix; stop ends listening. Fixes reach the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener bridge = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String p : providers()) {
			try {
				manager.requestLocationUpdates(p, option.scanSpan, 0, bridge, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		Location last = null;
		for (String p : providers()) {
			try {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (last != null) {
			final Location fix = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (started) {
						deliver(fix);
					}
				}
			});
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(bridge);
	}

	private String[] providers() {
		String[] wanted = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		List<String> all = manager.getAllProviders();
		List<String> have = new ArrayList<String>();
		for (String p : wanted) {
			if (all.contains(p)) {
				have.add(p);
			}
		}
		return have.toArray(new String[0]);
	}

	private void deliver(Location location) {
		BDLocation bd = new BDLocation(location);
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(bd);
		}
	}
}
