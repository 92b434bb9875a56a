// Stand-in for afinal's FinalHttp: download starts a real HTTP GET of url into the file target.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/**
	 * With resume, an existing part of target is kept and only the rest is asked for.
	 */
	public HttpHandler<File> download(String url, String target, boolean resume,
			AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, resume, callBack);
		new Thread(handler, "FinalHttp-download").start();
		return handler;
	}
}
