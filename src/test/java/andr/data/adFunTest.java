/*
 * Plain JUnit checks of adFun: formatStr and formatInt on null and empty input, MD5 output as 32
 * lowercase hex digits, and matching of codes against the two code lists.
 */
package andr.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class adFunTest {

	@Test
	public void formatsNullsAndNumbers() {
		assertEquals("", adFun.formatStr(null));
		assertEquals("a", adFun.formatStr("a"));
		assertEquals(0, adFun.formatInt(null));
		assertEquals(0, adFun.formatInt(""));
		assertEquals(-42, adFun.formatInt("-42"));
		// Non-numeric text is expected to throw NumberFormatException rather than fall back to 0.
		try {
			adFun.formatInt("x1");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void md5IsLowerHexOf32() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", adFun.MD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", adFun.MD5("abc"));
		// 首字节小于16时补0
		assertEquals("0cc175b9c0f1b6a831c399e269772661", adFun.MD5("a"));
	}

	@Test
	public void codeListsMatchAnywhere() {
		// "x11523" passes because it contains 115, so matching looks anywhere in the input.
		for (String c : new String[] {"115", "122", "161", "404", "505", "303", "x11523"}) {
			assertTrue(c, adFun.canCountTotal(c));
		}
		// "606101" contains none of the canCountTotal codes, yet 606 and 101 each pass isPl below,
		// so the two lists differ.
		assertFalse(adFun.canCountTotal("606101"));
		for (String c : new String[] {"606", "101", "202", "707", "303", "404", "505", "1202"}) {
			assertTrue(c, adFun.isPl(c));
		}
		assertFalse(adFun.isPl("115122161"));
		assertFalse(adFun.isPl(""));
	}
}
