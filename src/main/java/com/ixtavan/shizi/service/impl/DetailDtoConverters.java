/*
 * Turns revenue detail rows into response maps, with one converter subclass per revenue source
 * that delegates to a RevenueDetailDto builder with the arguments that source needs.
 * DetailDtoConverter and ExtDetailDtoConverter each keep a static registry from RevenueSource to
 * subclass. getInstance instantiates the registered class by reflection and records the source on
 * it. getCommonDetailDto then loops over the rows, writes each row and its looked-up owner name,
 * region and M2 manager into instance fields, and calls getDetail, which reads those fields. The
 * Ext variant also looks up teacher and organization base data per row for the sources that show
 * them.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.statistics.RevenueDetailDto;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.UserRole;
import com.ixtavan.shizi.enums.statistics.AdType;
import com.ixtavan.shizi.enums.statistics.BaijiabaoType;
import com.ixtavan.shizi.enums.statistics.ManagementType;
import com.ixtavan.shizi.enums.statistics.OfflineActivityType;
import com.ixtavan.shizi.enums.statistics.OfflineCpsType;
import com.ixtavan.shizi.enums.statistics.RevenueDivideUnit;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.ServiceType;
import com.ixtavan.shizi.enums.statistics.ShangxyType;
import com.ixtavan.shizi.enums.statistics.TianxiaoType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as a namespace for the nested converters and their shared logger; it declares no abstract
 * methods of its own.
 */
public abstract class DetailDtoConverters {

    private static final Logger LOG = LoggerFactory.getLogger(DetailDtoConverters.class);

    /**
     * 抽象转换类, 转化通用收入明细dto, 其他不同子类型转化方法实现
     */
    abstract static class DetailDtoConverter {

        /**
         * Registry of sources handled without teacher or organization data; its key set is what
         * getAllRevenueSource reports, and a source must be listed here for getInstance to build a
         * converter for it.
         */
        protected static final Map<RevenueSource, Class<? extends DetailDtoConverter>> map = new HashMap<RevenueSource, Class<? extends DetailDtoConverter>>()
        {
            {
                put(RevenueSource.MANAGEMENT, ManagementDetailDtoConverter.class);
                put(RevenueSource.SERVICE, ServiceDetailDtoConverter.class);
                put(RevenueSource.OFFLINE_ACTIVITY, OfflineActivityDetailDtoConverter.class);
                put(RevenueSource.AD, AdDetailDtoConverter.class);
                put(RevenueSource.SHANGXUEYUAN, ShangxueyuanDetailDtoConverter.class);
                put(RevenueSource.TIANXIAO, TianxiaoDetailDtoConverter.class);
                put(RevenueSource.BAIJIABAO, BaijiabaoDetailDtoConverter.class);
                put(RevenueSource.OFFLINE_CPS, OfflineCpsDetailDtoConverter.class);
            }
        };

        /**
         * Per-row state: getCommonDetailDto overwrites these fields for each row before calling
         * getDetail, so getDetail sees the current row only when called from that loop.
         */
        Manager tmpManager;
        String name;
        String region;
        Integer mid;
        RevenueCommonDetail detail;
        RevenueSource source;

        /**
         * Returns the HashMap's key-set view, which is backed by the registry, so removing an
         * element from it would remove that mapping.
         */
        public static Set<RevenueSource> getAllRevenueSource() {
            return map.keySet();
        }

        /**
         * Creates a new converter on every call, so converters obtained by separate calls do not
         * share per-row fields.
         */
        public static DetailDtoConverter getInstance(RevenueSource source) {
            try {
                // Each registered class needs a no-argument constructor that reflection can reach;
                // an InstantiationException or IllegalAccessException is logged and yields null.
                DetailDtoConverter ret = map.get(source).newInstance();
                if (ret == null) {
                    return null;
                }
                // The source is set after construction because several subclasses pass it to the
                // builder instead of fixing it themselves.
                ret.source = source;
                return ret;
            } catch (InstantiationException | IllegalAccessException e) {
                LOG.error("initialize detail dto converter error", e);
                return null;
            }
        }

        /**
         * Produces one map per input row, in the same order as the input; an empty list gives an
         * empty result.
         */
        public List<Map<String, Object>> getCommonDetailDto(List<RevenueCommonDetail> details, boolean withM2,
                                                            Map<Integer, Manager> managerById,
                                                            Map<Integer, String> regionById) {
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> detail;
            for (RevenueCommonDetail d : details) {
                this.detail = d;
                mid = d.getOwnerMid();
                tmpManager = managerById.get(mid);
                // An owner missing from managerById gives a null name instead of failing; a
                // missing region likewise stays null.
                name = tmpManager == null ? null : tmpManager.getDisplayName();
                region = regionById.get(mid);
                // tmpManager is reused: it held the owner manager only to derive name, and now
                // becomes the M2 manager found by the row's M2 ID, or null when withM2 is false.
                tmpManager = withM2 ? managerById.get(d.getM2id()) : null;
                detail = getDetail();
                data.add(detail);
            }
            return data;
        }

