/*
 * Converts between Unix seconds, epoch milliseconds, Date objects and formatted strings, and
 * splits a span of seconds or milliseconds into day, hour, minute and second parts. Formatting and
 * parsing go through getLocaleSDF, except getNowDateByTimezone, which builds the same kind of
 * English-locale formatter itself, so each call gets its own SimpleDateFormat and no formatter is
 * shared. Units differ by method: some take seconds and multiply by 1000, others take milliseconds
 * directly, and several return an empty string for a time of 0. The duration-text methods read
 * unit suffixes from Android string resources through the passed Context. No state is kept between
 * calls.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.util.Log;

import com.beltelio.blelogger.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The int constants Day, Hour, Minute and Second are the type codes read by
 * calculateDifference(..., type); Second is never tested by name there and only reaches it through
 * the final fallback branch.
 */
public class DateUtils {
	/**
	 * 天
	 */
	public static final int Day = 3;
	/**
	 * 小时
	 */
	public static final int Hour = 2;
	/**
	 * 分钟
	 */
	public static final int Minute = 1;
	/**
	 * 秒
	 */
	public static final int Second = 0;

	public static final String PATTERN_FORMAT_HHMMSS = "HH:mm:ss";
	/**
	 * "EE" puts the abbreviated English weekday name between month and day, so output has four
	 * dash-separated fields before the time.
	 */
	public static final String PATTERN_FORMAT_YYMMEEDDHHMMSS ="yyyy-MM-EE-dd HH:mm:ss";
	public static final String PATTERN_FORMAT_YYMMDDHHMMSS ="yyyy/MM/dd HH:mm:ss";
	public static final String PATTERN_FORMAT_MMDDYYHHMMSS ="MM/dd/yyyy HH:mm:ss";

	/**
	 * Uses dashes instead of colons in the time part; the pattern on the next line has no
	 * separators at all, giving fourteen digits.
	 */
	public static final String PATTERN_FORMAT_YYMMDDHHMMSS_NEW ="yyyy-MM-dd HH-mm-ss";
	public static final String PATTERN_FORMAT_MMDDYYHHMMSS_NEW_FILE ="MMddyyyyHHmmss";

	public static final String PATTERN_FORMAT_YYMMDDHHMM ="yyyy/MM/dd HH:mm";
	public static final String PATTERN_FORMAT_MMDDYYHHMM ="MM/dd/yyyy HH:mm";

	/**
	 * "MMM" gives a short English month name, because every formatter here is built with
	 * Locale.ENGLISH.
	 */
	public static final String PATTERN_FORMAT_DDMMMYYHHMMSS = "dd MMM yyyy HH:mm:ss";
	public static final String PATTERN_FORMAT_DDMMMHHMM = "dd MMM HH:mm";
	public static final String PATTERN_FORMAT_DDMMMYY = "dd MMM yyyy";
	public static final String PATTERN_FORMAT_DDMMMYYHHMM = "dd MMM yyyy HH:mm";

	public static final String PATTERN_FORMAT_MMDDHHMM = "MM-dd HH:mm";

	public static final String PATTERN_FORMAT_YYMM = "yyyy-MM";

	public static final String PATTERN_FORMAT_YYMMDD = "yyyy-MM-dd";

	public static final String PATTERN_FORMAT_MMDDYY = "MM/dd/yyyy";

	/**
	 * "yy" keeps only the last two digits of the year, unlike the four-digit "yyyy" patterns.
	 */
	public static final String PATTERN_FORMAT_YYMMDD_2 = "yyMMdd";
	public static final String PATTERN_FORMAT_YYMMDDHH = "yyyy-MM-dd HH";
	public static final String PATTERN_FORMAT_YY = "yyyy";

	/**
	 * Integer division truncates the milliseconds, so every caller that compares against this gets
	 * whole seconds.
	 */
	public static long getUnixStamp(){
		return System.currentTimeMillis()/1000;
	}

