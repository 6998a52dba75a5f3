/*
 * Change-password form with the old password, the new one and a repeat. The checkbox switches all
 * three fields between masked and visible text. submitModify validates the input and calls
 * UserService.modifyPwd. When CMD_MODIFY_PWD arrives, the saved login record gets the new password
 * so automatic login keeps working, and the screen closes. It has no finish override, so no
 * RESULT_OK is set.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.UserEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.UserLogin;

public class ModifyPwdActivity extends AuctionBaseActivity {

	@ViewInject(R.id.input_old_pwd)

	EditText oldPwdEditText;
	@ViewInject(R.id.input_new_pwd)

	EditText newPwdEditText;
	@ViewInject(R.id.reinput_new_pwd)

	EditText reNewPwdEditText;
	@ViewInject(R.id.show_pwd)
	CheckBox showPwdCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.show_pwd, R.id.top_back, R.id.modify_pwd_ensure })
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			super.finish();
			break;
		case R.id.modify_pwd_ensure:
			submitModify();
			break;
		case R.id.show_pwd:
			showPwd();
			break;
		default:
			break;
		}

	}

	private void showPwd() {
		// Runs after the click has toggled the box, so isChecked is already the new state; all
		// three fields switch together.
		if (showPwdCheckBox.isChecked()) {
			oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			reNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			reNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private void submitModify() {
		String oldPwd = oldPwdEditText.getText().toString();
		String newPwd = newPwdEditText.getText().toString();
		String reNewPwd = reNewPwdEditText.getText().toString();
		// All three fields must pass the format check before the new pair is compared, so a bad
		// old password gets the format error first.
		if (!GeneralUtils.pwdCheck(oldPwd) || !GeneralUtils.pwdCheck(newPwd) || !GeneralUtils.pwdCheck(reNewPwd)) {
			GeneralUtils.showErrorTip(this, R.string.error_pwd_type);
			return;
		}
		// Only the two new entries are compared here; the old password is just sent along.
		if (!newPwd.equals(reNewPwd)) {
			GeneralUtils.showErrorTip(this, R.string.error_pwd_not_same);
			return;
		}
		// The screen does not close here; it closes only in UpdateUI.
		UserService.getInstance().modifyPwd(this, oldPwd, newPwd);
	}
	
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_USER:
			UserEnum userEnum = (UserEnum) cmd;
			switch (userEnum) {
			case CMD_MODIFY_PWD:
				// the saved account logs in at the next start: it keeps the new password
				UserLogin userLogin = UserDBService.getInstance(this).getAccountAndPwd();
				// When no login record is saved, nothing is written.
				if (userLogin != null) {
					// The new password is read from the field when the result arrives, not kept
					// from submitModify.
					userLogin.setPwd(newPwdEditText.getText().toString());
					UserDBService.getInstance(this).saveAccountAndPwd(userLogin);
				}
				GeneralUtils.showErrorTip(this, R.string.tip_reset_pwd_success);
				super.finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
