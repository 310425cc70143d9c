/*
 * Small list helpers: a comma join, a copied page of a list, and a merge of intervals whose ends
 * may each be open or closed. The merge sorts a copy by start and then sweeps it once. It grows a
 * current interval while the next one overlaps or touches it, and emits it when a gap appears.
 * IntervalType carries the two end flags through the sweep.
 */
package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List helpers: joining values, taking a page of a list, merging intervals.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * The values joined with ",", or "" for a null or empty list.
     */
    public static String getAllValue(List<?> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object value : list) {
            // The comma depends on the builder being non-empty, so a first element that prints as
            // "" adds no comma: ["", "b"] gives "b". A null element prints as "null".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * At most size elements from offset on, in a new list; empty when offset is past the end.
     */
    public static <T> List<T> getSubList(List<T> list, int offset, int size) {
        if (list == null || offset < 0 || size <= 0 || offset >= list.size()) {
            return new ArrayList<T>();
        }
        // Summed as long so a huge size cannot overflow int. With 10 elements, offset 8 and size 5
        // give to = 10 and the elements at 8 and 9.
        int to = (int) Math.min((long) offset + size, list.size());
        // Copied, so the page does not follow later changes to the source list.
        return new ArrayList<T>(list.subList(offset, to));
    }

    /**
     * Merges overlapping and touching intervals, ordered by start. Two intervals that meet at one
     * point are merged when that point belongs to at least one of them.
     */
    public static <T extends Comparable<T>> List<Interval<T>> intervalsMerge(List<Interval<T>> intervals) {
        List<Interval<T>> result = new ArrayList<Interval<T>>();
        if (intervals == null || intervals.isEmpty()) {
            return result;
        }
        // Null entries are dropped, and the caller's list keeps its own order.
        List<Interval<T>> sorted = new ArrayList<Interval<T>>();
        for (Interval<T> interval : intervals) {
            if (interval != null) {
                sorted.add(interval);
            }
        }
        // Orders by start; at equal starts the left-closed interval comes first, so a merged run
        // keeps the closed start: [1,3) sorts before (1,2].
        Collections.sort(sorted, new Comparator<Interval<T>>() {
            @Override
            public int compare(Interval<T> o1, Interval<T> o2) {
                int c = o1.getStart().compareTo(o2.getStart());
                if (c == 0 && o1.isLeftClosed() != o2.isLeftClosed()) {
                    return o1.isLeftClosed() ? -1 : 1;
                }
                return c;
            }
        });
        Interval<T> current = null;
        for (Interval<T> next : sorted) {
            if (current == null) {
                current = next;
                continue;
            }
            // After sorting, next never starts before current does, so only its start against
            // current's end matters. [1,2] and (2,3] give [1,3], but [1,2) and (2,3] stay apart
            // because 2 lies in neither.
            int c = next.getStart().compareTo(current.getEnd());
            boolean joined = c < 0 || (c == 0 && (current.isRightClosed() || next.isLeftClosed()));
            if (!joined) {
                result.add(current);
                current = next;
                continue;
            }
            // The merged end is the later of the two ends; on a tie it is closed if either end is
            // closed.
            int e = next.getEnd().compareTo(current.getEnd());
            T end;
            boolean rightClosed;
            if (e > 0) {
                end = next.getEnd();
                rightClosed = next.isRightClosed();
            } else if (e < 0) {
                end = current.getEnd();
                rightClosed = current.isRightClosed();
            } else {
                end = current.getEnd();
                rightClosed = current.isRightClosed() || next.isRightClosed();
            }
            // The start and left flag always come from the first interval of the run.
            current = new Interval<T>(current.getStart(), end,
                    Interval.IntervalType.of(current.isLeftClosed(), rightClosed));
        }
        result.add(current);
        return result;
    }

    /**
     * An interval from start to end; the type tells which ends belong to it.
     */
    public static class Interval<T extends Comparable<T>> {

        private final T start;
        private final T end;
        private final IntervalType intervalType;

        public Interval(T start, T end, IntervalType intervalType) {
            this.start = start;
            this.end = end;
            this.intervalType = intervalType;
        }

        public T getStart() {
            return start;
        }

        public T getEnd() {
            return end;
        }

        public IntervalType getIntervalType() {
            return intervalType;
        }

        boolean isLeftClosed() {
            return intervalType.leftClosed;
        }

        boolean isRightClosed() {
            return intervalType.rightClosed;
        }

        @Override
        public String toString() {
            return (isLeftClosed() ? "[" : "(") + start + "," + end + (isRightClosed() ? "]" : ")");
        }

        public enum IntervalType {
            LEFT_CLOSED_RIGHT_CLOSED(true, true),
            LEFT_CLOSED_RIGHT_OPEN(true, false),
            LEFT_OPEN_RIGHT_CLOSED(false, true),
            LEFT_OPEN_RIGHT_OPEN(false, false);

            private final boolean leftClosed;
            private final boolean rightClosed;

            IntervalType(boolean leftClosed, boolean rightClosed) {
                this.leftClosed = leftClosed;
                this.rightClosed = rightClosed;
            }

            /**
             * Maps a pair of end flags back to its constant; the four constants cover all four
             * pairs, so the loop finds a match for any input.
             */
            static IntervalType of(boolean leftClosed, boolean rightClosed) {
                for (IntervalType type : values()) {
                    if (type.leftClosed == leftClosed && type.rightClosed == rightClosed) {
                        return type;
                    }
                }
                throw new IllegalStateException();
            }
        }
    }
}
