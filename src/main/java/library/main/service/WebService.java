/*
 * Sends HTTP requests to one fixed URL through Apache HttpClient and parses each response body as
 * a JSON object. Every call builds a new client with the same connect and read timeout and resets
 * jsonResult to an empty object. It stores the parsed response there and shuts the client down in
 * finally. getServiceReturnMessage wraps whatever the latest call left in jsonResult, so it only
 * has meaning after a call, and concurrent calls on one instance overwrite each other's result.
 */
package library.main.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	/**
	 * Static, so every new instance resets it to the class name plus " - "; it is null until the
	 * first instance is built.
	 */
	private static String TAG = null;
	private String url;
	private JSONObject jsonResult = new JSONObject();
	/**
	 * Milliseconds, 15 seconds by default, used as both the connection and the socket timeout.
	 */
	private int timeOut = 15000;
	/**
	 * When true, sent values and response bodies are written to the error log.
	 */
	private boolean showLog = false;

	public WebService(String url) {
		TAG = getClass().getName() + " - ";
		this.url = url;
	}

	/**
	 * Posts a raw JSON string; unlike the other calls, it rethrows network and parse failures
	 * after logging them.
	 */
	public JSONObject callPostService(String json) throws Exception {

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);

		String result = "";
		jsonResult = new JSONObject();
		try {
			StringEntity se = new StringEntity(json);
			se.setContentType(new BasicHeader("Content-Type",
					"application/json"));

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setEntity(se);

			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			// A non-200 status or a missing body leaves jsonResult as an empty object with no
			// error.
			if (entity != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream instream = entity.getContent();
				result = convertStreamToString(instream);
				String jsonSub = result;
				// A body starting with a quote and a brace is taken as an object wrapped in a JSON
				// string, so its first and last characters are cut off.
				if (jsonSub.startsWith("\"{")) {
					jsonSub = jsonSub.substring(1, jsonSub.length() - 1);
				}
				// The two-backslash form is replaced first; if \" were replaced first, \\" would
				// turn into \" and keep a stray backslash.
				jsonSub = jsonSub.replace("\\\\\"", "\"").replace("\\\"", "\"");
				if (showLog)
					Log.e(TAG, jsonSub);
				jsonResult = new JSONObject(jsonSub);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
			throw e;
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			throw e;
		} catch (JSONException e) {
			// If the unescaped text will not parse, the raw body is tried; if that also fails, the
			// first JSONException is rethrown.
			try {
				jsonResult = new JSONObject(result);
			} catch (JSONException ex) {
				Log.e(TAG, ex.toString());
				throw e;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			throw e;
		} finally {
			// The client is never reused; closing its connection manager here frees its
			// connections on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

	/**
	 * Sends names and values as a form-encoded body, paired by index. Every failure, including a
	 * values array shorter than names, is only logged and yields an empty object; null or empty
	 * names send a post with no body.
	 */
	public JSONObject callPostService(String[] names, String[] values) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);

		jsonResult = new JSONObject();
		try {
			if (names != null && names.length != 0) {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				for (int i = 0; i < names.length; i++) {
					postParameters.add(new BasicNameValuePair(names[i],
							values[i]));
					if (showLog)
						Log.e(names[i], String.valueOf(values[i]));

				}
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
			}
			Log.i(TAG + "callPostService", url);
			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			if (entity != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream instream = entity.getContent();
				String result = convertStreamToString(instream);
				if (showLog)
					Log.e(TAG, result);
				jsonResult = new JSONObject(result);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

	/**
	 * Builds a query string, e.g. names {"a","b"} and values {"1","x y"} give "?a=1&b=x+y"; null
	 * or empty names request the bare URL.
	 */
	public JSONObject callGetService(String[] names, String[] values) {
		String paramString = "";
		if (names != null && names.length != 0) {
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// This loop runs before the try, so here a values array shorter than names throws to
			// the caller instead of being logged.
			for (int i = 0; i < names.length; i++) {
				postParameters.add(new BasicNameValuePair(names[i], values[i]));
			}
			paramString = "?" + URLEncodedUtils.format(postParameters, "utf-8");
		}

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpGet httpget = new HttpGet(url + paramString);
		Log.i(TAG + "callGetService", url + paramString);
		jsonResult = new JSONObject();
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream instream = entity.getContent();
				String result = convertStreamToString(instream);
				jsonResult = new JSONObject(result);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

	/**
	 * Ends every line with "\n", so CR LF endings become "\n". A read error is logged and the text
	 * read so far is returned. The stream is closed here, so the later instream.close() calls
	 * close it a second time.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException ee) {
			Log.e(TAG + "ERROR", ee.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG + "ERRO", e.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a new ServiceReturn from the latest jsonResult on each call; the empty object left by
	 * a failed call yields success false.
	 */
	public ServiceReturn getServiceReturnMessage() {
		return new ServiceReturn(jsonResult);
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isShowLog() {
		return showLog;
	}

	public void setShowLog(boolean showLog) {
		this.showLog = showLog;
	}

}
