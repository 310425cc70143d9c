/*
 * Builds role tag strings and hover display objects for managers and accounts, resolving each role
 * tag to a ManagerType through ManagerType.getByWholeTag and showing that type's code or
 * description. The list-based hover builders differ in shape: getManagerHover(List) and
 * getManagerHoverWTips fold all but the last account into one tips string, while getManagerHovers
 * makes one HoverObj per account. Both genNormalRoleTag overloads end in
 * genNormalRoleTag(ManagerType, Integer), the int overload after converting the code. Apart from
 * constants, nothing is shared between calls.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.ArrayList;
import java.util.List;

public class ManagerUtil {
    public static final String VIEW_ROLE_TAG = "yunying_shizi_view_";
    public static final String SZ_NORMAL_ROLE_PREFIX = "yunying_shizi_normal_";
    /**
     * 生成普通管理员角色标示
     * 
     * @param type
     * @param systemType
     * @return
     */
    public static final String genNormalRoleTag(int type, Integer systemType) {
        // The int code is turned into a ManagerType; if that yields null, the overload below
        // returns null.
        ManagerType managerType = ManagerType.valueOf(type);
        return genNormalRoleTag(managerType, systemType);
    }

    /**
     * 生成普通管理员角色标识
     * 
     * @param managerType
     * @param systemType
     * @return
     */
    public static final String genNormalRoleTag(ManagerType managerType, Integer systemType) {
        if (managerType == null) {
            return null;
        }
        // The tag is the prefix, the manager type's tag and an underscore, followed by the system
        // type's tag and an underscore when systemType resolves; for example, a type tagged t with
        // no system type gives yunying_shizi_normal_t_.
        StringBuilder roleTag = new StringBuilder(SZ_NORMAL_ROLE_PREFIX);
        roleTag.append(managerType.getTag()).append("_");
        SystemType systemTypeEnum = SystemType.valueOf(systemType);
        if (systemTypeEnum != null) {
            roleTag.append(systemTypeEnum.getTag()).append("_");
        }
        return roleTag.toString();
    }

    public static void main(String[] args) {
        System.out.println(genNormalRoleTag(31, null));
    }

    /**
     * 获取hover对象
     * 
     * @param account
     * @return
     */
    public static final HoverObj getManagerHover(AccountDto account) {
        if (account == null) {
            return null;
        }
        // getCurrentRole() is dereferenced without a check, so the account must have a current
        // role; an unrecognised tag leaves the hover's code null.
        ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
        return new HoverObj(account.getDisplayName(), managerType == null ? null : managerType.getCode());
    }

    /**
     * 获取hover对象: the manager's display name and the type of its role tag; null for null.
     */
    public static final HoverObj getManagerHover(Manager manager) {
        if (manager == null) {
            return null;
        }
        ManagerType managerType = ManagerType.getByWholeTag(manager.getTag());
        return new HoverObj(manager.getDisplayName(), managerType == null ? null : managerType.getCode());
    }

    /**
     * 获取hover对象
     * 
     * @param accounts
     * @return
     */
    public static final HoverObj getManagerHover(List<AccountDto> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        StringBuilder tips = new StringBuilder();
        // size is the index of the last non-null account. Every earlier account goes into tips, while the
        // last one alone supplies the hover's name and code. For a single account, tips is empty.
        int size = accounts.size() - 1;
        while (size >= 0 && accounts.get(size) == null) {
            size--;
        }
        if (size < 0) {
            return null;
        }
        // Earlier accounts that are null or whose tag maps to no ManagerType are left out of tips;
        // each kept one adds desc:name, so accounts A, B, C give tips descA:A,descB:B, with C's
        // name and code.
        for (int i = 0; i < size; i++) {
            AccountDto account = accounts.get(i);
            if (account == null) {
                continue;
            }
            ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
            if (managerType == null) {
                continue;
            }
            tips.append(managerType.getDesc()).append(":");
            tips.append(account.getDisplayName()).append(",");
        }
        // Trailing null elements were skipped above, so the account at size is non-null.
        AccountDto account = accounts.get(size);
        ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
        return new HoverObj(account.getDisplayName(), managerType == null ? null : managerType.getCode(), tips
                .toString());
    }

    /**
     * 获取hover对象
     * 
     * @param accounts
     * @return
     */
    public static final List<HoverObj> getManagerHovers(List<AccountDto> accounts) {
        // Null or empty input gives null, whereas a list whose accounts are all skipped gives an
        // empty list.
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        List<HoverObj> result = new ArrayList<HoverObj>(accounts.size());
        StringBuilder tips = null;
        for (AccountDto account : accounts) {
            // Each kept account gets its own tips holding only its desc:name, entry; null accounts
            // and unknown role tags are dropped, so the result can be shorter than the input.
            tips = new StringBuilder();
            if (account == null) {
                continue;
            }
            ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
            if (managerType == null) {
                continue;
            }
            tips.append(managerType.getDesc()).append(":");
            tips.append(account.getDisplayName()).append(",");
            result.add(new HoverObj(account.getDisplayName(), managerType == null ? null : managerType.getCode(), tips
                    .toString()));
        }
        return result;
    }

    /**
     * 获取hover对象
     * 
     * @param accounts
     * @return
     */
    public static final HoverObj getManagerHoverWTips(List<AccountDto> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        StringBuilder tips = new StringBuilder();
        // Unlike getManagerHover(List), trailing nulls are not skipped: the last element is read
        // directly and must be non-null with a current role.
        int size = accounts.size() - 1;
        for (int i = 0; i < size; i++) {
            AccountDto account = accounts.get(i);
            if (account == null) {
                continue;
            }
            ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
            if (managerType == null) {
                continue;
            }
            tips.append(managerType.getDesc()).append(":");
            tips.append(account.getDisplayName()).append(",");
        }
        AccountDto account = accounts.get(size);
        ManagerType managerType = ManagerType.getByWholeTag(account.getCurrentRole().getTag());
        return new HoverObj(account.getDisplayName(), managerType == null ? null : managerType.getCode(), tips
                .toString());
    }

    /**
     * The manager as notifications name it: "[region]display name"; "" for null.
     */
    public static final String getManagerNotifyStr(Manager manager) {
        if (manager == null) {
            return "";
        }
        return "[" + BusinessUtil.getManagerRegion(manager.getExt(), manager) + "]" + manager.getDisplayName();
    }

    public static final String managerInfoStr(Manager manager) {
        if (manager == null) {
            return "";
        }
        // Produces display name, then 角色: with the role's name, then 职位: with the nick name;
        // getRole() must be non-null for a non-null manager.
        StringBuilder sb = new StringBuilder(manager.getDisplayName());
        // 角色
        sb.append(" 角色:").append(manager.getRole().getName());
        // 职位
        sb.append(" 职位:").append(manager.getNickName());
        return sb.toString();
    }
}
