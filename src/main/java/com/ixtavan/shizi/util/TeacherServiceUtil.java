/*
 * Maps teacher and follow-record entities into DTOs and builds lookup maps of manager hover data.
 * copy fills a TeacherDto field by field, deriving the birthday from the id number through
 * getBirthday and writing manager ids into the DTO's relate-managers array. The hover methods
 * combine a default manager's entry with accounts fetched from AccountApiFacade or supplied per
 * open role uid, and leave each account's conversion to ManagerUtil. querySelfRegistTeacher
 * returns a yes/no decision from manager type and system type.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherRecordDto;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.TeacherDetails;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TeacherServiceUtil {

    /**
     * A null source falls back to TeacherSource.ALLOT's code. sdf is passed on to getBirthday, so
     * the same thread rule applies to it here.
     */
    public static void copy(TeacherDetails teacherDetail, TeacherDto teacher, SimpleDateFormat sdf) {
        teacher.setCategory(teacherDetail.getCategory());
        teacher.setComment(teacherDetail.getComment());
        teacher.setCreatedAt(teacherDetail.getCreatedAt());
        teacher.setFirstEfficientTime(teacherDetail.getFirstEfficientTime());
        teacher.setId(teacherDetail.getId());
        teacher.setIsActive(teacherDetail.getIsActive());
        teacher.setIsNewTrans(teacherDetail.getIsNewTrans());
        teacher.setMobile(teacherDetail.getMobile());
        teacher.setName(teacherDetail.getName());
        teacher.setNumber(teacherDetail.getNumber());
        teacher.setProgress(teacherDetail.getProgress());
        teacher.setSource(teacherDetail.getSource() == null ? TeacherSource.ALLOT.getCode()
                : teacherDetail.getSource().intValue());
        teacher.setBirthday(getBirthday(teacherDetail.getIdnumber(), sdf));
        teacher.setFirstAppLoginTime(teacherDetail.getBindDeviceTime());
        teacher.setLeadsId(teacherDetail.getClueId());

        teacher.setOrderCount(teacherDetail.getOrderCount());
        teacher.setOrderIncome(teacherDetail.getOrderIncome());
        teacher.setPaidClassHour(teacherDetail.getPaidClassHour());
        teacher.setIncome(teacherDetail.getIncome());
        teacher.setPv(teacherDetail.getPv());
        teacher.setUv(teacherDetail.getUv());
        teacher.setDeserted(teacherDetail.getDeserted() == BizConf.TRUE);

        // The 13 ids use a fixed layout: index 0 is m2, 1 is m1, 2 to 6 are m1 slots 1 to 5, 7 is
        // m0, and 8 to 12 are m0 slots 1 to 5. The array getMids() returns needs at least 13
        // elements, or an ArrayIndexOutOfBoundsException is thrown.
        Integer[] mids = teacher.getRelateManagers().getMids();
        mids[0] = teacherDetail.getM2Id();
        mids[1] = teacherDetail.getM1Id();
        mids[2] = teacherDetail.getM1Id1();
        mids[3] = teacherDetail.getM1Id2();
        mids[4] = teacherDetail.getM1Id3();
        mids[5] = teacherDetail.getM1Id4();
        mids[6] = teacherDetail.getM1Id5();
        mids[7] = teacherDetail.getM0Id();
        mids[8] = teacherDetail.getM0Id1();
        mids[9] = teacherDetail.getM0Id2();
        mids[10] = teacherDetail.getM0Id3();
        mids[11] = teacherDetail.getM0Id4();
        mids[12] = teacherDetail.getM0Id5();

    }

    /**
     * Fields copy one to one, with these exceptions: operator name goes to displayName and
     * operator position to nickName. The system id is fixed to the teacher follow-record business,
     * and the operation label is looked up by app id and op type.
     */
    public static void copyProperties(FollowRecord record, TeacherRecordDto dto) {
        dto.setDetail(record.getDetail());
        dto.setId(record.getId());
        dto.setUserId(record.getUserId());
        dto.setOptId(record.getOpId());
        dto.setDisplayName(record.getOpName());
        dto.setNickName(record.getOpPosition());
        dto.setSysId(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness());
        dto.setTime(record.getOpTime());
        dto.setOpt(FollowRecordUtil.getOptName(record.getAppId(), record.getOpType()));
    }

    /**
     * Reads the 8 characters at positions 6 to 13 as the date, so "xxxxxx19900307xxxx" passes
     * "19900307" to sdf; a 15-character id passes "19" and the 6 characters at positions 6 to 11.
     * Blank input, input shorter than 15 characters and unparseable text all
     * give null. SimpleDateFormat is not thread-safe, so the caller must not share sdf across
     * threads.
     */
    public static Date getBirthday(String idnumber, SimpleDateFormat sdf) {
        Date birthday = null;
        if (StringUtils.isNotBlank(idnumber)) {
            if (idnumber.length() >= 15) {
                try {
                    String date = idnumber.length() == 15 ? "19" + idnumber.substring(6, 12) : idnumber.substring(6, 14);
                    // Whether out-of-range digits, such as a month of 13, fail or roll over into a
                    // later date depends on the leniency set on sdf.
                    birthday = sdf.parse(date);
                } catch (Exception e) {
                    birthday = null;
                }
            }
        }
        return birthday;
    }

    /**
     * When given, the default manager is stored under its id first. A null or empty openRoleUids
     * returns right after, without calling the account service. Each fetched account with a
     * non-null hover is then keyed by its current role's openRoleUid, replacing the default entry
     * when the uids coincide.
     */
    public static Map<Integer, HoverObj> getManagerHoverMap(AccountApiFacade accountApiFacade,
                                                            Collection<Integer> openRoleUids,
                                                            Manager defManager) {
        Map<Integer, HoverObj> result = new HashMap<>();
        if (defManager != null) {
            result.put(defManager.getId(), new HoverObj(defManager.getDisplayName(), defManager.getType()));
        }
        if (openRoleUids == null || openRoleUids.isEmpty()) {
            return result;
        }

        List<AccountDto> accounts = accountApiFacade.getAccountsByOpenRoleUids(openRoleUids);
        for (AccountDto account : accounts) {
            HoverObj hover = ManagerUtil.getManagerHover(account);
            if (hover != null) {
                result.put(account.getCurrentRole().getOpenRoleUid(), hover);
            }
        }
        return result;
    }

    /**
     * The login manager's hover is appended to each sub-account list's hovers before that list is
     * stored under its openRoleUid. Without defManager no sub-account entry is stored, so the
     * result is empty. The default manager's own id then maps to a one-element list holding only
     * its hover, replacing any entry built for the same key.
     */
    public static Map<Integer, List<HoverObj>> getManagerHoversMap(Map<Integer, List<AccountDto>> subAccountMap,
                                                                   Manager defManager) {
        Map<Integer, List<HoverObj>> result = new HashMap<>();
        HoverObj loginHover = null;
        if (defManager != null) {
            loginHover = new HoverObj(defManager.getDisplayName(), defManager.getType());
        }

        for (Integer openRoleUid : subAccountMap.keySet()) {
            List<AccountDto> accounts = subAccountMap.get(openRoleUid);
            List<HoverObj> hovers = ManagerUtil.getManagerHovers(accounts);
            if (hovers != null && loginHover != null) {
                hovers.add(loginHover);
                result.put(openRoleUid, hovers);
            }
        }

        if (defManager != null) {
            result.put(defManager.getId(), Arrays.asList(loginHover));
        }

        return result;
    }

    /**
     * M5 always qualifies. Any other type code of at least M2's code qualifies only with the KEFU
     * system type, so an M2 with another system type gets false.
     */
    public static boolean querySelfRegistTeacher(Manager manager) {
        if (manager.getTypeEnum() == ManagerType.M5) {
            return true;
        } else if (manager.getType().intValue() >= ManagerType.M2.getCode()) {
            if (manager.getSystemType().intValue() == SystemType.KEFU.getStatus()) {
                return true;
            }
        }
        return false;
    }
}
