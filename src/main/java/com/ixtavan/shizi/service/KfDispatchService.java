/*
 * Declares dispatch queries for a KfDispatchRequest: list forms of teachers or orgs for a manager,
 * and detail forms for one teacher or org id.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.opportunity.KfDispatchRequest;
import com.ixtavan.shizi.dto.opportunity.kf_dispatch.KfDispatchDetailFormDto;
import com.ixtavan.shizi.dto.opportunity.kf_dispatch.KfDispatchFormDto;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;

import org.apache.solr.client.solrj.SolrServerException;

public interface KfDispatchService {
	/**
	 * Both list queries declare SolrServerException and IOException, which callers must handle;
	 * the two detail lookups declare no checked exception.
	 */
	KfDispatchFormDto getKfDispatchTeachers(Manager manager, KfDispatchRequest request,boolean isAjax) throws SolrServerException, IOException;
	KfDispatchFormDto getKfDispatchOrgs(Manager manager, KfDispatchRequest request, boolean isAjax) throws SolrServerException, IOException;
	KfDispatchDetailFormDto getKfDispatchTeacherDetail(Long teacherId, KfDispatchRequest request);
	KfDispatchDetailFormDto getKfDispatchOrgDetail(Long orgId, KfDispatchRequest request);
}
