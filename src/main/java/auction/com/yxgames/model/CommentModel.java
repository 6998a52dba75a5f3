/*
 * Parses one goods comment from JSON and writes it back under CommentConst keys. Scalar fields are
 * overwritten only when their key is present. images is replaced whenever the images key holds an
 * array. Only cid, gid, userid, reply, content and mtime can be read from outside.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.CommentConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment on a goods. reply is the userid replied to, 0 for none.
 */
public class CommentModel extends AuctionBaseModel {
    private int cid;
    private int parent;
    private int gid;
    private int userid;
    private int reply;
    private String content;
    /**
     * The list starts empty rather than null, so toString can always wrap it in a JSONArray.
     */
    private List<String> images = new ArrayList<>();
    private String ctime;
    private String mtime;

    public int getCid() {
        return cid;
    }

    public int getGid() {
        return gid;
    }

    public int getUserid() {
        return userid;
    }

    public int getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public String getMtime() {
        return mtime;
    }

    @Override
    public void saveModel(JSONObject model) {
        if (model != null) {
            try {
                if (model.has(CommentConst.CID))    cid = model.getInt(CommentConst.CID);
                if (model.has(CommentConst.PARENT)) parent = model.getInt(CommentConst.PARENT);
                if (model.has(CommentConst.GID))    gid = model.getInt(CommentConst.GID);
                if (model.has(CommentConst.USERID)) userid = model.getInt(CommentConst.USERID);
                if (model.has(CommentConst.REPLY))  reply = model.getInt(CommentConst.REPLY);
                if (model.has(CommentConst.CONTENT))    content = model.getString(CommentConst.CONTENT);
                // The images key is never sent by the app; anything but an array is skipped.
                JSONArray array = model.optJSONArray(CommentConst.IMAGES);
                // A new list replaces the old one instead of being appended to, so applying
                // ["a.jpg"] twice leaves one entry. An empty array gives an empty list.
                if (array != null) {
                    // The new list is assigned before it is filled, so an exception partway
                    // through the loop leaves a partly filled list and skips ctime and mtime.
                    images = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) images.add(array.getString(i));
                }
                if (model.has(CommentConst.CTIME))  ctime = model.getString(CommentConst.CTIME);
                if (model.has(CommentConst.MTIME))  mtime = model.getString(CommentConst.MTIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(CommentConst.CID, cid);
            json.put(CommentConst.PARENT, parent);
            json.put(CommentConst.GID, gid);
            json.put(CommentConst.USERID, userid);
            json.put(CommentConst.REPLY, reply);
            json.put(CommentConst.CONTENT, content);
            // The image names are always written as an array, which is [] when there are none.
            json.put(CommentConst.IMAGES, new JSONArray(images));
            json.put(CommentConst.CTIME, ctime);
            json.put(CommentConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
