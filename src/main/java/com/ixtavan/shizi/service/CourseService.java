package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.CourseQueryConditions;
import com.ixtavan.shizi.dto.course.CoursePurchaseDto;
import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Course purchase, subject, custom item and tag operations. In addCourseTag and delCourseTag,
 * courseIds is a collection of course ids and tagId is a single long. Both also declare
 * SolrServerException and IOException.
 */
public interface CourseService {

    /**
     * 获取课程的购买情况
     * @param manager
     * @param courseId
     * @param from
     * @param to
     * @return
     */
    List<CoursePurchaseDto> getCoursePurchaseDto(Manager manager, Integer courseId, Date from, Date to);

    /**
     * subjectId is a Long, while course ids in this interface are Integer or long.
     */
    List<Subject> getSubSubjects(Long subjectId);

    /***
     * 保存自定义项
     * @param courseId
     * @param reasons
     */
    void editCustomItems(Integer courseId, List<String> reasons, Integer type);

    /**
     * business is an Integer, matching the type parameter of editCustomItems rather than an enum.
     */
    List<String> getCustomItems(Integer courseId, Integer business);

    /**
     * 添加课程标签
     * @param tagId
     * @param courseIds
     * @param courseType
     * @param loginManager
     */
    public void addCourseTag(int courseType, Collection<Long> courseIds,
                             long tagId, Manager loginManager) throws BusinessException, SolrServerException, IOException;

    /**删除课程标签
     * @param tagId
     * @param courseIds
     * @param courseType
     * @param loginManager
     */
    void delCourseTag(int courseType, Collection<Long> courseIds, long tagId, Manager loginManager) throws BusinessException,
                         SolrServerException, IOException;

    //获取公共标签
    List<TagDto> getCommonTags(int type, Collection<Long> courseIds, Manager me) throws BusinessException;

    /**
     * 删除相应标签关联
     * @param courses
     */
    void delCourseTagByCourse(Collection<SolrCourse> courses);

    /**
     * 课程导出
     * @param conditions
     * @param manager
     * @param targetManager
     */
    void exportCourse(CourseQueryConditions conditions, Manager manager, Manager targetManager);
}
