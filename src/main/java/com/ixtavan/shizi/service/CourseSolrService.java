/*
 * Declares Solr-backed course operations. They cover searching and statistics, lookups by org or
 * Tid, and tag maintenance on indexed courses. They also cover moving course ownership between
 * managers with transfer, return, expand and allot calls. Statistics come in list and map forms.
 * Nearly all index reads and writes declare SolrServerException and IOException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.conf.CourseSolrConst;
import com.ixtavan.shizi.dao.conditions.CourseQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.course.CourseDto;
import com.ixtavan.shizi.dto.course.CourseStatisticsDto;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Also inherits the SolrService contract and any constants in CourseSolrConst.
 */
public interface CourseSolrService extends SolrService, CourseSolrConst {

    /***
     * solr检索课程
     * @param manager
     * @param conditions
     * @param page
     * @return
     * @throws SolrServerException
     * @throws IOException
     */
    List<CourseDto> search(Manager manager, CourseQueryConditions conditions, PageDto page) throws SolrServerException,
            IOException;

    /**
     * Returns one aggregate over the same conditions that search pages through.
     */
    CourseStatisticsDto getTotalStatistics(Manager manager,
            CourseQueryConditions conditions) throws SolrServerException,IOException;

    /**
     * fromDay is a primitive int here, so unlike getCourseStatisticMap it cannot be null; no
     * checked Solr exceptions are declared.
     */
    List<CourseStatisticsDto> getCourseStatistics(Collection<Long> courseIds, int fromDay, String from,
            Date to);

    /**
     * Takes the same parameters as getCourseStatistics, returning a Map keyed by Long; here the
     * second may be null, for statistics of every course category.
     */
    Map<Long, CourseStatisticsDto> getCourseStatisticMap(Collection<Long> courseIds, Integer fromDay, String from,
                                                         Date to);

    /**
     * Counts are returned keyed by the Long values passed in keys, grouped according to type.
     */
    Map<Long, Long> getCourseNumbers(Manager manager, Integer type,
            Collection<Long> keys) throws SolrServerException, IOException;

    List<SolrCourse> getCourseByOrgId(Collection<Long> orgIds) throws SolrServerException, IOException;

    List<SolrCourse> getCourseByTid(Collection<Long> tids) throws SolrServerException, IOException;

    /**
     * The three tag calls write to the index by user id, or by course id with a single Long tag
     * id.
     */
    void clearTagByUserId(Collection<Long> removeBy) throws SolrServerException, IOException;

    void addTagByCourseId(Collection<Long> courseIds, Long tagId) throws SolrServerException, IOException;

    void deleteTagByCourseId(Collection<Long> courseId, Long tagId) throws SolrServerException, IOException;

    /**
     * Declares no checked exceptions, unlike the other index lookups; statistics is a nullable
     * Boolean.
     */
    List<SolrCourse> getCourseDetail(String query, Collection<Long> courseIds, Boolean statistics);

    /**
     * This and the next three ownership calls each take a collection of course ids and an int type
     * for the course kind.
     */
    void updateMidByUserId(Collection<Long> taskByUserIds, UserManager transferBy, int type) throws SolrServerException,
                IOException;

    void returnByM1(Collection<Long> collect, Integer userId, int type) throws SolrServerException, IOException;

    void returnByM2(Collection<Long> collect, Integer userId, int type) throws SolrServerException, IOException;

    void transfer(Collection<Long> collect, Integer id, int type) throws SolrServerException, IOException;

    /**
     * 批量分配扩充权限
     * @param courseIds
     * @param m5
     * @param m4
     * @param m3
     * @param m2
     * @param type
     * @throws SolrServerException
     * @throws IOException
     */
    void allotExpand(Collection<Long> courseIds,
                     Manager m5,
                     Manager m4,
                     Manager m3,
                     Manager m2,
                     int type) throws SolrServerException, IOException;
    
    /**
     * 批量分配所有权限
     * @param courseIds
     * @param m5
     * @param m4
     * @param type
     * @throws SolrServerException
     * @throws IOException
     */
    void transferAllOperate(Collection<Long> courseIds, Manager m5, Manager m4, int type) throws SolrServerException, IOException; 
}
