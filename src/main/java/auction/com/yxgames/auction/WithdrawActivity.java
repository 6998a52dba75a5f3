/*
 * Runs a two-step withdrawal screen. Step one checks the typed password against the locally stored
 * login. Step two shows the payment account, the wallet balance as a hint and a receive time, and
 * takes an amount. currentStep records the step: gotoSecondStep and backToFirstStep change it
 * together with both layouts' visibility, and onBackPressed reads it to step back or close. The
 * password accepted in step one is kept in pwd and sent with the amount to WalletService.withdraw.
 * UpdateUI then handles success and onResultError handles failure.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import auction.com.yxgames.config.AuctionBaseConfig;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.WalletService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.WalletEnum;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.UserLogin;
import com.yxgames.auction.R;

public class WithdrawActivity extends AuctionBaseActivity{

    @ViewInject(R.id.alipay_account)
    TextView alipayAccount;
    @ViewInject(R.id.withdraw_receive_time)
    TextView receiveTimeTextView;
    @ViewInject(R.id.withdraw_first_step)
    LinearLayout firstStep;
    @ViewInject(R.id.withdraw_second_step)
    LinearLayout secondStep;
    @ViewInject(R.id.withdraw_input_pwd)
    EditText inputPwd;
    @ViewInject(R.id.withdraw_input_amount)
    EditText withdrawInputAmount;

    /**
     * Set by gotoSecondStep and reused by submitWithdraw, so the withdraw request carries the
     * password that passed step one.
     */
    String pwd = "";
    double withdrawAmount = 0.00;

    public static int WITHDRAW_STEP_FIRST = 0;
    public static int WITHDRAW_STEP_SECOND = 1;

    /**
     * Matched in onActivityResult to refresh the shown account after ModifyPaymentActivity
     * returns.
     */
    public static final int REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Binds the @ViewInject fields and the @OnClick handler by id, so it must run after
        // setContentView has inflated the layout that holds those ids.
        ViewUtils.inject(this);
    }

    private void init() {
        PaymentModel paymentModel = UserData.getInstance().getPaymentModel();
        // Without a payment account the account line shows a gray tip instead of a number.
        if (paymentModel == null) {
            alipayAccount.setText(R.string.withdraw_no_alipay_tip);
            alipayAccount.setTextColor(getResources().getColor(R.color.color_hint_text_light_gray));
        } else {
            alipayAccount.setText(paymentModel.getPayNum());
            alipayAccount.setTextColor(getResources().getColor(R.color.color_alipay_account));
        }
        WalletModel walletModel = UserData.getInstance().getWallet();
        // The balance becomes the hint, so an empty amount field displays how much can be
        // withdrawn.
        withdrawInputAmount.setHint(String.valueOf(walletModel.getAmount()));
        withdrawInputAmount.setHintTextColor(getResources().getColor(R.color.color_hint_text_light_gray));

        // Shows the time WITHDRAW_RECEIVE_HOUR (24) hours from now.
        receiveTimeTextView.setText(DateUtils.getTimeAfterNHour(AuctionBaseConfig.WITHDRAW_RECEIVE_HOUR));
    }

    /**
     * One handler serves four views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.modify_alipay_account, R.id.withdraw_ensure, R.id.top_back, R.id.withdraw_next_step})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.modify_alipay_account:
                startActivityForResult(new Intent(WithdrawActivity.this, ModifyPaymentActivity.class), REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT);
                break;
            case R.id.withdraw_ensure:
                submitWithdraw();
                break;
            case R.id.top_back:
                WithdrawActivity.this.onBackPressed();
                break;
            case R.id.withdraw_next_step:
                gotoSecondStep();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; a cancelled edit leaves the displayed account as it was.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT:
                    init();
                    break;
            }
        }
    }

    private void gotoSecondStep() {
        pwd = inputPwd.getText().toString();
        // The format check runs first; only a well-formed password is compared with the stored
        // login, and a missing login counts as a mismatch.
        if (!GeneralUtils.pwdCheck(pwd)) {
            GeneralUtils.showErrorTip(WithdrawActivity.this, R.string.error_pwd_type);
        } else {
            UserLogin userLogin = UserDBService.getInstance(this).getAccountAndPwd();
            if (userLogin != null && pwd.equals(userLogin.getPwd())) {
                // Refreshes account, balance hint and time before step two becomes visible.
                init();
                // 从第一个步骤到第二个步骤过度
                currentStep = WITHDRAW_STEP_SECOND;

                secondStep.setVisibility(View.VISIBLE);
                Animation animationShow  = AnimationUtils.loadAnimation(this, R.anim.show_translate_from_right);
                secondStep.setAnimation(animationShow);

                firstStep.setVisibility(View.GONE);
                Animation animationHide  = AnimationUtils.loadAnimation(this, R.anim.hide_translate_from_right);
                firstStep.setAnimation(animationHide);
            } else {
                GeneralUtils.showErrorTip(WithdrawActivity.this, R.string.error_pwd);
            }
        }
    }

    private void submitWithdraw() {
        WalletModel walletModel = UserData.getInstance().getWallet();

        String withdrawAmountString = withdrawInputAmount.getText().toString();
        // Reset on every submit so an amount from an earlier attempt cannot carry over.
        withdrawAmount = 0;
        if (!GeneralUtils.isEmpty(withdrawAmountString)) {
            try {
                withdrawAmount = Double.valueOf(withdrawAmountString);
            } catch (NumberFormatException e) {
                // Not a number, e.g. only ".": stays 0 and is refused below like an empty amount.
            }
        }

        // For example, with a balance of 50, an input of 80 shows the amount error, while 30 goes
        // on to the payment-account check.
        if (GeneralUtils.isEmpty(withdrawAmount) || withdrawAmount > walletModel.getAmount()) {
            GeneralUtils.showErrorTip(this, R.string.error_withdraw_account);
        } else {
            PaymentModel paymentModel = UserData.getInstance().getPaymentModel();
            if (paymentModel == null) {
                GeneralUtils.showErrorTip(WithdrawActivity.this, R.string.error_no_payment);
            } else {
                // A successful result returns through UpdateUI as CMD_WITHDRAW; a failure goes to
                // onResultError.
                WalletService.getInstance().withdraw(this, withdrawAmount, pwd);
            }
        }
    }

    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {
        switch (service) {
            case SERVICE_WALLET:
                switch ((WalletEnum)cmd) {
                    case CMD_WITHDRAW:
                        ensureDialog(R.string.tip_withdraw_success, R.string.ensure, withdrawResultOnclickListener);
                        break;
                }
                break;
        }
    }

    @Override
    public void onResultError(AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd, String errorMsg) {
        super.onResultError(activity, service, cmd, errorMsg);
        // Clears the password field and shows the error in its hint; the pwd field still holds the
        // step-one value.
        inputPwd.setText("");
        inputPwd.setHint(errorMsg);
    }

    View.OnClickListener withdrawResultOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the success dialog, then finish() sets RESULT_OK for the caller.
            ensureDialog.dismiss();
            WithdrawActivity.this.finish();
        }
    };

    /**
     * Starts at 0, equal to WITHDRAW_STEP_FIRST, so back closes the screen until gotoSecondStep
     * succeeds.
     */
    int currentStep = 0;

    @Override
    public void onBackPressed() {
        if (WITHDRAW_STEP_FIRST == currentStep) {
            // Calls the base finish directly and skips this class's finish override, so this path
            // does not set RESULT_OK.
            super.finish();
        } else if (WITHDRAW_STEP_SECOND == currentStep) {
            backToFirstStep();
        }
    }

    private void backToFirstStep() {
        // 从第二个步骤回到第一个步骤
        currentStep = WITHDRAW_STEP_FIRST;

        // Mirrors gotoSecondStep with left-side animations; typed text in both steps is kept.
        secondStep.setVisibility(View.GONE);
        Animation animationShow  = AnimationUtils.loadAnimation(this, R.anim.hide_translate_from_left);
        secondStep.setAnimation(animationShow);

        firstStep.setVisibility(View.VISIBLE);
        Animation animationHide  = AnimationUtils.loadAnimation(this, R.anim.show_translate_from_left);
        firstStep.setAnimation(animationHide);
    }

    @Override
    public void finish() {
        // Every close through this method reports RESULT_OK, including the one after the success
        // dialog.
        setResult(RESULT_OK);
        super.finish();
    }
}
