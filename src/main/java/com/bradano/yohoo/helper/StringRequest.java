/*
 * Volley request that delivers the response body as a string and offers static helpers for the
 * server's JSON envelope. CheckJson passes when status reads "1"; otherwise it falls through to
 * showJsonInfo, which shows the info field as a toast.
 */
package com.bradano.yohoo.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * Volley字符串请求，返回内容按UTF-8解码；POST参数由子类重写getParams()提供
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Always decodes as UTF-8, whatever charset the response headers name.
		String parsed = new String(response.data, Charset.forName("UTF-8"));
		// The cache headers are still parsed, so Volley's caching rules from the response still
		// apply.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	/**
	 * 检查返回的json：status为1时返回true，否则提示info并返回false
	 */
	public static boolean CheckJson(Context context, String json) {
		// Needs a JSON object with a status field, or Gson throws. Both the number 1 and the
		// string "1" pass, because getAsString turns a number into its text.
		if (new JsonParser().parse(json).getAsJsonObject().get("status").getAsString().equals("1")) {
			return true;
		}
		showJsonInfo(context, json);
		return false;
	}

	/**
	 * 提示返回json中的info
	 */
	public static void showJsonInfo(Context context, String json) {
		JsonElement info = new JsonParser().parse(json).getAsJsonObject().get("info");
		// If info is missing or not a primitive, such as an object or an array, nothing is shown.
		if (info != null && info.isJsonPrimitive()) {
			Toast.makeText(context, info.getAsString(), Toast.LENGTH_SHORT).show();
		}
	}
}
