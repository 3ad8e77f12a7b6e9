/*
 * Checks that UserUtil.signOut resets the static login fields to "" or 0, with webjj_bbsadmin
 * reset to "0", while the business number and name stored by cacheSbusInfo survive.
 */
package com.pelratro.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class UserUtilTest {

	@Test
	public void signOutClearsTheLoginButKeepsTheBusiness() {
		UserUtil.cacheSbusInfo("B01", "业务一");
		UserUtil.webjj_userid = "u1";
		UserUtil.webjj_username = "张三";
		UserUtil.gender = "男";
		UserUtil.answer = "a";
		// Nonzero counters make the reset to 0 visible.
		UserUtil.querynum = 3;
		UserUtil.dealnum = 4;
		UserUtil.user_phone = "13800000000";
		UserUtil.webjj_bbsadmin = "1";
		UserUtil.idcard_f = "f.jpg";
		UserUtil.signOut();
		assertEquals("", UserUtil.webjj_userid);
		assertEquals("", UserUtil.webjj_username);
		assertEquals("", UserUtil.gender);
		assertEquals("", UserUtil.answer);
		assertEquals(0, UserUtil.querynum);
		assertEquals(0, UserUtil.dealnum);
		assertEquals("", UserUtil.user_phone);
		assertEquals("0", UserUtil.webjj_bbsadmin);
		assertEquals("", UserUtil.idcard_f);
		assertEquals("B01", UserUtil.sbusno);
		assertEquals("业务一", UserUtil.sbusname);
	}
}
