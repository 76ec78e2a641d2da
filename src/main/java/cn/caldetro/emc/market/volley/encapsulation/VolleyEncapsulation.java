/*
 * Sends one HTTP request through Volley and hands its outcome to a listener the caller sets. The
 * constructor makes a private RequestQueue, and postVolleyParam builds a VolleyJsonObjectRequest
 * from the VolleySocketEncapsulation's URL and parameter map, enqueues it and shows a
 * LoadingDialog. The success and error listeners share that queue and dialog: each stops the queue
 * and dismisses and clears the dialog before reporting. With no active network and an Activity
 * context, an error opens NoNetWorkTipActivity instead of reaching the listener.
 */
package cn.caldetro.emc.market.volley.encapsulation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.caldetro.emc.market.utils.PhoneEventInterruptManager;
import cn.caldetro.emc.market.view.NoNetWorkTipActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.widget.LoadingDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 此类用于Volley请求封装: one request with its own RequestQueue, a loading dialog while it runs,
 * and routing of its results to an IVolleyEncapsulationListener.
 */
public class VolleyEncapsulation {

	public static final String TAG = "VolleyEncapsulation";
	private Context                mContext                    = null;           //上下文
	/**
	 * May stay null; both callbacks check it, so with no listener set the outcome reaches no
	 * caller.
	 */
	private IVolleyEncapsulationListener mVolleyEncapsulationListener      = null;//请求回调监听事件
	private RequestQueue        mVolleyRequestQueue         = null;           //请求列表
	private VolleySocketEncapsulation  mVolleySocketEncapsulation  = null;       //请求参数封装
	private VolleyJsonObjectRequest       mVolleyJsonObjectRequest       = null;       //VolleyJsonObjectRequest
	
	//请求方法
	private int                 mMethod;                                      //提交方式
	
	private PhoneEventInterruptManager mPhoneInterruptManager 				  = null;//电话监听
	
	/**
	 * Created by each postVolleyParam call, then dismissed and set to null by whichever callback
	 * answers.
	 */
	private LoadingDialog mLoadingDialog          = null;
	
