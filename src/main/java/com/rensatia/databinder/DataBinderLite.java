/*
 * Binds Android views found under one root view to named parameters, fills them from an Intent or
 * a map, and reads them back into an Intent, a map or an adPageQueryBean. Each bind call appends a
 * Bean recording the view, its type, both parameter names, an optional key-to-display map and an
 * enabled flag. showData walks the beans in registration order, notifies the set listener, records
 * whether the value was null and dispatches by type. view2Data reverses this per type, turning
 * displayed text back into a key, and feeds view2Intent, view2Map, view2PageQueryBean and
 * getParam. recycle nulls the bean list, so any later bind, show or read call throws.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 数据绑定器（处理了控件的可用与不可用）
 */
public class DataBinderLite {
	/**
	 * Called from showData(Bean, String) before the value is applied to the view, so it also
	 * receives null values that are then skipped.
	 */
	public interface OnSetParamListener {
		public void setParam(String paramName, String paramName2Update, String value);
	}

	public interface OnGetParamListener {
		public void getParam(String paramName, String paramName2Update, String value);
	}

	private static final String DEFAULT_TAGNAME = "";
	/**
	 * Passed to BitmapFactory as inSampleSize, so by default a Base64 image decodes at half its
	 * width and height.
	 */
	private static final int DEFAULT_SAMPLESIZE = 2;

	private ViewGroup rootView;
	private List<Bean> beans;
	private Intent intent;
	private Map<String, String> map;
	private String tagName = DEFAULT_TAGNAME;
	private int sampleSize = DEFAULT_SAMPLESIZE;
	private boolean isStrictMode = false;
	/**
	 * Only gates the per-value warning logs in the two public showData methods, view2Intent and
	 * view2Map.
	 */
	private boolean isDebubMode = false;

	/** 设置数据时的回调接口（可选） */
	private OnSetParamListener mOnSetParamListener;
	private OnGetParamListener mOnGetParamListener;
	
	public boolean isDebubMode() {
		return isDebubMode;
	}

	public void setDebubMode(boolean isDebubMode) {
		this.isDebubMode = isDebubMode;
	}

	public void setOnSetParamListener(OnSetParamListener mOnSetParamListener) {
		this.mOnSetParamListener = mOnSetParamListener;
	}

	public void setOnGetParamListener(OnGetParamListener mOnGetParamListener) {
		this.mOnGetParamListener = mOnGetParamListener;
	}

	/** @param rootView 读入根View */
	public DataBinderLite(ViewGroup rootView) {
		this.rootView = rootView;
		beans = new ArrayList<DataBinderLite.Bean>();
	}

	/** @param rootActivity 读入该Activity*/
	public DataBinderLite(Activity rootActivity) {
		// android.R.id.content is the frame that holds the layout set with setContentView, so view
		// ids resolve only after that call.
		this((ViewGroup) rootActivity.findViewById(android.R.id.content));
	}

	/** 回收该DataBinder*/
	public void recycle() {
		rootView = null;
		beans.clear();
		beans = null;
		if (this.mOnSetParamListener != null) {
			this.mOnSetParamListener = null;
		}
		if (this.mOnGetParamListener != null) {
			this.mOnGetParamListener = null;
		}
	}

	/**
	 * 绑定TextView
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 内容映射，也可不填（null）
	 */
	public void bindTv(int viewId, String paramName, String paramName2Update, String content) {
		// TextViews are always bound as enabled, so showData never disables them.
		bindView(TYPE.TV, viewId, paramName, paramName2Update, content, -1, true);
	}

	/**
	 * 绑定EditText
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 内容映射，也可不填（null）
	 * @param isEnable 是否将其设为可用
	 */
	public void bindEt(int viewId, String paramName, String paramName2Update, String content, Boolean isEnable) {
		bindView(TYPE.ET, viewId, paramName, paramName2Update, content, -1, isEnable);
	}

	/**
	 * 绑定RadioGroup
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 参考{@link #bindSp(int, String, String, String, int, boolean)}中对content的赋值填写
	 * @param isEnable 是否将其设为可用
	 */
	public void bindRg(int viewId, String paramName, String paramName2Update, String content, boolean isEnable) {
		bindView(TYPE.RG, viewId, paramName, paramName2Update, content, -1, isEnable);
	}

