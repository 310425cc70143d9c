/*
 * Serves as a generic Hibernate DAO base. Subclasses pass their entity class to the constructor,
 * and every operation runs on the current session of the injected factory. Calls therefore need a
 * session bound to the current context. getByIds hands id collections to ListBatchQueryTemplate
 * with a callback that queries one collection at a time. The paging helpers add a total count,
 * offset, limit and optional ordering to a Criteria.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class CommonDaoImpl<T, PK extends Serializable> implements CommonDao<T, PK> {

    /*
     * poClass must be initiated by the child class
     */
    private Class<T> poClass;

    /**
     * Injected by field with the "sessionFactoryProd" qualifier; a subclass can inject a different
     * factory through an overridden setSessionFactory.
     */
    @Autowired
    @Qualifier("sessionFactoryProd")
    private SessionFactory sessionFactory;

    public CommonDaoImpl(Class<T> poClass) {
        this.poClass = poClass;
    }

    /**
     * Session.get returns null when no row has this id.
     */
    @Override
    public T getById(PK id) {
        return (T) getSession().get(poClass, id);
    }

    @Override
    public List<T> getByIds(Collection<PK> ids) {
        // A null or empty collection returns an immutable empty list without touching the session.
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<PK, T> bqTemp = new ListBatchQueryTemplate<PK, T>();
        return bqTemp.batchQuery(ids, new BatchQueryCallback<PK, List<T>>() {
            // This parameter shadows the outer ids; the query covers only the collection the
            // template passes in, matched on the "id" property.
            public List<T> doQuery(Collection<PK> ids) {
                return getSession().createCriteria(getPoClass()).add(Restrictions.in("id", ids)).list();
            }
        });
    }

    @Override
    public void saveOrUpdate(T obj) {
        getSession().saveOrUpdate(obj);
    }

    /**
     * The flush sends pending SQL now, so database errors surface here rather than at commit. The
     * caller must use the returned managed instance, not obj.
     */
    @Override
    public T merge(T obj) {
        T t = (T) getSession().merge(obj);
        getSession().flush();
        return t;
    }

    @Override
    public List<T> getAll() {
        return getSession().createCriteria(poClass).list();
    }

    @Override
    public void del(T obj) {
        getSession().delete(obj);
    }

    @Override
    public void saveAll(List<T> objs) {
        // Each object is saved in the same session with no flush, so callers control when the
        // inserts are written.
        Session session = getSession();
        for (T obj : objs) {
            session.save(obj);
        }
    }

    public Class<T> getPoClass() {
        return poClass;
    }

    public void setPoClass(Class<T> poClass) {
        this.poClass = poClass;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * getCurrentSession requires a session bound to the current context, usually by a transaction.
     */
    protected Session getSession() {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Opens a new stateless session on every call; the caller owns it and must close it.
     */
    protected StatelessSession getStatelessSession() {
        return sessionFactory.openStatelessSession();
    }

    /**
     * 分页处理. 返回是否排序的
     */
    protected boolean paging(Criteria criteria, PageDto pageDto) {
        // The count runs as a rowCount projection on the same Criteria, and the projection is
        // cleared afterwards so the later list() returns entities again.
        return paging(criteria, pageDto, null, new PageCount<String>() {
            public void pageCount(Criteria criteria, PageDto pageDto, String para) {
                criteria.setProjection(Projections.rowCount());
                pageDto.setCount(Integer.parseInt(criteria.uniqueResult().toString()));
                pageDto.validate();
                criteria.setProjection(null);
            }
        });
    }

    /**
     * 分页处理. 返回是否排序的
     */
    protected <P> boolean paging(Criteria criteria, PageDto pageDto, P para, PageCount<P> pageCount) {
        // A null pageDto skips counting, paging and ordering and returns false. The count runs
        // before setFirstResult and setMaxResults so the total is not limited by the page.
        boolean isSort = false;
        if (pageDto != null) {
            pageCount.pageCount(criteria, pageDto, para);
            criteria.setFirstResult(pageDto.firstNum());
            criteria.setMaxResults(pageDto.getPageSize());
            if (pageDto.getSort() != null && pageDto.getSort().getField() != null) {
                isSort = true;
                // Only the exact string "asc" sorts ascending; "ASC", null or anything else sorts
                // descending.
                if ("asc".equals(pageDto.getSort().getOrder())) {
                    criteria.addOrder(Order.asc(pageDto.getSort().getField()));
                } else {
                    criteria.addOrder(Order.desc(pageDto.getSort().getField()));
                }
            }
        }
        return isSort;
    }

    /**
     * Lets callers replace the default row count with their own counting logic, using an extra
     * argument of type P.
     */
    public interface PageCount<P> {
        void pageCount(Criteria criteria, PageDto pageDto, P para);
    }
}
