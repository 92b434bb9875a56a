/*
 * Builds a new, unconfigured ObjectAnimator on each create call.
 */
package com.ixnovik.me.util;

import android.animation.ObjectAnimator;

public class AddShowAnimal {

	public AddShowAnimal(){
		
	}
	
	public ObjectAnimator create(){
		return new ObjectAnimator();
	}
}
