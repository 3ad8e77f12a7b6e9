/*
 * Holds the state of one paged remote query: the search conditions, the column layout and rows
 * sent back by the server, and the row and column page positions. getDataByPost and
 * getDataMoreByPost turn the search fields and current page into a JSON body and send it through
 * adHttpBean. They hand the reply to parseJsonData, which sets code, des, the ext block, the
 * totals, fieldList and dataList. The paging and hasNext/hasPre checks then read dataList,
 * pageSize, totalSize and pageCount. The getShowField methods and getOnePageData slice fieldList
 * and dataList for display, and subclasses reuse the same fields and paging for local SQLite
 * results.
 */
package andr.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adPageQueryBean
{

	// 查询字段信息集合
	public ArrayList<adField> fieldList; // 字段列表
	/**
	 * Holds the server's "ext" array from the last successful parse and is read only through
	 * getExtFieldValue.
	 */
	private JSONArray extJsonArray = null;
	// 查询条件字段信息集合
	public ArrayList<adField> searchFieldList = null;
	// 查询结果集合
	public List<Map<String, Object>> dataList; // 返回的数据集合
	// 分页控制字段信息
	public int pageSize = 10; // 每页大小
	/**
	 * Number of non-key columns per horizontal page; column 0 is always shown in addition to
	 * these.
	 */
	public int showColSize = 2; // 每页字段大小
	public int currColPageIndex = 0; // 当前横页索引
	public int currPageIndex = 0; // 当前页索引
	/**
	 * -1 means the server has not reported a total yet, and hasNextPage and the related checks
	 * switch their logic on it.
	 */
	public int totalSize = -1; // 总条数
	public int pageCount = 0; // 总页数
	// 返回结果编码信息
	public String code; // 返回编码
	public String des; // 返回描述
	// 数据访问提交url地址
	public String postUrl = null;// 提交数据URL
	/**
	 * The added condition starts with an empty value, so it is sent as "" until its fieldValue is
	 * set.
	 */
	public void addSearchField(String fieldName,String fieldCaption,String fieldType)
	{
		if(this.searchFieldList == null)
		{
			this.searchFieldList = new ArrayList<adField>();
		}
		
		this.searchFieldList.add(new adField(fieldName,fieldCaption,fieldType,""));
	}
	public void addField(String fieldName,String fieldCaption,String fieldType,String fieldValue)
	{
		if(this.fieldList == null)
		{
			this.fieldList = new ArrayList<adField>();
		}
		
		this.fieldList.add(new adField(fieldName,fieldCaption,fieldType,fieldValue));
	}	
	public void addSearchField(String fieldName,String fieldCaption,String fieldType,String fieldValue)
	{
		if(this.searchFieldList == null)
		{
			this.searchFieldList = new ArrayList<adField>();
		}
		
		this.searchFieldList.add(new adField(fieldName,fieldCaption,fieldType,fieldValue));
	}	
	/**
	 * Returns the fieldRid of the first condition whose caption matches, or 0 when none does;
	 * searchFieldList must already exist.
	 */
	public int getSearchFieldRidByCaption(String s_fieldCaption)
	{   
		int i_rid =0;
		for(int i=0 ;i< this.searchFieldList.size();i++){
			if(this.searchFieldList.get(i).fieldCaption.equals(s_fieldCaption)){
				i_rid = this.searchFieldList.get(i).fieldRid;
				return i_rid;
			}
		}
		return i_rid;
	}	
	public boolean getSearchFieldShowStatusByCaption(String s_fieldCaption)
	{   
		boolean b_sta = false;
		for(int i=0 ;i< this.searchFieldList.size();i++){
			if(this.searchFieldList.get(i).fieldCaption.equals(s_fieldCaption)){
				b_sta = this.searchFieldList.get(i).showStatus;
				return b_sta;
			}
		}
		return b_sta;
	}	
	
	/**
	 * Unlike the getter, this updates every condition with that caption, not only the first.
	 */
	public void setSearchFieldShowStatusByCaption(String s_fieldCaption,boolean b_sta)
	{   
		for(int i=0 ;i< this.searchFieldList.size();i++){
			if(this.searchFieldList.get(i).fieldCaption.equals(s_fieldCaption)){
				 this.searchFieldList.get(i).showStatus= b_sta;
			}
		}
	}
	public void setDataPostUrl(String s_postUrl)
	{
		this.postUrl = s_postUrl;
	}	
	/**
	 * Sends the current page without moving it and replaces dataList with the rows in the reply.
	 */
	public boolean getDataByPost()
	{
		String s_jsonData = getSearchPostJsonData();
		return getDataByUrl(postUrl, "jsondata=" +Uri.encode(s_jsonData), false) ;
	}	
	/**
	 * Advances the page before building the body, so the request asks for the following page. The
	 * parsed rows are appended to dataList. Returns 1 on success and -1 on failure; a failure
	 * steps the page back, so the next call asks for the same page again.
	 */
	public int getDataMoreByPost()
	{
		this.nextPage();
		String s_jsonData = getSearchPostJsonData();
		if(getDataByUrl(postUrl, "jsondata=" +Uri.encode(s_jsonData), true)) return 1;
		this.prePage();
		return -1;
	}		
	/**
	 * Uses GET when ".htm" appears after the first character of the url and POST otherwise; e.g.
	 * "list.htm" is fetched with GET and "list.jsp" with POST. A null reply, a parse error and any
	 * thrown exception all come back as false, so callers see a single failure signal.
	 */
	private boolean getDataByUrl(String url,String body,boolean b_addata){
		adHttpBean httpBean = new adHttpBean();
		try {			
			String s_jstring="";
			if(url.indexOf(".htm")>0){
				s_jstring = httpBean.get(url, body);
			}else{
				s_jstring = httpBean.post(url, body);
			}
			if (s_jstring == null)
				return false;
			return parseJsonData(s_jstring,b_addata);
		} catch (Exception e) {
			System.out.print(e.getMessage());
			return false;
		}
	}	
	/**
	 * Names are appended without escaping; values are quoted as JSON strings. pno is 1-based:
	 * currPageIndex 0 sends "1".
	 */
	public String getSearchPostJsonData(){
		
		// Example with currPageIndex 0, pageSize 10, totalSize -1 and one condition name=a:
		// {"bus":[{"act":"search","des":"search"}],"pages":[{"pno":"1","psize":"10","tsize":"-1"}],"datas":[{"name":"a"}]}.
		// When searchFieldList is null, the datas array is sent empty.
		StringBuffer   s_json = new StringBuffer("");

		s_json.append("{"); //开始json数据
		
		s_json.append("\"bus\":[{\"act\":\"search\",\"des\":\"search\"}],");
			
		s_json.append("\"pages\":[{\"pno\":\"").append(this.currPageIndex+1)
				 .append("\",\"psize\":\"").append(this.pageSize)
				 .append("\",\"tsize\":\"").append(this.totalSize)
		 .append("\"}],");
		
		s_json.append("\"datas\":[");
		if(this.searchFieldList!=null) {
			s_json.append("{");
			
			for(int i=0;i<this.searchFieldList.size();i++){
				s_json.append("\"").append(this.searchFieldList.get(i).fieldName)
				.append("\":").append(JSONObject.quote(String.valueOf(this.searchFieldList.get(i).fieldValue)));
				if(i==this.searchFieldList.size()-1){
					s_json.append("}");
				}else{
					s_json.append(",");
				}				
			}		
		}
	
		s_json.append("]");
		s_json.append("}"); //结束json数据
		return s_json.toString();
	}
	/**
	 * Writes every row of dataList under every column of fieldList, after a fields header that
	 * lists each name and caption with the type fixed to "s"; both lists must be non-null. A
	 * column missing from a row map is sent as the string "null", because String.valueOf turns the
	 * missing value into that text.
	 */
	public String getEditPostJsonData(){
		
		StringBuffer   s_json = new StringBuffer("");

		s_json.append("{"); //开始json数据
		
		s_json.append("\"bus\":[{\"act\":\"\",\"des\":\"edit\"}],");
			
		s_json.append("\"fields\":[");
		
			for(int i=0;i<this.fieldList.size();i++){
				s_json.append("{\"n\":\"").append(this.fieldList.get(i).fieldName)
				.append("\",\"t\":\"").append("s")
				.append("\",\"c\":\"").append(this.fieldList.get(i).fieldCaption)
				.append("\"}");
				if(i<this.fieldList.size()-1){
					s_json.append(",");
				}				
			}		
				
		s_json.append("],");
		s_json.append("\"datas\":[");
        // 遍历所有记录
		for(int t=0;t<this.dataList.size();t++){
			s_json.append("{");   
			// 遍历所有字段
			for(int i=0;i<this.fieldList.size();i++){
				s_json.append("\"").append(this.fieldList.get(i).fieldName)
				.append("\":").append(JSONObject.quote(String.valueOf(this.dataList.get(t).get(this.fieldList.get(i).fieldName))));
				if(i<this.fieldList.size()-1){
					s_json.append(",");
				}				
			}
			s_json.append("}"); 	
			
			if(t<this.dataList.size()-1){
				s_json.append(",");
			}			
		}							
		s_json.append("]");
		s_json.append("}"); //结束json数据
		return s_json.toString();
	}
	//*******************************************
	// 分页设置
	//*******************************************
	
	// 下一页
	public boolean nextPage()
	{
		currPageIndex++;
		return true;
	}
	// 下一横页
	public boolean nextColPage()
	{
		currColPageIndex++;
		return true;
	}
	// 上一页
	public boolean prePage()
	{
		// Clamps at 0 and returns false when already on the first page; getDataMoreByPost relies
		// on this to step back after a failed fetch.
		currPageIndex--;
		if(currPageIndex<0)
		{
			currPageIndex = 0;
			return false;
		}
		return true;
	}	
	// 上一横页
	public boolean preColPage()
	{
		currColPageIndex--;
		if(currColPageIndex<0)
		{
			currColPageIndex = 0;
			return false;
		}
		return true;
	}	
	// 是否还有下一页
	public boolean hasNextPage()
	{
		// With no total known, a next page is assumed only when dataList already holds rows past
		// the current page; e.g. pageSize 10 and currPageIndex 1 give t_s 19, so at least 20 rows
		// are needed.
		if(this.totalSize==-1){
			if(this.dataList.size()< this.pageSize) return false;
			int t_s = (this.currPageIndex+1)*this.pageSize-1;
			return  (this.dataList.size()>t_s);
			
		}
			
		// With a total known, fewer rows than one page means everything fits; otherwise pageCount
		// decides, e.g. pageCount 3 allows a next page only from index 0 or 1.
		if(this.dataList.size()< this.pageSize) return false;

		 return (this.pageCount>this.currPageIndex+1);	
	}
	// 是否还有下一页
	public boolean hasNextPageWaitTotal() {
		if(this.totalSize == -1){
			if(this.dataList.size() < this.pageSize) return false;	
			int t_s = (this.currPageIndex + 1) * this.pageSize - 1;
			return  (this.dataList.size()>t_s);		
		}
		
		if(this.dataList.size()< this.pageSize) return false;	
		// Remainder of the total over the page size. With totalSize 25, pageSize 10 and pageCount
		// 3 it is 5, so on index 2 this returns false; totalSize 30 gives 0, and it returns true
		// on the same index.
		int t_pageS = (totalSize%this.pageSize);	
		if(this.currPageIndex+1>this.pageCount) return false;
		if(this.currPageIndex+1==this.pageCount) return (t_pageS<=0);
		return true;	
	}
	// 是否还有上一页
	public boolean hasPrePage()
	{
		if(this.totalSize == -1){
			if(this.dataList.size()< this.pageSize) return false;		
			return (this.currPageIndex>0);	
		}
		if(this.dataList.size()< this.pageSize) return false;			
		 return (this.currPageIndex>0);	
	}	
	// 获得当前页显示的字段名称
	public String[]  getShowFieldStrs()
	{
		// Column page n covers fieldList indexes n*showColSize+1 through
		// n*showColSize+showColSize, clipped to the last index, with index 0 prepended as the key
		// column. E.g. showColSize 2 and page 1 give indexes [0,3,4] with six fields and [0,3]
		// with four; fieldList must be non-empty.
		int t_a= this.currColPageIndex*this.showColSize+1 ;
		int t_b = t_a+this.showColSize-1;
		
		if(t_b>this.fieldList.size()-1){
			t_b = this.fieldList.size()-1;
		}	
		// 加上关键字段
		String[] s_arr = new String[t_b-t_a+2] ;
		
		s_arr[0]=this.fieldList.get(0).fieldName;
		
		for(int i=t_a;i<=t_b;i++){
			s_arr[i-t_a+1]=this.fieldList.get(i).fieldName;
		}
		return s_arr;
	}	
	// 获得当前页显示的字段数据类型id
	public int[]  getShowFieldDrids()
	{
		// Takes the same slice as getShowFieldStrs but returns each field's fieldDataRid, so the
		// two arrays line up by position.
		int t_a= this.currColPageIndex*this.showColSize+1 ;
		int t_b = t_a+this.showColSize-1;
		
		if(t_b>this.fieldList.size()-1){
			t_b = this.fieldList.size()-1;
		}
		
		// 加上关键字段
		int[] i_arr = new int[t_b-t_a+2] ;
		
		i_arr[0]=this.fieldList.get(0).fieldDataRid;
		
		for(int i=t_a;i<=t_b;i++){
			i_arr[i-t_a+1]=this.fieldList.get(i).fieldDataRid;
		}
		return i_arr;
	}		
	
	// 获得当前页显示的字段名称id
	public int[]  getShowFieldRids()
	{
		// Takes the same slice again and returns the fieldRid values in the same order.
		int t_a= this.currColPageIndex*this.showColSize+1 ;
		int t_b = t_a+this.showColSize-1;
		
		if(t_b> this.fieldList.size()-1){
			t_b = this.fieldList.size()-1;
		}
		// 加上关键字段
		int[] i_arr = new int[t_b-t_a+2] ;
		
		i_arr[0]=this.fieldList.get(0).fieldRid;
		
		for(int i=t_a;i<=t_b;i++){
			i_arr[i-t_a+1]=this.fieldList.get(i).fieldRid;
		}
		return i_arr;
	}		
	
	// 获得当页的数据
	public List<Map<String, Object>> getOnePageData()
	{
		List<Map<String, Object>> ret_list = new ArrayList<Map<String, Object>>();

		// Row window for the current page, clipped to the end of the list; e.g. pageSize 10, page
		// 2 and 25 rows return rows 20 to 24, and a start past the end returns an empty list.
		int t_a= this.currPageIndex*this.pageSize ;
		int t_b = t_a+this.pageSize-1;
		
		if(t_b>this.dataList.size()-1){
			t_b = this.dataList.size()-1;
		}		
		for(int i = t_a;i<=t_b;i++){
			ret_list.add(this.dataList.get(i));		 
		}
		return ret_list;
	}



	// 获得扩展字段值
	public String getExtFieldValue(String s_fieldName)
	{
		// Reads only the first object of the ext array; it returns "" when no reply has been
		// parsed yet, the array is empty or the key is missing.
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
	public boolean parseJsonData(String jsonData,boolean b_addata) throws JSONException 
	{
		// 删除换行字符
		jsonData = jsonData.replaceAll("\n","");
		// 处理jsonData前存在的BOM字符
		if(jsonData.startsWith("\uFEFF")){
			// Drops a leading byte order mark so the text starts with the opening brace that
			// JSONObject expects.
			jsonData = jsonData.substring(1); 
		}
		// The "sta" and "ext" keys must be present, or a JSONException goes up to the caller,
		// which getDataByUrl turns into false.
		JSONObject s_mainObject = new JSONObject(jsonData); // 主要解析对象
		JSONArray s_blockArray; // 数据块
		JSONArray s_fieldArray; // 字段部分
		JSONArray s_dataArray; // 数据部分
		JSONObject keyValue; // key:value对象
		String s_jkey; // key字符串

		// ----------------------------------
		// 一、解析信息块
		// ----------------------------------
		s_jkey = "sta";
		s_blockArray = s_mainObject.getJSONArray(s_jkey);
		// 取出code、des
		code = s_blockArray.getJSONObject(0).getString("cod");
		des = s_blockArray.getJSONObject(0).getString("des");
		// A cod other than "0" stops parsing before ext, paging, fields or rows change, so the
		// previous result set stays in place while code and des carry the reply's status.
		if(!code.equals("0")) return false;
		
		// ----------------------------------
		// 二、解析扩展块
		// ----------------------------------
		s_jkey = "ext";
		extJsonArray = s_mainObject.getJSONArray(s_jkey);
		// ----------------------------------
		// 三、解析分页块
		// ----------------------------------	
		s_jkey = "pages";
		// A successful reply with no "pages" block leaves the totals, fieldList and dataList as
		// they were and still counts as success.
		if(!s_mainObject.has(s_jkey)) return true;
		
		s_blockArray = s_mainObject.getJSONArray(s_jkey);
		// 取出totsize
		this.totalSize = Integer.parseInt(s_blockArray.getJSONObject(0).getString("tsize"));
		// 取出pageCount
		this.pageCount = Integer.parseInt(s_blockArray.getJSONObject(0).getString("pnum"));		
		// ----------------------------------
		// 四、解析字段块
		// ----------------------------------
		s_jkey = "fields";
		s_blockArray = s_mainObject.getJSONArray(s_jkey);
        // fieldList is rebuilt from each reply, so any fields added locally with addField are
        // replaced.
        this.fieldList =  new ArrayList<adField>();
		for (int i = 0; i < s_blockArray.length(); i++)
		{
			s_fieldArray = s_blockArray;
			keyValue = s_fieldArray.getJSONObject(i);
            this.fieldList.add(new adField(keyValue));
		}
			
		// ----------------------------------
		// 五、解析数据块
		// ----------------------------------

		s_jkey = "datas";
				
		s_blockArray = s_mainObject.getJSONArray(s_jkey);        
        
        // Append mode keeps the existing rows for the load-more path; otherwise the list is
        // replaced.
        if(b_addata){
        	if(this.dataList==null)
        	    this.dataList = new ArrayList<Map<String, Object>>();
        }else{
        	this.dataList = new ArrayList<Map<String, Object>>();
        }
        // 遍历所有记录
		for (int i = 0; i < s_blockArray.length(); i++)
		{
			s_dataArray = s_blockArray;
	

			// 第二层json对象
			keyValue = s_dataArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// 遍历所有字段
			for (int f = 0; f < this.fieldList.size(); f++)
			{
				// Every row must carry every listed field as a key, because a missing one throws
				// from getString and fails the whole parse.
				String s_fe_key =fieldList.get(f).fieldName;
				
				// 获取字段值
				map.put(s_fe_key,keyValue.getString(s_fe_key));	
			}

			this.dataList.add(map);
		}

		return true;
	}
}
