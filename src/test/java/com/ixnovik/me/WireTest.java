/*
 * Checks two pieces of the wire JSON under Robolectric. setUpTokens fills upload tokens from a
 * tokenList by bucket name. A login request's toString carries its own fields and the account's.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.ReqLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire's JSON: upload tokens read from a cmd-105 reply, and a request as MsgBody sends it. */
@RunWith(RobolectricTestRunner.class)
public class WireTest {

	@Test
	public void tokensAreTakenByBucketAndUnknownBucketsSkipped() {
		// Chat starts as "old" and the other two as null, so the asserts show which entries were
		// applied; the "other" bucket matches none of the three.
		MultishotApplication.upTokenVedio = null;
		MultishotApplication.upTokenChat = "old";
		MultishotApplication.upTokenImage = null;
		MultishotApplication.setUpTokens("{\"tokenList\":[{\"buckeName\":\"dpvedio\",\"uptoken\":\"v1\"},"
				+ "{\"buckeName\":\"other\",\"uptoken\":\"x\"},{\"buckeName\":\"dpimage\",\"uptoken\":\"i1\"}]}");
		assertEquals("v1", MultishotApplication.upTokenVedio);
		assertEquals("old", MultishotApplication.upTokenChat);
		assertEquals("i1", MultishotApplication.upTokenImage);

		// Text that is not JSON leaves the video token set above as it was.
		MultishotApplication.setUpTokens("not json");
		assertEquals("v1", MultishotApplication.upTokenVedio);
	}

	@Test
	public void requestJsonHoldsItsOwnFieldsAndCouriers() throws Exception {
		ReqLogin req = new ReqLogin(new LoginHolder("13800000000", "secret").getAccount(null));
		req.setAgreeId("18");
		req.setLoginUserId(7);
		JSONObject json = new JSONObject(req.toString());
		assertEquals("18", json.getString("agreeId"));
		assertEquals(7, json.getInt("loginUserId"));
		assertEquals("13800000000", json.getString("userName"));
		// The password is only checked not to appear as plain text in pwd.
		assertFalse("secret".equals(json.getString("pwd")));
		assertEquals(0, json.getInt("vip"));
	}
}
