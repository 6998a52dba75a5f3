/*
 * Shows the checkout screen for an auctioned item and submits its order. onCreate takes the goods
 * id from the intent and reads several records from the data singletons: the goods, user info,
 * wallet, any existing order, the highest bidder's buyer record and the default address. initView
 * then paints them. The user may pick or add a delivery address through child activities, whose
 * results onActivityResult applies, and may toggle paying part of the price from the wallet, which
 * changeUseWallet turns into the amount left to pay. Submitting goes to OrderService, and when it
 * answers in UpdateUI the screen either closes or hands that remainder to AliPay.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.UserInfoConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.WalletModel;
import auction.com.yxgames.pay.alipay.AliPayRoot;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderActivity extends AuctionBaseActivity {

    /**
     * Goods id from the launching intent; also the key for the order and buyer lookups and for the
     * AliPay call.
     */
    int gid = 0;
    /**
     * Whether the wallet pays part of the price. It starts false, is set from an existing order in
     * initView or flipped by the use_wallet tap, and is read by submitOrder and UpdateUI.
     */
    boolean useWallet;
    /**
     * Snapshots taken once in onCreate; only addressModel and orderModel are replaced later, by
     * onActivityResult and UpdateUI.
     */
    GoodsModel goodsModel = null;
    UserInfoModel userInfoModel = null;
    WalletModel walletModel = null;
    BuyerModel buyerModel = null;
    AddressModel addressModel = null;
    OrderModel orderModel = null;

    @ViewInject(R.id.order_address_name) TextView addressUserNameTextView;
    @ViewInject(R.id.order_address_phone) TextView addressPhoneTextView;
    @ViewInject(R.id.order_address_content) TextView addressContentTextView;
    @ViewInject(R.id.order_add_address) TextView addAddressTextView;
    @ViewInject(R.id.order_address) RelativeLayout addressRelativeLayout;
    @ViewInject(R.id.goods_first_image) ImageView goodsImageView;
    @ViewInject(R.id.goods_about) TextView goodsAboutTextView;
    @ViewInject(R.id.order_price) TextView orderPriceTextView;
    @ViewInject(R.id.wallet_money) TextView walletMoneyTextView;
    @ViewInject(R.id.use_wallet) ImageView useWalletImageView;
    @ViewInject(R.id.order_last_pay) TextView orderLastPayTextView;
    @ViewInject(R.id.order_input_wallet_pwd) RelativeLayout inputPwdView;
    @ViewInject(R.id.input_pwd) EditText pwdEditText;

    /**
     * Request codes that tell onActivityResult which address screen returned: 1 for picking from
     * the list, 2 for adding a new address.
     */
    private int REQUEST_CODE_ADDRESS = 1;
    private int REQUEST_CODE_ADD_ADDRESS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        // getExtras is read directly, so the caller must always put a GID extra.
        gid = intent.getExtras().getInt(GoodsConst.GID);
        if(GeneralUtils.isEmpty(gid)) {
            GeneralUtils.showErrorTip(this, R.string.error_goods_not_exist);
            // super.finish skips the override at the bottom, so this early exit does not report
            // RESULT_OK to the caller.
            super.finish();
            return;
        }

        goodsModel = GoodsData.getInstance().getGoods(gid);
        userInfoModel = UserData.getInstance().getUserInfo();
        walletModel = UserData.getInstance().getWallet();
        orderModel = OrderData.getInstance().getOrder(gid);
        // The price comes from the buyer record of whoever holds the highest bid on this goods.
        buyerModel = BuyerData.getInstance().getBuyer(gid, goodsModel.getHighestPriceUser());
        // The user info keeps the default address id as text, hence Integer.valueOf; without a
        // default, addressModel stays null and showAddress shows the add-address prompt instead.
        if(null != userInfoModel && userInfoModel.hasData(UserInfoConst.DEFAULT_ADDRESS))
            addressModel = AddressData.getInstance().getAddresses(Integer.valueOf(userInfoModel.getData(UserInfoConst.DEFAULT_ADDRESS)));

        initView();

    }

    private void initView() {

        // 初始化收货地址
        showAddress();

        MediaUtils.displayImage(this, goodsImageView, goodsModel.getFirstSmallImg(), "goods");
        goodsAboutTextView.setText(goodsModel.getAbout());
        // The price label and the amount left to pay both start at the full last price; the wallet
        // is not applied until changeUseWallet runs.
        orderLastPrice = buyerModel.getLastPrice();
        orderPriceTextView.setText(GeneralUtils.formatNum(buyerModel.getLastPrice()));
        walletMoneyTextView.setText(String.valueOf(walletModel.getAmount()));
        orderLastPayTextView.setText(GeneralUtils.formatNum(buyerModel.getLastPrice()));

        // 已有订单时，沿用订单中是否使用钱包的设置
        if(null != orderModel){
            useWallet = orderModel.getUseWallet();
            changeUseWallet();
        }
    }

    /**
     * Swaps between the add-address prompt and the filled address block; called at start and again
     * after an address screen returns.
     */
    private void showAddress() {
        if(null == addressModel) {
            addAddressTextView.setVisibility(View.VISIBLE);
            addressRelativeLayout.setVisibility(View.GONE);
        } else {
            addressRelativeLayout.setVisibility(View.VISIBLE);
            addAddressTextView.setVisibility(View.GONE);
            addressUserNameTextView.setText(addressModel.getName());
            addressPhoneTextView.setText(addressModel.getPhone());
            addressContentTextView.setText(addressModel.getAddress());
        }
    }

    /**
     * One handler for every tappable view, wired by xUtils from this id list; an id not listed
     * here never reaches the switch.
     */
    @OnClick({R.id.order_top_back, R.id.order_submit, R.id.order_add_address, R.id.order_address_list, R.id.use_wallet, R.id.order_input_wallet_pwd, R.id.ensure_pay})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_top_back:
                onBackPressed();
                break;
            case R.id.order_add_address:
                Intent intentAdd = new Intent(this, AddressEditActivity.class);
                startActivityForResult(intentAdd, REQUEST_CODE_ADD_ADDRESS);
                break;
            case R.id.order_address_list:
                Intent intentList = new Intent(this, AddressActivity.class);
                // Passes the current address id to the list; the picked id comes back under the
                // same AID key in onActivityResult.
                intentList.putExtra(AddressConst.AID, addressModel.getAid());
                startActivityForResult(intentList, REQUEST_CODE_ADDRESS);
                break;
            case R.id.use_wallet:
                useWallet = !useWallet;
                changeUseWallet();
                break;
            case R.id.order_input_wallet_pwd:
                // Tapping the password overlay itself hides it without submitting; ensure_pay is
                // the button that continues.
                inputPwdView.setVisibility(View.GONE);
                break;
            case R.id.ensure_pay:
                submitOrder();
                break;
            case R.id.order_submit:
                // The password panel comes first only when the wallet is ticked and
                // GeneralUtils.isEmpty does not call its amount empty; ensure_pay on that panel
                // then calls submitOrder.
                if(useWallet && !GeneralUtils.isEmpty(walletModel.getAmount()))
                    inputPwdView.setVisibility(View.VISIBLE);
                else
                    submitOrder();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the order with the chosen address. The wallet flag and password go out only under the
     * same test as order_submit, so the two tests must stay in step. The outcome is handled in
     * UpdateUI under CMD_ORDER_SUBMIT.
     */
    private void submitOrder() {
        if(null == addressModel) {
            GeneralUtils.showErrorTip(this, R.string.error_no_address);
            return;
        }

        // Without the wallet the request carries an empty password and isUseWallet 0.
        String pwd = "";
        int isUseWallet = 0;
        if(useWallet && !GeneralUtils.isEmpty(walletModel.getAmount())) {
            pwd = pwdEditText.getText().toString();
            isUseWallet = 1;
        }

        OrderService.getInstance().submitOrder(this, gid, addressModel.getAid(), isUseWallet, pwd);
    }

    /**
     * The remainder passed to AliPay in UpdateUI. It starts at the full price in initView and is
     * set again in changeUseWallet. Example: wallet 30 and price 100 give 70; wallet 150 and price
     * 100 give 0.
     */
    double orderLastPrice = 0;
    private void changeUseWallet() {
        if(useWallet) {
            // Strict greater-than: wallet 100 and price 100 take the subtraction branch and still
            // give 0.
            orderLastPrice = walletModel.getAmount() > buyerModel.getLastPrice() ? 0 : (buyerModel.getLastPrice() - walletModel.getAmount());
            useWalletImageView.setImageResource(R.drawable.check_checked);
            orderLastPayTextView.setText(GeneralUtils.formatNum(orderLastPrice));
        }
        else {
            orderLastPrice = buyerModel.getLastPrice();
            useWalletImageView.setImageResource(R.drawable.check_common);
            orderLastPayTextView.setText(GeneralUtils.formatNum(orderLastPrice));
        }
    }

    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {
        switch(service) {
            case SERVICE_ORDER:
                switch((OrderEnum)cmd) {
                    case CMD_ORDER_SUBMIT:
                        // 关闭输入密码page
                        inputPwdView.setVisibility(View.GONE);
                        // Read again rather than using the copy from onCreate, which is null when
                        // no order existed before submitting.
                        orderModel = OrderData.getInstance().getOrder(gid);
                        // 使用钱包且订单状态已变更则 finish，否则用支付宝支付剩余金额
                        if(useWallet && OrderConst.ORDER_STATE_NONE != orderModel.getState())
                            finish();
                        else {
                            // AliPay is charged orderLastPrice, which is the full price without
                            // the wallet or the remainder with it, e.g. 40 when 60 of a 100 price
                            // came from the wallet.
                            AliPayRoot.getInstance(this).pay(gid, orderLastPrice);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current address as it is.
        if(RESULT_OK == resultCode) {
            int aid = 0;
            if(REQUEST_CODE_ADDRESS == requestCode) {
                // The list screen returns the chosen id in its extras.
                aid = data.getExtras().getInt(AddressConst.AID);
            } else if(REQUEST_CODE_ADD_ADDRESS == requestCode && UserData.getInstance().getUserInfo().hasData(UserInfoConst.DEFAULT_ADDRESS)) {
                // After adding an address, the id comes from the user's default-address entry,
                // read as text as in onCreate.
                aid = Integer.valueOf(UserData.getInstance().getUserInfo().getData(UserInfoConst.DEFAULT_ADDRESS));
            }
            // aid starts at 0 and only a value that GeneralUtils.isEmpty accepts replaces the
            // address; otherwise the shown one stays.
            if(!GeneralUtils.isEmpty(aid)) {
                addressModel = AddressData.getInstance().getAddresses(aid);
                showAddress();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish through this override reports RESULT_OK, including the close after a wallet
        // payment in UpdateUI.
        setResult(RESULT_OK);
        super.finish();
    }
}
