/*
 * Holds one field's name, caption, type code, value and visibility, built either from arguments or
 * from a compact JSON object.
 */
package andr.data;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 字段类
 */
public class adField {
	/*
	 * 字段名
	 */
	public String fieldName;
	/*
	 * 字段类型
	 */
	public String fieldType;
	/*
	 * 字段描述
	 */
	public String fieldCaption;
	
	/*
	 * 字段值
	 */
	public String fieldValue="";
	/*
	 * 是否显示
	 */
	public boolean showStatus;
	/*
	 * 字段在数据库中的Rid
	 */
	public int fieldRid;
	/*
	 * 字段数据在数据库中的Rid
	 */
	public int fieldDataRid;

	/*
	 * 构造
	 */
	public adField(String name, String caption, String type,String value) {
		fieldName = name;
		fieldType = type;
		fieldCaption = caption;
		showStatus = true;
		fieldValue=value;
	}
	
	public adField(String name, String caption, String type,String value,boolean vis) {
		fieldName = name;
		fieldType = type;
		fieldCaption = caption;
		showStatus = vis;
		fieldValue=value;
	}
	
	/*
	 * 通过JSON格式
	 */
	public adField(JSONObject json) throws JSONException{
		// Keys n, t, c and v are required and a missing one throws JSONException; visibility is
		// true only when v is "1", and fieldValue keeps its empty default.
		fieldName = json.getString("n");
		fieldType = json.getString("t");
		fieldCaption = json.getString("c");
		showStatus = (json.getString("v").equals("1") ? true:false);
	}

}
