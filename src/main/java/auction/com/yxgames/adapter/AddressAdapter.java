/*
 * Lists saved addresses by id, filling each row from the AddressData store, in one of two modes.
 * In edit mode each row shows an edit icon, and a tap opens AddressEditActivity for that address.
 * Otherwise rows are not clickable, and only the row whose id matches the checked id shows a check
 * mark. The mode and the checked id are adapter fields read on each bind, so the two change
 * methods rebind the visible rows.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.auction.AddressEditActivity;
import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class AddressAdapter extends AuctionBaseAdapter<Integer> {

	/**
	 * Id of the address to mark as checked; only consulted outside edit mode.
	 */
	int addressId = 0;

	boolean editable;

	public AddressAdapter(Context mContext, Integer addressId, boolean editable) {
		super(mContext);
		this.addressId = addressId;
		this.editable = editable;
	}

	/**
	 * Skips the rebind when the mode is unchanged; otherwise every visible row is rebound and
	 * swaps its edit and check icons.
	 */
	public void changeEditable(boolean editable) {
		if (this.editable != editable) {
			this.editable = editable;
			notifyDataSetChanged();
		}
	}

	public void changeCheckedAddressId(int addressId) {
		if (this.addressId != addressId) {
			this.addressId = addressId;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_address;
	}

	@Override
	public AuctionBaseHolder<Integer> getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Integer> {

		@ViewInject(R.id.item_address)
		RelativeLayout fullItem;

		@ViewInject(R.id.address_item_checked)
		ImageView addressChecked;

		@ViewInject(R.id.address_item_name)
		TextView addressName;

		@ViewInject(R.id.address_item_phone)
		TextView addressPhone;

		@ViewInject(R.id.address_item_content)
		TextView addressContent;

		@ViewInject(R.id.address_item_edit)
		ImageView addressEdit;

		@Override
		public void loadData(final Integer aid, int position) {
			final AddressModel model = AddressData.getInstance().getAddresses(
					aid);

			addressName.setText(model.getName());
			addressPhone.setText(model.getPhone());
			addressContent.setText(model.getAddress());

			if (editable) {
				addressEdit.setVisibility(View.VISIBLE);
				addressChecked.setVisibility(View.GONE);

				fullItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AddressEditActivity.class);
						// The address id doubles as the request code, so the activity's
						// onActivityResult sees which address was edited; mContext must be an
						// AuctionBaseActivity or the cast fails.
						intent.putExtra(AddressConst.AID, aid);
						((AuctionBaseActivity) mContext).startActivityForResult(
								intent, aid);
					}
				});
			} else {
				addressEdit.setVisibility(View.GONE);
				// The edit listener set in edit mode stays on a recycled row, so turning
				// clickability off is what keeps taps from opening the editor.
				fullItem.setClickable(false);
				// A checked id that GeneralUtils.isEmpty reports as empty leaves every row
				// unchecked.
				if (!GeneralUtils.isEmpty(addressId) ) {
					if (model.getAid()==addressId) {
						addressChecked.setVisibility(View.VISIBLE);	
					} else {
						addressChecked.setVisibility(View.GONE);
					}				
				} else {				
					addressChecked.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void setLayoutParams() {
		}
	}
}
