// Stand-in for the Getui push SDK's internal settings holder: t is the client id, c the app id.
package com.igexin.a.b;

public class g {

	public static String t = "";
	public static String c = "";
}
