/*
 * Runs the app's main screen, which has a goods grid with sort, category and search controls and a
 * user tab with a profile header over four sub-lists: auctions, own goods, followed goods and
 * chats. Clicks and pull gestures call service singletons, which fill shared data singletons and
 * answer later through UpdateUI with a service and command pair. UpdateUI ends the pull-refresh
 * spinners for list answers and rebinds the list the command concerns. currentHomeTab, currentTab
 * and currentSelectSort record what is showing, so late answers redraw only the visible list and
 * refreshes ask for the right sort. Child screens return through onActivityResult, which redraws
 * the visible adapter and then acts per request code.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.adapter.HomeAdapter;
import auction.com.yxgames.adapter.MyAuctionAdapter;
import auction.com.yxgames.adapter.MyChatAdapter;
import auction.com.yxgames.adapter.MyFollowAdapter;
import auction.com.yxgames.adapter.MyGoodsAdapter;
import auction.com.yxgames.adapter.SearchAdapter;
import auction.com.yxgames.adapter.SettingOptionAdapter;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.service.BuyerService;
import auction.com.yxgames.service.ChatDBService;
import auction.com.yxgames.service.GoodsFollowService;
import auction.com.yxgames.service.GoodsService;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.service.OtherService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsEnum;
import auction.com.yxgames.type.MediaEnum;
import auction.com.yxgames.type.OtherEnum;
import auction.com.yxgames.type.UserEnum;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.util.ReputationUtils;
import auction.com.yxgames.view.CircularImageView;
import auction.com.yxgames.view.ReputationLevelView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.ChatLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * 首页
 *
 */
public class HomeActivity extends AuctionBaseActivity implements View.OnTouchListener {

    /**
     * Pull-to-refresh wrapper around the home goods grid; onCreate stores its inner GridView in
     * listGridView, and only the wrapper's visibility is switched between tabs.
     */
    @ViewInject(R.id.goods)
    private PullToRefreshGridView pullToRefreshGridView;
    @ViewInject(R.id.home_head)
    private LinearLayout homeTop;
    @ViewInject(R.id.head_user)
    private RelativeLayout headUser;
    @ViewInject(R.id.head_goods)
    private RelativeLayout headGoods;
    @ViewInject(R.id.sort_btn)
    ImageView sortButton;
    @ViewInject(R.id.sort_new)
    TextView sortNew;
    @ViewInject(R.id.sort_items)
    LinearLayout sortView;
    @ViewInject(R.id.sort_hot)
    TextView sortHot;
    @ViewInject(R.id.sort_end)
    TextView sortEnd;
    @ViewInject(R.id.sort_des)
    TextView sortDes;
    @ViewInject(R.id.sort)
    LinearLayout sortViewButton;
    @ViewInject(R.id.category_layout)
    LinearLayout categoryLayout;
    @ViewInject(R.id.category_list)
    GridView categoryGridView;
    @ViewInject(R.id.category_button)
    TextView categoryButton;

    // 搜索
    @ViewInject(R.id.search_input_cancle)
    TextView searchInputCancle;
    @ViewInject(R.id.search_input_complete)
    TextView searchInputComplete;
    @ViewInject(R.id.search_word)
    EditText searchWord;
    @ViewInject(R.id.search_nothing_tip)
    TextView searchNothingTip;
    @ViewInject(R.id.search_input)
    RelativeLayout searchInput;
    @ViewInject(R.id.lable_search_shape)
    View lableSearchShape;
    @ViewInject(R.id.search_btn)
    ImageView searchBtn;
    @ViewInject(R.id.lable_search_result)
    LinearLayout lableSearchResult;
    @ViewInject(R.id.search_result)
    LinearLayout searchResult;
    @ViewInject(R.id.search_result_list)
    ListView searchResultListView;

    // 设置浮层
    @ViewInject(R.id.user_setting_lable)
    RelativeLayout userSettingRelativeLayout;
    @ViewInject(R.id.user_setting_bottom)
    LinearLayout userSettingBottom;
    @ViewInject(R.id.user_setting_top)
    View userSettingTop;
    @ViewInject(R.id.user_setting_middle)
    GridView settingOptionsGridView;

    // header
    @ViewInject(R.id.user_header_text)
    private TextView userHeadText;
    @ViewInject(R.id.subline_my_goods)
    private ImageView sublineGoods;
    @ViewInject(R.id.subline_my_auction)
    private ImageView sublineAuction;
    @ViewInject(R.id.subline_my_follow)
    private ImageView sublineFollow;
    @ViewInject(R.id.subline_my_chat)
    private ImageView sublineChat;
    @ViewInject(R.id.home_boot)
    private LinearLayout homeBoot;

    // user
    @ViewInject(R.id.user)
    private PullToRefreshListView userPullToRefresh;
    @ViewInject(R.id.user_new_info)
    ImageView userHasNewInfo;
    @ViewInject(R.id.user_new_info_tip)
    ImageView userHasNewInfoTip;
    @ViewInject(R.id.renege_time)
    TextView renegeTimeTextView;
    @ViewInject(R.id.user_area)
    TextView userAreaTextView;
    @ViewInject(R.id.user_sign)
    private TextView userSign;
    @ViewInject(R.id.reputation)
    private ReputationLevelView reputationLevelView;
    @ViewInject(R.id.user_icon)
    private CircularImageView userIcon;
    @ViewInject(R.id.user_nickname)
    private TextView userName;
    @ViewInject(R.id.tab_home_image)
    private ImageView tabHome;
    @ViewInject(R.id.tab_user_image)
    private ImageView tabUser;
    /**
     * Inner GridView of pullToRefreshGridView, taken in onCreate; it receives homeAdapter and the
     * touch listener that shows and hides the bottom bar.
     */
    private GridView listGridView;
    /**
     * Inner ListView of userPullToRefresh, shared by all four user sub-tabs: each show method
     * swaps in its own adapter, and initUser adds the profile header to it once.
     */
    private ListView user;
    /**
     * Guard for initUser, so the profile header is inflated, injected and added to the list only
     * on the first visit to the user tab.
     */
    private boolean showUser = false;
    /**
     * Goods id from the link that opened the screen, 0 when there is none; UpdateUI reads it again
     * when the CMD_DETAIL answer arrives.
     */
    int gid;

