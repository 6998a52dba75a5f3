/*
 * Two-step form for binding a new Alipay account. init shows the currently bound account from
 * UserData when there is one. The first press of ensure checks the typed password against the
 * saved login password and swaps to the account layout. The second press checks the new account
 * and asks for confirmation in a dialog, whose paymentClick sends setPayment with the account and
 * password. pwdCorrect carries the current step between presses, and CMD_SET closes the screen
 * with RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.service.PaymentService;
import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.PaymentEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPaymentActivity extends AuctionBaseActivity {

	@ViewInject(R.id.password_input_layout)
	LinearLayout inputPwdLayout;

	@ViewInject(R.id.input_payment_layout)
	LinearLayout inputPaymentLayout;

	@ViewInject(R.id.input_pwd)
	EditText pwdEditText;

	@ViewInject(R.id.old_alipay)
	LinearLayout oldAlipayLinearlayout;

	@ViewInject(R.id.alipay_account)
	TextView oldAlipayAccountTextView;

	@ViewInject(R.id.input_new_alipay_account)
	EditText newAlipayAccountEditText;

	/**
	 * Starts false and becomes true once the password is accepted. It is never reset, so every
	 * later press goes to the account step.
	 */
	boolean pwdCorrect = false;

	/**
	 * Kept as fields because paymentClick runs later, after the dialog, and reads both values.
	 */
	String pwd = "";
	String newAlipayAccount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link_alipay);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		PaymentModel paymentModel = UserData.getInstance().getPaymentModel();
		// Without a payment model the old-account row keeps the visibility set in the layout.
		if (paymentModel != null) {
			oldAlipayAccountTextView.setText(paymentModel.getPayNum());
			oldAlipayLinearlayout.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.top_back, R.id.link_alipay_ensure })
	void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// super.finish leaves the result unset, so only a successful CMD_SET returns
			// RESULT_OK.
			super.finish();
			break;
		case R.id.link_alipay_ensure:
			submitMoidfyAliPay();
			break;
		default:
			break;
		}
	}

	// First verifies the login password, then asks to confirm the new account
	private void submitMoidfyAliPay() {
		if (!pwdCorrect) {
			pwd = pwdEditText.getText().toString();
			// The password must pass the format check and also equal the saved login password.
			// This is compared on the device before any request is made.
			if (!GeneralUtils.pwdCheck(pwd) || !pwd.equals(UserDBService.getInstance(this).getAccountAndPwd().getPwd())) {
				GeneralUtils.showErrorTip(this, R.string.error_pwd);
				return;
			}
			inputPwdLayout.setVisibility(View.GONE);
			inputPaymentLayout.setVisibility(View.VISIBLE);
			pwdCorrect = true;
		} else {
			newAlipayAccount = newAlipayAccountEditText.getText().toString();
			if (GeneralUtils.isEmpty(newAlipayAccount)) {
				GeneralUtils.showErrorTip(this, R.string.error_account_empty);
				return;
			}
			String message = "您将要绑定的支付宝账号为：\n" + newAlipayAccount;
			// Nothing is sent until the user confirms; the cancel button has no listener.
			ensureDialog(message, R.string.ensure, R.string.cancle, paymentClick, null);
		}

	}

	/**
	 * Dismisses the dialog held by the base class, then submits the account and the verified
	 * password.
	 */
	View.OnClickListener paymentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			PaymentService.getInstance().setPayment(ModifyPaymentActivity.this, newAlipayAccount, pwd);
		}
	};

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_PAYMENT:
			PaymentEnum payEnum = (PaymentEnum) cmd;
			switch (payEnum) {
			case CMD_SET:
				finish();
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
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

}
