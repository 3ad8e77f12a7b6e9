/*
 * Static helpers for null-tolerant conversion of loosely typed values, MD5 hex hashing and
 * substring checks against fixed code lists.
 */
package andr.data;

import java.security.MessageDigest;

public class adFun {
	//格式化字符串，将null转化成空
	public static String formatStr(Object o){
		// The cast throws ClassCastException for any non-String argument; formatDbNum and
		// formatInt share this.
		String s=(String)o;
		if(s==null){return "";}
		return s;
	}
	//格式化字符串，将null转化成字符串"null"
	public static String formatDbNum(Object o){
		String s=(String)o;
		if(s==null){return "null";}
		return s;
	}
	//格式化Int
	public static int formatInt(Object o){
		String s=(String)o;
		if(s==null||s.equals("")){return 0;}
		// Non-numeric text such as "1a" throws NumberFormatException.
		return Integer.parseInt(s);
	}
	
	/**
	 * 生成MD5
	 * @param s
	 * @return
	 */
	public static String MD5(String s) {
	       MessageDigest md;
	       try {
	         md = MessageDigest.getInstance("MD5");
	       } catch (Exception e) {
	         e.printStackTrace();
	         return "";
	       }
	         char[] charArray = s.toCharArray();
	         byte[] byteArray = new byte[charArray.length];
	        for (int i = 0; i < charArray.length; i++) {
	                 // The byte cast keeps only the low 8 bits of each char, so characters above
	                 // that range hash differently from their UTF-8 bytes.
	                 byteArray[i] = (byte) charArray[i];
	         }
	         byte[] md5Bytes = md.digest(byteArray);
	         StringBuffer hexValue = new StringBuffer();
	         for (int i = 0; i < md5Bytes.length; i++) {
	                 // Masking with 0xff and padding values under 16 gives two hex digits per
	                 // byte, e.g. byte -1 gives "ff" and byte 10 gives "0a", so the 16-byte digest
	                 // becomes 32 lowercase characters.
	                 int val = ((int) md5Bytes[i]) & 0xff;
	                 if (val < 16) {
	                         hexValue.append("0");
	                 }
	                 hexValue.append(Integer.toHexString(val));
	         }
	        return hexValue.toString();
	}
	
	//判断是否包含指定的代码
	public static boolean canCountTotal(String gsjb){
		// Matches substrings anywhere, so "11523" counts through "115"; a null argument throws
		// NullPointerException. isPl works the same way.
		if(gsjb.indexOf("115")>-1||gsjb.indexOf("122")>-1||gsjb.indexOf("161")>-1||gsjb.indexOf("404")>-1||gsjb.indexOf("505")>-1||gsjb.indexOf("303")>-1){return true;}
		else {return false;}
	}
	//判断是否包含指定的代码
	public static boolean isPl(String gsjb){
		if(gsjb.indexOf("606")>-1||gsjb.indexOf("101")>-1||gsjb.indexOf("202")>-1||gsjb.indexOf("707")>-1||gsjb.indexOf("303")>-1||gsjb.indexOf("404")>-1||gsjb.indexOf("505")>-1){return true;}
		else{return false;}
	}
}
