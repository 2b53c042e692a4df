/*
 * Pairs an AMap map Marker with an int type tag; because both fields are public, the accessors and
 * direct field access are interchangeable.
 */
package com.belnerix.app.model;

import com.amap.api.maps.model.Marker;

public class MarkFilter {
	public int type;
	public Marker mk;

	public MarkFilter(int _type, Marker _mk) {
		this.type = _type;
		this.mk = _mk;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Marker getMk() {
		return mk;
	}

	public void setMk(Marker mk) {
		this.mk = mk;
	}

}
