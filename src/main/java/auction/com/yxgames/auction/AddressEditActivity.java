/*
 * Form for creating or editing one address: an id passed under AddressConst.AID selects edit mode
 * and prefills the fields from AddressData, and without one, saving creates a new default address.
 * Save checks that all three fields are filled and calls AddressService; when UpdateUI reports
 * CMD_NEW or CMD_UPDATE the screen finishes, and finish always reports RESULT_OK so the caller
 * reloads its list.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.service.AddressService;
import auction.com.yxgames.type.AddressEnum;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgames.auction.R;

public class AddressEditActivity extends AuctionBaseActivity {
    @ViewInject(R.id.address_name)
    EditText nameEditText;
    @ViewInject(R.id.address_phone)
    EditText phoneEditText;
    @ViewInject(R.id.address_content)
    EditText contentEditText;
    /**
     * Id of the address being edited; it stays 0 when no usable id is passed, and saveAddress then
     * picks newAddress over updateAddress.
     */
    int aid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        ViewUtils.inject(this);

        Bundle bundle = getIntent().getExtras();

        // bundle.getInt returns 0 when the key is absent, so a missing id meets the same isEmpty
        // test as an empty one.
        if ((bundle != null) && !GeneralUtils.isEmpty(bundle.getInt(AddressConst.AID))) {
            aid = bundle.getInt(AddressConst.AID);
            AddressModel addressModel = AddressData.getInstance().getAddresses(aid);
            // If the id is not cached the fields stay blank but aid is kept, so saving still
            // updates that id.
            if (addressModel != null) {
                nameEditText.setText(addressModel.getName());
                phoneEditText.setText(addressModel.getPhone());
                contentEditText.setText(addressModel.getAddress());
            }
        }
    }

    @OnClick({R.id.top_back, R.id.save_button})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.save_button:
                saveAddress();
                break;
            default:
                break;
        }
    }

    private void saveAddress() {
        String name = nameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String content = contentEditText.getText().toString();

        // Any one blank field blocks saving with a tip and no request is sent.
        if (GeneralUtils.isEmpty(name) || GeneralUtils.isEmpty(phone)
                || GeneralUtils.isEmpty(content)) {
            GeneralUtils.showErrorTip(this, R.string.error_input_not_complete);
        } else {
            if (!GeneralUtils.isEmpty(aid)) {
                //更新地址
                AddressService.getInstance().updateAddress(this, name, phone, content, aid);
            } else {
                //新增地址，设为默认地址
                AddressService.getInstance().newAddress(this, name, phone, content, AddressConst.DEFAULT_ADDR_YES);
            }
        }
    }

    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {
        switch (service) {
            case SERVICE_ADDRESS:
                switch ((AddressEnum) cmd) {
                    case CMD_NEW:
                    case CMD_UPDATE:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including back, so AddressActivity rebuilds its list
        // even when nothing was saved.
        setResult(RESULT_OK);
        super.finish();
    }
}
