/*
 * Sends HTTP GET and form POST requests through the DefaultHttpClient from
 * CustomerHttpClient.getHttpClient. Before each request it installs a credentials provider that
 * offers the fixed username and password for the target host. getMethod turns a 200 response body
 * into a UTF-8 byte stream via StringToStream, and postMethod returns the body as a String. Both
 * return null when the status is not 200 or the request fails, because exceptions are caught and
 * only logged or ignored.
 */
package com.belvenix.service;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * This Class contains some methods about HTTP connection, 
 * not only get method but also post method, 
 * and some  necessary function.
 * 
 * */
public class HttpUtil {

	public static final String tag="HttpUtil";
	private static final String username="YOUR_USERNAME";
	private static final String password="YOUR_PASSWORD";
	/**
	 * Realm name for the port-specific scope; that scope matches only challenges naming this
	 * realm.
	 */
	private static final String strRealm = "realm";
	private static InputStream is;
	
	  /**
	      * 封装get方法
	      *
	      *@param url
	      *@return InputStream
	      */
		public static InputStream getMethod(String url){
			
	      InputStream stream = null;
	      //get请求
	  	    try {
				UsernamePasswordCredentials upc = new UsernamePasswordCredentials(username, password);    
				URLEncoder.encode(url, "UTF-8");
				URL u = new URL(url);
				Log.i(tag, url);
				String strHost = u.getHost();
				// getPort returns -1 when the URL has no explicit port, and an AuthScope with -1
				// then matches any port on the host.
				int iPort = u.getPort();
				AuthScope as = new AuthScope(strHost, iPort, strRealm);    
				BasicCredentialsProvider bcp = new BasicCredentialsProvider();    
				bcp.setCredentials(as, upc);
			    // This second entry matches any port and realm of the URL's own host only, so a
			    // server reached by redirect to another host is not offered the credentials.
			    bcp.setCredentials(new AuthScope(strHost, -1), new UsernamePasswordCredentials(username, password));    
			    DefaultHttpClient httpClient = CustomerHttpClient.getHttpClient();
				// Replaces any provider already set on that client, so it answers challenges for
				// this URL's host only.
				httpClient.setCredentialsProvider(bcp);  				
	  	       HttpGet request=new HttpGet(url);    
	  	       HttpResponse response= null;
	  	       try {
	  				// A failed execute is only logged and leaves response null, so the method
	  				// returns null instead of throwing.
	  				response = httpClient.execute(request);
	  			} catch (Exception e) {
	  				Log.i(tag, "Exception"+e.getMessage());
	  			}
	            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	          	    String str=EntityUtils.toString(response.getEntity());
				    // EntityUtils.toString falls back to ISO-8859-1 when the response names no
				    // charset. Turning the string back into those bytes and decoding them as UTF-8
				    // recovers UTF-8 text.
				    String utf_str = new String(str.getBytes("8859_1"),"UTF-8");
				    stream = StringToStream(utf_str);//解析成数据流
				   Log.i(tag, "返回的===utf_str=="+utf_str);
	            }
	         } 
	  	    catch (ClientProtocolException e) {    
	              e.printStackTrace();    
	         } catch (IOException e) {    
	              e.printStackTrace();    
	        }    
			return stream;
			
		}
		/**
		 * Wraps the UTF-8 bytes of string in an in-memory stream. It returns null only if UTF-8 is
		 * unsupported, and the Java platform requires UTF-8 to exist.
		 */
		public static InputStream StringToStream(String string) {
			// 将字符串转为字节流
			InputStream is = null;
			try {
				is = new ByteArrayInputStream(string.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				return is;
			}

	  /**
	     * 封装post方法
	     */
	    public static String postMethod(String url, List<NameValuePair> params){
	      String s=null;     
	      UsernamePasswordCredentials upc = new UsernamePasswordCredentials(username, password);
	      // params must not be null, because its toString is called before the try block.
	      Log.i("-------post", params.toString());
	      try {
			URL u = new URL(url);
			String strHost = u.getHost();
			int iPort = u.getPort();
			AuthScope as = new AuthScope(strHost, iPort, strRealm);    
			BasicCredentialsProvider bcp = new BasicCredentialsProvider();    
			bcp.setCredentials(as, upc);
		DefaultHttpClient httpClient = CustomerHttpClient.getHttpClient();
		httpClient.setCredentialsProvider(bcp);  
	            HttpPost request=new HttpPost(url);    
	            HttpEntity entity;
				// Parameters are sent as a UTF-8 form-encoded body; for example, name "a b" is
				// encoded as name=a+b.
				entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
				request.setEntity(entity);    
				HttpResponse response=httpClient.execute(request);    
				// Only a 200 status yields a body; other statuses and every caught exception leave
				// s null.
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){    
	                      s=EntityUtils.toString(response.getEntity());    
	                }    
	      } catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	            
	        return s;    
	    } 

}
