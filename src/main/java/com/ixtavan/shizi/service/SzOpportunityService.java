/*
 * Interface for opportunities. Each of its five methods takes the acting Manager first and
 * declares BusinessException. The opportunity type is a plain int in get and set, a List of
 * Integer in count, and an SzOpportunityType enum in getRequest.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityListDto;
import com.ixtavan.shizi.enums.SzOpportunityType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SzOpportunityService {

    /**
     * get takes a Collection of ids. set below needs a List, plus a String data payload.
     */
    OpportunityDto get(Manager user, Collection<Integer> ids, int type) throws BusinessException;

    void set(Manager user, List<Integer> ids, int type, String data) throws BusinessException;

    /**
     * Returns an Integer-to-Integer map built from a list of types, a dateRange int and a raw
     * List<Object> of ranges.
     */
    Map<Integer, Integer> count(Manager user, List<Integer> types, int dateRange, List<Object> trangeRs)
            throws BusinessException;

    OpportunityListDto list(Manager user, String orderBy, PageDto pageDto) throws BusinessException;

    IOpportunityRequest getRequest(Manager user, IOpportunityRequest request, SzOpportunityType opportunityType)
            throws BusinessException;
}
