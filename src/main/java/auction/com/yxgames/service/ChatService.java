/*
 * Keeps one XMPP connection for the logged-in user, turns incoming messages into stored chat
 * models and chat log rows, and fetches older chat history over HTTP. initChatConnection starts a
 * background thread that runs xmppConnectionRunnable. That runnable connects, logs in, passes
 * offline messages to handleMessage, sends presence and registers chatManagerListener, so every
 * later chat also reaches handleMessage. handleMessage writes to ChatData and ChatDBService and
 * signals the Handler set by setHandler. getMoreChatLog and analyzeChatList load pages of history
 * from the server into ChatData and record the page size in newNum.
 */
package auction.com.yxgames.service;

import android.content.Context;
import android.os.Handler;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.ChatConst;
import auction.com.yxgames.data.ChatData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.ChatModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.ChatEnum;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.util.LogUtils;
import com.yxgame.auction.dao.ChatLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends AuctionBaseService {

	/**
	 * The context from the first getInstance call, used to reach ChatDBService.
	 */
	Context mContext;
	/**
	 * Notified after each stored message; while it is null, which holds before setHandler and
	 * after disconnect, messages are stored without any notification.
	 */
	Handler handler;
	/**
	 * Set only after a login succeeds; disconnect uses it to detach the shared listener.
	 */
	ChatManager chatManager;
	/**
	 * Size of the last history page returned by the server.
	 */
	int newNum;

	/**
	 * Replaced by each connection attempt on the background thread and read from the caller's
	 * thread; null until the first attempt creates it.
	 */
	XMPPTCPConnection connection = null;

	/**
	 * A single listener instance is shared across connections so that disconnect can remove
	 * exactly this one. Every chat, whether opened locally or by the peer, forwards its messages
	 * to handleMessage.
	 */
	ChatManagerListener chatManagerListener = new ChatManagerListener() {
		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			chat.addMessageListener(new ChatMessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {
					handleMessage(message);
				}
			});
		}
	};

	private static ChatService instance;

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static ChatService getInstance(Context context) {
		if (instance == null) {
			instance = new ChatService(context);
		}
		return instance;
	}

	private ChatService(Context context) {
		mContext = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void initChatConnection() {
		if (connection == null || !connection.isConnected()) {
			new Thread(xmppConnectionRunnable).start();
		}
	}

	/**
	 * Never waits for a connection: when not connected it returns null and starts an attempt in
	 * the background, so callers must handle null and try again later.
	 */
	public XMPPTCPConnection getConnection() {
		if (connection != null && connection.isConnected()) {
			return connection;
		} else {
			initChatConnection();
			return null;
		}
	}

	public void disconnect() {
		if (connection != null) {
			// The handler is cleared before teardown so that no message arriving during shutdown
			// is posted to the UI.
			handler = null;
			if (chatManager != null) {
				chatManager.removeChatListener(chatManagerListener);
			}
			connection.disconnect();
		}
	}

	/**
	 * Stores an incoming chat message (body is JSON with type and value) and notifies the handler.
	 */
	void handleMessage(Message message) {
		String from = message.getFrom();
		String to = message.getTo();
		if (GeneralUtils.isEmpty(from) || !from.contains("@") || GeneralUtils.isEmpty(to) || !to.contains("@")) {
			return;
		}
		// Takes the local part before the first '@'; for example, "42@host/res" gives "42".
		String senderString = message.getFrom().substring(0, from.indexOf("@"));
		String receiverString = message.getTo().substring(0, to.indexOf("@"));
		// A local part that is not a numeric user id (a server or admin account) is no user's chat.
		if (!senderString.matches("\\d+") || !receiverString.matches("\\d+")) {
			return;
		}
		int sender = Integer.valueOf(senderString);
		int receiver = Integer.valueOf(receiverString);

		if (GeneralUtils.isEmpty(message.getBody()))
			return;

		try {
			JSONObject msgObj = new JSONObject(message.getBody());
			// The type defaults to text when the body has no type key, and the content defaults to
			// an empty string.
			String key = ChatConst.CHAT_TYPE_TEXT;
			if (msgObj.has(ChatConst.CHAT_TYPE)) {
				key = msgObj.getString(ChatConst.CHAT_TYPE);
			}
			String content = "";
			if (msgObj.has(ChatConst.CHAT_VALUE)) {
				content = msgObj.getString(ChatConst.CHAT_VALUE);
			}

			ChatModel chatModel = new ChatModel();
			chatModel.setSender(sender);
			chatModel.setReceiver(receiver);
			chatModel.setType(key);
			chatModel.setContent(content);
			// The time is taken on receipt, not from the message, so offline messages are stamped
			// with the time they were read.
			chatModel.setCtime(DateUtils.getTimeNow());
			ChatData.getInstance().setData(chatModel);

			ChatLog chatLog = new ChatLog();
			// The log row holds the sender's id with the latest type, content and time, serving as
			// a last-message summary of that conversation.
			chatLog.setUserId(sender);
			chatLog.setType(key);
			chatLog.setLastContent(content);
			chatLog.setLastTime(DateUtils.getTimeNow());
			ChatDBService.getInstance(mContext).saveChatLog(chatLog);

			if (handler != null) {
				android.os.Message handlerMessage = handler.obtainMessage();
				// HANDLER_RECEIVE_CHAT in arg1 tells the handler a new message was stored.
				handlerMessage.arg1 = AuctionBaseConst.HANDLER_RECEIVE_CHAT;
				handler.sendMessage(handlerMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	Runnable xmppConnectionRunnable = new Runnable() {
		@Override
		public void run() {
			// With no logged-in user, the thread ends without making any connection.
			UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
			if (userInfoModel == null)
				return;
			// The resource is the MD5 hex of the user id, and TLS is required. Automatic presence
			// is turned off so that presence is sent by hand only after offline messages are read.
			XMPPTCPConnectionConfiguration connectionConfiguration = XMPPTCPConnectionConfiguration.builder().setResource(MD5.hex(String.valueOf(userInfoModel.getUserid()))).setServiceName(AuctionBaseConst.OPENFIRE_SERVER_HOST).setHost(AuctionBaseConst.OPENFIRE_SERVER_HOST).setPort(AuctionBaseConst.OPENFIRE_SERVER_PORT).setSecurityMode(ConnectionConfiguration.SecurityMode.required).setSendPresence(false).build();
			connection = new XMPPTCPConnection(connectionConfiguration);
			try {
				// The listener is attached before connect, so the connect event itself is logged.
				connection.addConnectionListener(new ConnectionListener() {
					@Override
					public void connected(XMPPConnection xmppConnection) {
						LogUtils.e("connected");
					}

					@Override
					public void authenticated(XMPPConnection xmppConnection, boolean b) {
						LogUtils.e("authenticated");
					}

					@Override
					public void connectionClosed() {
						LogUtils.e("connect closed");
					}

					@Override
					public void connectionClosedOnError(Exception e) {
						LogUtils.e("connectionClosedOnError");
						// An error close starts a fresh attempt on a new thread, and so does a
						// failed reconnection below.
						initChatConnection();
					}

					@Override
					public void reconnectionSuccessful() {
						LogUtils.e("reconnectionSuccessful");
					}

					@Override
					public void reconnectingIn(int i) {
						LogUtils.e("reconnectingIn " + i);
					}

					@Override
					public void reconnectionFailed(Exception e) {
						initChatConnection();
					}
				});
				connection.connect();
				// Logs in with the numeric user id as the username and the session as the
				// password.
				connection.login(String.valueOf(userInfoModel.getUserid()), userInfoModel.getSession());

				OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
				List<Message> offlineMessages = offlineMessageManager.getMessages();
				LogUtils.e("离线消息  " + offlineMessages.size());
				if (offlineMessages.size() > 0) {
					for (int i = 0; i < offlineMessages.size(); i++) {
						Message message = offlineMessages.get(i);
						handleMessage(message);
					}
					// Offline messages are deleted on the server only after every one of them has
					// gone through handleMessage.
					offlineMessageManager.deleteMessages();
				}

				// Following the XMPP offline-message protocol, presence is sent after retrieval,
				// because announcing availability earlier lets the server push the stored messages
				// as live ones.
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);

				// The listener goes on this connection even if it dropped since login: its error close
				// starts another attempt.
				chatManager = ChatManager.getInstanceFor(connection);
				chatManager.addChatListener(chatManagerListener);

			} catch (SmackException e) {
				e.printStackTrace();
				// A failed login must not leave a connected, unauthenticated connection: the next
				// getConnection or initChatConnection then starts a new attempt. One that another
				// attempt has logged in stays.
				if (!connection.isAuthenticated())
					connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				if (!connection.isAuthenticated())
					connection.disconnect();
			} catch (XMPPException e) {
				e.printStackTrace();
				if (!connection.isAuthenticated())
					connection.disconnect();
			}
		}
	};

	/**
	 * Requests messages between the given user and the current user; getUserInfo must return a
	 * logged-in user.
	 */
	public void getMoreChatLog(AuctionBaseActivity activity, int userid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_CHAT);
		params.put(AuctionBaseConst.PARAM_METHOD, ChatConst.CMD_SELECT);
		params.put(ChatConst.USERID, String.valueOf(userid));
		List<ChatModel> list = ChatData.getInstance().getData(userid, UserData.getInstance().getUserInfo().getUserid());
		// Page backwards from the oldest loaded message
		if (list.size() > 0) {
			ChatModel chatModel = list.get(0);
			params.put(ChatConst.CTIME, chatModel.getCtime());
		}
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_CHAT, ChatEnum.CMD_GET);
	}

	@Override
	protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		// Object-shaped replies carry nothing to store and only refresh the activity.
		activity.UpdateUI(service, cmd);
	}

	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		// Every branch refreshes the activity; only a CMD_GET reply for SERVICE_CHAT is parsed
		// first.
		switch (service) {
		case SERVICE_CHAT:
			switch ((ChatEnum) cmd) {
			case CMD_GET:
				analyzeChatList(resultData);
				activity.UpdateUI(service, cmd);
				break;
			default:
				activity.UpdateUI(service, cmd);
				break;
			}
			break;
		default:
			activity.UpdateUI(service, cmd);
			break;
		}

	}

	public int getNewNum() {
		return newNum;
	}

	private void analyzeChatList(JSONArray resultData) {
		try {
			// Set before parsing, so it counts the whole array even if an item fails; for example,
			// a 20-item reply gives 20.
			newNum = resultData.length();
			LogUtils.e("newNum   " + newNum);
			for (int i = 0; i < resultData.length(); i++) {
				ChatModel chatModel = new ChatModel();
				chatModel.saveModel(resultData.getJSONObject(i));
				ChatData.getInstance().setData(chatModel, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
