/*
 * Reads and writes rows of db_external.mobile_user_address with native SQL on the
 * "sessionFactoryStatistics" session factory, mapping result rows onto DmUserAddress. Every read
 * selects all columns plus a literal is_head_addr of 0, so that column is always 0 in the returned
 * rows. merge is the only public write besides del: a null id leads to an insert, otherwise the
 * stored row is loaded with getById, chosen fields are overlaid, and the row is written back
 * through updateAddress. All methods use getCurrentSession, so callers must run where a session is
 * bound to the current context, such as inside a Spring transaction.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ObjectUtil;

import java.util.List;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class SellClueUserAddressDaoImpl implements SellClueUserAddressDao {

    @Autowired
    @Qualifier(value = "sessionFactoryStatistics")
    private SessionFactory sessionFactory;

    @Override
    public List<DmUserAddress> getAddressListByUid(long userId) {
        // An unknown user yields an empty list rather than null.
        String sql = "select *,0 as is_head_addr from db_external.mobile_user_address where user_id=:userId";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        query.setParameter("userId", userId);
        query.addEntity(DmUserAddress.class);
        return query.list();
    }

    @Override
    public List<DmUserAddress> getByUserIds(Set<Long> userIds) {
        // A null or empty set returns null, not an empty list, so callers must null-check before
        // iterating.
        if (GenericsUtils.isNullOrEmpty(userIds)) return null;
        String sql = "select *,0 as is_head_addr from db_external.mobile_user_address where user_id in (:userIds)";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        // setParameterList expands the set into one bind per element, so {3, 7} becomes in (?, ?).
        query.setParameterList("userIds", userIds);
        query.addEntity(DmUserAddress.class);
        return query.list();
    }

    @Override
    public DmUserAddress getById(Long id) {
        String sql = "select *,0 as is_head_addr from db_external.mobile_user_address where id=:id";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        query.setParameter("id", id);
        query.addEntity(DmUserAddress.class);
        List<DmUserAddress> list = query.list();
        // Only the first row is used; no row gives null.
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * dmUserAddress 的 id = null 时保存为新的地址，
     * 否则更新已有的地址
     */
    @Override
    public void merge(DmUserAddress dmUserAddress) {
        if (dmUserAddress == null) return;
        if (dmUserAddress.getId() == null)//添加
        {
            insertAddress(dmUserAddress);
        } else//更新
        {
            // Loading the stored row first keeps any field the caller did not supply; if no row
            // has this id, nothing is written and no error is raised.
            DmUserAddress userAddress = getById(dmUserAddress.getId());
            if (userAddress != null) {
                // Location fields are copied as a group only when ObjectUtil.isNotNull accepts
                // lng, lat and locationAddr; geoHash is copied with them as given, even when it is
                // null.
                if (ObjectUtil.isNotNull(dmUserAddress.getLng(), dmUserAddress.getLat(), dmUserAddress.getLocationAddr())) {
                    userAddress.setLat(dmUserAddress.getLat());
                    userAddress.setLng(dmUserAddress.getLng());
                    userAddress.setLocationAddr(dmUserAddress.getLocationAddr());
                    userAddress.setGeoHash(dmUserAddress.getGeoHash());
                }
                // Only a positive areaId overwrites, so null or 0 keeps the stored area; an input
                // of 0 leaves a stored 12 unchanged.
                if (dmUserAddress.getAreaId() != null && dmUserAddress.getAreaId() > 0)
                    userAddress.setAreaId(dmUserAddress.getAreaId());
                // All five columns are written from the loaded row; user_id is never changed by an
                // update.
                updateAddress(userAddress);
            }
        }
    }

    private void insertAddress(DmUserAddress dmUserAddress) {
        // No id column is supplied, so the row's id comes from the table, and this method does not
        // set it on the passed object.
        String sql = "insert into db_external.mobile_user_address(lng,lat,location_addr,area_id,geo_hash,user_id) " +
                "values(:lng,:lat,:locationAddr,:areaId,:geoHash,:userId)";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        query.setParameter("lng", dmUserAddress.getLng());
        query.setParameter("lat", dmUserAddress.getLat());
        query.setParameter("locationAddr", dmUserAddress.getLocationAddr());
        query.setParameter("areaId", dmUserAddress.getAreaId());
        query.setParameter("geoHash", dmUserAddress.getGeoHash());
        query.setParameter("userId", dmUserAddress.getUserId());
        query.executeUpdate();
    }

    private void updateAddress(DmUserAddress dmUserAddress) {
        String sql = "update db_external.mobile_user_address set lng=:lng,lat=:lat,location_addr=:locationAddr," +
                "area_id=:areaId,geo_hash=:geoHash where id=:id ";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        query.setParameter("lng", dmUserAddress.getLng());
        query.setParameter("lat", dmUserAddress.getLat());
        query.setParameter("locationAddr", dmUserAddress.getLocationAddr());
        query.setParameter("areaId", dmUserAddress.getAreaId());
        query.setParameter("geoHash", dmUserAddress.getGeoHash());
        query.setParameter("id", dmUserAddress.getId());
        query.executeUpdate();
    }

    @Override
    public void del(DmUserAddress dmUserAddress) {
        // Only the id is used; a null id binds NULL, and id = NULL matches no row in SQL, so
        // nothing is deleted.
        if (dmUserAddress == null) return;
        String sql = "delete from db_external.mobile_user_address where id=:id";
        SQLQuery query = sessionFactory.getCurrentSession().createSQLQuery(sql);
        query.setParameter("id", dmUserAddress.getId());
        query.executeUpdate();
    }

}
