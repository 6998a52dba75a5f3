/*
 * Holds the list of goods ids one user follows, with its record id and two time strings. saveModel
 * fills it from server JSON and replaces the id list with a fresh one built from the FOLLOW_GOODS
 * array. toString renders the fields back as a JSON object string, with the list as a JSON array.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.GoodsFollowConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFollowModel extends AuctionBaseModel {
    private int gfid;
    private int userid;
    /**
     * Starts null and is only set through setFollowGoods or saveModel.
     */
    private List<Integer> follow_goods;
    private String ctime;
    private String mtime;

    public int getGfid() {
        return gfid;
    }

    public void setGfid(int gfid) {
        this.gfid = gfid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<Integer> getFollowGoods() {
        return follow_goods;
    }

    public void setFollowGoods(List<Integer> follow_goods) {
        this.follow_goods = follow_goods;
    }

    /**
     * The list must be set first, because this calls contains on follow_goods directly. A gid
     * already present is skipped, so adding 7 to [3, 7] leaves [3, 7].
     */
    public void addFollowGoods(int gid) {
        if(!follow_goods.contains(gid)) {
            follow_goods.add(gid);
        }
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    @Override
    public void saveModel(JSONObject model) {
        if(model != null) {
            try{
                if(model.has(GoodsFollowConst.GFID))
                    setGfid(model.getInt(GoodsFollowConst.GFID));
                if(model.has(GoodsFollowConst.USERID))
                    setUserid(model.getInt(GoodsFollowConst.USERID));
                // The old list is replaced, not merged: a stored [1, 2] followed by a payload
                // array [5] leaves [5].
                if(model.has(GoodsFollowConst.FOLLOW_GOODS)) {
                    JSONArray array = model.getJSONArray(GoodsFollowConst.FOLLOW_GOODS);
                    List<Integer> followGoods = new ArrayList<>();
                    // A non-integer element throws, so setFollowGoods is never reached and the
                    // keys after this one are not read.
                    for(int i=0;i<array.length();++i) followGoods.add(array.getInt(i));
                    setFollowGoods(followGoods);
                }
                if(model.has(GoodsFollowConst.CTIME))
                    setCtime(model.getString(GoodsFollowConst.CTIME));
                if(model.has(GoodsFollowConst.MTIME))
                    setMtime(model.getString(GoodsFollowConst.MTIME));

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();

        try{
            result.put(GoodsFollowConst.GFID, gfid);
            result.put(GoodsFollowConst.USERID, userid);
            result.put(GoodsFollowConst.FOLLOW_GOODS, new JSONArray(follow_goods));
            result.put(GoodsFollowConst.CTIME, ctime);
            result.put(GoodsFollowConst.MTIME, mtime);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
