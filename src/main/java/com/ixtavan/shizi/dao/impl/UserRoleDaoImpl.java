/*
 * Loads UserRole rows by iid or by uid with Hibernate Criteria queries on stateless sessions. Each
 * method hands its id collection and a callback to a batch query template, which calls doQuery
 * with ids it passes in. Each callback opens its own stateless session and closes it in a finally
 * block, so a failing query still releases it. The uid lookups turn rows into a map keyed by uid,
 * while the iid lookup returns the list as Hibernate yields it.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.UserRoleDao;
import com.ixtavan.shizi.po.UserRole;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class UserRoleDaoImpl extends CommonDaoImpl<UserRole, Long> implements UserRoleDao {

    /**
     * Fixes the entity class to UserRole and passes it on to CommonDaoImpl.
     */
    public UserRoleDaoImpl() {
    	this(UserRole.class);
    }

    public UserRoleDaoImpl(Class<UserRole> poClass) {
        super(poClass);
    }

	@Override
    public List<UserRole> getByIids(Collection<Long> iids) {
		// Null or empty input returns an immutable empty list without building a template or
		// opening a session.
		if (iids == null || iids.isEmpty()) {
		    return Collections.emptyList();
        }
		ListBatchQueryTemplate<Long, UserRole> bqTemp = new ListBatchQueryTemplate<>();
		return bqTemp.batchQuery(iids, new BatchQueryCallback<Long, List<UserRole>>() {
			@Override
			public List<UserRole> doQuery(Collection<Long> iids) {
				StatelessSession session = null;
				try {
					session = getStatelessSession();
					Criteria criteria = session.createCriteria(UserRole.class);
			        // Matches rows whose iid is in the collection handed to this callback.
			        criteria.add(Restrictions.in("iid", iids));
			        // criteria.list() returns a raw List, used here unchecked as List<UserRole>.
			        return criteria.list();
				} finally {
					// The session stays null if getStatelessSession throws, and this check keeps
					// that original exception from being replaced by a NullPointerException.
					if (session != null) {
						session.close();
						session = null;
					}
				}
			}
		});
    }

    @Override
    public Map<Long, UserRole> getByUids(Collection<Long> tids) {
        if (tids == null || tids.isEmpty()) {
            return Collections.emptyMap();
        }
        MapBatchQueryTemplate<Long, Long, UserRole> bqTemp = new MapBatchQueryTemplate<>();
        return bqTemp.batchQuery(tids, new BatchQueryCallback<Long, Map<Long, UserRole>>() {
            @Override
            public Map<Long, UserRole> doQuery(Collection<Long> tids) {
                StatelessSession session = null;
                List<UserRole> list = null;
                try {
                	session = getStatelessSession();
                	Criteria criteria = session.createCriteria(UserRole.class);
		        	criteria.add(Restrictions.in("uid", tids));
		        	list = criteria.list();
	            } finally {
	                if (session != null) {
	                	session.close();
	                    session = null;
	                }
	            }
                
                // No matching rows gives an immutable empty map for this call.
                if (list == null || list.isEmpty()) {
                    return Collections.emptyMap();
                }
                Map<Long, UserRole> result = new HashMap<Long, UserRole>(list.size());
                for (UserRole userRole : list) {
                    if (userRole == null) {
                        continue;
                    }
                    // Keyed by uid, so a later row with the same uid overwrites an earlier one:
                    // rows uid 7 with role 1 then role 2 leave only the role 2 row.
                    result.put(userRole.getUid(), userRole);
                }
                return result;
            }
        });
    }
    
    @Override
    public Map<Long, UserRole> getByUids(Collection<Long> tids, Integer role) {
        if (tids == null || tids.isEmpty()) {
            return Collections.emptyMap();
        }
        MapBatchQueryTemplate<Long, Long, UserRole> bqTemp = new MapBatchQueryTemplate<>();
        return bqTemp.batchQuery(tids, new BatchQueryCallback<Long, Map<Long, UserRole>>() {
            @Override
            public Map<Long, UserRole> doQuery(Collection<Long> tids) {
                StatelessSession session = null;
                List<UserRole> list = null;
                try {
                	session = getStatelessSession();
                	Criteria criteria = session.createCriteria(UserRole.class);
		        	criteria.add(Restrictions.in("uid", tids));
		        	// Both restrictions must hold, so each returned row has a uid from the
		        	// collection and this exact role.
		        	criteria.add(Restrictions.eq("role", role));
		        	list = criteria.list();
	            } finally {
	                if (session != null) {
	                	session.close();
	                    session = null;
	                }
	            }
                
                if (list == null || list.isEmpty()) {
                    return Collections.emptyMap();
                }
                Map<Long, UserRole> result = new HashMap<Long, UserRole>(list.size());
                for (UserRole userRole : list) {
                    if (userRole == null) {
                        continue;
                    }
                    // As in the unfiltered lookup, the last row per uid wins, now among rows
                    // sharing this role.
                    result.put(userRole.getUid(), userRole);
                }
                return result;
            }
        });
    }
}
