/*
 * Reports map-service result codes to the user and the log. showerror maps each known code to a
 * message by throwing an AMapException that carries it, and its own catch turns that into a long
 * toast plus a framed block written through logError. Unknown codes skip the throw and show the
 * bare code the same way. Every log line goes through print at info level under TAG, framed by
 * LINE, which the static initializer builds once when the class loads.
 */
package com.pelratro.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

/**
 * Toast统一管理类
 * 
 */
public class ToastUtil {
	public static final String TAG = "AMAP_ERROR";
	static final int LENGTH = 80;
	static final String LINE_CHAR = "=";
	static final String BOARD_CHAR = "|";
	/**
	 * Starts empty and is filled by the static block, so it holds the full divider only after
	 * class initialization.
	 */
	static String LINE = "";

	// 分隔线，Log 不接受 null 消息
	static {
		// Builds the divider by repeated concatenation: LENGTH 80 with LINE_CHAR "=" gives a
		// string of 80 equals signs.
		for (int i = 0; i < LENGTH; i++) {
			LINE += LINE_CHAR;
		}
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void ShortToast(Context context, String message) {

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void LongToast(Context context, String message) {

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();

	}

	/**
	 * Toast calls need a thread with a Looper, normally the main thread, so call this from there.
	 */
	public static void showerror(Context context, int rCode) {
		// Known codes are handled by throwing so that the single catch below does both the toast
		// and the log. Because that catch takes every Exception, nothing thrown here leaves the
		// method.
		try {
			// These four codes are checked before the switch. None of them is also a case label,
			// so the order of the checks does not change any result.
			if (rCode == 2100){
				throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
			}else if (rCode == 2101){
				throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
			}else if (rCode == 4000){
				throw new AMapException("短串分享认证失败");
			}else if (rCode == 4001){
				throw new AMapException("短串请求失败");
			}else {
				// The cases need no break because each one throws, and that includes 3000 to 3003.
				// So no known code falls through to default.
				switch (rCode) {
					case 1001:
						throw new AMapException("用户签名未通过");

					case 1002:
						throw new AMapException("用户key不正确或过期");

					case 1003:
						throw new AMapException("请求服务不存在");

					case 1004:
						throw new AMapException("访问已超出日访问量");

					case 1005:
						throw new AMapException("用户访问过于频繁");

					case 1006:
						throw new AMapException("用户IP无效");

					case 1007:
						throw new AMapException("用户域名无效");

					case 1008:
						throw new AMapException("用户MD5安全码未通过");

					case 1009:
						throw new AMapException("请求key与绑定平台不符");

					case 1010:
						throw new AMapException("IP访问超限");

					case 1011:
						throw new AMapException("服务不支持https请求");

					case 1012:
						throw new AMapException("权限不足，服务请求被拒绝");

					case 1013:
						throw new AMapException("开发者删除了key，key被删除后无法正常使用");

					case 1806:
						throw new AMapException("http或socket连接失败 - ConnectionException");

					case 1100:
						throw new AMapException("请求服务响应错误");

					case 1101:
						throw new AMapException("引擎返回数据异常");

					case 1102:
						throw new AMapException("服务端请求链接超时");

					case 1103:
						throw new AMapException("读取服务结果超时");

					case 1200:
						throw new AMapException("请求参数非法");

					case 1201:

						throw new AMapException("缺少必填参数");

					case 1202:
						throw new AMapException("请求协议非法");

					case 1203:
						throw new AMapException("其他未知错误");

					case 1800:
						throw new AMapException("没有对应的错误");

					case 1801:
						throw new AMapException("协议解析错误 - ProtocolException");

					case 1802:
						throw new AMapException("socket 连接超时 - SocketTimeoutException");

					case 1803:
						throw new AMapException("url异常 - MalformedURLException");

					case 1804:
						throw new AMapException("未知主机 - UnKnowHostException");

					case 1900:
						throw new AMapException("未知错误");

					case 1901:
						throw new AMapException("无效的参数 - IllegalArgumentException");

					case 1902:
						throw new AMapException("IO 操作异常 - IOException");

					case 1903:
						throw new AMapException("空指针异常 - NullPointException");

					case 2000:
						throw new AMapException("tableID格式不正确不存在");

					case 2001:
						throw new AMapException("ID不存在");

					case 2002:
						throw new AMapException("服务器维护中");

					case 2003:
						throw new AMapException("key对应的tableID不存在");

					case 2200:
						throw new AMapException("已开启自动上传");

					case 2201:
						throw new AMapException("USERID非法");

					case 2202:
						throw new AMapException("NearbyInfo对象为空");

					case 2203:
						throw new AMapException("两次单次上传的间隔低于7秒");

					case 2204:
						throw new AMapException("Point为空，或与前次上传的相同");

					case 3000:
						throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
					case 3001:
						throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
					case 3002:
						throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
					case 3003:
						throw new AMapException("起点终点距离过长");
					// An unmapped code throws nothing. The toast shows only the code after a
					// label, so rCode 5000 shows the label followed by 5000, and the log gets a
					// fixed query-failed text.
					default:
						Toast.makeText(context,
								"错误码：" + rCode, Toast.LENGTH_LONG).show();
						logError("查询失败", rCode);
						break;
				}
			}
		} catch (Exception ex) {
			// getMessage returns the text given to the constructor above. For rCode 1002, both the
			// toast and the log show the invalid-or-expired-key message.
			Toast.makeText(context, ex.getMessage(),
					Toast.LENGTH_LONG).show();
			logError(ex.getMessage(), rCode);
		}
	}

	/**
	 * Writes a boxed report. It prints a divider, a heading and a second divider, then the message
	 * and the code, a blank line, the guidance lines and a closing divider. Each print call is a
	 * separate log entry.
	 */
	private static void logError(String errorMsg, int errorCode) {
		print(LINE);
		print("                                   \u9519\u8bef\u4fe1\u606f                                     ");
		print(LINE);
		print(errorMsg);
		print("错误码: " + errorCode);
		print("                                                                               ");
		print("如果需要更多信息，请根据错误码到以下地址进行查询");
		print("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
		print("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
		print(LINE);
	}

	/**
	 * Every line of the report is routed through here, so changing the level or the tag changes
	 * the whole block.
	 */
	private static void print(String info) {
		Log.i(TAG, info);
	}

}
