/*
 * Turns timestamps and server date strings into display labels. Raw millisecond timestamps become
 * relative labels: the time alone for today, "yesterday" plus the time, a weekday name within the
 * current week, and otherwise a resource-defined pattern. Server strings in yyyy-MM-dd HH:mm:ss
 * become local times, short dates, dotted dates or elapsed-time phrases. The methods build their
 * SimpleDateFormat instances per call instead of sharing one. The weekday names are read once when
 * the class initializes, so the App context must be ready before first use. Parse failures are
 * printed and returned as an empty string, except in parseDate, which throws.
 */
package com.sysalor.drawshow.util;

import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) pairs with index 0 and Saturday (7) with
	 * index 6.
	 */
	static String[] weekdays = App.getContext().getResources().getStringArray(R.array.week);

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<SimpleDateFormat>(){

		protected SimpleDateFormat createFormat() {

			return new SimpleDateFormat("yyyy-MM-dd");
		}
		@Override
		protected SimpleDateFormat initialValue() {

			return this.createFormat();
		}
	};
	/*
	 * 返回中国的时间
	 */
	public static String getChinaNow(){

		// The formatter below formats in the device's default time zone and locale.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/*------------------------------------------------------------------------
	 时间格式化 静态方法
	 ------------------------------------------------------------------------*/
	public static String formatRelativeTime(long timestamp) {
		String result;
		// Both calendars use the default zone, so the year, month and day comparisons below are
		// made in local time.
		Calendar todayCal = Calendar.getInstance();
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTimeInMillis(timestamp);

		String format1 = App.getContext().getString(R.string.time_format1);
		String format2 = App.getContext().getString(R.string.time_format2);
		boolean thisYear = (todayCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR));
		if (thisYear) {
			boolean thisMonth = (todayCal.get(Calendar.MONTH) == otherCal.get(Calendar.MONTH));

			if (thisMonth) {
				// This counts calendar days within the same month, not elapsed hours: 23:50 on the
				// 14th against 00:10 on the 15th gives 1. A future timestamp gives a negative
				// value and falls to the default case.
				int dayOfMonth = todayCal.get(Calendar.DAY_OF_MONTH) - otherCal.get(Calendar.DAY_OF_MONTH);
				switch (dayOfMonth) {
				case 0:// today
					result = formatMillis("HH:mm", timestamp);
					break;
				case 1:// yesterday
					result = App.getContext().getString(R.string.yesterday) + formatMillis("HH:mm", timestamp);
					break;
				case 2:// 2 days
				case 3:
				case 4:
				case 5:
				case 6:
					// Example: today is the 15th and the timestamp is the 12th, a difference of 3.
					// If both share WEEK_OF_MONTH and the 12th is not a Sunday, the label is that
					// weekday's name plus HH:mm; otherwise format1 is used.
					boolean thisWeek = (todayCal.get(Calendar.WEEK_OF_MONTH) == otherCal.get(Calendar.WEEK_OF_MONTH));
					if (thisWeek && otherCal.get(Calendar.DAY_OF_WEEK) != 1) {// 周日是1
						result = weekdays[otherCal.get(Calendar.DAY_OF_WEEK) - 1] + formatMillis("HH:mm", timestamp);
					} else {
						result = formatMillis(format1, timestamp);
					}
					break;
				default:
					result = formatMillis(format1, timestamp);
				}
			} else
				result = formatMillis(format1, timestamp);
		} else {
			// Any other calendar year uses format2, even for a timestamp only a day away across
			// the year boundary.
			result = formatMillis(format2, timestamp);
		}
		return result;
	}

	public static String formatNow(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		return dateFormat.format(new Date());
	}

	/**
	 * 格式化时间戳
	 *
	 * @param pattern
	 *            模式 例如yyyyMMdd HH:mm:ss或者yyyy-MM-dd
	 */
	public static String formatMillis(String pattern, long millis) {
		// Uses the default locale and time zone, so the same millis render differently on devices
		// in other zones.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		return dateFormat.format(new Date(millis));
	}

	public static Date parseDate(String pattern, String strDate) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		// Throws ParseException when strDate does not match the pattern, and callers in this class
		// catch it.
		return dateFormat.parse(strDate);
	}

	/**
	 * 获取当前时间 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDateTime() {
		return formatNow("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 将网络时间转换成时间格式字符串 GMT标准时间
	 */
	public static String formatServerTime(String serverTimeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The server string is read as GMT, while the Calendar comparisons and formatMillis
			// use the local zone. A GMT time late in the day can therefore land on the next local
			// date.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date serverDate = sdf.parse(serverTimeString);
			Calendar serverCal = Calendar.getInstance();
			serverCal.setTime(serverDate);
			Calendar currentCal = Calendar.getInstance(Locale.getDefault());
			boolean isSameYear = serverCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR);
			boolean isSameMonth = isSameYear && serverCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH);
			// isSameDay also requires the year and month to match, so the same day number in
			// another month does not count as today.
			boolean isSameDay = isSameYear && isSameMonth && serverCal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH);
			if (isSameDay) {
				return formatMillis("HH:mm", serverCal.getTimeInMillis());
			} else if (isSameYear) {
				return formatMillis("MM-dd", serverCal.getTimeInMillis());
			} else {
				return formatMillis("yyyy-MM-dd", serverCal.getTimeInMillis());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String formatServerMinute(String serverTime) {
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Parsing in GMT and formatting in the default zone shifts the wall-clock value; for
			// example, 10:00 GMT shows as 18:00 in a UTC+8 zone.
			sdf2.setTimeZone(TimeZone.getDefault());
			Date destDate = sdf1.parse(serverTime);
			return sdf2.format(destDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 将原时间转换成MM.dd.yyyy的格式
	 */
	public static String formatDateDots(String time) {
		try {
			if (TextUtils.isEmpty(time)) {
				return "";
			}
			// Parsed and reformatted in the same default zone, so the calendar date is unchanged.
			// The seconds part must be present, or parsing fails and "" is returned.
			SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat newFormat = new SimpleDateFormat("MM.dd.yyyy");
			Date oldDate = oldFormat.parse(time);
			return newFormat.format(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 给出一个时间到现在相差多久的显示，如几秒前、几分钟前、几小时前，其余显示日期
	 */
	public static String formatTimeAgo(String createTime) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The current instant's fields are read in GMT and written without zero padding, which
			// the numeric parsing in parseDate still accepts. Parsing this string in the default
			// zone, just like createTime, puts both values in the same frame. Their difference is
			// then the elapsed time when createTime is a GMT server time.
			String nowString = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar
					.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) +
					":" + cal.get(Calendar.SECOND);

			Date subTime = parseDate("yyyy-MM-dd HH:mm:ss", createTime);
			Date currentTime = parseDate("yyyy-MM-dd HH:mm:ss", nowString);
			// diff is in milliseconds. Worked values: 5000 gives time_1; 45000 fails the first
			// three tests and gives "45 " plus time_4; 90000 gives "1 " plus time_3; three hours
			// gives "3 " plus time_2. Zero, negative values and gaps of 24 hours or more fall
			// through to the dotted date.
			long diff = currentTime.getTime() - subTime.getTime();
			String ago = ""; // 表示时间前
			// 不足10秒
			if (diff / 1000 < 10 && diff / 1000 > 0) {
				ago = App.getContext().getString(R.string.time_1);
			} else if (diff / (60 * 60 * 1000) < 24 && diff / (60 * 60 * 1000) > 0) { // 1小时至24小时
				ago = (int) (diff / (60 * 60 * 1000)) + " " + App.getContext().getString(R.string.time_2);
			} else if (diff / (60 * 1000) < 60 && diff / (60 * 1000) > 0) { // 1分钟到1小时之间
				// Within this branch diff is under one hour, so the modulo leaves it unchanged and
				// the result is whole minutes.
				ago = (int) (diff % (60 * 60 * 1000) / (60 * 1000)) + " " + App.getContext().getString(R.string.time_3);
			} else if (diff / 1000 < 60 && diff / 1000 > 0) { // 不足1分钟
				ago = (int) (diff % (60 * 1000) / 1000) + " " + App.getContext().getString(R.string.time_4);
			} else {
				ago = formatDateDots(createTime);
			}
			return ago;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
}
