/*
 * Computes leave length in days with half-day precision from two Calendars, optionally discounting
 * holidays. getLeaveDayCommon counts inclusive calendar days by day-of-year, then trims half days
 * by whether each end falls before or after noon. getLeaveDayExceptHoliday also lists the span's
 * day strings and treats those absent from a fixed work-day list as holidays. It adds back half
 * days where a holiday sits at an edge, then subtracts one day per holiday. Intermediate values
 * are printed to standard output.
 */
package com.ixtavan.shizi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class LeaveDayExceptHoliday {

	public static int countAP(Calendar cal) {
		GregorianCalendar gregorianCal = new GregorianCalendar();
		gregorianCal.setTime(cal.getTime());
		int status = gregorianCal.get(GregorianCalendar.AM_PM);
		System.out.println("上午或下午" + status);

		return status;
	}

	public static long commonDay(Calendar calStart, Calendar calEnd) {

		long t1 = calStart.getTimeInMillis();
		long t2 = calEnd.getTimeInMillis();
		// Truncating division with no +1, so it is not inclusive: 36 hours gives 1.
		long days = (t2 - t1) / (1000 * 3600 * 24);
		System.out.println("粗略相差几天" + days);
		return days;
	}

	public static long countDay(Calendar start, Calendar end) {
		long year1 = start.get(Calendar.YEAR);
		long year2 = end.get(Calendar.YEAR);

		long out = 0;
		long day1 = start.get(Calendar.DAY_OF_YEAR);
		long day2 = end.get(Calendar.DAY_OF_YEAR);

		if (year2 - year1 == 0) {
			out = day2 - day1;
		} else if (year2 - year1 >= 1) {
			out = day2 - day1;
			for (long y = year1; y < year2; y++) {
				// A GregorianCalendar is created here only to ask whether y is a leap year.
				out += new GregorianCalendar().isLeapYear((int) y) ? 366 : 365;
			}
		}
		out += 1;

		System.out.println("粗略相差几天" + out);
		return out;
	}

	public static float reviseCommenDay(long day, int start, int end) {
		float days = day;

		System.out.println("传入" + days);
		if (start == 1 && end == 1) {
			days = (float) (days - 0.5);
		} else if (start == 1 && end == 0) {
			days = (float) (days - 1);
		} else if (start == 0 && end == 0) {
			days = (float) (days - 0.5);
		}

		System.out.println("修正上午下午" + days);
		return days;
	}

	public static float reviseHoliday(float day, int start, Boolean startStatus, int end, Boolean endStatus) {

		if (startStatus == true && endStatus != true) {
			if (start == 1) {
				day = (float) (day + 0.5);
			}
		} else if (startStatus != true && endStatus == true) {
			if (end == 0) {
				day = (float) (day + 0.5);
			}
		} else if (startStatus == true && endStatus == true) {
			if (start == 1 && end == 0) {
				day = (float) (day + 1);
			} else if (start == 0 && end == 1) {
			} else {
				day = (float) (day + 0.5);
			}
		}
		System.out.println("修正节假日" + day);
		return day;
	}

	public static boolean isHoliday(List<String> list, String cal) {

		for (String item : list) {
			if (item.contains(cal)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> holidayList(List<String> workCal, List<String> leaveCal) {
		// Returns leaveCal minus every day that also appears in workCal; neither argument is
		// modified.
		List<String> leaveCP = new ArrayList<String>();
		leaveCP.addAll(leaveCal);
		List<String> common = new ArrayList<String>(leaveCal);
		common.retainAll(workCal);
		leaveCP.removeAll(common);
		return leaveCP;
	}

	public static List<String> leaveList(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// Parsing the date-only strings drops the time, so both Dates are at midnight.
		Date dBegin = sdf.parse(start);
		Date dEnd = sdf.parse(end);
		List<String> listDate = getDatesBetweenTwoDate(dBegin, dEnd);

		return listDate;
	}

	// 获取两个日期之间的所有日期
	public static List<String> getDatesBetweenTwoDate(Date beginDate, Date endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		List<Date> lDate = new ArrayList<Date>();
		lDate.add(beginDate);// 把开始时间加入集合
		Calendar cal = Calendar.getInstance();
		// 使用给定的 Date 设置此 Calendar 的时间
		cal.setTime(beginDate);
		boolean bContinue = true;
		while (bContinue) {
			// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
			cal.add(Calendar.DAY_OF_MONTH, 1);
			// 测试此日期是否在指定日期之后
			if (endDate.after(cal.getTime())) {
				lDate.add(cal.getTime());
			} else {
				break;
			}
		}
		// Inputs from leaveList are at midnight, so the loop stops just before endDate and this
		// adds it unless it is the begin day. Begin and end two days apart give three strings.
		if (!sdf.format(endDate).equals(sdf.format(beginDate))) {
			lDate.add(endDate);// 把结束时间加入集合
		}

		List<String> output = new ArrayList<String>();
		for (Date date : lDate) {
			output.add(sdf.format(date));
		}
		return output;
	}

	public static float getLeaveDayCommon(Calendar startTime, Calendar endTime) {
		// Example: an afternoon start and a morning end three days later give countDay 4, minus 1
		// for that pairing, so 3.
		long day = countDay(startTime, endTime);

		int startAP = countAP(startTime);
		int endAP = countAP(endTime);

		float days = reviseCommenDay(day, startAP, endAP);
		return days;
	}

	public static float getLeaveDayExceptHoliday(Calendar startTime, Calendar endTime) throws ParseException {
		float days = 0;

		int startAP = countAP(startTime);
		int endAP = countAP(endTime);

		String start = new SimpleDateFormat("yyyy/MM/dd").format(startTime.getTime());
		String end = new SimpleDateFormat("yyyy/MM/dd").format(endTime.getTime());
		List<String> leaveList = leaveList(start, end);

		// Only these day strings count as working days; every other day of the span is treated as
		// a holiday below.
		List<String> workDayList = new ArrayList<String>();
		workDayList.add("2016/05/02");
		workDayList.add("2016/05/03");
		workDayList.add("2016/05/05");
		workDayList.add("2016/05/01");

		List<String> holidayList = holidayList(workDayList, leaveList);

		int holiday = holidayList.size();
		// start and end use the same yyyy/MM/dd form as the list, so the substring match finds
		// equal strings.
		boolean startStatus = isHoliday(holidayList, start);
		boolean endStatus = isHoliday(holidayList, end);

		float day = getLeaveDayCommon(startTime, endTime);
		days = reviseHoliday(day, startAP, startStatus, endAP, endStatus);

		// Each holiday is subtracted as a whole day after reviseHoliday has added the edge half
		// days back.
		return days - holiday;
	}

	/**
	 * Sample run from an evening to a morning five days later: countDay gives 6, the
	 * afternoon-to-morning rule subtracts 1, and 5.0 is printed.
	 */
	public static void main(String[] args) throws ParseException {

		Calendar startTime = Calendar.getInstance();
		startTime.set(2016, 5 - 1, 1, 20, 11, 11);
		Calendar endTime = Calendar.getInstance();
		endTime.set(2016, 5 - 1, 6, 11, 11, 11);
		System.out.println("最终结果" + getLeaveDayCommon(startTime, endTime));
	}

}
