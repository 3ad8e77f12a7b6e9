/*
 * Derives identifiers for the device from the Context given to the constructor. get32ID delegates
 * to get32ID_new, which joins the telephony device ID, the SIM serial number and the secure
 * ANDROID_ID, then hashes the text with adFun.MD5 into 32 hex characters. Each private getID
 * helper reads one source. It returns a one-digit string when that source is absent or the read
 * throws.
 */
package andr.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/*
 * 设备识别
 */
public class adDevice {
	private Context context;
	public adDevice(Context c) {
		context=c;
	}
	/*
	 * IMEI，唯一的设备ID
	 * 方法一
	 */
	private String getID1(){
		// The default "1" is returned when the service is absent or the lookup throws; a null
		// device ID is returned unchanged.
		String chipid = "1";
		try{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm==null){return chipid;}
		chipid = tm.getDeviceId();
		}catch(Exception e){}
		return chipid;
	}
	/*
	 * 方法二
	 */
	private String getID2() {
		try{
		// Each Build string adds the last digit of its length, e.g. a BOARD of length 17 adds 7,
		// giving "35" plus 13 digits; a null field throws and the method returns "2".
		String m_szDevIDShort = "35" +
		Build.BOARD.length()%10 + 
		Build.BRAND.length()%10 + 
		Build.CPU_ABI.length()%10 + 
		Build.DEVICE.length()%10 + 
		Build.DISPLAY.length()%10 + 
		Build.HOST.length()%10 + 
		Build.ID.length()%10 + 
		Build.MANUFACTURER.length()%10 + 
		Build.MODEL.length()%10 + 
		Build.PRODUCT.length()%10 + 
		Build.TAGS.length()%10 + 
		Build.TYPE.length()%10 + 
		Build.USER.length()%10 ; //13 digits
		return m_szDevIDShort;
		}catch(Exception e){}
		return "2";
	}
	/*
	 * 方法三
	 */
	private String getID3() {
		try{
		String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		return m_szAndroidID; 
		}catch(Exception e){}
		return "3";
	}
	/*
	 * 方法四
	 */
	private String getID4() {
		String m_szWLANMAC = "4";
		try{
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm == null){return m_szWLANMAC;}
		m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		}catch(Exception e){}
		return m_szWLANMAC;
	}
	/*
	 * 方法五
	 */
	private String getID5() {
		String m_szBTMAC = "5";
		try{
		BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter
		m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
		if(m_BluetoothAdapter==null){return m_szBTMAC;}
		m_szBTMAC = m_BluetoothAdapter.getAddress(); 
		}catch(Exception e){}
		return m_szBTMAC;
	}
	public String get32ID() {
		return get32ID_new();
	}
	//加强版的。
	public String get32ID_new() {
		String deviceId = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the telephony service every device gets the same value, the hash of the text
		// "null".
		if(tm==null){return adFun.MD5("null");}
		// Concatenating with "" turns a null from any of the three sources into the text "null",
		// so the hash is still computed.
		deviceId = "" + tm.getDeviceId(); 
        deviceId += "" + tm.getSimSerialNumber();
        deviceId += "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = adFun.MD5(deviceId);
		return deviceId;
	}
	
}
