/*
 * One chat message, filled either through its setters or from a JSON row. saveModel reads each key
 * only when it is present, and toString writes all seven fields back under the same ChatConst
 * keys.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.ChatConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message: built with the setters for live messages, or by saveModel from a history row.
 */
public class ChatModel extends AuctionBaseModel {
    /**
     * cid and mtime have no accessors: saveModel is the only place that sets them, and toString is
     * the only place that reads them.
     */
    private int cid;
    private int sender;
    private int receiver;
    private String type;
    private String content;
    private String ctime;
    private String mtime;

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public void saveModel(JSONObject model) {
        // A null row is ignored, so a message already built with the setters is not cleared.
        if (model != null) {
            try {
                if (model.has(ChatConst.CID))   cid = model.getInt(ChatConst.CID);
                // Parsed values go through the setters, so any logic added to a setter also
                // applies to rows read from history.
                if (model.has(ChatConst.SENDER))    setSender(model.getInt(ChatConst.SENDER));
                if (model.has(ChatConst.RECEIVER))  setReceiver(model.getInt(ChatConst.RECEIVER));
                if (model.has(ChatConst.TYPE))  setType(model.getString(ChatConst.TYPE));
                if (model.has(ChatConst.CONTENT))   setContent(model.getString(ChatConst.CONTENT));
                if (model.has(ChatConst.CTIME)) setCtime(model.getString(ChatConst.CTIME));
                if (model.has(ChatConst.MTIME)) mtime = model.getString(ChatConst.MTIME);
            } catch (JSONException e) {
                // Parsing stops at the key that failed; keys read before it keep their new values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // An unset sender or receiver is written as 0, while a null type, content or time drops
        // its key from the output.
        JSONObject json = new JSONObject();
        try {
            json.put(ChatConst.CID, cid);
            json.put(ChatConst.SENDER, sender);
            json.put(ChatConst.RECEIVER, receiver);
            json.put(ChatConst.TYPE, type);
            json.put(ChatConst.CONTENT, content);
            json.put(ChatConst.CTIME, ctime);
            json.put(ChatConst.MTIME, mtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
