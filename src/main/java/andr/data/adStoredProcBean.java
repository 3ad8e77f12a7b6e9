/*
 * Sends a list of named parameters, optionally with files, to a server URL as one JSON body and
 * reads back a status reply. Parameters are collected with addParam or addFileParam and the URL is
 * set with setParamsPostUrl. sendParamsByPost then builds the JSON and picks a plain or multipart
 * post. parseJsonData stores cod and des in code and des and keeps the ext array for
 * getExtFieldValue. paramList must be non-null before sending, so clearParams or addParam has to
 * run first.
 */
package andr.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adStoredProcBean
{

	// 带文件提交
	public Map<String, File> uploadFiles = null;
	// 查询条件字段信息集合
	public ArrayList<adField> paramList;
	private JSONArray extJsonArray = null;
	// 返回结果编码信息
	public String code; // 返回编码
	public String des; // 返回描述
	// 数据访问提交url地址
	public String postUrl = null;// 提交数据URL 

	public void addParam(String fieldName,String fieldCaption,String fieldType,String fieldValue)
	{
		if(this.paramList == null)
		{
			this.paramList = new ArrayList<adField>();
		}
		
		this.paramList.add(new adField(fieldName,fieldCaption,fieldType,fieldValue));
	}
	/**
	 * This short form uses the name as the caption and fixes the type to "s".
	 */
	public void addParam(String fieldName,String fieldValue)
	{
		if(this.paramList == null)
		{
			this.paramList = new ArrayList<adField>();
		}
		
		this.paramList.add(new adField(fieldName,fieldName,"s",fieldValue));
	}
	
	public void addFileParam(String key,String paramFilePath){
		if(this.uploadFiles == null){
			this.uploadFiles = new HashMap<String, File>();
		}
		// Only the path is stored; the file is not opened here.
		File f = new File(paramFilePath);
		this.uploadFiles.put(key,f);
	}

	
	/**
	 * Resets both collections to empty rather than null, so sendParamsByPost takes the plain post
	 * branch until a file is added.
	 */
	public void clearParams(){
		this.paramList = new ArrayList<adField>();
		this.uploadFiles = new HashMap<String, File>();
	}
	
	public void setParamsPostUrl(String s_postUrl)
	{
		this.postUrl = s_postUrl;
	}	
	
	
	public boolean sendParamsByPost()
	{
		// The plain path URL-encodes the body with Uri.encode, while the file path escapes it with
		// tchEscape.
		String s_jsonData = getParamsPostJsonData();
		
		// 有上传文件时带文件传参数
		if(this.uploadFiles != null && this.uploadFiles.size()>0)
		     return sendFileParamsByUrl(postUrl, s_jsonData) ;  //带文件传参数
		else
			 return sendParamsByUrl(postUrl, "jsondata=" +Uri.encode(s_jsonData)) ;
	}		
	
	
	/**
	 * 转义字符串：字母和数字保持不变，编码小于256的其他字符转为%xx，其余字符（如汉字）转为$uxxxx。
	 * 
	 * @param s_original
	 *            原始字符串
	 * @return 转换后的字符串
	 */
	public static String tchEscape(String s_original) {
		StringBuffer result = new StringBuffer();
		// Reserves six characters for each input character, the longest output for one character
		// ("$u" plus four hex digits).
		result.ensureCapacity(s_original.length() * 6);

		for (int i = 0; i < s_original.length(); i++) {
			char c = s_original.charAt(i);
			if (Character.isUpperCase(c) || Character.isLowerCase(c)
					|| Character.isDigit(c)) {
				result.append(c);
			} else if (c < 256) {
				result.append("%");
				// Pads to two hex digits, so newline (10) becomes "%0a" and space becomes "%20";
				// the hex is lowercase because it comes from Integer.toString.
				if (c < 16) {
					result.append("0");
				}
				result.append(Integer.toString(c, 16));
			} else {
				// Characters at or above 256 get no padding, so 0x100 becomes "$u100".
				result.append("$u");
				result.append(Integer.toString((int) c, 16));
			}
		}

		return result.toString();
	}	
	
	/******************************************
	 * 
	 * 通过url地址提交，参数列表，取得返回的JSON数据
	 * 
	 *******************************************/
	private boolean sendFileParamsByUrl(String url,String body){
		adHttpBean httpBean = new adHttpBean();
		try {			
			// The escaped JSON goes in a single form field named jsondata, alongside the files in
			// uploadFiles.
			Map<String, String> m = new HashMap<String, String>();
			// 此处传递参数值，默认进行汉字转义
			m.put("jsondata",tchEscape(body));
			
			String s_jstring="";
			s_jstring = httpBean.post(url, m,uploadFiles) ;
			
			// A null reply fails in parseJsonData's replaceAll and, like any exception here, is
			// returned as false.
			return parseJsonData(s_jstring);
		} catch (Exception e) {
			System.out.print(e.getMessage());
			return false;
		}
	}	
	
	/******************************************
	 * 
	 * 通过url地址提交，参数列表，取得返回的JSON数据
	 * 
	 *******************************************/
	
	private boolean sendParamsByUrl(String url,String body){
		adHttpBean httpBean = new adHttpBean();
		try {			
			String s_jstring="";
			s_jstring = httpBean.post(url, body);
			return parseJsonData(s_jstring);
		} catch (Exception e) {
			System.out.print(e.getMessage());
			return false;
		}
	}		
	

	public String getParamsPostJsonData(){
		
		StringBuffer   s_json = new StringBuffer("");

		s_json.append("{"); //开始json数据
		
		s_json.append("\"bus\":[{\"act\":\"search\",\"des\":\"search\"}],");
			
		// The paging values are fixed because only one parameter record is sent.
		s_json.append("\"pages\":[{\"pno\":\"").append("0")
				 .append("\",\"psize\":\"").append("0")
				 .append("\",\"tsize\":\"").append("1")
		 .append("\"}],");
		
		s_json.append("\"datas\":[{");
		
		for(int i=0;i<this.paramList.size();i++){
			s_json.append("\"").append(this.paramList.get(i).fieldName)
			.append("\":").append(JSONObject.quote(String.valueOf(this.paramList.get(i).fieldValue)));
			// Closes the single datas object after the last parameter; e.g. name=a and pid=1
			// produce "datas":[{"name":"a","pid":"1"}].
			if(i==this.paramList.size()-1){
				s_json.append("}");
			}else{
				s_json.append(",");
			}				
		}		
		// Without this, an empty list would leave the object unclosed; with it, the output is
		// "datas":[{}].
		if(this.paramList.isEmpty()) s_json.append("}");
	
		s_json.append("]");
		s_json.append("}"); //结束json数据
		return s_json.toString();
	}
	
	// 获得扩展字段值
	public String getExtFieldValue(String s_fieldName)
	{
		String s_value = "";
		JSONObject keyValue; // key:value对象
		try
		{
			keyValue =extJsonArray.getJSONObject(0);
			s_value = keyValue.getString(s_fieldName);
			
		}catch(Exception e)
		{
            return s_value;
		}
		return s_value;
	}

	//*******************************************
	// 解析JSON数据
	//*******************************************
	public boolean parseJsonData(String jsonData) throws JSONException 
	{
		// 删除换行字符
		jsonData = jsonData.replaceAll("\n","");
		JSONObject s_mainObject = new JSONObject(jsonData); // 主要解析对象
		JSONArray s_blockArray; // 数据块
		String s_jkey; // key字符串

		// ----------------------------------
		// 一、解析信息块
		// ----------------------------------
		s_jkey = "sta";
		s_blockArray = s_mainObject.getJSONArray(s_jkey);
		// 取出code、des
		code = s_blockArray.getJSONObject(0).getString("cod");
		des = s_blockArray.getJSONObject(0).getString("des");
		// A cod other than "0" returns false before ext is read, so the previous ext array stays
		// in place.
		if(!code.equals("0")) return false;
		
		// ----------------------------------
		// 二、解析扩展块
		// ----------------------------------
		s_jkey = "ext";
		extJsonArray = s_mainObject.getJSONArray(s_jkey);
		
		return true;
	}
	
	
	public void test(){
		// Works on a new instance of its own, so nothing on this object changes; the URL is a
		// relative path passed as given.
		adStoredProcBean proc=new adStoredProcBean();
		proc.clearParams();//清除参数列表及参数文件
		proc.addParam("name","王五");
		proc.addParam("pid","123456789012345678");
		proc.setParamsPostUrl("/androidserver/updatedata.jsp");
		proc.sendParamsByPost(); //提交参数
	}

}
