/*
 * Keeps a single saved login record in a local greenDAO database. The private constructor opens a
 * writable database named after the user table constant through DaoMaster's DevOpenHelper and gets
 * the UserLoginDao from a new session. Saving clears the table before inserting, so after a save
 * exactly one record exists, and loading returns the first row or null.
 */
package auction.com.yxgames.service;

import android.content.Context;

import auction.com.yxgames.constant.UserConst;

import com.yxgame.auction.dao.DaoMaster;
import com.yxgame.auction.dao.DaoSession;
import com.yxgame.auction.dao.UserLogin;
import com.yxgame.auction.dao.UserLoginDao;

import java.util.List;

public class UserDBService {

    static UserDBService instance = null;
    Context mContext;
    DaoMaster mDaoMaster;
    DaoSession mDaoSession;
    UserLoginDao userLoginDao;

    /**
     * Only the first context passed is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static UserDBService getInstance(Context context) {
        if (instance == null) {
            instance = new UserDBService(context);
        }
        return instance;
    }

    private UserDBService(Context context) {
        this.mContext = context;
        if (mDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, UserConst.TABLE_NAME, null);
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        mDaoSession = mDaoMaster.newSession();
        userLoginDao = mDaoSession.getUserLoginDao();
    }


    /**
     * 保存用户账号和密码
     *
     * @param user
     */
    public void saveAccountAndPwd(UserLogin user) {
        // Deleting before inserting keeps at most one stored login, so a save replaces whatever
        // was stored before.
        userLoginDao.deleteAll();
        userLoginDao.insert(user);
    }

    /**
     * 获取用户账号和密码
     *
     * @return
     */
    public UserLogin getAccountAndPwd() {
        List<UserLogin> userLogins = userLoginDao.loadAll();
        UserLogin user = null;
        // Returns null when the table is empty, such as before any save or after
        // clearAccountAndPwd.
        if (userLogins.size() > 0) {
            user = userLogins.get(0);
        }
        return user;
    }

    /**
     * 清除
     */
    public void clearAccountAndPwd() {
        userLoginDao.deleteAll();
    }
}
