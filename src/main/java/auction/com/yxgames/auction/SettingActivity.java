/*
 * Settings menu that routes each tapped row to the address, payment or password screen, or closes
 * on the back arrow.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import auction.com.yxgames.data.UserData;
import auction.com.yxgames.type.AuctionBaseEnum;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SettingActivity extends AuctionBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		 ViewUtils.inject(this);
	}

	  @OnClick({R.id.top_back,R.id.manage_address,R.id.link_alipay,R.id.modify_pwd})
		void onclick( View v ){
		  
		  switch(v.getId()){
		  	case R.id.top_back:
		  		super.finish();
		  	break; 
		  	
		  	case R.id.manage_address:
		  		startActivity(new Intent(this , AddressActivity.class));
		  	break; 
		  	case R.id.link_alipay:
		  		// With no payment model stored, the user goes to ModifyPaymentActivity to set one
		  		// up; otherwise the existing details open in PaymentActivity.
		  		if(UserData.getInstance().getPaymentModel() ==null ){
		  			startActivity(new Intent(this, ModifyPaymentActivity.class));
		  		}else{
		  			startActivity(new Intent(this,  PaymentActivity.class));
		  		}
		  	break; 
		  	
		  	case R.id.modify_pwd:
		  		startActivity(new Intent(this,ModifyPwdActivity.class));
		  	break;
		  	
		  }
	  }
	
	/**
	 * Nothing on this screen starts a service request, so there is no reply to handle.
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {

	}

}
