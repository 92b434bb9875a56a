/*
 * Sends a JSON payload of cid (g.t), appid (g.c) and a fixed sdk_version through the inherited
 * b(byte[]) as soon as it is constructed, and forwards bytes given to a(byte[]) to f.a().a.
 */
package com.igexin.a.b.e;

import com.igexin.a.b.g;

import org.json.JSONObject;

public class e extends com.igexin.a.g.a.b {
	public e(String url){
		super(url);
		this.b();
	}
	@Override
	public void a(byte [] data) {
		com.igexin.a.b.a.f.a().a(data);
	}
	@Override
	public int a_() {
		return 0;
	}
	
	public void b() {
		JSONObject sdkinfo = new JSONObject();
		
		try {
			sdkinfo.put("cid", g.t);
			sdkinfo.put("appid", g.c);
			sdkinfo.put("sdk_version", "2.1.0.1");
			b(sdkinfo.toString().getBytes());
		}catch (Exception e) {
			return;
		}
	}
	
}
