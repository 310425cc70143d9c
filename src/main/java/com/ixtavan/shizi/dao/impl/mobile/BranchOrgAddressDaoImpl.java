/*
 * Loads the branch addresses of one organisation from yunying.org_branchs as OtherAddress
 * entities, using a native Hibernate query on the current session of the production session
 * factory.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.BranchOrgAddressDao;
import com.ixtavan.shizi.po.mobile.OtherAddress;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class BranchOrgAddressDaoImpl implements BranchOrgAddressDao {
	@Autowired
	@Qualifier("sessionFactoryProd")
	private SessionFactory sessionFactory;
	@Override
	public List<OtherAddress> selectBranchOrgAddressByOrgId(Long orgId) {
		// Columns are aliased to the names OtherAddress maps, and geo_hash and is_head_addr are
		// filled with constants, so every returned row carries the same values for those two.
		String sql="select id,latitude as lat,longitude as lng,address as location_addr ,"
				+ "area_id,'' as geo_hash,org_id,2 as is_head_addr from "
				+ "yunying.org_branchs where org_id=:orgId";
		SQLQuery sqlQuery=this.sessionFactory.getCurrentSession().createSQLQuery(sql);
		sqlQuery.setParameter("orgId", orgId);
		sqlQuery.addEntity(OtherAddress.class);
        return sqlQuery.list();
	}
}
