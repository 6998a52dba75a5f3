/*
 * Holds a user profile for the auction app: id, nickname, sex, logo name, signature, reputation,
 * auth, province, city and a renege count. saveModel copies any keys that are present from a JSON
 * object and reads the renege value from a nested data object. toString writes the flat fields
 * back as JSON. Two helpers build small and full icon addresses from the logo name.
 */
package auction.com.yxgames.model;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.UserConst;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends AuctionBaseModel {
	private int userid;
	private String nickname;
	private int sex;
	private String logo;
	private String sign;
	private int reputation;
	private int auth;
	private String province;
	private String city;
	/**
	 * This is read only from the nested data object and never written by toString, so it is lost
	 * when an object goes through toString and back through saveModel.
	 */
	private int renegeTime;


	public int getRenegeTime() {
		return renegeTime;
	}

	public void setRenegeTime(int renegeTime) {
		this.renegeTime = renegeTime;
	}

	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getReputation() {
		return reputation;
	}
	public void setReputation(int reputation) {
		this.reputation = reputation;
	}
	public int getAuth() {
		return auth;
	}
	public void setAuth(int auth) {
		this.auth = auth;
	}
	
	@Override
	public void saveModel(JSONObject json){
		// Any exception, not just JSONException, is caught and printed, so a key of the wrong type
		// stops parsing and leaves later fields unchanged. A null json leaves the model untouched.
		try {
			if(json!=null){
				if(json.has(UserConst.USERID))
					setUserid(json.getInt(UserConst.USERID));
				if(json.has(UserConst.NICKNAME))
					setNickname(json.getString(UserConst.NICKNAME));
				if(json.has(UserConst.SEX))
					setSex(json.getInt(UserConst.SEX));
				if(json.has(UserConst.LOGO))
					setLogo(json.getString(UserConst.LOGO));
				if(json.has(UserConst.SIGN))
					setSign(json.getString(UserConst.SIGN));
				if(json.has(UserConst.REPUTATION))
					setReputation(json.getInt(UserConst.REPUTATION));
				if(json.has(UserConst.AUTH))
					setAuth(json.getInt(UserConst.AUTH));
				if(json.has(UserConst.PROVINCE))
					setProvince(json.getString(UserConst.PROVINCE));
				if(json.has(UserConst.CITY))
					setCity(json.getString(UserConst.CITY));
				if(json.has(UserConst.DATA)){
					// getJSONObject throws if data is not an object; the outer catch swallows that
					// after all the flat fields are already set.
					JSONObject data = json.getJSONObject(UserConst.DATA);
					if(data!=null){
						if(data.has(UserConst.RENEGE_TIME))
							setRenegeTime(data.getInt(UserConst.RENEGE_TIME));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString(){
		JSONObject json=new JSONObject();
		try {
			// A null string field is left out of the output, because org.json removes a key that
			// is put with null.
			json.put(UserConst.USERID, userid);
			json.put(UserConst.NICKNAME, nickname);
			json.put(UserConst.SEX, sex);
			json.put(UserConst.LOGO, logo);
			json.put(UserConst.SIGN, sign);
			json.put(UserConst.REPUTATION, reputation);
			json.put(UserConst.AUTH, auth);
			json.put(UserConst.PROVINCE, province);
			json.put(UserConst.CITY, city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * An empty or missing logo gives "", so no address is built from no name. Otherwise, e.g.
	 * "x" becomes BASE_IMAGE_URL + "x" + IMG_SMALL.
	 */
	public String getUserIcon(){
		return logo==null||"".equals(logo)?"":AuctionBaseConst.BASE_IMAGE_URL+logo+AuctionBaseConst.IMG_SMALL;
	}
	
	/**
	 * Same empty-logo rule as getUserIcon but without the IMG_SMALL suffix, e.g. "x" gives
	 * BASE_IMAGE_URL + "x".
	 */
	public String getBigUserIcon(){
		return logo==null||"".equals(logo)?"":AuctionBaseConst.BASE_IMAGE_URL+logo;
	}
}
