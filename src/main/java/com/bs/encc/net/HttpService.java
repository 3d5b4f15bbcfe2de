/*
 * Sends HTTP requests with Apache HttpClient. doHttp picks POST or GET from its third argument and
 * passes all arguments on. Both paths add a "random" entry to the parameter map and have HttpUtils
 * sign it and turn it into JSON. That JSON goes out as one "params" value: a form field for POST,
 * a query parameter for GET. The response body is read as UTF-8 and returned as a String, or null
 * on a 404 or any exception.
 */
package com.bs.encc.net;

import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.MyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class HttpService {

	/**
	 * Shared instance; the class keeps no fields, and each request builds its own client.
	 */
	public static HttpService newInstance = new HttpService();

	public HttpService() {
	}

	/**
	 * 共有的请求方法
	 * 
	 * @param obj
	 *            ：URL,参数对象,请求方式("post"or"get")
	 * @return 返回的字符串
	 */
	public Object doHttp(Object... obj) {
		// Stays null when obj is null or the method string is neither value.
		Object tempObject = null;
		if (obj != null) {
			// Appending "" lets a non-String value be compared, and the match is case-sensitive:
			// "POST" falls to the last branch and returns null.
			if ("post".equals(obj[2] + "")) {
				tempObject = postRequest(obj);
				MyLog.system("调用网络方式：post");
			} else if ("get".equals(obj[2] + "")) {
				tempObject = getRequest(obj);
				MyLog.system("调用网络方式：get");
			} else {
				MyLog.system("调用网络方式：其他");
			}
		}
		MyLog.system("服务器返回结果：" + tempObject);
		return tempObject;
	}

	/**
	 * post请求
	 * 
	 * @param obj
	 *            ：URL,url的参数
	 */
	private Object postRequest(Object... obj) {
		String result = null;
		try {
			StringBuffer sb = new StringBuffer();
			HttpPost httpPost = new HttpPost(obj[0].toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// With a null map, the POST is sent with no body.
			if (obj[1] != null) {
				HashMap<String, String> map = (HashMap<String, String>) obj[1];
				// Writes into the caller's map, so after the call it also holds "random" and the
				// "sign" added by createHttpParams.
				map.put("random",CommonUtil.newInstance.getRandom()+"");
				NameValuePair paramsPair = new BasicNameValuePair("params", HttpUtils
						.createHttpParams(map, CommonUtil.newInstance.signSecret));
				params.add(paramsPair);
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			HttpClient httpClient = new DefaultHttpClient();
			// Both the connect timeout and the socket read timeout are 20 * 1000 = 20000 ms.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					20 * 1000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only 404 is skipped; a body from any other status, such as 500, is read and
			// returned.
			if (httpResponse.getStatusLine().getStatusCode() != 404) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content, "UTF-8"));

				String line = new String();
				// readLine drops line endings, so a body with several lines is joined into one
				// string with no separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Only the POST response is URL-decoded, which also turns each '+' into a space;
				// the GET path returns the body as read.
				result = URLDecoder.decode(sb.toString(), "UTF-8");

			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		// Any exception above leaves result null, the same value a 404 gives.
		return result;
	}

	/**
	 * get请求
	 * 
	 * @param obj
	 *            ：URL,url的参数
	 */
	private Object getRequest(Object... obj) {
		String result = null;
		try {
			String url = obj[0].toString();
			if (obj[1] != null) {
				HashMap<String, String> map = (HashMap<String, String>) obj[1];
				map.put("random",CommonUtil.newInstance.getRandom()+"");
				String params = HttpUtils.createHttpParams(map, CommonUtil.newInstance.signSecret);
				// The JSON is URL-encoded, as a form field would be, so its quotes and braces fit
				// in the query.
				url += "?params="+URLEncoder.encode(params, "UTF-8");
			}
			HttpGet httpget = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					20 * 1000);
			HttpResponse httpResponse = httpClient.execute(httpget);
			StringBuffer result1 = new StringBuffer();
			if (httpResponse.getStatusLine().getStatusCode() != 404) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String line = new String();
				while ((line = reader.readLine()) != null) {
					result1.append(line);
				}
				instream.close();
				// Returned as read, with no URL-decoding.
				result = result1.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
