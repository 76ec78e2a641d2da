/*
 * Shows the rooms of one building block and cell with their sale states, either as a colour-coded
 * grid or as a list, with filters for block, cell and state. Loading starts in onCreate: its
 * default request fills the block and cell lists, hands them and the default block and cell to the
 * dialog helper, then fetches the rooms. Later choices come back through notifySelectItemList,
 * which fetches either the rooms or, when only a block is set, that block's cells. Both adapters
 * read the one room list that each room response refills in place. mCurType decides which view is
 * shown and whether the state filter is sent.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.RoomSearchGridAdapter;
import cn.caldetro.emc.market.adapter.RoomSearchListAdapter;
import cn.caldetro.emc.market.bean.Dictionary;
import cn.caldetro.emc.market.bean.RoomBuildInfo;
import cn.caldetro.emc.market.bean.RoomDetailInfo;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.RoomSearchDialogUtil;

import com.android.volley.Request;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the sale-control chart. It handles the grid/list switch tap itself and receives
 * block, cell and state choices from RoomSearchDialogUtil.
 */
@NBSInstrumented
public class RoomPinControlChartActivity extends FragmentActivity implements View.OnClickListener,RoomSearchDialogUtil.IOnRoomListSelectListener{

	private ImageView mBackLayout = null; //返回功能按钮
	private TextView mTitleInfo = null;   //标题
	private TextView mRrightSwitchTxt = null; //切换视图
	private int mCurType = 0; //0为图示，1为列表
	private GridView mRoomPinGridChartView = null; //以表格的形式展示销控信息
	private ListView mPinControlRoomListView = null; //以列表的形式来展示销控信息
	private ImageView mBackImageView = null; //返回图标
	
	//筛选相关的功能
	private RelativeLayout mBuildLayout = null; //选择楼栋
	private RelativeLayout mFloorLayout = null; //楼层信息
	private RelativeLayout mStateLayout = null; //销售状态
	private LinearLayout mRoomSearchAnchorLayout = null;
	private RoomSearchDialogUtil mRoomSearchDialogUtil = null;
	private RoomSearchGridAdapter mRoomSearchGridAdapter = null;
	private RoomSearchListAdapter mRoomSearchListAdapter = null;
	/**
	 * Background colours are picked by index in getBuildingRoomList: indexes 0 to 2 go to states 1
	 * to 3, and indexes 3 to 5 go to states 10 to 12.
	 */
	private String[] mColorStringArray =  {"#f5b56b","#da8d79","#d7cac2","#82cbeb","#e5e7e6","#acd471"};
	/**
	 * Parallel to mStatusList: entry i is the designation of mStatusList entry i, which
	 * getStateDesc relies on.
	 */
	private String[] mStateDescArray = null;
	
	/**
	 * Status code and name pairs: the global list when it has entries, otherwise the built-in list
	 * set in onCreate.
	 */
	private List<Dictionary> mStatusList = null;
	
	
	/**
	 * Replaced by each request method, so these hold only the most recently started request.
	 */
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	/**
	 * Block id, cell id and sale-state code sent as query values when rooms are fetched; they are
	 * set from the dialog choices or from the defaults.
	 */
	private String mCurBuildNo = "";
	private String mCurCellNo = "";
	private String mCurState = "";
	
	/**
	 * Column count of the grid; it also falls back to 5 when a response has no usable
	 * floorHouseCount.
	 */
	private int mMaxFloorNum = 5; //由服务端返回过来
	
	private ArrayList<RoomBuildInfo> mBlockInfoList = new ArrayList<RoomBuildInfo>(); //获取当前的楼栋信息
	private ArrayList<RoomBuildInfo> mCellInfoList = new ArrayList<RoomBuildInfo>(); //获取当前的单元信息
	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = new ArrayList<RoomDetailInfo>(); //获取当前的房间详细信息
	
