/*
 * Builds FollowRecord objects that log a manager's action on users in the shizi app, and maps an
 * app and op type to a display name. The core overload fills app, business, user, type, operator
 * and time. The formatted overload builds on it, then replaces the detail with a line naming the
 * type, the time and the from and to managers. The list overloads repeat either one per user id.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.global.AppType;
import com.ixtavan.shizi.enums.global.KfFollowRecordType;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class FollowRecordUtil {
    public static String getOptName(int appId, int optType){
        // Falls back to "--" for any app other than SHIZI or KEFU; otherwise the description comes
        // from the op type enum of that app.
        String opName = "--";
        switch(AppType.fromCode(appId)) {
        case SHIZI:
            opName = SzFollowRecordType.fromType(optType).getDesc();
            break;
        case KEFU:
            opName = KfFollowRecordType.fromType(optType).getDesc();
            break;
        default:
            break;
        }
        return opName;
    }

    /**
     * A record of op's operation (type) on uid, now, in the shizi app. Its detail reads
     * "[type] time;", then " 从[region]name(account)" for from and " 到[region]name(account)" for to
     * where they are given.
     */
    public static FollowRecord generateFollowRecord(Long uid, Manager op, Manager from, ManagerExt fromExt,
            Manager to, ManagerExt toExt, FollowRecordBusiness business, SzFollowRecordType type, SimpleDateFormat fmt) {
        // Detail is passed as null and overwritten below; taking the time from this record keeps
        // the timestamp in the text equal to getOpTime.
        FollowRecord record = generateFollowRecord(uid, op, null, business, type);
        StringBuilder detail = new StringBuilder(String.format("[%s] %s;", type.getDesc(), fmt.format(record.getOpTime())));
        if (from != null) {
            detail.append(String.format(" 从[%s]%s(%s)", BusinessUtil.getManagerRegion(fromExt, from),
                    from.getDisplayName(), from.getName()));
        }
        if (to != null) {
            detail.append(String.format(" 到[%s]%s(%s)", BusinessUtil.getManagerRegion(toExt, to), to.getDisplayName(),
                    to.getName()));
        }
        record.setDetail(detail.toString());
        return record;
    }

    public static List<FollowRecord> generateFollowRecord(List<Long> uids, Manager op, Manager from,
            ManagerExt fromExt, Manager to, ManagerExt toExt, FollowRecordBusiness business, SzFollowRecordType type,
            SimpleDateFormat fmt) {
        // Each record is built separately, so each gets its own new Date and times may differ
        // slightly across the list; the result keeps the order of uids.
        List<FollowRecord> records = new ArrayList<FollowRecord>(uids.size());
        for (Long uid : uids) {
            records.add(generateFollowRecord(uid, op, from, fromExt, to, toExt, business, type, fmt));
        }
        return records;
    }

    /**
     * A record of op's operation (type) on uid, now, in the shizi app, with the given detail. A null
     * op means the system did it.
     */
    public static FollowRecord generateFollowRecord(Long uid, Manager op, String detail, FollowRecordBusiness business,
            SzFollowRecordType type) {
        FollowRecord record = new FollowRecord();
        record.setAppId(AppType.SHIZI.getCode());
        record.setBusiness(business.getBusiness());
        record.setUserId(uid);
        record.setOpType(type.getType());
        // With an operator, opPosition is filled from the nick name; the system branch sets only
        // id 0 and the fixed name, leaving opPosition unset.
        if (op != null) {
            record.setOpId(op.getId());
            record.setOpName(op.getDisplayName());
            record.setOpPosition(op.getNickName());
        } else {
            record.setOpId(0);
            record.setOpName("系统");
        }
        // The time is the moment of the call, not a value passed in.
        record.setOpTime(new Date());
        record.setDetail(detail);
        return record;
    }

    public static List<FollowRecord> generateFollowRecord(Collection<Long> uids, Manager op, String detail,
            FollowRecordBusiness business, SzFollowRecordType type) {
        // One detail string is shared by all records, and order follows the collection's iteration
        // order.
        List<FollowRecord> records = new ArrayList<FollowRecord>(uids.size());
        for (Long uid : uids) {
            records.add(generateFollowRecord(uid, op, detail, business, type));
        }
        return records;
    }
}
