/*
 * Runs exact-match duplicate checks for organisation registration. Subclasses supply the per-field
 * lookups, each returning either a matching record or null. queryOrgInfo chains the phone, name
 * and short-name lookups and collects every hit into a map keyed by the kind of duplicate found.
 */
package com.ixtavan.shizi.service.mobile.query;

import com.ixtavan.shizi.dto.mobile.response.BaseOrgInfo;
import com.ixtavan.shizi.enums.CheckResultType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EqualQuery<T, E> {

    /**
     * A subclass must return null when nothing matches, because queryOrgInfo treats any non-null
     * result as a duplicate.
     */
    protected abstract T queryOrgName(String orgName);

    protected abstract T queryOrgShortName(String orgShortName);

    protected abstract T queryOrgPhone(String orgPhone);

    public abstract List<T> queryOrgLeaderPhone(String leaderPhone);

    public abstract T queryOrgContactPhone(String contactPhone);

    public abstract E queryTeacherPhone(String teacherPhone);

    /**
     * 普通机构注册时第一步校验
     */
    public Map<CheckResultType, T> queryOrgInfo(BaseOrgInfo baseOrgInfo) {
        // An empty map means none of the three lookups found an existing organisation, and each
        // key can appear at most once.
        Map<CheckResultType, T> resultTypeTMap = new HashMap<>();
        // 根据手机号查询重复机构
        T phoneOrg = queryOrgPhone(baseOrgInfo.getPhone());
        if (phoneOrg != null) {
            resultTypeTMap.put(CheckResultType.REPEAT_PHONE, phoneOrg);
        }
        //根据机构名称查询重复机构
        T nameOrg = queryOrgName(baseOrgInfo.getName());
        if (nameOrg != null) {
            resultTypeTMap.put(CheckResultType.REPEAT_NAME, nameOrg);
        }
        T shortNameOrg = queryOrgShortName(baseOrgInfo.getShortName());
        if (shortNameOrg != null) {
            resultTypeTMap.put(CheckResultType.REPEAT_SHORT_NAME, shortNameOrg);
        }
        return resultTypeTMap;
    }
}
