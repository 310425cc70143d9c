/*
 * Declares two customer-card operations: a search by query parameters and manager that returns a
 * list of some BaseCard subtype, and a single CustomerCard lookup by Identity.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.request.Identity;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;

public interface CustomerCardFacade {
    /**
     * Callers must handle the checked SolrServerException and IOException declared here.
     */
    public List<? extends BaseCard> searchOrgInfoByParams(CustomerListQueryParam queryParam, Manager manager) throws SolrServerException,
            IOException;

    public CustomerCard getCustomerCardById(Identity id);
}
