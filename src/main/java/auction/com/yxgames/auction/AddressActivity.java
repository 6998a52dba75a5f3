/*
 * Lists the user's saved addresses and, when opened with an address id, lets the user pick one and
 * returns it to the caller. Address ids come from AddressData; if that list is empty the screen
 * asks AddressService for it and builds the view when UpdateUI reports CMD_LIST. An edit toggle
 * switches the adapter between edit and view modes, and a RESULT_OK return from
 * AddressEditActivity rebuilds the list from AddressData.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import auction.com.yxgames.adapter.AddressAdapter;
import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.service.AddressService;
import auction.com.yxgames.type.AddressEnum;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgames.auction.R;

import java.util.List;

public class AddressActivity extends AuctionBaseActivity {
    @ViewInject(R.id.address_list)
    ListView addressListView;

    @ViewInject(R.id.address_edit)
    TextView addressEditTextView;
    @ViewInject(R.id.address_edit_done)
    TextView addressEditDoneTextView;

    /**
     * Stays 0 unless the caller passes AddressConst.AID; while GeneralUtils.isEmpty(aid) holds,
     * rows get no click listener and back returns no result.
     */
    int aid = 0;
    AddressAdapter addressAdapter = null;
    /**
     * Request code for the new-address screen; onActivityResult does not check it and reacts to
     * any RESULT_OK.
     */
    private int REQUEST_EDIT_ADDRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ViewUtils.inject(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            aid = bundle.getInt(AddressConst.AID);
        }
        // Cached ids are reused without a request; an empty cache starts a request whose reply
        // arrives in UpdateUI.
        if (AddressData.getInstance().getAddressList().size() > 0) {
            initAddressListView();
        } else {
            AddressService.getInstance().getAddressList(this);
        }
    }

    private void initAddressListView() {
        final List<Integer> addressList = AddressData.getInstance().getAddressList();
        if (addressAdapter == null) {
            // The adapter is built once, with the current id and an edit mode read from whether
            // the done button is showing; later calls only give it new data.
            addressAdapter = new AddressAdapter(this, aid, addressEditDoneTextView.getVisibility() == View.VISIBLE);
        }
        addressAdapter.setData(addressList);
        addressListView.setAdapter(addressAdapter);
        // Rows become selectable only when a preselected id was passed in.
        if (!GeneralUtils.isEmpty(aid)) {
            addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // addressList is the list read when this listener was installed, and each
                    // rebuild installs a new listener with a fresh read, so the position indexes
                    // the list the adapter was given.
                    aid = addressList.get(position);
                    addressAdapter.changeCheckedAddressId(aid);
                    addressAdapter.notifyDataSetChanged();
                }
            });
        }
        addressAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.address_top_back, R.id.address_edit, R.id.address_edit_done, R.id.address_new})
    private void btnClick(View view) {
        switch (view.getId()) {
            case R.id.address_top_back:
                onBackPressed();
                break;
            case R.id.address_edit:
                // Before the list arrives there is no adapter yet; it is made in the mode shown.
                if (addressAdapter != null) addressAdapter.changeEditable(true);
                addressEditTextView.setVisibility(View.GONE);
                addressEditDoneTextView.setVisibility(View.VISIBLE);
                break;
            case R.id.address_edit_done:
                if (addressAdapter != null) addressAdapter.changeEditable(false);
                addressEditTextView.setVisibility(View.VISIBLE);
                addressEditDoneTextView.setVisibility(View.GONE);
                break;
            case R.id.address_new:
                Intent intent = new Intent(this, AddressEditActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {
        switch (service) {
            case SERVICE_ADDRESS:
                switch ((AddressEnum) cmd) {
                    case CMD_LIST:
                        initAddressListView();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With a selection the id goes back with RESULT_OK; otherwise no result is set and the
        // caller gets the default RESULT_CANCELED.
        if (!GeneralUtils.isEmpty(aid)) {
            Intent intent = new Intent();
            intent.putExtra(AddressConst.AID, aid);
            setResult(RESULT_OK, intent);
        }
        // Closing goes through this method for both the back key and the top-back button, so the
        // result above is always set before the screen ends.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressEditActivity sets RESULT_OK in its finish, so even backing out of the editor
        // rebuilds the list here.
        if (RESULT_OK == resultCode) {
            //有地址更新
            initAddressListView();
        }
    }
}
