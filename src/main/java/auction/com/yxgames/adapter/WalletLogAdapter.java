/*
 * Renders wallet log entries as list rows from a WalletLogModel, giving the base adapter the
 * item_wallet_log layout and a holder that fills type, time and amount. The sign of the amount
 * picks the colour, the prefix and which type strings get a label, so one type string such as
 * "withdraw" maps to different labels on the credit and debit sides.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.widget.TextView;

import auction.com.yxgames.model.WalletLogModel;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class WalletLogAdapter extends AuctionBaseAdapter {

    public WalletLogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId() {
        return R.layout.item_wallet_log;
    }

    @Override
    public AuctionBaseHolder getNewHolder() {
        return new ViewHolder();
    }

    class ViewHolder extends AuctionBaseHolder<WalletLogModel> {
        @ViewInject(R.id.wallet_log_type)
        TextView typeTextView;
        @ViewInject(R.id.wallet_log_time)
        TextView timeTextView;
        @ViewInject(R.id.wallet_log_amount)
        TextView amountTextView;

        @Override
        public void loadData(WalletLogModel model, int position) {

            // Zero counts as a credit, so 0.0 shows green as "+0.0". Positive amounts get an
            // explicit plus sign, and negatives keep the minus from String.valueOf, so -12.5 shows
            // "-12.5".
            if (model.getAmount() >= 0d) {
                amountTextView.setTextColor(mContext.getResources().getColor(R.color.color_text_green));
                amountTextView.setText("+" + model.getAmount());

                // Both "deposit" and "recharge" map to the recharge label. Any other type leaves
                // typeTextView with whatever text it already had, and a null type throws
                // NullPointerException in the string switch.
                switch (model.getType()) {
                    case "deposit":
                        typeTextView.setText(R.string.wallet_type_recharge);
                        break;
                    case "recharge":
                        typeTextView.setText(R.string.wallet_type_recharge);
                        break;
                    case "withdraw":
                        typeTextView.setText(R.string.wallet_type_withdraw_positive);
                        break;
                }
            } else {
                amountTextView.setTextColor(mContext.getResources().getColor(R.color.color_text));
                amountTextView.setText(String.valueOf(model.getAmount()));

                // On the debit side "withdraw" gets the negative withdraw label instead of the
                // positive one above, and deposit or recharge entries get no label here.
                switch (model.getType()) {
                    case "pay":
                        typeTextView.setText(R.string.wallet_type_pay);
                        break;
                    case "withdraw":
                        typeTextView.setText(R.string.wallet_type_withdraw_negtive);
                        break;
                }
            }

            // The time string is shown exactly as the model holds it, with no formatting.
            timeTextView.setText(model.getCtime());
        }

        @Override
        public void setLayoutParams() {

        }
    }

}
