/*
 * Drives a filter bar of building, unit and, optionally, room-state buttons. Each button click
 * builds a full-screen PopupWindow holding a ListView of that category's labels and drops it below
 * the anchor layout. mCurType records which button opened the window, and both the adapter's row
 * highlighting and the item-click handler branch on it. Picking a row updates that button's text,
 * colour and corner icon, stores the chosen index and id, closes the window and passes all three
 * current ids to the registered listener. Callers supply the building and unit lists through the
 * setters, and must call initListener before any button reacts.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.Dictionary;
import cn.caldetro.emc.market.bean.RoomBuildInfo;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 房源搜索栏弹出框工具类
 */
public class RoomSearchDialogUtil implements View.OnClickListener
{
    private LinearLayout mTotalAnchorLayout = null;
    private TextView mBuildingNoTextView = null;
    private TextView mFloorNoTextView = null;
    private TextView mStateTextView = null;
    private ImageView mBuildImageView = null;
    private ImageView mFloorImageView = null;
    private ImageView mStateImageView = null;
    private RelativeLayout mBuildingNoLayout = null;
    private RelativeLayout mFloorNoLayout = null;
    private RelativeLayout mStateLayout = null;
    private PopupWindow mPopModuleListWindow = null;
    private View mPopupWindowView = null;
    private ListView mPopModuleListView = null;
    private ModuleListBaseAdapter mModuleListBaseAdapter = null;
    private IOnRoomListSelectListener mListSelectListener = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    // 存储所有的标题内容
    private List<String> mModuleStringList = new ArrayList<String>();
    
    /**
     * Building and unit entries. Their order must match the labels shown, because a clicked row's
     * position indexes straight into these lists.
     */
    private ArrayList<RoomBuildInfo> mBlockInfoList = new ArrayList<RoomBuildInfo>();
    private ArrayList<RoomBuildInfo> mCellInfoList = new ArrayList<RoomBuildInfo>();
    /**
     * 0 for building, 1 for unit and 2 for state, set by onClick before the adapter is built. At
     * -1, before the first click, the item-click switch and the row highlighting match no case.
     */
    private int mCurType = -1;
    /**
     * Index of the selected row in each list. At -1 no row matches, so nothing is highlighted.
     */
    private int mCurBuildingPos = -1;
    private int mCurFloorPos = -1;
    private int mCurStatePos = -1;
    /**
     * Ids handed to the listener on every pick. A building pick empties mCurFloorId again.
     */
    private String mCurBuildingId = "";
    private String mCurFloorId = "";
    private String mCurStateId = "";
    /**
     * Entries shown for the state button. Their designation is the label and their id number is
     * the id passed on.
     */
    private List<Dictionary> mStatusList;
    
    /**
     * 构造函数
     * @param context
     * @param buildingNoLayout
     * @param floorNoLayout
     * @param totalAnchorLayout
     */
    public RoomSearchDialogUtil(Context context, 
            RelativeLayout buildingNoLayout,
            RelativeLayout floorNoLayout,
            LinearLayout totalAnchorLayout)
    {
        // 进行窗口触发控件的判断分发
        mTotalAnchorLayout = totalAnchorLayout;
        // With this constructor the state layout stays null and its views are never looked up.
        // initListener and the dismiss handler both test for that null.
        mBuildingNoLayout = buildingNoLayout;
        mFloorNoLayout = floorNoLayout;
            mBuildImageView = (ImageView)mBuildingNoLayout.findViewById(R.id.building_corner);
            mFloorImageView = (ImageView)mFloorNoLayout.findViewById(R.id.floor_corner);
            mBuildingNoTextView = (TextView)mBuildingNoLayout.findViewById(R.id.building_name);
            mFloorNoTextView = (TextView)mFloorNoLayout.findViewById(R.id.floor_name);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        mStatusList = new ArrayList<Dictionary>();
        // When the global list has entries it is used as is, the same list object and not a copy,
        // so a change to one shows in the other.
        if (Global.mRoomStatusList != null && Global.mRoomStatusList.size() > 0)
        {
            mStatusList = Global.mRoomStatusList;
        }
        else
        {
            // Otherwise a fixed fallback of seven entries is built. Only the first uses the
            // three-argument constructor, and its id is empty.
            mStatusList.add(new Dictionary("全部", "", 16));
            mStatusList.add(new Dictionary("销控", "0"));
            mStatusList.add(new Dictionary("非售", "1"));
            mStatusList.add(new Dictionary("可售", "2"));
            mStatusList.add(new Dictionary("认筹", "3"));
            mStatusList.add(new Dictionary("定购", "4"));
            mStatusList.add(new Dictionary("签约", "5"));
        }
    }
    
