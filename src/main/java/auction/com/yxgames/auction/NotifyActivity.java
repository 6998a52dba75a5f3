/*
 * Lists notifications in a pull-to-refresh ListView, headed by a row that opens system
 * notifications and shows a badge with the count of new system notifications. The list is built at
 * once from NotifyData's cached set when it is non-empty; otherwise it is requested from
 * NotifyService. Pulling down reloads from the start and resets the saved position, and pulling up
 * asks for more. Replies arrive in UpdateUI as CMD_GET, which ends the refresh animation and
 * rebuilds the list from NotifyData; returning OK from SystemNotifyActivity rebuilds it too.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import auction.com.yxgames.adapter.NotifyAdapter;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.service.NotifyService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.NotifyEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Set;

/**
 * 查看通知消息
 * 
 */
public class NotifyActivity extends AuctionBaseActivity {
	@ViewInject(R.id.notify_list)
	PullToRefreshListView pullToRefreshListView;
	ListView notifyListView;
	View notifyHeader;
	NotifyAdapter notifyAdapter;
	@ViewInject(R.id.new_system_notify_num)
	TextView sysNotifyNumTextView;
	/**
	 * Request code for opening SystemNotifyActivity; onActivityResult acts on RESULT_OK alone and
	 * does not check this code.
	 */
	public static int REQUEST_SYSTEM_NOTIFY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		ViewUtils.inject(this);
		notifyListView = pullToRefreshListView.getRefreshableView();
		notifyHeader = getLayoutInflater().inflate(
				R.layout.item_notify_header, null);
		// A second injection looks up annotated fields inside the inflated header, where the badge
		// view lives.
		ViewUtils.inject(this, notifyHeader);
		// Passing false makes the header unselectable as a list item; its own click listener
		// handles taps.
		notifyListView.addHeaderView(notifyHeader, null, false);
		notifyHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the saved position so the list starts from the top when it is rebuilt
				// after returning. No list is built yet when the request failed.
				if (null != notifyAdapter) notifyAdapter.setLastPosition(0);
				startActivityForResult(new Intent(NotifyActivity.this,
						SystemNotifyActivity.class), REQUEST_SYSTEM_NOTIFY);
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy with arguments (false, true) changes only the pull-up labels at the list end,
		// matching its load-more role.
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.up_to_get_more));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.get_more_tip));
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 重新读取notify
						if (null != notifyAdapter) {
							notifyAdapter.setLastPosition(0);
						}
						NotifyService.getInstance().getNotifyList(
								NotifyActivity.this, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 多读取一些notify
						NotifyService.getInstance().getNotifyList(
								NotifyActivity.this, false);
					}
				});
		// A cached set avoids a network request on entry; an empty cache falls back to a full
		// reload.
		if (NotifyData.getInstance().getNotifySet().size() > 0) {
			initNotifyList();
		} else {
			NotifyService.getInstance().getNotifyList(this, true);
		}
	}

	/**
	 * Rebuilds the list and badge from NotifyData. The adapter is created once, and its saved
	 * position is read before the data is replaced. setAdapter resets the scroll, so setSelection
	 * restores that position and the user stays in place after a load-more.
	 */
	void initNotifyList() {
		// 系统消息
		int sysNotifyNum = NotifyData.getInstance().getNewSysNotify();
		if (!GeneralUtils.isEmpty(sysNotifyNum)) {
			sysNotifyNumTextView.setVisibility(View.VISIBLE);
			sysNotifyNumTextView.setText(String.valueOf(sysNotifyNum));
		} else {
			sysNotifyNumTextView.setVisibility(View.GONE);
		}
		Set<NotifyModel> notifySet = NotifyData.getInstance().getNotifySet();
		if (null == notifyAdapter) {
			notifyAdapter = new NotifyAdapter(this);
		}
		int lastPosition = notifyAdapter.getLastPosition();
		notifyAdapter.setData(notifySet);
		notifyListView.setAdapter(notifyAdapter);
		notifyListView.setSelection(lastPosition);
		notifyAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.top_back)
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			super.finish();
			break;
		}
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object enumcmd) {
		switch (service) {
		case SERVICE_NOTIFY:
			switch ((NotifyEnum) enumcmd) {
			// CMD_GET serves both pull directions and the first load, so the refresh indicator is
			// always closed here.
			case CMD_GET:
				pullToRefreshListView.onRefreshComplete();
				initNotifyList();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			initNotifyList();
		}
	}
}
