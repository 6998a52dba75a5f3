/*
 * Holds small stateless helpers for screens and input: soft keyboard show and hide, centred
 * toasts, emptiness and format checks, version comparison, text truncation, share links and int
 * values kept in SharedPreferences.
 */
package auction.com.yxgames.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;

public class GeneralUtils {
	public static void keyBoardShow(AuctionBaseActivity context)  
	{  
	    View v = context.getWindow().peekDecorView();  
	    // peekDecorView returns null before the window's decor view exists; in that case nothing
	    // happens.
	    if (v != null)
	    {  
	        InputMethodManager imm = (InputMethodManager) context  
	                .getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);  
	    }  
	}
	
	public static void keyBoardHide(AuctionBaseActivity context)  
	{  
	    View v = context.getWindow().peekDecorView();  
	    if (v != null)
	    {  
	        InputMethodManager imm = (InputMethodManager) context  
	                .getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(v.getWindowToken(),0);  
	    }  
	}
	
	public static void showErrorTip(Context context, int msgRId) {
        Toast toast = Toast.makeText(context, msgRId, Toast.LENGTH_SHORT);
        // The toast is centred and shifted 40 pixels on the y axis.
        toast.setGravity(Gravity.CENTER, 0, 40);
        toast.show();
    }
	
	public static void showErrorTip(Activity context, String error) {
        Toast toast = Toast.makeText(context, error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 40);
        toast.show();
    }
	
	public static boolean isEmpty(String str) {
		if (null == str
				) {
			return true;
		}
		
		return "".equals(str)
				;
	}
	
	public static boolean isEmpty(int num) {
		
		// Zero and negatives count as empty, so a value must be positive to pass.
		return num <= 0
				;
	}
	
	/**
	 * Compares two version names part by part as numbers, so 1.10 is above 1.9. A missing or empty
	 * part counts as 0, so "" is below every version.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			// Integer.parseInt throws NumberFormatException for a part holding non-digits, such as
			// 2a in 1.2a.
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	public static boolean isEmpty(double num) {
		
		return num <= 0
				;
	}
	
	public static boolean isPhoneNum(String phoneNum) {
		
		// Accepts 11 digits starting with 13, with 15 but not 154, or with 18 and a third digit of
		// 0, 2, 3 or 5 to 9; a null argument throws.
		String preg = "^((13[0-9])|(15[^4,\\D])|(18[0,2,3,5-9]))\\d{8}$";
		return phoneNum.matches(preg);
	}
	
	public static boolean pwdCheck(String pwd) {
		
		// Only the length is checked: 6 to 14 characters inclusive.
		return pwd.length() >= 6 && pwd.length() <= 14;
	}
	
	public static String substr(String str,int length,boolean hasMore){
		// Example: abcdef with length 3 and hasMore gives abc...; strings no longer than length
		// come back unchanged.
		if(str.length()>length){
			str=str.substring(0, length);
			if(hasMore){
				str+="...";
			}
		}
		
		return str;
	}
	
	public static String getDetailUrl(int gid){
		return AuctionBaseConst.BASE_URL+
				AuctionBaseConst.SHARE+"?"+
				GoodsConst.GID+"="+gid;
	}
	
	public static void setData(Context context,String key,int value){
		// Each key is kept in its own preferences file named after the key; commit writes
		// synchronously.
		SharedPreferences pre=context.getSharedPreferences(key, Context.MODE_PRIVATE);
		pre.edit().putInt(key, value).commit();
	}
	
	public static int getData(Context context,String key){
		SharedPreferences pre=context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// An unset key reads as 0.
		return pre.getInt(key, 0);
	}
	
	public static String formatNum(double num){
		// String.format uses the default locale, so the decimal separator may not be a dot.
		return String.format("%.2f", num);
	}
}
