/*
 * Returns a boolean answer for a mid and an OceanType.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.enums.crm.OceanType;

public interface OceanCustomerDao {

    boolean hasOceanCustomer(Integer mid, OceanType oceanType);

}