	/**
	 * 请求成功监听器
	 */
	private Response.Listener<JSONObject> mVolleySuccessListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {	
		    
		    Log.v("devtrace", "当前获取成功");
		    // Its one request is done, so the queue's threads end.
		    mVolleyRequestQueue.stop();
		    
		    // Guarded so that an exception while dismissing the dialog doesn't stop the listener
		    // call below.
		    try{
		    	if(mLoadingDialog!=null){
            	   mLoadingDialog.dismiss();
            	   mLoadingDialog = null;
                }
            } catch(Exception e){
            	e.printStackTrace();
            }
		    
			// Exceptions thrown by the caller's handler are printed here rather than propagating
			// into Volley's delivery.
			try{
			    if(mVolleyEncapsulationListener != null){
			    	Log.v("devtrace", "当前正在回调成功");
				    mVolleyEncapsulationListener.onVolleyResponseSuccess(response);
			    }
			}catch(Exception e){
				 e.printStackTrace();
			}
		}
	};
	
	/**
	 * 请求失败监听器
	 */
	private Response.ErrorListener mVolleyErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
			Log.v("devtrace", "当前获取失败");
			mVolleyRequestQueue.stop();
			
			if(mLoadingDialog!=null){
			  mLoadingDialog.dismiss();
			  mLoadingDialog = null;
			}
			
			// Stays empty unless the error carries a response body. VolleyJsonObjectRequest puts
			// the whole JSON there when "result.code" is non-zero, and it is decoded with the
			// platform default charset.
			String errorMessage = "";
			try{
				if(error!=null && error.networkResponse!=null){
					errorMessage = new String(error.networkResponse.data);
				}else{
					Log.v("devtrace", "错误的信息   = " + error.toString());
					Log.e("error", "错误信息："+ errorMessage);
				}
			}catch(Exception exception){
		
			}
			
			// The tip screen opens only when the context is an Activity and
			// isCurrentNetWorkAvaiable returns false; then neither the toast nor the listener
			// runs.
			if(mContext!=null && mContext instanceof Activity && !isCurrentNetWorkAvaiable(mContext)){
				Intent gotoNetWorkErrorIntent = new Intent(mContext,NoNetWorkTipActivity.class);
				mContext.startActivity(gotoNetWorkErrorIntent);
			}else{
				
				// An empty message means there was no body, as with a parse failure or the
				// "unknown error" from deliverResponse; the generic network-error toast shows and
				// the listener still gets an empty string.
				if(errorMessage==null || "".equals(errorMessage)){
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
				
				if(mVolleyEncapsulationListener != null){
					// Every reported failure uses SERVER_ERROR, whether it came from a server
					// code, a parse failure or the connection.
					mVolleyEncapsulationListener.onVolleyResponseError(VolleyErrorType.SERVER_ERROR, errorMessage);	
				}
			}
			
		}
	};
	
	/**
	 * 构建Volley对象
	 * @param context        上下文
	 * @param socketencapsulation 请求参数封装
	 * @param method 当前请求的服务端请求方式
	 */
	public VolleyEncapsulation(Context context,VolleySocketEncapsulation socketencapsulation,int method){
		
		mContext 						  = context;
		// Each instance gets its own queue, with its own dispatcher threads; they end once its
		// answer is delivered.
		mVolleyRequestQueue 			  = Volley.newRequestQueue(mContext);//创建队列
		mVolleySocketEncapsulation = socketencapsulation;//设置请求参数
		mMethod                           = method;//当前的请求方式
	}
   
	
	/**
	 * 设置请求监听事件
	 * 
	 */
	public void setIVolleyEncapsulationListener(IVolleyEncapsulationListener volleyEncapsulationListener){
		mVolleyEncapsulationListener = volleyEncapsulationListener;
	}
	
	
	public IVolleyEncapsulationListener getIVolleyEncapsulationListener(){
		return mVolleyEncapsulationListener;
	}
	
	 /** 
	 * 发起请求
	 */
	public void postVolleyParam(){	
	  // A second post on the same instance starts the queue stopped by the first answer.
	  if (mVolleyJsonObjectRequest != null) {
		  mVolleyRequestQueue.start();
	  }
	  // The URL and parameter map are read at each post, so changes made to the socket
	  // encapsulation between posts take effect.
	  mVolleyJsonObjectRequest = new VolleyJsonObjectRequest(mContext, mVolleySocketEncapsulation.getVolleyUrl(), mVolleySuccessListener, mVolleyErrorListener, mVolleySocketEncapsulation.getDataHashMap(),mMethod);
	  
	  mVolleyRequestQueue.add(mVolleyJsonObjectRequest);
	  
	  // A new dialog for each post; it stays up until one of the two callbacks dismisses it.
	  mLoadingDialog = new LoadingDialog(mContext);
      mLoadingDialog.show();
		
	}
	
	
	/**
	 * The same queue the callbacks stop after each answer.
	 */
	public RequestQueue getRequestQueue(){
		return mVolleyRequestQueue;
	}
	
	
	
	
	/**
	 * 请求回调接口
	 * 
	 */
	public static interface IVolleyEncapsulationListener{
		
		/**
		 * 请求回调成功
		 * @param response
		 */
		public void onVolleyResponseSuccess(JSONObject response);
		
		/**
		 * 请求回调错误
		 * @param volleyErrorType
		 * @param errorMessage
		 */
		public void onVolleyResponseError(VolleyErrorType volleyErrorType,String errorMessage);
		
	}
	
	
	/**
	 * 网络请求错误信息类型
	 * 
	 *
	 */
	public static enum VolleyErrorType{
		
		/**
		 * Of these values, only SERVER_ERROR is ever passed by this class.
		 */
		PHONE_RING,   //电话
		MESSAGE_RING, //短信
		SERVER_ERROR, //服务器返回错误信息
		NETWORK_DISCONNECT //网络断开
	}
	
    /**
     * 判读当前网络是否可用
     */
	public boolean isCurrentNetWorkAvaiable(Context context) {
		 // False unless the connectivity service exists, has active network info and that network
		 // reports itself available; it checks the context passed in, not mContext.
		 boolean isAvailable = false;
		 ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		if (network != null) {
			NetworkInfo mNetworkInfo = network.getActiveNetworkInfo();

			if (mNetworkInfo != null) {
				isAvailable = mNetworkInfo.isAvailable();
			}
		} 
	    
		return isAvailable;
    }
}
