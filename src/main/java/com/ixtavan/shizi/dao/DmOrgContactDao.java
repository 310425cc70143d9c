/*
 * Extends CommonDao over DmOrgContact with list lookups by one orgId or many orgIds, and a
 * single-contact lookup by orgId and phone.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmOrgContact;

import java.util.Collection;
import java.util.List;

public interface DmOrgContactDao extends CommonDao<DmOrgContact, Long> {
    
    List<DmOrgContact> getOrgContactList(Long orgId);

    DmOrgContact getDmOrgContactByOrgIdAndPhone(Long orgId, String phone);

    /**
     * The parameter is Collection<?>, so the compiler accepts any element type here.
     */
    List<DmOrgContact> getDmOrgContactListByOrgIds(Collection<?> orgIds);
    
}
