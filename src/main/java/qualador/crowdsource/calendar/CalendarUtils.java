/*
 * Provides month arithmetic for the calendar: the weekday of a month's first day, the number of
 * days in a month, and the leap-year test. The day count and weekday are also stored in fields
 * that each call overwrites, so one instance carries the last values it computed.
 */
package qualador.crowdsource.calendar;

import java.util.Calendar;

/**
 * 用于计算日历中一个月的第一天是星期几
 */
public class CalendarUtils {

    /**
     * 一个月中天数
     */
    private int daysInMonth = 0;

    /**
     * 一个月中第一天是星期几
     */
    private int firstDayOfWeek = 0;

    /**
     * @param thisYear       年份
     * @param thisMonthOfYear 月份
     * @return firstDayOfWeek 这个月第一天是星期几
     */
    public int getFirstDayOfWeek(int thisYear,int thisMonthOfYear) {

        //Calendar的工厂方法，可以根据当前选择的语言环境获取Calendar类子类的对象
        Calendar calendar = Calendar.getInstance();

        //set方法改变时间，-1是月份-1，这里是从0开始算的，即0为1月,11 12月
        calendar.set(thisYear, thisMonthOfYear - 1, 1);

        //获得一套日历中的字段值。日历里面记录了各个月有哪些天数，2月有是29号还是28号，星期几等等
        //返回的常量代表了星期几
        firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so subtracting one gives 0
        // for Sunday through 6 for Saturday. set keeps the current time of day, which does not
        // change the weekday.
        return firstDayOfWeek;
    }


    /**
     * 返回月份的天数
     *
     * @param shouldIncreaseFebruaryDays 是否是闰年，闰年2月是29号，其他那句话为28号
     * @param indexOfMonth                月份
     * @return daysInMonth 这个月的天数
     */
    public int getDaysInMonth(boolean shouldIncreaseFebruaryDays,
                              int indexOfMonth) {
        // Months are 1-based here. A value outside 1-12 matches no case and returns whatever the
        // previous call stored, or 0 on a new instance. February's length depends only on the
        // flag.
        switch (indexOfMonth) {
            // 1 3 5 7 8 10 12月大 31天
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            // 平年2月是28号，闰年2月是29号
            case 2:
                if (shouldIncreaseFebruaryDays) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            // 4 6 9 11 月小 30天
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
        }
        return daysInMonth;
    }


    /**
     * 判断是否是闰年
     *
     * @return boolean  返回类型，如果是闰年，返回true，不是闰年，返回false
     */
    public boolean isLeapYear(int thisYear) {

        //如果能被400整除，并且能被100整除，就是闰年
        //能被4除尽，不能被100除尽，就是闰年
        if ((thisYear % 100 == 0) && (thisYear % 400 == 0)) {
            // Divisible by both 100 and 400 reduces to divisible by 400. A year divisible by 100
            // but not 400 fails this test and also the next one, so it returns false; any other
            // year is leap when divisible by 4.
            return true;
        } else {
            if ((thisYear % 100 != 0) && (thisYear % 4 == 0)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