	/**
	 * 绑定CheckBox
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 选中与未选中两种状态对应的内容映射，也可不填（null）
	 * @param isEnable 是否将其设为可用
	 */
	public void bindCb(int viewId, String paramName, String paramName2Update, String content, boolean isEnable) {
		bindView(TYPE.CB, viewId, paramName, paramName2Update, content, -1, isEnable);
	}

	/**
	 * 绑定Spinner
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 内容映射，也可不填（null）
	 * @param checkedItem 选中项
	 * @param isEnable 是否将其设为可用
	 */
	public void bindSp(int viewId, String paramName, String paramName2Update, String content, int checkedItem,
			boolean isEnable) {
		bindView(TYPE.SP, viewId, paramName, paramName2Update, content, checkedItem, isEnable);
	}

	/**
	 * 绑定ImageView并配置显示方式
	 * 
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param checkedItem 图片显示类型（-1为drawable）
	 */
	public void bindIv(int viewId, String paramName, String paramName2Update, int checkedItem) {
		// Does not go through bindView: no content map is parsed and isEnable stays true.
		// checkedItem -1 selects the Base64 decode in setDrawable; any other value goes to
		// setImageUrl.
		Bean bean = new Bean();

		bean.type = TYPE.IV;
		bean.v = rootView.findViewById(viewId);
		bean.checkedItem = checkedItem;
		bean.paramName = paramName;
		bean.paramName2Update = paramName2Update;

		beans.add(bean);
	}

	/**
	 * @param type - 绑定类型
	 * @param viewId View的id
	 * @param paramName - 输入参数名（后台参数名）
	 * @param paramName2Update - 更新参数名（前台参数名）- 默认不用填null
	 * @param content 内容映射，也可不填（null）
	 * @param checkedItem 选中项
	 * @param isEnable 是否将其设为可用
	 */
	private void bindView(TYPE type, int viewId, String paramName, String paramName2Update, String content,
			int checkedItem, boolean isEnable) {
		Bean bean = new Bean();

		bean.type = type;
		// The view is looked up once, at bind time, so binding must follow inflation. An id
		// missing under rootView leaves v null, and showData later throws on it.
		bean.v = rootView.findViewById(viewId);
		bean.paramName = paramName;
		bean.paramName2Update = paramName2Update;
		if (content != null) {
			// The content string is parsed once here; if parsing fails the map stays null and
			// values are shown unmapped.
			bean.map = content2Map(content);
		}
		bean.checkedItem = checkedItem;
		bean.isEnable = isEnable;

		beans.add(bean);
	}

	/**
	 * 绑定默认的参数以作储存用
	 * 
	 * @param paramName - 输入参数名（后台参数名）
	 * @param param - 队绑定参数赋值
	 */
	public void bindParam(String paramName, String param) {
		// A PARAM bean has no view; its value lives in bean.param and is returned as-is by
		// view2Data until showData or setParam replaces it with a non-null value.
		Bean bean = new Bean();
		bean.type = TYPE.PARAM;
		bean.param = param;
		bean.paramName = paramName;
		beans.add(bean);
	}

	/**
	 * 显示（更新）数据
	 * 
	 * @param intent
	 */
	public void showData(Intent intent) {
		String value;
		for (Bean bean : beans) {
			// A missing extra yields null, which marks the bean null and leaves its view
			// untouched.
			value = intent.getStringExtra(bean.paramName);
			showData(bean, value);
			if (isDebubMode) {
				if (value != null) {
					Log.w(tagName, "" + bean.paramName + "" + value);
				}			}
		}
	}

	/**
	 * 显示（更新）数据
	 * 
	 * @param map 请填写上与绑定时完全相同的参数名
	 */
	public void showData(Map<String, Object> map) {
		String value;
		for (Bean bean : beans) {
			// Objects.toString keeps absent keys as null and turns non-string values into text,
			// e.g. Integer 5 becomes "5".
			value = Objects.toString(map.get(bean.paramName), null);
			showData(bean, value);
			if (isDebubMode) {
				if (value != null) {	
					Log.w(tagName, "" + bean.paramName + "" + value);
				}
			}
		}
	}