	/**
	 * Steps back one calendar day from the current local time and keeps the time of day, formatted
	 * in the device's default zone.
	 */
	public static String getYesterdayDate(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE,-1);
		SimpleDateFormat formatter = getLocaleSDF("yyyy-MM-dd HH:mm:ss");
		return formatter.format(calendar.getTime());
	}

	public static String getTodayDate(String format){
		SimpleDateFormat formatter = getLocaleSDF(format);
		return formatter.format(new Date());
	}

	/**
	 * 按照某个时区的时间
	 * @param format
	 * @param timezone
	 * @return
     */
	public static String getNowDateByTimezone(String format, String timezone){
		// TimeZone.getTimeZone falls back to GMT for an ID it cannot understand, so a misspelled
		// zone yields GMT time rather than an error.
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone(timezone));
		return formatter.format(new Date());
	}

	public static String timeStampToStr(long dateTimeStamp){
		String format = "yyyy-MM-dd HH:mm:ss";
		// The argument is in seconds; multiplying by 1000 gives milliseconds, and the resulting
		// Long is accepted by format because DateFormat formats Number values as epoch
		// milliseconds.
		return getLocaleSDF(format).format(dateTimeStamp*1000);
	}


	public static String getTime(long dateTimeStamp){
		String format = "yyyy-MM-dd HH:mm:ss";
		String time = getLocaleSDF(format).format(dateTimeStamp*1000);
		// The fixed pattern has one space between date and time, so the second part is the
		// "HH:mm:ss" text; the length check keeps the null return only for a split that finds no
		// space.
		String[] parts = time.split("\\s");
		String timeOfDay =null;
		if(parts.length>1) {
			timeOfDay = parts[1];
		}
		return timeOfDay;
	}

	public static String convertTimeToFormat(long timestamp) {
		String s = "刚刚";
		long curTime=getUnixStamp();
		// The timestamp is in milliseconds and is cut to seconds before subtracting from the
		// current Unix seconds. Months count as 30 days and years as 360 days. Example: 90,000 s
		// ago passes the day test (90,000 ≥ 86,400) and gives "1天前". A future timestamp makes time
		// negative, misses every range and returns the "just now" text from the final else.
		long time=(curTime-timestamp/1000);

		if(time<60&&time>=0){
			return s;
		}else if(time>=60&&time<3600){
			return time/60+"分钟前";
		}else if(time>=3600&&time<3600*24){
			return time/3600+"小时前";
		}else if(time>=3600*24&&time<3600*24*30){
			return time/3600/24+"天前";
		}else if(time>=3600*24*30&&time<3600*24*30*12){
			return time/3600/24/30+"个月前";
		}else if(time>=3600*24*30*12){
			return time/3600/24/30/12+"年前";
		}else{
			return s;
		}
	}

	/**
	 * unixtime转换为分钟
	 * @param dateTimeStamp
	 * @return
	 */
	public static String timeStampToFormat(long dateTimeStamp){
		// Here the argument is in seconds, unlike convertTimeToFormat; 150 s ago gives "2", since
		// division truncates toward zero.
		long curTime = getUnixStamp();
		long time=(curTime-dateTimeStamp);
		return time/60+"";
	}

	/**
	 * A new instance on each call matters because SimpleDateFormat holds mutable parse state; the
	 * English locale keeps month and weekday names the same whatever the device language.
	 */
	public static SimpleDateFormat getLocaleSDF(String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH);
	}

	/**
	 * 指定日期格式格式化毫秒时间
	 * @param fmt
	 * @return
	 */
	public static String getDate(String fmt, long time) {
		SimpleDateFormat sdf = getLocaleSDF(fmt);
		// Takes milliseconds; 0 is treated as "no time" and yields an empty string instead of the
		// epoch start.
		if (time == 0) {
			return "";
		}
		return sdf.format(new Date(time));
	}
	
	
	/**
	 * 指定日期格式获得当前时间
	 * @return
	 */
	public static String formatDate() {
		// Formats the current moment in the device's default zone.
		SimpleDateFormat sdf = getLocaleSDF("MM/dd/yyyy HH:mm:ss");
		long milliseconds = new Date().getTime();
		if (milliseconds == 0) {
			return "";
		}
		return sdf.format(new Date(milliseconds));
	}

	/**
	 * 指定日期格式获得指定时间的字符串
	 * @param time
	 * @return
	 */
	public static String formatDate(long time) {
		// Takes seconds, not milliseconds; multiplied by 1000 before building the Date.
		SimpleDateFormat sdf = getLocaleSDF("MM/dd/yyyy HH:mm:ss");
		if (time == 0) {
			return "";
		}
		return sdf.format(new Date(time *1000));
	}

	/**
	 * 指定日期格式
	 * @param time
	 * @param format
	 * @return
	 */
	public static String formatDate(long time,String format) {
		SimpleDateFormat sdf = getLocaleSDF(format);
		if (time == 0) {
			return "";
		}
		return sdf.format(new Date(time *1000));
	}

	/**
	 * The zone only changes how the instant is printed; a time of 0 still returns an empty string
	 * after the zone is set.
	 */
	public static String formatDate(long time,String format,String timezoneStr) {
		SimpleDateFormat sdf = getLocaleSDF(format);


		sdf.setTimeZone(TimeZone.getTimeZone(timezoneStr));
		if (time == 0) {
			return "";
		}
		return sdf.format(new Date(time *1000));
	}

	/**
	 * 单位是毫秒
	 * @param time
	 * @return
	 */
	public static String formatDate1(long time,String format) {
		// Takes milliseconds and always prints in the fixed GMT+8 zone, whatever the device zone
		// is.
		SimpleDateFormat sdf = getLocaleSDF(format);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if (time == 0) {
			return "";
		}
		return sdf.format(new Date(time));
	}

	/**
	 * 根据不同时区，获取对应的时间
	 * @param gmtDiff
	 * @return
     */
	public static String getCurrentTimeGMT(float gmtDiff, String format){
		// The shifted value from getCurrentTimeGMTLong is printed in the device's default zone,
		// which adds the device offset back, so the text shows wall-clock time at gmtDiff hours
		// from GMT. Example: device at UTC+2 and gmtDiff 5.5 subtract 2 h, add 5.5 h, then the
		// formatter adds 2 h, showing UTC+5:30 time.
		long currentTimeGMTLong = getCurrentTimeGMTLong(gmtDiff);
		Date date = new Date(currentTimeGMTLong);
		SimpleDateFormat dateFormat = getLocaleSDF(format);
		return dateFormat.format(date);
	}

	/**
	 * Computes exactly the same result as getCurrentTimeGMT.
	 */
	public static String getCurrentTimeGMT1(float gmtDiff, String format){
		long currentTimeGMTLong = getCurrentTimeGMTLong(gmtDiff);
		Date date = new Date(currentTimeGMTLong);
		SimpleDateFormat dateFormat = getLocaleSDF(format);
		return dateFormat.format(date);
	}

	public static long getCurrentTimeGMTLong(float gmtDiff) {
		long currentTimeGMTLong = Calendar.getInstance().getTimeInMillis();
		// getOffset includes daylight saving at that instant. The result is not a true epoch
		// instant; it only makes sense when formatted in the default zone. The float offset allows
		// half-hour zones: 5.5 adds 19,800,000 ms.
		return (currentTimeGMTLong - TimeZone.getDefault().getOffset(currentTimeGMTLong)) + (long) (gmtDiff * 3600 * 1000);
	}

	/**
	 * String型转换为long型
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		// Result is in seconds. A string that cannot be parsed surfaces as ParseException from
		// SimpleDateFormat.parse rather than as a 0 return.
		Date date = stringToDate(strTime, formatType);
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date);
		}
	}

	/**
	 * String型转换为long型
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static long stringToLongLocal(String strTime, String formatType) throws ParseException {
		// A new SimpleDateFormat already uses the default zone, so this gives the same result as
		// the two-argument stringToLong.
		SimpleDateFormat formatter = getLocaleSDF(formatType);
		Date date = formatter.parse(strTime);
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date);
		}
	}

	/**
	 * String型转换为long型
	 * @param strTime
	 * @param formatType
	 * @param timezoneStr
	 * @return
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType, String timezoneStr) throws ParseException {
		// Reads the text as wall time in the named zone and returns Unix seconds.
		Date date = stringToDate(strTime, formatType, timezoneStr);
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date);
		}
	}

	/**
	 * String型转换为Date型
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType) throws ParseException {
		SimpleDateFormat formatter = getLocaleSDF(formatType);
		// Sets the default zone explicitly, so the text is read as device-local wall time.
		formatter.setTimeZone(TimeZone.getDefault());
		return formatter.parse(strTime);
	}

	/**
	 * String型转换为Date型
	 * @param strTime
	 * @param formatType
	 * @param timezoneStr
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType, String timezoneStr) throws ParseException {
		SimpleDateFormat formatter = getLocaleSDF(formatType);
		// As with formatting, an unknown zone ID is read as GMT.
		formatter.setTimeZone(TimeZone.getTimeZone(timezoneStr));
		return formatter.parse(strTime);
	}

	/**
	 * 将时间对象变成long形
	 * @param date
	 * @return
	 */
	public static long dateToLong(Date date) {
		long time = 0;
		// Milliseconds to seconds by integer division; before 1970 this truncates toward zero, not
		// down.
		time = date.getTime() / 1000;
		return time;
	}

	/**
	 * 获取时间差值 01时21分43秒
	 * @param context
	 * @param diff
	 * @return
     */
	public static String getTimeDifference(Context context , int diff){
		// diff is in seconds; each unit is zero-padded to two digits, and hours are not capped at
		// 24. Example: 4903 s gives 1 h, leaving 1303, which gives 21 min, leaving 43 s, so the
		// text is "01", hour suffix, "21", minute suffix, "43", second suffix. Any negative diff
		// prints "00" for all three units, since no part is greater than zero.
		StringBuffer sb = new StringBuffer();
		//小时
		int hour = diff / (60 * 60);
		if (hour > 0) {
			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			} else {
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			}
			// Removing whole hours first is what makes the next division yield only the leftover
			// minutes.
			diff = diff - hour * 60 * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_hour));
			sb.append(" ");
		}
		//分钟
		int min = diff / 60;
		if (min > 0) {
			if (min < 10) {
				sb.append("0");
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			} else {
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			}
			diff = diff - min * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_minute));
			sb.append(" ");
		}
		//秒
		int sec = diff;
		if (sec > 0) {
			if (sec < 10) {
				sb.append("0");
				sb.append(sec);
				sb.append(context.getString(R.string.logger_second));
			} else {
				sb.append(sec);
				sb.append(context.getString(R.string.logger_second));
			}
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_second));
		}
		return sb.toString();
	}

	/**
	 * 获取时间差值 01时21分
	 * @param context
	 * @param diff
	 * @return
	 */
	public static String getTimeDifferenceNFC(Context context , int diff){
		// Same as getTimeDifference but stops after minutes; leftover seconds are dropped, not
		// rounded, and no space follows the minute suffix.
		StringBuffer sb = new StringBuffer();
		//小时
		int hour = diff / (60 * 60);
		if (hour > 0) {
			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			} else {
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			}
			diff = diff - hour * 60 * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_hour));
			sb.append(" ");
		}
		//分钟
		int min = diff / 60;
		if (min > 0) {
			if (min < 10) {
				sb.append("0");
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
			} else {
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
			}
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_minute));
		}
		return sb.toString();
	}

	public static String getDurationTimeDifference(Context context , int diff){
		StringBuffer sb = new StringBuffer();
		//天
		int day = diff / (60 * 60 * 24);
		if (day > 0 ) {
			if (day < 10) {
				sb.append("0");
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			} else {
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			}
			diff = diff - (day * 60 * 60 * 24);
		}
		//小时
		int hour = diff / (60 * 60);
		if (hour > 0) {
			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			} else {
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			}
			diff = diff - hour * 60 * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_hour));
			sb.append(" ");
		}
		//分钟
		int min = diff / 60;
		if (min > 0) {
			if (min < 10) {
				sb.append("0");
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			} else {
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			}
			diff = diff - min * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_minute));
			sb.append(" ");
		}
		//秒
		int sec = diff;
		if (sec > 0) {
			if (sec < 10) {
				sb.append("0");
				sb.append(sec);
				sb.append(context.getString(R.string.logger_second));
			} else {
				sb.append(sec);
				sb.append(context.getString(R.string.logger_second));
			}
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_second));
		}
		return sb.toString();
	}

	public static String getDurationTimeDifference2(Context context , long diff2){
		StringBuffer sb = new StringBuffer();
		// Long version of the day/hour/minute breakdown; seconds are never printed, and the text
		// ends with a space after the minute suffix.
		long diff = diff2;
		//天
		long day = diff / (60 * 60 * 24);
		if (day > 0 ) {
			if (day < 10) {
				sb.append("0");
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			} else {
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			}
			diff = diff - (day * 60 * 60 * 24);
		}
		//小时
		long hour = diff / (60 * 60);
		if (hour > 0) {
			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			} else {
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
				sb.append(" ");
			}
			diff = diff - hour * 60 * 60;
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_hour));
			sb.append(" ");
		}
		//分钟
		long min = diff / 60;
		if (min > 0) {
			if (min < 10) {
				sb.append("0");
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			} else {
				sb.append(min);
				sb.append(context.getString(R.string.logger_minute));
				sb.append(" ");
			}
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_minute));
			sb.append(" ");
		}
		return sb.toString();
	}

	public static String getConfigDurationTimeDifference(Context context , long diff2){
		StringBuffer sb = new StringBuffer();
		long diff = diff2;
		//天
		long day = diff / (60 * 60 * 24);
		if (day > 0 ) {
			if (day < 10) {
				sb.append("0");
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			} else {
				sb.append(day);
				sb.append(context.getString(R.string.logger_day));
				sb.append(" ");
			}
			diff = diff - (day * 60 * 60 * 24);
		}
		//小时
		long hour = diff / (60 * 60);
		if (hour > 0) {
			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
			} else {
				sb.append(hour);
				sb.append(context.getString(R.string.logger_hour));
			}
		} else {
			sb.append("00");
			sb.append(context.getString(R.string.logger_hour));
		}
		return sb.toString();
	}

	public static String getSupportEndDayofMonth(int year, int month, String format) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// month is taken as a Calendar month index, and the code goes to day 1 then back one day
		// into the previous month. So passing a 1-based month number gives that month's last day:
		// 2 selects index 2, steps back, and lands on the last day of February. Month 12 rolls
		// into the next January, so it yields December 31. The time is set to 23:59:59;
		// milliseconds come from the current time.
		cal.set(Calendar.MONTH, month);
		//设为该月1日, 再回退一天
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date date = cal.getTime();
		SimpleDateFormat sdf = getLocaleSDF(format);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.getTime();
		return sdf.format(date);
	}

	public static int daysBetween(Date smdate,Date bdate)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// Counts whole 24-hour periods between the instants, truncated toward zero, negative when
		// bdate is earlier; parseInt throws NumberFormatException if the count exceeds the int
		// range.
		long between_days=(time2-time1)/(1000*60*60*24);
		return	 (Integer.parseInt(String.valueOf(between_days)));
	}
	public static int daysBetween(String smdate,String bdate) throws ParseException{
		// Both strings parse to local midnight, so the result is the count of calendar days
		// between them.
		SimpleDateFormat sdf=getLocaleSDF("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days=(time2-time1)/(1000*60*60*24);
		return	 (Integer.parseInt(String.valueOf(between_days)));
	}
	public static int daysBetween(Date smdate,String bdate) throws ParseException{
		// smdate keeps its time of day while bdate is midnight: 10:00 one day to midnight of the
		// next is 14 hours, which counts as 0 days.
		SimpleDateFormat sdf=getLocaleSDF("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days=(time2-time1)/(1000*60*60*24);
		return	 (Integer.parseInt(String.valueOf(between_days)));
	}


	// ------------------------------------------------------------------------------------------------
// 获取日期差值的方法
// 获取两个时间差的方法, 日期也支持毫秒
// 没有四舍五入
	/**
	 * 获取时间差, 没有四舍五入
	 *
	 * @param nowTimeMillis
	 *            开始时间. 毫秒
	 * @param lastTimeMillis
	 *            结束时间. 毫秒
	 * @param type
	 *            需要的差值. DateUtils.Minute = 1, 分钟 <br>
	 *            DateUtils.Hour = 2, 小时 <br>
	 *            DateUtils.Day = 3, 天 <br>
	 * @return 间隔分钟, 没有四舍五入, 滚动天数
	 *
	 */
	public static long calculateDifference(long nowTimeMillis,
                                           long lastTimeMillis, int type) {
		// Wraps the millisecond values in Date objects; the result is in the unit chosen by type.
		return calculateDifference(new Date(nowTimeMillis), new Date(
				lastTimeMillis), type);
	}

	/**
	 * 获取时间差, 没有四舍五入
	 *
	 * @param nowDate
	 *            开始时间
	 * @param lastDate
	 *            结束时间
	 * @param type
	 *            需要的差值. DateUtils.Minute = 1, 分钟 <br>
	 *            DateUtils.Hour = 2, 小时 <br>
	 *            DateUtils.Day = 3, 天 <br>
	 * @return 间隔分钟, 没有四舍五入, 滚动天数
	 */
	public static long calculateDifference(Date nowDate, Date lastDate,
                                           int type) {
		// type selects one component of the breakdown, not the total in that unit: 5,400,000 ms
		// (90 minutes) splits into 1 hour and 30 minutes, so Minute returns 30 and Hour returns 1.
		// Any type other than Minute, Hour or Day returns the seconds component.
		long[] times = calculateDifference(nowDate, lastDate);
		// 是否只算分钟. 则直接返回分钟部分
		if (type == Minute) {
			return times[2];
		}
		// 是否算小时
		if (type == Hour) {
			// 返回小时数
			return times[1];
		}

		if (type == Day) {
			// 返回天数
			return times[0];
		}

		return times[3];
	}

	/**
	 * 计算两个时间差，返回的是的长整型数组 [0]:天 [1]:小时 [2]:分钟 [3]:秒
	 *
	 * @param date1
	 *            时间1
	 * @param date2
	 *            时间2
	 * @return 长整型数组
	 */
	private static long[] calculateDifference(Date date1, Date date2) {
		// Positive when date2 is later; a negative difference gives negative components, since
		// Java's remainder keeps the dividend's sign.
		long diff = date2.getTime() - date1.getTime();
		return calculateDifference(diff);
	}

	/**
	 * 毫秒级的时间差
	 */
	private static long[] calculateDifference(long differentMilliSeconds) {
		// 1000*60*60*24 = 86,400,000 still fits in an int. Example: 90,061,000 ms gives 1 day,
		// then 1 h, 1 min and 1 s from successive remainders.
		long days = differentMilliSeconds / (1000 * 60 * 60 * 24);
		long hours = (differentMilliSeconds % (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long minutes = ((differentMilliSeconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60))
				/ (1000 * 60);
		long seconds = (((differentMilliSeconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60))
				/ 1000;
		// Writes an info-level log entry on every call, including calls through the public
		// overloads.
		Log.i(DateUtils.class.getSimpleName(), String.format(Locale.CHINA, "different: %d ms, "
				        + "%d days, %d hours, %d minutes, %d seconds",
				((differentMilliSeconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60),
				days, hours, minutes, seconds));
		return new long[] { days, hours, minutes, seconds };
	}


	/**
	 * 计算月有多少天
	 *
	 * @param month
	 * @return
	 */
	public static int calculateDaysInMonth(int month) {
		// Year 0 makes February report 29 days, because the leap-year test is skipped for years ≤
		// 0.
		return calculateDaysInMonth(0, month);
	}

	/**
	 * 计算月有多少天
	 *
	 * @param month
	 * @return
	 */
	public static int calculateDaysInMonth(int year, int month) {

		// Months are 1-based and are matched by their string form; any value outside 1..12, such
		// as 0 or 13, falls through to the February rules.
		String[] days31 = { "1", "3", "5", "7", "8", "10", "12" };
		String[] days30 = { "4", "6", "9", "11" };
		// 闰年多一天
		List<String> list31 = Arrays.asList(days31);
		List<String> list30 = Arrays.asList(days30);

		if (list31.contains(String.valueOf(month))) {
			return 31;
		}

		if (list30.contains(String.valueOf(month))) {
			return 30;
		}

		// 这里就是2月了
		// 未指定年份
		if (year <= 0) {
			return 29;
		}

		// Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400. Example: 1900
		// gives 28, 2000 gives 29.
		if (((year % 4) == 0) && (year % 100 != 0) || (year % 400) == 0) {
			return 29;
		} else {
			return 28;
		}
	}

	/**
	 * 补齐0
	 */
	public static String fillZero(int date) {
		// Pads only single digits: 7 becomes "07", 12 stays "12".
		return date < 10 ? ("0" + date) : (date + "");
	}

	/**
	 * 去除时间年月日开头的0
	 *
	 * @param date
	 * @return 去除0后的int值
	 */
	public static int trimZero(String date) {
		int ret = 0;

		try {
			// Only one leading zero is removed; parseInt handles any more. "0" becomes "", which
			// fails to parse and returns 0 after the warning. A null argument throws
			// NullPointerException, which this catch does not handle.
			if (date.startsWith("0")) {
				date = date.substring(1);
			}

			ret = Integer.parseInt(date);
		} catch (NumberFormatException e) {
			Log.w(DateUtils.class.getSimpleName(), e);
		}

		return ret;
	}

	/**
	 * 是否在当天
	 *
	 * @param date
	 * @return
	 */
	public static boolean isSameDay(Date date) {
		if (date == null) {
			throw new IllegalArgumentException("date is null");
		}

		Calendar now = Calendar.getInstance();

		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(date);

		// Compares era, year and day of year in the default zone, so two instants match only when
		// both fall on the same local calendar day.
		boolean result = now.get(Calendar.ERA) == targetCalendar
				.get(Calendar.ERA)
				&& now.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == targetCalendar
				.get(Calendar.DAY_OF_YEAR);

		return result;
	}

	/**
	 * 将String类型的日期转为为Date. 默认使用 'yyyy-MM-dd HH:mm:ss'
	 *
	 * @param date
	 *            待解析日期
	 * @return 有效的日期对象
	 */
	public static Date parseDate(String date) {
		return parseDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 将String类型的日期转为为Date.
	 *
	 * @param date
	 *            待解析日期
	 * @param dataFormat
	 *            时间格式. 例如： yyyy-MM-dd HH:mm:ss, yyyy-MM-dd
	 * @return 有效的日期对象
	 */
	public static Date parseDate(String date, String dataFormat) {
		Date result = null;
		// On a parse failure the warning is logged and null is returned, so callers must check for
		// null.
		try {
			SimpleDateFormat sdf = getLocaleSDF(dataFormat);
			result = sdf.parse(date);
			result = new Date(result.getTime());
		} catch (ParseException e) {
			Log.w(DateUtils.class.getSimpleName(), e);
		}
		return result;
	}

	/**
	 * 格式化日期.
	 *
	 * @param date
	 *            待解析的日期
	 * @param outDateFormat
	 *            输出的时间格式. 例如： yyyy-MM-dd HH:mm:ss, yyyy-MM-dd
	 * @return 符合输出格式的日期字符串
	 */
	public static String formatDate(
			Date date,
			String outDateFormat) {
		SimpleDateFormat sdf = getLocaleSDF(outDateFormat);
		// Prints the Date in the device's default zone with English names.
		return sdf.format(date);
	}

	/**
	 * 格式化日期.
	 *
	 * @param date
	 *            待解析的日期
	 * @param parseDateFormat
	 *            解析时间格式. 例如： yyyy-MM-dd HH:mm:ss, yyyy-MM-dd
	 * @param outDateFormat
	 *            输出的时间格式. 例如： yyyy-MM-dd HH:mm:ss, yyyy-MM-dd
	 * @return 符合输出格式的日期字符串
	 */
	public static String formatDate(
			String date,
			String parseDateFormat,
			String outDateFormat) {
		// Parses with one pattern and reprints with another; null is returned when the input does
		// not match parseDateFormat.
		String result = null;
		try {
			SimpleDateFormat sdf = getLocaleSDF(parseDateFormat);
			Date d = sdf.parse(date);
			sdf = getLocaleSDF(outDateFormat);

			result = sdf.format(new Date(d.getTime()));
		} catch (ParseException e) {
			Log.w(DateUtils.class.getSimpleName(), e);
		}

		return result;
	}

	/**
	 * 格式化日期. 返回与当前时间的相应格式
	 *
	 * @param format 例如： yyyy-MM-dd HH:mm:ss, yyyy-MM-dd
	 * @return
	 */
	public static String formatDate(String format) {
		// The Calendar's locale does not change the instant taken; the output still uses the
		// English-locale formatter from formatDate(Date, String).
		Date now = Calendar.getInstance(Locale.CHINA).getTime();
		return formatDate(now, format);
	}


	public static void main(String[] args) {

	}

}