    /**
     * Created lazily in onCreate and reused; it is filled from
     * SettingOptionConfig.categoryOptions.
     */
    SettingOptionAdapter categoryOptionAdapter = null;
    AdapterView.OnItemClickListener categoryOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(HomeActivity.this, CategoryActivity.class);
            // Grid positions start at 0 and the category extra is one higher, so the first cell
            // (position 0) sends the string "1" to CategoryActivity.
            i.putExtra(GoodsConst.CATEGORY, String.valueOf(position + 1));
            startActivity(i);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ViewUtils.inject(this);
        // The version answer arrives later in UpdateUI as SERVICE_OTHER with CMD_VERSION, where
        // the update dialog and the red dot are decided.
        OtherService.getInstance().checkVersion(this);
        listGridView = pullToRefreshGridView.getRefreshableView();
        user = userPullToRefresh.getRefreshableView();
        // The layout hides the wrapper, which gives its visibility to the inner list too: only the wrapper is toggled.
        user.setVisibility(View.VISIBLE);

        // grid
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the bottom (pull-up) loading layout gets these labels, because
        // getLoadingLayoutProxy(false, true) selects the end layout and not the start one.
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_to_get_more));
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.get_more_tip));
        // Pull-down reloads the first page (last argument true) and pull-up asks for the next page
        // (false); both send the server sort key that matches currentSelectSort.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Setting lastMaxPosition to 0 keeps showGoodsList from scrolling down when the
                // fresh first page arrives, since that scroll is only meant after a page is
                // appended.
                if (homeAdapter != null) {
                    lastMaxPosition = 0;
                }
                // currentSelectSort stays 0 until a sort is picked, so it falls to default and
                // asks for "new", the same key initGoodsList uses for the first load.
                switch (currentSelectSort) {
                    case R.id.sort_hot:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "visit", true);
                        break;
                    case R.id.sort_end:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "end", true);

                        break;
                    default:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "new", true);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                switch (currentSelectSort) {
                    case R.id.sort_hot:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "visit", false);
                        break;
                    case R.id.sort_end:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "end", false);

                        break;
                    default:
                        GoodsService.getInstance().getGoodsList(HomeActivity.this, "new", false);
                        break;
                }
            }
        });

        // user
        userPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        userPullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_to_get_more));
        userPullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.get_more_tip));
        // User list refreshes are routed by currentTab; pull-down clears the adapter's saved
        // position so the reloaded list is shown from the top.
        userPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (currentTab) {
                    case R.id.btn_my_auction:
                        myAuctionAdapter.setLastPosition(0);
                        BuyerService.getInstance().getBuyerList(HomeActivity.this, true);

                        break;
                    case R.id.btn_my_goods:
                        if (myGoodsAdapter != null) myGoodsAdapter.setLastPosition(0);
                        GoodsService.getInstance().getUserGoodsList(HomeActivity.this,
                            UserData.getInstance().getUserInfo().getUserid(), true);
                        break;
                    case R.id.btn_my_follow:
                        if (myFollowAdapter != null) myFollowAdapter.setLastPosition(0);
                        // Followed goods are fetched whole, so pull-down and pull-up make the same
                        // call and the answer arrives as SERVICE_GOODS_FOLLOW.
                        GoodsFollowService.getInstance().getFollowGoods(HomeActivity.this);
                        break;
                    case R.id.btn_my_chat:
                        // Chats are read from the local chat database, and no service answer ends
                        // this spinner, so a posted task closes it after 1000 ms.
                        initMyChat();
                        userPullToRefresh.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                userPullToRefresh.onRefreshComplete();
                            }
                        }, 1000);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (currentTab) {
                    case R.id.btn_my_auction:
                        BuyerService.getInstance().getBuyerList(HomeActivity.this, false);

                        break;
                    case R.id.btn_my_goods:
                        GoodsService.getInstance().getUserGoodsList(HomeActivity.this,
                            UserData.getInstance().getUserInfo().getUserid(), false);
                        break;
                    case R.id.btn_my_follow:
                        GoodsFollowService.getInstance().getFollowGoods(HomeActivity.this);
                        break;
                    case R.id.btn_my_chat:
                        initMyChat();
                        userPullToRefresh.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                userPullToRefresh.onRefreshComplete();
                            }
                        }, 1000);
                        break;
                    default:
                        break;
                }
            }
        });

        // Shows the cached goods at once, or requests the first "new" page when the cache is
        // empty.
        initGoodsList();

        // A link's gid parameter is read as a goods id: the app's own links (GeneralUtils.getDetailUrl)
        // end in web.php?gid=123. A link without it opens Home only.
        Uri uri = getIntent().getData();
        // The gid parameter is parsed only when GeneralUtils.isEmpty does not count it as empty;
        // Integer.valueOf throws NumberFormatException for a non-numeric value.
        if (uri != null && !GeneralUtils.isEmpty(uri.getQueryParameter(GoodsConst.GID))) {
            gid = Integer.valueOf(uri.getQueryParameter(GoodsConst.GID));
        }
        // Cached goods open the detail screen at once; otherwise the detail is fetched and the
        // CMD_DETAIL case in UpdateUI opens the screen with the same gid.
        if(gid > 0) {
            if (GoodsData.getInstance().getGoods(gid) != null) {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra(GoodsConst.GID, gid);
                startActivity(intent);
            } else {
                GoodsService.getInstance().getGoodsDetail(this, gid);
            }
        }
        // The category grid is set up only when the config has entries, using the shared option
        // adapter with no sublines and a factor of 0.5.
        List<Map<String, Integer>> categoryOptions = SettingOptionConfig.categoryOptions;
        if (categoryOptions.size() != 0) {
            if (categoryOptionAdapter == null)
                categoryOptionAdapter = new SettingOptionAdapter(this);
            categoryOptionAdapter.setData(categoryOptions);
            categoryOptionAdapter.setShowSubline(false);
            categoryOptionAdapter.setFactor(0.5);
            categoryGridView.setAdapter(categoryOptionAdapter);
            categoryGridView.setOnItemClickListener(categoryOnItemClickListener);
        }
    }

    @Override
    public void onRequestFail() {
        super.onRequestFail();
        userPullToRefresh.onRefreshComplete();
        pullToRefreshGridView.onRefreshComplete();
    }

    @Override
    public void UpdateUI(final AuctionBaseEnum service, final Object cmd) {
        switch (service) {
            case SERVICE_GOODS:
                switch ((GoodsEnum) cmd) {
                    case CMD_LIST:
                        // CMD_LIST answers getGoodsList for either a reload or a next page;
                        // showGoodsList redraws the grid and decides whether to scroll.
                        pullToRefreshGridView.onRefreshComplete();
                        showGoodsList();
                        break;
                    case CMD_ULIST:
                        // The spinner always ends, but the list is rebound only if My Goods is
                        // still the selected sub-tab, so a late answer cannot replace another
                        // sub-tab's adapter.
                        userPullToRefresh.onRefreshComplete();
                        if (currentTab == R.id.btn_my_goods) showMyGoods();
                        break;
                    case CMD_SEARCH:
                        showsearchResult();
                        break;
                    case CMD_DETAIL:
                        // Uses the gid field set from the opening link in onCreate, once the
                        // requested detail has been stored.
                        Intent intent = new Intent(this, DetailActivity.class);
                        intent.putExtra(GoodsConst.GID, gid);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            case SERVICE_BUYER:
                // Buyer answers carry no command switch; the same check on currentTab keeps a late
                // answer off another sub-tab.
                userPullToRefresh.onRefreshComplete();
                if (currentTab == R.id.btn_my_auction) showBuyerList();
                break;
            case SERVICE_GOODS_FOLLOW:
                // Follow answers redraw only while My Follow is selected, for the same reason as
                // the other sub-tabs.
                userPullToRefresh.onRefreshComplete();
                if (currentTab == R.id.btn_my_follow) showMyFollow();
                break;
            case SERVICE_USER:
                switch ((UserEnum) cmd) {
                    case CMD_GET:
                        // CMD_GET answers the getUsers request made in initMyChat. Running
                        // initMyChat again binds the chat list once every chat partner is cached,
                        // unless another sub-tab was chosen meanwhile.
                        if (currentTab == R.id.btn_my_chat) initMyChat();
                        break;
                    default:
                        break;
                }
                break;
            case SERVICE_OTHER:
                switch ((OtherEnum) cmd) {
                    case CMD_VERSION:
                        // Logs the local version, the server's client version and their plain
                        // string comparison; only compareVersion below decides what is shown.
                        LogUtils.e("getVerion  " + getVersion());
                        LogUtils.e("client version  " + OtherData.getInstance().getClientVersion());
                        LogUtils.e("compareTo  " + getVersion().compareTo(OtherData.getInstance().getClientVersion()));
                        // Versions are compared part by part as numbers. The update dialog and the
                        // red dot appear only when the local version is below the server's client
                        // version.
                        if (GeneralUtils.compareVersion(getVersion(), OtherData.getInstance().getClientVersion()) >= 0) {
                            LogUtils.e("当前已经是最新版本");
                        } else {
                            versionDialog();
                            showUserNewTip();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case SERVICE_MEDIA:
                switch ((MediaEnum) cmd) {
                    case CMD_USER_IMAGE_UPLOAD:
                        // After the icon upload, the current user is read again from UserData so
                        // the header shows the new image.
                        UserModel userModel = UserData.getInstance().getUser(
                            UserData.getInstance().getUserInfo().getUserid());
                        MediaUtils.displayImage(this, userIcon, userModel.getUserIcon(), "user");
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The visible adapter is refreshed before resultCode is checked, so changes made in a
        // child screen show even when it was cancelled. This matters for DetailActivity
        // (REQUEST_DETAIL), which has no case in refreshData.
        if (currentHomeTab == R.id.tab_home && homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        } else {
            // On the user tab the sub-tab in currentTab is redrawn; My Follow is rebound from
            // GoodsFollowData and not just notified, so the list follows the current follow set.
            switch (currentTab) {
                case R.id.btn_my_auction:
                    myAuctionAdapter.notifyDataSetChanged();
                    break;
                case R.id.btn_my_goods:
                    if (myGoodsAdapter != null) myGoodsAdapter.notifyDataSetChanged();
                    break;
                case R.id.btn_my_follow:
                    showMyFollow();
                    break;
                default:
                    break;
            }
        }
        // Cancelled results skip refreshData.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        refreshData(requestCode, data);
    }

    /**
     * Request codes handled: REQUEST_NEW_GOODS, REQUEST_EDIT_USER, REQUEST_CHOOSE_IMAGE, REQUEST_CHAT.
     */
    private void refreshData(int requestCode, Intent data) {
        switch (requestCode) {
            // After new goods are posted, the user tab is shown and My Goods is forced to reload
            // (refresh true) even when it is already selected.
            case AuctionBaseConst.REQUEST_NEW_GOODS:
                showTabUser();
                onClickUserTab(R.id.btn_my_goods, true);
                break;
            case AuctionBaseConst.REQUEST_EDIT_USER:
                // Reloads the profile header from UserData after the edit screen returns.
                fillUserInfo();
                break;
            case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
                // The chosen image's path is read from the result extras; the upload runs only for
                // a non-empty path, and its answer comes back as CMD_USER_IMAGE_UPLOAD.
                String realpath = data.getExtras().getString(AuctionBaseConst.RESULT_IMAGE_REALPATH);
                if (!GeneralUtils.isEmpty(realpath)) {
                    MediaService.getInstance().updateUserIcon(this, realpath);
                }
                break;
            case AuctionBaseConst.REQUEST_CHAT:
                // Rebuilds the chat list after the chat screen closes, so the latest logs from the
                // database show.
                initMyChat();
                break;
            default:
                break;
        }
    }

    /**
     * ViewUtils.inject binds every listed id to this method. Only the four btn_my_* ids have no
     * case of their own, so they reach default and switch the user sub-tab.
     */
    @OnClick({R.id.tab_home, R.id.tab_user, R.id.tab_make, R.id.btn_my_goods, R.id.btn_my_auction, R.id.btn_my_chat,
        R.id.btn_my_follow, R.id.renege, R.id.user_setting, R.id.user_setting_top, R.id.user_setting_cancle,
        R.id.user_edit, R.id.user_icon, R.id.sort, R.id.sort_hot, R.id.sort_new, R.id.sort_end,
        R.id.reputation, R.id.search_input_complete, R.id.search_input_cancle, R.id.search_delete, R.id.search_btn,
        R.id.lable_search_shape, R.id.category_button })
    private void OnButtonClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_complete:
                searchInputComplete();
                break;
            case R.id.search_input_cancle:
            // A tap on the shape behind the search bar cancels the search like the cancel button.
            case R.id.lable_search_shape:
                cancleSearch();
                break;
            case R.id.search_delete:
                searchWord.setText("");
                GeneralUtils.keyBoardHide(this);
                break;
            case R.id.search_btn:
                showSearchViews();
                break;
            case R.id.sort:
                showSortView();
                break;
            case R.id.sort_new:
            case R.id.sort_hot:
            case R.id.sort_end:
                // The tapped sort is highlighted and the menu closed first; freshSortData then
                // reloads only when the sort really changed.
                changeSort(v.getId());
                hideSortView();
                freshSortData(v.getId());
                break;
            case R.id.user_icon:
                changeUserIcon();
                break;
            case R.id.reputation:
                startActivity(new Intent(this, ReputationActivity.class));
                break;
            case R.id.category_button:
                showCategoryLable();
                break;
            case R.id.user_setting:
                showUserSettingLable();
                break;
            case R.id.tab_home:
                showTabHome();
                showUserNewTip();
                break;
            case R.id.tab_make:
                Intent intent = new Intent(this, NewAutionActivity.class);
                startActivityForResult(intent, AuctionBaseConst.REQUEST_NEW_GOODS);
                // Passing 0 as the exit animation leaves this screen still while the new one
                // slides in from the bottom.
                overridePendingTransition(R.anim.show_translate_from_bottom, 0);
                break;
            case R.id.tab_user:
                // When the login check fails nothing here changes, so the home tab stays selected.
                if (AuthUtils.checkLogin(this)) {
                    currentHomeTab = v.getId();
                    showTabUser();
                    showUserNewTip();
                    // currentTab is 0 until a sub-tab has been chosen, so the first visit to the
                    // user tab opens My Auction.
                    if (currentTab == 0) {
                        onClickUserTab(R.id.btn_my_auction, false);
                    }
                    // The category panel belongs to the goods grid, so it is closed on leaving it.
                    if (categoryLayout.isShown()) {
                        categoryLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.user_setting_top:
            case R.id.user_setting_cancle:
                hideUserSettingLable();
                break;
            case R.id.renege:
                renegeDialog();
                break;
            case R.id.user_edit:
                startActivityForResult(new Intent(this, EditUserActivity.class), AuctionBaseConst.REQUEST_EDIT_USER);
                break;
            default:
                onClickUserTab(v.getId(), false);
                break;
        }
    }

    private void showCategoryLable() {
        // Acts as a toggle: a visible panel is hidden, otherwise it is opened.
        if (categoryLayout.isShown()) {
            hideCategoryLable();
        } else {
            // The grid and the panel both start one panel height higher and slide into place over
            // 500 ms, so the grid looks pushed down by the opening panel.
            Animation gridviewAnimation = new TranslateAnimation(0, 0, -categoryLayout.getHeight(), 0);
            gridviewAnimation.setDuration(500);
            pullToRefreshGridView.setAnimation(gridviewAnimation);
            Animation animation = new TranslateAnimation(0, 0, -categoryLayout.getHeight(), 0);
            animation.setDuration(500);
            categoryLayout.setAnimation(animation);
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideCategoryLable() {
        // The panel slides up by its own height in 500 ms while the grid slides up from that
        // offset over 1000 ms; visibility turns GONE at once and the set animations play as the
        // views redraw.
        Animation animation = new TranslateAnimation(0, 0, 0, -categoryLayout.getHeight());
        animation.setDuration(500);
        categoryLayout.setAnimation(animation);
        Animation gridviewAnimation = new TranslateAnimation(0, 0, categoryLayout.getHeight(), 0);
        gridviewAnimation.setDuration(1000);
        pullToRefreshGridView.setAnimation(gridviewAnimation);
        categoryLayout.setVisibility(View.GONE);
    }

    /**
     * View id of the chosen sort (sort_new, sort_hot or sort_end), or 0 before the first pick; the
     * grid refresh listener maps it to a server key.
     */
    int currentSelectSort = 0;

    private void freshSortData(int id) {
        // Picking the sort already active does nothing. A new sort is recorded, lastMaxPosition is
        // cleared and page one is loaded with "new", "visit" or "end".
        if (currentSelectSort != id) {
            currentSelectSort = id;
            lastMaxPosition = 0;

            switch (id) {
                case R.id.sort_new:
                    GoodsService.getInstance().getGoodsList(this, "new", true);

                    break;
                case R.id.sort_hot:
                    GoodsService.getInstance().getGoodsList(this, "visit", true);

                    break;
                case R.id.sort_end:
                    GoodsService.getInstance().getGoodsList(this, "end", true);

                    break;
                default:
                    break;
            }
        }
    }

    private void showSortView() {
        if (sortView.isShown()) {
            hideSortView();
        } else {
            sortView.setVisibility(View.VISIBLE);
            sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort_up));
            // changeSort only colours the labels; currentSelectSort is set only by freshSortData,
            // so New is highlighted while GeneralUtils.isEmpty still counts the sort as empty.
            if (GeneralUtils.isEmpty(currentSelectSort)) {
                changeSort(R.id.sort_new);
            }
        }
    }

    private void changeSort(int sort) {
        // All three labels go gray first so only the chosen one ends red; an id outside the three
        // leaves every label gray and sortDes unchanged.
        sortNew.setTextColor(getResources().getColor(R.color.color_auction_gray));
        sortHot.setTextColor(getResources().getColor(R.color.color_auction_gray));
        sortEnd.setTextColor(getResources().getColor(R.color.color_auction_gray));
        switch (sort) {
            case R.id.sort_new:
                sortDes.setText(R.string.sort_new);
                sortNew.setTextColor(getResources().getColor(R.color.color_red));
                break;
            case R.id.sort_hot:
                sortDes.setText(R.string.sort_hot);
                sortHot.setTextColor(getResources().getColor(R.color.color_red));
                break;
            case R.id.sort_end:
                sortDes.setText(R.string.sort_end);
                sortEnd.setTextColor(getResources().getColor(R.color.color_red));
                break;
            default:
                break;
        }
    }

    private void hideSortView() {
        sortView.setVisibility(View.GONE);
        sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort_down));
    }

    private void changeUserIcon() {
        Intent intent = new Intent(this, ChooseImageActivity.class);
        // Asks the chooser to crop; the result returns under REQUEST_CHOOSE_IMAGE and refreshData
        // uploads it as the new icon.
        intent.putExtra(MediaConst.NEED_CROP, true);
        startActivityForResult(intent, AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
        overridePendingTransition(0, 0);
    }

    AdapterView.OnItemClickListener searchListOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items in the search adapter are goods ids, passed straight to the detail screen.
            int gid = (int) searchAdapter.getItem(position);
            Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
            intent.putExtra(GoodsConst.GID, gid);
            startActivity(intent);
        }
    };
    SearchAdapter searchAdapter;

    private void showsearchResult() {
        List<Integer> searchList = GoodsData.getInstance().getSearchList();
        // When GeneralUtils.isEmpty counts the result size as empty, only the no-result tip shows;
        // otherwise the adapter is reused, refilled and rebound.
        if (GeneralUtils.isEmpty(searchList.size())) {
            searchNothingTip.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.GONE);
        } else {
            searchNothingTip.setVisibility(View.GONE);
            searchResult.setVisibility(View.VISIBLE);
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(this);
            }
            searchAdapter.setData(searchList);
            searchResultListView.setAdapter(searchAdapter);
            searchResultListView.setOnItemClickListener(searchListOnItemClickListener);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void searchInputComplete() {
        lableSearchShape.setVisibility(View.GONE);
        lableSearchResult.setVisibility(View.VISIBLE);
        searchInputCancle.setVisibility(View.VISIBLE);
        searchInputComplete.setVisibility(View.GONE);
        // Sends the current text as the keyword; the answer returns as CMD_SEARCH and is drawn by
        // showsearchResult.
        GoodsService.getInstance().searchGoods(this, searchWord.getText().toString());
    }

    private void cancleSearch() {
        // Puts the whole search UI back in its starting state: word cleared, keyboard hidden,
        // input, results and tip hidden, and the search, category and sort buttons shown again.
        searchWord.setText("");
        GeneralUtils.keyBoardHide(this);
        searchInput.setVisibility(View.GONE);
        lableSearchShape.setVisibility(View.GONE);
        searchInputCancle.setVisibility(View.GONE);
        searchInputComplete.setVisibility(View.GONE);
        GeneralUtils.keyBoardHide(this);
        lableSearchResult.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        searchNothingTip.setVisibility(View.GONE);
        searchBtn.setVisibility(View.VISIBLE);
        categoryButton.setVisibility(View.VISIBLE);
        sortViewButton.setVisibility(View.VISIBLE);

    }

    private void showSearchViews() {
        // While searching, the category and sort buttons are hidden and textWatcher swaps the
        // cancel and complete buttons as text is typed.
        searchBtn.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        searchInputCancle.setVisibility(View.VISIBLE);
        lableSearchShape.setVisibility(View.VISIBLE);
        searchWord.addTextChangedListener(textWatcher);
        categoryButton.setVisibility(View.GONE);
        sortViewButton.setVisibility(View.GONE); // 在搜索状态下隐藏分类

    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The complete button shows when GeneralUtils.isEmpty does not count the text length
            // as empty; otherwise cancel shows, so only one of the two is visible.
            if (!GeneralUtils.isEmpty(s.length())) {// 更换符号
                searchInputCancle.setVisibility(View.GONE);
                searchInputComplete.setVisibility(View.VISIBLE);
            } else {
                searchInputCancle.setVisibility(View.VISIBLE);
                searchInputComplete.setVisibility(View.GONE);
            }

        }
    };
    SettingOptionAdapter settingOptionAdapter = null;

    private void hideUserSettingLable() {
        userSettingRelativeLayout.setVisibility(View.GONE);
    }

    private void showUserSettingLable() {
        List<Map<String, Integer>> userSettingOptionList = SettingOptionConfig.userSettingOptions;
        // The overlay opens only when there are options; the adapter is made once, while its data
        // and click listener are set again on each opening.
        if (userSettingOptionList.size() != 0) {
            if (settingOptionAdapter == null)
                settingOptionAdapter = new SettingOptionAdapter(this);
            settingOptionAdapter.setData(userSettingOptionList);
            settingOptionsGridView.setAdapter(settingOptionAdapter);
            settingOptionsGridView.setOnItemClickListener(userSettingOnItemClickListener);

            userSettingRelativeLayout.setVisibility(View.VISIBLE);
            // The top part fades in while the bottom part slides up from the screen edge.
            userSettingTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));
            userSettingBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_translate_from_bottom));
        }
    }

    AdapterView.OnItemClickListener userSettingOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each option is a map holding OPTION_ID; the overlay is hidden before the chosen
            // screen starts or the logout runs.
            Map<String, Integer> option = (HashMap<String, Integer>) settingOptionAdapter.getItem(position);
            if (option != null && option.containsKey(SettingOptionConfig.OPTION_ID)) {
                hideUserSettingLable();
                switch (option.get(SettingOptionConfig.OPTION_ID)) {
                    case SettingOptionConfig.OPTION_SETTING:// 设置
                        startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                        break;
                    case SettingOptionConfig.OPTION_NOTIFY:// 通知
                        startActivity(new Intent(HomeActivity.this, NotifyActivity.class));
                        break;
                    case SettingOptionConfig.OPTION_WALLET:// 钱包
                        startActivity(new Intent(HomeActivity.this, WalletActivity.class));
                        break;
                    case SettingOptionConfig.OPTION_ABOUT_US:// 关于
                        startActivity(new Intent(HomeActivity.this, AboutUsActivity.class));
                        break;
                    case SettingOptionConfig.OPTION_LOGOUT:// 退出登录
                        // The home tab is shown before the logout call, so the user tab is not
                        // left on screen.
                        showTabHome();
                        UserService.getInstance().logOut(HomeActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void showTabHome() {
        // Only this method sets currentHomeTab back to the home tab, which onActivityResult checks
        // to choose the adapter to redraw.
        currentHomeTab = R.id.tab_home;
        pullToRefreshGridView.setVisibility(View.VISIBLE);
        tabHome.setImageResource(R.drawable.home_focus);
        userPullToRefresh.setVisibility(View.GONE);
        tabUser.setImageResource(R.drawable.user_common);
        headGoods.setVisibility(View.VISIBLE);
        headUser.setVisibility(View.GONE);
    }

    private void showTabUser() {
        // currentHomeTab is left as it is here; the tab_user click sets it before calling this.
        pullToRefreshGridView.setVisibility(View.GONE);
        tabHome.setImageResource(R.drawable.home_common);
        userPullToRefresh.setVisibility(View.VISIBLE);
        tabUser.setImageResource(R.drawable.user_focus);
        headGoods.setVisibility(View.GONE);
        headUser.setVisibility(View.VISIBLE);
        // initUser adds the profile header on the first call and refills its fields on every call.
        initUser();
    }

    /** 用户的四个选项按钮 */
    private int currentTab;
    /**
     * True only while onClickUserTab runs the init methods, so a show method called in that span
     * does not restore an old scroll position; answers arriving later see false.
     */
    boolean isChangeUserTab = false;

    private void onClickUserTab(int id, boolean refresh) {
        // Runs for a different sub-tab or when refresh is forced; tapping the current sub-tab
        // again does nothing.
        if (currentTab != id || refresh) {
            isChangeUserTab = true;
            changeSubline(id);
            switch (id) {
                case R.id.btn_my_auction:
                    initMyBuyer();
                    break;
                case R.id.btn_my_goods:
                    initMyGoods();
                    break;
                case R.id.btn_my_follow:
                    initMyFollow();
                    break;
                case R.id.btn_my_chat:
                    initMyChat();
                    break;
                default:
                    break;
            }
            isChangeUserTab = false;
        }
    }

    private void initMyChat() {
        // Collects the ids of chat partners missing from UserData. For logs with users 7, 8 and 9
        // where only 8 is cached, "[7,9]" is requested and nothing is bound yet; the CMD_GET
        // answer runs this again and binds once all are cached.
        List<ChatLog> chatLogList = ChatDBService.getInstance(this).getChatLogList();
        JSONArray userIdArray = new JSONArray();
        for (int i = 0; i < chatLogList.size(); i++) {
            UserModel user = UserData.getInstance().getUser(chatLogList.get(i).getUserId());
            if (user == null) {
                userIdArray.put(chatLogList.get(i).getUserId());
            }
        }
        if (userIdArray.length() > 0) {
            UserService.getInstance().getUsers(this, userIdArray.toString());
        } else {
            if (myChatAdapter == null) {
                myChatAdapter = new MyChatAdapter(this);
            }
            myChatAdapter.setData(chatLogList);
            user.setAdapter(myChatAdapter);
            myChatAdapter.notifyDataSetChanged();
        }
    }

    private MyChatAdapter myChatAdapter;

    private void initMyFollow() {
        // The follow list is requested only while GoodsFollowData has not marked it as requested;
        // later visits draw the stored ids.
        if (!GoodsFollowData.getInstance().isRequestFollow()) {
            GoodsFollowService.getInstance().getFollowGoods(this);
        } else {
            showMyFollow();
        }
    }

    private void showMyFollow() {
        // Goods ids the user follows; MyFollowAdapter turns each id into a row.
        List<Integer> followSet = GoodsFollowData.getInstance().getData().getFollowGoods();
        if (myFollowAdapter == null) {
            myFollowAdapter = new MyFollowAdapter(this);
        }
        myFollowAdapter.setData(followSet);
        user.setAdapter(myFollowAdapter);
        myFollowAdapter.notifyDataSetChanged();
    }

    private MyFollowAdapter myFollowAdapter;

    private void changeSubline(int vId) {

        // The old sub-tab's underline is hidden before currentTab is overwritten; reversing the
        // order would hide the new underline instead.
        switch (currentTab) {
            case R.id.btn_my_auction:
                sublineAuction.setVisibility(View.GONE);
                break;
            case R.id.btn_my_goods:
                sublineGoods.setVisibility(View.GONE);
                break;
            case R.id.btn_my_follow:
                sublineFollow.setVisibility(View.GONE);
                break;
            case R.id.btn_my_chat:
                sublineChat.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        currentTab = vId;
        switch (vId) {
            case R.id.btn_my_auction:
                userHeadText.setText(getResources().getString(R.string.my_auction));
                sublineAuction.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_my_goods:
                userHeadText.setText(getResources().getString(R.string.my_goods));
                sublineGoods.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_my_follow:
                userHeadText.setText(getResources().getString(R.string.my_follow));
                sublineFollow.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_my_chat:
                userHeadText.setText(getResources().getString(R.string.my_chat));
                sublineChat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initMyGoods() {
        // An empty cache for the current user requests page one, and its CMD_ULIST answer draws
        // the list through showMyGoods.
        if (GoodsData.getInstance().getUserGoods(UserData.getInstance().getUserInfo().getUserid()).isEmpty()) {
            GoodsService.getInstance().getUserGoodsList(this, UserData.getInstance().getUserInfo().getUserid(), true);
        } else {
            showMyGoods();
        }

    }

    private void showMyGoods() {
        // The cast requires getUserGoods to return a TreeSet; any other set type throws
        // ClassCastException here.
        TreeSet<Integer> myGoodsSet = (TreeSet<Integer>) GoodsData.getInstance().getUserGoods(
            UserData.getInstance().getUserInfo().getUserid());
        if (myGoodsAdapter == null) {
            myGoodsAdapter = new MyGoodsAdapter(this);
        }
        // The saved position is read before rebinding, because setAdapter shows the list from the
        // top; setSelection then puts the user back there after a page loads, except during a
        // sub-tab switch.
        int lastPosition = myGoodsAdapter.getLastPosition();
        myGoodsAdapter.setData(myGoodsSet);
        user.setAdapter(myGoodsAdapter);
        if (!isChangeUserTab) {
            user.setSelection(lastPosition);
        }
        myGoodsAdapter.notifyDataSetChanged();
    }

    private MyGoodsAdapter myGoodsAdapter;

    private void initGoodsList() {
        // An empty cache triggers the first "new" page; otherwise the stored list is shown at
        // once.
        if (GoodsData.getInstance().getGoodsList().isEmpty()) {
            GoodsService.getInstance().getGoodsList(this, "new", true);
        } else {
            showGoodsList();
        }
    }

    private void initUser() {
        if (!showUser) {
            // The header is inflated and its views injected into this activity's fields, so the
            // profile views filled by fillUserInfo live inside this list header.
            View headView = getLayoutInflater().inflate(R.layout.item_user_header, null);
            ViewUtils.inject(this, headView);
            // The list shares the grid's touch listener, so scrolling here also shows or hides the
            // bottom bar.
            user.setOnTouchListener(this);
            user.setOnItemClickListener(itemClickListener);
            // The header is added as not selectable, and itemClickListener subtracts the header
            // count from every clicked position.
            user.addHeaderView(headView, null, false);
            showUser = true;
        }

        fillUserInfo();
    }

    private void fillUserInfo() {
        // Reads the cached model of the logged-in user from UserData for every field below.
        UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
        UserModel userModel = UserData.getInstance().getUser(userInfoModel.getUserid());
        String area = "";
        // 展示省市
        if (!GeneralUtils.isEmpty(userModel.getProvince())
            && OtherData.getInstance().getProvinces().containsKey(userModel.getProvince())) {
            // The area text is built as the province name, then a comma and the city name: both
            // found gives "province,city", only a city gives ",city", and neither gives "".
            area += OtherData.getInstance().getProvince(userModel.getProvince());
        }
        if (!GeneralUtils.isEmpty(userModel.getCity()) && OtherData.getInstance().getCity(userModel.getCity()) != null) {
            area += "," + OtherData.getInstance().getCity(userModel.getCity());
        }
        userAreaTextView.setText(area);
        // The renege count is shown as plain text; R.id.renege opens renegeDialog.
        renegeTimeTextView.setText(String.valueOf(userModel.getRenegeTime()));

        userName.setText(userModel.getNickname());
        userSign.setText(userModel.getSign());
        MediaUtils.displayImage(this, userIcon, userModel.getUserIcon(), "user");

        // ReputationUtils returns a map with "flag" and "num" entries, and "num" is parsed into
        // the integer level for the view.
        Map<String, String> reputationLevel = ReputationUtils.getReputationLevel(userModel.getReputation());

        reputationLevelView.setReputation(reputationLevel.get("flag").toString(),
            Integer.valueOf(reputationLevel.get("num")));
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count the header row, so with one header the first data row's
            // position 1 becomes 0 before the adapter lookup.
            position = position - user.getHeaderViewsCount();
            switch (currentTab) {
                case R.id.btn_my_auction:
                    int auctionGid = (int) myAuctionAdapter.getItem(position);
                    startDetailActivity(auctionGid);
                    break;
                case R.id.btn_my_goods:
                    auctionGid = (int) myGoodsAdapter.getItem(position);
                    startDetailActivity(auctionGid);
                    break;
                case R.id.btn_my_follow:
                    auctionGid = (int) myFollowAdapter.getItem(position);
                    startDetailActivity(auctionGid);
                    break;
                case R.id.btn_my_chat:
                    // Chat rows are ChatLog entries; the chat screen is started for a result so
                    // REQUEST_CHAT rebuilds the chat list when it closes.
                    int userid = ((ChatLog) myChatAdapter.getItem(position)).getUserId();
                    Intent intent = new Intent(HomeActivity.this, ChatActivity.class);
                    intent.putExtra(UserConst.USERID, userid);
                    startActivityForResult(intent, AuctionBaseConst.REQUEST_CHAT);
                    break;
                default:
                    break;
            }
        }

        private void startDetailActivity(int auctionGid) {
            Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
            intent.putExtra(GoodsConst.GID, auctionGid);
            // onActivityResult only refreshes the visible adapter for this request.
            startActivityForResult(intent, AuctionBaseConst.REQUEST_DETAIL);
        };
    };

    private void initMyBuyer() {
        // Unlike initMyGoods, the list is drawn at once even while the request is out, and the
        // SERVICE_BUYER answer redraws it.
        if (BuyerData.getInstance().getBuyerList().isEmpty()) {
            BuyerService.getInstance().getBuyerList(this, true);
        }
        showBuyerList();
    }

    public void showBuyerList() {

        // The cast requires getBuyerList to return a TreeSet of ids; any other set type throws
        // ClassCastException.
        TreeSet<Integer> buyerSet = (TreeSet<Integer>) BuyerData.getInstance().getBuyerList();

        if (myAuctionAdapter == null) {
            myAuctionAdapter = new MyAuctionAdapter(this);
        }
        // Same position handling as showMyGoods: read before setAdapter, restored after, and
        // skipped during a sub-tab switch.
        int lastPostion = myAuctionAdapter.getLastPosition();
        myAuctionAdapter.setData(buyerSet);
        user.setAdapter(myAuctionAdapter);
        if (!isChangeUserTab) {
            user.setSelection(lastPostion);
        }
        myAuctionAdapter.notifyDataSetChanged();
    }

    private MyAuctionAdapter myAuctionAdapter;
    private HomeAdapter homeAdapter;
    /**
     * Last index of the grid data after the previous load, or 0 after a reload or sort change;
     * showGoodsList uses it to tell a next page from a first one.
     */
    int lastMaxPosition = 0;

    private void showGoodsList() {
        List<Integer> data = GoodsData.getInstance().getGoodsList();
        if (data.size() != 0) {
            // The adapter gets the list from GoodsData only when first made; later calls just
            // notify it and pass no new list.
            if (homeAdapter == null) {
                homeAdapter = new HomeAdapter(this);
                homeAdapter.setData(data);
                listGridView.setAdapter(homeAdapter);
                listGridView.setOnTouchListener(this);
            } else {
                homeAdapter.notifyDataSetChanged();
            }
            // After an appended page the grid scrolls 100 px over 1000 ms to reveal new rows. With
            // 20 items loaded lastMaxPosition is 19, so the next page scrolls and sets it to 39;
            // after a reload it is 0, so nothing scrolls.
            if (lastMaxPosition > 2) {
                listGridView.smoothScrollBy(100, 1000);
            }
            lastMaxPosition = data.size() - 1;
        }
    }

    private int currentHomeTab = R.id.tab_home;

    /** 底部tab栏的用户图标添加小红点提示 */
    void showUserNewTip() {
        // When no user is logged in the dot is left as it is.
        if (UserData.getInstance().getUserInfo() != null) {
            // Both dot views are hidden only when GeneralUtils.isEmpty counts the notify, system
            // notify and wallet log flags as empty and the local version is not below the
            // server's; any other case shows both.
            if (GeneralUtils.isEmpty(NotifyData.getInstance().getNewNotify())
                && GeneralUtils.isEmpty(NotifyData.getInstance().getNewSysNotify())
                && GeneralUtils.isEmpty(WalletLogData.getInstance().getNewWalletLog())
                && GeneralUtils.compareVersion(getVersion(), OtherData.getInstance().getClientVersion()) >= 0) {
                userHasNewInfo.setVisibility(View.GONE);
                userHasNewInfoTip.setVisibility(View.GONE);
            } else {
                userHasNewInfo.setVisibility(View.VISIBLE);
                userHasNewInfoTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the dot each time the screen comes back, after notices may have been read
        // elsewhere.
        showUserNewTip();
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher instead of finishing, so this activity stays in its task with
        // its state.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Y of the last touch event seen by onTouch, updated on down and on each move.
     */
    float oldY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                moveTimes = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // oldY is updated on every move, so each test uses the distance since the last
                // event. For oldY 500 and y 485 the gap is 15, over 10, so the bottom bar hides; a
                // gap below -10 shows it. The first move after a down (moveTimes 0) cannot change
                // the bar but can close the category panel.
                if (oldY - event.getY() > 10 && homeBoot.isShown() && moveTimes > 0) {
                    homeBoot.setVisibility(View.GONE);
                } else if (oldY - event.getY() < -10 && !homeBoot.isShown() && moveTimes > 0) {
                    homeBoot.setVisibility(View.VISIBLE);
                } else if (categoryLayout.isShown() && oldY - event.getY() > 10) {
                    hideCategoryLable();
                }
                oldY = event.getY();
                moveTimes++;
            default:
                break;
        }
        // Returning false leaves scrolling, pull-to-refresh and item clicks to the list itself.
        return false;
    }

    /**
     * Number of ACTION_MOVE events since the last ACTION_UP; onTouch lets the bottom bar change
     * only from the second move onward.
     */
    int moveTimes = 0;
}
