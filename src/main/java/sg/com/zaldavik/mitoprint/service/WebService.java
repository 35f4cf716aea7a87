package sg.com.zaldavik.mitoprint.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The app's web service: library.main.service.WebService plus a POST that returns the reply as
 * text (XML web methods).
 */
public class WebService extends library.main.service.WebService {
	private String url;

	public WebService(String url) {
		super(url);
		this.url = url;
	}

	/**
	 * Posts body as a form and returns the reply body; a reply other than HTTP 200 throws.
	 */
	public String callPostServiceXML(String body) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, getTimeOut());
		HttpConnectionParams.setSoTimeout(httpParams, getTimeOut());

		HttpPost httpPost = new HttpPost(url);
		StringEntity se = new StringEntity(body, "UTF-8");
		se.setContentType("application/x-www-form-urlencoded");
		httpPost.setEntity(se);

		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(httpPost);
			String result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200)
				throw new IOException(response.getStatusLine().toString());
			return result;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
