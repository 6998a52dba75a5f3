/*
 * Phone-number and password login form. submitLogin validates the input and sends it through
 * UserService. When UpdateUI receives SERVICE_LOGIN, it shows a tip, stores the credentials with
 * UserDBService (LaunchActivity reads them back for automatic login) and closes with RESULT_OK. It
 * also links to the register screen and to password recovery, which receives the typed account.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.UserLogin;

public class LoginActivity extends AuctionBaseActivity {

	@ViewInject(R.id.acount_input)
	EditText accountEditText;

	@ViewInject(R.id.pwd_input)
	EditText pwdEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

	}

	/**
	 * These hold the values last submitted, so saveAccountAndPwd stores what was sent rather than
	 * what the fields contain later.
	 */
	String account = "";
	String pwd = "";

	@OnClick({ R.id.btn_login_cancle, R.id.btn_register, R.id.btn_login, R.id.btn_forget_pwd, R.id.activity_login })
	void onclick(View v) {
		switch (v.getId()) {
		case R.id.activity_login:
			// Tapping the root layout only hides the soft keyboard.
			GeneralUtils.keyBoardHide(this);
			break;
		case R.id.btn_login_cancle:
			// Uses super.finish, so cancelling skips the RESULT_OK set in the override.
			super.finish();
			break;
		case R.id.btn_login:
			submitLogin();
			break;
		case R.id.btn_forget_pwd:
			Intent intent = new Intent(this,ForgetPwdActivity.class);
			// This local variable shadows the field. The raw text is passed on even if it is not a
			// valid phone number, and ForgetPwdActivity only pre-fills it.
			String account = accountEditText.getText().toString();
			if (!GeneralUtils.isEmpty(account)) {
				intent.putExtra(AuctionBaseConst.PARAM_ACCOUNT, account);
			}
			startActivity(intent);
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.show_translate_from_right, R.anim.hide_translate_from_right);
			// The login screen closes when switching to register, using a slide-in-from-right
			// transition.
			super.finish();
			break;
		default:
			break;
		}
	}

	private void submitLogin() {
		account = accountEditText.getText().toString();
		if (!GeneralUtils.isPhoneNum(account)) {
			GeneralUtils.showErrorTip(this, R.string.error_acount);
			return;
		}
		pwd = pwdEditText.getText().toString();
		if (!GeneralUtils.pwdCheck(pwd)) {
			GeneralUtils.showErrorTip(this, R.string.error_pwd_type);
			return;
		}
		UserService.getInstance().userLogin(this, account, pwd ,true);

	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_LOGIN:
			GeneralUtils.showErrorTip(this, R.string.tip_login_success);
			saveAccountAndPwd();
			finish();
			break;
		default:
			break;
		}
	}

	private void saveAccountAndPwd() {
		// Nothing is saved unless both values were filled by submitLogin.
		if (GeneralUtils.isEmpty(account) || GeneralUtils.isEmpty(pwd)) {
			return;
		}
		UserLogin userLogin = new UserLogin();
		userLogin.setAccount(account);
		userLogin.setPwd(pwd);
		UserDBService.getInstance(this).saveAccountAndPwd(userLogin);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

}
