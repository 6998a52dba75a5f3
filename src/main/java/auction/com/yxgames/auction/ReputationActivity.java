/*
 * Shows the current user's reputation: its level badge, the raw value, the points still needed for
 * the next configured level, and the user's icon. Everything is computed once in onCreate from
 * UserData, which must already hold the user info and the matching user model.
 */
package auction.com.yxgames.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import auction.com.yxgames.config.ReputationConfig;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.util.ReputationUtils;
import auction.com.yxgames.view.CircularImageView;
import auction.com.yxgames.view.ReputationLevelView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Iterator;
import java.util.Map;

public class ReputationActivity extends AuctionBaseActivity{

	@ViewInject(R.id.user_icon) CircularImageView icon;
	@ViewInject(R.id.reputation_level)ReputationLevelView reputationLevelView;
	@ViewInject(R.id.reputation_value)TextView reputationValueTextView;
	@ViewInject(R.id.reputation_next_level)TextView reputationNextValueTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reputation);
		 ViewUtils.inject(this);
		 
		 UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
		 UserModel userModel = UserData.getInstance().getUser(userInfoModel.getUserid());
		 
		 Map<String, String> map = ReputationUtils.getReputationLevel(userModel.getReputation());

		 // "flag" goes to the view as it is; "num" is parsed to an int, which throws
		 // NumberFormatException if it is not numeric.
		 reputationLevelView.setReputation(map.get("flag"), Integer.valueOf( map.get("num") ));
		 reputationValueTextView.setText( String.valueOf(userModel.getReputation()) );
		 
		 // Stays 0 when no configured level lies above the current reputation.
		 int nextV = 0;
		 
		 // points still missing to the first configured level above the current reputation
		 Iterator<Integer> it = ReputationConfig.reputationConfig.keySet().iterator();
		 
		 // The first larger key is the nearest level only if the keys iterate in ascending order.
		 // For example, keys 100 and 500 with reputation 230 give 500 - 230 = 270.
		 while(it.hasNext()){
			 int key = it.next();
			 if(key>userModel.getReputation()){
				 nextV = key - userModel.getReputation();
				 break;
			 }
		 }
		 
		 reputationNextValueTextView.setText( String.valueOf(nextV) );
		 
		 // The icon loads only when a logo is set, although the image shown comes from
		 // getUserIcon.
		 if(!GeneralUtils.isEmpty(userModel.getLogo())){
				MediaUtils.displayImage(this, icon, userModel.getUserIcon(), "user");
			}
	}

	@OnClick({R.id.reputation_top_back})
	public void onclick( View v ){
		
		switch(v.getId()){
		case R.id.reputation_top_back:
			this.finish();
			break;
		}
	}

	/**
	 * No service replies are handled on this screen.
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		
	}
}
