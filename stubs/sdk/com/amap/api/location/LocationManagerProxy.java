// Stand-in for the AMap location SDK's LocationManagerProxy. It hands on to Android's LocationManager
// (so Robolectric's ShadowLocationManager, a test or the start command sets the position): "lbs", the
// one provider the app asks for, means the network provider, plus GPS while GPS is enabled. Fixes
// reach the listener on the main thread as AMapLocation; a provider's last known fix is handed on
// right after the request.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> bridges = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnabled = true;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enabled) {
		gpsEnabled = enabled;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		bridges.put(listener, bridge);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (gpsEnabled) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		Location last = null;
		for (String p : providers) {
			try {
				if (manager.getAllProviders().contains(p)) {
					manager.requestLocationUpdates(p, minTime, minDistance, bridge, Looper.getMainLooper());
					Location l = manager.getLastKnownLocation(p);
					if (l != null && (last == null || l.getTime() > last.getTime())) {
						last = l;
					}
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
					if (bridges.get(listener) == bridge) {
						bridge.onLocationChanged(fix);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = bridges.remove(listener);
		if (bridge != null) {
			manager.removeUpdates(bridge);
		}
	}

	public void destory() {
		for (LocationListener bridge : bridges.values()) {
			manager.removeUpdates(bridge);
		}
		bridges.clear();
	}
}
