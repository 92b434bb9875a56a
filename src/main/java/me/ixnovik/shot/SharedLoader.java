/*
 * Loads four native libraries once, when the class is first initialized.
 */
package me.ixnovik.shot;

public abstract class SharedLoader {
	
	static{
		System.loadLibrary("stpng");
		System.loadLibrary("duopaijpeg");
		System.loadLibrary("duopaicodec");
		System.loadLibrary("duopaimsav");
	}
	
}
