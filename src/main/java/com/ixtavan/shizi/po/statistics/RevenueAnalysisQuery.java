/*
 * Holds the filter, paging and ordering parameters for one revenue statistics query, built mainly
 * by the static from factories out of a request plus the calling Manager. Each factory turns a
 * millisecond timestamp and an interval key into a start and end date through DateUtils, copies
 * the revenue stage code, pins the manager scope to that Manager's id, and resolves the revenue
 * source either to a single type id or, through a business unit, to a list of type ids. The object
 * is plain mutable state: equals and hashCode cover every field, so callers that use it as a map
 * key or cache key must not change it afterwards.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.dto.mobile.request.MobileRevenueRankRequest;
import com.ixtavan.shizi.dto.request.RevenueInfoRequest;
import com.ixtavan.shizi.enums.OrderBy;
import com.ixtavan.shizi.enums.statistics.IxtavanStatBusinessUnit;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.DateUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A value object whose equality, hash and text form are spelled out field by field. Cloning goes
 * through Object.clone, so a copy shares its Date, Manager, Collection and List instances with the
 * original, and changing one of those objects through either query is seen by both.
 */
public class RevenueAnalysisQuery implements Serializable, Cloneable {

    private static final long serialVersionUID = 3528641148116009295L;

    /**
     * Maps the integer revenue stage codes to a short tag and a display description, and lets from
     * turn a stored code back into a constant.
     */
    public enum RevenueType {
        /**
         * The codes 0, 1, 3 and 2 are not ordinal positions, so look a constant up with from rather
         * than by index into values().
         */
        RECEIPTED(0, "pay", "收款收入"), SHARED(1, "divide", "分成收入"), PRESHARED(3, "deposit", "预收入"), CONFIRMED(2, "confirm", "确认收入");

        /**
         * Each constant registers itself in Holder.map as it is built. The map sits in a nested
         * class because an enum constructor may not read a non-constant static field of its own
         * enum. Holder is initialised on first use, which is during the first constant's
         * constructor, so the map exists before any put. Two constants with the same value would
         * leave only the later one in the map.
         */
        RevenueType(int value, String tag, String desc) {
            this.value = value;
            this.tag = tag;
            this.desc = desc;

            Holder.map.put(value, this);
        }

        /**
         * Looks the code up in Holder.map, so an unknown code or null gives null rather than an
         * exception. For example, from(3) gives PRESHARED and from(4) gives null.
         */
        public static RevenueType from(Integer value) {
            return Holder.map.get(value);
        }

        public int getValue() {
            return value;
        }

        public String getTag() {
            return tag;
        }

        public String getDesc() {
            return desc;
        }

        // 实例池，按 value 查找
        static class Holder {
            static final Map<Integer, RevenueType> map = new HashMap<>();
        }

        int value;
        String tag;
        String desc;
    }

    /**
     * The raw stage code, matching a RevenueType value. It is taken from the request's revenueType
     * or stage as given, and RevenueType.from can map it back to a constant.
     */
    private Integer revenueType;

    private Date           startDate;
    private Date           endDate;

    /**
     * Both factories set mid to the same Manager's id as the manager field, widened to long.
     */
    private Long        mid;
    private Manager        manager;
    /**
     * Stores the integer value of RevenueAnalysisByDay.ContainLower ALL or OWN, not a boolean.
     */
    private Integer containLower;

    /**
     * The single RevenueSource id to filter on. It stays null when the request's source does not
     * resolve.
     */
    private Integer type;

    /**
     * Set only when a specific sub-source other than SubRevenueSource.OTHER resolves under the
     * chosen source.
     */
    private Integer subType;

    /**
     * Starts as ALL, which is also what the two-argument mobile factory passes, so only the
     * three-argument factory can select DETAIL.
     */
    private SubType subTypeEnum = SubType.ALL;

    private Integer orderStatus;
    private Collection<Integer> orderTypes;

    private Integer        mType;
    private Long m5id;
    private Long m4id;
    private Long m3id;
    private Long m2id;
    private Long m1id;

    /**
     * Starts at 10 unless a caller overrides it.
     */
    private Integer        limit = 10;

    private OrderBy orderBy;

    // 返回结果的时间单位
    private Interval interval;

    private List<Integer>  mids;

    /**
     * RevenueSource ids that belong to the requested business unit. They are filled by the
     * factories, and the PC factory can set both this list and type at the same time.
     */
    private List<Integer>  types;

    public enum SubType {
        ALL, DETAIL,
    }

