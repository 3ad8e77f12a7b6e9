/*
 * Sends HTTP requests with the Apache HttpClient and returns the response body as text. Each of
 * the three request methods (a form POST, a GET and a multipart POST) builds its own
 * DefaultHttpClient and prefixes gl_Server to a URL that lacks a scheme. Each one also shuts the
 * client's connection manager down in finally. On status 200 the body is read line by line, with a
 * newline after every line, and a missing entity gives an empty string. Any other status or any
 * exception gives null, so callers must check for null.
 */
package andr.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class adHttpBean {
	/**
	 * Static, so changing it redirects every later relative request from all instances.
	 */
	public static String gl_Server="http://www.server.example";
	public String post(String ur,String param){
		// indexOf is used rather than a prefix test, so a URL containing the scheme text anywhere
		// is kept as is; e.g. "/Mobile/a.jsp" becomes gl_Server followed by "/Mobile/a.jsp".
		if(ur.indexOf("http://")<0&&ur.indexOf("https://")<0){ur=gl_Server+ur;}
		// 创建http客户端对象   
		HttpClient hc = new DefaultHttpClient();
		// 设置http参数  
		HttpParams httpParameters = hc.getParams();

		httpParameters.setParameter("charset", HTTP.UTF_8);
		//设置http链接信息
		HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
		// Together with the line above, waits up to 120 seconds to connect and 90 seconds between
		// reads; a timeout ends in the SocketTimeoutException or IOException branch and returns
		// null.
		HttpConnectionParams.setSoTimeout(httpParameters, 90000);
		System.out.println("\ufffd\ufffd\u02bc\u05b4\ufffd\ufffd");
		String result;
		try {
		HttpPost hp = new HttpPost(ur);
		hp.setHeader("Connection", "Keep-Alive");
		//设置http请求参数
		StringEntity se = new StringEntity(param,"UTF-8");
		// param is sent as is under the form-urlencoded type with a fixed Content-Length, so it
		// must already be encoded, e.g. a=1&b=2.
		se.setChunked(false);
		se.setContentType("application/x-www-form-urlencoded");
		hp.setEntity(se);
		//发出HTTP请求   
		HttpResponse hrp = hc.execute(hp);
		//获取响应状态，状态是200则读取响应内容
		if (hrp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result ="";
			StringBuilder builder = new StringBuilder();
			
			//获取响应
			HttpEntity entity = hrp.getEntity();
				if (entity != null) {
					// The body is decoded as UTF-8, matching the multipart POST.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent(), "UTF-8"),8192
					);
					String line = null;
					// readLine drops line terminators and a newline is appended to every line, so
					// CRLF becomes a newline and a body without a final newline gains one.
					while ((line = reader.readLine()) != null) {
						System.out.println("line: " + line);
						builder.append(line + "\n");
					}
					reader.close();
				} else {
					System.err.println("entity\u03aaNull");
					builder.append("");
				}
				result=builder.toString();
				return result;
		} else {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ub8fa" + hrp.getStatusLine().getStatusCode());
			result = null;
			return result;
		}
		} catch (ClientProtocolException e) {
			// ClientProtocolException, NoHttpResponseException, UnsupportedEncodingException and
			// SocketTimeoutException are IOException subclasses, so their clauses must stay before
			// the IOException clause or the code does not compile; every branch returns null.
			e.printStackTrace();
			result = null;
			return result;
		} catch (NoHttpResponseException e) {
				System.out.println("NoHttpResponseException");
				e.printStackTrace();
				result = null;
				return result;
		}  catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (IllegalStateException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (SocketTimeoutException e) {
				System.out.println("SocketTimeoutException");
				e.printStackTrace();
				result = null;
				return result;
		} catch (IOException e) {
				System.out.println("url访问异常:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		} catch (Exception e) {
				System.out.println("url访问异常:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		}finally{
			// Runs on every return path, including the returns inside try, so a client is never
			// reused across calls.
			hc.getConnectionManager().shutdown();
		}
	}
	
	public String get(String ur,String param){
		if(ur.indexOf("http://")<0&&ur.indexOf("https://")<0){ur=gl_Server+ur;}
		// param, like post's, is form-encoded text such as a=1&b=2; it goes into the query string.
		if(param!=null&&!param.equals("")){ur+=(ur.indexOf("?")<0?"?":"&")+param;}
		// 创建http客户端对象   
		HttpClient hc = new DefaultHttpClient();
		// 设置http参数  
		HttpParams httpParameters = hc.getParams();

		// A charset parameter and header of ASCII are set for this request, while the response is
		// read as GBK below.
		httpParameters.setParameter("charset", HTTP.ASCII);
		//设置http链接信息
		HttpConnectionParams.setConnectionTimeout(httpParameters, 99000);
		// Timeouts here are 99 seconds to connect and 89 seconds per read.
		HttpConnectionParams.setSoTimeout(httpParameters, 89000);
		System.out.println("\ufffd\ufffd\u02bc\u05b4\ufffd\ufffd");
		String result;
		try {
		//创建GET请求
		HttpGet hp = new HttpGet(ur);
		hp.addHeader("charset", HTTP.ASCII);
		hp.setHeader("Connection", "Keep-Alive");
		
		//发出HTTP请求   
		HttpResponse hrp = hc.execute(hp);
		//获取响应状态，状态是200则读取响应内容
		if (hrp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result ="";
			StringBuilder builder = new StringBuilder();
			
			//获取响应
			HttpEntity entity = hrp.getEntity();
				if (entity != null) {
					// Response bytes are decoded as GBK, unlike the two POST methods, which use
					// UTF-8.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent(), "GBK"),8192
					);
					String line = null;
					while ((line = reader.readLine()) != null) {
						System.out.println("line: " + line);
						builder.append(line + "\n");
					}
					reader.close();
				} else {
					System.err.println("entity\u03aaNull\ufffd\ufffd");
					builder.append("");
				}
				result=builder.toString();
				return result;
		} else {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ub8fa" + hrp.getStatusLine().getStatusCode());
			result = null;
			return result;
		}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = null;
			return result;
		} catch (NoHttpResponseException e) {
				System.out.println("NoHttpResponseException");
				e.printStackTrace();
				result = null;
				return result;
		}  catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (IllegalStateException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (SocketTimeoutException e) {
				System.out.println("SocketTimeoutException");
				e.printStackTrace();
				result = null;
				return result;
		} catch (IOException e) {
				System.out.println("url\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		} catch (Exception e) {
				System.out.println("url\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		}finally{
			hc.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Uploads string parameters and files as multipart/form-data and returns the body like the
	 * other methods; either map may be null or empty.
	 */
	public String post(String ur,Map<String,String> params,Map<String, File> files){
		String result="";
		if(ur.indexOf("http://")<0&&ur.indexOf("https://")<0){ur=gl_Server+ur;}
		//调用HttpClient对象的execute()方法执行并返回一个HttpResponse对象
		 HttpClient httpclient = new DefaultHttpClient();  
		  
		 // 设置http参数  
		 HttpParams httpParameters = httpclient.getParams();
		 // 设置http请求字符编码
		 httpParameters.setParameter("charset",HTTP.UTF_8);
		 //设置http链接信息
		 HttpConnectionParams.setConnectionTimeout(httpParameters, 99000);
		 // Together with the line above, waits 99 seconds to connect and 80 seconds per read.
		 HttpConnectionParams.setSoTimeout(httpParameters, 80000);	  
		 System.out.println("\ufffd\ufffd\u02bc\u05b4\ufffd\ufffd");
		 try { 
		  
			 // 使用HttpPost方式提交表单  
			  HttpPost hp = new HttpPost(ur);  
			  // 设置Content-Type，再设置一个boundary参数  
					                   
		        hp.addHeader("Content-Type","multipart/form-data;boundary="
                        + "--03sY1n9spgpaLDb7IRladdoCThsWeQ5");
		        hp.addHeader("charset", HTTP.UTF_8);
		        hp.setHeader("Connection", "Keep-Alive"); 
			  // 设置提交表单的编码方式为multipart/form-data  
			  // 实体用头中同一个boundary分隔各部分
			  MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,"--03sY1n9spgpaLDb7IRladdoCThsWeQ5",null);  
			  // 设置字符串类型的提交信息到MultipartEntity中  
			  if(params!=null&&!params.isEmpty()){
			  // Each text value becomes a UTF-8 StringBody under its map key; the map's iteration
			  // order decides the part order.
			  for (Map.Entry<String, String> entry : params.entrySet()) { 
				me.addPart(entry.getKey(),new StringBody(entry.getValue(),Charset.forName(HTTP.UTF_8))); 
			  } 
			  }
			  // 设置上传文件的信息  
			  if(files!=null&&!files.isEmpty()){
			  // Entries whose File is null or absent on disk are dropped without any error, so the
			  // server can receive fewer files than the map holds.
			  for (Map.Entry<String, File> entry : files.entrySet()) { 
				  if(entry.getValue()!=null && entry.getValue().exists()){ //如果文件存在就上传
					  me.addPart(entry.getKey(), new FileBody(entry.getValue())); 
				  }
			  } 
			  }
			  // 把MultipartEntity对象代表的http entity内容设置到发出http请求里  
			  hp.setEntity(me); 
			  HttpResponse hrp = httpclient.execute(hp);
			 // 获取响应数据  
			  if (hrp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result ="";
						StringBuilder builder = new StringBuilder();
						
						//获取响应
						HttpEntity entity = hrp.getEntity();
							// As in the form POST, the body is read as UTF-8.
							if (entity != null) {
								BufferedReader reader = new BufferedReader(
										new InputStreamReader(entity.getContent(), "UTF-8"),8192
								);
								String line = null;
								while ((line = reader.readLine()) != null) {
									System.out.println("line: " + line);
									builder.append(line + "\n");
								}
								reader.close();
							} else {
								System.err.println("entity\u03aaNull\ufffd\ufffd");
								builder.append("");
							}
							result=builder.toString();
							return result;
				} else {
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ub8fa" + hrp.getStatusLine().getStatusCode());
					result = null;
					return result;
				}
			  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = null;
			return result;
		} catch (NoHttpResponseException e) {
				System.out.println("NoHttpResponseException");
				e.printStackTrace();
				result = null;
				return result;
		}  catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (IllegalStateException e) {
				
				e.printStackTrace();
				result = null;
				return result;
		} catch (SocketTimeoutException e) {
				System.out.println("SocketTimeoutException");
				e.printStackTrace();
				result = null;
				return result;
		} catch (IOException e) {
				System.out.println("url\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		} catch (Exception e) {
				System.out.println("url\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+e.getMessage());
				e.printStackTrace();
				result = null;
				return result;
		}finally{
			// Releases this call's connections on every path, including the early returns inside
			// try.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Posts two text fields and two files to a relative path, which gets the gl_Server prefix; a
	 * file not present on storage is skipped by the exists check.
	 */
	private void test(){
		adHttpBean h=new adHttpBean();
		try {
			Map<String,String> params=new HashMap<String,String>();
			Map<String, File> files=new HashMap<String, File>();

			//发送列表请求
		
			params.put("savepath", "/androidserver/");
			params.put("filename", "11.txt");
			files.put("file1",new File(("/sdcard/fhb/"+"11.txt")));
			files.put("file2",new File(("/sdcard/fhb/"+"12.jpg")));
			String s=h.post("/Mobile/androidserver/service_getfilelist.jsp",params,files);	
			// A failed request returns null, which print writes as the word null.
			System.out.print(s);
		}catch (Exception e) {
				System.out.print(e.getMessage());
		}
	}
}
