/*
 * Shows the user's Alipay account from the payment record in UserData and lets them open
 * ModifyPaymentActivity to change it. When that screen returns RESULT_OK, init reads UserData
 * again and refreshes the label.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.PaymentModel;
import auction.com.yxgames.type.AuctionBaseEnum;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PaymentActivity extends AuctionBaseActivity {

    @ViewInject(R.id.alipay_account) TextView alipayAccountTextView;

    /**
     * Public request code for the modify screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ViewUtils.inject(this);

        init();
    }

    /**
     * Reads the payment record on each call, so calling it again picks up a changed account.
     */
    private void init() {
        PaymentModel paymentModel = UserData.getInstance().getPaymentModel();
        alipayAccountTextView.setText(paymentModel.getPayNum());
    }

    @OnClick({R.id.top_back, R.id.link_alipay_modify})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                super.finish();
                break;
            case R.id.link_alipay_modify:
                startActivityForResult(new Intent(this, ModifyPaymentActivity.class), REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled modify screen leaves the shown account untouched.
        if(RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_ALIPAY_ACCOUNT:
                    init();
                    break;
            }
        }
    }

    /**
     * No service replies are handled on this screen.
     */
    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {

    }
}
