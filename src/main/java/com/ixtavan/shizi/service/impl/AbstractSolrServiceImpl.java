/*
 * Holds the Solr client and the DAOs that the Solr services share, and writes to and reads from
 * any core by name. update turns each id's field map into an atomic-update document and hands the
 * batch to partlyUpdateSolr, which adds the batch and commits it. add writes one document with
 * plain values and commits it. spatialSearch pages through the documents within a distance of a
 * point. Subclasses reach the client, the DAOs, ManagerService and PermissionsUtil only through
 * the protected getters.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.StudentDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.TagDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.enums.common.SolrField;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.SolrService;
import com.ixtavan.shizi.util.PermissionsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Base of the Solr services: the shared Solr client, the DAOs the services read beside the index,
 * and the updates common to every core.
 */
public abstract class AbstractSolrServiceImpl implements SolrService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractSolrServiceImpl.class);

    /** Most documents one query of the services reads. */
    protected static final int ROWS_LIMIT = 1000;

    /** stat_type of each statistics interval in the separate *_stat cores: 0 day, 1 week, 2 month... */
    private static final Map<String, Integer> TYPE_BY_INTERVAL = new HashMap<String, Integer>();

    static {
        // In the cores that hold base and statistics documents together, stat_type 0 is the base
        // document, so the intervals take their own codes from 1.
        for (Interval interval : Interval.values()) {
            // Each interval's key maps to its own code, unchanged, so this map holds exactly the
            // values of Interval.getCode.
            TYPE_BY_INTERVAL.put(interval.getKey(), interval.getCode());
        }
    }

    @Autowired
    private SolrClient solr;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private FollowRecordDao followRecordDao;
    @Autowired
    private StudentDao studentDao;
    @Autowired
    private TeacherManagerMapDao teacherManagerMapDao;
    @Autowired
    private SubjectDao subjectDao;
    @Autowired
    private TagDao tagDao;
    @Autowired
    @Lazy
    private ManagerService managerService;
    /**
     * Not required, so the field stays null when no PermissionsUtil bean exists, and
     * getPermissionsUtil then returns null.
     */
    @Autowired(required = false)
    private PermissionsUtil permissionsUtil;

    @Override
    public void update(String core, SolrField key, Map<Long, Map<? extends SolrField, Object>> map)
            throws SolrServerException, IOException {
        // A null or empty map returns before any document is built, so Solr sees neither an add
        // nor a commit.
        if (map == null || map.isEmpty()) {
            return;
        }
        List<SolrInputDocument> docs = new ArrayList<SolrInputDocument>(map.size());
        for (Map.Entry<Long, Map<? extends SolrField, Object>> entry : map.entrySet()) {
            SolrInputDocument doc = new SolrInputDocument();
            // The key column carries the map's id as a plain value, which tells Solr which stored
            // document the set operations below apply to.
            doc.setField(key.getColumn(), entry.getKey());
            for (Map.Entry<? extends SolrField, Object> field : entry.getValue().entrySet()) {
                // Wrapping the value in a "set" map makes Solr replace just this field and keep
                // the document's other fields.
                doc.setField(field.getKey().getColumn(), Collections.singletonMap("set", field.getValue()));
            }
            docs.add(doc);
        }
        // All ids go in one add and one commit, not one commit per id.
        partlyUpdateSolr(core, docs);
    }

    @Override
    public void add(String core, Map<? extends SolrField, Object> map) throws SolrServerException, IOException {
        SolrInputDocument doc = new SolrInputDocument();
        for (Map.Entry<? extends SolrField, Object> field : map.entrySet()) {
            doc.setField(field.getKey().getColumn(), field.getValue());
        }
        // The values are plain, not "set" maps, so this writes the whole document rather than
        // changing single fields, and it commits on every call.
        solr.add(core, doc);
        solr.commit(core);
    }

    @Override
    public List<Map<String, Object>> spatialSearch(SpatialSearchObject search) throws SolrServerException, IOException {
        SolrQuery params = new SolrQuery("*:*");
        // With lat 39.9, lon 116.4 and distance 5, the filter reads {!geofilt sfield=<field>
        // pt=39.9,116.4 d=5.0}, because distance is a double.
        params.addFilterQuery(String.format("{!geofilt sfield=%s pt=%s,%s d=%s}", search.getSpatialSearchField(),
                search.getLat(), search.getLon(), search.getDistance()));
        if (search.getFilterQuery() != null) {
            for (Map.Entry<String, String> fq : search.getFilterQuery().entrySet()) {
                // Each entry becomes a separate field:value filter, and the value goes in
                // unescaped and unquoted.
                params.addFilterQuery(fq.getKey() + ":" + fq.getValue());
            }
        }
        // pageNum counts from 1, so pageNum 3 with pageSize 20 gives start 40.
        params.setStart((search.getPageNum() - 1) * search.getPageSize());
        params.setRows(search.getPageSize());
        QueryResponse response = solr.query(search.getCollection(), params);
        logSolrInfo(params, response);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(response.getResults().size());
        for (SolrDocument doc : response.getResults()) {
            // A SolrDocument is itself a Map<String, Object>, so each document is added as it is,
            // without copying its fields.
            result.add(doc);
        }
        return result;
    }

    /**
     * Adds atomic-update documents (each field a {"set": value}) to the core and commits them.
     */
    protected void partlyUpdateSolr(String core, Collection<SolrInputDocument> docs)
            throws SolrServerException, IOException {
        if (docs == null || docs.isEmpty()) {
            return;
        }
        solr.add(core, docs);
        solr.commit(core);
    }

    protected void logSolrInfo(SolrQuery params, QueryResponse response) {
        // The guard skips building the log arguments when debug is off. getResults is checked for
        // null before numFound is read from it.
        if (LOG.isDebugEnabled()) {
            LOG.debug("solr query [{}] found {} in {} ms", params, response.getResults() == null ? null
                    : response.getResults().getNumFound(), response.getQTime());
        }
    }

    /**
     * stat_type of an interval key in the *_stat cores: day 0, week 1, month 2, quarter 3, year 4.
     */
    protected int statTypeByInterval(String interval) {
        // Subtracts 1 from the same interval code that getTypeByInterval maps to, so for the same
        // interval these cores use a value one lower than the combined cores do.
        return Interval.getCode(interval) - 1;
    }

    /**
     * stat_type by interval key in the cores where 0 marks the base document.
     */
    protected Map<String, Integer> getTypeByInterval() {
        // Returns the shared static map itself, so a caller that writes to it changes the map for
        // every Solr service.
        return TYPE_BY_INTERVAL;
    }

    protected SolrClient getSolr() {
        return solr;
    }

    protected ManagerDao getManagerDao() {
        return managerDao;
    }

    protected FollowRecordDao getFollowRecordDao() {
        return followRecordDao;
    }

    protected StudentDao getStudentDao() {
        return studentDao;
    }

    protected TeacherManagerMapDao getTeacherManagerMapDao() {
        return teacherManagerMapDao;
    }

    protected SubjectDao getSubjectDao() {
        return subjectDao;
    }

    protected TagDao getTagDao() {
        return tagDao;
    }

    protected ManagerService getManagerService() {
        return managerService;
    }

    protected PermissionsUtil getPermissionsUtil() {
        return permissionsUtil;
    }

    /**
     * A geofilt search: documents within distance (km) of lat,lon on spatialSearchField, narrowed by
     * filterQuery (field to value), one page of them.
     */
    @Getter
    @Builder
    public static class SpatialSearchObject {
        private String collection;
        private double distance;
        private Map<String, String> filterQuery;
        private Double lat;
        private Double lon;
        private int pageNum;
        private int pageSize;
        private String spatialSearchField;
    }
}
