/*
 * Sends GET requests through the application's request queue and hands the body to a callback. A
 * successful response that passes StringRequest.CheckJson is stored under the plain url through
 * ShareUtil. On a network error the stored copy for that url is returned instead, so callers may
 * get stale data and must also handle null.
 */
package com.bradano.yohoo.helper;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.MyLog;
import com.bradano.yohoo.util.ShareUtil;

public class HttpUtil {
	public interface GetResultListner {
		public void Result(String result);
	}

	GetResultListner resultListner;
	/**
	 * Shared by every call; it is read only while the request is being built, before the method
	 * returns.
	 */
	static String Url;
	static String result = null;
	private static ShareUtil shareUtil;

	public static void RequestGet(final String url,
			 final BaseApplication application, String TAG,final GetResultListner resultListner) {
		if(BaseApplication.session_id!=null){
			// For example, ".../User-myinfo.html" with session "abc" becomes
			// ".../User-myinfo.html?session_id=abc", while "...?id=5" becomes
			// "...?id=5&session_id=abc".
			Url = url + (url.contains("?") ? "&" : "?") + "session_id=" + BaseApplication.session_id;
		}else{
			Url = url;
		}

		StringRequest stringRequest = new StringRequest(Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						MyLog.logResult("Url:" + url + "\nResponse:" + response);
						if (StringRequest.CheckJson(application, response)) {
							shareUtil = new ShareUtil(application);
							// The cache is keyed by the url without the session id, so the error
							// path below can find the entry whatever the session.
							shareUtil.SetContent(url, response);
							resultListner.Result(response);

						} else {
							// A response rejected by CheckJson reaches the listener as null and is
							// not cached.
							resultListner.Result(null);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.logResult("Url:" + url + "\nVolleyError:" + error);
						Toast.makeText(application, R.string.net_error,
								Toast.LENGTH_SHORT).show();
						// fall back to the cached response for this url
						shareUtil = new ShareUtil(application);
						if(shareUtil.GetContent(url)!=null){
							resultListner.Result(shareUtil.GetContent(url));
						}else{
							resultListner.Result(null);
						}
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}
}
