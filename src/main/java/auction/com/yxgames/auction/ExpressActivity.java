/*
 * Records the shipment of an auctioned goods item. It shows the goods, the winning price and the
 * delivery address, lets the user pick an express company on a wheel and type a tracking number,
 * then sends both through OrderService. The goods id from the intent drives lookups in GoodsData,
 * BuyerData for the highest bidder, and OrderData, whose order carries the address. The first time
 * the panel opens, the company list is fetched from the server, and the CMD_EXPRESSION_CONFIG
 * callback then fills the wheel. selectedExpress is shared by the wheel listener, the done button
 * and submitExpress. A CMD_ORDER_EXPRESSION answer finishes with RESULT_OK.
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
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.WheelView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@SuppressWarnings("unused")
public class ExpressActivity extends AuctionBaseActivity {
	
	@ViewInject(R.id.goods_first_image)
	ImageView goodsImageView; 
	
	@ViewInject(R.id.goods_about)
	TextView goodsAboutTextView;
	
	@ViewInject(R.id.order_price)
	TextView orderPriceTextView;
	
	@ViewInject(R.id.express_name)
	TextView addressNameTextView;
	
	@ViewInject(R.id.express_phone)
	TextView addressPhoneTextView;
	
	@ViewInject(R.id.express_address)
	TextView addressTextView;
	
	@ViewInject(R.id.select_express)
	WheelView expressWheelView;
	
	@ViewInject(R.id.express_no)
	EditText expressNoEditText;
	
	@ViewInject(R.id.check_express)
	TextView expressTextView;
	
	@ViewInject(R.id.panel_express)
	RelativeLayout panelExpress;
	
	
	AddressModel addressModel;
	GoodsModel goodsModel;
	BuyerModel buyerModel;
	OrderModel orderModel;
	int gid;
	
	String selectedExpress="";
	int selectPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_express);
		
		ViewUtils.inject(this);		
		
		
		Intent intent = getIntent();
		// The intent must carry extras. A missing GID makes getInt return 0.
		gid = intent.getExtras().getInt(GoodsConst.GID);
		
		if(GeneralUtils.isEmpty(gid))
		{
			GeneralUtils.showErrorTip(this, R.string.error_goods_not_exist);
			// super.finish() leaves without this class's RESULT_OK.
			super.finish();
			return;
		}
		
		goodsModel = GoodsData.getInstance().getGoods(gid);
		// The buyer is the goods' highest bidder, and their last price is the order price shown.
		buyerModel = BuyerData.getInstance().getBuyer(gid, goodsModel.getHighestPriceUser());
		orderModel = OrderData.getInstance().getOrder(gid);
		

		// The order stores its address under AddressConst.BASENAME, and the cast expects an
		// AddressModel there.
		addressModel = (AddressModel) orderModel.getData(AddressConst.BASENAME);
		
		initView();
	}
	
	private void initView()
	{
		MediaUtils.displayImage(this, goodsImageView, goodsModel.getFirstSmallImg(), "goods");
		
		goodsAboutTextView.setText(goodsModel.getAbout());
		
		orderPriceTextView.setText(GeneralUtils.formatNum(buyerModel.getLastPrice()));
		
		addressNameTextView.setText(addressModel.getName());
		
		addressPhoneTextView.setText(addressModel.getPhone());
		
		addressTextView.setText(addressModel.getAddress());
	}
	
	@OnClick({R.id.express_top_back,R.id.check_express,R.id.express_ensure,R.id.express_cancle,R.id.express_done,R.id.panel_express_cancle})
	void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.express_top_back:
			this.onBackPressed();
			break;
		case R.id.check_express:
		{
			// load the express companies from the server on first use
			if(OrderData.getInstance().getExpressList().size()<=0)
				OrderService.getInstance().getExpressConfig(this);
			else
			{
				initExpressConfig();
			}
			
		}	break;
		case R.id.express_ensure:
			
			submitExpress();
			
			break;
		case R.id.express_cancle:
		case R.id.panel_express_cancle:
			panelExpress.setVisibility(View.GONE);
			break;
		case R.id.express_done:
		{
			// The panel closes only once a company is selected. The label then shows the config
			// entry that OrderData holds for that company.
			if(GeneralUtils.isEmpty(selectedExpress))
				GeneralUtils.showErrorTip(this, R.string.error_no_express);
			else
			{
				LogUtils.e(selectPosition+"     "+selectedExpress);
				
				expressTextView.setText(OrderData.getInstance().getExpressConfig(selectedExpress));
				
				panelExpress.setVisibility(View.GONE);
			}
		}	break;
		default:
			break;
		}
	}
	
	private void submitExpress() {
		// Shipping needs both a company and a non-empty tracking number; otherwise a tip is shown
		// and nothing is sent.
		if(GeneralUtils.isEmpty(selectedExpress))
			GeneralUtils.showErrorTip(this, R.string.error_no_express);
		else
		{
			String expressNo = expressNoEditText.getText().toString();
			
			if(GeneralUtils.isEmpty(expressNo))
				GeneralUtils.showErrorTip(this, R.string.error_no_express_no);
			else
			{
				// The outcome arrives in UpdateUI as CMD_ORDER_EXPRESSION.
				OrderService.getInstance().express(this,orderModel.getOid(),selectedExpress,expressNo);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_ORDER:
			switch((OrderEnum)cmd)
			{
			case CMD_ORDER_EXPRESSION:
				GeneralUtils.showErrorTip(this, R.string.tip_express_success);
				finish();
				break;
			case CMD_EXPRESSION_CONFIG:
				
				// The company list has just been loaded, so the panel is built and shown now.
				initExpressConfig();
				break;
			default:
				break;
				
			}

			break;
		default:
			break;
		}
	}
	
	
	private void initExpressConfig() {
		List<String> expressionList = OrderData.getInstance().getExpressList();
		// The wheel is set up only once, while nothing is selected yet. The first company is
		// preselected so that done works without scrolling; with a list of A, B and C,
		// selectedExpress becomes A at position 0.
		if(expressionList.size() >0&&GeneralUtils.isEmpty(selectedExpress))
		{
			selectedExpress = expressionList.get(0);
			
			expressWheelView.setOffset(2);
			expressWheelView.setItems(expressionList);
			expressWheelView.setSelection(selectPosition);
			expressWheelView.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
				
				@Override
				public void wheelSelect(int position, String content) {
					// Keeps the index and the name in step, so the panel reopens at the last
					// choice.
					ExpressActivity.this.selectPosition = position;
					selectedExpress = content;
					LogUtils.e(" "+position + "   "+content);
				}
			});
		}
		
		// The panel is shown even when the list is still empty.
		panelExpress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// finish() sets RESULT_OK, so leaving by back also reports OK to the caller.
		finish();
	}
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
	
}
