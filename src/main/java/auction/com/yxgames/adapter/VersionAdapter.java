/*
 * List adapter that shows each string item in the version_tip text of an item_version row; it
 * gives the base adapter the row layout and a holder, and the holder's loadData writes the string
 * unchanged into the injected view.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class VersionAdapter extends AuctionBaseAdapter {

    public VersionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId() {
        return R.layout.item_version;
    }

    @Override
    public AuctionBaseHolder getNewHolder() {
        return new ViewHolder();
    }

    class ViewHolder extends AuctionBaseHolder<String> {
        @ViewInject(R.id.version_tip)
        TextView tipTextView;

        @Override
        public void loadData(String message, int position) {
            tipTextView.setText(message);
        }

        @Override
        public void setLayoutParams() {

        }
    }
}
