/*
 * Reads and updates yunying.sz_address_info rows as ExtAddress entities with native SQL on the
 * session CommonDaoImpl provides. The session factory reaches the base class through the setter
 * below. Lookups go by owning object and type, or by geohash prefix for addresses near a point.
 * One update clears the head-address flag on an object's type-3 rows.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import ch.hsr.geohash.GeoHash;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.po.mobile.ExtAddress;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ExtAddressDaoImpl  extends CommonDaoImpl<ExtAddress, Long> implements ExtAddressDao {
	public ExtAddressDaoImpl(){
		this(ExtAddress.class);
	}
	public ExtAddressDaoImpl(Class<ExtAddress> poClass) {
		super(poClass);
	}

	/**
	 * The override only calls the base setter and carries the Autowired and Qualifier annotations,
	 * so that Spring injects the sessionFactoryService bean.
	 */
	@Override
	@Autowired
    @Qualifier("sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<ExtAddress> selectExtAddressList(Long entityId, int type) {
		String sql="select * from yunying.sz_address_info where object_id=:entityId and type=:type";
		SQLQuery sqlQuery=this.getSession().createSQLQuery(sql);
		sqlQuery.setParameter("entityId", entityId);
		sqlQuery.setParameter("type", type);
		sqlQuery.addEntity(ExtAddress.class);
		List<ExtAddress> list=sqlQuery.list();
		return list;
	}
	
	@Override
	public List<ExtAddress> selectAroundExtAddress(double lat, double lng, int type, int precision, int isHeadaddr) {
		// The point is encoded at the full 12 characters and then cut to precision characters, so
		// precision must lie between 0 and 12 or substring throws; with precision 6, only the
		// first 6 characters are kept.
		String geoHash=GeoHash.withCharacterPrecision(lat, lng, 12).toBase32();
		geoHash=geoHash.substring(0, precision);
		String sql="select * from yunying.sz_address_info where geo_hash like :geoHash and type=:type AND is_head_addr=:isHeadaddr";
		SQLQuery sqlQuery=this.getSession().createSQLQuery(sql);
		// The trailing % makes LIKE a prefix match: stored hashes starting with the cut prefix
		// fall in the same geohash cell, and a smaller precision widens that cell.
		sqlQuery.setString("geoHash", geoHash+"%");
		sqlQuery.setParameter("type", type);
		sqlQuery.setParameter("isHeadaddr", isHeadaddr);
		sqlQuery.addEntity(ExtAddress.class);
		List<ExtAddress> list=sqlQuery.list();
		return list;
	}

	@Override
	public void updateAllAddressIsNotHeader(Long objectId) {
		String sql="update yunying.sz_address_info set is_head_addr=0 where object_id=:entityId and type=:type";
		SQLQuery sqlQuery=this.getSession().createSQLQuery(sql);
		sqlQuery.setParameter("entityId", objectId);
		sqlQuery.setParameter("type",3 );
		sqlQuery.executeUpdate();
	}
}
