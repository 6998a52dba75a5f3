/*
 * Runs a one-to-one chat with the user whose id comes in the Intent, over an XMPP connection held
 * by ChatService. Messages for the pair are read from ChatData into a list shown by ChatAdapter.
 * Sending writes a JSON message with a type and a value to the Smack Chat, then adds it to
 * ChatData and saves a per-partner ChatLog through ChatDBService. An image goes through a picker
 * activity and a MediaService upload, and its upload path is sent once UpdateUI reports the
 * upload. Incoming messages reach the screen through a Handler registered with ChatService, and
 * finish unregisters it.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import auction.com.yxgames.adapter.ChatAdapter;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.ChatConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.ChatData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.ChatModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.service.ChatDBService;
import auction.com.yxgames.service.ChatService;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.ChatEnum;
import auction.com.yxgames.type.MediaEnum;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgame.auction.dao.ChatLog;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AuctionBaseActivity {
	
	@ViewInject(R.id.chat_list)
	PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.chat_text)
	EditText chatContent;
	@ViewInject(R.id.chat_submit)
	TextView submitTextButton;
	@ViewInject(R.id.send_image)
	ImageView addImageView;
	@ViewInject(R.id.chat_to)
	TextView chatToTextView;
	
	/**
	 * Built by initChatConnection for the partner's JID, and closed in finish or whenever it is
	 * rebuilt.
	 */
	Chat chat = null;
	ChatManager chatManager = null;
	
	ChatAdapter chatAdapter = null;
	
	ListView chatListView;
	
	/**
	 * Partner, read from UserData with the Intent's USERID; set only when that id is above 0.
	 */
	UserModel chatUser;
	UserModel userSelf;
	/**
	 * List from ChatData that the adapter shows; new messages appear only if ChatData changes this
	 * same list object.
	 */
	List<ChatModel> chatModelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		/**
		 * preparedness
		 */
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey(UserConst.USERID) && bundle.getInt(UserConst.USERID) > 0) {
			chatUser = UserData.getInstance().getUser(bundle.getInt(UserConst.USERID));
		}
		userSelf = UserData.getInstance().getUser(UserData.getInstance().getUserInfo().getUserid());
		
		// Pull-down loads older history for this partner, and the reply arrives as CMD_GET in
		// UpdateUI; pull-up does nothing.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ChatService.getInstance(ChatActivity.this).getMoreChatLog(ChatActivity.this, chatUser.getUserid());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		chatToTextView.setText(chatUser.getNickname());
		chatListView = pullToRefreshListView.getRefreshableView();
		// Shows the send button only while there is text, and the image button otherwise.
		chatContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		   
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					submitTextButton.setVisibility(View.VISIBLE);
					addImageView.setVisibility(View.GONE);
				} else {
					submitTextButton.setVisibility(View.GONE);
					addImageView.setVisibility(View.VISIBLE);
				}
		   }
		});
		
		// The connection and handler are set up before the list is loaded.
		initChatConnection();
		initChatList();
	}
	
	/**
	 * With no connection it only shows a tip and leaves chat and handler as they were, so later
	 * sends fail and call this method again.
	 */
	void initChatConnection() {
		XMPPConnection connection = ChatService.getInstance(this).getConnection();
		if (null == connection) {
			GeneralUtils.showErrorTip(this, R.string.check_internet);
		} else {
			chatManager = ChatManager.getInstanceFor(connection);
			// The chat built before a failed send is closed before its replacement.
			if (null != chat) {
				chat.close();
			}
			// The JID is the partner's user id at the Openfire host; for example, id 42 gives
			// "42@" followed by OPENFIRE_SERVER_HOST.
			String jid = chatUser.getUserid() + "@" + AuctionBaseConst.OPENFIRE_SERVER_HOST;
			chat = chatManager.createChat(jid);
	         
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// HANDLER_RECEIVE_CHAT in arg1 means the service added a message: refresh and jump
					// to the newest one.
					if (AuctionBaseConst.HANDLER_RECEIVE_CHAT == msg.arg1) {
						chatAdapter.notifyDataSetChanged();
						chatListView.setSelection(chatModelList.size() - 1);
					}
				}
			};
			// From here on, ChatService posts to this handler until finish sets it to null.
			ChatService.getInstance(this).setHandler(handler);

		}
	}
	
	/**
	 * Also called on each received message, to reload the pair's list and jump to the last entry.
	 */
	private void initChatList() {
		chatModelList = ChatData.getInstance().getData(userSelf.getUserid(), chatUser.getUserid());
		if (null == chatAdapter) {
			chatAdapter = new ChatAdapter(this);
		}
		chatAdapter.setData(chatModelList);
		chatListView.setAdapter(chatAdapter);
		chatListView.setSelection(chatAdapter.getLastPosition());
		chatAdapter.notifyDataSetChanged();
	}
	
	@OnClick({R.id.top_back, R.id.chat_submit, R.id.send_image})
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.chat_submit:
			submitChatContent();
			break;
		case R.id.send_image:
			Intent intent = new Intent(this, ChooseImageActivity.class);
			// The picked path comes back in onActivityResult.
			startActivityForResult(intent, AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
			// 0, 0 opens the picker without a transition animation.
			ChatActivity.this.overridePendingTransition(0, 0);
			break;
		}
	}
	
	/**
	 * Empty text is not sent; the input is cleared only on success, so a failed send keeps what
	 * was typed.
	 */
	private void submitChatContent() {
		String content = chatContent.getText().toString();
		if (!GeneralUtils.isEmpty(content)) {
			if (saveChatAndFresh(content, ChatConst.CHAT_TYPE_TEXT)) {
				chatContent.setText("");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	};
	
	/**
	 * The handler is removed first so ChatService stops posting to this screen; RESULT_OK is
	 * returned to the caller every time.
	 */
	@Override
	public void finish() {
		ChatService.getInstance(this).setHandler(null);
		if (null != chat) {
			chat.close();
		}
		setResult(RESULT_OK);
		super.finish();
	}
	
	/**
	 * response
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_CHAT:
			switch ((ChatEnum) cmd) {
			case CMD_RECEIVE:
				initChatList();
				break;
			case CMD_GET:	// 更多 (聊天记录)
				pullToRefreshListView.onRefreshComplete();
				chatAdapter.notifyDataSetChanged();
				// After older messages are added, selects the position ChatService.getNewNum
				// gives.
				chatListView.setSelection(ChatService.getInstance(this).getNewNum());
				break;
			}
			break;
		case SERVICE_MEDIA:
			switch ((MediaEnum) cmd) {
			case CMD_CHAT_IMAGE_UPLOAD:
				// The upload has finished; its path is sent as an image message (CHAT_TYPE_IMAGE).
				submitChatImage();
				break;
			}
			break;
		}
	}
	
	private void submitChatImage() {
		String image = MediaService.getInstance().getUploadPath();
		if (!GeneralUtils.isEmpty(image)) {
			saveChatAndFresh(image, ChatConst.CHAT_TYPE_IMAGE);
		}
	}
	
	/**
	 * Returns true only after sendMessage returns. With no chat or no live connection, or when
	 * sending throws NotConnectedException, it rebuilds the connection and returns false without
	 * storing anything.
	 */
	private boolean saveChatAndFresh(String content, String type) {
		boolean result = false;
		if (null != chat && null != ChatService.getInstance(this).getConnection() && ChatService.getInstance(this).getConnection().isConnected()) {
			// Message format: a JSON object with the type (text or image) under CHAT_TYPE and the
			// text or upload path under CHAT_VALUE.
			JSONObject contentObject = new JSONObject();
			try {
				contentObject.put(ChatConst.CHAT_TYPE, type);
				contentObject.put(ChatConst.CHAT_VALUE, content);
				try {
					chat.sendMessage(contentObject.toString());					
				} catch (SmackException.NotConnectedException e) {
					initChatConnection();
					return result;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Adds the sent message to the in-memory conversation, with the current time as its
			// ctime.
			ChatModel chatModel = new ChatModel();
			chatModel.setSender(userSelf.getUserid());
			chatModel.setReceiver(chatUser.getUserid());
			chatModel.setType(type);
			chatModel.setContent(content);
			chatModel.setCtime(DateUtils.getTimeNow());
			ChatData.getInstance().setData(chatModel);
			
			/**
			 * 存 数据库
			 */
			ChatLog chatLog = new ChatLog();
			// The log is kept per partner and holds only the last content, type and time.
			chatLog.setUserId(chatUser.getUserid());
			chatLog.setType(type);
			chatLog.setLastContent(content);
			chatLog.setLastTime(DateUtils.getTimeNow());
			ChatDBService.getInstance(this).saveChatLog(chatLog);
			
			// Refreshes the list and jumps to the newest row, at index size − 1.
			chatAdapter.notifyDataSetChanged();
			chatListView.setSelection(chatModelList.size() - 1);
			
			result = true;
		} else {
			initChatConnection();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful image pick is handled; its real path is uploaded, and the finished
		// upload sends the image through UpdateUI.
		if (RESULT_OK == resultCode) { 
			String realpath = null;
			switch (requestCode) {
			case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
				realpath = data.getExtras().getString(AuctionBaseConst.RESULT_IMAGE_REALPATH);
				if (!GeneralUtils.isEmpty(realpath)) {
					MediaService.getInstance().uploadChatImage(this, realpath);
				}
				break;
			}
		}
	}
	

}