    /**
     * 构造函数
     * @param context
     * @param buildingNoLayout
     * @param floorNoLayout
     * @param stateLayout
     * @param totalAnchorLayout
     */
    public RoomSearchDialogUtil(Context context, 
                                RelativeLayout buildingNoLayout,
                                RelativeLayout floorNoLayout,
                                RelativeLayout stateLayout,
                                LinearLayout totalAnchorLayout)
    {
        // 进行窗口触发控件的判断分发
        mTotalAnchorLayout = totalAnchorLayout;
        mBuildingNoLayout = buildingNoLayout;
        mFloorNoLayout = floorNoLayout;
        mStateLayout = stateLayout;
        // Same lookups as the other constructor, plus the state button's corner icon and label
        // through room_corner and room_name.
        mBuildImageView = (ImageView)mBuildingNoLayout.findViewById(R.id.building_corner);
        mFloorImageView = (ImageView)mFloorNoLayout.findViewById(R.id.floor_corner);
        mStateImageView = (ImageView)mStateLayout.findViewById(R.id.room_corner);
        mBuildingNoTextView = (TextView)mBuildingNoLayout.findViewById(R.id.building_name);
        mFloorNoTextView = (TextView)mFloorNoLayout.findViewById(R.id.floor_name);
        mStateTextView = (TextView)mStateLayout.findViewById(R.id.room_name);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        mStatusList = new ArrayList<Dictionary>();
        if (Global.mRoomStatusList != null && Global.mRoomStatusList.size() > 0)
        {
            mStatusList = Global.mRoomStatusList;
        }
        else
        {
            mStatusList.add(new Dictionary("全部", "", 16));
            mStatusList.add(new Dictionary("销控", "0"));
            mStatusList.add(new Dictionary("非售", "1"));
            mStatusList.add(new Dictionary("可售", "2"));
            mStatusList.add(new Dictionary("认筹", "3"));
            mStatusList.add(new Dictionary("定购", "4"));
            mStatusList.add(new Dictionary("签约", "5"));
        }
    }
    
    /**
     * Shows a building as already chosen without opening the window. pos should be its index in
     * mBlockInfoList, so that row is highlighted the next time the list opens. Unlike a click, it
     * neither clears the unit selection nor notifies the listener.
     */
    public void setDefaultBlockInfo(RoomBuildInfo roombuildinfo, int pos)
    {
        mBuildingNoTextView.setTextColor(Color.parseColor("#ffffff"));
        mBuildingNoTextView.setText(roombuildinfo.getContent());
        // 改变标题栏上的角
        mBuildImageView.setImageResource(R.drawable.user_search_blue);
        mCurBuildingPos = pos;
        mCurBuildingId = roombuildinfo.getId();
    }
    
    /**
     * Unit counterpart of setDefaultBlockInfo. pos should index mCellInfoList, and the listener is
     * not called.
     */
    public void setDefaultCellInfo(RoomBuildInfo roomcellinfo, int pos)
    {
        mFloorNoTextView.setTextColor(Color.parseColor("#ffffff"));
        mFloorNoTextView.setText(roomcellinfo.getContent());
        // 改变标题栏上的角
        mFloorImageView.setImageResource(R.drawable.user_search_blue);
        mCurFloorPos = pos;
        mCurFloorId = roomcellinfo.getId();
    }

