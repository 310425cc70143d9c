/*
 * Builds per-metric upper and lower bounds for a list of city statistics rows, rounded outward to
 * whole hundreds. The constructor keeps the list, folds every row into one DTO holding each
 * field's largest value and another holding each field's smallest, and then rounds the first up
 * and the second down with dealNumber. Each bound field is chosen on its own, so one bound DTO can
 * mix values taken from different rows. The bounds are computed once: the setters afterwards store
 * whatever they are given and trigger no recomputation or rounding.
 */
package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the list and both bound DTOs, so their runtime types must be
 * serializable too for that to succeed.
 */
public class StatisticsWithBorder implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after recompiling while the field
     * layout stays compatible; changing it makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = -6052920874147167659L;

    /**
     * The constructor stores the caller's list reference, not a copy, so later changes to that
     * list show through the getter but do not update maxValue or minValue.
     */
    private List<StatisticsCityDetailDto> statisticsGroup;
    /**
     * In the list constructor this is a separate DTO, not one of the rows, whose fields hold each
     * metric's maximum over the list, rounded up to a multiple of 100 once the scans finish.
     */
    private StatisticsCityDetailDto maxValue;
    /**
     * Likewise holds the minima, rounded down to a multiple of 100; it is filled by copying values
     * from row 0, so rounding it leaves that row unchanged.
     */
    private StatisticsCityDetailDto minValue;

    /**
     * Leaves the list and both bounds null and computes nothing; the getters return null until the
     * setters are used.
     */
    public StatisticsWithBorder() {
        super();
    }

    /**
     * The list must not be null: isEmpty is called on it directly, so a null argument throws
     * NullPointerException.
     */
    public StatisticsWithBorder(List<StatisticsCityDetailDto> statisticsGroup) {
        this.statisticsGroup = statisticsGroup;
        // The running maximum starts from a new, blank row; the running minimum starts from a
        // copy of the first element's values when there is one.
        // Their initial field values take part in every comparison in makeMax and makeMin.
        this.maxValue = new StatisticsCityDetailDto();
        this.minValue = new StatisticsCityDetailDto();
        // Seeding from row 0 matters because makeMin only ever lowers a field, so a minimum
        // started from the blank DTO could never rise above its initial values; the first makeMin
        // call then compares row 0 with its own copy and changes nothing.
        if (!statisticsGroup.isEmpty()) {
            copyFields(this.minValue, statisticsGroup.get(0));
        }
        // makeMax replaces a field only on a strictly greater value, so the order of the rows does
        // not change the resulting maxima.
        for (StatisticsCityDetailDto statistics : statisticsGroup) {
            makeMax(statistics);
        }
        // The two passes write to different DTOs, so their relative order does not matter, but
        // both must finish before dealNumber rounds.
        for (StatisticsCityDetailDto statistics : statisticsGroup) {
            makeMin(statistics);
        }
        // Rounding runs last because it rewrites maxValue and minValue in place; rounding earlier
        // would make the comparisons see rounded bounds instead of the rows' own values. With an
        // empty list no row is compared, so the rounded bounds come only from the blank DTOs'
        // initial values.
        dealNumber();
    }

    public List<StatisticsCityDetailDto> getStatisticsGroup() {
        return statisticsGroup;
    }

    /**
     * Replacing the list leaves maxValue and minValue describing the old rows; building a new
     * instance is the way to get bounds for a new list.
     */
    public void setStatisticsGroup(List<StatisticsCityDetailDto> statisticsGroup) {
        this.statisticsGroup = statisticsGroup;
    }

    public StatisticsCityDetailDto getMaxValue() {
        return maxValue;
    }

    /**
     * Stores the given DTO as is, without rounding it or checking it against the list; setMinValue
     * behaves the same way.
     */
    public void setMaxValue(StatisticsCityDetailDto maxValue) {
        this.maxValue = maxValue;
    }

    public StatisticsCityDetailDto getMinValue() {
        return minValue;
    }

    public void setMinValue(StatisticsCityDetailDto minValue) {
        this.minValue = minValue;
    }

    /**
     * Rounds each maximum up with getMaxHundred and each minimum down with getMinHundred over the
     * same fields that makeMax, makeMin and copyFields handle, so adding a metric means adding it
     * in all five places. The overload applied to each field is picked at compile time from its
     * getter's return type.
     */
    private void dealNumber() {
        // Example: maxima of 1630 and 12 become 1700 and 100, and a maximum of 0 becomes 100, so
        // an upper bound produced here is never 0.
        maxValue.setAppActiveCount(getMaxHundred((maxValue.getAppActiveCount())));
        maxValue.setActualPaidClassMoney(getMaxHundred(maxValue.getActualPaidClassMoney()));
        maxValue.setNewEfficientTeacherCount(getMaxHundred(maxValue.getNewEfficientTeacherCount()));
        maxValue.setNewEnteredOrgCount(getMaxHundred(maxValue.getNewEnteredOrgCount()));
        maxValue.setStudentAppActiveCount(getMaxHundred(maxValue.getStudentAppActiveCount()));
        maxValue.setActualOrderMoney(getMaxHundred(maxValue.getActualOrderMoney()));
        maxValue.setNewPaidTeacherCount(getMaxHundred(maxValue.getNewPaidTeacherCount()));
        maxValue.setNewPaidStudentCount(getMaxHundred(maxValue.getNewPaidStudentCount()));
        maxValue.setNewPaidOrgCount(getMaxHundred(maxValue.getNewPaidOrgCount()));
        maxValue.setNonSpecialOrderCount(getMaxHundred(maxValue.getNonSpecialOrderCount()));
        maxValue.setConfirmPaidTeacherCount(getMaxHundred(maxValue.getConfirmPaidTeacherCount()));
        maxValue.setConfirmPaidStudentCount(getMaxHundred(maxValue.getConfirmPaidStudentCount()));
        maxValue.setConfirmPaidOrgCount(getMaxHundred(maxValue.getConfirmPaidOrgCount()));
        maxValue.setQuickActualOrderMoney(getMaxHundred(maxValue.getQuickActualOrderMoney()));
        maxValue.setQuickNewTeacherCount(getMaxHundred(maxValue.getQuickNewTeacherCount()));
        maxValue.setQuickOrderCount(getMaxHundred(maxValue.getQuickOrderCount()));
        maxValue.setQuickOrderMoney(getMaxHundred(maxValue.getQuickOrderMoney()));
        maxValue.setSignupOrderCountParent(getMaxHundred(maxValue.getSignupOrderCountParent()));
        maxValue.setSignupOrderMoneyParent(getMaxHundred(maxValue.getSignupOrderMoneyParent()));
        maxValue.setSignupActualOrderMoneyParent(getMaxHundred(maxValue.getSignupActualOrderMoneyParent()));
        maxValue.setQuickConfirmPaidStudentCount(getMaxHundred(maxValue.getQuickConfirmPaidStudentCount()));
        maxValue.setQuickConfirmPaidOrgCount(getMaxHundred(maxValue.getQuickConfirmPaidOrgCount()));

        // Example: minima of 1699 and 12 become 1600 and 0; there is no zero substitution here, so
        // with non-negative data the lower bound can be 0 while the upper bound stays at least
        // 100.
        minValue.setAppActiveCount(getMinHundred((minValue.getAppActiveCount())));
        minValue.setActualPaidClassMoney(getMinHundred(minValue.getActualPaidClassMoney()));
        minValue.setNewEfficientTeacherCount(getMinHundred(minValue.getNewEfficientTeacherCount()));
        minValue.setNewEnteredOrgCount(getMinHundred(minValue.getNewEnteredOrgCount()));
        minValue.setStudentAppActiveCount(getMinHundred(minValue.getStudentAppActiveCount()));
        minValue.setActualOrderMoney(getMinHundred(minValue.getActualOrderMoney()));
        minValue.setNewPaidTeacherCount(getMinHundred(minValue.getNewPaidTeacherCount()));
        minValue.setNewPaidStudentCount(getMinHundred(minValue.getNewPaidStudentCount()));
        minValue.setNewPaidOrgCount(getMinHundred(minValue.getNewPaidOrgCount()));
        minValue.setNonSpecialOrderCount(getMinHundred(minValue.getNonSpecialOrderCount()));
        minValue.setConfirmPaidTeacherCount(getMinHundred(minValue.getConfirmPaidTeacherCount()));
        minValue.setConfirmPaidStudentCount(getMinHundred(minValue.getConfirmPaidStudentCount()));
        minValue.setConfirmPaidOrgCount(getMinHundred(minValue.getConfirmPaidOrgCount()));
        minValue.setQuickActualOrderMoney(getMinHundred(minValue.getQuickActualOrderMoney()));
        minValue.setQuickNewTeacherCount(getMinHundred(minValue.getQuickNewTeacherCount()));
        minValue.setQuickOrderCount(getMinHundred(minValue.getQuickOrderCount()));
        minValue.setQuickOrderMoney(getMinHundred(minValue.getQuickOrderMoney()));
        minValue.setSignupOrderCountParent(getMinHundred(minValue.getSignupOrderCountParent()));
        minValue.setSignupOrderMoneyParent(getMinHundred(minValue.getSignupOrderMoneyParent()));
        minValue.setSignupActualOrderMoneyParent(getMinHundred(minValue.getSignupActualOrderMoneyParent()));
        minValue.setQuickConfirmPaidStudentCount(getMinHundred(minValue.getQuickConfirmPaidStudentCount()));
        minValue.setQuickConfirmPaidOrgCount(getMinHundred(minValue.getQuickConfirmPaidOrgCount()));
    }

    /**
     * Prints the rounded-up values for three sample inputs, 1700, 1700 and 100; the int literals
     * resolve to the Integer overload by boxing, so they print without a decimal part.
     */
    public static void main(String[] args) {
        System.out.println(getMaxHundred(1699));
        System.out.println(getMaxHundred(1630));
        System.out.println(getMaxHundred(12));
    }

    /**
     * Unboxes the value into a Double, rounds it through the Double overload and narrows back with
     * intValue; a null argument throws NullPointerException during unboxing.
     */
    private static Integer getMaxHundred(Integer number) {
        Double num = new Double(number);
        // Narrowing clamps results that do not fit: Integer.MAX_VALUE rounds up to 2147483700.0,
        // and intValue turns that into 2147483647.
        return getMaxHundred(num).intValue();
    }

    // Rounds up to the next multiple of 100; a result of 0 becomes 100.
    private static Double getMaxHundred(Double number) {
        // Example: 1699 / 100.0 = 16.99, ceil gives 17.0 and times 100 gives 1700.0; 1630 also
        // gives 1700.0, 12 gives 0.12 → 1.0 → 100.0, and -150 gives -1.5 → -1.0 → -100.0.
        Double num = Math.ceil(number / 100.0) * 100.0;
        // Math.ceil of a value between -1 and 0 yields -0.0, which compares equal to 0.0, so any
        // input above -100 and at most 0 also comes out as 100.0.
        return (num.doubleValue()) == 0.0 ? 100.0 : num.doubleValue();
    }

    private static Integer getMinHundred(Integer number) {
        // Works like the Integer getMaxHundred: null throws NullPointerException on unboxing, and
        // a result below Integer.MIN_VALUE, such as the one for Integer.MIN_VALUE itself, is
        // clamped to it by intValue.
        Double num = new Double(number);
        return getMinHundred(num).intValue();
    }

    // Rounds down to the previous multiple of 100.
    private static Double getMinHundred(Double number) {
        // Example: 1699 gives floor(16.99) = 16.0 → 1600.0, 12 gives 0.0, and -50 gives
        // floor(-0.5) = -1.0 → -100.0.
        return Math.floor(number / 100.0) * 100.0;
    }

    // Copies the compared fields of source into target.
    private static void copyFields(StatisticsCityDetailDto target, StatisticsCityDetailDto source) {
        // Only field values move into target, never the source object itself, so later updates and
        // rounding of minValue leave row 0 of the list untouched.
        target.setAppActiveCount(source.getAppActiveCount());
        target.setActualPaidClassMoney(source.getActualPaidClassMoney());
        target.setNewEfficientTeacherCount(source.getNewEfficientTeacherCount());
        target.setNewEnteredOrgCount(source.getNewEnteredOrgCount());
        target.setStudentAppActiveCount(source.getStudentAppActiveCount());
        target.setActualOrderMoney(source.getActualOrderMoney());
        target.setNewPaidTeacherCount(source.getNewPaidTeacherCount());
        target.setNewPaidStudentCount(source.getNewPaidStudentCount());
        target.setNewPaidOrgCount(source.getNewPaidOrgCount());
        target.setNonSpecialOrderCount(source.getNonSpecialOrderCount());
        target.setConfirmPaidTeacherCount(source.getConfirmPaidTeacherCount());
        target.setConfirmPaidStudentCount(source.getConfirmPaidStudentCount());
        target.setConfirmPaidOrgCount(source.getConfirmPaidOrgCount());
        target.setQuickActualOrderMoney(source.getQuickActualOrderMoney());
        target.setQuickNewTeacherCount(source.getQuickNewTeacherCount());
        target.setQuickOrderCount(source.getQuickOrderCount());
        target.setQuickOrderMoney(source.getQuickOrderMoney());
        target.setSignupOrderCountParent(source.getSignupOrderCountParent());
        target.setSignupOrderMoneyParent(source.getSignupOrderMoneyParent());
        target.setSignupActualOrderMoneyParent(source.getSignupActualOrderMoneyParent());
        target.setQuickConfirmPaidStudentCount(source.getQuickConfirmPaidStudentCount());
        target.setQuickConfirmPaidOrgCount(source.getQuickConfirmPaidOrgCount());
    }

    /**
     * Compares field by field against the running maximum and raises a field only when the row's
     * value is strictly greater; the fields are independent, so one row can supply some maxima
     * while other rows supply the rest.
     */
    private void makeMax(StatisticsCityDetailDto statistics) {
        // Example: with a running value of 40 and rows holding 25, 90 and 60, the field becomes 90
        // at the second row and stays there.
        if (maxValue.getAppActiveCount() < statistics.getAppActiveCount()) {
            this.maxValue.setAppActiveCount(statistics.getAppActiveCount());
        }
        if (maxValue.getActualPaidClassMoney() < statistics.getActualPaidClassMoney()) {
            this.maxValue.setActualPaidClassMoney(statistics.getActualPaidClassMoney());
        }
        if (maxValue.getNewEfficientTeacherCount() < statistics.getNewEfficientTeacherCount()) {
            this.maxValue.setNewEfficientTeacherCount(statistics.getNewEfficientTeacherCount());
        }
        if (maxValue.getNewEnteredOrgCount() < statistics.getNewEnteredOrgCount()) {
            this.maxValue.setNewEnteredOrgCount(statistics.getNewEnteredOrgCount());
        }
        if (maxValue.getStudentAppActiveCount() < statistics.getStudentAppActiveCount()) {
            this.maxValue.setStudentAppActiveCount(statistics.getStudentAppActiveCount());
        }
        if (maxValue.getActualOrderMoney() < statistics.getActualOrderMoney()) {
            this.maxValue.setActualOrderMoney(statistics.getActualOrderMoney());
        }
        if (maxValue.getNewPaidTeacherCount() < statistics.getNewPaidTeacherCount()) {
            this.maxValue.setNewPaidTeacherCount(statistics.getNewPaidTeacherCount());
        }
        if (maxValue.getNewPaidStudentCount() < statistics.getNewPaidStudentCount()) {
            this.maxValue.setNewPaidStudentCount(statistics.getNewPaidStudentCount());
        }
        if (maxValue.getNewPaidOrgCount() < statistics.getNewPaidOrgCount()) {
            this.maxValue.setNewPaidOrgCount(statistics.getNewPaidOrgCount());
        }
        if (maxValue.getNonSpecialOrderCount() < statistics.getNonSpecialOrderCount()) {
            this.maxValue.setNonSpecialOrderCount(statistics.getNonSpecialOrderCount());
        }
        if (maxValue.getConfirmPaidTeacherCount() < statistics.getConfirmPaidTeacherCount()) {
            this.maxValue.setConfirmPaidTeacherCount(statistics.getConfirmPaidTeacherCount());
        }
        if (maxValue.getConfirmPaidStudentCount() < statistics.getConfirmPaidStudentCount()) {
            this.maxValue.setConfirmPaidStudentCount(statistics.getConfirmPaidStudentCount());
        }
        if (maxValue.getConfirmPaidOrgCount() < statistics.getConfirmPaidOrgCount()) {
            this.maxValue.setConfirmPaidOrgCount(statistics.getConfirmPaidOrgCount());
        }
        if (maxValue.getQuickActualOrderMoney() < statistics.getQuickActualOrderMoney()) {
            this.maxValue.setQuickActualOrderMoney(statistics.getQuickActualOrderMoney());
        }
        if (maxValue.getQuickNewTeacherCount() < statistics.getQuickNewTeacherCount()) {
            this.maxValue.setQuickNewTeacherCount(statistics.getQuickNewTeacherCount());
        }
        if (maxValue.getQuickOrderCount() < statistics.getQuickOrderCount()) {
            this.maxValue.setQuickOrderCount(statistics.getQuickOrderCount());
        }
        if (maxValue.getQuickOrderMoney() < statistics.getQuickOrderMoney()) {
            this.maxValue.setQuickOrderMoney(statistics.getQuickOrderMoney());
        }
        if (maxValue.getSignupOrderCountParent() < statistics.getSignupOrderCountParent()) {
            this.maxValue.setSignupOrderCountParent(statistics.getSignupOrderCountParent());
        }
        if (maxValue.getSignupOrderMoneyParent() < statistics.getSignupOrderMoneyParent()) {
            this.maxValue.setSignupOrderMoneyParent(statistics.getSignupOrderMoneyParent());
        }
        if (maxValue.getSignupActualOrderMoneyParent() < statistics.getSignupActualOrderMoneyParent()) {
            this.maxValue.setSignupActualOrderMoneyParent(statistics.getSignupActualOrderMoneyParent());
        }
        if (maxValue.getQuickConfirmPaidStudentCount() < statistics.getQuickConfirmPaidStudentCount()) {
            this.maxValue.setQuickConfirmPaidStudentCount(statistics.getQuickConfirmPaidStudentCount());
        }
        if (maxValue.getQuickConfirmPaidOrgCount() < statistics.getQuickConfirmPaidOrgCount()) {
            this.maxValue.setQuickConfirmPaidOrgCount(statistics.getQuickConfirmPaidOrgCount());
        }
    }

    /**
     * Mirrors makeMax with >, lowering each field of minValue on its own to the smallest value
     * seen so far.
     */
    private void makeMin(StatisticsCityDetailDto statistics) {
        // Example: seeded from row 0 with 25, rows holding 25, 90 and 10 leave the field at 25, 25
        // and finally 10.
        if (minValue.getAppActiveCount() > statistics.getAppActiveCount()) {
            this.minValue.setAppActiveCount(statistics.getAppActiveCount());
        }
        if (minValue.getActualPaidClassMoney() > statistics.getActualPaidClassMoney()) {
            this.minValue.setActualPaidClassMoney(statistics.getActualPaidClassMoney());
        }
        if (minValue.getNewEfficientTeacherCount() > statistics.getNewEfficientTeacherCount()) {
            this.minValue.setNewEfficientTeacherCount(statistics.getNewEfficientTeacherCount());
        }
        if (minValue.getNewEnteredOrgCount() > statistics.getNewEnteredOrgCount()) {
            this.minValue.setNewEnteredOrgCount(statistics.getNewEnteredOrgCount());
        }
        if (minValue.getStudentAppActiveCount() > statistics.getStudentAppActiveCount()) {
            this.minValue.setStudentAppActiveCount(statistics.getStudentAppActiveCount());
        }
        if (minValue.getActualOrderMoney() > statistics.getActualOrderMoney()) {
            this.minValue.setActualOrderMoney(statistics.getActualOrderMoney());
        }
        if (minValue.getNewPaidTeacherCount() > statistics.getNewPaidTeacherCount()) {
            this.minValue.setNewPaidTeacherCount(statistics.getNewPaidTeacherCount());
        }
        if (minValue.getNewPaidStudentCount() > statistics.getNewPaidStudentCount()) {
            this.minValue.setNewPaidStudentCount(statistics.getNewPaidStudentCount());
        }
        if (minValue.getNewPaidOrgCount() > statistics.getNewPaidOrgCount()) {
            this.minValue.setNewPaidOrgCount(statistics.getNewPaidOrgCount());
        }
        if (minValue.getNonSpecialOrderCount() > statistics.getNonSpecialOrderCount()) {
            this.minValue.setNonSpecialOrderCount(statistics.getNonSpecialOrderCount());
        }
        if (minValue.getConfirmPaidTeacherCount() > statistics.getConfirmPaidTeacherCount()) {
            this.minValue.setConfirmPaidTeacherCount(statistics.getConfirmPaidTeacherCount());
        }
        if (minValue.getConfirmPaidStudentCount() > statistics.getConfirmPaidStudentCount()) {
            this.minValue.setConfirmPaidStudentCount(statistics.getConfirmPaidStudentCount());
        }
        if (minValue.getConfirmPaidOrgCount() > statistics.getConfirmPaidOrgCount()) {
            this.minValue.setConfirmPaidOrgCount(statistics.getConfirmPaidOrgCount());
        }
        if (minValue.getQuickActualOrderMoney() > statistics.getQuickActualOrderMoney()) {
            this.minValue.setQuickActualOrderMoney(statistics.getQuickActualOrderMoney());
        }
        if (minValue.getQuickNewTeacherCount() > statistics.getQuickNewTeacherCount()) {
            this.minValue.setQuickNewTeacherCount(statistics.getQuickNewTeacherCount());
        }
        if (minValue.getQuickOrderCount() > statistics.getQuickOrderCount()) {
            this.minValue.setQuickOrderCount(statistics.getQuickOrderCount());
        }
        if (minValue.getQuickOrderMoney() > statistics.getQuickOrderMoney()) {
            this.minValue.setQuickOrderMoney(statistics.getQuickOrderMoney());
        }
        if (minValue.getSignupOrderCountParent() > statistics.getSignupOrderCountParent()) {
            this.minValue.setSignupOrderCountParent(statistics.getSignupOrderCountParent());
        }
        if (minValue.getSignupOrderMoneyParent() > statistics.getSignupOrderMoneyParent()) {
            this.minValue.setSignupOrderMoneyParent(statistics.getSignupOrderMoneyParent());
        }
        if (minValue.getSignupActualOrderMoneyParent() > statistics.getSignupActualOrderMoneyParent()) {
            this.minValue.setSignupActualOrderMoneyParent(statistics.getSignupActualOrderMoneyParent());
        }
        if (minValue.getQuickConfirmPaidStudentCount() > statistics.getQuickConfirmPaidStudentCount()) {
            this.minValue.setQuickConfirmPaidStudentCount(statistics.getQuickConfirmPaidStudentCount());
        }
        if (minValue.getQuickConfirmPaidOrgCount() > statistics.getQuickConfirmPaidOrgCount()) {
            this.minValue.setQuickConfirmPaidOrgCount(statistics.getQuickConfirmPaidOrgCount());
        }
    }
}
