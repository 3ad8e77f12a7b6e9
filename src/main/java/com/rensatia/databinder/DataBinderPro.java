/*
 * Keeps a list of bindings, each linking a view or a held value to a parameter name, and copies
 * data both ways between those bindings and an Intent, a string map or a page query bean. The bind
 * methods only record bindings; showData and setParam push incoming strings into the views, and
 * view2Intent, view2Map, view2PageQueryBean and getParam read the current view state back out. An
 * optional per-binding format map translates stored codes to display text on the way in and back
 * to codes on the way out. Strict mode, the listeners, the log tag and the bitmap sample size are
 * shared settings read on every pass.
 */
package com.rensatia.databinder;

import andr.data.adPageQueryBean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds views to named parameters and moves their values between the views
 * and Intents or maps.
 */
public class DataBinderPro {

	/**
	 * One constant per supported widget kind, plus PARAM for a value held without any view;
	 * showData and view2Data switch on it to pick the cast and the conversion.
	 */
	public enum TYPE {
		TV, ET, RG, CB, SP, IV, PARAM, OTHER;
		private TYPE() {
		}
	}

	/**
	 * Holds the Intent built by the most recent view2Intent call; each call replaces it.
	 */
	private Intent intent;
	/**
	 * Holds the map built by the most recent view2Map call; each call replaces it.
	 */
	private Map<String, String> map;
	private String tagName = DEFAULT_TAGNAME;
	private final static int DEFAULT_SAMPLESIZE = 2;
	private final static String DEFAULT_TAGNAME = "";

	private boolean isStrictMode = false;
	private boolean isDebubMode = false;
	private OnSetParamListener mOnSetParamListener;
	private OnGetParamListener mOnGetParamListener;

	/**
	 * One binding. isNull starts true and only showData clears it, so in strict mode a binding
	 * that never received a value reads back as null.
	 */
	private class Bean {
		TYPE type = null;
		Map<String, String> map = null;
		View view = null;
		int checkedItem = -1;
		String paramName = null;
		String paramName2Update = null;
		String param = null;// 参数
		boolean isEnable = true;
		boolean isNull = true;
	}

	/**
	 * Bindings in the order they were added; every show and read pass walks them in this order.
	 */
	private List<Bean> beans;
	private ViewGroup rootView;

	private int sampleSize = DEFAULT_SAMPLESIZE;

	/**
	 * Bindings look views up under this root once, at bind time, so views must already be inflated
	 * when bind methods are called.
	 */
	public DataBinderPro(ViewGroup rootView) {
		this.rootView = rootView;
		beans = new ArrayList<Bean>();
	}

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

	/**
	 * Uses the activity's content frame as the root, so lookups search the layout set with
	 * setContentView.
	 */
	public DataBinderPro(Activity rootActivity) {
		this((ViewGroup) rootActivity.findViewById(android.R.id.content));
	}

	/**
	 * Drops the root, the bindings and the listeners; the instance must not be bound, shown or
	 * read again afterwards because beans becomes null.
	 */
	public void recycle() {
		rootView = null;
		beans.clear();
		beans = null;

		if (mOnSetParamListener != null)
			mOnSetParamListener = null;
		if (mOnGetParamListener != null)
			mOnGetParamListener = null;
	}

	public void bindTv(int viewID, String paramName) {
		bindTv(viewID, paramName, null);
	}

	public void bindTv(int viewID, String paramName, String paramName2Update) {
		bindTv(viewID, paramName, paramName2Update, null);
	}

	public void bindTv(int viewID, String paramName, String paramName2Update,
			String format) {
		bindView(TYPE.TV, viewID, paramName, paramName2Update, format, -1, true);
	}

	public void bindEt(int viewID, String paramName) {
		bindEt(viewID, paramName, null, null, true);
	}

	public void bindEt(int viewID, String paramName, String paramName2Update) {
		bindEt(viewID, paramName, paramName2Update, null, true);
	}

	private void bindEt(int viewID, String paramName, String paramName2Update,
			String format) {
		bindEt(viewID, paramName, paramName2Update, format, true);
	}