	/**
	 * Set when a room load succeeds in grid mode. It tells the next switch to list mode to reset
	 * the state choice.
	 */
	private boolean mIsDataChange = false;
	
	/**
	 * Default block and cell from the default response, used to preselect them in the dialog and
	 * to make the first room request.
	 */
	private RoomBuildInfo mDefaultBlockInfo = null;
	private RoomBuildInfo mDefaultCellInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_pin_control_chart);
		
		//构造 状态列表相关的数据进行显示
		
		mStatusList = new ArrayList<Dictionary>();
		if (Global.mRoomStatusList!=null && Global.mRoomStatusList.size()>0){
			// Takes the global list object itself, so the status entries keep the global list's
			// order.
			mStatusList = Global.mRoomStatusList; //从公共类中获取
		}else{
			mStatusList.add(new Dictionary("全部", "0"));
			mStatusList.add(new Dictionary("销控", "10"));
			mStatusList.add(new Dictionary("非售", "11"));
			mStatusList.add(new Dictionary("可售", "12"));
			mStatusList.add(new Dictionary("认筹", "1"));
			mStatusList.add(new Dictionary("定购", "2"));
			mStatusList.add(new Dictionary("签约", "3"));
		}
		// Display names are copied in list order; getStateDesc finds a code's name by its position
		// in mStatusList.
		mStateDescArray = new String[mStatusList.size()];
		for (int i=0;i<mStatusList.size();i++){
			mStateDescArray[i] = mStatusList.get(i).getDesignation();
		}
		
		// Views and the dialog helper must exist before the default request is made, because its
		// response passes lists to that helper.
		initPinControlViewComponents();
		initCharGridViewComponents();
		
		// Starts the loading chain: default blocks and cells first, then the rooms of the default
		// block and cell.
		getDefaultRoomInfoList();
		
	}

	/**
	 *
	 * 初始化控件
	 */
	public void initPinControlViewComponents(){
		mBackLayout = (ImageView) findViewById(R.id.left_iv);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RoomPinControlChartActivity.this.finish();
			}
		});
		mTitleInfo = (TextView) findViewById(R.id.tv_left);
		mTitleInfo.setText("销控图");
		mRrightSwitchTxt = (TextView) findViewById(R.id.tv_right);
		mRrightSwitchTxt.setVisibility(View.VISIBLE);
		// The right title text toggles between grid and list, and it always names the mode that a
		// tap will switch to.
		mRrightSwitchTxt.setText("列表");
		mRrightSwitchTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Grid to list: the colour legend and the grid hide, and the list and the state filter
			// show.
			if (mCurType == 0){
				mCurType = 1;
				mRrightSwitchTxt.setText("图示");
				findViewById(R.id.color_tip_layout).setVisibility(View.GONE);
				mRoomPinGridChartView.setVisibility(View.GONE);
				mPinControlRoomListView.setVisibility(View.VISIBLE);

				mStateLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.roomlist_line).setVisibility(View.VISIBLE);
			
				//如果这一次是以列表形式的方式来显示的话，那么状态的选择需要有一个默认的选项
				if (mRoomSearchDialogUtil!=null && mIsDataChange){
					// mIsDataChange is set only by a grid-mode load and is cleared here, so the
					// reset happens once after each such load.
					mRoomSearchDialogUtil.resetStatePos();
					mIsDataChange = false;
				}
			}else{
				// List to grid: the state filter hides, because grid mode always asks for every
				// state.
				mCurType = 0;
				mRrightSwitchTxt.setText("列表");
				findViewById(R.id.color_tip_layout).setVisibility(View.VISIBLE);
				mRoomPinGridChartView.setVisibility(View.VISIBLE);
				mPinControlRoomListView.setVisibility(View.GONE);
				
				mStateLayout.setVisibility(View.GONE);
				
				findViewById(R.id.roomlist_line).setVisibility(View.GONE);
				// Rooms loaded in list mode for one state are loaded again with every state.
				if (!"0".equals(mCurState) && !"".equals(mCurState)) {
					// mCurState is "0" after any grid-mode request, so this refetch only follows a
					// list-mode choice of a single state.
					getBuildingRoomList();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
     * 重新设置grideView的相关属性
     * @param gridView
     */
    public void  fillGridViewParams(Context context,GridView gridView, int columnNum, int maxColumnNum){
    	// Sizes items so that columnNum of them fit one screen width, then makes the grid wide
    	// enough for maxColumnNum items. Example: width 1080 px, no padding and density 3 give a
    	// gap of 24 px; the item width is (1080 - 4*24)/5 = 196 after truncation, and with 8
    	// columns the total width is 196*8 + 7*24 = 1736 px, wider than the screen.
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        
        float padding = gridView.getPaddingLeft() + gridView.getPaddingRight();
        float horizontalSpace = dip2px(context, 8);
        //按一屏放columnNum个计算每项宽度
        int itemWidth = (int) (((screenWidth - padding) - ((columnNum-1) * horizontalSpace))/(columnNum*1.0f));	
        int allWidth  = (int) ((itemWidth*maxColumnNum + padding + ((maxColumnNum-1)*horizontalSpace)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( allWidth,LinearLayout.LayoutParams.FILL_PARENT);       
        System.out.println("#allWidth:"+allWidth+"#itemWidth:"+itemWidth);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        // No stretch keeps every column at itemWidth instead of widening the columns to fill the
        // grid.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(maxColumnNum); 
    }
    
    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel: 8 dp at density
     * 1.33 gives 10.64, plus 0.5 is 11.14, which becomes 11.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }

	/**
	 *  初始化列表和表格控件
	 */
	public void initCharGridViewComponents(){
		 // This is the same left_iv view as mBackLayout, which already closes the screen; here it
		 // only gets its arrow image.
		 mBackImageView = (ImageView) findViewById(R.id.left_iv);
		 mBackImageView.setImageResource(R.drawable.title_left_jiantou);
		 mPinControlRoomListView = (ListView) findViewById(R.id.roomlist); //房间的列表信息
		 mPinControlRoomListView.setDivider(null);
		 mPinControlRoomListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 mRoomPinGridChartView = (GridView) findViewById(R.id.pull_refresh_grid);
		 mRoomPinGridChartView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		 mBuildLayout = (RelativeLayout) findViewById(R.id.building_layout);
		 mFloorLayout = (RelativeLayout) findViewById(R.id.floor_layout); //楼层信息的选择
		 mStateLayout = (RelativeLayout) findViewById(R.id.room_layout);
		 mRoomSearchAnchorLayout = (LinearLayout) findViewById(R.id.search_relative_modify);
		 // The helper drives the block, floor and state filter layouts and is anchored to the
		 // search layout. With the activity as its listener, choices come back through
		 // notifySelectItemList.
		 mRoomSearchDialogUtil = new RoomSearchDialogUtil(this, mBuildLayout, mFloorLayout, mStateLayout, mRoomSearchAnchorLayout);
		 mRoomSearchDialogUtil.setOnListSelectListener(this);
		 mRoomSearchDialogUtil.initListener();
		
		 /**
		  * 房间的信息
		  */
		 mRoomSearchGridAdapter = new RoomSearchGridAdapter(this,mRoomDetailInfoList);
		 mRoomSearchListAdapter = new RoomSearchListAdapter(this,mRoomDetailInfoList);
		 mRoomPinGridChartView.setAdapter(mRoomSearchGridAdapter);
		 mPinControlRoomListView.setAdapter(mRoomSearchListAdapter);
	}

	/**
	 *	返回当前选择的楼栋、单元和状态，并获取对应的数据
	 */
	@Override
	public void notifySelectItemList(String buildingno, String floorno,String state) {
		// Clears the rooms and refreshes the grid and list before any new request, so rooms from the
		// earlier selection are not shown while the new ones load.
		mRoomDetailInfoList.clear();
		if (mRoomSearchGridAdapter!=null) mRoomSearchGridAdapter.notifyDataSetChanged();
		if (mRoomSearchListAdapter!=null) mRoomSearchListAdapter.notifyDataSetChanged();
		this.mCurBuildNo = buildingno;
		// floorno carries the cell id here.
		this.mCurCellNo = floorno;
		this.mCurState = state;
		if ("".equals(mCurState)) mCurState = "";
		Log.v("roomchart","buildingno = " + buildingno + " floorno = " + floorno);
		
		// If both block and cell are set, the rooms are fetched. If only a block is set, its cells
		// are fetched so that a cell can be picked. With no block, nothing is requested and the
		// views stay empty.
		if ("".equals(mCurBuildNo)==false && "".equals(this.mCurCellNo)==false){
			 getBuildingRoomList();
		}else if ("".equals(mCurBuildNo)==false){//只选了楼栋时，获取该楼栋的单元信息列表
				Log.v("roomchart","正在获取单元信息的列表");
				getBuildingCellList();
		}
	}
	
	/**
	 * 获取对应楼栋下的单元信息列表即可
	 */
	public void getBuildingCellList(){
		// When SysUtils.isNetAvailable is false, the method does nothing further.
		if (SysUtils.isNetAvailable(this)){
			mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sales.example/transaction/getBuildingCell?blockId="+mCurBuildNo, true);
			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
				@Override
				public void onVolleyResponseSuccess(JSONObject jsonobject) {
					try {
						// Cleared first so that cells of the previously chosen block don't stay in
						// the list.
						mCellInfoList.clear();
						JSONObject cellNoList = jsonobject.getJSONObject("data");
						Log.v("roomchart", "单元信息 = " + cellNoList.toString());
						JSONArray cellNoListArray = cellNoList.getJSONArray("list");
						for (int i=0;i<cellNoListArray.length();i++){
							RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
							JSONObject buildingNoObject = cellNoListArray.getJSONObject(i);
							// cellId and cellName are optional; a missing one leaves that field of
							// the entry unset. Type 1 marks a cell and type 0 a block.
							if (buildingNoObject.has("cellId")) roomBuildInfo.setId(buildingNoObject.getString("cellId"));
							if (buildingNoObject.has("cellName")) roomBuildInfo.setContent(buildingNoObject.getString("cellName") + "单元");
							roomBuildInfo.setType(1);
							mCellInfoList.add(roomBuildInfo);
						}
						// The refreshed list goes to the dialog helper so that its cell choice
						// offers this block's cells.
						if(mBlockInfoList!=null) mRoomSearchDialogUtil.setCellInfoList(mCellInfoList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
						String errorStr) {
					try {
						// The error text is read as JSON. If it has a result object, that object's
						// code is shown through SysUtils. JSON without result shows nothing. Text
						// that is not JSON, or a result with no code, gives the general network
						// message.
						JSONObject errorJson = new JSONObject(errorStr);
						if (errorJson.has("result")){
							JSONObject resultJson = errorJson.getJSONObject("result");
							SysUtils.showToastWithErrorCode(RoomPinControlChartActivity.this, resultJson.getString("code"));
						} 
					} catch (Exception e) {
						SysUtils.showToast(RoomPinControlChartActivity.this, "网络异常请稍后重试");
					}
				}
			});
			mEncapsulation.postVolleyParam();
		}
	}
	
	/**
	 *  获取当前楼栋下的所有房间信息
	 */
	public void getBuildingRoomList(){
		if (SysUtils.isNetAvailable(this)){
			// Grid mode always asks for every state: "0" is the all entry in the built-in list,
			// and the field keeps that value after the request.
			if (mCurType == 0){ //0为图示，1为列表 全部
				mCurState = "0";
			}
			mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sales.example/transaction/getSellControl?blockId="+mCurBuildNo+"&cellId="+mCurCellNo+"&saleState="+mCurState+"&searchType=2", true);
			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
				@Override
				public void onVolleyResponseSuccess(JSONObject jsonobject) {
					try {
						if(mCurType == 0){
							mIsDataChange = true;
						}
						// The shared list is refilled in place, so both adapters show the new
						// rooms once they are notified.
						mRoomDetailInfoList.clear();
						final JSONObject roomListJsonObject = jsonobject.getJSONObject("data");
						Log.v("roomchart", "当前的房间信息 = " + roomListJsonObject.toString());
						JSONArray roomListJsonArray = roomListJsonObject.getJSONArray("list");
						for (int i=0;i<roomListJsonArray.length();i++){
							JSONObject roomJsonObject = roomListJsonArray.getJSONObject(i);
							RoomDetailInfo roomDetailInfo = new RoomDetailInfo();
							// roomId, blockName, roomNum, saleState, blockId and cellId are
							// required. A missing one throws, and the catch below then only checks
							// the partly filled list for emptiness.
							roomDetailInfo.setRoomNo(roomJsonObject.getString("roomId"));
							roomDetailInfo.setBlockName(roomJsonObject.getString("blockName"));
							// The display text joins block name and room number: block A with room
							// 101 gives "A栋，101室".
							roomDetailInfo.setRoomContent(roomJsonObject.getString("blockName") + "栋，" + roomJsonObject.getString("roomNum") + "室");
							roomDetailInfo.setRoomNumber(roomJsonObject.getString("roomNum"));
							int roomState = roomJsonObject.getInt("saleState");
							roomDetailInfo.setCurState(roomState + ""); //房间的状态
							
							// The text is the status list's name for the code. The colour is
							// picked by array position: code 10 takes mColorStringArray[3], and so
							// on; a code not listed here leaves it unset.
							roomDetailInfo.setCurStateDesc(getStateDesc(roomState));
							switch (roomState) {
							case 10:
								//销控
								roomDetailInfo.setBackColor(mColorStringArray[3]);
								break;
							case 11:
								//非售 
								roomDetailInfo.setBackColor(mColorStringArray[4]);
								break;
							case 12:
								//可售 
								roomDetailInfo.setBackColor(mColorStringArray[5]);
								break;
							case 1:
								//认筹
								roomDetailInfo.setBackColor(mColorStringArray[0]);
								break;
							case 2:
								//定购
								roomDetailInfo.setBackColor(mColorStringArray[1]);
								break;
							case 3:
								//签约
								roomDetailInfo.setBackColor(mColorStringArray[2]);
								break;
							default:
								break;
							}
							roomDetailInfo.setBuildNo(roomJsonObject.getString("blockId"));//楼栋信息
							roomDetailInfo.setFloorNo(roomJsonObject.getString("cellId"));//单元信息
							mRoomDetailInfoList.add(roomDetailInfo);
						}
						// Decides whether the grid, the list or the empty view is visible, before
						// the grid is resized.
						checkDataIsEmpty(mRoomDetailInfoList);
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// floorHouseCount sets the grid's column count; a missing or
									// non-numeric value falls back to 5.
									mMaxFloorNum = Integer.parseInt(roomListJsonObject.getString("floorHouseCount"));
								} catch (Exception e) {
									mMaxFloorNum = 5;
								}
								// Five items fill one screen width, so with more than five columns
								// the grid is wider than the screen.
								fillGridViewParams(RoomPinControlChartActivity.this, mRoomPinGridChartView, 5,mMaxFloorNum);
								if (mRoomSearchGridAdapter!=null) mRoomSearchGridAdapter.notifyDataSetChanged();
								if (mRoomSearchListAdapter!=null) mRoomSearchListAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure, the empty view shows only if no room was added
						// before the error.
						checkDataIsEmpty(mRoomDetailInfoList);
					}
				}
				@Override
				public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
						String errorStr) {
					try {
						JSONObject errorJson = new JSONObject(errorStr);
						if (errorJson.has("result")){
							JSONObject resultJson = errorJson.getJSONObject("result");
							SysUtils.showToastWithErrorCode(RoomPinControlChartActivity.this, resultJson.getString("code"));
						} 
					} catch (Exception e) {
						SysUtils.showToast(RoomPinControlChartActivity.this, "网络异常请稍后重试");
					}
				}
			});
			mEncapsulation.postVolleyParam();
		}
	}
	
	/**
	 * The status list's name for a sale state code, whatever the list's order; "" when it has none.
	 */
	private String getStateDesc(int state) {
		for (int i = 0; i < mStatusList.size(); i++) {
			// Codes are compared as strings, so state 2 matches the id "2"; in the built-in list
			// that is entry 5, "定购".
			if (String.valueOf(state).equals(mStatusList.get(i).getIdNum())) {
				return mStateDescArray[i];
			}
		}
		return "";
	}
	
	public void checkDataIsEmpty(ArrayList<RoomDetailInfo> roomDetailInfoList){
		// The grid or list that is shown follows mCurType, and the emptyDataView replaces both
		// when there are no rooms.
		View emptyView = findViewById(R.id.emptyDataView);
		
		// An empty or null list hides both views, whatever the current mode.
		if (roomDetailInfoList==null || roomDetailInfoList.isEmpty() ){
			mRoomPinGridChartView.setVisibility(View.GONE);
			mPinControlRoomListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			if (mCurType == 0){
				mRoomPinGridChartView.setVisibility(View.VISIBLE);
				mPinControlRoomListView.setVisibility(View.GONE);
			}else{
				mRoomPinGridChartView.setVisibility(View.GONE);
				mPinControlRoomListView.setVisibility(View.VISIBLE);
			}
			
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取默认的楼栋信息、单元信息列表 
	 */
	public void getDefaultRoomInfoList(){
		// Called from onCreate. Block and cell entries are appended here without clearing the
		// lists first.
		if (SysUtils.isNetAvailable(this)){
			mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sales.example/transaction/GetDefaultSellControl", true);
			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
				@Override
				public void onVolleyResponseSuccess(JSONObject jsonobject) {
					try {
						int i = 0;
						JSONObject defaultRoomInfo = jsonobject.getJSONObject("data");
						Log.v("roomchart", "默认的销控的数据  = " + defaultRoomInfo.toString());
						
						// Block entries are type 0, with "栋" added to the name; blockId and
						// blockName are both required.
						if (defaultRoomInfo.has("blockList")){ //返回楼栋信息
							JSONArray buildJsonList = defaultRoomInfo.getJSONArray("blockList");
							for (i=0;i<buildJsonList.length();i++){
							   JSONObject buildJsonObject = buildJsonList.getJSONObject(i);
							   RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
							   roomBuildInfo.setId(buildJsonObject.getString("blockId")); //获取楼栋Id 和 楼栋名称,type = 0为楼栋
							   roomBuildInfo.setContent(buildJsonObject.getString("blockName") + "栋");
							   roomBuildInfo.setType(0);
							   mBlockInfoList.add(roomBuildInfo);
							}
							if (mRoomSearchDialogUtil!=null) mRoomSearchDialogUtil.setBlockInfoList(mBlockInfoList); //设置当前的楼栋信息，用于界面显示
						}
						
						// Same cell format as in getBuildingCellList, but appended to the list
						// rather than replacing it.
						if (defaultRoomInfo.has("cellList")){ //返回的单元信息
							JSONArray cellJsonList = defaultRoomInfo.getJSONArray("cellList");
							for (i=0;i<cellJsonList.length();i++){
								RoomBuildInfo roomBuildInfo = new RoomBuildInfo();
								JSONObject buildingNoObject = cellJsonList.getJSONObject(i);
								if (buildingNoObject.has("cellId")) roomBuildInfo.setId(buildingNoObject.getString("cellId"));
								if (buildingNoObject.has("cellName")) roomBuildInfo.setContent(buildingNoObject.getString("cellName") + "单元");
								roomBuildInfo.setType(1);
								mCellInfoList.add(roomBuildInfo);
							}
							if(mBlockInfoList!=null) mRoomSearchDialogUtil.setCellInfoList(mCellInfoList);
						}
						
					   //默认的单元信息
						if (defaultRoomInfo.has("defaultCell")){
							// cellId and cellName are required for the default cell, while they
							// are optional for the cell list entries above.
							JSONObject defaultCellInfo = defaultRoomInfo.getJSONObject("defaultCell");
							mDefaultCellInfo = new RoomBuildInfo();
							mDefaultCellInfo.setId(defaultCellInfo.getString("cellId"));
							mDefaultCellInfo.setContent(defaultCellInfo.getString("cellName") + "单元");
						}
						   //默认的楼栋信息
						if (defaultRoomInfo.has("defaultBlock")){
							JSONObject defaultBlockInfo = defaultRoomInfo.getJSONObject("defaultBlock");
							mDefaultBlockInfo = new RoomBuildInfo();
							mDefaultBlockInfo.setId(defaultBlockInfo.getString("blockId")); //获取楼栋Id 和 楼栋名称,type = 0为楼栋
							mDefaultBlockInfo.setContent(defaultBlockInfo.getString("blockName") + "栋");
						}
							
						// Finds the default block's position in the loaded list so the dialog
						// helper can preselect it; if no id matches, no default is passed to it.
						for (RoomBuildInfo roomBuildInfo : mBlockInfoList) {
							if (roomBuildInfo.getId().equals(mDefaultBlockInfo.getId())){
								int blockPos = mBlockInfoList.indexOf(roomBuildInfo);
								mRoomSearchDialogUtil.setDefaultBlockInfo(mDefaultBlockInfo, blockPos);
								break;
							}
						}
						
						// Same position lookup for the default cell within the loaded cell list.
						for (RoomBuildInfo roomCellInfo: mCellInfoList) {
							if (roomCellInfo.getId().equals(mDefaultCellInfo.getId())){
								int cellPos = mCellInfoList.indexOf(roomCellInfo);
								mRoomSearchDialogUtil.setDefaultCellInfo(mDefaultCellInfo, cellPos);
								break;
							}
						}
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The default ids become the current block and cell before the
								// rooms are fetched, so the room request uses them; in grid mode
								// the state sent is "0".
								mCurBuildNo = mDefaultBlockInfo.getId(); //设置为默认的楼栋Id
								mCurCellNo  = mDefaultCellInfo.getId();
								getBuildingRoomList(); //获取当前默认的楼栋的房间信息
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure stops the chain before the room request is made, and
						// checkDataIsEmpty then shows the empty view for the empty room list.
						checkDataIsEmpty(mRoomDetailInfoList);
					}
				}
				@Override
				public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
						String errorStr) {
					try {
						// Same error handling as in the cell and room requests.
						JSONObject errorJson = new JSONObject(errorStr);
						if (errorJson.has("result")){
							JSONObject resultJson = errorJson.getJSONObject("result");
							SysUtils.showToastWithErrorCode(RoomPinControlChartActivity.this, resultJson.getString("code"));
						} 
					} catch (Exception e) {
						SysUtils.showToast(RoomPinControlChartActivity.this, "网络异常请稍后重试");
					}
				}
			});
			mEncapsulation.postVolleyParam();
		}
		
	}

	@Override
    protected void onStart() {
        super.onStart();
        // Reports the screen's start and stop to the performance monitor that the class annotation
        // belongs to.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
