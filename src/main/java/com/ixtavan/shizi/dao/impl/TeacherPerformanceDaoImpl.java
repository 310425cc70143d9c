/*
 * Aggregates teacher performance rows per teacher with Hibernate Criteria, returning one new,
 * unsaved TeacherPerformance per userId that carries summed order counts, class hours and income
 * plus the requested date bounds. Both query overloads follow the same steps: optional filters on
 * dates and teacher ids, grouping by userId, and sums that are read back by position from each
 * result array. The first overload also matches a property whose name is built from the type
 * against an id and bounds the end date from above. The second bounds the start date on both sides
 * and also sums orderIncome.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TeacherPerformanceDao;
import com.ixtavan.shizi.po.teacher.TeacherPerformance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherPerformanceDaoImpl extends CommonDaoImpl<TeacherPerformance, Long> implements TeacherPerformanceDao {

    /**
     * Supplies the mapped persistent class, so the repository can be created with no arguments.
     */
    public TeacherPerformanceDaoImpl() {
        this(TeacherPerformance.class);
    }
    
    public TeacherPerformanceDaoImpl(Class<TeacherPerformance> poClass) {
        super(poClass);
    }

    /**
     * The result rows are projection arrays, not entities, so the raw list is treated as Object[]
     * rows and copied into new beans.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<TeacherPerformance> query(int mid, int type, Collection<Long> tids, Date start, Date end) {
        Session session = getSession();
        Criteria criteria = session.createCriteria(TeacherPerformance.class);
        
        // The property name comes from type, so type 3 compares the property "m3" with mid; type
        // must name a mapped property of TeacherPerformance.
        criteria.add(Restrictions.eq("m" + type, mid));
        
        // A null date, or a null or empty id collection, adds no restriction; if all are absent,
        // every row that passes the type filter is aggregated.
        if (start != null) {
            criteria.add(Restrictions.ge("start", start));
        }
        if (end != null) {
            criteria.add(Restrictions.le("end", end));
        }
        if (tids != null && !tids.isEmpty()) {
            criteria.add(Restrictions.in("userId", tids));
        }
       
        // The order of the projections fixes the array layout read below: index 0 is userId, and
        // the three sums follow it.
        ProjectionList projectionList = Projections.projectionList();
        
        projectionList.add(Projections.groupProperty("userId"));
        projectionList.add(Projections.sum("orderCount"));
        projectionList.add(Projections.sum("finishClassHour"));
        projectionList.add(Projections.sum("income"));
        
        criteria.setProjection(projectionList);
        // Results can be served from Hibernate's query cache when that cache is enabled.
        criteria.setCacheable(true);
        
        List<Object[]> tmp = criteria.list();
        List<TeacherPerformance> result = new ArrayList<>(tmp.size());
        int index = 0;
        for (Object[] obj : tmp) {
            TeacherPerformance teacherPerformance = new TeacherPerformance();
            // The index is reset for each row, so each array is read from position 0.
            index = 0;
            teacherPerformance.setUserId((Long) obj[index++]);
            // Sums are cast through Number because the type of a Hibernate SUM result follows the
            // mapped property type.
            teacherPerformance.setOrderCount(((Number)obj[index++]).intValue());
            teacherPerformance.setFinishClassHour(((Number)obj[index++]).intValue());
            teacherPerformance.setIncome(((Number)obj[index++]).doubleValue());
            // The stored dates are the requested bounds and not values from any row, so they stay
            // null when no bound was given.
            teacherPerformance.setStart(start);
            teacherPerformance.setEnd(end);
            result.add(teacherPerformance);
        }
        return result;
    }

    @Override
    public List<TeacherPerformance> query(Collection<Long> tids, Date start, Date end) {
        Session session = getSession();
        Criteria criteria = session.createCriteria(TeacherPerformance.class);
        
        if (start != null) {
            criteria.add(Restrictions.ge("start", start));
        }
        if (end != null) {
            // Both bounds apply to start here, so a row counts when its start lies within start
            // and end inclusive, whatever its own end is.
            criteria.add(Restrictions.le("start", end));
        }
        if (tids != null && !tids.isEmpty()) {
            criteria.add(Restrictions.in("userId", tids));
        }
       
        ProjectionList projectionList = Projections.projectionList();
        
        projectionList.add(Projections.groupProperty("userId"));
        projectionList.add(Projections.sum("orderCount"));
        projectionList.add(Projections.sum("finishClassHour"));
        projectionList.add(Projections.sum("income"));
        // This adds a fifth column, which is read at index 4 below.
        projectionList.add(Projections.sum("orderIncome"));

        criteria.setProjection(projectionList);
        criteria.setCacheable(true);
        
        List<Object[]> tmp = criteria.list();
        List<TeacherPerformance> result = new ArrayList<>(tmp.size());
        int index = 0;
        for (Object[] obj : tmp) {
            TeacherPerformance teacherPerformance = new TeacherPerformance();
            index = 0;
            teacherPerformance.setUserId((Long) obj[index++]);
            teacherPerformance.setOrderCount(((Number)obj[index++]).intValue());
            teacherPerformance.setFinishClassHour(((Number)obj[index++]).intValue());
            teacherPerformance.setIncome(((Number)obj[index++]).doubleValue());
            teacherPerformance.setOrderIncome(((Number)obj[index++]).doubleValue());
            teacherPerformance.setStart(start);
            teacherPerformance.setEnd(end);
            result.add(teacherPerformance);
        }
        return result;
    }

}
