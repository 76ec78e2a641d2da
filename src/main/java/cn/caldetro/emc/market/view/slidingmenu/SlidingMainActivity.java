/*
 * Hosts the app's main screen with a left sliding menu behind it. A MenuFragment sits in the menu
 * frame, and the content frame is swapped to a new fragment for each menu choice. onCreate stores
 * this activity in Global so that fragments can open the menu, sets up the menu and initial
 * fragments, and loads the building-status dictionary into Global.mRoomStatusList. onPostCreate
 * opens the menu automatically on first use, tracked by a flag in a private preferences file. The
 * back key sends the user to the home screen instead of closing this activity.
 */
package cn.caldetro.emc.market.view.slidingmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.caldetro.emc.market.bean.Dictionary;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlidingMainActivity extends SlidingFragmentActivity implements MenuFragment.SLMenuListOnItemClickListener {
	/**
	 * Key of the boolean first-use flag; FIRST_USE_EMC_SHARE names the preferences file that holds
	 * it.
	 */
	public static final String FIRST_USE_EMC = "firstuse";
	public static final String FIRST_USE_EMC_SHARE = "firstuseshare";
    private static final String TAG = "SlidingMainActivity";
    private SlidingMenu mSlidingMenu;
    /**
     * Updated only by selectItem(int, String, boolean); selectItem(Fragment) leaves it unchanged.
     */
    public Fragment mCurrentfragment = null; // 当前的fragment
    private SharedPreferences mFirstUseSharedPreference = null;
    private VolleyEncapsulation mEncapsulation = null;
    private VolleySocketEncapsulation mSocketEncapsulation = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any fragment is created, so SettingFragment's back arrow can reach this
        // activity through Global.
        Global.slidingMainActivity = this;
        setContentView(R.layout.frame_content);
        setBehindContentView(R.layout.frame_menu);
        //获取slidingmenu
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // A fade degree of 0.35 dims the menu part-way as it slides. Fullscreen touch mode lets a
        // swipe anywhere on the content open the menu, and setTouchModeAbove can change this
        // later.
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        //初始化fragment
        //menu
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The menu fragment and the initial CaseFragment are committed together in one
        // transaction.
        fragmentTransaction.replace(R.id.menu, new MenuFragment());
        //content
        mCurrentfragment = new CaseFragment();
        fragmentTransaction.replace(R.id.content, mCurrentfragment);
        fragmentTransaction.commit();
        
        //请求该项目的房子等状态列表
        getRoomStatusList();
    }
    
    @Override
    public void selectItem(int position, String title,boolean isInstantiation) {
    	Log.d("SlidingMainActivity", "1--->come in");
    	// False means the item that is already shown was tapped again, so the menu just closes and
    	// the fragment is kept.
    	if(!isInstantiation){ //如果是两次点击的是同一个菜单项
    		mSlidingMenu.showContent();
    	}else{
    		
            switch (position) {
    		// Positions 0 to 3 map to the four content fragments, and every selection builds a new
    		// instance.
    		case 0:// 云复看房列表
    			mCurrentfragment = new CaseFragment();
    			break;
    		case 1:// 客户管理
    			mCurrentfragment = new CustomerFragment();
    			break;
    		case 2: //砍价购房
    			mCurrentfragment = new BargainFragment();
    			break;
    		case 3:// 设置
    			mCurrentfragment = new SettingFragment();
    			break;
    		default:
    			break;
    		}
            if (mCurrentfragment != null) {
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content, mCurrentfragment)
                        .commit();
                // Sets the activity title to the menu item's text.
                setTitle(title);
                // 隐藏左滑菜单的内容
                mSlidingMenu.showContent();
            } else {
                // error in creating fragment
                Log.e("MainActivity", "Error in creating fragment");
            }
    	}
    }
    
    @Override
    public void selectItem(Fragment fragment) {
        // Puts a fragment built by the caller into the content frame without changing
        // mCurrentfragment.
        if (fragment != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
            mSlidingMenu.showContent();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }
    //slidingmenu 禁止手指滑动效果
    public void setTouchModeAbove(int touchmode) {
        mSlidingMenu.setTouchModeAbove(touchmode);
    }
    //actionbar 按钮显示 隐藏slidingmenu
    public void processMenuIcon() {
        // Toggles between the menu and the content.
        if (!mSlidingMenu.isMenuShowing())
            mSlidingMenu.showMenu();
        else
            mSlidingMenu.showContent();
    }
    //判断是否是第一次使用emc
    public boolean readIsFirstUseApp() {
        mFirstUseSharedPreference = this.getSharedPreferences(FIRST_USE_EMC_SHARE, MODE_PRIVATE);
        // Defaults to true when the flag has never been written, so a fresh install reads as first
        // use.
        boolean isFirstUseApp = mFirstUseSharedPreference.getBoolean(FIRST_USE_EMC, true);
        return isFirstUseApp;
    }

    public void writeIsFirstUseApp(boolean firstuse) {
        mFirstUseSharedPreference = this.getSharedPreferences(FIRST_USE_EMC_SHARE, MODE_PRIVATE);
        SharedPreferences.Editor firstUseEditor = mFirstUseSharedPreference.edit();
        firstUseEditor.putBoolean(FIRST_USE_EMC, firstuse);

        // commit writes synchronously, so a read right after this sees the new value.
        firstUseEditor.commit();
    }
      
    /**
     * 首次使用弹出菜单
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Handler handler = new Handler();
        // Posted to the main-thread handler, so the first-use check runs only after onPostCreate
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
            	//开启App后，第一次使用，自动弹出菜单
                if(readIsFirstUseApp()){
                	// Opens the menu without animation, and the flag is cleared at once so the
                	// menu opens automatically only once.
                	mSlidingMenu.showMenu(false);
                	writeIsFirstUseApp(false);
                }else{
                	mSlidingMenu.showContent();
                }

            }
        });

    }
    
    /**
     * 屏蔽掉返回键
     */
    @Override
    public void onBackPressed() {
    	// Starts the home launcher; the activity is not finished and stays in its task.
    	Intent intents = new Intent();
        //设置intent的Action属性
    	intents.setAction(Intent.ACTION_MAIN);
        //设置intent的category属性
    	intents.addCategory(Intent.CATEGORY_HOME);
        //打开Launcher
        startActivity(intents);
    }
    
    /**
     * 获取buildingStatus列表
     */
    public void getRoomStatusList() {
    	// With no network the request is skipped and Global.mRoomStatusList keeps its old
    	// contents.
    	if (SysUtils.isNetAvailable(this)) {
			mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sales.example/other/getDataDictionary", false);
			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {

				@Override
				public void onVolleyResponseSuccess(JSONObject jsonobject) {
					// The list is cleared before parsing, so a failure partway through leaves only
					// the items read so far. For example, if the third entry lacks "id", the list
					// holds two items.
					Global.mRoomStatusList.clear();
					JSONArray buildJsonArray = null;
					try {
						buildJsonArray = jsonobject.getJSONObject("data").getJSONObject("buildingStatus").getJSONArray("list");
						for (int i = 0; i < buildJsonArray.length(); i++) {
							JSONObject buildJson = buildJsonArray.getJSONObject(i);
							// The Dictionary is built with the entry's "value" first and its "id"
							// second.
							Dictionary buildDictionary = new Dictionary(buildJson.getString("value"), buildJson.getString("id"));
							Global.mRoomStatusList.add(buildDictionary);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
					// Shows a toast for the server error code if the body parses and holds
					// "result", nothing if it parses without "result", and the generic network
					// toast if it does not parse.
					try {
						JSONObject errorJson = new JSONObject(errorStr);
						if (errorJson.has("result")) {
							JSONObject resultJson = errorJson.getJSONObject("result");
							SysUtils.showToastWithErrorCode(SlidingMainActivity.this, resultJson.getString("code"));
						}
					} catch (Exception e) {
						SysUtils.showToast(SlidingMainActivity.this, "网络异常请稍后重试");
					}

				}
			});
			mEncapsulation.postVolleyParam();
		}  
    }
}
