/*
 * Keeps chat messages per pair of users, in lists keyed by both ids with the larger id first, so a
 * message and its reply land in the same list whichever side sent them. setData files a message at
 * the head or tail of that list. getData returns the live list and creates it empty when needed.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.model.ChatModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatData extends AuctionBaseData {
    private static ChatData instance;

    private Map<String, List<ChatModel>> data = new HashMap<>();

    public static ChatData getInstance() {
        if (instance == null) instance = new ChatData();
        return instance;
    }

    private ChatData() {

    }

    public List<ChatModel> getData(int sender, int receiver) {
        // Swaps the two ids without a temporary so that sender holds the larger one. For example,
        // sender 3 and receiver 7 become 10 and 3, then 7 and 3, giving the key 7, separator, 3.
        // Int wraparound leaves the swap exact.
        if (sender < receiver) {
            sender = sender + receiver;
            receiver = sender - receiver;
            sender = sender - receiver;
        }

        List<ChatModel> chatModelList;
        String key = sender + AuctionBaseConst.CHAR_UNDERLINE + receiver;
        if (!data.containsKey(key)) {
            chatModelList = new ArrayList<>();
            // The new list is stored before it is returned, so later adds through the returned
            // list show up in the map.
            data.put(key, chatModelList);
        } else {
            chatModelList = data.get(key);
        }
        return chatModelList;
    }

    public void setData(ChatModel chatModel, boolean isHead) {
        int sender = chatModel.getSender();
        int receiver = chatModel.getReceiver();
        if (sender < receiver) {
            sender = sender + receiver;
            receiver = sender - receiver;
            sender = sender - receiver;
        }

        List<ChatModel> chatModelList;
        String key = sender + AuctionBaseConst.CHAR_UNDERLINE + receiver;
        if (!data.containsKey(key)) {
            chatModelList = new ArrayList<>();
            data.put(key, chatModelList);
        } else {
            chatModelList = data.get(key);
        }
        // isHead inserts at index 0, ahead of every message already held; the one-argument
        // overload appends at the end.
        if ( isHead ) {
            chatModelList.add(0,chatModel);
        } else {
            chatModelList.add(chatModel);
        }
    }
    public void setData(ChatModel chatModel) {
        setData(chatModel,false);
    }

    @Override
    public void clear() {
        if (data != null)
            data.clear();
    }
}
