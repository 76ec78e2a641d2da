/*
 * Shows the details of one deal, identified by the BarginEntity passed in the Intent. On creation
 * it issues a GET for that deal. The success callback parses the JSON into label/value rows and
 * any progress entries, then posts a message so the Handler attaches a progress footer and sets
 * the list adapter. The first two rows act as links: row 0 opens the client's detail page using
 * the client id kept from the response, and row 1 offers to call the phone number. The background
 * colour comes from the Intent, with a green default.
 */
package cn.caldetro.emc.market.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.BarginDetailAdapter;
import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.bean.CommonDetailEntity;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.TranscationProgress;
import cn.caldetro.emc.market.global.Dictionaries;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.TranscationProgressView;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 该页面负责对完整的成交详情进行展示的Activity
 */

public class BargainDetailActivity extends BaseActivity implements View.OnClickListener ,VolleyEncapsulation.IVolleyEncapsulationListener{
	private ImageView mLeftImg ;
	private TextView  mTitleTxt ;

	/**
	 * Rows in display order; the item click listener relies on positions 0 and 1 being the name
	 * and the phone.
	 */
	private List<CommonDetailEntity> mList = new ArrayList<CommonDetailEntity>(); 
	
	private VolleySocketEncapsulation mSocketEncapsulation ;
	private VolleyEncapsulation mEncapsulation ;
	
	private ListView  mListView ;
	private BarginEntity  mBarginEntity ;
	private BarginDetailAdapter mAdapter ;
	private LinearLayout mRoot ;
	
	/**
	 * Set only by a successful response; a click on row 0 before that sends 0.
	 */
	private int mClientId ;
	
	private String mBgColor = "#17b592" ;
	
	/**
	 * Stays null when the response has no list or an empty one, so no footer is added.
	 */
	private List<TranscationProgress> mProgressList = null ;
	
	//消息处理器(控制view列表显示)
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The footer is added before setAdapter, because older Android releases require footer
			// views to be added before the adapter is set.
			if(mProgressList != null)
			{
				View  bView = View.inflate(BargainDetailActivity.this, R.layout.transcation_bottom, null) ;
				LinearLayout rootV = (LinearLayout) bView.findViewById(R.id.root) ;
				for(TranscationProgress tp : mProgressList)
				{
					TranscationProgressView tv = new TranscationProgressView(BargainDetailActivity.this) ;
					tv.setData(tp.getProcessTypeName() , tp.getProgressPrice() , tp.getProcessTime(),
							tp.getProcessComment());
					// Each progress dot takes the page colour, so it matches the background set in
					// initView.
					tv.setDotImgBgColor(mBgColor);
					rootV.addView(tv) ;
				}
				mListView.addFooterView(bView) ;
			}
			
