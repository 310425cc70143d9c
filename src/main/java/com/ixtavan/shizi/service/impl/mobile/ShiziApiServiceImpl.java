/*
 * Builds the KPI figures shown on a mobile index screen. getKpiStatisticsInfo derives a start and
 * end time from the TimeType and resolves a role tag through the account API when none is passed.
 * It then fetches a StatisticsDetailDto from AnalysisV2Service and copies its counts into an
 * IndexStatistics. Order and class money amounts are added only for the M2 manager type or the
 * QUDAO system type. An empty IndexStatistics is returned when the role or the statistics cannot
 * be found.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.dto.mobile.response.IndexStatistics;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.service.AnalysisV2Service;
import com.ixtavan.shizi.service.mobile.ShiziApiService;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShiziApiServiceImpl implements ShiziApiService {
    private final Logger logger = LoggerFactory.getLogger(ShiziApiServiceImpl.class);
    @Autowired
    private AnalysisV2Service analysisV2Service;
    @Autowired
    private AccountApiFacade apiFacade;

    @Override
    public IndexStatistics getKpiStatisticsInfo(String roleTag, int userNumber, TimeType timeType, Long beginTime) {
        StatisticsDetailDto detailDto = null;
        IndexStatistics indexStatistics = new IndexStatistics();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTime = TimeType.getStartTimeByType(timeType, beginTime);
        String str=null;
        // For CUSTOMIZE the window ends at midnight after the computed start day; for every other
        // type it ends at midnight after today, so today's data is included.
        if (timeType == TimeType.CUSTOMIZE) {
            str = DateUtil.getNextDay(startTime, 1);
        } else {
            str = DateUtil.getNextDay(new Date(), 1);
        }

        Date endTime = null;
        // The day string from DateUtil is completed with a midnight time and parsed. On a parse
        // failure the stack trace is printed, and endTime stays null and is still passed to the
        // analysis call.
        try {
            endTime = sdf.parse(str + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.logger.info("[Param]" + timeType + ",startTime is : " + TimeUtils.formatDate(startTime)
                + ",endTime is :" + TimeUtils.formatDate(endTime) + ";roleTag=" + roleTag);

        // userNumber is used as the open role uid for the lookup; a missing account or a null role
        // tag returns empty statistics before any analysis query runs.
        if (roleTag == null) {
            AccountDto accountDto = apiFacade.getAccountByOpenRoleUid(userNumber);
            if (accountDto == null || accountDto.getCurrentRole().getTag() == null) {
                this.logger.warn("RoleTag is null.openRoleUid={}", userNumber);
                return indexStatistics;
            }
            roleTag = accountDto.getCurrentRole().getTag();
        }

        // The statistics are queried by userNumber and time range only; the role tag has no effect
        // on the counts and only decides whether money fields are shown.
        detailDto = analysisV2Service.getKpiStatisticsInfo(startTime, endTime, userNumber, timeType);
        if (detailDto == null) {
            return indexStatistics;
        }
        indexStatistics.setEffectCount(detailDto.getNewEfficientTeacherCount());
        indexStatistics.setTeaCount(detailDto.getConfirmPaidTeacherCount());
        indexStatistics.setStuCount(detailDto.getConfirmPaidStudentCount());
        indexStatistics.setAppCount(detailDto.getAppActiveCount());
        // Money fields are filled when either the manager type is M2 or the system type is QUDAO,
        // both read from the same whole role tag.
        if (roleTag != null) {
            ManagerType managerType = ManagerType.getByWholeTag(roleTag);
            SystemType systemType = SystemType.getByWholeTag(roleTag);
            if (managerType == ManagerType.M2 || systemType == SystemType.QUDAO) {
                indexStatistics.setOrderAmount(detailDto.getActualOrderMoney());
                indexStatistics.setCourseAmount(detailDto.getActualPaidClassMoney());
            }
        }
        this.logger.info("[KpiSatitics] " + indexStatistics);
        return indexStatistics;
    }

}
