/*
 * Registers a new account from a phone number, a password and an authorization code. Sending the
 * code starts a 60-second TimeCount that locks the send button and shows the seconds left.
 * Registration checks all three inputs locally first. When the user service answers through
 * UpdateUI with SERVICE_LOGIN, the account and password go to the local user database and the
 * screen closes with RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.UserLogin;

public class RegisterActivity extends AuctionBaseActivity {

	@ViewInject(R.id.acount_input)EditText phoneEditText;
	@ViewInject(R.id.pwd_input)EditText pwdEditText;
	
	@ViewInject(R.id.authcode_input)EditText authcodeEditText;
	@ViewInject(R.id.send_authcode)TextView sendAuthCodeBtn;
	
	/**
	 * Filled by submitRegister and read by saveAccountAndPwd after the server confirms the
	 * registration.
	 */
	String account = "",pwd="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		 ViewUtils.inject(this);
	}

	 @OnClick({R.id.btn_register,R.id.send_authcode,R.id.activity_register,R.id.btn_register_cancle})
		void onclick( View v ){
		 
		 switch(v.getId()){
		 	case R.id.btn_register:
		 	
		 		submitRegister();
		 	break;
		 	
		 	// Tapping the screen background hides the keyboard.
		 	case R.id.activity_register:
		 		//隐藏键盘
				GeneralUtils.keyBoardHide(RegisterActivity.this);
			break;
			
		 	case R.id.send_authcode:
		 		getAuthCode();
		 	break;
		 	
		 	case R.id.btn_register_cancle:
		 		// super.finish closes without the RESULT_OK the overridden finish sets.
		 		super.finish();
		 	break;
		 }
		 
	 }
	 
	 /**
	  * Uses its own local account, not the field, so asking for a code does not change what would
	  * be saved. The countdown starts as soon as the request is sent, without waiting for a reply.
	  */
	 private void getAuthCode(){
		 
		 String account = phoneEditText.getText().toString();	
		 
		 if(!GeneralUtils.isPhoneNum(account)){
			GeneralUtils.showErrorTip(this , R.string.error_acount);
			return;
		 }
		 
		 
		 UserService.getInstance().authCode(this, account);
		 timeCount = new TimeCount(60000, 1000);
		 timeCount.start();
	 }
	 
	 /**
	  * Checks run in order: phone, password format, then non-empty code. The first failure shows a
	  * tip and stops, and only a full pass sends the request.
	  */
	 private void submitRegister(){
		 
		 account = phoneEditText.getText().toString();	
		 
		 if(!GeneralUtils.isPhoneNum(account)){
			GeneralUtils.showErrorTip(this , R.string.error_acount);
			return;
		 }
		 
		 pwd = pwdEditText.getText().toString();
		 if(!GeneralUtils.pwdCheck(pwd)){
			 GeneralUtils.showErrorTip(this , R.string.error_pwd_type);
			 return;
		 }
		
		 String authCode = authcodeEditText.getText().toString();
		 
		 if(GeneralUtils.isEmpty(authCode)){
				GeneralUtils.showErrorTip(this , R.string.error_wrong_authcode);
				return;
		 }
			
		 
		 UserService.getInstance().userRegister(this, account, pwd, authCode);
	 }
	 
	 /**
	  * The running countdown, read by onDestroy and by TimeCount.onFinish.
	  */
	 TimeCount timeCount = null;

	@Override
	protected void onDestroy() {
		// The countdown must not outlive the screen.
		if (null != timeCount) {
			timeCount.cancel();
		}
		super.onDestroy();
	}
	 
	 class TimeCount extends CountDownTimer {     
		    public TimeCount(long millisInFuture, long countDownInterval) {     
		        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
		    }     
		    @Override     
		    public void onFinish() {//计时完毕时触发     
		    	
		        // Cancels through the outer field, which refers to this running timer.
		        timeCount.cancel();
		        
		        sendAuthCodeBtn.setClickable(true);     
		    	sendAuthCodeBtn.setText(R.string.send_authcode_tip);  
		    }

			@Override
			public void onTick(long millisUntilFinished) {
			
				sendAuthCodeBtn.setClickable(false);     
				// Integer division truncates: 59800 ms left shows as 59 followed by the seconds
				// suffix.
				String lastTime = millisUntilFinished / 1000+"秒";
				sendAuthCodeBtn.setText(lastTime);    
			}     
		  
		}
	 
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch(service){
		
			// A SERVICE_LOGIN reply is taken as a successful registration; other services are
			// ignored.
			case SERVICE_LOGIN:
				GeneralUtils.showErrorTip(this , R.string.tip_register_success);
				saveAccountAndPwd();

				finish();
			break;
			
		}
	}
	
	/**
	 * 记录账号和密码
	 */
	private void saveAccountAndPwd(){
        
        // Both fields are set by any submit that reached the server, so this skips saving only
        // when they were never filled.
        if( !GeneralUtils.isEmpty(account) && !GeneralUtils.isEmpty(pwd) ){
        	UserLogin userLogin = new UserLogin();
        	userLogin.setAccount(account);
        	userLogin.setPwd(pwd);
        	
        	UserDBService.getInstance(this).saveAccountAndPwd(userLogin);
        	
        }
	}
	
	@Override
	 public void finish() {
	  setResult(RESULT_OK);
	  super.finish();
	 }
	
}
