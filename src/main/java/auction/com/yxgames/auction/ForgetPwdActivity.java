/*
 * Lets a user set a new password for a forgotten account using a phone number, the new password
 * typed twice and an auth code requested for that number. onCreate pre-fills the account from the
 * launching intent, and every click goes through onclick. getAuthCode asks UserService to send a
 * code and starts a 60-second countdown that keeps the send button disabled. checkAndSubmitNewPwd
 * validates the fields and calls resetPwdForForget. UpdateUI reacts to the CMD_FORGET_PWD result
 * by showing a tip and closing with RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.UserEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPwdActivity extends AuctionBaseActivity {

	@ViewInject(R.id.forget_pwd_show_pwd)
	CheckBox showPwdCheckBox;

	@ViewInject(R.id.forget_pwd_send_authcode)
	TextView sendAuthCodeBtn;

	@ViewInject(R.id.forget_input_account)
	EditText accountEditText;
	@ViewInject(R.id.forget_input_new_pwd)
	EditText newPwdEditText;
	@ViewInject(R.id.forget_reinput_new_pwd)
	EditText reNewPwdEditText;
	@ViewInject(R.id.forget_pwd_input_authcode)
	EditText authcodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		// The account passed in from the login screen is applied only when it is non-empty, so an
		// empty extra leaves the field as the layout set it.
		if (bundle != null && !GeneralUtils.isEmpty(bundle.getString(AuctionBaseConst.PARAM_ACCOUNT))) {
			accountEditText.setText(bundle.getString(AuctionBaseConst.PARAM_ACCOUNT));
		}
	}

	@OnClick({ R.id.forget_pwd_back, R.id.forget_pwd_ensure, R.id.forget_pwd_send_authcode, R.id.forget_pwd_show_pwd })
	void onclick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_back:
			// Calls super.finish directly to skip the override below, so backing out never sets
			// RESULT_OK and the caller sees the default cancelled result.
			super.finish();
			break;
		case R.id.forget_pwd_ensure:
			checkAndSubmitNewPwd();
			break;
		case R.id.forget_pwd_send_authcode:
			getAuthCode();
			break;
		case R.id.forget_pwd_show_pwd:
			showPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: account, password format, match, auth code. The first failure
	 * shows its own tip and stops, so the user sees one error at a time.
	 */
	private void checkAndSubmitNewPwd() {

		String account = accountEditText.getText().toString();
		if (!GeneralUtils.isPhoneNum(account)) {
			GeneralUtils.showErrorTip(this, R.string.error_acount);
			return;
		}
		String newPwd = newPwdEditText.getText().toString();
		String reNewPwd = reNewPwdEditText.getText().toString();
		// Both entries must pass the format check before they are compared, so a matching pair in
		// the wrong format gets the format error, not the mismatch error.
		if (!GeneralUtils.pwdCheck(newPwd) || !GeneralUtils.pwdCheck(reNewPwd)) {
			GeneralUtils.showErrorTip(this, R.string.error_pwd_type);
			return;
		}
		if (!newPwd.equals(reNewPwd)) {
			GeneralUtils.showErrorTip(this, R.string.error_pwd_not_same);
			return;
		}
		String authCode = authcodeEditText.getText().toString();
		if (GeneralUtils.isEmpty(authCode)) {
			GeneralUtils.showErrorTip(this, R.string.error_wrong_authcode);
			return;
		}
		// The screen does not close here; it closes only when UpdateUI receives CMD_FORGET_PWD.
		UserService.getInstance().resetPwdForForget(this, newPwd, account, authCode);
	}

	private void showPwd() {
		// Runs after the click has toggled the box, so isChecked gives the new state. The
		// visible-password variation shows the text and the password variation masks it again.
		if (showPwdCheckBox.isChecked()) {
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			reNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			reNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private void getAuthCode() {
		String account = accountEditText.getText().toString();
		if (!GeneralUtils.isPhoneNum(account)) {
			GeneralUtils.showErrorTip(this, R.string.error_acount);
			return;
		}
		UserService.getInstance().authCode(this, account);
		// The countdown starts right after the request is made, whatever its outcome. It runs
		// 60000 ms in 1000 ms steps, so the button counts down one second per tick.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		timeCount.start();
	}

	/**
	 * Holds the running countdown so onDestroy can cancel it. It stays null until a code has been
	 * requested, and each request replaces it.
	 */
	TimeCount timeCount = null;

	@Override
	protected void onDestroy() {
		// The countdown must not outlive the screen.
		if (null != timeCount) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Re-enables the send button and restores its original label once the 60 seconds have
			// run out.
			timeCount.cancel();
			sendAuthCodeBtn.setClickable(true);
			sendAuthCodeBtn.setText(R.string.forget_pwd_send_authcode_tip);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			sendAuthCodeBtn.setClickable(false);
			// Integer division truncates, so 4500 ms left shows as "4秒".
			String lastTime = millisUntilFinished / 1000 + "秒";
			sendAuthCodeBtn.setText(lastTime);

		}
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_USER:
			UserEnum userEnum = (UserEnum) cmd;
			switch (userEnum) {
			case CMD_FORGET_PWD:
				GeneralUtils.showErrorTip(this, R.string.tip_reset_pwd_success);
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
