/*
 * Keeps a list of bindings, each tying a view found by id to a parameter name, a view type and an
 * optional value-to-text table. The showData methods push string values from an Intent or a Map
 * into every bound view, and the view2 methods read the views back into an Intent, a Map or an
 * adPageQueryBean. With a table, the stored value is the key and the shown text is the value, so
 * writing maps key to text and reading maps text back to key. Views are looked up when bound, so
 * the bind calls must come after the layout is set, and nothing may be called after recycle
 * because the list is then null.
 */
package com.rensatia.databinder;

import andr.data.adPageQueryBean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

//在控件与Intent/Map之间绑定和转换数据
public class DataBinderPro_backup {
	private Activity activity;
	private static final int DEFAULT_SAMPLESIZE = 2;
	/** 默认日志标签 */
	private static final String DEFAULT_TAGNAME = "";
	/** 日志标签  */
	private String tagName = DEFAULT_TAGNAME;
	/** 当传进bean中的值为null的时候,是否打印异常并在取值时返回null */
	private boolean isStrictMode;
	/**
	 * Passed to BitmapFactory as inSampleSize when decoding images, so 2 halves each side;
	 * BitmapFactory treats values below 1 as 1.
	 */
	private int sampleSize;
	/** data */
	private List<Bean> beans;
	/**
	 * Replaced by a new HashMap on every view2Map call, so a map returned earlier is not updated
	 * by later calls.
	 */
	private Map<String, String> map;
	private Intent intent;
	///////////////////////////接口////////////////////////////////////
	private OnGetParamListener mOnGetParamListener;
	/**
	 * Called from showData once per binding, before the null check, so it also receives null
	 * values.
	 */
	private OnSetParamListener mOnSetParamListener;
	public interface OnGetParamListener{
		public void getParam();
	}
	public interface OnSetParamListener {
		public void setParam(String paramName,String paramName2Update,String data);
	}
	///////////////////////////接口////////////////////////////////////
	public DataBinderPro_backup(Activity activity) {
		super();
		this.tagName = DEFAULT_TAGNAME;
		sampleSize = DEFAULT_SAMPLESIZE;
		isStrictMode = false;
		this.activity = activity;
		beans = new ArrayList<Bean>();
	}
	/**
	 * Clears and drops the binding list, so every later bind, showData or view2 call throws
	 * NullPointerException.
	 */
	public void recycle(){
		activity = null;
		beans.clear();
		beans = null;
	}

	public void bindTv(int viewResId, String paramName) {
		bindTv(viewResId, paramName, null);
	}

	public void bindTv(int viewResId, String paramName, String str) {
		bindView(TYPE.TV, viewResId, paramName, str, -1, true);
	}

	public void bindEt(int viewResId, String paramName) {
		bindEt(viewResId, paramName, null, true);
	}
	
	private void bindEt(int viewResId,String paramName,String str) {
		bindEt(viewResId, paramName, str, true);
	}
	
	public void bindEt(int viewResId,String paramName,Boolean isEnable){
		bindEt(viewResId, paramName, null, isEnable);
	}

	/**
	 * @param viewResId
	 * @param paramName
	 * @param str 值与显示内容的映射内容
	 * @param isEnable
	 */
	public void bindEt(int viewResId,String paramName,String str,Boolean isEnable) {
		bindView(TYPE.ET, viewResId, paramName, str,-1, isEnable);
	}

	public void bindRg(int viewResId, String paramName) {
		bindRg(viewResId, paramName, null, true);
	}

	public void bindRg(int viewResId,String paramName,String str) {
		bindRg(viewResId, paramName, str, true);
	}

	public void bindRg(int viewResId,String paramName,Boolean isEnable) {
		bindRg(viewResId, paramName, null, isEnable);
	}

	public void bindRg(int mRes,String paramName,String str,boolean isEnable) {
		bindView(TYPE.RG, mRes, paramName, str, -1, isEnable);
	}

	private void bindCb(int viewResId, String paramName) {
		bindCb(viewResId, paramName, null, true);
	}

	public void bindCb(int mRes,String paramName,String str) {
		bindCb(mRes, paramName, str, true);
	}

	public void bindCb(int mRes,String paramName,Boolean isEnable) {
		bindCb(mRes, paramName, null, isEnable);
	}

