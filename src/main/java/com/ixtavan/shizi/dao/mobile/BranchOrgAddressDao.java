/*
 * Declares one lookup that returns the OtherAddress records for an organization id.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.OtherAddress;

import java.util.List;

public interface BranchOrgAddressDao {
    public List<OtherAddress> selectBranchOrgAddressByOrgId(Long orgId);
}
