/*
 * Inserts a collection of Lead records in one batch call.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.crm.Lead;

import java.util.Collection;

public interface CrmLeadService {

    void batchInsert(Collection<Lead> leads);
}
