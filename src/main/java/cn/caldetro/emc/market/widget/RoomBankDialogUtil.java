/*
 * Drives two filter headers, a sign-type header and a time header, that share one drop-down list.
 * initListener must run after construction so that a tap on either header reaches onClick. onClick
 * fills mModuleStringList from a string-array resource and records which header is open in
 * mCurType. It then shows a full-screen PopupWindow under the anchor, with rows drawn by
 * ModuleListBaseAdapter. Choosing a row stores its index in mCurBuildingPos or mCurFloorPos,
 * relabels the header and closes the popup. It then reports both indexes to the registered
 * listener, and closing the popup restores the headers' normal colors.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;
import java.util.List;

public class RoomBankDialogUtil implements OnClickListener
{
    private  LinearLayout mTotalAnchorLayout 	  = null ;
    private  TextView     mBuildingNoTextView     = null ;
    private  TextView     mFloorNoTextView        = null ;
    private  ImageView    mBuildImageView         = null ;
    private  ImageView    mFloorImageView       = null ;
    private  RelativeLayout mBuildingNoLayout     = null ;
    private  RelativeLayout mFloorNoLayout       = null ;
    private  PopupWindow  mPopModuleListWindow    = null ;
    private  View         mPopupWindowView        = null ;
    private  ListView     mPopModuleListView      = null ;
    private  ModuleListBaseAdapter mModuleListBaseAdapter = null  ;
    private  IOnSaleBankListSelectListener mListSelectListener = null ;
    private  LayoutInflater mLayoutInflater       = null ;
    private  Context        mContext              = null ;
    /**
     * Says which header the open list belongs to: 0 for the building/sign-type header, 1 for the
     * floor/time header, and -1 before any header is opened or after resetHistoryParam. The item
     * click, dismiss and row-drawing code all branch on it.
     */
    private  int            mCurType              = -1   ;
    /**
     * Index of the chosen row in the sign-type list. Index 0, the first array entry, is treated as
     * "nothing chosen": it gets the placeholder label and the gray icon.
     */
    private  int            mCurBuildingPos          = 0 ;
    private  int            mCurFloorPos     = 0 ;
    /**
     * Shared by the adapter and the item-click handler. It holds only the rows of the header
     * opened last.
     */
    private  List<String>   mModuleStringList 	  = new ArrayList<String>() ;
    
    
    
    public RoomBankDialogUtil(Context context, RelativeLayout buildLayout, RelativeLayout floorLayout,LinearLayout anchor)
    {
        mTotalAnchorLayout = anchor ;
        mBuildingNoLayout   = buildLayout ;
        mFloorNoLayout      = floorLayout ;
        // These id lookups run only once, so both header layouts must already contain their corner
        // image and name text views when the object is built.
        mBuildImageView   = (ImageView)mBuildingNoLayout.findViewById(R.id.signtype_corner) ;
        mFloorImageView = (ImageView)mFloorNoLayout.findViewById(R.id.time_corner) ;
        
        mBuildingNoTextView = (TextView)mBuildingNoLayout.findViewById(R.id.signtype_name) ;
        mFloorNoTextView  = (TextView)mFloorNoLayout.findViewById(R.id.time_name) ;
        
        mContext        = context  ;
        mLayoutInflater = LayoutInflater.from(mContext) ;
    }
    
    
    public void setOnListSelectListener(IOnSaleBankListSelectListener listener)
    {
        mListSelectListener = listener ;
    }
    
    
    public IOnSaleBankListSelectListener getOnListSelectListener()
    {
        return mListSelectListener ;
    }
    
    
    /**
     * Must be called once after construction; without it, tapping the headers opens nothing.
     */
    public void initListener()
    {
        mBuildingNoLayout.setOnClickListener(this) ;
        mFloorNoLayout.setOnClickListener(this) ;
    }

    
    @Override
    public void onClick(View view)
    {
        // The list is cleared because a new popup and adapter are built on every tap. Otherwise
        // rows from the other header would pile up behind the new ones.
        mModuleStringList.clear() ;
        mPopupWindowView = mLayoutInflater.inflate(R.layout.clientele_pop, null);
        mPopModuleListView = (ListView)mPopupWindowView.findViewById(R.id.module_list) ;
        mPopModuleListView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id)
            {
                // The tapped row's text is read from the same list the adapter draws, so pos
                // always lines up with the shown entry.
                String curDictionary = mModuleStringList.get(pos) ;
                switch (mCurType) {
                case 0:
                    mCurBuildingPos = pos ;
                    mBuildingNoTextView.setTextColor(Color.parseColor("#ffffff"));
                    // Row 0 puts back the fixed placeholder label instead of the array text, so
                    // choosing the first entry looks like clearing the filter.
                    if(pos == 0)
                        mBuildingNoTextView.setText("签单类型");
                    else
                        mBuildingNoTextView.setText(curDictionary);
                    mBuildImageView.setImageResource(R.drawable.user_search_blue);
                    break;

                case 1:
                    mCurFloorPos = pos ;
                    if(pos == 0)
                        mFloorNoTextView.setText("时间段");
                    else
                        mFloorNoTextView.setText(curDictionary);
                    mFloorNoTextView.setTextColor(Color.parseColor("#ffffff"));
                    mFloorImageView.setImageResource(R.drawable.user_search_blue);
                    break;
                }
                // Dismissing here also fires the OnDismissListener set later in onClick, which
                // resets the header backgrounds.
                if( mPopModuleListWindow != null )
                {
                    mPopModuleListWindow.dismiss();
                }
                
                if( mListSelectListener != null )
                {
                    // Both indexes are sent on every selection, not just the changed one. For
                    // example, picking row 2 in the time list while the sign-type index is 0 sends
                    // "0", "2", "".
                    mListSelectListener.notifySelectItemList(String.valueOf(mCurBuildingPos) ,String.valueOf(mCurFloorPos) , "") ;
                }
               
                
            }
            
        }) ;
        
        // The popup is focusable and fills the parent, so it takes touches and keys while it is
        // open.
        mPopModuleListWindow = new PopupWindow(mPopupWindowView,
                   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
        
        
        // The root view has to be focusable in touch mode, or the back-key listener below never
        // gets key events.
        mPopupWindowView.setFocusable(true);
        
        mPopupWindowView.setFocusableInTouchMode(true);
        
        mPopupWindowView.setOnKeyListener(new OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK &&  mPopModuleListWindow != null)
                {  
                    mPopModuleListWindow.dismiss();
                    return true;  
                }
                return false;
            }
        }) ;
        mPopModuleListWindow.setFocusable(true);
        
        // Because the popup covers the whole screen, a tap on its root view outside the list
        // closes it.
        mPopupWindowView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if( mPopModuleListWindow != null )
                { 
                	mPopModuleListWindow.dismiss();
                }
            }
        }) ;
    	// A view that matches neither header leaves the list empty and keeps the earlier mCurType.
    	if (view == mBuildingNoLayout) 
    	{
			mBuildingNoLayout.setBackgroundColor(Color.parseColor("#da5c4e"));
			mBuildImageView.setImageResource(R.drawable.user_search_blue);
			mBuildingNoTextView.setTextColor(Color.parseColor("#ffffff"));
			String[] mSignTypeArray = mContext.getResources().getStringArray(R.array.rank_sign_type) ;
			for (int i = 0; i < mSignTypeArray.length; i++)
			{
				mModuleStringList.add(mSignTypeArray[i]);
			}
			// Set before the adapter is attached, so getView highlights rows against the right
			// index.
			mCurType = 0 ;
		} else if (view == mFloorNoLayout) {
			mFloorNoLayout.setBackgroundColor(Color.parseColor("#da5c4e"));
			mFloorImageView.setImageResource(R.drawable.user_search_blue);
			mFloorNoTextView.setTextColor(Color.parseColor("#ffffff"));
			String[] mTimeArray = mContext.getResources().getStringArray(R.array.rank_time) ;
			for (int i = 0; i < mTimeArray.length; i++)
			{
				mModuleStringList.add(mTimeArray[i]);
			}
			mCurType = 1 ;
		}

        mModuleListBaseAdapter = new ModuleListBaseAdapter() ;
        mPopModuleListView.setAdapter(mModuleListBaseAdapter) ;
        
        int [] anchorLocation = new int[2] ;
        mTotalAnchorLayout.getLocationInWindow(anchorLocation) ;

        // The popup opens under the whole anchor layout, shifted down by 2 pixels, whichever
        // header was tapped.
        mPopModuleListWindow.showAsDropDown(mTotalAnchorLayout, 0, 2) ;
        
        // Both header backgrounds are restored whichever header was open. Only the open header's
        // icon and text color depend on whether its stored index is 0.
        mPopModuleListWindow.setOnDismissListener(new OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
            	if(mBuildingNoLayout != null)
            		mBuildingNoLayout.setBackgroundColor(Color.parseColor("#de6c61"));
            	if(mFloorNoLayout != null)
            		mFloorNoLayout.setBackgroundColor(Color.parseColor("#de6c61"));
            	switch (mCurType) {
                case 0:
                	// Index 0 counts as no filter, so the header goes back to the gray icon and
                	// faded text. Any other index keeps the blue icon.
                	if(mCurBuildingPos == 0)
                	{
                		mBuildImageView.setImageResource(R.drawable.user_search_gray) ;
                		mBuildingNoTextView.setTextColor(Color.parseColor("#ebbab3"));
                	} else {
                		mBuildImageView.setImageResource(R.drawable.user_search_blue);
					}
                    break;
                case 1:
                	if(mCurFloorPos == 0)
                	{
                		mFloorImageView.setImageResource(R.drawable.user_search_gray) ;
                		mFloorNoTextView.setTextColor(Color.parseColor("#ebbab3"));
                	} else {
                		mFloorImageView.setImageResource(R.drawable.user_search_blue);
					}
                    break;
                }
            }
        }) ;
    }
    
    
    /**
     * Returns both headers to their unselected look and clears the indexes. The next selection
     * then reports 0 for the header the user did not touch.
     */
    public void resetHistoryParam()
    {
    	mBuildingNoTextView.setTextColor(Color.parseColor("#ebbab3"));
    	mBuildingNoTextView.setText("签单类型");
    	mBuildImageView.setImageResource(R.drawable.user_search_gray) ;
    	
    	mFloorNoTextView.setTextColor(Color.parseColor("#ebbab3"));
    	mFloorNoTextView.setText("\u05f4全部");
    	mFloorImageView.setImageResource(R.drawable.user_search_gray) ;
    	mCurType = -1 ;
    	mCurBuildingPos = 0 ;
    	mCurFloorPos = 0 ;
    }
    
    
    /**
     * The first two arguments are the sign-type and time indexes as decimal strings.
     */
    public interface IOnSaleBankListSelectListener
    {
        /**
         * In the only call shown, state is passed as an empty string.
         */
        public void notifySelectItemList( String signType ,String signTime , String state ) ;
    }
    
    
    /**
     * An inner class, not static, because it reads the outer list, the inflater, mCurType and the
     * stored indexes directly.
     */
    public class ModuleListBaseAdapter extends BaseAdapter 
    {
        @Override
        public int getCount()
        {
            return mModuleStringList.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return mModuleStringList.get(pos);
        }

        @Override
        public long getItemId(int pos)
        {
            return pos;
        }

        /**
         * Recycled rows keep the previous row's colors, so the divider and text color are set
         * again on every call, not only on inflation.
         */
        @Override
        public View getView(int pos, View view, ViewGroup viewGroup)
        {
            String curModelUni = mModuleStringList.get(pos) ;
            ModelViewHolder modelViewHolder = null ;
            
            if( view == null )
            {
                // The new row is given the popup's background color once. Recycled rows already
                // have it.
                view = mLayoutInflater.inflate(R.layout.clientele_modify_adapter, null) ;
                view.setBackgroundColor(Color.parseColor("#da5c4e"));
                modelViewHolder = new ModelViewHolder();
                modelViewHolder.mModuleTextView  = (TextView)view.findViewById(R.id.title) ;
                modelViewHolder.mDivideLine     = (View)view.findViewById(R.id.view_horizontal) ;
                view.setTag(modelViewHolder) ;
            }
            else
            {
                modelViewHolder = (ModelViewHolder)view.getTag() ;
            }
            modelViewHolder.mDivideLine.setBackgroundColor(Color.parseColor("#e27d71"));
            modelViewHolder.mModuleTextView.setText(curModelUni) ;
            // Highlights the row whose index equals the open header's stored index. For example,
            // with mCurType 1 and mCurFloorPos 3, only row 3 gets white text. With mCurType -1,
            // rows keep the text color they already had.
            switch (mCurType) {
            case 0:
            	if(pos == mCurBuildingPos)
            	{
            		modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ffffff")) ;
                }
                else
                {
                	modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ebbab3")) ;
                }
				break;
            case 1:
            	if(pos == mCurFloorPos)
            	{
            		modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ffffff")) ;
                }
                else
                {
                	modelViewHolder.mModuleTextView.setTextColor(Color.parseColor("#ebbab3")) ;
                }
				break;
			}

            
            return view;
        }
        
    }
    
    
    /**
     * Caches the two child views of a row in its tag, so recycled rows skip findViewById.
     */
    public static class ModelViewHolder
    {
        public TextView mModuleTextView = null ;
        public View     mDivideLine    = null ;
    }

}