	/**
	 * @param bean
	 * @param value
	 */
	private void showData(Bean bean, String value) {
		// The listener sees the raw value, before the null check and before any map translation.
		if (mOnSetParamListener != null) {
			mOnSetParamListener.setParam(bean.paramName, bean.paramName2Update, value);
		}

		if (value == null) {
			Log.e(tagName, bean.paramName + "");
			if (isStrictMode) {
				try {
					// In strict mode the exception is thrown and caught on the spot, so only a
					// stack trace is printed and binding continues.
					throw new NullParamException();
				} catch (NullParamException e) {
					e.printStackTrace();
				}
			}
			// The early return keeps the view's previous content; isNull is what later makes
			// view2Data return null in strict mode.
			bean.isNull = true;
			return;
		}

		bean.isNull = false;

		// 后台返回为空串时提示
		if ("".equals(value)) {
			Log.i(tagName, bean.paramName + "");
		}

		// 可用与不可用
		if (!bean.isEnable) {
			// Only disables; a bean bound as enabled is never re-enabled here.
			bean.v.setEnabled(bean.isEnable);
		}

		String text;
		switch (bean.type) {
			case TV:
			case ET:
				if (bean.map != null) {
					// With a map the incoming value is a key; a key not in the map gives null,
					// which TextView shows as empty text.
					text = bean.map.get(value);
				} else {
					text = value;
				}
				((TextView) bean.v).setText(text);
				break;
			case RG:
				checkRadioGroup(bean, value);
				break;
			case CB:
				checkCheckBox(bean, value);
				break;
			case SP:
				checkSpinner(bean, value);
				break;
			case IV:
				if (bean.checkedItem == -1) {
					setDrawable(bean, value);
				} else {
					setImageUrl(bean, value);
				}
				break;
			case PARAM:
				checkParam(bean, value);
				break;
			default:
				break;
		}
	}

	/**
	 *  若用{@link #bindParam(String, String)} ，可用此方法更新数据
	 * @param param - 新数据
	 */
	public void setParam(String paramName, String param) {
		// Updates every bean with this name, whatever its type, not just PARAM beans.
		for (Bean bean : beans) {
			if (bean.paramName.equals(paramName)) {
				showData(bean, param);
			}
		}
	}

	/**
	 * Returns the view value of the first bean registered under this name, or null if none
	 * matches.
	 */
	public String getParam(String paramName) {
		for (Bean bean : beans) {
			if (bean.paramName.equals(paramName)) {
				return view2Data(bean);
			}
		}
		return null;
	}

	private void checkParam(Bean bean, String param) {
		bean.param = param;
	}