	public void bindEt(int viewID, String paramName, String paramName2Update,
			String format, Boolean isEnable) {
		bindView(TYPE.ET, viewID, paramName, paramName2Update, format, -1,
				isEnable);
	}

	public void bindRg(int viewID, String paramName, String paramName2Update,
			String format, boolean isEnable) {
		bindView(TYPE.RG, viewID, paramName, paramName2Update, format, -1,
				isEnable);
	}

	public void bindCb(int viewID, String paramName, String paramName2Update,
			String format, boolean isEnable) {
		bindView(TYPE.CB, viewID, paramName, paramName2Update, format, -1,
				isEnable);
	}

	public void bindSp(int viewID, String paramName, String paramName2Update,
			String format, int checkedItem, boolean isEnable) {
		bindView(TYPE.SP, viewID, paramName, paramName2Update, format,
				checkedItem, isEnable);
	}

	// checkedItem = -1--->BASE64 ||other value----->url
	public void bindIv(int viewID, String paramName, String paramName2Update,
			int checkedItem) {
		Bean bean = new Bean();
		bean.type = TYPE.IV;
		bean.view = rootView.findViewById(viewID);
		bean.checkedItem = checkedItem;
		bean.paramName = paramName;
		bean.paramName2Update = paramName2Update;
		beans.add(bean);
	}

	/**
	 * A format string, when given, is parsed once here into the binding's code-to-text map; a
	 * malformed one leaves the map null.
	 */
	private void bindView(TYPE type, int viewID, String paramName,
			String paramName2Update, String format, int checkedItem,
			boolean isEnable) {
		Bean bean = new Bean();
		bean.type = type;
		bean.view = rootView.findViewById(viewID);
		bean.paramName = paramName;
		bean.paramName2Update = paramName2Update;
		if (format != null) {
			bean.map = content2Map(format);
		}
		bean.checkedItem = checkedItem;
		bean.isEnable = isEnable;
		beans.add(bean);
	}

	/**
	 * The stored param is returned unchanged by view2Data until showData replaces it with an
	 * incoming value.
	 */
	public void bindParam(String paramName, String param) {
		Bean bean = new Bean();
		bean.type = TYPE.PARAM;
		bean.param = param;
		bean.paramName = paramName;
		beans.add(bean);
	}

	/**
	 * Bindings whose name has no string extra receive null and are marked empty rather than
	 * cleared.
	 */
	public void showData(Intent intent) {
		for (Bean bean : beans) {
			String value = intent.getStringExtra(bean.paramName);
			showData(bean, value);
			if (isDebubMode && value != null) {
				Log.w(tagName, "" + bean.paramName + "" + value);
			}
		}
	}

	public void showData(Map<String, String> map) {
		for (Bean bean : beans) {
			String value = map.get(bean.paramName);
			showData(bean, value);
			if (isDebubMode && value != null) {
				Log.w(tagName, "" + bean.paramName + "" + value);
			}
		}
	}

	/**
	 * The set listener sees every value, null included, before any view is touched, so it can
	 * react even when the value is missing.
	 */
	private void showData(Bean bean, String value) {
		/**
		 * 内容修改的监听器，目的是为了更好地处理
		 */
		{
			if (mOnSetParamListener != null) {
				mOnSetParamListener.setParam(bean.paramName,
						bean.paramName2Update, value);
			}
		}
		if (value == null) {
			Log.e(tagName, bean.paramName + "");
			// The exception is thrown and caught at once, so strict mode only prints a stack trace
			// and then continues.
			if (isStrictMode) {
				try {
					throw new NullParamException();
				} catch (NullParamException e) {
					e.printStackTrace();
				}
			}
			bean.isNull = true;
			return;
		} else {
			bean.isNull = false;
		}
		if ("".equals(value)) {
			Log.i(tagName, bean.paramName + "");
		}
		// Only disables; a binding with isEnable true leaves the view's current enabled state
		// alone.
		if (!bean.isEnable)
			bean.view.setEnabled(bean.isEnable);
		switch (bean.type) {
		case CB:
			checkCheckBox(bean, value);
			break;
		case ET:
		case TV: {
			// Translates a code to display text, e.g. map {"1"→"Yes"} turns value "1" into "Yes";
			// a code with no entry becomes null.
			if (bean.map != null) {
				value = bean.map.get(value);
			}
			((TextView) bean.view).setText(value);
		}
			break;
		case IV:
			if (bean.checkedItem == -1) {
				setDrawable(bean, value);
			} else {
				setImageUrl(bean, value);
			}
			break;
		case RG:
			checkRadioGroup(bean, value);
			break;
		case PARAM:
			checkParam(bean, value);
			break;
		case SP:
			checkSpinner(bean, value);
			break;
		default:
			break;
		}
	}

