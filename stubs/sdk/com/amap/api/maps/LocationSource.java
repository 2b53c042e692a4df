// Stand-in for the AMap maps SDK's LocationSource: whoever feeds the map's own-location dot. The map
// calls activate when its location layer is switched on and deactivate when it goes off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
