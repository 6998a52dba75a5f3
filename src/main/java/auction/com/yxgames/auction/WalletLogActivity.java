/*
 * Lists wallet log entries from WalletLogData, refreshed with pulls at both ends through
 * WalletService. On creation it shows cached entries if any, otherwise asks for the first page.
 * Each CMD_LOG_LIST reply via UpdateUI stops the spinner and rebuilds the adapter, keeping the
 * saved scroll position.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import auction.com.yxgames.adapter.WalletLogAdapter;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.model.WalletLogModel;
import auction.com.yxgames.service.WalletService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.WalletEnum;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class WalletLogActivity extends AuctionBaseActivity {

	@ViewInject(R.id.log_listview)
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	WalletLogAdapter walletLogAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_log);
		ViewUtils.inject(this);

		listView = pullToRefreshListView.getRefreshableView();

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
						if (null != walletLogAdapter) {
							// Zero makes the refreshed list open at the top.
							walletLogAdapter.setLastPosition(0);
						}
						WalletService.getInstance().getWalletLog(
								WalletLogActivity.this, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// false asks for the next page; true, in the pull-down, for a fresh list.
						// initListView later reads the result from WalletLogData.
						WalletService.getInstance().getWalletLog(
								WalletLogActivity.this, false);
					}
				});
		// Cached entries are shown with no request; with an empty cache no adapter is set until
		// the reply.
		if (WalletLogData.getInstance().getWalletLogList().size() > 0) {
			initListView();
		} else {
			WalletService.getInstance().getWalletLog(this, true);
		}
	}

	private void initListView() {
		List<WalletLogModel> list = WalletLogData.getInstance()
				.getWalletLogList();
		if (null == walletLogAdapter) {
			walletLogAdapter = new WalletLogAdapter(this);
		}
		// Read before setData so the rebuild returns to the user's place; after a pull-down it is
		// 0.
		int lastSelection = walletLogAdapter.getLastPosition();
		walletLogAdapter.setData(list);
		listView.setAdapter(walletLogAdapter);
		listView.setSelection(lastSelection);
		walletLogAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.top_back)
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_WALLET:
			WalletEnum walletCmd = (WalletEnum) cmd;
			switch (walletCmd) {
			case CMD_LOG_LIST:
				// Runs for replies from either end, so the spinner stops in both cases.
				pullToRefreshListView.onRefreshComplete();
				initListView();
				break;
			}
			break;
		}
	}
}
