/*
 * Edits the logged-in user's nickname, signature and area, where the area is a province and city
 * chosen from two linked pickers in a hidden panel. onCreate loads the user model for the current
 * id, and init fills the fields and the picker data. Confirming the panel replaces the province
 * and city to be saved. submitEdit calls UserService only when something differs, and UpdateUI
 * finishes with RESULT_OK once CMD_UPDATE_INFO arrives. Backing out with nickname or signature
 * changes opens a dialog. Its give-up button leaves through super.finish(), which skips this
 * class's RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.UserEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.view.PickerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class EditUserActivity extends AuctionBaseActivity {
	UserModel userModel;
	/** The area to save: the saved one until a pick is confirmed. */
	String province, city;

	@ViewInject(R.id.user_nickname)
	EditText nicknameTextView;
	
	@ViewInject(R.id.user_sign)
	EditText signTextView;
	
	@ViewInject(R.id.user_area)
	TextView cityTextView;
	
	@ViewInject(R.id.province_pick)
	PickerView provinceCheckPickView;
	
	@ViewInject(R.id.city_pick)
	PickerView cityCheckPickView;
	
	
	@ViewInject(R.id.area_select)
	RelativeLayout areaSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_user);
		
		ViewUtils.inject(this);		
		
		int uid=UserData.getInstance().getUserInfo().getUserid();
		
		userModel=UserData.getInstance().getUser(uid);
		
		init();
	}
	
	private void init()
	{
		nicknameTextView.setText(userModel.getNickname());
		signTextView.setText(userModel.getSign());
		String area="";
		// The stored province and city codes must parse as integers, since Integer.valueOf throws
		// on any other text.
		if(!GeneralUtils.isEmpty(Integer.valueOf(userModel.getProvince())))
		{
			area+=OtherData.getInstance().getProvince(userModel.getProvince());
			// The city is appended only when a province is set, giving for example "province ,
			// city".
			if(!GeneralUtils.isEmpty(Integer.valueOf(userModel.getCity())))
			{
				area+=" , "+OtherData.getInstance().getCity(userModel.getCity());
			}
		}
		cityTextView.setText(area);
		province = userModel.getProvince();
		city = userModel.getCity();
		
		Map<String,String> provinceMap = OtherData.getInstance().getProvinces();
		provinceCheckPickView.setData(provinceMap);
		// refill the city picker whenever another province is selected
		provinceCheckPickView.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				Map<String,String> cityMap = OtherData.getInstance().getCityForProvince(text);
				cityCheckPickView.setData(cityMap);
			}
		});
		
		// The select listener fires only on later changes, so the first city list is filled by
		// hand from the province picker's starting selection.
		Map<String,String> cityMap = OtherData.getInstance().getCityForProvince(provinceCheckPickView.getSelected());
		cityCheckPickView.setData(cityMap);
	}
	
	@OnClick({R.id.btn_done,R.id.set_user_city,R.id.top_cancle,R.id.ensuer,R.id.cancle})
	void onclick(View v){
		switch (v.getId()) {
		case R.id.top_cancle:
			
			onBackPressed();
			
			break;
		case R.id.set_user_city:
			showAreaSelectView();
			
			break;
		case R.id.btn_done:
			submitEdit();
			
			break;
			
		case R.id.cancle:
			hideAreaSelectView();
			
			break;
			
		case R.id.ensuer:
		{
			hideAreaSelectView();
			// The picked values become the ones to save, and the label is rebuilt by looking them
			// up.
			province = provinceCheckPickView.getSelected();
			city = cityCheckPickView.getSelected();
			String area="";
			area+=OtherData.getInstance().getProvince(provinceCheckPickView.getSelected());
			// With no city picked, the label shows only the province.
			if(!GeneralUtils.isEmpty(city))
			{
				area+=" , "+OtherData.getInstance().getCity(cityCheckPickView.getSelected());
			}
			cityTextView.setText(area);
			
		}	break;
		default:
			break;

		}
	}
	
	private void showAreaSelectView() {
		
		areaSelect.setVisibility(View.VISIBLE);
	}
	
	private void hideAreaSelectView() {
		areaSelect.setVisibility(View.GONE);
	}
	
	private void submitEdit() {
		String userSign = signTextView.getText().toString();
		String userNickname = nicknameTextView.getText().toString();
		// Nothing changed means nothing to send. super.finish() skips this class's
		// setResult(RESULT_OK).
		if(userSign.equals(userModel.getSign())
				&&userNickname.equals(userModel.getNickname())
				&&userModel.getProvince().equals(province)
				&&userModel.getCity().equals(city))
		{
			super.finish();
		}
		else
		{
			// The server's answer comes back through UpdateUI, which finishes the screen.
			UserService.getInstance().modifyUser(this,userNickname,userSign,province,city);
		}
	
	}
	
	@Override
	public void onBackPressed() {
		String userSign = signTextView.getText().toString();
		String userNickname = nicknameTextView.getText().toString();
		// Only nickname and signature are compared here, so a changed area alone leaves without
		// the dialog.
		if(userSign.equals(userModel.getSign())
				&&userNickname.equals(userModel.getNickname()))
		{
			super.finish();
		}
		else
		ensureDialog(R.string.dialog_tip,R.string.dialog_continue,R.string.dialog_giveup,null, giveUpEditListener);
	}



	@SuppressWarnings("unchecked")
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		
		case SERVICE_USER:
			switch((UserEnum)cmd)
			{
			
			// The confirmed update closes the screen through finish(), which reports RESULT_OK.
			case CMD_UPDATE_INFO:
				finish();
				break;
			default:
				break;
			}
		default:
			break;
		}
		
	}

	/**
	 * Runs on the dialog's give-up button. It closes the dialog and leaves without RESULT_OK.
	 */
	View.OnClickListener giveUpEditListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			EditUserActivity.super.finish();
		}
	};
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
