/*
 * Static date helpers for leave records. They move a Calendar to the start or end of a reporting
 * period, count days and half days between two times, and list the yyyy/MM/dd day strings in a
 * span. They also test tenure thresholds against the current time and map numeric leave and
 * approval codes to Chinese labels. getBeginTime and getEndTime choose a period by an integer code
 * and delegate to the boundary helpers. Most of those helpers change the Calendar they receive and
 * return that same object, so passing one Calendar to both calls applies both shifts to it.
 */
package com.ixtavan.shizi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaveDateUtil {
	/**
	 * Used only to log the month difference in experiedYear(LocalDate).
	 */
	private final static Logger logger = LoggerFactory.getLogger(LeaveDateUtil.class);

	//上一周
	public static Calendar getBeforeWeek(Calendar cal) {
		// Changes the caller's Calendar in place and keeps its time of day; only the date moves
		// back seven days.
		cal.add(Calendar.DAY_OF_MONTH, -7);
		return cal;
	}

	//上一月
	public static Calendar Calendar(Calendar cal) {
		// Changes the given Calendar in place; Calendar.add clamps the day, so a 31st lands on the
		// last day of a shorter previous month.
		cal.add(Calendar.MONTH, -1);
		return cal;
	}

	//当月
	public static Calendar getTimesMonthStart(Calendar cal) {
		// Zeroes hour, minute and second but leaves the milliseconds as they were; the next line
		// then moves to day 1 of the same month.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	//下一月
	public static Calendar getNextMonthStart(Calendar cal) {
		// Uses a new Calendar, so the argument is left unchanged. Month index 11 plus 1 gives 12,
		// which lenient Calendar rolls to month 0 of the next year.
		Calendar cal2 = Calendar.getInstance();
		cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
		cal2.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal2;
	}

	//上月
	public static Calendar getTimesBeforeMonthStart(Calendar cal) {
		// Month index 0 minus 1 gives -1, which lenient Calendar rolls to month 11 of the previous
		// year; the time is set to 00:00:00.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	//当年
	public static Calendar getTimesYearFirstDay(Calendar cal) {
		// Midnight of the first day of month 0 in the Calendar's own year.
		cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0, 0);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

		return cal;
	}

	//下一年
	public static Calendar getTimesNextYearFirstDay(Calendar cal) {
		// Midnight of the first day of the following year.
		cal.set(cal.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	public static Calendar getTimesYearEndDay(Calendar cal) {
		// Jumps two years ahead to the first day of month 0; getEndTime uses this as the end for
		// code 5.
		cal.set(cal.get(Calendar.YEAR) + 2, 0, 1, 0, 0, 0);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

		return cal;
	}


	//上年
	public static Calendar getTimesLastYearBefore(Calendar cal) {
		// Midnight of the first day of the previous year.
		cal.set(cal.get(Calendar.YEAR) - 1, 0, 1, 0, 0, 0);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	//2014.06.01年现今
	public static Calendar getYearStart(Calendar cal) {
		// Fixed start used by getBeginTime for code 5; Calendar months count from 0, so index 5 is
		// the sixth month.
		cal.set(2014, 5, 1, 0, 0, 0);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal;
	}

	public static Date formatDate(long time) throws ParseException {
		Date date = new Date(time);
		return date;
	}

	public static Calendar formatCalandar(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * The Long is unboxed for new Date, so a null argument throws NullPointerException.
	 */
	public static Calendar longToCalendar(Long time) throws ParseException {
		Date date = new Date(time);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	public static String formatOutput(Calendar cal) {
		String formatted = new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
		return formatted;
	}

	public static Date formatToDate(Calendar cal) throws ParseException {
		// Round-trips through a string with seconds precision, so the returned Date equals the
		// Calendar's time with its milliseconds dropped.
		String formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(formatted);
		return date;
	}

	/**
	 * Codes: 0 current month start, 1 seven days back, 2 previous month start, 3 current year
	 * start, 4 previous year start, 5 the fixed start. Each case changes currentTime through its
	 * helper and returns that object. Any other code returns a fresh Calendar at the current
	 * moment.
	 */
	public static Calendar getBeginTime(Calendar currentTime, Integer time_type) {
		Calendar beginTime = Calendar.getInstance();// 当前时间
		// Switching on an Integer unboxes it, so a null time_type throws NullPointerException.
		switch (time_type) {
			case 0:
				beginTime = getTimesMonthStart(currentTime);
				break;//当月
			case 1:
				beginTime = getBeforeWeek(currentTime);
				break;//前7天
			case 2:
				beginTime = getTimesBeforeMonthStart(currentTime);
				break;//上月
			case 3:
				beginTime = getTimesYearFirstDay(currentTime);
				break;//本年
			case 4:
				beginTime = getTimesLastYearBefore(currentTime);
				break;//上年
			case 5:
				beginTime = getYearStart(currentTime);
				break;//2014.6月起
		}
		return beginTime;
	}

	/**
	 * Ends that pair with getBeginTime's codes. Code 0 gives the next month start, 1 returns
	 * currentTime itself, 2 the current month start, 3 the next year start, 4 the current year
	 * start, 5 two years ahead. Cases 2 to 5 change currentTime, so the result depends on whether
	 * getBeginTime already shifted the same Calendar.
	 */
	public static Calendar getEndTime(Calendar currentTime, Integer time_type) {
		Calendar endTime = Calendar.getInstance();// 当前时间
		switch (time_type) {
			case 0:
				endTime = getNextMonthStart(currentTime);
				break;//当月
			case 1:
				endTime = currentTime;
				break;//前7天
			case 2:
				endTime = getTimesMonthStart(currentTime);
				break;//上月
			case 3:
				endTime = getTimesNextYearFirstDay(currentTime);
				break;//本年
			case 4:
				endTime = getTimesYearFirstDay(currentTime);
				break;//上年
			case 5:
				endTime = getTimesYearEndDay(currentTime);
				break;//2014.6月起
			default:
				break;
		}
		return endTime;
	}


	//返回相差的天数
	public static long diffDay(Calendar calStart, Calendar calEnd) {
		long t1 = calStart.getTimeInMillis();
		long t2 = calEnd.getTimeInMillis();
		// Integer division truncates partial days before 1 is added, so both ends count: 48 hours
		// apart gives 2 + 1 = 3, and equal instants give 1.
		long days = (t2 - t1) / (1000 * 3600 * 24) + 1;
		return days;
	}

	public static boolean isBefore(Calendar calStart, Calendar calEnd) {
		long t1 = calStart.getTimeInMillis();
		long t2 = calEnd.getTimeInMillis();

		// The test is strict, so equal instants return false.
		if (t2 - t1 > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static float commonDay(Calendar start, Calendar end) {
		// The divisor is twelve hours. The long division truncates to whole half days before the
		// float conversion, and halving gives days: 36 hours gives 3 half days, then 1.5.
		float diffDays = (end.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 60 * 60 * 12);
		float day = (float) (diffDays * 0.5);
		return day;
	}

	/**
	 * An end anywhere in hour 0 is moved back one day, so an end at the start of a day does not
	 * list that day; this changes the caller's Calendar.
	 */
	public static List<String> getDayList(Calendar start, Calendar end) throws ParseException {
		if (end.get(Calendar.HOUR_OF_DAY) == 0) {
			end.add(Calendar.DAY_OF_MONTH, -1);
		}
		Date dBegin = start.getTime();
		Date dEnd = end.getTime();
		List<String> listDate = LeaveDateUtil.getDatesBetweenTwoDate(dBegin, dEnd);
		return listDate;
	}

	// 获取两个日期之间的所有日期
	public static List<String> getDatesBetweenTwoDate(Date beginDate, Date endDate) {
		// The list starts with beginDate, then steps one day at a time and keeps each step
		// strictly before endDate. For example, begin at 09:00 and end at 10:00 three days later:
		// steps at +1, +2 and +3 days (each at 09:00) are all before the end, giving four strings.
		// If endDate is not after the first step, only the begin day is returned.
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

		List<String> output = new ArrayList<String>();
		for (Date date : lDate) {
			output.add(sdf.format(date));
		}
		return output;
	}

	public static boolean isOfficial(Calendar cal) {
		Calendar calendar = Calendar.getInstance();
		// Builds midnight of the day five months after cal's date; for example, month index 9 plus
		// 5 rolls to month index 2 of the next year. Returns true once the current time has
		// reached it.
		calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 5, cal.get(Calendar.DATE), 0, 0, 0);
		Calendar current = Calendar.getInstance();

		long t1 = calendar.getTimeInMillis();
		long t2 = current.getTimeInMillis();
		if (t2 - t1 >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOneYear(Calendar cal) {
		Calendar calendar = Calendar.getInstance();
		// Same test as isOfficial with a one-year offset; a Feb 29 date maps to the next year's
		// Mar 1 by lenient rolling.
		calendar.set(cal.get(Calendar.YEAR) + 1, cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		Calendar current = Calendar.getInstance();

		long t1 = calendar.getTimeInMillis();
		long t2 = current.getTimeInMillis();

		if (t2 - t1 >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isExperied() {
		Calendar current = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		// Midnight of the first day of month index 3 in the current year. The result is true while
		// now is at or before that instant; the milliseconds come from getInstance.
		cal.set(current.get(Calendar.YEAR), 3, 1, 0, 0, 0);
		long t1 = cal.getTimeInMillis();
		long t2 = current.getTimeInMillis();
		if (t1 - t2 >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Years 0 to 2 give 8, 3 gives 9, 4 gives 10 and 5 gives 12; any other value, negatives
	 * included, gives 15.
	 */
	public static float getAllDay(int years) {
		switch (years) {
			case 0:
				return 8;
			case 1:
				return 8;
			case 2:
				return 8;
			case 3:
				return 9;
			case 4:
				return 10;
			case 5:
				return 12;
			default:
				return 15;
		}
	}

	/**
	 * 计算两个时间之间跨越的月数（首尾月都计入），不足时返回0
	 *
	 * @param c1 起始时间的绝对毫秒数
	 * @param c2 结束时间的绝对毫秒数
	 * @return 月数
	 */
	public static int getMonthDay(long c1, long c2) {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(new Date(c1));
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(new Date(c2));
		// Example: a start in month index 10 of year Y and an end in month index 1 of Y+1 give
		// (Y+1)*12+1 − (Y*12+10) + 1 = 4.
		int count = endCal.get(Calendar.YEAR) * 12 + endCal.get(Calendar.MONTH) -
				(startCal.get(Calendar.YEAR) * 12 + startCal.get(Calendar.MONTH)) + 1;
		return count > 0 ? count : 0;
	}

	// 过期年假的失效年份：4月1日前为当年，之后为下一年
	public static int experiedYear() {
		Calendar cal = Calendar.getInstance();
		return isExperied() ? cal.get(Calendar.YEAR) : cal.get(Calendar.YEAR) + 1;
	}

	public static int experiedYear(LocalDate entryDay) {
		int year;
		Calendar cal = Calendar.getInstance();
		boolean status = isExperied();
		if (status) {
			// Joda months count from 1, so this is day 1 of month 4, the same cutoff as
			// isExperied. Six or fewer whole months, including negative values when entryDay is
			// later, give next year; more give the current year.
			int diff = Months.monthsBetween(entryDay, LocalDate.now().withMonthOfYear(4).withDayOfMonth(1)).getMonths();
			logger.info("leave diff -> {} ", diff);
			if (diff <= 6) {
				year = cal.get(Calendar.YEAR) + 1;
			} else {
				year = cal.get(Calendar.YEAR);
			}
		} else {
			year = cal.get(Calendar.YEAR) + 1;
		}
		return year;
	}

	public static int countAP(Calendar cal) {
		GregorianCalendar gregorianCal = new GregorianCalendar();
		gregorianCal.setTime(cal.getTime());
		// AM_PM is 0 before noon and 1 from noon on; the value is also printed to standard output.
		int status = gregorianCal.get(GregorianCalendar.AM_PM);
		System.out.println("上午或下午" + status);

		return status;
	}

	/**
	 * Counts days inclusively from day-of-year values. In the same year the result is day2 − day1
	 * + 1. Across years, the length of each year from year1 up to but excluding year2 is added:
	 * day 365 of a 365-day year to day 2 of the next gives 2 − 365 + 365 + 1 = 3. If end's year is
	 * earlier, the result is 1.
	 */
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
			GregorianCalendar gregorianCal = new GregorianCalendar();
			for (int year = (int) year1; year < year2; year++) {
				out += gregorianCal.isLeapYear(year) ? 366 : 365;
			}
		}
		out += 1;

		System.out.println("粗略相差几天" + out);
		return out;
	}

	/**
	 * start and end are AM_PM values (0 morning, 1 afternoon). Afternoon to afternoon or morning
	 * to morning subtracts half a day, afternoon to morning subtracts one, and morning to
	 * afternoon keeps the full count; for example, 3 days from an afternoon to a morning gives 2.
	 * Other values leave the count unchanged.
	 */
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

		// The Boolean flags are unboxed for these comparisons, so a null flag throws
		// NullPointerException.
		if (startStatus == true && endStatus != true) {
			if (start == 1) {
				day = (float) (day + 0.5);
			}
		} else if (startStatus != true && endStatus == true) {
			if (end == 0) {
				day = (float) (day + 0.5);
			}
		} else if (startStatus == true && endStatus == true) {
			// When both ends are holidays: an afternoon start with a morning end adds 1, a morning
			// start with an afternoon end adds nothing, and every other pairing adds 0.5.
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
			// Matches by substring rather than equality, so an item counts if it contains cal
			// anywhere.
			if (item.contains(cal)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns all minus every element also in work, with all left unchanged; removeAll drops each
	 * matching occurrence, including duplicates.
	 */
	public static List<String> holidayList(List<String> all, List<String> work) {
		List<String> out = new ArrayList<String>();
		out.addAll(all);
		List<String> common = new ArrayList<String>(all);
		common.retainAll(work);
		out.removeAll(common);
		return out;
	}

	public static Map<Integer, String> getLeaveTypeDesc() {
		// A new map is built on each call, with keys 0 to 11.
		Map<Integer, String> typeMap = new HashMap<>();
		typeMap.put(0, "年假");
		typeMap.put(1, "婚假");
		typeMap.put(2, "产假");
		typeMap.put(3, "流产假");
		typeMap.put(4, "产检");
		typeMap.put(5, "陪产假");
		typeMap.put(6, "病假");
		typeMap.put(7, "事假");
		typeMap.put(8, "丧假");
		typeMap.put(9, "外出");
		typeMap.put(10, "调休");
		typeMap.put(11, "工作外出");

		return typeMap;
	}

	public static Map<Integer, String> getForwordApproveTypeDesc() {
		// Keys are sparse codes; tfApproveType translates sequential codes into them.
		Map<Integer, String> typeMap = new HashMap<>();
		typeMap.put(1, "新员工入职");
		typeMap.put(2, "员工再入职");
		typeMap.put(41, "离职");
		typeMap.put(21, "薪酬岗位调整");
		typeMap.put(31, "人事调动");
		typeMap.put(51, "实习/劳务转正");
		typeMap.put(71, "综合审批");
		typeMap.put(11, "offer变更");
		typeMap.put(111, "试用期工作目标");
		typeMap.put(121, "试用期转正");
		typeMap.put(131, "续签合同");
		typeMap.put(201, "合作伙伴新员工入职");
		typeMap.put(202, "合作伙伴员工再入职");
		typeMap.put(231, "合作伙伴员工内部人事调动");
		typeMap.put(241, "合作伙伴员工离职");
		return typeMap;
	}

	/**
	 * Sequential codes 1 to 16 map to keys of getForwordApproveTypeDesc. Code 8 yields null, and
	 * any code outside 1 to 16 yields 0, which has no label in that map. A null argument throws
	 * NullPointerException on unboxing.
	 */
	public static Integer tfApproveType(Integer type) {
		switch (type) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 41;
			case 4:
				return 21;
			case 5:
				return 31;
			case 6:
				return 51;
			case 7:
				return 71;
			case 8:
				return null;
			case 9:
				return 11;
			case 10:
				return 111;
			case 11:
				return 121;
			case 12:
				return 201;
			case 13:
				return 202;
			case 14:
				return 231;
			case 15:
				return 241;
			case 16:
				return 131;
		}

		return 0;
	}

	//获得从开始到结束时间的所有时间list
	public static List<Date> getDatesBetweenTwoDate1(Date beginDate, Date endDate) {

		// Steps like getDatesBetweenTwoDate but keeps Date objects and always appends endDate.
		// When endDate is not after one day past beginDate, the result is just [beginDate,
		// endDate].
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
		lDate.add(endDate);// 把结束时间加入集合
		return lDate;
	}

	public static String getStart(long time) {
		Date date = new Date(time);
		// Formats the date and a two-digit hour. Hour 00 gets the morning label and hour 12 the
		// noon label; any other hour returns the date alone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		String[] startTime = sdf.format(date).split(" ");
		StringBuffer sb = new StringBuffer();
		sb.append(startTime[0]);
		if (startTime[1].equals("00")) {
			sb.append(" 上午");
		} else if (startTime[1].equals("12")) {
			sb.append(" 中午");
		}
		return sb.toString();
	}

	public static String getEnd(long time) {
		Calendar cal = Calendar.getInstance();
		Date date = new Date(time);
		cal.setTime(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		String[] endTtime = sdf.format(date).split(" ");
		StringBuffer sb = new StringBuffer();
		// An end at hour 12 stays on its own day with the noon label. An end at hour 00 is shown
		// as the previous day with the afternoon label, using day − 1, which lenient Calendar
		// rolls back across a month start. Any other hour returns an empty string.
		if (endTtime[1].equals("12")) {
			sb.append(endTtime[0]).append(" 中午");//当天的中午结束
		} else if (endTtime[1].equals("00")) {//第二天的上午结束改成前一天的下午结束
			Calendar end = Calendar.getInstance();
			end.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) - 1,
					cal.get(Calendar.HOUR_OF_DAY), 0, 0);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			sb.append(sdf2.format(end.getTime())).append(" 下午");
		}
		return sb.toString();
	}

}
