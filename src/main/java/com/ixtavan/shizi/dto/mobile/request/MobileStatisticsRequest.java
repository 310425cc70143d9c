/*
 * Statistics request on top of MobileRequest: a date, an interval, a stage, a mid, a business
 * unit, an order and flags. revenueSource is kept as a comma-separated string that the static
 * parsers turn into RevenueSourceId pairs.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MobileStatisticsRequest extends MobileRequest implements Serializable {
    private static final long serialVersionUID = 6440362259535702403L;
    private Long date;
    private String interval;
    private String revenueSource;
    private Integer stage;
    private Integer mid;
    /**
     * Starts true, so lower levels are included unless a caller sets false.
     */
    private Boolean containLower = true;
    private Integer businessUnit;
    private boolean addition;
    private Integer order;

    /**
     * Splits on commas, then each item on underscores, and StringUtils.split drops empty tokens.
     * For example, "3" maps through RevenueSource.byId(3), "-1" is kept as -1 without a lookup,
     * and "2_5" gives parent 2 and the sub-source from SubRevenueSource.byId(parent, 5). Items
     * with three or more parts match no case and are skipped. A null or empty string yields an
     * empty list, and a non-numeric part makes parseInt throw NumberFormatException.
     */
    public static List<RevenueSourceId> parseRevenueSource(String revenueSource) {
        List<RevenueSourceId> ret = new ArrayList<RevenueSourceId>();
        if (StringUtils.isNotEmpty(revenueSource)) {
            String[] splitItems = StringUtils.split(revenueSource, ',');
            for (String item : splitItems) {
                String[] parts = StringUtils.split(item, '_');
                switch (parts.length) {
                case 1: {
                    RevenueSourceId id = new RevenueSourceId();
                    int source = Integer.parseInt(parts[0]);
                    if (source < 0) {
                        id.revenueSourceId = source;
                    } else {
                        id.revenueSourceId = RevenueSource.byId(source).getId();
                    }
                    ret.add(id);
                }
                    break;
                case 2: {
                    RevenueSourceId id = new RevenueSourceId();
                    RevenueSource parent = RevenueSource.byId(Integer.parseInt(parts[0]));
                    id.revenueSourceId = parent.getId();
                    id.subRevenueSourceId = SubRevenueSource.byId(parent, Integer.parseInt(parts[1])).getId();
                    ret.add(id);
                }
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the parsed id only when exactly one item was parsed; zero or several items give a
     * new RevenueSourceId set to ALL with no sub-source.
     */
    public static RevenueSourceId getRevenueSourceId(String revenueSource) {
        List<RevenueSourceId> list = parseRevenueSource(revenueSource);
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return new RevenueSourceId();
    }

    /**
     * Gives the boolean field a get-style accessor alongside the is-style one Lombok makes for a
     * primitive boolean.
     */
    public boolean getAddition() {
        return addition;
    }

    public static class RevenueSourceId {
        /**
         * A new id starts at RevenueSource.ALL, and the sub-source stays null until a two-part
         * item sets it.
         */
        public Integer revenueSourceId = RevenueSource.ALL.getId();
        public Integer subRevenueSourceId;
    }
}
