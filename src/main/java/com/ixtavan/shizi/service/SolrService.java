/*
 * Declares generic Solr writes and a spatial query on a named core. update takes per-document
 * field maps keyed by Long id plus a SolrField key, add writes a single field map, and
 * spatialSearch returns raw field-name-to-value maps.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.enums.common.SolrField;
import com.ixtavan.shizi.service.impl.AbstractSolrServiceImpl;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

public interface SolrService {
	public void update(String core, SolrField key,
                       Map<Long, Map<? extends SolrField, Object>> map)
			throws SolrServerException, IOException;

	public void add(String core, Map<? extends SolrField, Object> map)
			throws SolrServerException, IOException;

	/**
	 * The parameter is a nested type of AbstractSolrServiceImpl, so this interface depends on that
	 * implementation class.
	 */
	public List<Map<String, Object>> spatialSearch(AbstractSolrServiceImpl.SpatialSearchObject spatialSearchObject)
			throws SolrServerException, IOException;
}
