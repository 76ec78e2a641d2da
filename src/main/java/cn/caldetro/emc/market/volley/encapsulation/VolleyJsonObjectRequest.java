/*
 * Builds a Volley request that sends form parameters with session headers and parses the reply as
 * JSON. parseNetworkResponse runs on a Volley worker thread and decodes the body. When the
 * response carries both a session id and a token header, it saves them in the "caldetroHeader"
 * SharedPreferences, and getHeaders reads them back for every later request. deliverResponse then
 * routes the parsed JSON to success or error by its "result.code". The retry policy and tag are
 * fixed whatever arguments are given.
 */
package cn.caldetro.emc.market.volley.encapsulation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.caldetro.emc.market.utils.SysUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyJsonObjectRequest extends Request<JSONObject>{
    
	private Response.Listener<JSONObject> mVolleyResponseListener;
	
	private Response.ErrorListener mErrorListener;
	
	private Map<String, String> mDataMap;
	
	private SharedPreferences mSharedPreference;
	
	public static final String CALDETRO_HEADER_TAG = "caldetroHeader";
	
	public static final String CALDETRO_SESSIONID_TAG = "Caldetro-SessionId";
	
	public static final String CALDETRO_DEVICEID_TAG = "Caldetro-DeviceId";
	
	public static final String CALDETRO_TOKEN_TAG = "Caldetro-Token";
	
	public static final String CALDETRO_CHARSET_TAG = "Charset";
	
	public static final String CALDETRO_USER_AGENT_TAG = "User-Agent";
	
	private Context mContext;
	
	public VolleyJsonObjectRequest(Context context,String url,Response.Listener<JSONObject> volleyResponseListener,
			                       Response.ErrorListener errorListener,Map<String, String> dataMap,int method){
		
		super(method, url, errorListener);
		
		mContext = context;
		
		mVolleyResponseListener = volleyResponseListener;
		
		mErrorListener = errorListener;
		
		mDataMap = dataMap;
		
		// Logs only the keys, each as both tag and message; the map must not be null, since
		// iterating it here would throw.
		for(String key : mDataMap.keySet()){
			Log.e("请求参数 " + key, key);
		}
		
		// A private preferences store shared by every request: parseNetworkResponse writes the
		// session id and token into it and getHeaders reads them back.
		mSharedPreference = context.getSharedPreferences(CALDETRO_HEADER_TAG, Context.MODE_PRIVATE);
	}
	
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		 
		Response<JSONObject> jsonResponse = null;
		 
		try{
			
			Map<String, String> returnheaders = response.headers;
			
            // Uses the charset named in the Content-Type header, falling back to ISO-8859-1 in
            // Volley's parser when none is given.
            String json = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            
            // A body that is not a JSON object throws here and becomes a ParseError with no
            // response body, so VolleyEncapsulation shows its generic toast.
            JSONObject jsonObject = new JSONObject(json);
            
            String sessionId = returnheaders.get(CALDETRO_SESSIONID_TAG);
            String token     = returnheaders.get(CALDETRO_TOKEN_TAG);    
            
            Log.v("devtrace", "当前返回的 sessionId 存在 = " + !TextUtils.isEmpty(sessionId) + " token 存在 = " + !TextUtils.isEmpty(token));
            
            SharedPreferences.Editor edit = mSharedPreference.edit();
            // Both headers must be present; if only one arrives, neither is stored and the earlier
            // pair stays in use.
            if ( !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(token)) {
	            edit.putString(CALDETRO_SESSIONID_TAG, sessionId);
	            edit.putString(CALDETRO_TOKEN_TAG, token);
            }
            // Committed synchronously on the worker thread, even when nothing was put.
            edit.commit();
            
        jsonResponse = Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));
		
		}catch(UnsupportedEncodingException e){
			
			jsonResponse = Response.error(new ParseError(e));
			
		}catch(JSONException je) {
			
	    	jsonResponse = Response.error(new ParseError(je));
	       
		}
		
		return jsonResponse;
	}
	
    /**
     * A "result" object with a non-zero "code" is turned into an error whose body is this JSON. A response without "result" counts as success.
     */
    @Override
    protected void deliverResponse(JSONObject response) {

    	try{
    		
    		if(response!=null && response.has("result")){
    			
    			// Throws, and so reports "unknown error", when "result" is not an object or has no
    			// integer "code". Example: {"result":{"code":0}} goes to the success listener,
    			// while {"result":{"code":5}} goes to the error listener with this JSON as UTF-8
    			// bytes.
    			if(response.getJSONObject("result").getInt("code")!=0){
    				NetworkResponse networkResponse = new NetworkResponse(response.toString().getBytes("UTF-8"));
    				VolleyError volleyError = new VolleyError(networkResponse); 
    				mErrorListener.onErrorResponse(volleyError);
    				return;
    			}
    			
    		}
    		
    	}catch (Exception e) {
			
    		e.printStackTrace();
    		
			VolleyError volleyError = new VolleyError("unknown error"); 
			mErrorListener.onErrorResponse(volleyError);
			return;
		
		}
    	
    	
    	mVolleyResponseListener.onResponse(response);
    }
    
    @Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		
    	Map<String, String> headers = new HashMap<String, String>();
		
		headers.put(CALDETRO_CHARSET_TAG, "UTF-8");
		
		headers.put(CALDETRO_USER_AGENT_TAG, "android");
		
		headers.put(CALDETRO_DEVICEID_TAG, SysUtils.getIMEI(mContext));
		
		// The session header is left out while none is saved.
		String sessionString = mSharedPreference.getString(CALDETRO_SESSIONID_TAG, "");
		if(!sessionString.equals(""))
		{
			headers.put(CALDETRO_SESSIONID_TAG, sessionString);
		}
		    
		// The token header is always sent, as an empty string before any token is saved.
		headers.put(CALDETRO_TOKEN_TAG, mSharedPreference.getString(CALDETRO_TOKEN_TAG, ""));    

		Log.v("devtrace", "当前传递的header 字段 = " + headers.keySet());
		
		return headers;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map into the body for methods that send one.
		return mDataMap;
	}
	
	@Override
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		// The argument is ignored: every call installs a 20-second timeout, one retry and a
		// backoff multiplier of 1.0.
		super.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
	}
	
	@Override
	public void setTag(final Object tag) {
		// Every request gets tag 1 whatever is passed, so cancelling by tag 1 on a queue matches
		// them all.
		super.setTag(REQUEST_TAG);
	}
	private static final int REQUEST_TAG = 1;
}