    /**
     * Shallow copy through Object.clone. Because the class implements Cloneable,
     * CloneNotSupportedException does not arise, so the null return is not reached in practice.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Builds a query for the PC revenue view. The window runs from the first day of the interval
     * that contains startTime to the end of that interval, so any instant inside a period selects
     * the whole period. The resolved interval only shapes these two dates and is not copied into
     * the interval field. The manager must be non-null, because its id is read at once.
     */
    public static final RevenueAnalysisQuery from(RevenueInfoRequest request, Manager manager) {
        Interval interval = Interval.getByKey(request.getInterval());
        Date startDate = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
        Date endDate = DateUtils.getEndDayOfInterval(startDate, interval);

        RevenueAnalysisQuery query = new RevenueAnalysisQuery();
        query.setStartDate(startDate);
        query.setEndDate(endDate);

        query.setRevenueType(request.getRevenueType());
        // A true flag maps to ContainLower.ALL's value and false to OWN's.
        query.setContainLower(request.getContainLower() ? RevenueAnalysisByDay.ContainLower.ALL.getValue() : RevenueAnalysisByDay.ContainLower.OWN.getValue());
        query.setMid((long) manager.getId());
        query.setManager(manager);
        // The source is matched by its tag string. An unmatched tag leaves type null instead of
        // failing.
        RevenueSource revenueSource = RevenueSource.byTag(request.getRevenueSource());
        query.setType(revenueSource == null ? null : revenueSource.getId());

        query.setOrderStatus(request.getOrderStatus());

        // The order name is resolved with OrderBy.valueOf. With the standard enum valueOf, a name
        // that matches no constant, or null, throws instead of returning null.
        query.setOrderBy(OrderBy.valueOf(request.getOrder()));

        // Types is filled only when the business unit resolves and byBizUnit returns a list, so it
        // stays null otherwise. This step is independent of the type set above.
        IxtavanStatBusinessUnit ixtavanStatBusinessUnit = IxtavanStatBusinessUnit.from(request.getBusinessUnit());
        if (ixtavanStatBusinessUnit != null) {
            List<RevenueSource> revenueSourceList = RevenueSource.byBizUnit(ixtavanStatBusinessUnit);
            if (revenueSourceList != null) {
                query.setTypes(revenueSourceList.stream().map(RevenueSource::getId).collect(Collectors.toList()));
            }
        }

        return query;
    }

    /**
     * Convenience overload that uses SubType.ALL.
     */
    public static final RevenueAnalysisQuery from(MobileRevenueRankRequest request, Manager manager) {
        return from(request, manager, SubType.ALL);
    }

    /**
     * Builds a query for the mobile revenue ranking. Dates are derived the same way as in the PC
     * factory, but from the request's date, and the stage comes from getStage. Lower levels are
     * always included, and orderStatus is never set. The source is matched by id. When it
     * resolves, it fixes type and possibly subType. Only when it does not resolve is the business
     * unit used to fill types.
     */
    public static final RevenueAnalysisQuery from(MobileRevenueRankRequest request, Manager manager, SubType subType) {
        Interval interval = Interval.getByKey(request.getInterval());
        Date startDate = DateUtils.getFirstDayOfInterval(new Date(request.getDate()), interval);
        Date endDate = DateUtils.getEndDayOfInterval(startDate, interval);

        RevenueAnalysisQuery query = new RevenueAnalysisQuery();
        query.setStartDate(startDate);
        query.setEndDate(endDate);
        query.setRevenueType(request.getStage());
        // The mobile ranking has no own-only option, so ALL is fixed here.
        query.setContainLower(RevenueAnalysisByDay.ContainLower.ALL.getValue());
        query.setMid((long) manager.getId());
        query.setManager(manager);
        query.setSubTypeEnum(subType);
        RevenueSource revenueSource = RevenueSource.byId(request.getRevenueSource());
        if (revenueSource != null) {
            query.setType(revenueSource.getId());
            // The sub-source is resolved within the chosen source. For example, if it resolves to
            // SubRevenueSource.OTHER or to nothing, subType stays null and only type filters.
            if (request.getSubRevenueSource() != null) {
                SubRevenueSource subRevenueSource = SubRevenueSource.byId(revenueSource, request.getSubRevenueSource());
                if (subRevenueSource != null && subRevenueSource != SubRevenueSource.OTHER) {
                    query.setSubType(subRevenueSource.getId());
                }
            }
        } else {
            // This branch runs only when no single source matched, so type stays null and the
            // business unit's source list becomes the filter.
            IxtavanStatBusinessUnit ixtavanStatBusinessUnit = IxtavanStatBusinessUnit.from(request.getBusinessUnit());
            List<RevenueSource> revenueSourceList = RevenueSource.byBizUnit(ixtavanStatBusinessUnit);
            if (revenueSourceList != null) {
                query.setTypes(revenueSourceList.stream().map(RevenueSource::getId).collect(Collectors.toList()));
            }
        }

        // Same name-based OrderBy resolution as in the PC factory, done after all filters are set.
        query.setOrderBy(OrderBy.valueOf(request.getOrder()));

        return query;
    }

