package com.bribemex.rhd_inventory;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Sends the parameters form-encoded (as the query for GET, as the body for POST) and parses the
 * reply as one JSON object. Returns null when the request or the parsing fails.
 */
public class JSONP {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = URLEncodedUtils.format(params, "UTF-8");
			// Only GET puts parameters in the URL and only POST sends a body, so any other method
			// sends none. Empty parameters add no "?".
			if (method.equals("GET") && query.length() > 0) {
				url += "?" + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if (method.equals("POST")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			// For an HTTP error status this throws, so error replies also end in null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks; the appended one keeps lines apart.
				sb.append(line).append("\n");
			}
			reader.close();
			// The body must be one JSON object. An array or an empty body throws and returns null.
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			Log.e("JSONP", e.toString());
			return null;
		}
	}
}