	public void bindCb(int mRes,String paramName,String str,boolean isEnable) {
		bindView(TYPE.CB, mRes, paramName, str, -1, isEnable);
	}

	public void bindSp(int mRes, String paramName) {
		bindSp(mRes, paramName, null, -1, true);
	}

	public void bindSp(int mRes, String paramName, String str) {
		bindSp(mRes, paramName, str, -1, true);
	}

	public void bindSp(int mRes,String paramName,Boolean isEnable) {
		bindSp(mRes, paramName, null, -1, isEnable);
	}

	public void bindSp(int mRes,String paramName,String str,int checkedItem,boolean isEnable) {
		bindView(TYPE.SP, mRes, paramName, str, checkedItem, isEnable);
	}

	public void bindIv(int mRes, String paramName) {
		bindIv(mRes, paramName, null, -1);
	}

	public void bindIv(int mRes, String paramName, int checkedItem) {
		bindIv(mRes, paramName, null, checkedItem);
	}

	/**
	 * @param mRes 图片控件的resouce
	 * @param paramName 请求参数名
	 * @param paramName2Update 更新参数名
	 * @param checkedItem 默认填-1
	 */
	public void bindIv(int mRes, String paramName, String paramName2Update, int checkedItem) {
		// No table or enable flag is set here; checkedItem -1 makes showData decode the value as
		// Base64 image bytes.
		Bean b = new Bean();
		b.type = TYPE.IV;
		b.view = activity.findViewById(mRes);
		b.checkedItem = checkedItem;
		b.paramName = paramName;
		b.paramName2Update = paramName2Update;
		beans.add(b);
	}

	/**
	 * findViewById returns null for an id not in the current layout, and that only fails later,
	 * when showData or view2Data casts the view.
	 */
	private void bindView(TYPE type, int mRes ,String paramName, String content, int checkedItem, boolean isEnable) {
		Bean b = new Bean();
		b.type = type;
		b.view = activity.findViewById(mRes);
		b.paramName = paramName;
		if (content != null)
			b.map = content2Map(content);
		b.checkedItem = checkedItem;
		b.isEnable = isEnable;
		beans.add(b);
	}

