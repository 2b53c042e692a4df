// Stand-in for the kankan wheel widget's OnWheelChangedListener: told when the current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
