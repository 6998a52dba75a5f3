/*
 * Holds one refund case on an auction item: the buyer, seller and admin ids, each party's text and
 * image names, an appeal value, a state and two time strings. saveModel fills the object from
 * JSON, copying only the keys that are present, and toString writes every field back under the
 * same RefundConst keys. The image lists are created on first use by their getters, adders and
 * address helpers, so none of these return or work on null. Two helpers turn the stored buyer or
 * seller image names into addresses by putting the base image address in front of each.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.RefundConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundModel extends AuctionBaseModel {
	int gid;
	int buyer;
	int seller;
	int admin;
	String buyerReason;
	String sellerAnswer;
	String adminAnswer;
	/**
	 * The three image lists start null and are built on first use by their getter, adder or
	 * address helper.
	 */
	List<String> buyerImages;
	List<String> sellerImages;
	List<String> adminImages;
	int appeal;
	int state;
	String ctime;
	String mtime;
	
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getBuyer() {
		return buyer;
	}
	public void setBuyer(int buyer) {
		this.buyer = buyer;
	}
	public int getSeller() {
		return seller;
	}
	public void setSeller(int seller) {
		this.seller = seller;
	}
	public int getAdmin() {
		return admin;
	}
	public void setAdmin(int admin) {
		this.admin = admin;
	}
	public String getBuyerReason() {
		return buyerReason;
	}
	public void setBuyerReason(String buyerReason) {
		this.buyerReason = buyerReason;
	}
	public String getSellerAnswer() {
		return sellerAnswer;
	}
	public void setSellerAnswer(String sellerAnswer) {
		this.sellerAnswer = sellerAnswer;
	}
	public String getAdminAnswer() {
		return adminAnswer;
	}
	public void setAdminAnswer(String adminAnswer) {
		this.adminAnswer = adminAnswer;
	}
	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this model.
	 */
	public List<String> getBuyerImages() {
		if(buyerImages==null) buyerImages=new ArrayList<String>();
		return buyerImages;
	}
	/**
	 * Despite the name, this appends one image instead of replacing the list; calling it twice
	 * with "a" leaves ["a","a"].
	 */
	public void setBuyerImages(String image) {
		if(buyerImages==null) buyerImages=new ArrayList<String>();
		this.buyerImages.add(image);
	}
	public List<String> getSellerImages() {
		if(sellerImages==null) sellerImages=new ArrayList<String>();
		return sellerImages;
	}
	public void setSellerImages(String image) {
		if(sellerImages==null) sellerImages=new ArrayList<String>();
		this.sellerImages.add(image);
	}
	public List<String> getAdminImages() {
		if(adminImages==null) adminImages=new ArrayList<String>();
		return adminImages;
	}
	public void setAdminImages(String image) {
		if(adminImages==null) adminImages=new ArrayList<String>();
		this.adminImages.add(image);
	}
	public int getAppeal() {
		return appeal;
	}
	public void setAppeal(int appeal) {
		this.appeal = appeal;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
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
	public void saveModel(JSONObject json){
		try {
			if(json.has(RefundConst.GID))
				setGid(json.getInt(RefundConst.GID));
			if(json.has(RefundConst.BUYER))
				setBuyer(json.getInt(RefundConst.BUYER));
			if(json.has(RefundConst.SELLER))
				setSeller(json.getInt(RefundConst.SELLER));
			if(json.has(RefundConst.ADMIN))
				setAdmin(json.getInt(RefundConst.ADMIN));
			if(json.has(RefundConst.BUYER_REASON))
				setBuyerReason(json.getString(RefundConst.BUYER_REASON));
			if(json.has(RefundConst.SELLER_ANSWER))
				setSellerAnswer(json.getString(RefundConst.SELLER_ANSWER));
			if(json.has(RefundConst.ADMIN_ANSWER))
				setAdminAnswer(json.getString(RefundConst.ADMIN_ANSWER));
			if(json.has(RefundConst.BUYER_IMAGES)){
				// Images are added to whatever the list already holds, so loading the same JSON
				// twice into one model doubles each image list.
				JSONArray images=json.getJSONArray(RefundConst.BUYER_IMAGES);
				if(images!=null){
					for(int i=0,len=images.length();i<len;i++)
						setBuyerImages(images.getString(i));
				}
			}
			if(json.has(RefundConst.SELLER_IMAGES)){
				JSONArray images=json.getJSONArray(RefundConst.SELLER_IMAGES);
				if(images!=null){
					for(int i=0,len=images.length();i<len;i++)
						setSellerImages(images.getString(i));
				}
			}
			if(json.has(RefundConst.ADMIN_IMAGES)){
				JSONArray images=json.getJSONArray(RefundConst.ADMIN_IMAGES);
				if(images!=null){
					for(int i=0,len=images.length();i<len;i++)
						setAdminImages(images.getString(i));
				}
			}
			if(json.has(RefundConst.APPEAL))
				setAppeal(json.getInt(RefundConst.APPEAL));
			if(json.has(RefundConst.STATE))
				setState(json.getInt(RefundConst.STATE));
			if(json.has(RefundConst.CTIME))
				setCtime(json.getString(RefundConst.CTIME));
			if(json.has(RefundConst.MTIME))
				setMtime(json.getString(RefundConst.MTIME));
		} catch (JSONException e) {
			// A failure is only printed; the caller gets no sign of it.
			e.printStackTrace();
		}
	}

	@Override
	public String toString(){
		JSONObject json=new JSONObject();
		try {
			// Null strings are not written, because org.json's put with a null value removes the
			// key. Image lists go as JSON arrays, empty when never created.
			json.put(RefundConst.GID, gid);
			json.put(RefundConst.BUYER, buyer);
			json.put(RefundConst.SELLER, seller);
			json.put(RefundConst.ADMIN, admin);
			json.put(RefundConst.BUYER_REASON, buyerReason);
			json.put(RefundConst.SELLER_ANSWER, sellerAnswer);
			json.put(RefundConst.ADMIN_ANSWER, adminAnswer);
			json.put(RefundConst.BUYER_IMAGES, new JSONArray(buyerImages));
			json.put(RefundConst.SELLER_IMAGES, new JSONArray(sellerImages));
			json.put(RefundConst.ADMIN_IMAGES, new JSONArray(adminImages));
			json.put(RefundConst.APPEAL, appeal);
			json.put(RefundConst.STATE, state);
			json.put(RefundConst.CTIME, ctime);
			json.put(RefundConst.MTIME, mtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * For an empty list the stored list itself is returned. Otherwise a new list gets the base
	 * address in front of each name, e.g. ["a.jpg"] gives [BASE_IMAGE_URL + "a.jpg"], and the
	 * stored names stay as they were.
	 */
	public List<String> getSellerImageOriginal(){
		if(sellerImages==null) sellerImages=new ArrayList<String>();
		List<String> images;
		if(sellerImages.size()==0)
			images=sellerImages;
		else{
			images=new ArrayList<String>();
			for(int i=0,len=sellerImages.size();i<len;i++)
				images.add(AuctionBaseConst.BASE_IMAGE_URL+sellerImages.get(i));
		}
		return images;
	}
	
	/**
	 * Same as the seller version, over the buyer images.
	 */
	public List<String> getBuyerImageOriginal(){
		if(buyerImages==null) buyerImages=new ArrayList<String>();
		List<String> images;
		if(buyerImages.size()==0)
			images=buyerImages;
		else{
			images=new ArrayList<String>();
			for(int i=0,len=buyerImages.size();i<len;i++)
				images.add(AuctionBaseConst.BASE_IMAGE_URL+buyerImages.get(i));
		}
		return images;
	}
}
