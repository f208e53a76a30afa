/*
 * Hosts the main screen as five fragment tabs in a FragmentTabHost, each with an indicator view
 * inflated from tab_item_view. Before the tabs are built, it registers the payment API with the
 * app id held by MyApplication when that id is non-empty, and stores the API back on MyApplication
 * for other screens. The Back key needs two presses within 2000 ms to exit, and the exit ends the
 * whole process.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends FragmentActivity{
	private FragmentTabHost mTabHost=null;
	private View indicator=null;
	MyApplication myApp;	

	// 微信支付API
	private IWXAPI api;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myApp = (MyApplication)getApplication();
		
		// 注册到微信
		if (!myApp.getWzfAppId().isEmpty()) {
			api = WXAPIFactory.createWXAPI(this, myApp.getWzfAppId());
			api.registerApp(myApp.getWzfAppId());
			myApp.setWzfApi(api);
		}
		
		mTabHost=(FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must come before any addTab. The fragment of the selected tab is placed in
		// realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);// 绑定tabspec到每一个
		
		indicator =getIndicatorView("商品资料",R.drawable.tab_rb_btn);
		// FragmentTabHost instantiates the given class as a Fragment for each tab, so each class
		// passed here must be a Fragment subclass. The tag strings identify the tabs.
		mTabHost.addTab(mTabHost.newTabSpec("tabrb").setIndicator(indicator),WzrbActivity.class,null);//addTab
		
		indicator =getIndicatorView("订单明细",R.drawable.tab_cart_btn);
		mTabHost.addTab(mTabHost.newTabSpec("tabxsdg").setIndicator(indicator),XsdgActivity.class,null);
		
		indicator =getIndicatorView("订单汇总",R.drawable.tab_order_btn);
		mTabHost.addTab(mTabHost.newTabSpec("tabxstj").setIndicator(indicator),XstjActivity.class,null);	
		
		indicator =getIndicatorView("分成结算",R.drawable.tab_home_btn);
		mTabHost.addTab(mTabHost.newTabSpec("tabfcdg").setIndicator(indicator),FcdgActivity.class,null);
		
		indicator =getIndicatorView("代理中心",R.drawable.tab_sys_btn);
		mTabHost.addTab(mTabHost.newTabSpec("tabcenter").setIndicator(indicator),CenterActivity.class,null);		
	}
	
	/**
	 * Inflates a new view on every call because a view can have only one parent. The indicator
	 * field only holds each result until it is passed to addTab.
	 */
	private View getIndicatorView(String name,int drawId)
	{
		View view=getLayoutInflater().inflate(R.layout.tab_item_view, null);
		ImageView  imageView=(ImageView)view.findViewById(R.id.imageLogo);
		imageView.setImageResource(drawId);
		TextView textView=(TextView)view.findViewById(R.id.textName);
		textView.setText(name);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHost=null;
	}
		
	
	
	/**
	 * Time of the last Back press that showed the hint. Starting at 0 makes the first press always
	 * show the hint.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Example: a press at t=10000 shows the hint and sets mExitTime=10000. A press at
			// 11500 differs by 1500, which is not over 2000, so the app exits. A press at 12500
			// would show the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else
			{
				exitApp();
			}

			// Returning true consumes Back so the default behaviour of finishing the activity does
			// not run.
			b = true;
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	public void exitApp(){
	      finish();  
	      // Ends the process, which also discards MyApplication's in-memory login state; the next
	      // launch starts again from its onCreate defaults.
	      System.exit(0);  
   }

		
}
