/*
 * Stateless static helpers that turn sales-lead records and numeric codes into values for display.
 * Bitmask integers are split into the flag values or labels they contain. Address lists are cut to
 * a limit and joined with commas. A visit record is mapped onto a follow-up DTO. Account lists are
 * reduced to their distinct current-role ids. No method depends on another's result, so they can
 * be called in any order.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dto.FollowUpInfoDto;
import com.ixtavan.shizi.enums.Category;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.enums.VisitType;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.po.mobile.ExtAddress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class SellClueUtil {
    /**
     * Reverses the binary string so that index i is bit i, then returns the value of each set bit
     * among the low five in rising order. For example, 13 is "1101", reversed to "1011", giving
     * [1, 4, 8]. Higher bits are ignored and 0 yields an empty list.
     */
    public static List<Integer> getAllStatusByNum(int activeStatus) {
        List<Integer> statusList = new ArrayList<Integer>();
        String activeStr = Integer.toBinaryString(activeStatus);
        StringBuilder sb = new StringBuilder(activeStr);
        sb = sb.reverse();
        activeStr = sb.toString();

        for (int i = 0; i < activeStr.length(); i++) {
            char c = activeStr.charAt(i);
            int charInt = CharUtils.toIntValue(c);
            if (charInt == 1 && i == 0) {
                statusList.add(1);
            }
            if (charInt == 1 && i == 1) {
                statusList.add(2);
            }
            if (charInt == 1 && i == 2) {
                statusList.add(4);
            }
            if (charInt == 1 && i == 3) {
                statusList.add(8);
            }
            if (charInt == 1 && i == 4) {
                statusList.add(16);
            }
        }
        return statusList;
    }

    /**
     * Walks only the first maxSize entries, so empty addresses within that window still use up the
     * limit. For example, A, "", C with maxSize 2 yields "A". A null list, an empty list or a
     * maxSize of zero or less yields "".
     */
    public static String getLimitAreaName(List<DmUserAddress> addressList, int maxSize) {
        String courseNames = "";
        if (addressList != null && addressList.size() > 0) {
            int length = addressList.size();
            length = length > maxSize ? maxSize : length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                String addr = addressList.get(i).getLocationAddr();
                if (StringUtils.isNotEmpty(addr)) {
                    sb.append("," + addr);
                }
            }
            // Each address was appended with a leading comma, so the first character is dropped.
            courseNames = sb.length() > 0 ? sb.substring(1) : "";
        }
        return courseNames;
    }

    /**
     * Same limit-and-join rule as getLimitAreaName, applied to ExtAddress entries.
     */
    public static String getShiziLimitAreaName(List<ExtAddress> addressList, int maxSize) {
        String courseNames = "";
        if (addressList != null && addressList.size() > 0) {
            int length = addressList.size();
            length = length > maxSize ? maxSize : length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                String addr = addressList.get(i).getLocationAddr();
                if (StringUtils.isNotEmpty(addr)) {
                    sb.append("," + addr);
                }
            }
            courseNames = sb.length() > 0 ? sb.substring(1) : "";
        }
        return courseNames;
    }

    /**
     * createTime must be non-null because its epoch milliseconds are read. A null visit type
     * becomes record type 0.
     */
    public static FollowUpInfoDto toFollowUpInfoDto(AllVisitRecord vr) {
        FollowUpInfoDto followUpInfoDto = new FollowUpInfoDto();
        followUpInfoDto.setDate(vr.getCreateTime().getTime());
        followUpInfoDto.setRecordType(vr.getVisitType() == null ? 0 : vr.getVisitType());
        followUpInfoDto.setOptType(vr.getOpType());
        followUpInfoDto.setOpenRoleUid(vr.getOpId());
        if (vr.getLng() != null) {
            followUpInfoDto.setLng(vr.getLng().toString());
        }
        if (vr.getLat() != null) {
            followUpInfoDto.setLat(vr.getLat().toString());
        }
        // Photo visits get fixed text instead of the record's own detail.
        if (vr.getVisitType() != null && vr.getVisitType().intValue() == VisitType.PHOTO.getType()) {
            followUpInfoDto.setDetail("拍照录拜访");
        } else {
            followUpInfoDto.setDetail(vr.getDetail());
        }
        followUpInfoDto.setAddress(vr.getLocationAddr());
        followUpInfoDto.setId(vr.getId());
        // Only follow operations carry a status, and only when followStatus is set; otherwise the
        // DTO keeps its default. Every other operation is marked -1.
        if (vr.getOpType() == SzFollowRecordType.FOLLOW.getType() ||
                vr.getOpType() == SellClueFollowRecordType.FOLLOW.getType()) {
            if (vr.getFollowStatus() != null) {
                followUpInfoDto.setStatus(vr.getFollowStatus());
            }
        } else {
            followUpInfoDto.setStatus(-1);
        }
        followUpInfoDto.setOptTypeName(OptTypeNameUtil.getName(vr.getOpType(), vr.getVisitType()));
        return followUpInfoDto;
    }

    /**
     * Each account's current role must be non-null. Duplicate uids collapse in the HashSet, so
     * uids 5, 5 and 7 give "5,7" in set iteration order, not list order. A null or empty list
     * gives "".
     */
    public static String getUserRoleIds(List<AccountDto> list) {
        StringBuilder sb = new StringBuilder();
        Set<Integer> set = new HashSet<Integer>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                set.add(list.get(i).getCurrentRole().getOpenRoleUid());
            }
        }
        if (set != null) {
            Iterator<Integer> iter = set.iterator();
            while (iter.hasNext()) {
                sb.append(",");
                sb.append(iter.next());
            }
        }
        if (sb.length() > 0) {
            // Removes the comma written before the first id.
            String roleIds = sb.substring(1);
            return roleIds;
        }

        return sb.toString();
    }

    /**
     * Same distinct-uid collection as getUserRoleIds, returned as a set instead of a joined
     * string.
     */
    public static Set<Integer> getOpenRoleUIds(List<AccountDto> list) {
        Set<Integer> set = new HashSet<Integer>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                set.add(list.get(i).getCurrentRole().getOpenRoleUid());
            }
        }
        return set;
    }

    /**
     * Only codes 1, 2, 3 and 5 have labels; null, 4 and any other code return null.
     */
    public static String getTeacherCertNameByType(Integer type) {
        if (type == null) {
            return null;
        }
        if (type == 1) {
            return "身份认证";
        } else if (type == 2) {
            return "教师证认证";
        } else if (type == 3) {
            return "学历认证";
        } else if (type == 5) {
            return "专业资质认证";
        } else {
            return null;
        }
    }

    /**
     * Codes 1 to 4 have labels; anything else returns null.
     */
    public static String getOrgCertNameByType(int type) {
        if (type == 1) {
            return "身份认证";
        } else if (type == 2) {
            return "营业执照";
        } else if (type == 3) {
            return "组织机构代码证";
        } else if (type == 4) {
            return "办学许可证";
        } else {
            return null;
        }
    }
    
    /**
     * A separator is written for every token position, even for tokens that produce no text. For
     * example, "1,,x" yields the description of 1 followed by ",,". split drops trailing empty
     * tokens, isNumeric rejects signs, and a digit string beyond int range makes parseInt throw.
     */
    public static String getCategoryDesc(String categoryIds) {
        if (StringUtils.isNotBlank(categoryIds)) {
            String[] arr = categoryIds.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                if (StringUtils.isNotEmpty(arr[i]) && StringUtils.isNumeric(arr[i])) {
                    sb.append(Category.valueOf(Integer.parseInt(arr[i])).getDesc());
                }
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * Each of the four low bits adds one label, so 10 (2 + 8) yields two labels. The TreeSet
     * orders labels by string order rather than by bit, and higher bits are ignored.
     */
    public static Set<String> getName(int lessonWay) {
        Set<String> names = new TreeSet<String>();
        if ((lessonWay & 1) > 0) {
            names.add("双方协商");
        }
        if ((lessonWay & 2) > 0) {
            names.add("在线");
        }
        if ((lessonWay & 4) > 0) {
            names.add("学生上门");
        }
        if ((lessonWay & 8) > 0) {
            names.add("老师上门");
        }
        return names;
    }
    
    /**
     * Type 3 maps to the organisation label; every other value maps to the teacher label.
     */
    public static String getCustomerTypeStr(int type) {
        if(type == 3){
            return "机构";
        }
        return "老师"; 
    }
}
