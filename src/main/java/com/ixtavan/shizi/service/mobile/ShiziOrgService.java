/*
 * Declares org operations keyed mostly by a Long org id: simple and full lookups, keyword and
 * parameter searches returning BaseCard subtypes, contact listing and edits, extension info saving
 * and photo updates, certification lists, customer cards, leader updates and detail lookups.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgInfoDetail;
import com.ixtavan.shizi.dto.request.OrgLeaderRequest;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;

import java.io.IOException;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;

public interface ShiziOrgService {

    public MobileOrgInfoDto simpleSearchOrgInfoByOrgId(Long orgId);

    public MobileResponse searchOrgInfoByOrgInfoId(Long orgId);

    public List<? extends BaseCard> search(String key);

    public List<ExtOrgContact> getContactList(Long orgId);

    public MobileResponse modifyContact(ExtOrgContact extOrgContact);

    public MobileResponse removeContact(Long id);

    public MobileResponse saveShiziOrgExt(ExtOrgInfo extOrgInfo);

    /**
     * Returns void, unlike the MobileResponse writes above, so an implementation can only report
     * failure by throwing.
     */
    public void modifyPhotos(Long id, String photos);

    public ExtOrgInfo getShiziOrgExtById(Long id);

    public MobileResponse getCertificationList(Long orgId);

    public Response getShiziOrgInfo(Long orgId);

    public CustomerCard getCustomerCardByOrgId(Long orgId);

    public void updateExtOrgLeader(OrgLeaderRequest checkOrgLeader);

    /**
     * Only this method declares checked exceptions, SolrServerException and IOException, so
     * callers must handle them.
     */
    public List<? extends BaseCard> searchOrgInfoByParams(CustomerListQueryParam queryParam, Manager manager) throws SolrServerException,
            IOException;

    public OrgInfoDetail getShiziOrgInfoDetail(Long orgId);

    /**
     * Takes a list of ids and returns a list, the batch counterpart of getShiziOrgInfoDetail.
     */
    public List<OrgInfoDetail> getShiziOrgInfoSimple(List<Long> orgIds);

}
