/*
 * Runs first when the app starts. It registers the device with the XG push service and then picks
 * one of two paths. If the stored LAST_VERSION equals the current version code, it logs in with
 * the saved credentials or goes straight home. Otherwise it shows four guide pages whose last page
 * reveals a start button. Every login outcome (UpdateUI on SERVICE_LOGIN, onResultError or
 * onRequestFail) ends in startHomeActivity, which opens HomeActivity and closes this screen.
 */
package auction.com.yxgames.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import auction.com.yxgames.adapter.FragmentLaunchPagerAdapter;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.WXUtils;
import auction.com.yxgames.view.FragmentLaunchView;
import auction.com.yxgames.view.SlidingPointView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.yxgame.auction.dao.UserLogin;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends AuctionBaseActivity {

	@ViewInject(R.id.pic_sliding)
	SlidingPointView slidingPointView;

	@ViewInject(R.id.viewpager)
	ViewPager viewPager;
	
	@ViewInject(R.id.launch_button)
	TextView launcheBtn;
	
	/**
	 * Key of the stored version code. It is written only when the start button on the last guide
	 * page is tapped.
	 */
	String LAST_VERSION = "last_version";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		ViewUtils.inject(this);

		// Turns off xUtils error logging for the rest of the run.
		LogUtils.allowE = false;// 启动关闭日志
		XGPushConfig.enableDebug(this, false);
		Context context = getApplicationContext();
		// On success the returned data is the push token. It is always handed to UserService, and
		// also sent with updateToken when user info is already loaded.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {

				LogUtils.e(data.toString());
				UserService.getInstance().setToken(data.toString());
				if (UserData.getInstance().getUserInfo() != null) {
					UserService.getInstance().updateToken(LaunchActivity.this, data.toString());
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtils.e(data.toString());
				LogUtils.e("s   " + msg);
			}
		});
		// Guide pages are shown until the current version has been launched once
		if (GeneralUtils.getData(this, LAST_VERSION) == getVersionCode()) {
			init();
			// WeChat registration happens on both paths; only the order relative to init or the
			// pager setup differs.
			WXUtils.regToWx(this);
		}else {
			WXUtils.regToWx(this);
			initViewPager();
		}
	}

	private void initViewPager() {
		// The pager and the point indicator are made visible only on the guide path.
		viewPager.setVisibility(View.VISIBLE);
		slidingPointView.setVisibility(View.VISIBLE);
		final List<FragmentLaunchView> list = new ArrayList<FragmentLaunchView>();
		FragmentLaunchView fragmentLeft = new FragmentLaunchView();
		fragmentLeft.setResource(R.drawable.launch_first,this);
		FragmentLaunchView fragmentCenter = new FragmentLaunchView();
		fragmentCenter.setResource(R.drawable.launch_second,this);
		FragmentLaunchView fragmentCenter2 = new FragmentLaunchView();
		fragmentCenter2.setResource(R.drawable.launch_third,this);
		FragmentLaunchView fragmentRight = new FragmentLaunchView();
		fragmentRight.setResource(R.drawable.launch_forth,this);

		list.add(fragmentLeft);
		list.add(fragmentCenter);
		list.add(fragmentCenter2);
		list.add(fragmentRight);
		// The indicator gets one point per page, four here.
		slidingPointView.setSliding(list.size());

		viewPager.setAdapter(new FragmentLaunchPagerAdapter(getSupportFragmentManager(), list));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				//指示点
				
				if (position == list.size() - 1) {
					showLaunchBtn(true);
				} else {
					showLaunchBtn(false);
				}

				slidingPointView.changePoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void showLaunchBtn(boolean showOrHide) {
		
		if (showOrHide) {
			// The isShown checks stop the fade from restarting when the state already matches. For
			// example, moving from page 1 to page 2 leaves the hidden button untouched.
			if (!launcheBtn.isShown()) {
				launcheBtn.setVisibility(View.VISIBLE);
				launcheBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));
			}
		}else {
			if (launcheBtn.isShown()) {
				launcheBtn.setVisibility(View.GONE);
				launcheBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_alpha));
			}
		}
	}

	// Logs in automatically with the saved account, otherwise goes straight home
	private void init() {
		UserLogin accountAndPwd = UserDBService.getInstance(this).getAccountAndPwd();
		// A missing record, an empty account or an empty password all count as having no saved
		// login.
		if (accountAndPwd == null || GeneralUtils.isEmpty(accountAndPwd.getAccount())
				|| GeneralUtils.isEmpty(accountAndPwd.getPwd())) {
			startHomeActivity();
		} else {
			// This screen stays open until a login callback arrives, and each of those callbacks
			// then goes home.
			UserService.getInstance().userLogin(this, accountAndPwd.getAccount(), accountAndPwd.getPwd());
		}

	}

	@OnClick({ R.id.launch_button, R.id.launch })
	void onclik(View v) {
		switch (v.getId()) {
		case R.id.launch:
			init();
			break;
		case R.id.launch_button:
			init();
			showLaunchBtn(false);
			// Saving the version code here makes the next start of the same version skip the
			// guide. Tapping R.id.launch runs init without saving it.
			GeneralUtils.setData(this, LAST_VERSION, getVersionCode());			
			break;

		default:
			break;
		}

	}

	private void startHomeActivity() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes the launch screen, so pressing back from home does not return here.
		finish();
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {

		switch (service) {
		case SERVICE_LOGIN:
			startHomeActivity();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResultError(AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd, String errorMsg) {
		super.onResultError(activity, service, cmd, errorMsg);
		// A rejected saved login erases the stored account and password, so the next start goes
		// home without trying again.
		UserDBService.getInstance(this).clearAccountAndPwd();
		startHomeActivity();
	}

	@Override
	public void onRequestFail() {
		super.onRequestFail();
		// A failed request keeps the saved credentials and still moves on to the home screen.
		startHomeActivity();
	}
}
