/*
 * Uploads images and gathers the addresses the server returns for them. The goods and feedback
 * uploads share resultImages and uploadImagesSize: each upload clears both, records how many
 * images there are, and sends one request per local file with its list index as the position.
 * analyzeResult files each returned address under its position and calls UpdateUI only once the
 * map holds as many entries as there were images. getImages then joins the addresses in index
 * order into a JSON array string and resets that state. Avatar and chat uploads are single
 * requests: the avatar address is written into the current user's model, and the chat address is
 * kept for getUploadPath.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.MediaEnum;
import auction.com.yxgames.util.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体文件操作Service
 */
public class MediaService extends AuctionBaseService {
    /* 单例变量 */
    private static MediaService instance;
    /* 媒体文件上传路径 */
    String uploadPath = "";
    /* 多图上传后返回图片地址集合 */
    private Map<Integer, String> resultImages;
    /* 需上传图片数量 */
    private int uploadImagesSize;

    /**
     * 构造函数
     */
    private MediaService() {
        // The map is made once and reused, being cleared for every batch rather than rebuilt.
        resultImages = new HashMap<>();
    }

    /**
     * 单例函数
     *
     * @return 实例化对象
     */
    public static MediaService getInstance() {
        // There is only one instance, so every caller shares the batch state; starting another
        // multi-image upload clears any addresses gathered so far.
        if (instance == null) {
            instance = new MediaService();
        }
        return instance;
    }

    /**
     * 多图上传后返回图片地址
     *
     * @return JSON格式图片地址
     */
    public String getImages() {
        // Builds the array text by hand; for example, with three images where position 1 has no
        // address, the result is ["a","c"], and an empty map gives [].
        String images = "[";
        if (resultImages.size() > 0) {
            // Walks positions 0 to uploadImagesSize-1 instead of the map's entries, so the output
            // keeps the order of the original list.
            for (int i = 0; i < uploadImagesSize; i++) {
                String filePath = resultImages.get(i);
                // Skips positions with no address and any address that GeneralUtils.isEmpty
                // rejects.
                if (filePath != null && !GeneralUtils.isEmpty(filePath)) {
                    images += "\"" + filePath + "\",";
                }
            }
            // Drops the comma left after the last address so the text stays a valid JSON array.
            if (images.endsWith(","))
                images = images.substring(0, images.length() - 1);
        }
        // The batch is used once, so a later send without pictures carries none of these.
        clearData();
        return images + "]";
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // 清空图片地址
        resultImages.clear();
        // 上传图片数量
        uploadImagesSize = 0;
    }

    /**
     * Holds the address from the most recent chat image reply; it is the empty string until one
     * arrives.
     */
    public String getUploadPath() {
        return uploadPath;
    }