	/**
	 * 参数暂存
	 */
	private void checkParam(Bean bean, String value) {
		// Replaces the held value so a later read returns what was last shown.
		bean.param = value;
	}

	private void setImageUrl(Bean bean, String value) {
	}

	/**
	 * For Base64 LoadDrawable
	 */
	private void setDrawable(final Bean bean, final String value) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Log.w(tagName, bean.paramName + "" + value);
				ImageView imageView = ((ImageView) bean.view);
				int maxWidth = Math.max(imageView.getWidth(),imageView.getMeasuredWidth());//最大宽-
				int maxHeight = Math.max(imageView.getHeight(),imageView.getMeasuredHeight());//最大高-
				byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
				BitmapFactory.Options options=new BitmapFactory.Options();
				// A bounds-only pass fills outWidth and outHeight without allocating pixels; the
				// sizes are only logged.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0,bytes.length,options);
				int bitW = options.outWidth;
				int bitH = options.outHeight;
				Log.w(tagName,bean.paramName + ""+bitW+""+bitH);
				Log.w(tagName,bean.paramName + "");
				// With the default of 2, a 800x600 image decodes to 400x300, a quarter of the
				// pixels.
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
				imageView.setImageBitmap( BitmapFactory.decodeByteArray(bytes, 0,bytes.length,options));
				Log.w(tagName, bean.paramName + "");
			}

		});
		
	}

	/**
	 * Adapter items must be Strings. The value is first mapped through the format map when it has
	 * an entry, and every matching item is selected in turn, so the last match wins; comparison
	 * ignores case and surrounding spaces.
	 */
	private void checkSpinner(Bean bean, String value) {
		SpinnerAdapter spinnerAdapter;
		String str = null;
		Spinner spinner = (Spinner) bean.view;
		spinnerAdapter = spinner.getAdapter();
		String key = value;
		for (int i = 0; i < spinnerAdapter.getCount(); i++) {
			str = (String) spinnerAdapter.getItem(i);
			try {
				if (bean.map != null) {
					if (bean.map.get(key) != null)
						value = bean.map.get(key);
				}
			} catch (Exception e) {
				Log.w(tagName, bean.paramName + "");
			}
			if (str.equalsIgnoreCase(value.trim())) {
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * Compares the value with the format entries stored under the true and false sign keys; a
	 * missing map or entry throws, is caught and logged, and the box keeps its state.
	 */
	private void checkCheckBox(Bean bean, String value) {
		CheckBox checkBox = (CheckBox) bean.view;
		try {
			if (bean.map.get(DataBinderPro.TRUESSIGN).equals(value)) {
				checkBox.setChecked(true);
			} else if (bean.map.get(DataBinderPro.FALSESSIGN).equals(value)) {
				checkBox.setChecked(false);
			}
		} catch (Exception e) {
			Log.w(tagName, "");
		}
	}

	private final static String DEFAULT_TRUESSIGN = "";
	private final static String DEFAULT_FALSESSIGN = "";
	private final static String TRUESSIGN = DEFAULT_TRUESSIGN;
	private final static String FALSESSIGN = DEFAULT_FALSESSIGN;

	/**
	 * Every child must be a RadioButton. Buttons are disabled one by one because showData disables
	 * only the group view itself.
	 */
	private void checkRadioGroup(Bean bean, String value) {
		RadioGroup group = (RadioGroup) bean.view;
		if (bean.map != null) {
			value = bean.map.get(value);
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) group.getChildAt(i);
			if (radioButton.getText().toString().equals(value)) {
				radioButton.setChecked(true);
			}
			if (!bean.isEnable) {
				radioButton.setEnabled(false);
			}
		}
	}

	/**
	 * Returns the text of the first checked button, or null when none is checked.
	 */
	private String getCheckedRadioButton(View view) {
		RadioGroup group = (RadioGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) group.getChildAt(i);
			if (radioButton.isChecked()) {
				return radioButton.getText().toString();
			}
		}
		return null;
	}

	/**
	 * Each field is named by paramName2Update when set, otherwise by paramName, the same choice
	 * view2Map makes.
	 */
	public adPageQueryBean view2PageQueryBean() {
		adPageQueryBean pageQueryBean = new adPageQueryBean();
		for (Bean bean : beans) {
			if (bean.paramName2Update != null) {
				pageQueryBean.addSearchField(bean.paramName2Update, "", "",
						view2Data(bean));
			} else {
				pageQueryBean.addSearchField(bean.paramName, "", "",
						view2Data(bean));
			}
		}
		return pageQueryBean;
	}

	public Intent view2Intent() {
		intent = new Intent();
		for (Bean bean : beans) {
			String value = view2Data(bean);
			if (isDebubMode) {
				Log.w(tagName, "" + bean.paramName + "" + value);
			}
			// Extras always use paramName, unlike view2Map, which prefers paramName2Update.
			intent.putExtra(bean.paramName, value);
		}
		return intent;
	}

	public Map<String, String> view2Map() {
		map = new HashMap<String, String>();
		for (Bean bean : beans) {
			String value = view2Data(bean);
			if (isDebubMode) {
				Log.w(tagName, "" + bean.paramName + "" + value);
			}
			// The get listener sees each value just before it is stored, in binding order.
			if (mOnGetParamListener != null) {
				mOnGetParamListener.getParam(bean.paramName,
						bean.paramName2Update, value);
			}
			// For paramName "status" with paramName2Update "state", the value is stored under
			// "state".
			if (bean.paramName2Update != null) {
				map.put(bean.paramName2Update, value);
			} else {
				map.put(bean.paramName, value);
			}
		}
		return map;
	}

	/**
	 * Converts one binding's view state to a string. For ET, TV, RG and SP the format map is
	 * searched in reverse, value to key: with {"1"→"Yes"}, shown "Yes" returns "1", while shown
	 * "Maybe" is logged and returned as is.
	 */
	private String view2Data(Bean bean) {
		if (isStrictMode) {
			if (bean.isNull)
				return null;
		}
		switch (bean.type) {
		case ET: {
			EditText editText = (EditText) bean.view;
			String value = editText.getText().toString().trim();
			// The listener gets the hint for an empty field and the text otherwise; its boolean
			// results are ignored.
			if (mOnETListener != null) {
				if ("".equals(value)) {
					if (editText.getHint() != null) {
						mOnETListener.getEmptyETParam(bean.paramName,
								editText.getHint().toString().trim());
					}
				} else {
					mOnETListener.getETParam(bean.paramName, value, editText);
				}
			}
			if (bean.map != null) {
				for (Map.Entry<String, String> entry : bean.map.entrySet()) {
					if (entry.getValue().equals(value)) {
						return entry.getKey();
					}
				}
				Log.w(tagName, bean.paramName + "");
			}
			return value;
		}
		case TV: {
			TextView textView = (TextView) bean.view;
			String value = textView.getText().toString().trim();
			if (bean.map != null) {
				for (Map.Entry<String, String> entry : bean.map.entrySet()) {
					if (entry.getValue().equals(value)) {
						return entry.getKey();
					}
				}
				Log.w(tagName, bean.paramName + "");
			}
			return value;
		}
		case RG: {
			String value = getCheckedRadioButton(bean.view);
			if (bean.map != null) {
				for (Map.Entry<String, String> entry : bean.map.entrySet()) {
					if (entry.getValue().equals(value)) {
						return entry.getKey();
					}
				}
				Log.w(tagName, bean.paramName + "");
			}
			return value;
		}
		case CB: {
			// A checkbox has no textual state of its own, so without a format map or an entry for
			// its current state it reads as null.
			if (bean.map == null) {
				Log.w(tagName, "");
				return null;
			}
			CheckBox checkBox = (CheckBox) bean.view;
			String value = null;
			if (checkBox.isChecked()) {
				value = bean.map.get(DataBinderPro.TRUESSIGN);
			} else {
				value = bean.map.get(DataBinderPro.FALSESSIGN);
			}
			if (value == null) {
				Log.w(tagName, bean.paramName + "");
				return null;
			}
			return value;
		}
		case SP: {
			Spinner spinner = (Spinner) bean.view;
			String value = ((String) spinner.getSelectedItem());
			if (bean.map != null) {
				for (Map.Entry<String, String> entry : bean.map.entrySet()) {
					// Spinner matching ignores case, while the text, edit and radio branches match
					// exactly.
					if (entry.getValue().equalsIgnoreCase(value)) {
						return entry.getKey();
					}
				}
				Log.w(tagName, bean.paramName + "");
			}
			return value;
		}
		case IV: {
			ImageView imageView = (ImageView) bean.view;
			if (!(imageView.getDrawable() instanceof BitmapDrawable)
					|| ((BitmapDrawable) imageView.getDrawable()).getBitmap() == null) {
				return null;
			}
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; NO_WRAP matches the decode
			// in setDrawable, letting the string round-trip.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			return Base64.encodeToString(outputStream.toByteArray(),
					Base64.NO_WRAP);
		}
		case PARAM: {
			return bean.param;
		}
		default:
			break;

		}
		// Reached only by OTHER bindings.
		return "";
	}

	/**
	 * Splits the format string with the separator and pairs alternate tokens as key then value,
	 * trimming both; an odd token count runs past the array end, which is caught and turns the
	 * whole map into null.
	 */
	private Map<String, String> content2Map(String content) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			String[] keyValue = content.split("");
			for (int idx = 0; idx < keyValue.length; idx += 2) {
				map.put(keyValue[idx].trim(), keyValue[idx + 1].trim());
			}
			return map;
		} catch (Exception e) {
			Log.w(tagName, "");
			e.printStackTrace();
			return null;
		}
	}

	public View getView(int viewID) {
		return rootView.findViewById(viewID);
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

	public interface OnSetParamListener {

		public void setParam(String paramName, String paramName2Update,
				String value);
	}

	public interface OnGetParamListener {

		void getParam(String paramName, String paramName2Update, String value);
	}

	private OnETListener mOnETListener;

	public void setOnETListener(OnETListener mOnETListener) {
		this.mOnETListener = mOnETListener;
	}

	/**
	 * for EditText
	 */
	public interface OnETListener {

		boolean getETParam(String paramName, String value, View viewET);

		boolean getEmptyETParam(String paramName, String hint);
	}

	/**
	 * Applies the value to every binding with that name, through the same path as showData,
	 * listener call included.
	 */
	public void setParam(String name,String param) {
		for (Bean bean : beans) {
			if (bean.paramName.equals(name)) {
				showData(bean, param);
			}
		}
	}

	/**
	 * Reads only the first binding with that name; null when no binding matches.
	 */
	public String getParam(String name) {
		for (Bean bean : beans) {
			if (bean.paramName.equals(name)) {
				return view2Data(bean);
			}
		}
		return null;
	}

	/**
	 * 设置是否能修改
	 */
	public void setEnable(boolean enable) {
		// PARAM bindings have no view and are skipped.
		for (Bean bean : beans) {
			if (bean.view != null) bean.view.setEnabled(enable);
		}
	}
}