			mAdapter = new BarginDetailAdapter(BargainDetailActivity.this, mList);
			mListView.setAdapter(mAdapter) ;			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bargain_detail) ;
		initView() ;
		
		mLeftImg = (ImageView)findViewById(R.id.head_right) ;
		mLeftImg.setOnClickListener(this) ;
		
		mTitleTxt  = (TextView)findViewById(R.id.titleTxt) ;
		mTitleTxt.setText("成交详情");
		
		
	}

	/**
	 *  初始化view对象
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.customer_lvi) ;
		// Needs the BarginEntity extra: requestServer reads its deal id right away, and its phone
		// is read again when the response arrives and on a click.
		mBarginEntity = (BarginEntity)getIntent().getSerializableExtra("BarginEntity") ;
		mRoot = (LinearLayout) this.findViewById(R.id.root) ;
		mBgColor = getIntent().getStringExtra("bgColor") ;
		// Falls back to the field's default when the caller passes no colour.
		if(mBgColor == null)
		{
			mBgColor = "#17b592" ;
		}
		// Color.parseColor expects a string such as #RRGGBB.
		mRoot.setBackgroundColor(Color.parseColor(mBgColor));
		requestServer();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			
			{
					// Positions follow the order rows are added in onVolleyResponseSuccess: 0 is
					// the client name and 1 the phone number.
					if(position == 0)
					{
						CustomerClientEntity intentEntity = new CustomerClientEntity();
						intentEntity.setClientId(mClientId) ;
						 // The detail page gets a fixed colour here, not this page's mBgColor.
						 String bgcolor = "#17B592";
						Intent intent = new Intent(BargainDetailActivity.this,
								 CustomerDetailActivity.class);
						intent.putExtra("bgcolor", bgcolor) ;
						intent.putExtra("intentEntity", intentEntity) ;
						startActivity(intent) ;
						SysUtils.goIn(BargainDetailActivity.this) ;
					}
					//点击电话号码显示对话框
					else if(position == 1)
					{
						// The number comes from the passed entity, not from the response.
						showDialog(mBarginEntity.getPhone()) ;
				    }
			}	
		});
	}		
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.head_right:
				back();
				break ;
		}
	}
	/**
	 *  配置网络参数服务器网络访问
	 */
	private void requestServer()
	{
		// The deal id is appended to the request path.
		mSocketEncapsulation = new VolleySocketEncapsulation("http://api.market.example/transaction/detail/dealId/"+
				mBarginEntity.getDealId(), false);
		
		mEncapsulation = new VolleyEncapsulation(this,mSocketEncapsulation,Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);  
		// The result arrives through this activity's onVolleyResponseSuccess or
		// onVolleyResponseError.
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject) {
		Log.e("成交详细", "成交详细  === "+jsonobject.toString() );
		// Any missing key throws JSONException, which skips the remaining steps including the
		// Handler message, so no adapter is set and nothing is shown.
		try
		{
			Dictionaries dictionaries = Dictionaries.getInstance(this);
			
			JSONObject detailJson = jsonobject.getJSONObject("data") ;
			mList.add(new CommonDetailEntity("客户姓名",detailJson.getString("clientName"))) ;
			mList.add(new CommonDetailEntity("电话号码",mBarginEntity.getPhone())) ;
			// dealType arrives as a code and is turned into display text through the Dictionaries
			// lookup.
			String dealType = dictionaries.getValue("dealType" , detailJson.getString("dealType"));
			mList.add(new CommonDetailEntity("成交类型",dealType)) ;
			mList.add(new CommonDetailEntity("成交金额",detailJson.getString("hasReceiptMoney"))) ;
			mList.add(new CommonDetailEntity("楼栋号",detailJson.getString("blockName") + " 栋")) ;
			mList.add(new CommonDetailEntity("房间号",detailJson.getString("houseNumber") + " 室")) ;
			// dateTime is in seconds; multiplying by 1000 gives milliseconds, so 1500000000
			// becomes 1500000000000 before it is formatted as yyyy-MM-dd.
			String dateTime = SysUtils.getStrTime( detailJson.getLong("dateTime")*1000 ,"yyyy-MM-dd") ;
			mList.add(new CommonDetailEntity("时间",dateTime)) ;
			mList.add(new CommonDetailEntity("置业顾问",detailJson.getString("consultantName"))) ;
			mList.add(new CommonDetailEntity("备注",detailJson.getString("comment"))) ;
			mClientId = detailJson.getInt("clientId") ;

			//显示成交进程
			Log.e("成交详细", "成交详细  === "+detailJson.has("list") );
			// The progress list is optional; when absent or empty, mProgressList stays null.
			if(detailJson.has("list"))
			{
				JSONArray listJson = detailJson.getJSONArray("list") ;
				int cnt = listJson.length() ;
				if(cnt > 0)
				{
					mProgressList = new ArrayList<TranscationProgress>(cnt) ;
					for(int i = 0 ; i< cnt;i++)
					{
						JSONObject progressJson = listJson.getJSONObject(i) ;
						int dealProgressId = progressJson.getInt("dealProgressId") ;
						int dealId = progressJson.getInt("dealId") ;
						String processTypeName = progressJson.getString("processTypeName") ;
						String progressPrice = progressJson.getString("progressPrice") ;
						String processTime = progressJson.getString("processTime") ;
						String processComment = progressJson.getString("processComment") ;
						mProgressList.add(new TranscationProgress(dealProgressId , dealId , processTypeName ,
								progressPrice , processTime , processComment)) ;
					}
				}
			}
			
			// The Handler ignores the what value; the message only moves the footer and adapter
			// work to the Handler.
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e1) {
			e1.printStackTrace() ;
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			// The error text is parsed as JSON; a result object sends its code to
			// showToastWithErrorCode, a parse failure shows the generic toast, and JSON without
			// result shows nothing.
			JSONObject errorJson = new JSONObject(errorStr) ;
			if(errorJson.has("result"))
			{
				SysUtils.showToastWithErrorCode(this,errorJson.getJSONObject("result").getString("code")) ;
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试") ;
		}
		
	}

	/**
	 *  弹出dialog对话框显示电话号码
	 * @param content
	 */
	private void showDialog(final  String  content)
	{
		//设置提示框的确认按钮
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Spaces are stripped before dialing, so "12 34 56" becomes "123456".
				String phone = content.replace(" ", "");
				SysUtils.callPhone(BargainDetailActivity.this,phone);
			}
		};
		
		//设置提示框的取消的按钮
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		Resources resources = getResources() ;
		
		//提示框标题
		String title = resources.getString(R.string.setting_dialog_tips); 
		
		//确认按钮
		String sure = resources.getString(R.string.call_phone);  			
		
		//取消按钮
		String cancel = resources.getString(R.string.setting_dialog_cancel);

				// The cancel listener comes first in this call, then the confirm listener, and the
				// cancel and sure labels follow in the same order.
				SysUtils.alertDialog(listenerNegative, listener,BargainDetailActivity.this, title, 
						"您好拨打：" + content, cancel, sure);
	}
	

}
