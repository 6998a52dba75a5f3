/*
 * Keeps chat log rows in a local greenDAO database through one shared session. Callers can insert
 * or replace a row, list every row with the latest LastTime first, or clear the table.
 */
package auction.com.yxgames.service;

import android.content.Context;

import auction.com.yxgames.constant.ChatConst;

import com.yxgame.auction.dao.ChatLog;
import com.yxgame.auction.dao.ChatLogDao;
import com.yxgame.auction.dao.DaoMaster;
import com.yxgame.auction.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ChatDBService {

	Context mContext;
	ChatLogDao chatLogDao;
	DaoSession mDaoSession;
	DaoMaster mDaoMaster;

	private static ChatDBService instance;

	/**
	 * Synchronized so that only one database helper gets created; the context from the first call
	 * is kept and later contexts are ignored.
	 */
	public static synchronized ChatDBService getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDBService(context);
		}
		return instance;
	}

	private ChatDBService(Context context) {
		mContext = context;
		if (mDaoMaster == null) {
			// DevOpenHelper opens the database under the name in ChatConst.TABLE_NAME, creating it
			// when it does not exist.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, ChatConst.TABLE_NAME, null);
			mDaoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		mDaoSession = mDaoMaster.newSession();
		chatLogDao = mDaoSession.getChatLogDao();
	}

	public void saveChatLog(ChatLog chatLog) {
		// A row whose key matches an existing row replaces that row instead of being added as a
		// duplicate.
		chatLogDao.insertOrReplace(chatLog);
	}

	public List<ChatLog> getChatLogList() {
		QueryBuilder<ChatLog> queryBuilder = chatLogDao.queryBuilder();
		queryBuilder.orderDesc(ChatLogDao.Properties.LastTime);
		return queryBuilder.list();
	}

	public void removeAll() {
		chatLogDao.deleteAll();
	}
}
