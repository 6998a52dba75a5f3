/*
 * Shows one user's profile header and that user's goods. onCreate needs a USERID extra, looks the
 * user up in UserData, builds the header and asks GoodsService for the first page. Replies come
 * through UpdateUI as CMD_ULIST, and showGoodsList then rebuilds the adapter from GoodsData,
 * keeping the saved scroll position. Tapping the avatar opens a one-page big-image viewer that the
 * back key closes first. The more button opens an option panel whose report entry starts
 * FeedbackActivity for this user.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.adapter.SettingOptionAdapter;
import auction.com.yxgames.adapter.UserGoodsAdapter;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.FeedbackConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.service.GoodsService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.util.ReputationUtils;
import auction.com.yxgames.view.CircularImageView;
import auction.com.yxgames.view.FragmentBigImageView;
import auction.com.yxgames.view.ReputationLevelView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class UserActivity extends AuctionBaseActivity {

	/** 用户模型 **/
	UserModel userModel;

	@ViewInject(R.id.top_more)
	LinearLayout topMore;

	// 显示商品列表
	@ViewInject(R.id.user_goods_list)
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Inner list of the pull-to-refresh wrapper; the profile header sits above the goods rows, so
	 * click positions include it.
	 */
	ListView listView;

	// 显示用户信息
	@ViewInject(R.id.user_icon)
	CircularImageView userIcon;
	@ViewInject(R.id.user_area)
	TextView userAreaTextView;
	@ViewInject(R.id.reputation)
	ReputationLevelView reputationLevelView;
	@ViewInject(R.id.renege_time)
	TextView renegeTimeTextView;
	@ViewInject(R.id.top_user_nickname)
	TextView topNickNameTextView;
	@ViewInject(R.id.user_nickname)
	TextView nicknameTextView;
	@ViewInject(R.id.user_sign)
	TextView signTextView;

	/**
	 * Created on the first goods reply in showGoodsList; null until then.
	 */
	UserGoodsAdapter userGoodsAdaper;

	// 显示更多的界面
	@ViewInject(R.id.user_function_lable)
	RelativeLayout userFunctionRelativeLayout;
	@ViewInject(R.id.user_function_bottom)
	LinearLayout functionBottom;
	@ViewInject(R.id.user_function_top)
	View functionTop;
	@ViewInject(R.id.user_function_middle)
	GridView functionOptionsGridView;


	@OnClick({ R.id.top_back, R.id.user_icon, R.id.top_more,
		R.id.user_function_top, R.id.user_function_cancle,R.id.renege })
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.user_icon:
			// The viewer opens only when the user has a logo; it shows getBigUserIcon.
			if (!GeneralUtils.isEmpty(userModel.getLogo())) {
				showBigImages();
			}
			break;
		case R.id.top_more:
			showUserFunctionLable();
			break;
		case R.id.user_function_cancle:
		case R.id.user_function_top:
			hideUserFunctionLable();
			break;
		case R.id.renege:
			renegeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		// Without a user id there is nothing to show; return keeps the rest of onCreate from
		// running.
		if (null == bundle || !bundle.containsKey(UserConst.USERID)) {
			finish();
			return;
		}
		// 得到展示的用户信息
		userModel = UserData.getInstance().getUser(
				bundle.getInt(UserConst.USERID));

		// Hides the more panel, and its report entry, when the profile is the signed-in user's
		// own.
		if (UserData.getInstance().getUserInfo() != null && UserData.getInstance().getUserInfo().getUserid() == userModel
				.getUserid()) {
			// 隐藏更多按钮
			topMore.setVisibility(View.GONE);
		}

		// 设置头部
		this.topNickNameTextView.setText(userModel.getNickname());

		// 初始化商品信息列表
		listView = pullToRefreshListView.getRefreshableView();
		// 初始化HeadView
		initUserInfo();

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_to_get_more));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.get_more_tip));

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (null != userGoodsAdaper) {
							// Position 0 makes the refreshed list open at the top.
							userGoodsAdaper.setLastPosition(0);
						}
						GoodsService.getInstance().getUserGoodsList(
								UserActivity.this, userModel.getUserid(), true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						GoodsService.getInstance().getUserGoodsList(
								UserActivity.this, userModel.getUserid(), false);
					}
				});
		
		// First-page request; the reply reaches UpdateUI.
		GoodsService.getInstance().getUserGoodsList(this, userModel.getUserid(), true);
	}
	
	/**
	 * 初始化用户信息HeadView
	 */
	private void initUserInfo() {
		View headView = getLayoutInflater().inflate(R.layout.item_ucenter_header,null);
		// The second inject looks the annotated fields up inside headView, so the profile views
		// filled below are the header's.
		ViewUtils.inject(this, headView);

		String area = "";
		// Area is the province name, then ",city" when the city is known: both found gives "P,C",
		// only the city gives ",C", neither leaves it empty.
		if (!GeneralUtils.isEmpty(userModel.getProvince())
				&& OtherData.getInstance().getProvinces()
						.containsKey(userModel.getProvince())) {
			area += OtherData.getInstance().getProvince(
					userModel.getProvince());
		}
		if (!GeneralUtils.isEmpty(userModel.getCity())
				&& OtherData.getInstance().getCity(userModel.getCity()) != null) {
			area += ","
					+ OtherData.getInstance().getCity(userModel.getCity());
		}
		userAreaTextView.setText(area);
		renegeTimeTextView.setText(String.valueOf(userModel.getRenegeTime()));
		nicknameTextView.setText(userModel.getNickname());
		signTextView.setText(userModel.getSign());

		// 头像图标
		if (!GeneralUtils.isEmpty(userModel.getLogo())) {
			MediaUtils.displayImage(UserActivity.this,
					this.userIcon, userModel.getUserIcon(), 
							"user");
		}

		// 用户信誉等级
		Map<String, String> reputationLevel = ReputationUtils
				.getReputationLevel(userModel.getReputation());
		// The level map supplies a "flag" string and a "num" string, parsed to an int for the
		// view.
		this.reputationLevelView.setReputation(reputationLevel.get("flag")
				.toString(), Integer.valueOf(reputationLevel.get("num")));

		// false keeps the header from being selected or clicked.
		this.listView.addHeaderView(headView, null, false);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions count the header, so subtracting the header count gives the adapter
			// index: with one header, row 1 is item 0.
			position = position - listView.getHeaderViewsCount();
			int gid = (Integer) userGoodsAdaper
					.getItem(position);
			if (GeneralUtils.isEmpty(gid)) {
				return;
			}
			Intent intent = new Intent(UserActivity.this, DetailActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			// Started for a result so a RESULT_OK return redraws the rows in onActivityResult.
			startActivityForResult(intent, AuctionBaseConst.REQUEST_DETAIL);
		};
	};

	// 图片查看组件
	@ViewInject(R.id.show_big_pic)
	RelativeLayout bigImage;
	@ViewInject(R.id.big_pic_view)
	ViewPager viewPager;
	List<FragmentBigImageView> bigFragmentList;

	/**
	 * 显示图片控件
	 */
	private void showBigImages() {
		bigImage.setVisibility(View.VISIBLE);
		// Rebuilt on every open with a single fragment for the large avatar.
		bigFragmentList = new ArrayList<FragmentBigImageView>();
		// Grows from nothing to full size around the view's centre over 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
				0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		bigImage.setAnimation(scaleAnimation);
		FragmentBigImageView fragmentImageView = new FragmentBigImageView();
		fragmentImageView.setUrl(userModel.getBigUserIcon());
		bigFragmentList.add(fragmentImageView);
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return bigFragmentList.get(position);
			}

			@Override
			public int getCount() {
				return bigFragmentList.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// Makes the pager treat every page as changed and recreate it instead of reusing
				// an old fragment.
				return POSITION_NONE;
			}
		});
	}

	void hideBigImages() {
		// Hidden, then given the matching shrink animation around its centre.
		bigImage.setVisibility(View.GONE);
		// 缩小动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f,
				1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		bigImage.setAnimation(scaleAnimation);
	}

	@Override
	public void onBackPressed() {
		// isShown is true only when the pager and its parents are visible, so back closes an open
		// viewer and otherwise leaves the screen.
		if (this.viewPager.isShown()) {
			hideBigImages();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_GOODS:
			GoodsEnum goodsCmd = (GoodsEnum) cmd;
			switch (goodsCmd) {
			case CMD_ULIST:
				pullToRefreshListView.onRefreshComplete();
				showGoodsList();
				break;
			}
			break;
		}
	}

	/**
	 * 显示用户的商品列表
	 */
	private void showGoodsList() {
		// Goods ids stored for this user; the cast needs the stored set to be a TreeSet.
		TreeSet<Integer> myGoodsSet = (TreeSet<Integer>) GoodsData.getInstance().getUserGoods(userModel.getUserid());
		if (null == userGoodsAdaper) {
			userGoodsAdaper = new UserGoodsAdapter(this);
		}
		// Read before setData so a load-more reply keeps the user's place, while a pull-down,
		// which reset it to 0, returns to the top.
		int lastPosition = userGoodsAdaper.getLastPosition();	
		userGoodsAdaper.setData(myGoodsSet);
		listView.setAdapter(userGoodsAdaper);
		listView.setSelection(lastPosition);
		// Attached each time the adapter is set, not in onCreate.
		listView.setOnItemClickListener(onItemClickListener);
		userGoodsAdaper.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return redraws rows from the shared goods data without a new request.
		if( RESULT_OK == resultCode ){
			userGoodsAdaper.notifyDataSetChanged();
		}
	}
	
	SettingOptionAdapter settingOptionAdapter = null;
	private void hideUserFunctionLable() {
		this.userFunctionRelativeLayout.setVisibility(View.GONE);
		this.userFunctionRelativeLayout.setAnimation(AnimationUtils
				.loadAnimation(this, R.anim.hide_alpha));
	}

	private void showUserFunctionLable() {
		List<Map<String, Integer>> userFunctionOptionList = SettingOptionConfig.userFunctionOptions;
		// With no configured options the panel is not shown.
		if (userFunctionOptionList.size() == 0) {
			return;
		}
		if (null == settingOptionAdapter) {
			settingOptionAdapter = new SettingOptionAdapter(this);
		}
		// Each option map from SettingOptionConfig carries an OPTION_ID read by the click handler.
		settingOptionAdapter.setData(userFunctionOptionList);
		this.functionOptionsGridView.setAdapter(settingOptionAdapter);
		this.functionOptionsGridView
				.setOnItemClickListener(userFunctionOnItemClickListener);
		this.userFunctionRelativeLayout.setVisibility(View.VISIBLE);
		// The bottom part slides in and the top layer fades in; tapping the top layer or cancel
		// hides the panel.
		this.functionBottom.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.show_translate_from_bottom));
		this.functionTop.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.show_alpha));
	}
	

	AdapterView.OnItemClickListener userFunctionOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Integer> map = (HashMap<String, Integer>) settingOptionAdapter
					.getItem(position);
			// An entry without OPTION_ID is ignored and the panel stays open.
			if (null == map || !map.containsKey(SettingOptionConfig.OPTION_ID)) {
				return;
			}
			hideUserFunctionLable();
			// 跳转到其他界面，或者进行其他操作。
			switch (map.get(SettingOptionConfig.OPTION_ID)) {
			case SettingOptionConfig.OPTION_REPORT: // 举报用户
				hideUserFunctionLable();
				Intent intent = new Intent(UserActivity.this, FeedbackActivity.class);
				// Feedback gets the viewed user's id as target and the report-user type.
				intent.putExtra(FeedbackConst.PARAM_TARGET, userModel.getUserid());
				intent.putExtra(FeedbackConst.PARAM_TYPE, FeedbackConst.TYPE_REPORT_USER);
				startActivity(intent);
				
				break;
			default:
				break;
			}
		}
	};

}
