/*
 * Callbacks for starting manual focus, picking a focus point, and returning to auto focus.
 */
package me.ixnovik.shot;

public interface OnShotFoucsListener {
	boolean onStartManualFoucs();
	
	void onFoucsAreaSelected(int px, int py);
	
	void onChange2AutoFoucs();
}
