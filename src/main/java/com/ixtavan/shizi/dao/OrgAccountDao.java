/*
 * Extends CommonDao for OrgAccount with Long keys, adding lookups by one mobile, by a Set of
 * mobiles or by number, and a filter over a collection of org ids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.org.OrgAccount;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface OrgAccountDao extends CommonDao<OrgAccount, Long> {

    OrgAccount findByMobile(String mobile);

    List<OrgAccount> findByMobiles(Set<String> collecttion);

    OrgAccount findByNumber(Integer number);

    Set<Long> getValidOrgId(Collection<Long> orgIds);

}