    /**
     * 竞拍品图片上传
     *
     * @param cls    上下文
     * @param images 图片地址
     */
    public void uploadGoodsImages(AuctionBaseActivity cls, List<String> images) {
        // 重置数据
        clearData();
        // 是否有需要上传图片
        boolean hasNewPic = false;
        // 图片数量
        uploadImagesSize = images.size();
        // 遍历上传图片
        for (int i = 0; i < images.size(); i++) {
            // A path starting with "/" is treated as a local file and uploaded; any other entry is
            // already remote and is stored under its index at once. For example, a remote address
            // followed by a local path stores position 0 now and sends one request for position 1.
            if (!images.get(i).startsWith("/")) {
                // 网络图片,直接返回
                resultImages.put(i, images.get(i));
            } else {
                // 本地图片,需上传
                hasNewPic = true;
                // Each request carries its index as the position, so replies that come back in any
                // order still land in the right slot.
                Map<String, String> params = new HashMap<>();
                // 方法品
                params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_MEDIA);
                // 方法名
                params.put(AuctionBaseConst.PARAM_METHOD, MediaConst.CMD_GOOD_IMAGE_UPLOAD);
                // 文件
                params.put(AuctionBaseConst.PARAM_FILE, images.get(i));
                // 位置
                params.put(MediaConst.PARAM_POSITION, String.valueOf(i));
                // All requests are sent inside the loop without waiting; completion is counted in
                // analyzeResult.
                this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_MEDIA, MediaEnum.CMD_GOODS_IMAGE_UPLOAD);
            }
        }
        // When every image is already remote, no request is sent and the map is already full, so
        // the activity is told straight away instead of waiting for replies.
        if (!hasNewPic) {
            // 没有需要上传图片,直接返回
            cls.UpdateUI(AuctionBaseEnum.SERVICE_MEDIA, MediaEnum.CMD_GOODS_IMAGE_UPLOAD);
        }
    }

    /**
     * 用户反馈图片上传
     *
     * @param cls    上下文
     * @param images 图片地址
     */
    public void uploadFeedbackImages(AuctionBaseActivity cls, List<String> images) {
        // 重置数据
        clearData();
        // 图片数量
        uploadImagesSize = images.size();
        // 遍历上传图片
        for (int i = 0; i < images.size(); i++) {
            // Unlike the goods upload, every entry is sent, with no check for remote paths.
            Map<String, String> params = new HashMap<>();
            // 方法品
            params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_MEDIA);
            // 方法名
            params.put(AuctionBaseConst.PARAM_METHOD, MediaConst.CMD_FEEDBACK_IMAGE_UPLOAD);
            // 文件
            params.put(AuctionBaseConst.PARAM_FILE, images.get(i));
            // 位置
            params.put(MediaConst.PARAM_POSITION, String.valueOf(i));
            this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_MEDIA, MediaEnum.CMD_FEEDBACK_IMAGE_UPLOAD);
        }
    }

    /**
     * 更新用户头像
     *
     * @param cls  上下文
     * @param path 文件本地路径
     */
    public void updateUserIcon(AuctionBaseActivity cls, String path) {
        // A single-file upload with no position, so it does not use the batch map.
        Map<String, String> params = new HashMap<>();
        // 方法品
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_MEDIA);
        // 方法名
        params.put(AuctionBaseConst.PARAM_METHOD, MediaConst.CMD_USER_IMAGE_UPLOAD);
        // 文件
        params.put(AuctionBaseConst.PARAM_FILE, path);
        this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_MEDIA, MediaEnum.CMD_USER_IMAGE_UPLOAD);
    }

    /**
     * 上传聊天图片
     *
     * @param cls  上下文
     * @param path 文件本地路径
     */
    public void uploadChatImage(AuctionBaseActivity cls, String path) {
        // The returned address is stored in uploadPath, which the caller reads through
        // getUploadPath after UpdateUI.
        Map<String, String> params = new HashMap<>();
        // 方法品
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_MEDIA);
        // 方法名
        params.put(AuctionBaseConst.PARAM_METHOD, MediaConst.CMD_CHAT_IAMGE_UPLOAD);
        // 文件
        params.put(AuctionBaseConst.PARAM_FILE, path);
        this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_MEDIA, MediaEnum.CMD_CHAT_IMAGE_UPLOAD);
    }

    /**
     * 分析服务器返回的JSON
     *
     * @param resultData 服务器返回结果
     * @param cls        上下文
     * @param service    服务器响应标识
     * @param cmd        业务指令
     */
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity cls, AuctionBaseEnum service, Object cmd) {
        // Shared by the cases below; each case assigns them before use.
        int position;
        String filePath;
        // 分析数据
        switch (service) {
            case SERVICE_MEDIA:
                // For SERVICE_MEDIA, cmd must be a MediaEnum.
                switch ((MediaEnum) cmd) {
                    // The goods and feedback uploads fall through to one handler, because both
                    // fill the same position map.
                    case CMD_GOODS_IMAGE_UPLOAD:
                    case CMD_FEEDBACK_IMAGE_UPLOAD:
                        // 竞拍品图片上传/用户反馈图片上传
                        try {
                            // 图片位置
                            position = resultData.getInt(MediaConst.PARAM_POSITION);
                            // 图片地址
                            filePath = resultData.getString(MediaConst.RESULT_TYPE_IMAGE);
                            // 保存图片地址
                            resultImages.put(position, filePath);
                        } catch (JSONException e) {
                            // A failed reply adds no entry, so the size check below cannot reach
                            // uploadImagesSize for this batch.
                            e.printStackTrace();
                            // This batch can no longer complete: the activity hears of the failure.
                            cls.onRequestFail();
                        }
                        // 所有图片上传完毕
                        if (resultImages.size() == uploadImagesSize) {
                            // For example, with three images where one is remote and stored up
                            // front, the reply that brings the map to three entries triggers the
                            // single UpdateUI.
                            cls.UpdateUI(service, cmd);
                        }
                        // Returning here skips the shared UpdateUI further down, so replies that
                        // come in before the batch is complete send no notification.
                        return;
                    case CMD_USER_IMAGE_UPLOAD:
                        // 用户头像上传
                        try {
                            // 图片地址
                            filePath = resultData.getString(MediaConst.RESULT_TYPE_IMAGE);
                            // 更新用户表头像地址
                            UserModel user = UserData.getInstance().getUser(UserData.getInstance().getUserInfo().getUserid());
                            user.setLogo(filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case CMD_CHAT_IMAGE_UPLOAD:
                        // 聊天图片上传
                        try {
                            // 图片地址
                            uploadPath = resultData.getString(MediaConst.RESULT_TYPE_IMAGE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // A media command not listed here is neither parsed nor reported to the
                        // activity.
                        return;
                }
                // Reached only by the avatar and chat cases, and it runs even when parsing those
                // replies failed.
                cls.UpdateUI(service, cmd);
                break;
        }
    }

    /**
     * 分析服务器返回的JSONArray
     *
     * @param resultData 服务器返回结果
     * @param cls        上下文
     * @param service    服务器响应标识
     * @param cmds       业务指令
     */
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity cls, AuctionBaseEnum service, Object cmds) {
    }
}