	private void setDrawable(final Bean bean, final String value) {
		// 通过Handler延后解码图片
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				Log.w(tagName, bean.paramName + "" + value);
				ImageView iv = (ImageView) bean.v;

				// 请先获取View的尺寸
				int max_w = Math.max(iv.getWidth(), iv.getMeasuredWidth());
				int max_h = Math.max(iv.getHeight(), iv.getMeasuredHeight());

				// 开始解码bitmap
				byte[] b = Base64.decode(value, Base64.NO_WRAP);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
				// allocating pixels.
				BitmapFactory.decodeByteArray(b, 0, b.length, opt);
				// 获取总尺寸
				int width_tmp = opt.outWidth, height_tmp = opt.outHeight;

				Log.w(tagName, bean.paramName + "" + width_tmp + "" + height_tmp);

				Log.w(tagName, bean.paramName + "");

				opt.inSampleSize = sampleSize;
				opt.inJustDecodeBounds = false;
				// Second, real decode; e.g. an 800x600 image with sampleSize 2 yields a 400x300
				// bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opt);

				// 设置进去
				iv.setImageBitmap(bitmap);
				Log.w(tagName, bean.paramName + "");
			}
		});
	}

	private void setImageUrl(Bean bean, String value) {
	}

	/**
	 * The value is swapped for its mapped display text when the map has that key, otherwise
	 * compared raw. Matching is trimmed and case-insensitive, adapter items must be Strings, and
	 * with no break the last matching index is selected.
	 */
	private void checkSpinner(Bean bean, String value) {
		Spinner sp = (Spinner) bean.v;
		String text;
		String key = value;
		for (int i = 0; i < sp.getAdapter().getCount(); i++) {
			text = (String) sp.getAdapter().getItem(i);
			try {
				if (bean.map != null) {
					if (bean.map.get(key) != null) {
						value = bean.map.get(key);
					}
				}
			} catch (Exception e) {
				Log.w(tagName, bean.paramName + "");
			}
			if (text.equalsIgnoreCase(value.trim())) {
				sp.setSelection(i);
			}
		}
	}

	private void checkCheckBox(Bean bean, String value) {
		CheckBox cb = (CheckBox) bean.v;
		// A null map makes this throw; the exception is caught and logged and the checkbox keeps
		// its state.
		try {
			if (bean.map.get("").equals(value)) {
				cb.setChecked(true);
			} else if (bean.map.get("").equals(value)) {
				cb.setChecked(false);
			}
		} catch (Exception e) {
			Log.w(tagName, "");
		}
	}

	/**
	 * The map turns the value into a button label; an unmapped value becomes null and checks
	 * nothing. Every child must be a RadioButton. Children are disabled one by one because
	 * disabling the group in showData does not reach them.
	 */
	private void checkRadioGroup(Bean bean, String value) {
		RadioGroup rg = (RadioGroup) bean.v;
		RadioButton rb;
		if (bean.map != null) {
			value = bean.map.get(value);
		}
		for (int i = 0; i < rg.getChildCount(); i++) {
			rb = (RadioButton) rg.getChildAt(i);
			if (rb.getText().toString().equals(value)) {
				rb.setChecked(true);
			}
			if (!bean.isEnable)
				rb.setEnabled(false);
		}
	}

	/**
	 * Returns the label of the first checked child, or null when none is checked.
	 */
	private String getCheckedRadioButton(View v) {
		RadioGroup rg = (RadioGroup) v;
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			if (rb.isChecked()) {
				return rb.getText().toString();
			}
		}
		return null;
	}

	/**
	 * @return 返回adPageQueryBean对象<br>
	 */
	public adPageQueryBean view2PageQueryBean() {
		adPageQueryBean bean = new adPageQueryBean();
		for (Bean obj : beans) {
			// The field name is paramName2Update when set, otherwise paramName, matching view2Map.
			if (obj.paramName2Update != null) {
				bean.addSearchField(obj.paramName2Update, "", "", view2Data(obj));
			} else {
				bean.addSearchField(obj.paramName, "", "", view2Data(obj));
			}
		}
		return bean;
	}

	/**
	 * @return 返回Intent对象<br>
	 */
	public Intent view2Intent() {
		// A new Intent is built on each call and kept in the field. Extras are keyed by paramName,
		// unlike view2Map, which prefers paramName2Update.
		intent = new Intent();
		for (Bean bean : beans) {
			String value = view2Data(bean);
			if (isDebubMode) {
				Log.w(tagName, "" + bean.paramName + "" + value);	
			}
			intent.putExtra(bean.paramName, value);
		}
		return intent;
	}

	/**
	 * @return 返回Map对象<br>
	 */
	public Map<String, String> view2Map() {
		// When two beans resolve to the same key, the later-registered bean's value overwrites the
		// earlier one.
		map = new HashMap<String, String>();
		for (Bean bean : beans) {
			String value = view2Data(bean);
			if (isDebubMode) {
				Log.w(tagName, "" + bean.paramName + "" + value);	
			}
			if (bean.paramName2Update != null) {
				map.put(bean.paramName2Update, value);
			} else {
				map.put(bean.paramName, value);
			}
		}
		return map;
	}

	/**
	 * 将View的值解析为Data对应的实际值（data指view里面的Map里面的key所对应的实际数据），
	 * 而后通过循环操作，可以得到Map或Intent集合<br>
	 * 详见{@link #view2Intent()} {@link #view2Map()}
	 * 
	 * @param bean 参考数据
	 * @return 返回所得到的实际值
	 */
	private String view2Data(Bean bean) {
		// In strict mode a bean whose last showData value was null, or that was never shown, reads
		// back as null instead of whatever its view holds.
		if (isStrictMode && bean.isNull == true) {
			return null;
		}
		String text = null;
		switch (bean.type) {
			case TV:
				text = ((TextView) bean.v).getText().toString().trim();
				if (bean.map != null) {
					// Reverse lookup: the first entry whose display text equals the view text
					// gives the key. HashMap order is unspecified if several keys share a display.
					// With no match it logs and falls through to return the raw text.
					for (Map.Entry<String, String> entry : bean.map.entrySet()) {
						if (entry.getValue().equals(text)) {
							return entry.getKey();
						}
					}
					Log.w(tagName, bean.paramName + "");
				}
				break;
			case ET:
				EditText et = (EditText) bean.v;
				text = et.getText().toString().trim();

				// 在设置监听器的情况下
				if (mOnETListener != null) {

					// edittext中没有文字内容
					if ("".equals(text)) {

						// 若含有hint提示，则将其交给监听器
						if (et.getHint() != null) {
							mOnETListener.getEmptyETParam(bean.paramName, et.getHint().toString().trim());
						}
					} else {
						mOnETListener.getETParam(bean.paramName, text, et);
					}
				}

				if (bean.map != null) {//若值对应了别的东西（类似spinner）
					for (Map.Entry<String, String> entry : bean.map.entrySet()) {
						if (entry.getValue().equals(text)) {
							return entry.getKey();
						}
					}
					Log.w(tagName, bean.paramName + "");
				}
				break;
			case RG:
				text = getCheckedRadioButton(bean.v);
				if (bean.map != null) {
					for (Map.Entry<String, String> entry : bean.map.entrySet()) {
						if (entry.getValue().equals(text)) {
							return entry.getKey();
						}
					}
					Log.w(tagName, bean.paramName + "");
				}
				break;
			case CB:
				// Without a content map a checkbox cannot be turned into a value, so null is
				// returned.
				if (bean.map == null) {
					Log.w(tagName, "");
					return null;
				}
				if (((CheckBox) bean.v).isChecked()) {
					text = bean.map.get("");
				} else {
					text = bean.map.get("");
				}
				if (text == null) {
					Log.w(tagName, bean.paramName + "");
					return null;
				}
				break;
			case SP:
				// The selected item must be a String; unlike TV, ET and RG, the reverse lookup
				// ignores case.
				text = (String) ((Spinner) bean.v).getSelectedItem();
				if (bean.map != null) {
					for (Map.Entry<String, String> entry : bean.map.entrySet()) {
						if (entry.getValue().equalsIgnoreCase(text)) {
							return entry.getKey();
						}
					}
					Log.w(tagName, bean.paramName + "");
				}
				break;
			case IV: // 从bitmap转为base64文本，没有位图时为null
				Drawable drawable = ((ImageView) bean.v).getDrawable();
				// Non-bitmap drawables, or an ImageView with no drawable, leave text null.
				if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
					break;
				}
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect; the result
				// round-trips through setDrawable's Base64 decode.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				text = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
				break;
			case PARAM:
				text = bean.param;
				break;
			default:
				text = "";
				break;
		}
		return text;
	}

	/**
	 * Tokens alternate key, value, each trimmed, e.g. four tokens a, b, c, d give {a=b, c=d}. An
	 * odd count makes temp[i + 1] throw, and the whole result is null.
	 */
	private Map<String, String> content2Map(String content) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			String[] temp = content.split("");
			for (int i = 0; i < temp.length; i += 2) {
				map.put(temp[i].trim(), temp[i + 1].trim());
			}
			return map;
		} catch (Exception e) {
			Log.w(tagName, "");
			e.printStackTrace();
			return null;
		}
	}

	public View getView(int viewId) {
		return rootView.findViewById(viewId);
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

	public void setStrictMode(boolean isStrictMode) {
		this.isStrictMode = isStrictMode;
	}

	/**
	 * 控制EditText取值方式的接口
	 */
	public interface OnETListener {
		/**
		 * 
		 * @param paramName 对应的参数名
		 * @param hint 只有当EditText中的文字为空且含有hint时调用
		 * @return boolean
		 */
		boolean getEmptyETParam(String paramName, String hint);

		/**
		 * 
		 * @param paramName 对应的参数名
		 * @param content EditText中去掉首尾空格的文字
		 * @param et 对应的EditText对象（以防对多个Editext进行处理）
		 * @return boolean
		 */
		boolean getETParam(String paramName, String content, View et);
	}

	private OnETListener mOnETListener;

	/**@see OnETListener*/
	public void setOnETListener(OnETListener mOnETListener) {
		this.mOnETListener = mOnETListener;
	}

	/**
	 * One Bean per binding. isNull starts true, so in strict mode every bean reads as null until
	 * showData gives it a non-null value.
	 */
	private class Bean {
		String param = null;
		TYPE type = null;
		Map<String, String> map = null;
		View v = null;
		int checkedItem = -1;
		String paramName = null;
		String paramName2Update = null;
		boolean isEnable = true;
		boolean isNull = true; // 若无值
	}

	/**
	 * 支持TV，ET，RG，CB，SP，IV，PARAM 7种满足要求的类型</br>
	 * 以及OTHER类<br>
	 * <p>OTHER类建议单独处理，或者一并交由该Bean统一处理<br>
	 */
	public enum TYPE {
		/**
		 * Only the private bindView and bindIv create beans, and no public bind uses OTHER. OTHER
		 * reaches the default branches, where showData does nothing and view2Data returns an empty
		 * string.
		 */
		TV, ET, RG, CB, SP, IV, PARAM, OTHER;
	}

}
