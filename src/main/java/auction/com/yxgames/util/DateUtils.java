package auction.com.yxgames.util;

import auction.com.yxgames.data.GoodsData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static String yearNow;
	public static String getTimeDistance(String mtime){
		// The local clock is shifted by the getTdcs offset, as in every time helper here.
		long nowtime = System.currentTimeMillis()-GoodsData.getInstance().getTdcs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long diff = 0;
		try {
			Date d=sdf.parse(mtime);
			diff = nowtime - d.getTime();	
		} catch (ParseException e) {
			// On a parse failure diff stays 0, so the text becomes 刚刚.
			e.printStackTrace();
		}
		String str="";
		diff=diff/1000;
		// For example, 7,500 s becomes 125 min, then 2 h, giving "2小时前"; 30 days or more gives
		// 很久之前.
		if(diff<60)
			str+="刚刚";
		else
		{
			diff=diff/60;
			if(diff<60)
			{
				str+=(diff+"分钟前");
			}
			else
			{
				diff=diff/60;
				if(diff<24)
				{
					str+=(diff+"小时前");
				}
				else
				{
					diff=diff/24;
					if(diff<30){
						str+=(diff+"天前");
					}
					else{
						str+="很久之前";
					}
				}
			}
		}		
		return str;
	}
	
	public static String getTimeAfterNHour(int n){
		
		long timeNow = System.currentTimeMillis()+86400 * n * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		return sdf.format(new Date(timeNow));
	}
	
	public static String getTimeNow(){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long nowtime = System.currentTimeMillis()-GoodsData.getInstance().getTdcs();
		// This uses the same offset clock as getTimeDistance, so the two stay consistent.
		return sdf.format(nowtime);
		
	}
	
	public static long getTimeDifference(String timeStr){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long nowtime = System.currentTimeMillis()-GoodsData.getInstance().getTdcs();
		long diff = 0;
		try {
			Date d=sdf.parse(timeStr);
			if(d != null) {
				diff = d.getTime();
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing fails, diff stays 0 and the result is seconds since the epoch.
		return (nowtime - diff)/1000;
	}
	
	public static String getYearNow() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");    
		return simpleDateFormat.format(System.currentTimeMillis());   
	}
	//endTime - startTime
	public static long getTimeDisstance(String startTime, String endTime) {
		long distance = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long start = sdf.parse(startTime).getTime();
			long end = sdf.parse(endTime).getTime();
			// Reversed times give 0, and unparsable input also returns 0 because the exception is
			// swallowed.
			distance = start <= end ? end - start : 0;
		} catch (ParseException e) {

		}

		return distance;
	}
}
