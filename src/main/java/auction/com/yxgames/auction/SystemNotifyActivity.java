/*
 * Shows the system notifications held in NotifyData and refreshes them through NotifyService with
 * pulls at both ends of the list. Pulling down resets the adapter's saved position and asks for a
 * fresh list (flag true); pulling up asks for more (flag false). The CMD_GET reply arrives through
 * UpdateUI, which stops the spinner and makes initList rebuild the adapter from the shared set at
 * its remembered position. Leaving the screen always reports RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import auction.com.yxgames.adapter.SystemNotifyAdapter;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.service.NotifyService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.NotifyEnum;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Set;

public class SystemNotifyActivity extends AuctionBaseActivity {
	
	@ViewInject(R.id.system_notify_list)
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	SystemNotifyAdapter systemNotifyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notify);
		ViewUtils.inject(this);
		
		listView = pullToRefreshListView.getRefreshableView();
		// Shows notifications already cached in NotifyData; no request is sent here, so new data
		// only comes after a pull.
		initList();
		
    	pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the end-of-list loading layout (false, true) gets the load-more labels; the top
        // keeps the library defaults.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_to_get_more));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.get_more_tip));
        
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if( null != systemNotifyAdapter ){
					// A zero position makes the next initList scroll the refreshed list to the
					// top.
					systemNotifyAdapter.setLastPosition(0);
				}
				NotifyService.getInstance().getNotifyList(SystemNotifyActivity.this, true);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				NotifyService.getInstance().getNotifyList(SystemNotifyActivity.this, false);
			}
		});
	}
	
	private void initList(){
		Set<NotifyModel> notifySet = NotifyData.getInstance().getSysNotifySet();
		
    	// With an empty set and no adapter yet, none is created or attached, so the list stays
    	// blank. An attached adapter still gets the empty set.
    	if( 0 == notifySet.size() && null == systemNotifyAdapter ){
    		return;
    	}
    	
    	if( null == systemNotifyAdapter ){
    		systemNotifyAdapter = new SystemNotifyAdapter(this);
		}
    	// Read before setData so the rebuild keeps the user's place; after a pull-down it is 0.
    	int  lastPosition = systemNotifyAdapter.getLastPosition();
    	systemNotifyAdapter.setData(notifySet);
		listView.setAdapter(systemNotifyAdapter);
		listView.setSelection(lastPosition);
		systemNotifyAdapter.notifyDataSetChanged();
	}
	
	@OnClick(R.id.top_back)
	void onclick(View view){
		switch(view.getId()){
		case R.id.top_back:
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		// Set inside finish so both the back key and top_back report RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch(service){
		case SERVICE_NOTIFY:
			NotifyEnum notifyCmd = (NotifyEnum)cmd;
			switch(notifyCmd){
			case CMD_GET:
				// Stops the spinner whichever end started the request.
				pullToRefreshListView.onRefreshComplete();
				initList();
				break;
			}
		}
	}
}
