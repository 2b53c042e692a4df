/*
 * Single-method callback that passes along only a height value when a size change is reported.
 */
package com.belnerix.app.widget;

public interface OnSizeChangedListener {

    public void onSizeChanged(int height);

}
