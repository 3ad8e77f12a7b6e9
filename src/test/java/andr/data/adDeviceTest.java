/*
 * Robolectric test that sets the device id, SIM serial and ANDROID_ID through shadows. It expects
 * get32ID to equal the MD5 of the three values joined in that order, written as 32 lowercase hex
 * digits.
 */
package andr.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class adDeviceTest {

	@Test
	public void id32IsMd5OfImeiSimAndAndroidId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting READ_PHONE_STATE lets the telephony values be read inside the test.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimSerialNumber("8986001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		byte[] d = MessageDigest.getInstance("MD5").digest("8612345678901238986001a1b2c3".getBytes("ISO-8859-1"));
		// %032x on a positive BigInteger pads leading zeros, so a digest that starts with a zero
		// byte still gives 32 digits.
		String want = String.format("%032x", new BigInteger(1, d));
		assertEquals(want, new adDevice(app).get32ID());

		// 缺失的部分以"null"参与计算
		shadowOf(tm).setSimSerialNumber(null);
		// The expected text places "null" between the device id and ANDROID_ID.
		d = MessageDigest.getInstance("MD5").digest("861234567890123nulla1b2c3".getBytes("ISO-8859-1"));
		assertEquals(String.format("%032x", new BigInteger(1, d)), new adDevice(app).get32ID());
	}
}
