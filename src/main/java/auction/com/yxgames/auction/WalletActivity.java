/*
 * Shows the wallet balance and a marker for new wallet log entries. It draws first from the wallet
 * cached in UserData, then asks WalletService for a fresh one, whose CMD_GET reply redraws through
 * UpdateUI. A withdrawal started for a result also redraws on RESULT_OK, and onResume refreshes
 * the marker, for instance on return from the log screen.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.data.UserData;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.service.WalletService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.WalletEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WalletActivity extends AuctionBaseActivity {
	/**
	 * Request code matched in onActivityResult.
	 */
	public static final int REQUEST_WITHDRAW = 1;

	@ViewInject(R.id.wallet_amount)
	TextView amountTextView;

	@ViewInject(R.id.log_new_tip)
	ImageView newLogTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		ViewUtils.inject(this);
		init();
		WalletService.getInstance().getWallet(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Reads the cached wallet, so the same method serves the first draw and each later
		// refresh.
		WalletModel walletModel = UserData.getInstance().getWallet();
		amountTextView.setText(String.valueOf(walletModel.getAmount()));
		showNewLogTip();
	}

	/**
	 * 设置钱包日志提示
	 */
	private void showNewLogTip() {
		// Marker is visible while WalletLogData holds a non-empty new-log value, hidden otherwise.
		if (!GeneralUtils.isEmpty(WalletLogData.getInstance()
				.getNewWalletLog())) {
			newLogTip.setVisibility(View.VISIBLE);
		} else {
			newLogTip.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.wallet_log, R.id.top_back, R.id.wallet_withdraw })
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			super.finish();
			break;

		case R.id.wallet_withdraw:
			Intent intent = new Intent(this, WithdrawActivity.class);
			startActivityForResult(intent, REQUEST_WITHDRAW);
			break;

		case R.id.wallet_log:
			startActivity(new Intent(this, WalletLogActivity.class));
			break;
		}
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_WALLET:
			WalletEnum walletCmd = (WalletEnum) cmd;
			switch (walletCmd) {
			case CMD_GET:
				init();
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_WITHDRAW: // 提现则刷新钱包信息以及记录
				// Redraws from the cached wallet only; no new request is sent here.
				init();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showNewLogTip();
	}
}
