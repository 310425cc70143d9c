/*
 * Builds performance reports by joining rows from `PerformanceDao` with manager records from
 * `ManagerDao`. `search` returns per-manager rows with totals, optionally narrowed by an exact
 * name match. `searchByDay` returns per-period rows for one manager. The three detail searches
 * list teachers attributed to managers and attach each manager's display name, type and username.
 * Each method collects the manager ids it needs first and resolves them in one batch lookup before
 * its main loop, instead of querying per row. Money totals go through `ArithUtil.add` and counts
 * are plain int sums.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.PerformanceDao;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PerformanceResultByDayDto;
import com.ixtavan.shizi.dto.PerformanceResultDto;
import com.ixtavan.shizi.dto.manager.ManagerPerformanceByDayDto;
import com.ixtavan.shizi.dto.manager.ManagerPerformanceDto;
import com.ixtavan.shizi.dto.teacher.TeacherCountDetailDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.EfficientTeacherCountRecord;
import com.ixtavan.shizi.po.RegistTeacherCountRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerPerformance;
import com.ixtavan.shizi.service.PerformanceService;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PerformanceServiceImpl implements PerformanceService {

    private static final Logger logger = Logger.getLogger(PerformanceServiceImpl.class);

    @Autowired
    private ManagerDao managerDao;

    @Autowired
    private PerformanceDao performanceDao;

    @Override
    public PerformanceResultDto search(Manager current, int mid, String key, int type, Date start, Date end) {
        // An unknown target mid yields a result with an empty list and all totals left at their
        // defaults.
        Manager manager = managerDao.getById(mid, true);
        if (manager == null) {
            PerformanceResultDto result = new PerformanceResultDto();
            List<ManagerPerformanceDto> list = Collections.emptyList();
            result.setList(list);
            return result;
        }

        logger.info("【query param is : startTime is : " + TimeUtils.formatDate(start) + " endTIme is : " + TimeUtils.formatDate(end));
        // The query is scoped by the target manager's own id and type, plus the requested manager
        // type converted from its int code.
        List<ManagerPerformance> performances = performanceDao.query(manager.getId(), manager.getTypeEnum(), ManagerType.valueOf(type), start, end);
        if (performances.isEmpty()) {
            PerformanceResultDto result = new PerformanceResultDto();
            List<ManagerPerformanceDto> list = Collections.emptyList();
            result.setList(list);
            return result;
        }

        // Distinct sub-manager ids are gathered so all of their records load in a single call.
        Set<Integer> subMids = new HashSet<Integer>();
        for (ManagerPerformance p : performances) {
            subMids.add(p.getMgrId());
        }
        Map<Integer, Manager> subManagerByMid = managerDao.getMapByIds(subMids, true);
        // An empty DAO result is replaced with a new HashMap so that the put below always writes
        // into a map created here.
        if (subManagerByMid.isEmpty()) {
            subManagerByMid = new HashMap<Integer, Manager>();
        }
        // The caller's own record is added so that name and hover lookups also cover the current
        // manager. It overrides any record the DAO returned for the same id.
        subManagerByMid.put(current.getId(), current);
        Map<Integer, HoverObj> managerHoverMap = getManagerHoverMap(subManagerByMid.values());

        PerformanceResultDto resultDto = new PerformanceResultDto();

        double totalIncome = 0;
        int totalActiveTeacher = 0;
        int totalTeacher = 0;
        double totalOrderIncome = 0;
        List<ManagerPerformanceDto> list = new ArrayList<ManagerPerformanceDto>(performances.size());
        for (ManagerPerformance performance : performances) {
            manager = subManagerByMid.get(performance.getMgrId());
            // A blank key keeps every row. Otherwise the row's manager must be known and the key
            // must equal its login name or display name exactly. Totals include only kept rows, so
            // with key "li" and rows for li and wang, only li's income and counts are summed.
            if (!StringUtils.isNotBlank(key) || (manager != null && (key.equals(manager.getName()) || key.equals(manager.getDisplayName())))) {
                totalIncome = ArithUtil.add(totalIncome, performance.getIncome());
                totalOrderIncome = ArithUtil.add(totalOrderIncome, performance.getOrderIncome());
                totalTeacher += performance.getRegistTeacherCount();
                // Active teachers are the invited count plus the allotted count, so invited 3 and
                // allotted 2 add 5 to the total.
                totalActiveTeacher += (performance.getInvitedActiveCount() + performance.getAllotActiveCount());
                ManagerPerformanceDto performanceDto = new ManagerPerformanceDto();
                performanceDto.setMid(performance.getMgrId());
                performanceDto.setNameInfo(managerHoverMap.get(performance.getMgrId()));
                // With a blank key, a row whose manager was not found is still listed with a mid
                // and numbers but no name, nickname or status.
                if (manager != null) {
                    performanceDto.setName(manager.getName());
                    performanceDto.setNickName(manager.getNickName());
                    performanceDto.setAccountStatus(manager.getStatus());
                }
                performanceDto.setRegistTeacherCount(performance.getRegistTeacherCount());
                performanceDto.setInvitedActiveCount(performance.getInvitedActiveCount());
                performanceDto.setAllotActiveCount(performance.getAllotActiveCount());
                performanceDto.setOrderCount(performance.getOrderCount());
                performanceDto.setOrderIncome(performance.getOrderIncome());
                performanceDto.setFinishClassHour(performance.getFinishClassHour());
                performanceDto.setIncome(performance.getIncome());
                list.add(performanceDto);
            }
        }
        resultDto.setTotalTeacher(totalTeacher);
        resultDto.setTotalActiveTeacher(totalActiveTeacher);
        resultDto.setTotalOrderIncome(totalOrderIncome);
        resultDto.setTotalIncome(totalIncome);
        resultDto.setList(list);
        return resultDto;
    }

    /**
     * Builds id → `HoverObj(displayName, type)` for the given managers, and a repeated id keeps
     * the last one. Null or empty input returns an empty map from `Collections`, which the caller
     * only reads.
     */
    private Map<Integer, HoverObj> getManagerHoverMap(Collection<Manager> managers) {
        if (managers == null || managers.isEmpty()) {
            return Collections.emptyMap();
        } else {
            Map<Integer, HoverObj> result = new HashMap<Integer, HoverObj>(managers.size());
            for (Manager manager : managers) {
                result.put(manager.getId(), new HoverObj(manager.getDisplayName(), manager.getType()));
            }
            return result;
        }
    }

    /**
     * Lists every performance record for one mid between start and end, with `time` taken from
     * each record's start. Unlike `search`, it never checks that the mid belongs to an existing
     * manager.
     */
    @Override
    public PerformanceResultByDayDto searchByDay(int mid, Date start, Date end) {
        List<ManagerPerformance> managerPerformances = performanceDao.getByMid(mid, start, end);
        List<ManagerPerformanceByDayDto> list = new ArrayList<ManagerPerformanceByDayDto>(managerPerformances.size());

        int totalTeacher = 0;
        int totalActiveTeacher = 0;
        double totalOrderIncome = 0;
        double totalIncome = 0;
        for (ManagerPerformance managerPerformance : managerPerformances) {
            ManagerPerformanceByDayDto dto = new ManagerPerformanceByDayDto();
            // Properties are copied by matching names. A record whose copy throws is skipped
            // silently, leaving it out of both the list and the totals.
            try {
                BeanUtils.copyProperties(managerPerformance, dto);
            } catch (Exception e) {
                continue;
            }
            dto.setTime(managerPerformance.getStart());
            totalTeacher += dto.getRegistTeacherCount();
            totalActiveTeacher += (dto.getAllotActiveCount() + dto.getInvitedActiveCount());
            totalOrderIncome = ArithUtil.add(totalOrderIncome, dto.getOrderIncome());
            totalIncome = ArithUtil.add(totalIncome, dto.getIncome());
            list.add(dto);
        }

        PerformanceResultByDayDto result = new PerformanceResultByDayDto();
        result.setList(list);
        result.setTotalTeacher(totalTeacher);
        result.setTotalActiveTeacher(totalActiveTeacher);
        result.setTotalOrderIncome(totalOrderIncome);
        result.setTotalIncome(totalIncome);
        return result;
    }

	/**
	 * Lists registered-teacher records with their manager's details. It returns an empty list when
	 * the DAO returns null or nothing.
	 */
	@Override
	public List<TeacherCountDetailDto> searchRegistTeacherCountDetail(Manager manager, Manager superManager, Date start, Date end) {
		List<RegistTeacherCountRecord> recordList = performanceDao.searchRegistTeacherCountDetail(manager, superManager, start, end);
		
		if (recordList == null || recordList.isEmpty()) return Collections.emptyList();
		
		Set<Integer> mids = new HashSet<Integer>();
		for(RegistTeacherCountRecord record: recordList) {
			mids.add(record.getMid());
		}
		// Records with no mid put null into the set, and it is removed so the batch lookup
		// receives only real ids.
		mids.remove(null);
		List<Manager> managers = managerDao.getByIds(mids, true);
		Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(managers.size());
		for(Manager mgr: managers) managerMap.put(mgr.getId(), mgr);
		
		List<TeacherCountDetailDto> result = new ArrayList<TeacherCountDetailDto>(recordList.size());
		for(RegistTeacherCountRecord record: recordList) {
			// Records with no mid are dropped entirely, so the result can be shorter than
			// `recordList`. Records whose manager was not found keep their mid but leave the
			// manager fields unset.
			if (record.getMid() == null) continue;
			
			TeacherCountDetailDto dto = new TeacherCountDetailDto();
			dto.setId(record.getId());
			dto.setName(record.getName());
			dto.setNumber(record.getNumber());
			dto.setCreatedAt(record.getCreateAt());
			dto.setFirstEfficientTime(record.getFirstEfficientTime());
			
			dto.setMid(record.getMid());
			Manager tempManager = managerMap.get(record.getMid());
			if (tempManager != null) {
				dto.setManagerName(tempManager.getDisplayName());
				dto.setManagerType(tempManager.getType());
				dto.setManagerUsername(tempManager.getName());
			}
			
			result.add(dto);
		}
		return result;
	}

	/**
	 * Follows the same flow as the registered-teacher detail, but over the invited records from
	 * `searchInviteTeacherCountDetail`. Null or empty DAO output gives an empty list, and records
	 * without a mid are dropped.
	 */
	@Override
	public List<TeacherCountDetailDto> searchInviteTeacherCountDetail(Manager manager, Manager superManager, Date start, Date end) {
		List<EfficientTeacherCountRecord> recordList = performanceDao.searchInviteTeacherCountDetail(manager, superManager, start, end);
		
		if (recordList == null || recordList.isEmpty()) return Collections.emptyList();
		
		Set<Integer> mids = new HashSet<Integer>();
		for(EfficientTeacherCountRecord record: recordList) {
			mids.add(record.getMid());
		}
		mids.remove(null);
		List<Manager> managers = managerDao.getByIds(mids, true);
		Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(managers.size());
		for(Manager mgr: managers) managerMap.put(mgr.getId(), mgr);
		
		List<TeacherCountDetailDto> result = new ArrayList<TeacherCountDetailDto>(recordList.size());
		for(EfficientTeacherCountRecord record: recordList) {
			if (record.getMid() == null) continue;
			
			TeacherCountDetailDto dto = new TeacherCountDetailDto();
			dto.setId(record.getId());
			dto.setName(record.getName());
			dto.setNumber(record.getNumber());
			dto.setCreatedAt(record.getCreateAt());
			dto.setFirstEfficientTime(record.getFirstEfficientTime());
			
			dto.setMid(record.getMid());
			Manager tempManager = managerMap.get(record.getMid());
			if (tempManager != null) {
				dto.setManagerName(tempManager.getDisplayName());
				dto.setManagerType(tempManager.getType());
				dto.setManagerUsername(tempManager.getName());
			}
			
			result.add(dto);
		}
		return result;
	}

	/**
	 * Follows the same flow again for the allotted records from `searchAllotTeacherCountDetail`.
	 * Any change to the mapping of dto fields must be repeated in all three detail methods to keep
	 * their output alike.
	 */
	@Override
	public List<TeacherCountDetailDto> searchAllotTeacherCountDetail(Manager manager, Manager superManager, Date start, Date end) {
		List<EfficientTeacherCountRecord> recordList = performanceDao.searchAllotTeacherCountDetail(manager, superManager, start, end);
		
		if (recordList == null || recordList.isEmpty()) return Collections.emptyList();
		
		Set<Integer> mids = new HashSet<Integer>();
		for(EfficientTeacherCountRecord record: recordList) {
			mids.add(record.getMid());
		}
		mids.remove(null);
		List<Manager> managers = managerDao.getByIds(mids, true);
		Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(managers.size());
		for(Manager mgr: managers) managerMap.put(mgr.getId(), mgr);
		
		List<TeacherCountDetailDto> result = new ArrayList<TeacherCountDetailDto>(recordList.size());
		for(EfficientTeacherCountRecord record: recordList) {
			// Records with no mid are skipped, and a manager missing from the lookup leaves its
			// name, type and username empty on the dto.
			if (record.getMid() == null) continue;
			
			TeacherCountDetailDto dto = new TeacherCountDetailDto();
			dto.setId(record.getId());
			dto.setName(record.getName());
			dto.setNumber(record.getNumber());
			dto.setCreatedAt(record.getCreateAt());
			dto.setFirstEfficientTime(record.getFirstEfficientTime());
			
			dto.setMid(record.getMid());
			Manager tempManager = managerMap.get(record.getMid());
			if (tempManager != null) {
				dto.setManagerName(tempManager.getDisplayName());
				dto.setManagerType(tempManager.getType());
				dto.setManagerUsername(tempManager.getName());
			}
			
			result.add(dto);
		}
		return result;
	}

}