        /**
         * Builds the output map for the current row from the fields set above; each subclass picks
         * the builder and the type description for its source.
         */
        protected abstract Map<String, Object> getDetail();

    }

    /**
     * 管理提成收入
     */
    static class ManagementDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // The description comes from the row's sub type alone.
            return RevenueDetailDto.getCommonDetailDto(detail, source, ManagementType.getDesc(detail.getSubType()),
                    name, region, tmpManager);
        }

    }

    /**
     * 课后服务提成收入
     */
    static class ServiceDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            return RevenueDetailDto.getCommonDetailDto(detail, source, ServiceType.getDesc(detail.getSubType()),
                    name, region, tmpManager);
        }

    }

    /**
     * 线下活动收入
     */
    static class OfflineActivityDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // The offline activity description depends on both the sub type and the third type.
            return RevenueDetailDto.getCommonDetailDto(detail, source, OfflineActivityType.getDesc(detail.getSubType(),
                    detail.getThirdType()), name, region, tmpManager);
        }
    }

    /**
     * 广告收入
     */
    static class AdDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // The ad description is keyed by the row's own source field together with its sub
            // type.
            return RevenueDetailDto.getCommonDetailDto(detail, source,
                    AdType.getDesc(detail.getSource(), detail.getSubType()), name, region, tmpManager);
        }
    }

    /**
     * 尚学院收入
     */
    static class ShangxueyuanDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // Uses a dedicated builder that takes a typed sub type and the divide unit in place of
            // the source and a description string.
            return RevenueDetailDto.getShangxyDetailDto(detail, ShangxyType.fromCode(detail.getSubType()), name, region,
                    tmpManager, RevenueDivideUnit.valueOf(detail.getDivideUnit()));
        }
    }

    /**
     * 添校收入
     */
    static class TianxiaoDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // The Tianxiao type is resolved from the sub type together with the service type.
            return RevenueDetailDto.getTxDetailDto(detail,
                    TianxiaoType.fromCode(detail.getSubType(), detail.getServiceType()), name, region, tmpManager);
        }
    }

    /**
     * 百家宝收入
     */
    static class BaijiabaoDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // The Baijiabao description is taken from the set type, not the sub type.
            return RevenueDetailDto.getBjbDetailDto(detail, BaijiabaoType.getDesc(detail.getSetType()), name, region,
                    tmpManager);
        }
    }

    /**
     * 线下CPS收入
     */
    static class OfflineCpsDetailDtoConverter extends DetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // Built the same way as the management and service rows, with the offline CPS
            // description.
            return RevenueDetailDto.getCommonDetailDto(detail, source, OfflineCpsType.getDesc(detail.getSubType()),
                    name, region, tmpManager);
        }
    }

    /**
     * 扩展抽象转化类, 转化有老师和机构转化明细dto, 额外字段在不同子类型各自实现
     */
    abstract static class ExtDetailDtoConverter extends DetailDtoConverter {

        /**
         * Separate registry for sources whose rows carry teacher or organization data. It hides
         * the parent map, so each getInstance builds only the sources in its own registry.
         */
        protected static final Map<RevenueSource, Class<? extends ExtDetailDtoConverter>> map = new HashMap<RevenueSource, Class<? extends ExtDetailDtoConverter>>()
        {
            {
                put(RevenueSource.O_VIP, OvipDetailDtoConverter.class);
                put(RevenueSource.T_VIP, TvipDetailDtoConverter.class);
                put(RevenueSource.CPS, CpsExtDetailDtoConverter.class);
                put(RevenueSource.POUNDAGE, PoundageExtDetailDtoConverter.class);
                put(RevenueSource.ONLINE_SERVICE, OnlineServiceExtDetailDtoConverter.class);
            }
        };

        /**
         * Teacher and organization base data for the current row; each is null when the row lacks
         * the ID or the lookup map has no entry for it.
         */
        TeacherBaseDto tBase;
        OrgBaseDto oBase;

        /**
         * Hides the parent method and reports only this registry's sources.
         */
        public static Set<RevenueSource> getAllRevenueSource() {
            return map.keySet();
        }

        public static ExtDetailDtoConverter getInstance(RevenueSource source) {
            try {
                ExtDetailDtoConverter ret = map.get(source).newInstance();
                if (ret == null) {
                    return null;
                }
                ret.source = source;
                return ret;
            } catch (InstantiationException | IllegalAccessException e) {
                LOG.error("initialize detail dto converter error", e);
                return null;
            }
        }

        /**
         * This is an overload, not an override: it adds the teacher and organization lookups, so
         * callers must use this signature for tBase and oBase to be filled.
         */
        public List<Map<String, Object>> getCommonDetailDto(List<RevenueCommonDetail> details, boolean withM2,
                                                            Map<Integer, Manager> managerById,
                                                            Map<Integer, String> regionById,
                                                            Map<Long, TeacherBaseDto> tBases,
                                                            Map<Long, OrgBaseDto> oBases) {
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> detail;
            for (RevenueCommonDetail d : details) {
                this.detail = d;
                mid = d.getOwnerMid();
                tmpManager = managerById.get(mid);
                name = tmpManager == null ? null : tmpManager.getDisplayName();
                region = regionById.get(mid);
                tmpManager = withM2 ? managerById.get(d.getM2id()) : null;
                // The teacher user ID and the organization ID are looked up independently, so a
                // row can carry both, either or neither.
                tBase = d.getTeacherUserId() != null ? tBases.get(d.getTeacherUserId()) : null;
                oBase = d.getOrgId() != null ? oBases.get(d.getOrgId()) : null;
                detail = getDetail();
                data.add(detail);
            }
            return data;
        }

    }

    /**
     * 机构付费课收入
     */
    static class OvipDetailDtoConverter extends ExtDetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // Organization paid-course rows use only the organization data, never the teacher
            // data.
            return RevenueDetailDto.getOVipDetailDto(detail, oBase, name, region, tmpManager);
        }
    }

    /**
     * 教师付费课收入
     */
    static class TvipDetailDtoConverter extends ExtDetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // Teacher paid-course rows use only the teacher data.
            return RevenueDetailDto.getTVipDetailDto(detail, tBase, name, region, tmpManager);
        }
    }

    /**
     * CPS收入
     */
    static class CpsExtDetailDtoConverter extends ExtDetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // CPS rows pass both teacher and organization data, whichever the row has.
            return RevenueDetailDto.getCpsDetailDto(detail, tBase, oBase, name, region, tmpManager);
        }
    }

    /**
     * 手续费收入
     */
    static class PoundageExtDetailDtoConverter extends ExtDetailDtoConverter {

        @Override
        protected Map<String, Object> getDetail() {
            // Poundage rows receive no M2 manager, so withM2 does not change their output.
            return RevenueDetailDto.getPoundageDetailDto(detail, tBase, oBase, name, region);
        }
    }

    /**
     * 在线延课收入
     */
    static class OnlineServiceExtDetailDtoConverter extends ExtDetailDtoConverter {

        /**
         * Replaces the Ext loop because these rows identify the counterpart by user role and user
         * ID instead of separate teacher and organization IDs.
         */
        @Override
        public List<Map<String, Object>> getCommonDetailDto(List<RevenueCommonDetail> details, boolean withM2,
                                                            Map<Integer, Manager> managerById,
                                                            Map<Integer, String> regionById,
                                                            Map<Long, TeacherBaseDto> tBases,
                                                            Map<Long, OrgBaseDto> oBases) {
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> detail;
            for (RevenueCommonDetail d : details) {
                this.detail = d;
                mid = d.getOwnerMid();
                tmpManager = managerById.get(mid);
                name = tmpManager == null ? null : tmpManager.getDisplayName();
                region = regionById.get(mid);
                tmpManager = withM2 ? managerById.get(d.getM2id()) : null;
                // A teacher role reads tBases with the user ID; any other role is treated as an
                // organization and reads oBases with the same ID.
                if (UserRole.TEACHER.getCode() == d.getUserRole()) {
                    tBase = tBases.get(d.getUserId());
                    // The other base is cleared on every row so that a value from the previous row
                    // is never carried into this row's map.
                    oBase = null;
                } else {
                    oBase = oBases.get(d.getUserId());
                    tBase = null;
                }
                detail = getDetail();
                data.add(detail);
            }
            return data;
        }

        @Override
        protected Map<String, Object> getDetail() {
            // Both bases are passed, with exactly one of them possibly non-null as chosen by the
            // role check above.
            return RevenueDetailDto.getOnlineServiceDetailDto(detail, tBase, oBase, name, region, tmpManager);
        }
    }

}