    public void setBlockInfoList(ArrayList<RoomBuildInfo> roomBuildInfoList)
    {
        // Keeps the caller's list itself, so later changes on either side show in both.
        this.mBlockInfoList = roomBuildInfoList;
    }
    
    public ArrayList<RoomBuildInfo> getBlockInfoList()
    {
        return this.mBlockInfoList;
    }
    
    public void setCellInfoList(ArrayList<RoomBuildInfo> roomCellInfoList)
    {
        // Stored by reference, so the clear done when a building is picked empties the caller's
        // list as well.
        this.mCellInfoList = roomCellInfoList;
    }
    
    public ArrayList<RoomBuildInfo> getCellInfoList()
    {
        return this.mCellInfoList;
    }
    
    /**
     * 设置监听
     * @param model 监听接口
     */
    public void setOnListSelectListener(IOnRoomListSelectListener listener)
    {
        this.mListSelectListener = listener;
    }
    
    /**
     * 获取监听
     * @return IOnRoomListSelectListener
     */
    public IOnRoomListSelectListener getOnListSelectListener()
    {
        return mListSelectListener;
    }
    
    /**
     * 初始化点击事件
     */
    public void initListener()
    {
        // Must be called once after construction; without it the buttons never reach onClick.
        mBuildingNoLayout.setOnClickListener(this);
        mFloorNoLayout.setOnClickListener(this);

        if (mStateLayout != null)
        {
            mStateLayout.setOnClickListener(this);
        }
    }

    public void resetStatePos()
    {
        // Index 0 highlights the first status row the next time the list opens, while the id is
        // emptied and the grey placeholder look comes back. This needs the state views from the
        // five-argument constructor.
        mCurStatePos = 0;
        mCurStateId = "";
        mStateTextView.setText("状态");
        mStateTextView.setTextColor(Color.parseColor("#a4dacc"));
        mStateImageView.setImageResource(R.drawable.user_search_gray);
    }
    
