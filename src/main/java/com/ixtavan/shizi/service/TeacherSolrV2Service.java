/*
 * Declares teacher operations that are served through Solr, extending SolrService. Some methods
 * read, returning a detail page, counts, or lists of user ids scoped to a Manager. Others update
 * indexed teacher records for a collection of user ids. Every method may throw SolrServerException
 * or IOException, and callers must handle both.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Solr相关服务V2
 *
 */
public interface TeacherSolrV2Service extends SolrService {
    
    /**
     * Uses the page position and size from pageDto together with the conditions and the operator.
     */
    TeacherDetailsDto search(Manager manager, TeacherQueryConditions queryConditions, PageDto pageDto)throws SolrServerException, IOException ;

    /**
     * The isMainManager flag is passed alongside the request to choose how counts are computed for
     * this manager.
     */
    TeaOrgCountsDto getCounts(Manager manager, GetCountRequest req, boolean isMainManager)throws SolrServerException, IOException ;
    
    /**
     * flagStatus narrows the count beyond the query conditions.
     */
    int getToOperateCount(Manager operator, TeacherQueryConditions teacherQueryConditions, Integer flagStatus)throws SolrServerException, IOException ;
    
    List<Long> getBelongUserIds(Manager operator, TeacherQueryConditions teacherQueryConditions)throws SolrServerException, IOException ;
    
    List<Long> getSelfUserIds(Manager operator)throws SolrServerException, IOException ;
    
    /**
     * The update methods act on the given user ids and return nothing, so their effect is seen
     * only through later queries.
     */
    void updateMidByUserId(Collection<Long> availableUserIds, UserManager userManager)throws SolrServerException, IOException ;
    
    void updateByUserId(Collection<Long> availableUserIds, UserManager um, Long createTime)throws SolrServerException, IOException ;
    
    void allotExpand(Collection<Long> availableUserIds, Manager allotter, Manager allotAdmin)throws SolrServerException, IOException ;
    
    void transferAllOperate(Collection<Long> availableUserIds, Manager originalHandler, Manager currentHandler)throws SolrServerException, IOException ;
    
    /**
     * Takes the same arguments as returnTeacherByM2, and the two differ only by which method is
     * called.
     */
    void returnTeacherByM1(Collection<Long> availableUserIds, Integer returnType)throws SolrServerException, IOException ;
    
    void returnTeacherByM2(Collection<Long> availableUserIds, Integer returnType)throws SolrServerException, IOException ;
    
    void transferTeacher(Collection<Long> availableUserIds, Integer originalTag)throws SolrServerException, IOException ;
    
    /**
     * Uses boxed Boolean and Integer parameters, so callers may pass null.
     */
    int getTeacherCount(Manager operator,   Boolean containChildren, Boolean menager, Integer queryStatus) throws SolrServerException, IOException;
}
