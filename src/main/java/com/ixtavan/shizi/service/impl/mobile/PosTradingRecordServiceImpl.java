/*
 * Lists POS trading records for a user and every manager under them within a time window, as
 * display cards. listPOSTradingRecord works out the window and the set of user ids, then pages
 * through the DAO. toPosTreadingRecordDto enriches each record with organization details fetched
 * in one batch call. listPosTradingByPosNumber returns the raw records for a single terminal.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.mobile.PosTradingRecordDao;
import com.ixtavan.shizi.dto.appPush.PosRecordRequest;
import com.ixtavan.shizi.dto.mobile.response.POSTradingRecordCard;
import com.ixtavan.shizi.dto.org.OrgInfoDetail;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.POSTradingRecord;
import com.ixtavan.shizi.service.mobile.POSTradingRecordService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.util.CollectionUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.dto.PageDto;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PosTradingRecordServiceImpl implements POSTradingRecordService {
    private Logger logger = Logger.getLogger(getClass());
    @Autowired
    private PosTradingRecordDao posTradingRecordDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private ShiziOrgService shiziOrgService;

    @Override
    public List<? extends POSTradingRecordCard> listPOSTradingRecord(PosRecordRequest request) {
        Date beginDate = null;
        Date endDate = null;
        TimeType timeType = request.getTimeType();
        // For CUSTOMIZE, the start comes from the request's beginTime and the end is derived from
        // that start. For other types, only the start depends on the type and the end is the
        // current time.
        if (timeType == TimeType.CUSTOMIZE) {
            Long beginTime = request.getBeginTime();
            beginDate = TimeType.getStartTimeByType(timeType, beginTime);
            endDate = TimeType.getEndByTimeByType(timeType, beginDate);
        } else {
            beginDate = TimeType.getStartTimeByType(timeType);
            endDate = new Date();
        }
        Integer userNumber = request.getUserNumber();
        // Without a userNumber in the request, the logged-in manager from the thread-local context
        // is used instead.
        if (userNumber == null) {
            Manager manager = ThreadLocalHelper.getLoginUser();
            userNumber = manager.getId();
        }
        PageDto pageDto = request.getPageDto();
        List<Integer> subIds = managerDao.getSubManagerIdsByDepth(userNumber, null, -1);
        // Sized for the sub-manager ids plus the user's own id; the set drops the user's id if it
        // already appears among the subordinates.
        Set<Integer> openUids = Sets.newHashSetWithExpectedSize(subIds.size() + 1);
        openUids.addAll(subIds);
        openUids.add(userNumber);
        List<? extends POSTradingRecord> records = posTradingRecordDao.listPosTreadingRecords(openUids, beginDate,
                endDate, pageDto);
        List<? extends POSTradingRecordCard> ret = toPosTreadingRecordDto(records);
        return ret;
    }

    /**
     * Collects the distinct org ids and fetches their details in one call. It keys them by the
     * orgId property, then copies each record's bean properties into a card. A record whose org is
     * not found still gets a card, just without the org fields. Output order follows the input
     * records.
     */
    private List<? extends POSTradingRecordCard> toPosTreadingRecordDto(List<? extends POSTradingRecord> records) {
        // Null or empty input returns an empty list without calling the org service.
        if (GenericsUtils.isNullOrEmpty(records)) {
            return Collections.emptyList();
        }
        List<POSTradingRecordCard> dtos = new ArrayList<POSTradingRecordCard>(records.size());
        Set<Long> orgIds = new HashSet<Long>();
        for (POSTradingRecord pr : records) {
            orgIds.add(pr.getOrgId());
        }
        List<OrgInfoDetail> orgInfoDetails = shiziOrgService.getShiziOrgInfoSimple(new ArrayList<Long>(orgIds));
        Map<Long, OrgInfoDetail> cache = CollectionUtils.toMap(orgInfoDetails, "orgId", OrgInfoDetail.class);

        for (POSTradingRecord record : records) {
            POSTradingRecordCard recordDto = new POSTradingRecordCard();
            BeanUtils.copyProperties(record, recordDto);
            Long orgId = record.getOrgId();
            OrgInfoDetail orgInfo = cache.get(orgId);
            if (orgInfo != null) {
                recordDto.setOrgShortName(orgInfo.getShortName());
                recordDto.setAvatar(orgInfo.getAvatar());
                recordDto.setOpenRoleId(orgInfo.getOpenRoleUid());
                recordDto.setOpenRoleName(orgInfo.getOperator());
                recordDto.setOrgType(orgInfo.getType());
            }
            // Every card gets this same fixed label, whatever the record.
            recordDto.setPosType("POS 交易");
            dtos.add(recordDto);
        }
        return dtos;
    }

    @Override
    public List<POSTradingRecord> listPosTradingByPosNumber(String posNumber) {
        // A null or empty POS number returns an empty list without querying the DAO.
        if (GenericsUtils.isNullOrEmpty(posNumber)) {
            return Collections.emptyList();
        }
        return posTradingRecordDao.listPosTreadingRecordsByPosNumber(posNumber);

    }

}