    @Override
    public void onClick(View v)
    {
        // 在点击事件发生是会进行内容的清除填充，并重新获得新的
        mModuleStringList.clear();

        // A new popup view, list and window are built on every click, so nothing from an earlier
        // opening carries over except this class's fields.
        mPopupWindowView = mLayoutInflater.inflate(R.layout.clientele_pop, null);
        mPopModuleListView = (ListView)mPopupWindowView.findViewById(R.id.module_list);
        mPopModuleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (mCurType)
                {
                    case 0:
                        // position is valid here because the labels were copied from this same
                        // list in the same order when the window opened.
                        RoomBuildInfo curBlockInfo = (RoomBuildInfo)mBlockInfoList.get(position);
                        mCurBuildingPos = position;
                        mBuildingNoTextView.setTextColor(Color.parseColor("#ffffff"));
                        mBuildingNoTextView.setText(curBlockInfo.getContent());
                        // 改变标题栏上的角
                        mBuildImageView.setImageResource(R.drawable.user_search_blue);
                        mCurBuildingId = curBlockInfo.getId();

                        // select choose build, need to clear cell data
                        mCellInfoList.clear();
                        mCurFloorId = "";
                        mCurFloorPos = -1;
                        mFloorNoTextView.setText("单元");
                        break;
                    case 1:
                        RoomBuildInfo curCellInfo = (RoomBuildInfo)mCellInfoList.get(position);
                        mCurFloorPos = position;
                        mFloorNoTextView.setText(curCellInfo.getContent());
                        mFloorNoTextView.setTextColor(Color.parseColor("#ffffff"));
                        mFloorImageView.setImageResource(R.drawable.user_search_blue);
                        mCurFloorId = curCellInfo.getId();
                        break;
                    case 2:
                        Dictionary curStateDictionary = mStatusList.get(position);
                        mCurStatePos = position;
                        mStateTextView.setText(curStateDictionary.getDesignation());
                        mStateTextView.setTextColor(Color.parseColor("#ffffff"));
                        // 改变标题栏上的角
                        mStateImageView.setImageResource(R.drawable.user_search_blue);
                        mCurStateId = curStateDictionary.getIdNum();
                        break;
                    default:
                        break;
                }

                // 判断是若干PopupWindow否引用 并关闭响应对话框
                if (mPopModuleListWindow != null)
                {
                    // 窗口关闭销毁，视图也随后销毁
                    mPopModuleListWindow.dismiss();
                }

                // 进行数据处理和数据更新
                if (mListSelectListener != null)
                {
                    // Runs after dismiss on every pick, even when the same row is picked again,
                    // and always passes all three current ids.
                    mListSelectListener.notifySelectItemList(mCurBuildingId, mCurFloorId, mCurStateId);
                }
            }
        });

        // 生成下拉窗口 并指定宽度和子控件(为了响应外面触发该窗口操作的view的位置不同，所以宽度和子控件都得单独的时候空隙才可)
        mPopModuleListWindow = new PopupWindow(mPopupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Making the root view focusable lets it get key events, so the back key can close the
        // window. The key listener returns true only when it dismissed, and leaves other keys to
        // normal handling.
        mPopupWindowView.setFocusable(true);
        mPopupWindowView.setFocusableInTouchMode(true);
        mPopupWindowView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean isPopDismiss = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && mPopModuleListWindow != null)
                {
                    mPopModuleListWindow.dismiss();
                    isPopDismiss = true;
                }
                return isPopDismiss;
            }
        });
        // 控制键盘是否可以获得焦点
        mPopModuleListWindow.setFocusable(true);

        // 注册窗口响应事件
        mPopupWindowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The window fills its parent, so a tap on the root view outside the list rows
                // closes it without a pick.
                if (mPopModuleListWindow != null)
                {
                    // 窗口关闭销毁，视图也随后销毁
                    mPopModuleListWindow.dismiss();
                }
            }
        });
        
        // 注册并获取相关的内容
        if (v == mBuildingNoLayout)
        {
            // 背景颜色修改
            mBuildingNoLayout.setBackgroundColor(Color.parseColor("#17b592"));
            // The pressed button turns highlighted before its labels are copied into the shared
            // label list.
            mBuildImageView.setImageResource(R.drawable.user_search_blue);
            mBuildingNoTextView.setTextColor(Color.parseColor("#ffffff"));

            // An empty building list still opens the window, just with no rows.
            for (RoomBuildInfo roomBuildInfo : mBlockInfoList)
            {
                mModuleStringList.add(roomBuildInfo.getContent());
            }
            mCurType = 0;
        }
        else if (v == mFloorNoLayout)
        {
            // 背景颜色修改
            mFloorNoLayout.setBackgroundColor(Color.parseColor("#17b592"));
            // 改变标题栏上的角
            mFloorImageView.setImageResource(R.drawable.user_search_blue);
            mFloorNoTextView.setTextColor(Color.parseColor("#ffffff"));

            // Only units already supplied through setCellInfoList or kept since the last building
            // pick appear here.
            for (RoomBuildInfo roomCellInfo : mCellInfoList)
            {
                mModuleStringList.add(roomCellInfo.getContent());
            }
            mCurType = 1;
        }
        else if (v == mStateLayout)
        {
            mStateLayout.setBackgroundColor(Color.parseColor("#17b592"));
            // mCurType is set before the adapter exists, so getView and the item click both see
            // the state case.
            mCurType = 2;
            // 改变标题栏上的角
            mStateImageView.setImageResource(R.drawable.user_search_blue);
            mStateTextView.setTextColor(Color.parseColor("#ffffff"));
            for(Dictionary curStateRoom: mStatusList)
            {
                mModuleStringList.add(curStateRoom.getDesignation());
            }
        }
        

        // 进行数据来源的数据准备、筹备(自行添加适配器)
        mModuleListBaseAdapter = new ModuleListBaseAdapter();
        // The adapter is created only after mCurType and the labels are ready, so its first
        // getView calls highlight the right row.
        mPopModuleListView.setAdapter(mModuleListBaseAdapter);

        // 进行 右上角的对话框的弹出，内部使用 相对布局进行显示 屏幕右上角的坐标
        int[] arryLocations = new int[2];// 默认为创建一个长度为2的数组,存放的内容为x,y坐标点
        mTotalAnchorLayout.getLocationInWindow(arryLocations);
        // Shows the window under the anchor at its left edge, 2 pixels lower.
        mPopModuleListWindow.showAsDropDown(mTotalAnchorLayout, 0, 2);
        // Registered after showing. On any dismissal it restores the resting colour on every
        // button, not just the one that opened the window. The null checks cover the state layout,
        // which the three-argument constructor leaves unset.
        mPopModuleListWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                if (mBuildingNoLayout != null)
                {
                    mBuildingNoLayout.setBackgroundColor(Color.parseColor("#30bd9d"));
                }
                if (mFloorNoLayout != null)
                {
                    mFloorNoLayout.setBackgroundColor(Color.parseColor("#30bd9d"));
                }
                if (mStateLayout != null)
                {
                    mStateLayout.setBackgroundColor(Color.parseColor("#30bd9d"));
                }
            }
        });
    }
    
    /**
     * Model选择框的监听接口
     */
    public interface IOnRoomListSelectListener
    {
        /**
         * Receives the building, unit and state ids in that order.
         */
        public void notifySelectItemList(String buildingID, String cellID, String state);
    }
    
    /**
     * Reads the shared label list, which onClick clears and refills before each opening.
     */
    public class ModuleListBaseAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mModuleStringList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mModuleStringList.get(position);
        }
        
        @Override
        public long getItemId(int id)
        {
            // The row position doubles as its id.
            return id;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final String curModelUni = (String)getItem(position);
            View view = null;
            ModelViewHolder modelViewHolder = null;
            // A recycled row reuses the holder kept in its tag, which skips inflation and the view
            // lookup.
            if (convertView == null)
            {
                view = mLayoutInflater.inflate(R.layout.clientele_modify_adapter, null);
                modelViewHolder = new ModelViewHolder();
                // 适配器显示内容
                modelViewHolder.mModuleTextView = (TextView)view.findViewById(R.id.title);
                view.setTag(modelViewHolder);
            }
            else
            {
                view = convertView;
                modelViewHolder = (ModelViewHolder)view.getTag();
            }
            // 变量显示的内容显示适配器显示内容
            modelViewHolder.mModuleTextView.setText(curModelUni);

            // With labels A, B and C and mCurBuildingPos 1 after a building click, row B gets
            // #ddf2ed and rows A and C get #a8dbcc. Colour is set on every call because a recycled
            // row keeps the colour of its previous position.
            switch (mCurType)
            {
                case 0:
                    if (position == mCurBuildingPos)
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ddf2ed"));
                    }
                    else
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#a8dbcc"));
                    }
                    break;
                case 1:
                    if (position == mCurFloorPos)
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ddf2ed"));
                    }
                    else
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#a8dbcc"));
                    }
                    break;
                case 2:
                    if (position == mCurStatePos)
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ddf2ed"));
                    }
                    else
                    {
                        modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#a8dbcc"));
                    }
                default:
                    break;
            }
            
            return view;
        }
    }
    
    /**
     * 内置静态类
     * 
     */
    public static class ModelViewHolder
    {
        // 内容
        public TextView mModuleTextView = null;
    }

}
