/*
 * Hosts the app's five main sections as activities inside a TabHost and keeps a custom bottom bar
 * in step with the shown tab. At creation it rebuilds the signed-in user from saved preferences,
 * looks up the bar views, then builds the tabs and selects the one named by the "index" intent
 * extra. mCurrentCheckedLinearLayout records the selected bar item: a tap on another item resets
 * the old icon, highlights the new one and switches the tab by tag. A static reference to the
 * newest instance and to the TabHost lets other code reach this screen. Back must be pressed twice
 * within two seconds to quit the app.
 */
package com.syravan.lifeapp;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.net.util.AppUtils;

/**
 * 
 * 		主界面 app的主界面，包括主页，市场，水果，购物车，我的共5个模块，使用TabHost.
 * 		使用ActivityGroup作为父类
 *
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Static so other screens can switch tabs; cleared in onDestroy() only by the instance that
	 * currently owns it.
	 */
	public static TabHost mTabHost;

	private LinearLayout ll_home;

	private LinearLayout ll_market;

	private LinearLayout ll_fruit;
	
	private LinearLayout ll_cart;
	
	private LinearLayout ll_wode;
	
	/**
	 * The selected bar item; onClick() reads its id to tell which icon to reset.
	 */
	private LinearLayout mCurrentCheckedLinearLayout;
	
	private ImageView iv_home,iv_market,iv_fruit,iv_cart,iv_wode;
	
	/**
	 * Zero at start, so the first back press is always far more than 2000 ms after it and only
	 * shows the hint.
	 */
	private long keyBackPressTime = 0;
	
	/**
	 * Returned by getInstance(); holds the most recently created instance until that instance is
	 * destroyed.
	 */
	private static MainActivity mainActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate(), so getInstance() already returns this screen while it
		// is being set up.
		mainActivity=this;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// 显示SharePreference信息到application
		restoreUserFromSp();
		
		// Paired with the remove() in onDestroy().
		AppUtils.getApplication().unDestroyActivityList.add(this);
		
		// initView() must run before initTab(), because switchTab() writes to the ImageViews and
		// layouts it looks up.
		initView();
		initTab();
		
	}
	
	/**
	 * 显示SharePreference信息
	 */
	private void restoreUserFromSp() {
		// init() must come before getInstance() so the preference helper has a context.
		HXPreferenceUtils.init(this);
		
		// This flag is set by LoginActivity after a successful login; when it is false the
		// application's user is left unchanged.
		boolean isCurrentUserIsLogin=HXPreferenceUtils.getInstance().getSharedKeyCurrentuserIsLogin();
		
		if(isCurrentUserIsLogin){
			
			// Rebuilds the user from the same preference keys that LoginActivity.saveUserToSp()
			// writes.
			User user=new User();
			user.setExt(HXPreferenceUtils.getInstance().getCurrentUserHeaderImage());
			user.setNickname(HXPreferenceUtils.getInstance().getCurrentUserNick());
			user.setUniversityId(HXPreferenceUtils.getInstance().getCurrentUserUniversityID());
			user.setUniversityName(HXPreferenceUtils.getInstance().getCurrentUserUniversityName());
			user.setUserId(HXPreferenceUtils.getInstance().getCurrentUserID());
			user.setUserName(HXPreferenceUtils.getInstance().getCurrentUserUserName());
			
			AppUtils.getApplication().setUser(user);
		}
		
	}

	private void initTab() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Passing the local activity manager lets the tabs use activity intents as their content.
		mTabHost.setup(this.getLocalActivityManager());

		// mTabClassArray is read with the same index, so it must have at least as many entries as
		// mTabTextArray.
		final int count = TabHostUtils.TabValue.mTabTextArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab设置内容
			TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(
					TabHostUtils.TabValue.mTabTextArray[i]).setIndicator("")
					.setContent(getTabItemIntent(i));

			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(mTabSpec);
		}
		
		// Defaults to 0, the home tab; for example, index 3 opens the cart tab and highlights the
		// cart icon.
		int index = getIntent().getIntExtra("index", 0);
		mTabHost.setCurrentTab(index);
		
		// Only indexes 0 to 4 are matched; any other value changes no icon and leaves
		// mCurrentCheckedLinearLayout unset.
		switchTab(index);
	}
	/**
	 * 
	 * 		跳转到指定的界面
	 *
	 * @param index	，根据index显示对应的界面
	 */
	private void switchTab(int index) {
		
		// Each case highlights one icon, records its layout and selects the tab tagged with the
		// matching entry of mTabTextArray.
		switch (index) {
		case 0:
			iv_home.setBackgroundResource(R.mipmap.main_home_selected);
			mCurrentCheckedLinearLayout=ll_home;
			mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[0]);
			break;
		case 1:
			iv_market.setBackgroundResource(R.mipmap.main_market_selected);
			mCurrentCheckedLinearLayout=ll_market;
			mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[1]);
			break;
		case 2:
			iv_fruit.setBackgroundResource(R.mipmap.main_fruit_selected);
			mCurrentCheckedLinearLayout=ll_fruit;
			mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[2]);
			break;
		case 3:
			iv_cart.setBackgroundResource(R.mipmap.main_cart_selected);
			mCurrentCheckedLinearLayout=ll_cart;
			mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[3]);
			break;
		case 4:
			iv_wode.setBackgroundResource(R.mipmap.main_mine_selected);
			mCurrentCheckedLinearLayout=ll_wode;
			mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[4]);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 
	 * 
	 * 		获取每一个Tab选项卡对应的内容
	 *
	 * @param index
	 */
	private Intent getTabItemIntent(int index) {
		// The tab content is the activity class stored at the same position as the tab's tag.
		Intent intent = new Intent(this, TabHostUtils.TabValue.mTabClassArray[index]);
		
		// Index 3 is the cart tab; the extra tells the cart activity it was opened from this
		// screen.
		if(index == 3){
			// 表示从主页点击的购物车标签
			intent.putExtra("cart", "main");
		}
		
		// Index 2 is the fruit tab; it also receives its title as an extra.
		if(index == 2){
			intent.putExtra("fruit", "main");
			intent.putExtra("title", "水果");
		}
		
		// Adds FLAG_ACTIVITY_NEW_TASK to the intent of every tab.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
	/**
	 * Returns null once the instance it held has been destroyed.
	 */
	public static MainActivity getInstance(){
		return mainActivity;
	}
	
	private void initView() {
		
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_market = (LinearLayout) findViewById(R.id.ll_market);
		ll_fruit = (LinearLayout) findViewById(R.id.ll_fruit);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		ll_wode = (LinearLayout) findViewById(R.id.ll_wode);
		
		iv_home=(ImageView) findViewById(R.id.iv_home);
		iv_market=(ImageView) findViewById(R.id.iv_market);
		iv_fruit=(ImageView) findViewById(R.id.iv_fruit);
		iv_cart=(ImageView) findViewById(R.id.iv_cart);
		iv_wode=(ImageView) findViewById(R.id.iv_wode);
		
		// The bar items use this activity as their listener, so each tap goes through onClick()
		// below.
		ll_home.setOnClickListener(this);
		ll_market.setOnClickListener(this);
		ll_fruit.setOnClickListener(this);
		ll_cart.setOnClickListener(this);
		ll_wode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		// Read before the switch so the previously selected item is known; tapping the item that
		// is already selected does nothing.
		int currentId=mCurrentCheckedLinearLayout.getId();
		
		switch (id) {

		case R.id.ll_home:
			
			if(currentId!=R.id.ll_home){
				
				// Example: with home selected, tapping cart resets the home icon, highlights cart
				// and shows the tab for mTabTextArray[3].
				recoverView(currentId);
				iv_home.setBackgroundResource(R.mipmap.main_home_selected);
				mCurrentCheckedLinearLayout=ll_home;
				mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[0]);
			}
			
			break;

		case R.id.ll_market:
			
			if(currentId!=R.id.ll_market){
			
				recoverView(currentId);
				iv_market.setBackgroundResource(R.mipmap.main_market_selected);
				mCurrentCheckedLinearLayout=ll_market;
				mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[1]);
			}
			
			break;

		case R.id.ll_fruit:
			
			if(currentId!=R.id.ll_fruit){
			
				recoverView(currentId);
				iv_fruit.setBackgroundResource(R.mipmap.main_fruit_selected);
				mCurrentCheckedLinearLayout=ll_fruit;
				mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[2]);
			}
			
			break;
			
		case R.id.ll_cart:
			
			if(currentId!=R.id.ll_cart){
			
				recoverView(currentId);
				iv_cart.setBackgroundResource(R.mipmap.main_cart_selected);
				mCurrentCheckedLinearLayout=ll_cart;
				mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[3]);
			}
			
			break;
			
		case R.id.ll_wode:
			
			if(currentId!=R.id.ll_wode){
			
				recoverView(currentId);
				iv_wode.setBackgroundResource(R.mipmap.main_mine_selected);
				mCurrentCheckedLinearLayout=ll_wode;
				mTabHost.setCurrentTabByTag(TabHostUtils.TabValue.mTabTextArray[4]);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * 		点击一个按钮，恢复上一个按钮的状态
	 *
	 * @param currentId	，上一个按钮的id
	 */
	private void recoverView(int currentId) {
		
		switch (currentId) {

		case R.id.ll_home:
			
			iv_home.setBackgroundResource(R.mipmap.main_home_normal);
			break;

		case R.id.ll_market:

			iv_market.setBackgroundResource(R.mipmap.main_market_normal);
			break;

		case R.id.ll_fruit:

			iv_fruit.setBackgroundResource(R.mipmap.main_fruit_normal);
			break;
			
		case R.id.ll_cart:

			iv_cart.setBackgroundResource(R.mipmap.main_cart_normal);
			break;
			
		case R.id.ll_wode:

			iv_wode.setBackgroundResource(R.mipmap.main_mine_normal);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts, so holding the key does not trigger
		// the quit branch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at 10,000 ms shows the hint; a press at 11,500 ms is 1,500 ms later
			// and quits; a press at 13,000 ms would instead show the hint again and restart the
			// window.
			if ((currentTime - keyBackPressTime) > 2000) {
				keyBackPressTime = currentTime;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} else {
				// The second press inside the window exits through the application rather than
				// just finishing this activity.
				AppUtils.getApplication().quit();
			}
			// Consuming the event stops the default back handling from closing this screen.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AppUtils.getApplication().unDestroyActivityList.remove(this);
		// A newer instance may already have replaced the static fields, so only the current owner
		// clears them.
		if (mainActivity == this) {
			mainActivity = null;
			mTabHost = null;
		}
	}
}