    public Integer getRevenueType() {
        return revenueType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getMid() {
        return mid;
    }

    public Manager getManager() {
        return manager;
    }

    public Integer getContainLower() {
        return containLower;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSubType() {
        return subType;
    }

    public SubType getSubTypeEnum() {
        return subTypeEnum;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public Collection<Integer> getOrderTypes() {
        return orderTypes;
    }

    public Integer getmType() {
        return mType;
    }

    public Long getM5id() {
        return m5id;
    }

    public Long getM4id() {
        return m4id;
    }

    public Long getM3id() {
        return m3id;
    }

    public Long getM2id() {
        return m2id;
    }

    public Long getM1id() {
        return m1id;
    }

    public Integer getLimit() {
        return limit;
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }

    public Interval getInterval() {
        return interval;
    }

    public List<Integer> getMids() {
        return mids;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setRevenueType(Integer revenueType) {
        this.revenueType = revenueType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    public void setContainLower(Integer containLower) {
        this.containLower = containLower;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public void setSubTypeEnum(SubType subTypeEnum) {
        this.subTypeEnum = subTypeEnum;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTypes(Collection<Integer> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setmType(Integer mType) {
        this.mType = mType;
    }

    public void setM5id(Long m5id) {
        this.m5id = m5id;
    }

    public void setM4id(Long m4id) {
        this.m4id = m4id;
    }

    public void setM3id(Long m3id) {
        this.m3id = m3id;
    }

    public void setM2id(Long m2id) {
        this.m2id = m2id;
    }

    public void setM1id(Long m1id) {
        this.m1id = m1id;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public void setMids(List<Integer> mids) {
        this.mids = mids;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    /**
     * Compares all twenty-one fields in declared order, including manager, so two queries built
     * for equal Manager objects with the same filters are equal. The checks must stay in step with
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RevenueAnalysisQuery)) return false;
        RevenueAnalysisQuery other = (RevenueAnalysisQuery) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality in both directions, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        Object this$revenueType = this.getRevenueType(), other$revenueType = other.getRevenueType();
        if (this$revenueType == null ? other$revenueType != null : !this$revenueType.equals(other$revenueType))
            return false;
        Object this$startDate = this.getStartDate(), other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        Object this$endDate = this.getEndDate(), other$endDate = other.getEndDate();
        if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
        Object this$mid = this.getMid(), other$mid = other.getMid();
        if (this$mid == null ? other$mid != null : !this$mid.equals(other$mid)) return false;
        Object this$manager = this.getManager(), other$manager = other.getManager();
        if (this$manager == null ? other$manager != null : !this$manager.equals(other$manager)) return false;
        Object this$containLower = this.getContainLower(), other$containLower = other.getContainLower();
        if (this$containLower == null ? other$containLower != null : !this$containLower.equals(other$containLower))
            return false;
        Object this$type = this.getType(), other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        Object this$subType = this.getSubType(), other$subType = other.getSubType();
        if (this$subType == null ? other$subType != null : !this$subType.equals(other$subType)) return false;
        Object this$subTypeEnum = this.getSubTypeEnum(), other$subTypeEnum = other.getSubTypeEnum();
        if (this$subTypeEnum == null ? other$subTypeEnum != null : !this$subTypeEnum.equals(other$subTypeEnum))
            return false;
        Object this$orderStatus = this.getOrderStatus(), other$orderStatus = other.getOrderStatus();
        if (this$orderStatus == null ? other$orderStatus != null : !this$orderStatus.equals(other$orderStatus))
            return false;
        Object this$orderTypes = this.getOrderTypes(), other$orderTypes = other.getOrderTypes();
        if (this$orderTypes == null ? other$orderTypes != null : !this$orderTypes.equals(other$orderTypes))
            return false;
        Object this$mType = this.getmType(), other$mType = other.getmType();
        if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) return false;
        Object this$m5id = this.getM5id(), other$m5id = other.getM5id();
        if (this$m5id == null ? other$m5id != null : !this$m5id.equals(other$m5id)) return false;
        Object this$m4id = this.getM4id(), other$m4id = other.getM4id();
        if (this$m4id == null ? other$m4id != null : !this$m4id.equals(other$m4id)) return false;
        Object this$m3id = this.getM3id(), other$m3id = other.getM3id();
        if (this$m3id == null ? other$m3id != null : !this$m3id.equals(other$m3id)) return false;
        Object this$m2id = this.getM2id(), other$m2id = other.getM2id();
        if (this$m2id == null ? other$m2id != null : !this$m2id.equals(other$m2id)) return false;
        Object this$m1id = this.getM1id(), other$m1id = other.getM1id();
        if (this$m1id == null ? other$m1id != null : !this$m1id.equals(other$m1id)) return false;
        Object this$limit = this.getLimit(), other$limit = other.getLimit();
        if (this$limit == null ? other$limit != null : !this$limit.equals(other$limit)) return false;
        Object this$orderBy = this.getOrderBy(), other$orderBy = other.getOrderBy();
        if (this$orderBy == null ? other$orderBy != null : !this$orderBy.equals(other$orderBy)) return false;
        Object this$interval = this.getInterval(), other$interval = other.getInterval();
        if (this$interval == null ? other$interval != null : !this$interval.equals(other$interval)) return false;
        Object this$mids = this.getMids(), other$mids = other.getMids();
        if (this$mids == null ? other$mids != null : !this$mids.equals(other$mids)) return false;
        Object this$types = this.getTypes(), other$types = other.getTypes();
        if (this$types == null ? other$types != null : !this$types.equals(other$types)) return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this to test for its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RevenueAnalysisQuery;
    }

    /**
     * Folds each field's hash in declared order with multiplier 59, and uses 43 for a null field.
     * Because Date, the lists and Manager are mutable, changing them after the query is stored in
     * a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $revenueType = this.getRevenueType();
        result = result * PRIME + ($revenueType == null ? 43 : $revenueType.hashCode());
        Object $startDate = this.getStartDate();
        result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
        Object $endDate = this.getEndDate();
        result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
        Object $mid = this.getMid();
        result = result * PRIME + ($mid == null ? 43 : $mid.hashCode());
        Object $manager = this.getManager();
        result = result * PRIME + ($manager == null ? 43 : $manager.hashCode());
        Object $containLower = this.getContainLower();
        result = result * PRIME + ($containLower == null ? 43 : $containLower.hashCode());
        Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $subType = this.getSubType();
        result = result * PRIME + ($subType == null ? 43 : $subType.hashCode());
        Object $subTypeEnum = this.getSubTypeEnum();
        result = result * PRIME + ($subTypeEnum == null ? 43 : $subTypeEnum.hashCode());
        Object $orderStatus = this.getOrderStatus();
        result = result * PRIME + ($orderStatus == null ? 43 : $orderStatus.hashCode());
        Object $orderTypes = this.getOrderTypes();
        result = result * PRIME + ($orderTypes == null ? 43 : $orderTypes.hashCode());
        Object $mType = this.getmType();
        result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
        Object $m5id = this.getM5id();
        result = result * PRIME + ($m5id == null ? 43 : $m5id.hashCode());
        Object $m4id = this.getM4id();
        result = result * PRIME + ($m4id == null ? 43 : $m4id.hashCode());
        Object $m3id = this.getM3id();
        result = result * PRIME + ($m3id == null ? 43 : $m3id.hashCode());
        Object $m2id = this.getM2id();
        result = result * PRIME + ($m2id == null ? 43 : $m2id.hashCode());
        Object $m1id = this.getM1id();
        result = result * PRIME + ($m1id == null ? 43 : $m1id.hashCode());
        Object $limit = this.getLimit();
        result = result * PRIME + ($limit == null ? 43 : $limit.hashCode());
        Object $orderBy = this.getOrderBy();
        result = result * PRIME + ($orderBy == null ? 43 : $orderBy.hashCode());
        Object $interval = this.getInterval();
        result = result * PRIME + ($interval == null ? 43 : $interval.hashCode());
        Object $mids = this.getMids();
        result = result * PRIME + ($mids == null ? 43 : $mids.hashCode());
        Object $types = this.getTypes();
        result = result * PRIME + ($types == null ? 43 : $types.hashCode());
        return result;
    }

    /**
     * Lists every field except manager, which is left out of the text.
     */
    @Override
    public String toString() {
        return "RevenueAnalysisQuery(revenueType=" + this.getRevenueType() + ", startDate=" + this.getStartDate() + ", endDate=" + this.getEndDate() + ", mid=" + this.getMid() + ", containLower=" + this.getContainLower() + ", type=" + this.getType() + ", subType=" + this.getSubType() + ", subTypeEnum=" + this.getSubTypeEnum() + ", orderStatus=" + this.getOrderStatus() + ", orderTypes=" + this.getOrderTypes() + ", mType=" + this.getmType() + ", m5id=" + this.getM5id() + ", m4id=" + this.getM4id() + ", m3id=" + this.getM3id() + ", m2id=" + this.getM2id() + ", m1id=" + this.getM1id() + ", limit=" + this.getLimit() + ", orderBy=" + this.getOrderBy() + ", interval=" + this.getInterval() + ", mids=" + this.getMids() + ", types=" + this.getTypes() + ")";
    }
}