	public void showData(Intent intent) {
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean b = iterator.next();
			// getStringExtra gives null for a missing extra, which marks that binding as empty.
			showData(b, intent.getStringExtra(b.paramName));
		}
	}

	public void showData(Map<String, Object> map) {
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean b = iterator.next();
			// Objects.toString with a null default keeps a missing key as null and turns other
			// values into text, so Integer 5 becomes "5".
			showData(b, Objects.toString(map.get(b.paramName), null));
		}
	}

	private void showData(Bean b, String str) {
		//回调设置参数
		if(null!=mOnSetParamListener)
			mOnSetParamListener.setParam(b.paramName,b.paramName2Update,str);
		// A null value leaves the view as it is and only sets isNull; strict mode prints a stack
		// trace but does not throw to the caller.
		if (str == null) {
			Log.e(tagName, b.paramName + "");
			if (isStrictMode)
				try {
					throw new NullParamException();
				} catch (NullParamException e) {
					e.printStackTrace();
				}
			b.isNull = true;
			return;
		}
		b.isNull = false;
		if ("".equals(str))
			Log.i(tagName,b.paramName + ""); 
		// The disabled state is applied only when a value arrives, so a binding that gets null
		// stays enabled.
		if (!b.isEnable)
			b.view.setEnabled(b.isEnable);
		switch (b.type) {
		case TV:
		case ET:
			// With a table, the incoming key is replaced by its text before display; a key missing
			// from the table gives null.
			if (b.map != null)
				str = b.map.get(str);
			((TextView) b.view).setText(str);
			break;
		case RG:
			checkRadioGroup(b, str);
			break;
		case CB:
			checkCheckBox(b, str);
			break;
		case SP:
			checkSpinner(b, str);
			break;
		case IV:
			if (b.checkedItem == -1)
				setDrawable(b, str);
			else
				setImageUrl(b, str);
			break;
		}
	}

	private void setDrawable(final Bean b, final String str) {
		// The Handler is tied to the calling thread's Looper, so the decode runs on a later pass
		// of that loop rather than inside showData.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Log.w(tagName,b.paramName + ""+str);
				ImageView iv = (ImageView) b.view;
				Math.max(iv.getWidth(), iv.getMeasuredWidth());
				Math.max(iv.getHeight(), iv.getMeasuredHeight());
				// Decoded twice: first with inJustDecodeBounds, which returns no bitmap and fills
				// only outWidth and outHeight, then for real with the sample size.
				byte[] dataTmp = Base64.decode(str, Base64.NO_WRAP);
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
                //只处理边框
                opts.inJustDecodeBounds = true;
                //获取图片参数信息
                Bitmap bitmap  = BitmapFactory.decodeByteArray(dataTmp, 0, dataTmp.length,opts);
                int width =opts.outWidth;
                int height  = opts.outHeight;
                
				Log.w(tagName,b.paramName + ""+width+""+height);				
				Log.w(tagName,b.paramName + "");
				
				// An 800x600 image with sampleSize 2 is decoded at 400x300.
				opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                //重新申请内存
                bitmap  = BitmapFactory.decodeByteArray(dataTmp, 0, dataTmp.length,opts);
				iv.setImageBitmap(bitmap);
				Log.w(tagName,b.paramName + "");
			}
		});

	}

	private void setImageUrl(final Bean b, String str) {
	}

	/**
	 * Each adapter item must be a String, or the cast throws ClassCastException; a null value
	 * would throw at trim, but showData never passes null.
	 */
	private void checkSpinner(Bean b, String str) {
		Spinner spinner = (Spinner) b.view;
		String key = str;
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// 将可选内容与结果对比并填充
			String content = (String) spinner.getAdapter().getItem(i);
			// The table lookup always uses the original key, so repeating it on every pass gives
			// the same text; a key not in the table leaves the value unchanged.
			try {
				if (b.map != null)
					if (b.map.get(key) != null)
						str = b.map.get(key);
			} catch (Exception e) {
				Log.w(tagName,b.paramName + "");
			}
			// Comparison ignores case and trims the value; the loop does not stop at a match, so
			// the last matching item stays selected.
			if (content.equalsIgnoreCase(str.trim())) {
				spinner.setSelection(i);
			}
		}
	}

	private void checkCheckBox(Bean b, String str) {
		CheckBox cb = (CheckBox) b.view;
		try {
			if (b.map.get("").equals(str))
				cb.setChecked(true);
			else if (b.map.get("").equals(str))
				cb.setChecked(false);
		} catch (Exception e) {
			Log.w(tagName,"");
		}
	}

	private void checkRadioGroup(Bean b, String str) {
		RadioGroup radioGroup = (RadioGroup) b.view;
		if (b.map != null)
			str = b.map.get(str);
		// Every child must be a RadioButton or the cast fails; the match is exact and
		// case-sensitive.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// 将可选内容与结果对比并填充
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			String text = radioButton.getText().toString();
			if (text.equals(str))
				radioButton.setChecked(true);
			// Disabling is applied per button, because disabling the group alone does not disable
			// its children.
			if (!b.isEnable)
				radioButton.setEnabled(false);
		}
	}

	/**
	 * Returns the text of the first checked child, or null when none is checked.
	 */
	private String getCheckedRadioButton(View view) {
		RadioGroup radioGroup = (RadioGroup) view;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (radioButton.isChecked())
				return radioButton.getText().toString();
		}
		return null;
	}

	
	/**
	 * The update name, when set, takes the place of the parameter name as the search field, the
	 * same choice view2Map makes.
	 */
	public adPageQueryBean view2PageQueryBean(){
		adPageQueryBean queryBean = new adPageQueryBean();
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean b = iterator.next();
			if (b.paramName2Update != null)
				queryBean.addSearchField(b.paramName2Update, "", "", view2Data(b));
			else
				queryBean.addSearchField(b.paramName, "", "", view2Data(b));
		}
		return queryBean;
	}

	/**
	 * Unlike view2Map and view2PageQueryBean, always keys extras by paramName and ignores
	 * paramName2Update.
	 */
	public Intent view2Intent() {
		intent = new Intent();
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean b = iterator.next();
			intent.putExtra(b.paramName, view2Data(b));
		}
		return intent;
	}

	public Map<String, String> view2Map() {
		map = new HashMap<String, String>();
		Iterator<Bean> iterator = beans.iterator();
		while (iterator.hasNext()) {
			Bean b = iterator.next();
			if (b.paramName2Update != null)
				map.put(b.paramName2Update, view2Data(b));
			else
				map.put(b.paramName, view2Data(b));
		}
		return map;
	}

	/**
	 * Reads the current state of one view; in non-strict mode a binding that never got a value is
	 * still read from its view.
	 */
	private String view2Data(Bean b) {
		if (isStrictMode && b.isNull)
			return null;
		if (b.isNull)
			Log.w(tagName,""+ b.paramName + "");
		switch (b.type) {
		case TV:
			String tvText = ((TextView) b.view).getText().toString().trim();
			// Reverse lookup: scans the table for an entry whose text equals the view text and
			// returns that entry's key; if several keys share a text, HashMap order decides which
			// is returned, and with no match the raw text is returned.
			if (b.map != null) {
				Set<Entry<String, String>> set = b.map.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					if (entry.getValue().equals(tvText))
						return entry.getKey();
				}
				Log.w(tagName,b.paramName+ "");
			}
			return tvText;
		case ET:
			String etText = ((TextView) b.view).getText().toString().trim();

			if (b.map != null) {
				Set<Entry<String, String>> set = b.map.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					if (entry.getValue().equals(etText))
						return entry.getKey();
				}
				Log.w(tagName,b.paramName+ "");
			}
			return etText;
		case RG:
			// With no checked button this is null; no entry equals null, so the method returns
			// null.
			String rgText = getCheckedRadioButton(b.view);
			if (b.map != null) {
				Set<Entry<String, String>> set = b.map.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					if (entry.getValue().equals(rgText))
						return entry.getKey();
				}
				Log.w(tagName,b.paramName + "");
			}
			return rgText;
		case CB:
			if (b.map == null) {
				Log.w(tagName,"");
				return null;
			}
			String cbText = null;
			CheckBox cb = (CheckBox) b.view;
			if (cb.isChecked()) {
				cbText = b.map.get("");
			} else {
				cbText = b.map.get("");
			}
			if (cbText == null) {
				Log.w(tagName,b.paramName+ "");
				return null;
			}
			return cbText;
		case SP:
			String spText = (String) ((Spinner) b.view).getSelectedItem();
			if (b.map != null) {
				Set<Entry<String, String>> set = b.map.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					// Matched without regard to case, the same way checkSpinner selects items.
					if (entry.getValue().equalsIgnoreCase(spText))
						return entry.getKey();
				}
				Log.w(tagName,b.paramName + "");
			}
			return spText;
		case IV:
			// Only a BitmapDrawable with a bitmap can be read back; any other drawable gives null.
			Drawable drawable = ((ImageView) b.view).getDrawable();
			if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null)
				return null;
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream boas = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; the Base64 NO_WRAP output
			// matches the format setDrawable decodes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, boas);
			//将bitMap 转换成数组
			byte[] data = boas.toByteArray();
			return Base64.encodeToString(data, Base64.NO_WRAP);
		// Reached for PARAM and OTHER, which no bind method creates.
		default:
			return "";
		}
	}

	/**
	 * Splits the text and pairs the tokens, even positions as keys and the next token as value,
	 * both trimmed; an odd token count throws, which is logged and yields null, leaving the
	 * binding without a table.
	 */
	private Map<String, String> content2Map(String str) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			String[] split = str.split("");
			for (int i = 0; i < split.length; i += 2)
				map.put(split[i].trim(), split[i + 1].trim());
			return map;
		} catch (Exception e) {
			Log.w(tagName,"");
			e.printStackTrace();
		}
		return null;
	}

	public enum TYPE {
		TV, ET, RG, CB, SP, IV, PARAM, OTHER
	}

	/**
	 * One binding; isNull starts true, so in strict mode a view that never received a value reads
	 * back as null.
	 */
	private class Bean {
		TYPE type = null;
		Map<String, String> map = null;
		View view = null;
		int checkedItem = -1;
		String paramName = null;
		String paramName2Update = null;
		boolean isEnable = true;
		boolean isNull = true;
	}

	/**
	 * Looks up any view in the bound activity, bound or not.
	 */
	public View getView(int viewId) {
		return activity.findViewById(viewId);
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public boolean isStrictMode() {
		return isStrictMode;
	}

	/**
	 * When set, bindings that got no value read back as null instead of their view text.
	 */
	public void setStrictMode(boolean isStrictMode) {
		this.isStrictMode = isStrictMode;
	}

	

}
