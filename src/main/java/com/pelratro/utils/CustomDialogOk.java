/*
 * Shows a two-button dialog whose labels, visible views and result are chosen by an integer type
 * code, and reports the user's choice to a caller-supplied Handler as a message code. Callers
 * build it with the three-argument constructor, which inflates the layout and wires both buttons,
 * then call setHandler, setType, setTitle and setMessage before showing it. A click dismisses the
 * dialog and, using the type stored by setType, posts a Message whose what field encodes both the
 * type and the button pressed. Types without a matching case in onClick post nothing. One Message
 * template held in a field is reused, and a copy of it is sent each time.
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
 * Implements the click listener itself, so one onClick serves both buttons and branches on the
 * clicked view's id.
 */
public class CustomDialogOk extends Dialog implements
		android.view.View.OnClickListener {

	private Button confirmBtn;

	private Button cancelBtn;
	
	private TextView set_msg;
	
	private TextView set_title;
	
	private EditText password;
	
	/**
	 * Every case in setType makes this view visible.
	 */
	private android.view.View set_lin;
	
	Context context;
	
	/**
	 * Only the three-argument constructor inflates this layout.
	 */
	int layoutRes;

	/**
	 * Receives every result message. It must be set through setHandler before a click on any type
	 * that posts, because onClick uses it without a null check.
	 */
	private Handler myHandler;
	
	/**
	 * Template whose what field is overwritten before each send, so a copy carries only the code
	 * set just before it.
	 */
	private Message msg = null;
	
	/**
	 * Stays 0 until setType is called, and type 0 posts nothing on either button.
	 */
	private int type_num;
	
	/**
	 * Read by getPidFlag and cleared by setPidFlag.
	 */
	private boolean flag = false;
	
	private String phone;
	
	private String position,nid;
	

	public Button getConfirmBtn() {
		return confirmBtn;
	}

	/**
	 * A replacement button is not given this dialog's click listener or text colour, but setType
	 * will style it from then on.
	 */
	public void setConfirmBtn(Button confirmBtn) {
		this.confirmBtn = confirmBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}

	/**
	 * Sets no content view and binds no views, so setType, setMessage and setTitle, which use the
	 * view fields, need the three-argument constructor.
	 */
	public CustomDialogOk(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Like the one-argument constructor, this only stores the layout id and does not inflate it.
	 */
	public CustomDialogOk(Context context,int layoutRes) {
		super(context);
		this.context=context;
		this.layoutRes=layoutRes;
	}
	
	public void setHandler(Handler myHandler){
		this.myHandler=myHandler;
	}
	
	public CustomDialogOk(Context context, int theme,int layoutRes) {
		super(context, theme);
		this.context=context;
		this.layoutRes=layoutRes;
		
        // Must run before the findViewById calls below, which can only find these ids once
        // layoutRes is inflated; the layout must contain all five ids.
        setContentView(layoutRes);

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		set_msg = (TextView)findViewById(R.id.set_msg);
		set_title =(TextView)findViewById(R.id.set_title);
		set_lin = findViewById(R.id.set_lin);

		// Fully opaque ARGB colour (alpha 0xff) applied to both buttons.
		confirmBtn.setTextColor(0xff1e90ff);		
		cancelBtn.setTextColor(0xff1e90ff);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}

	/**
	 * Stores the type for onClick, then restyles only what each case names. Types 1 and 2 keep
	 * whatever labels the layout or an earlier call left. Type 42 leaves the cancel button's
	 * visibility unchanged. An unlisted type such as 3 changes no view but is still stored.
	 */
	public void setType(int type) {

		this.type_num=type;
		switch (type) {
		case 0:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			cancelBtn.setText("取消");
			break;
		case 1:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			break;
		case 2:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			break;
		case 10:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			// Type 10 labels the buttons "update now" and "not now"; onClick then posts 50 for
			// confirm and 51 for cancel.
			confirmBtn.setText("立即更新");
			cancelBtn.setText("下次再说");
			break;
		case 20:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
		case 21:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;	
		case 25:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;
			
		case 30:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;	
		case 31:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;	
		case 32:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("拨号");
			cancelBtn.setText("取消");
			break;	
			
		case 33:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("协助");
			cancelBtn.setText("无法完成");
			break;	
			
		case 35:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("结束");
			cancelBtn.setText("再走走");
			break;	
			
		case 37:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("结束");
			cancelBtn.setText("继续任务");
			break;
			
		case 40:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("准确");
			cancelBtn.setText("不准确");
			break;
			
		case 41:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("是");
			cancelBtn.setText("否");
			break;	
		case 42:
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			break;	
		case 60:
			// GONE removes the cancel button from the layout, leaving a single refresh button.
			cancelBtn.setVisibility(android.view.View.GONE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("刷新");
			break;			
		case 404:
			cancelBtn.setVisibility(android.view.View.GONE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			break;
		// Re-login or exit: confirm posts 60, the same code type 60 posts, and cancel posts 61.
		case 1001:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("重新登录");
			cancelBtn.setText("退出");
			break;
		case 10000:
			cancelBtn.setVisibility(android.view.View.VISIBLE);
			set_lin.setVisibility(android.view.View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.confirm_btn_select);
			confirmBtn.setText("确定");
			cancelBtn.setText("取消");
			break;
		}
		

	}

	/**
	 * Appending "" turns a null argument into the text "null" instead of passing null to setText.
	 */
	public void setMessage(String msg) {
		set_msg.setText(msg + "");	
	}
	
	public void setMessageForphone(String phone) {
		this.phone=phone;
	}
	
	public void setMessageForPosition(String position,String nid){
		this.position=position;
		this.nid=nid;
	}

	/**
	 * Overloads the Dialog title setters for String arguments and writes to the layout's own title
	 * view instead of the window title.
	 */
	public void setTitle(String title) {

		set_title.setText(title + "");
		
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// The dialog is closed on every confirm click, including types that post nothing.
			dismiss();
			
			switch (type_num) {
			case 0:
				
				break;
			case 1:
				
				break;
			case 2:
				// Unlike the other types, type 2 posts a new empty message with what 100 and does
				// not touch the template.
				myHandler.sendEmptyMessage(100);
				
				break;
			case 10:
				// The Message is created on the first send and kept in the field. Each send posts a
				// copy of it, so a message still queued or already recycled is never sent again.
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 50;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 20:
				if (msg == null) {
					msg = new Message();
				}
				// Types 20 and 30 post the same codes, 5 for confirm and 6 for cancel, so the
				// handler cannot tell them apart.
				msg.what = 5;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 21:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 11102;
				myHandler.sendMessage(Message.obtain(msg));
				break;	
			case 25:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 15;
				myHandler.sendMessage(Message.obtain(msg));
				break;
				
			case 30:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 5;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 31:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 31;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 32:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 32;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 33:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 33;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			case 35:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 35;
				myHandler.sendMessage(Message.obtain(msg));
				break;	
			case 37:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 37;
				myHandler.sendMessage(Message.obtain(msg));
				break;
				
			case 40:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 40;
				myHandler.sendMessage(Message.obtain(msg));
				break;
				
			case 41:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 41;
				myHandler.sendMessage(Message.obtain(msg));
				break;
				
			case 42:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 42;
				myHandler.sendMessage(Message.obtain(msg));
				break;	
			case 60:
				if (msg == null) {
					msg = new Message();
				}	
				msg.what = 60;
				myHandler.sendMessage(Message.obtain(msg));
				break;		
			case 404:
				if (msg == null) {
					msg = new Message();
				}
				// A confirm click on type 404 posts 405; there is no cancel case, which matches
				// its hidden cancel button.
				msg.what = 405;
				myHandler.sendMessage(Message.obtain(msg));
				break;

			case 1001:
				if (msg == null) {
					msg = new Message();
				}	
				// Type 1001 posts 60 here, the same code as type 60's refresh, so both reach the
				// same branch of the handler.
				msg.what = 60;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			// Only types 10, 20, 25, 30, 33, 41 and 1001 post on cancel. For example, types 32,
			// 35, 37 and 40 show a cancel button that only closes the dialog.
			switch (type_num) {
			case 0:
				break;
			case 3:
				break;
			case 10:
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
			case 41:
				if (msg == null) {
					msg = new Message();
				}
				// Type 41's cancel posts 42, the same code that type 42's confirm posts.
				msg.what = 42;
				myHandler.sendMessage(Message.obtain(msg));
				break;
				
			case 1001:
				if (msg == null) {
					msg = new Message();
				}
				msg.what = 61;
				myHandler.sendMessage(Message.obtain(msg));
				break;
			}
			break;
		}

	}
	
	/**
	 * Returns the flag as last stored; setPidFlag only ever sets it to false.
	 */
	public boolean getPidFlag(){
		return this.flag;
	}
	
	public void setPidFlag(){
		this.flag=false;
	}
	
}
