/*
 * Checked exception offering the three standard Exception constructors, all package-private.
 */
package me.ixnovik.shot;

final public class FFmpegException extends Exception {
	private static final long serialVersionUID = 6558784960617045168L;

	FFmpegException(){
		super();
	}
	FFmpegException(String msg){
		super(msg);
	}
	FFmpegException(Throwable cause){
		super(cause);
	}
}
