/*
 * Shows a modal dialog whose labels and buttons are set by a numeric type, and turns each button
 * press into a Handler message. Only the three-argument constructor loads the layout, finds the
 * title, message, divider and three buttons, colors the buttons and registers this object as their
 * click listener; the other two constructors leave those fields null. Callers then call setType,
 * which restyles the buttons and records the type, and setHandler, because onClick reads both. A
 * click dismisses the dialog and then, based on the recorded type and the pressed button, sends a
 * fixed what code to the handler.
 */
package com.pelratro.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelratro.tchhybrid.R;

/**
 * 自定义的带有确认和取消按钮的dialog
 */
public class CustomDialogXZ extends Dialog implements
		View.OnClickListener {
	Context context;
	/**
	 * Layout resource id; only the three-argument constructor loads it.
	 */
	int layoutRes;
	private TextView set_title;
	private TextView set_msg;
	private Button confirmBtn;
	private Button wangpanBtn;

	private Button cancelBtn;
	private View set_lin;
	private EditText password;
	private String phone;
	/**
	 * Created on first use and reused across clicks; each click changes only its what field.
	 */
	private Message msg = null;
	private String position;
	private String nid;
	private boolean flag = false;

	public Button getWangpanBtn() {
		return wangpanBtn;
	}

	public void setWangpanBtn(Button wangpanBtn) {
		this.wangpanBtn = wangpanBtn;
	}

	public Button getConfirmBtn() {
		return confirmBtn;
	}

	public void setConfirmBtn(Button confirmBtn) {
		this.confirmBtn = confirmBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}



	public CustomDialogXZ(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialogXZ(Context context, int layoutRes) {
		super(context);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	/**
	 * Type last passed to setType; it stays 0 until then, and 0 has no case in onClick, so clicks
	 * only dismiss.
	 */
	private int type_num;
	private Handler myHandler;

	/**
	 * Must be set before any click that sends a message, because onClick calls myHandler without a
	 * null check.
	 */
	public void setHandler(Handler handler){
		this.myHandler = handler;
	}
	public CustomDialogXZ(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		// setContentView runs before findViewById so the ids below resolve in this layout; an id
		// missing from the layout gives null, and the calls that follow dereference it.
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		wangpanBtn = (Button) findViewById(R.id.wangpan_btn);
		set_msg = (TextView) findViewById(R.id.set_msg);
		set_title = (TextView) findViewById(R.id.set_title);
		set_lin = findViewById(R.id.set_lin);
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		wangpanBtn.setTextColor(0xff1e90ff);
		// The wangpan button gets this listener too, but onClick has no case for its id, so its
		// clicks reach the outer default and do nothing.
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		wangpanBtn.setOnClickListener(this);
	}

	/**
	 * 根据类型设置按钮的显示和文字
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// The type is stored even when no case below matches, so onClick can still map it; the
		// default branch keeps the layout's own labels and visibility.
		type_num = type;
		switch (type) {
		case 1:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			break;
		case 2:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			break;
		// Type 10 hides the confirm button, so only the cancel button, which sends what 51, can be
		// pressed.
		case 10:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("立即更新");
			confirmBtn.setVisibility(View.GONE);
			cancelBtn.setText("下次再说");
			break;
		case 20:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		case 21:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		case 25:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		case 30:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		case 31:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		//拨号
		case 32:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("拨号");
			cancelBtn.setText("取消");
			break;
		case 33:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("协助");
			cancelBtn.setText("无法完成");
			break;
		case 35:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("结束");
			cancelBtn.setText("再走走");
			break;
		case 37:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("结束");
			cancelBtn.setText("继续任务");
			break;
		// Types 60 and 404 hide the cancel button and leave a single confirm button.
		case 60:
			cancelBtn.setVisibility(View.GONE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("刷新");
			break;
		case 404:
			cancelBtn.setVisibility(View.GONE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			break;
		case 1001:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("重新登录");
			cancelBtn.setText("退出");
			break;
		case 10000:
			cancelBtn.setVisibility(View.VISIBLE);
			set_lin.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			cancelBtn.setText("取消");
			break;
		default:
			break;
		}
	}

	/**
	 * 设置提示内容
	 * 
	 * @param title
	 */
	public void setMessage(String title) {
		// Concatenating with an empty string turns a null argument into the text "null" instead of
		// passing null to setText.
		set_msg.setText("" + title);
	}

	/**
	 * 设置电话号码
	 * 
	 * @param title
	 */
	public void setMessageForphone(String title) {
		phone = title;
	}
	/**
	 * 设置位置信息
	 * @param position
	 * @param nid
	 */
	public void setMessageForPosition(String position,String nid) {
		this.position = position;
		this.nid = nid;
	}
	
	/**
	 * 设置主标题内容
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// This overload takes a String, so String calls reach this TextView rather than Dialog's
		// window title; as in setMessage, null shows as "null".
		set_title.setText("" + title);
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss first, so the dialog closes on every press of these two buttons,
		// even when no message follows.
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			// Cancel sends a message only for types 10, 20, 25, 30, 33 and 1001; for example, type
			// 20 sends what 6 here, while its confirm sends what 5.
			switch (type_num) {
			case 10:
				// msg is created on first use and kept for every later send from this dialog. Each
				// send posts a copy of it, so a queued or recycled message is never sent again.
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 51;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 20:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 6;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 25:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 16;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 30:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 6;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 33:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 34;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 1001:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 61;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			default:
				break;
			}
			break;
		case R.id.confirm_btn:
			dismiss();
			// Confirm maps most types to a what code; for example, 404 sends 405, and 1001 sends
			// 60, the same code as type 60. Types 1 and 10000 send nothing.
			switch (type_num) {
			case 2:
				// Type 2 posts an empty message with what 100 and leaves msg untouched.
				myHandler.sendEmptyMessage(100);
				break;
			case 10:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 50;
				myHandler.sendMessage(msg);
				break;
			case 20:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 5;
				myHandler.sendMessage(msg);
				break;
			case 21:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 11102;
				myHandler.sendMessage(msg);
				break;
			case 25:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 15;
				myHandler.sendMessage(msg);
				break;
			case 30:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 5;
				myHandler.sendMessage(msg);
				break;
			case 31:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 31;
				myHandler.sendMessage(msg);
				break;
			//拨号
			case 32:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 32;
				myHandler.sendMessage(msg);
				break;
			case 33:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 33;
				myHandler.sendMessage(msg);
				break;
			case 35:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 35;
				myHandler.sendMessage(msg);
				break;
			case 37:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 37;
				myHandler.sendMessage(msg);
				break;
			case 60:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 60;
				myHandler.sendMessage(msg);
				break;
			case 404:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 405;
				myHandler.sendMessage(msg);
				break;
			case 1001:
				if (msg == null) {
				msg = new Message();
				}
				msg.what = 60;
				myHandler.sendMessage(msg);
				break;
			default:
				break;
			}
			
			break;

		default:
			break;
		}
	}

	public boolean getPidFlag() {
		return flag;
	}

	public void setPidFlag() {
		flag = false;
	}

}
