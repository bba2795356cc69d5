/*
 * Sends signed HTTP POST requests to the backend and returns the response body as a string. One
 * shared instance posts URL-encoded forms through Apache HttpClient and multipart uploads through
 * commons-httpclient. The caller supplies the request time and a signature. These go into headers
 * along with a fixed public key and the device code from MacUtils.mac. Session identifiers are
 * read from the static fields in Constants. Any status other than 200, and any I/O failure, gives
 * back the DATAERROR text instead of null or an exception.
 */
package com.evsaria.internet;

import android.util.Log;

import com.evsaria.utils.DebugUtils;
import com.evsaria.utils.MacUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPutils {

	/**
	 * The result for every failure. Callers have to compare the returned string against it, since
	 * nothing is thrown.
	 */
	private final String DATAERROR = "获取数据失败";
	private static HTTPutils instance = null;
	/**
	 * Sent with every request as the public key header.
	 */
	private final String publickey = "shopkeeper";
	private String restaurantId;
	/**
	 * 连接超时
	 */
	private final int CONNECTION_TIMEOUT = 5000;
	/**
	 * 请求超时
	 */
	private final int SO_TIMEOUT = 15000;

	/**
	 * The instance is obtained only through getInstance.
	 */
	private HTTPutils() {
	}

	/**
	 * Adds restaurantId and managerId to the caller's own list before posting. A list reused for
	 * another call therefore carries these pairs more than once.
	 */
	public synchronized String excutePost(String url,
			ArrayList<BasicNameValuePair> params, long time, String sign) {
		params.add(new BasicNameValuePair("restaurantId",
				Constants.restaurantId));
		params.add(new BasicNameValuePair("managerId", Constants.managerId));
		return getResstr(url, params, time, sign);
	}

	/**
	 * Builds a new client for each call. The header set depends on Constants.isStore: when it is
	 * 2, five headers are sent, including restaurantId; any other value sends the remaining four.
	 */
	private String getResstr(String url, ArrayList<BasicNameValuePair> params,
			long time, String sign) {
		HttpPost request = new HttpPost(url);
		if ( Constants.isStore == 2) {
			request.addHeader("restaurantId", Constants.restaurantId);
			request.addHeader("reqTime", Long.toString(time));
			request.addHeader("pubkey", publickey);
			request.addHeader("deviceCode", MacUtils.mac);
			request.addHeader("sig", sign);
		} else {
			request.addHeader("reqTime", Long.toString(time));
			request.addHeader("pubkey", publickey);
			request.addHeader("deviceCode", MacUtils.mac);
			request.addHeader("sig", sign);
		}
		Log.i("restaurantId:managerId", Constants.restaurantId + ":"
				+ Constants.managerId);
		DefaultHttpClient client = new DefaultHttpClient();
		// Sets a 5 second connect timeout and a 15 second read timeout. Hitting either one raises
		// an IOException, which ends in DATAERROR.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECTION_TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT);
		for (int i = 0; i < params.size(); i++) {
			DebugUtils.d("--" + params.get(i).toString());
		}
		HttpResponse httpResponse = null;
		try {
			// The form is encoded as UTF-8, so non-ASCII values such as Chinese names reach the
			// server intact.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = client.execute(request);
			DebugUtils.d("url--" + url);
			Log.v("code", httpResponse.getStatusLine().getStatusCode() + "");
			// Only status 200 returns the body. For example, a 404 or 500 falls through to
			// DATAERROR.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				DebugUtils.d("---" + strResult);
				return strResult;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return DATAERROR;
	}

	/**
	 * A variant that takes the device code as an argument and uses capitalised header names. It
	 * never adds a restaurantId header.
	 */
	private String getResstr(String url, ArrayList<BasicNameValuePair> params,
			long time, String sign, String deviceInfo) {
		HttpPost request = new HttpPost(url);
		request.addHeader("ReqTime", Long.toString(time));
		request.addHeader("Pubkey", publickey);
		request.addHeader("deviceCode", deviceInfo);
		request.addHeader("Sig", sign);
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECTION_TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT);

		for (int i = 0; i < params.size(); i++) {
			DebugUtils.d("--" + params.get(i).toString());
		}

		HttpResponse httpResponse = null;
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = client.execute(request);
			DebugUtils.d("url--" + url);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				DebugUtils.d("---" + strResult);
				return strResult;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return DATAERROR;
	}

	/**
	 * Like excutePost, but adds only restaurantId to the caller's list.
	 */
	public synchronized String excutePostorder(String url,
			ArrayList<BasicNameValuePair> params, long time, String sign) {
		params.add(new BasicNameValuePair("restaurantId",
				Constants.restaurantId));
		return getResstr(url, params, time, sign);
	}

	/**
	 * Stores restaurantid in the instance field, then posts params unchanged through the same
	 * header and isStore path as the other methods.
	 */
	public synchronized String memberlogin(String url,
			ArrayList<BasicNameValuePair> params, long time, String sign,
			String mac, String restaurantid) {
		this.restaurantId = restaurantid;
		return getResstr(url, params, time, sign);
	}

	/**
	 * Creates the instance lazily. Synchronizing on the class stops two first callers from
	 * building two instances.
	 */
	public static synchronized HTTPutils getInstance() {
		if (instance == null) {
			instance = new HTTPutils();
		}
		return instance;
	}

	/**
	 * Sends a multipart upload with commons-httpclient. The restaurantId header is always added
	 * here, whatever the value of isStore.
	 */
	public String uploadFiles(String url, long time, String sign,
			Part[] parts) {
		Log.e("ps", parts.toString());

		org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
		PostMethod post = new PostMethod(url);
		// Redirects are not followed, so a 3xx response counts as a failure and returns DATAERROR.
		post.setFollowRedirects(false);
		post.addRequestHeader("restaurantId", Constants.restaurantId);
			post.addRequestHeader("ReqTime", Long.toString(time));
			post.addRequestHeader("Pubkey", publickey);
			post.addRequestHeader("deviceCode",MacUtils.mac);
			post.addRequestHeader("Sig", sign);

		System.out.println("url--" + url);
		// The multipart body is built from the post's own parameters, so its encoding follows the
		// method's settings.
		MultipartRequestEntity entity = new MultipartRequestEntity(
				parts, post.getParams());
		Log.e("entity.toString()", entity.toString());
		post.setRequestEntity(entity);

		try {

			int status = client.executeMethod(post);

			if (status == HttpStatus.SC_OK) {
				String strResult = post.getResponseBodyAsString();
				DebugUtils.d(strResult);
				return strResult;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return DATAERROR;
	}

}
