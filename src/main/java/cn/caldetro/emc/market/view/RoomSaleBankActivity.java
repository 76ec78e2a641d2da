/*
 * Shows a sales ranking of consultants for the current project, filtered by deal type and time
 * span. onCreate binds the views, sets up the image loader and display options, and sends the
 * first request with type "0" and time "0" before it attaches the adapter. Filter choices from
 * RoomBankDialogUtil come back through notifySelectItemList, which updates mCurSignType and
 * mCurSignTime and requests again. Each response fills a podium of three fixed slots for the top
 * three entries and adds every later entry to mRoomSaleBankItemList for the list below. It then
 * switches between the content view and the empty view.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.RoomSaleBankAdapter;
import cn.caldetro.emc.market.bean.RoomSaleBankItem;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.RoomBankDialogUtil;

import com.android.volley.Request;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//主要实现顾问销售业绩排行
public class RoomSaleBankActivity extends BaseActivity implements RoomBankDialogUtil.IOnSaleBankListSelectListener,VolleyEncapsulation.IVolleyEncapsulationListener {
	private static final int ROOM_SALEBANK_CODE = 1 ;
	private ImageView mBackLayout = null;
	private TextView mTitleInfo = null;
	//listView对象，和对应的adapter对象
	private ListView mSaleRankListView = null;
	private RoomSaleBankAdapter mRoomSaleBankAdapter = null;
	/**
	 * Holds rank 4 onward only. It is cleared at the start of each response's parsing before it is
	 * refilled.
	 */
	private ArrayList<RoomSaleBankItem> mRoomSaleBankItemList = new ArrayList<RoomSaleBankItem>(); 
	
	//分别的三个筛选弹出的Layout对象
	private RelativeLayout mSignLayout = null;
	private RelativeLayout mTimeLayout = null;
	private LinearLayout mSaleRankAnchorLayout = null;
	/**
	 * Built from the sign-type, time and anchor layouts, and reports filter choices back through
	 * notifySelectItemList.
	 */
	private RoomBankDialogUtil mRoomSearchDialogUtil;
	
	//用于显示前三名的顾问信息
	private ImageView mFirstConsulantAvatar = null;
	private TextView mFirstConsultantRankNum = null;
	private TextView mFirstConsultantName = null;
	private TextView mFirstConsultantSignDesc = null;
	//第二名
	private ImageView mSecondConsulantAvatar = null;
	private TextView mSecondConsultantRankNum = null;
	private TextView mSecondConsultantName = null;
	private TextView mSecondConsultantSignDesc = null;
	//第三名
	private ImageView mThirdConsulantAvatar = null;
	private TextView mThirdConsultantRankNum = null;
	private TextView mThirdConsultantName = null;
	private TextView mThirdConsultantSignDesc = null;
	
	/**
	 * Shown together with rank 1 and hidden when the ranking is empty.
	 */
	private ImageView mSecondCornerIconView = null;
	// 获得图片的配置
	private DisplayImageOptions mDisplayOptions  = null;
	private  File	mCacheDir = null;
	
	/**
	 * Sent as dealType and also used to pick the label for each podium slot and list row. "0" to
	 * "3" are the types the labels cover.
	 */
	private String mCurSignType = "0";
	/**
	 * Holds the timeSlot value already mapped from the dialog's index, not the index itself.
	 */
	private String mCurSignTime = "0";
	
	private String mBuildingId = "";
	private SharedPreferences mBuildingPreference = null;
	//Volley的封装类对象
	private VolleyEncapsulation mEncapsulation = null;
	/**
	 * Replaced on each ranking request, so only the latest request objects are kept.
	 */
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_salebank_layout); //对应ID是：R.layout.room_salebank_layout
		initRoomSaleView();
		//调用此方法初始化图片加载器的相关属性
		initImageLoaderProperty(RoomSaleBankActivity.this);
		//获取业绩排行的列表信息
		getConsultantRanking();
		
		// The adapter is built after initImageLoaderProperty so that it receives non-null
		// mDisplayOptions. It is also built after getConsultantRanking, which is why the refresh
		// code checks it for null.
		mRoomSaleBankAdapter = new RoomSaleBankAdapter(this, mRoomSaleBankItemList, mDisplayOptions);
		mSaleRankListView.setAdapter(mRoomSaleBankAdapter);
	}
	
	/**
	 * Must run before getConsultantRanking and setAdapter in onCreate, because the response
	 * handler and the adapter setup use the views bound here.
	 */
	public void initRoomSaleView() {
		mBackLayout = (ImageView)findViewById(R.id.head_right);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoomSaleBankActivity.this.back();
			}
		});
		
		mTitleInfo = (TextView)findViewById(R.id.titleTxt);
		
		mSaleRankListView = (ListView)findViewById(R.id.sale_rank_list);
		
		// The mFirst fields take the sale_second views and the mSecond fields below take the
		// sale_one views. The response puts rank 1 into sale_one and rank 2 into sale_second, so
		// the field names do not match the ranks they show.
		mFirstConsulantAvatar = (ImageView)findViewById(R.id.sale_second_img);
		mFirstConsultantRankNum = (TextView)findViewById(R.id.sale_second_rank_number);
		mFirstConsultantName = (TextView)findViewById(R.id.sale_second_name);
		mFirstConsultantSignDesc = (TextView)findViewById(R.id.sale_second_sign);
		
		mSecondConsulantAvatar = (ImageView)findViewById(R.id.sale_one_img);
		mSecondConsultantRankNum = (TextView)findViewById(R.id.sale_one_rank_number);
		mSecondConsultantName = (TextView)findViewById(R.id.sale_one_name);
		mSecondConsultantSignDesc = (TextView)findViewById(R.id.sale_one_sign);
		
		mThirdConsulantAvatar = (ImageView)findViewById(R.id.sale_three_img);
		mThirdConsultantRankNum = (TextView)findViewById(R.id.sale_three_rank_number);
		mThirdConsultantName = (TextView)findViewById(R.id.sale_three_name);
		mThirdConsultantSignDesc = (TextView)findViewById(R.id.sale_three_sign);
		
		mSignLayout = (RelativeLayout)findViewById(R.id.signtype_layout);
		mTimeLayout = (RelativeLayout)findViewById(R.id.time_layout);
		mSaleRankAnchorLayout = (LinearLayout)findViewById(R.id.search_relative_modify);
		
		mSecondCornerIconView = (ImageView) findViewById(R.id.first_corner);
		
		// initListener is called before the listener is set. Choices then come back to this
		// activity through notifySelectItemList.
		mRoomSearchDialogUtil = new RoomBankDialogUtil(this, mSignLayout, mTimeLayout, mSaleRankAnchorLayout);
		mRoomSearchDialogUtil.initListener();
		mRoomSearchDialogUtil.setOnListSelectListener(this);
		
		mTitleInfo.setText("业绩排行榜");
	}
    //初始化图片加载器的相关属性
	public void initImageLoaderProperty(Context context) {
		//采用第三方工具加载网络图片显示
		mCacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"imageloader/Cache");
		// ImageLoader的配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024) 
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
				.writeDebugLogs()
				.build();
		// 显示图片的配置
		mDisplayOptions = new DisplayImageOptions.Builder()
		        .showStubImage(R.drawable.avatar_150)          // 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.avatar_150)  // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.avatar_150)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.avatar_150)  // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.resetViewBeforeLoading()
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
				.build(); // 创建配置过得DisplayImageOption对象
		// 完成ImageLoader初始化  
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Called by the dialog for each filter choice. state is not used, and a request goes out even
	 * when neither filter changed.
	 */
	@Override
	public void notifySelectItemList(String signType, String signTime,
			String state) {
		//签单类型：签单、认筹、定购、签约
	    mCurSignType = signType;
	    // signTime is a filter index mapped to the timeSlot value sent: "0" -> "0", "1" -> "7", "2"
	    // -> "30", "3" -> "90". Any other index keeps the previous mCurSignTime, but the sign type
	    // still changes and a new request still goes out.
	    if("0".equals(signTime)) {
	    	mCurSignTime = "0";
	    } else if("1".equals(signTime)) {
	    	mCurSignTime = "7";
	    } else if("2".equals(signTime)) {
	    	mCurSignTime = "30";
	    } else if("3".equals(signTime)) {
	    	mCurSignTime = "90";
	    }
	    //获取业绩的信息列表
	    getConsultantRanking();
	}
	//获取业绩排行相关信息
	public void getConsultantRanking() {
		// With no network nothing is sent and no message is shown, so the screen keeps its last
		// ranking.
		if(SysUtils.isNetAvailable(this)) {
			 mBuildingPreference = getSharedPreferences("market", MODE_PRIVATE);
			 // The building id is read again on every request, so the latest stored project is
			 // used. Login stores it as an int; a missing key sends an empty buildinId.
			 mBuildingId = mBuildingPreference.contains("projectId") ? String.valueOf(mBuildingPreference.getInt("projectId", 0)) : "";
			//请求顾问业绩排行相关信息
			mSocketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.example/building/getConsultantRanking?dealType="
					+ mCurSignType + "&buildinId=" + mBuildingId + "&timeSlot=" + mCurSignTime, true);
			// Example: type "1", time index "2" and a stored project id of 12 give
			// dealType=1&buildinId=12&timeSlot=30 in the query.
			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(this);
			mEncapsulation.postVolleyParam();
		}
	}
	
	
	/**
	 * Loads url into imageView with mDisplayOptions, so the placeholder avatar shows while loading
	 * and for an empty address. On failure the placeholder resource is set again. On success the
	 * bitmap is also set as the view's background.
	 */
	public void loadImage(final String url,final ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mDisplayOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(final String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imageView.setImageResource(R.drawable.avatar_150);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		  }); 
		}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		Log.v("rankdebug", "当前排行的数据  = "+jsonObject.toString());
		try {
			// A missing key throws into the catch below. That can leave the podium and list partly
			// updated and skips checkDataIsEmpty, but the adapter refresh after the catch still
			// runs.
			JSONObject consultantRankList = jsonObject.getJSONObject("data");
			//将当前数组清空
			mRoomSaleBankItemList.clear();
			JSONArray rankListArray = consultantRankList.getJSONArray("list");

			//判断返回的数据展现在那一个位置（第一名，第二名，第三名，第三名以后）
			if(rankListArray.length() > 0)
			{
				// Rank 1 always fills the sale_one slot and shows the corner icon. The rank 2 and
				// rank 3 slots are cleared here and refilled only if the array is long enough.
				// Example: with two entries the sale_three slot stays blank.
				JSONObject rankJsonObject = rankListArray.getJSONObject(0);
				mSecondCornerIconView.setImageResource(R.drawable.sale_numberonecorner);
				SpannableString firstConsultantRank = new SpannableString("1");        
				firstConsultantRank.setSpan(new StyleSpan(Typeface.ITALIC), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mSecondConsultantRankNum.setText(firstConsultantRank);
				mSecondConsultantName.setText(rankJsonObject.getString("consultantName"));
				// If mCurSignType is outside "0" to "3", no branch matches and the description
				// keeps its previous text. The same holds for the other two slots.
				if("0".equals(mCurSignType)) {
					//签单
				    mSecondConsultantSignDesc.setText(String.format("签单%1$s组", rankJsonObject.getString("signNumber")));

				} else if("1".equals(mCurSignType)) {
					//认筹
					mSecondConsultantSignDesc.setText(String.format("认筹%1$s组", rankJsonObject.getString("signNumber")));

				} else if("2".equals(mCurSignType)) {
					//定购
					mSecondConsultantSignDesc.setText(String.format("定购%1$s组", rankJsonObject.getString("signNumber")));

				} else if("3".equals(mCurSignType)) {
					//签约
					mSecondConsultantSignDesc.setText(String.format("签约%1$s组", rankJsonObject.getString("signNumber")));

				}
				mSecondConsulantAvatar.setVisibility(View.VISIBLE);
				mSecondCornerIconView.setVisibility(View.VISIBLE);
				loadImage(rankJsonObject.getString("consultantPic"), mSecondConsulantAvatar);
				
				mFirstConsultantRankNum.setText("");
				mFirstConsultantName.setText("");
				mFirstConsultantSignDesc.setText("");
				mFirstConsulantAvatar.setVisibility(View.INVISIBLE);
				mThirdConsultantRankNum.setText("");
				mThirdConsultantName.setText("");
				mThirdConsultantSignDesc.setText("");
				mThirdConsulantAvatar.setVisibility(View.INVISIBLE);
				
			}else {
				// For an empty ranking every podium slot and the corner icon are cleared, and
				// checkDataIsEmpty then shows the empty view.
				mFirstConsultantRankNum.setText("");
				mFirstConsultantName.setText("");
				mFirstConsultantSignDesc.setText("");
				mFirstConsulantAvatar.setVisibility(View.INVISIBLE);
				mSecondConsultantRankNum.setText("");
				mSecondConsultantName.setText("");
				mSecondConsultantSignDesc.setText("");
				mSecondConsulantAvatar.setVisibility(View.INVISIBLE);
				mSecondCornerIconView.setVisibility(View.INVISIBLE);
				mThirdConsultantRankNum.setText("");
				mThirdConsultantName.setText("");
				mThirdConsultantSignDesc.setText("");
				mThirdConsulantAvatar.setVisibility(View.INVISIBLE);
				
			}
			
			if(rankListArray.length() > 1) 
			{
				// Rank 2 (index 1) goes to the mFirst fields, which hold the sale_second slot.
				JSONObject rankJsonObject  = rankListArray.getJSONObject(1);
				SpannableString firstConsultantRank = new SpannableString("2");        
				firstConsultantRank.setSpan(new StyleSpan(Typeface.ITALIC), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mFirstConsultantRankNum.setText(firstConsultantRank);
				mFirstConsultantName.setText(rankJsonObject.getString("consultantName"));
				if("0".equals(mCurSignType)) {
					//签单
				    mFirstConsultantSignDesc.setText(String.format("签单%1$s组", rankJsonObject.getString("signNumber")));

				} else if("1".equals(mCurSignType)) {
					//认筹
				    mFirstConsultantSignDesc.setText(String.format("认筹%1$s组", rankJsonObject.getString("signNumber")));

				} else if("2".equals(mCurSignType)) {
					//定购
				    mFirstConsultantSignDesc.setText(String.format("定购%1$s组", rankJsonObject.getString("signNumber")));

				} else if("3".equals(mCurSignType)) {
					//签约
				    mFirstConsultantSignDesc.setText(String.format("签约%1$s组", rankJsonObject.getString("signNumber")));

				}
				mFirstConsulantAvatar.setVisibility(View.VISIBLE);
				loadImage(rankJsonObject.getString("consultantPic"), mFirstConsulantAvatar);
			}
			
			if(rankListArray.length() > 2) 
			{
				// Rank 3 (index 2) goes to the sale_three slot.
				JSONObject rankJsonObject  = rankListArray.getJSONObject(2);
				SpannableString firstConsultantRank = new SpannableString("3");        
				firstConsultantRank.setSpan(new StyleSpan(Typeface.ITALIC), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mThirdConsultantRankNum.setText(firstConsultantRank);
				mThirdConsultantName.setText(rankJsonObject.getString("consultantName"));
				if("0".equals(mCurSignType)) {
					//签单
					mThirdConsultantSignDesc.setText(String.format("签单%1$s组", rankJsonObject.getString("signNumber")));

				} else if("1".equals(mCurSignType)) {
					//认筹
					mThirdConsultantSignDesc.setText(String.format("认筹%1$s组", rankJsonObject.getString("signNumber")));

				} else if("2".equals(mCurSignType)) {
					//定购
					mThirdConsultantSignDesc.setText(String.format("定购%1$s组", rankJsonObject.getString("signNumber")));

				} else if("3".equals(mCurSignType)) {
					//签约
					mThirdConsultantSignDesc.setText(String.format("签约%1$s组", rankJsonObject.getString("signNumber")));

				}
				
				mThirdConsulantAvatar.setVisibility(View.VISIBLE);
				loadImage(rankJsonObject.getString("consultantPic"), mThirdConsulantAvatar);
			}
			
		    // Example: a five-entry array puts indices 0 to 2 on the podium and adds indices 3 and
		    // 4 to the list as ranks 4 and 5.
		    if(rankListArray.length() > 3) {
		    	//数量在4个及以上，依次遍历出来
		    	for(int i = 3;i<rankListArray.length();i++) {
		    		JSONObject rankJsonObject = rankListArray.getJSONObject(i);
		    		RoomSaleBankItem roomSaleBankItem = new RoomSaleBankItem();
		    		// Entries from index 3 onward become list rows with a 1-based rank. The top three never
		    		// enter the adapter list.
		    		roomSaleBankItem.setConsultantNum(i+1); //传递对应的排名名次
		    		roomSaleBankItem.setConsultantName(rankJsonObject.getString("consultantName"));//传递对应的顾问名称
		    		roomSaleBankItem.setAvatarUrl(rankJsonObject.getString("consultantPic")); //传递对应的图片的URL地址
		    		roomSaleBankItem.setSignNum(rankJsonObject.getString("signNumber")); //传递对应的签约，定购等信息
		    		// Each row keeps the type that was in force when this response was parsed.
		    		roomSaleBankItem.setCurType(mCurSignType);
		    		mRoomSaleBankItemList.add(roomSaleBankItem);
		    	}
		    	
		    }
		    // Passes the whole array length, podium entries included, so a single entry is enough
		    // to show the content view.
		    checkDataIsEmpty(rankListArray.length());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted whether or not parsing threw. If it threw, rows added before the exception still
		// appear.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//对adapter进行刷新，展现对应的列表信息
				if(mRoomSaleBankAdapter != null)
				{
					mRoomSaleBankAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	//当为空的时候，SHOW出默认的视图页面
	public void checkDataIsEmpty(int length) {
		// Both views are looked up on each call. INVISIBLE keeps the hidden view's layout space.
		View contentView = findViewById(R.id.contentView);
		View emptyView = findViewById(R.id.emptyDataView);
		if(length > 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}else {
			contentView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Handles errors like the project screen: a code toast when the body has a result object,
	 * nothing for other valid JSON, and a generic toast when the body cannot be parsed.
	 */
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				SysUtils.showToastWithErrorCode(RoomSaleBankActivity.this, errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试");
		}
	}	
}
