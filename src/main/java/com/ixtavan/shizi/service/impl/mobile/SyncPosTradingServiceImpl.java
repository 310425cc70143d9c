/*
 * Converts payment orders taken on POS terminals into POS trading records tied to organisations.
 * Both syncPosTradingToPushRecord variants fetch TradeOrderInfo rows, one since the last stored
 * trading date and one by page. tradeingToOrgPosRecord passes each row through syncRecord, which
 * extracts the terminal number and looks up its organisation. It then fills open role ids from one
 * batch org lookup before batchInsert. updatePosTradingRecord separately writes an organisation
 * and its role id onto existing records for one POS number.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dao.mobile.OrgPosRecordDao;
import com.ixtavan.shizi.dao.mobile.PosTradingRecordDao;
import com.ixtavan.shizi.dao.mobile.SyncPosTradingDao;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;
import com.ixtavan.shizi.po.mobile.POSTradingRecord;
import com.ixtavan.shizi.po.mobile.TradeOrderInfo;
import com.ixtavan.shizi.service.mobile.SyncPosTradingService;
import com.ixtavan.shizi.service.mobile.TradeOrderInfoService;
import com.ixtavan.shizi.util.CollectionUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.TimeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyncPosTradingServiceImpl implements SyncPosTradingService {
    private static Logger             logger = Logger.getLogger(SyncPosTradingServiceImpl.class);

    @Autowired
    private PosTradingRecordDao       posTradingRecordDao;
    @Autowired
    private TradeOrderInfoService     tradeOrderInfoService;

    @Autowired
    private OrgPosRecordDao           orgPosRecordDao;
    @Autowired
    private MobileOrgInfoDao          mobileOrgInfoDao;
    @Autowired
    private SyncPosTradingDao         syncPosTradingDao;

    @Override
    public void updatePosTradingRecord(Long orgId, String posNumber) {
        logger.info("[update all posTradingRecord ]" + orgId + "______" + posNumber);
        List<Long> orgIds = Arrays.asList(orgId);
        List<MobileOrgInfoDto> mobileOrgInfoDtos = mobileOrgInfoDao.listMobileOrgInfoByIds(orgIds);
        // When the organisation has no mobile org info, nothing is updated.
        if (GenericsUtils.isNullOrEmpty(mobileOrgInfoDtos)) {
            logger.info("[can not update , have not find any org mapper with : ] " + orgId);
            return;
        }
        // Only the first returned org info supplies the role id.
        MobileOrgInfoDto mapperOrg = mobileOrgInfoDtos.get(0);
        logger.info("[find orgInfo : ]" + mapperOrg);
        //更新posTradingRecord
        posTradingRecordDao.updateOrgInfo(orgId, mapperOrg.getRoleId(), posNumber);

    }

    @Override
    public void syncPosTradingToPushRecord() {
        // The newest stored trading date marks where the incremental sync resumes and is passed as
        // the last sync time.
        Date lastTradingDate = syncPosTradingDao.searchLastTradingDate();
        logger.info("[find last trading date is : ]" + TimeUtils.formatDate(lastTradingDate));

        List<TradeOrderInfo> syncTradeOrderInfos = tradeOrderInfoService.listTradeOrderInfoWithLastSyncTime(lastTradingDate);
        logger.info("[find all  TradeOrderInfo record size : ]" + syncTradeOrderInfos.size());
        List<POSTradingRecord> records = tradeingToOrgPosRecord(syncTradeOrderInfos);
        posTradingRecordDao.batchInsert(records);

    }

    private List<POSTradingRecord> tradeingToOrgPosRecord(List<TradeOrderInfo> syncTradeOrderInfos) {
        List<POSTradingRecord> records = new ArrayList<>();
        Set<Long> orgIds = new HashSet<>();
        for (TradeOrderInfo toi : syncTradeOrderInfos) {
            logger.info("[tradeOrderInfo] " + toi);
            // syncRecord returns null for orders without a recognisable terminal id, and those are
            // dropped here.
            POSTradingRecord record = syncRecord(toi);
            if (record != null) {
                orgIds.add(record.getOrgId());
                records.add(record);
            }
        }
        // All distinct org ids are resolved in one DAO call instead of one lookup per record.
        List<MobileOrgInfoDto> mobileOrgInfoDtos = mobileOrgInfoDao.listMobileOrgInfoByIds(new ArrayList<>(orgIds));
        // The org info list is keyed by its orgId property so each record can find its
        // organisation.
        Map<Long, MobileOrgInfoDto> cache = CollectionUtils.toMap(mobileOrgInfoDtos, "orgId", MobileOrgInfoDto.class);
        for (POSTradingRecord record : records) {
            MobileOrgInfoDto dto = cache.get(record.getOrgId());
            // A record whose organisation is not found, or which has no org id, is still inserted,
            // but without an open role id.
            if (dto == null) {
                continue;
            }
            record.setOpenRoleId(dto.getRoleId());
        }
        return records;
    }

    private POSTradingRecord syncRecord(TradeOrderInfo toi) {
        POSTradingRecord posTradingRecord = new POSTradingRecord();
        String tradeMoney = toi.getPayMoney();
        String tradeInfo = toi.getTradeInfo();
        String posId = null;
        if (GenericsUtils.isNullOrEmpty(tradeInfo)) {
            return null;
        }
        // "tid=" is checked before "terminalId=". The captured digits must be followed by "|",
        // otherwise replaceAll does not match and posId becomes the whole tradeInfo string.
        if (tradeInfo.contains("tid=")) {
            posId = tradeInfo.replaceAll(".*tid=([\\d]+)\\|.*", "$1");
        } else if (tradeInfo.contains("terminalId=")) {
            posId = tradeInfo.replaceAll(".*terminalId=(\\d+)\\|.*", "$1");
        } else {
            logger.info("[need not sync]");
            return null;
        }
        logger.info("[find posNumber is : ]" + posId);
        OrgPosRecord orgPosMapper = orgPosRecordDao.findOrgPosRecordByPosNumber(posId);
        // A record with no POS-to-organisation mapping is still built, but its org id is left
        // unset.
        if (orgPosMapper != null) {
            Long orgId = orgPosMapper.getOrgId();
            posTradingRecord.setOrgId(orgId);
        }
        logger.info("[]");
        posTradingRecord.setPayMoney(tradeMoney);
        posTradingRecord.setStatus(toi.getStatus());
        // getPayTime must be non-null, or building the Timestamp throws NullPointerException.
        posTradingRecord.setTranstactionDate(new Timestamp(toi.getPayTime().getTime()));
        posTradingRecord.setTranstactionId(toi.getPlatformTradeNo());
        posTradingRecord.setPosNumber(posId);
        return posTradingRecord;
    }

    public static void main(String[] args) {
        // Prints 35092379, the digits between "terminalId=" and the following "|".
        System.out.println("terminalOperId=001|terminalId=35092379|".replaceAll(".*terminalId=(\\d+)\\|.*", "$1"));
    }

    @Override
    public void syncPosTradingToPushRecord(Map<String, Object> paramsMap) {
        // Both values are cast to Integer, so other types throw ClassCastException; missing keys
        // arrive as null and are passed on to listTradeOrderInfo.
        Integer pageNum = (Integer) paramsMap.get("pageNum");
        Integer pageSize = (Integer) paramsMap.get("pageSize");
        logger.info("[pageNum & pageSize ]" + pageNum + " : " + pageSize);
        List<TradeOrderInfo> syncTradeOrderInfos = tradeOrderInfoService.listTradeOrderInfo(pageNum, pageSize);
        List<POSTradingRecord> records = tradeingToOrgPosRecord(syncTradeOrderInfos);
        posTradingRecordDao.batchInsert(records);

    }

}
