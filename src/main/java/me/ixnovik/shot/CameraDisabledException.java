/*
 * Checked exception thrown by CameraHolder when a camera cannot be opened or no preview size fits.
 */
package me.ixnovik.shot;

public class CameraDisabledException extends Exception{
	private static final long serialVersionUID = 6558784960617045168L;

	CameraDisabledException(){
	}
	
	CameraDisabledException(String ex){
		super(ex);
	}
	
	CameraDisabledException(Throwable ex){
		super(ex);
	}
}
