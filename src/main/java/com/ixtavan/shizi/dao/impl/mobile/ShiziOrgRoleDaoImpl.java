/*
 * Checks whether an organisation has a role by running one parameterised count query over plain
 * JDBC, using the template qualified as jdbcTemplateService.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.ShiziOrgRoleDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ShiziOrgRoleDaoImpl implements ShiziOrgRoleDao {

	@Autowired
	@Qualifier("jdbcTemplateService")
	private JdbcTemplate jdbcTemplate;

	/**
	 * Whether the organisation has a role in yunying.org_sz_role.
	 */
	@Override
	public boolean isExists(Long orgId) {
		String sql = "select count(1) from yunying.org_sz_role where org_id = ?";
		Integer count = jdbcTemplate.queryForObject(sql, Integer.class, orgId);
		// Several role rows for one org still give true, because any count above zero counts. The
		// null check avoids unboxing a null Integer.
		return count != null && count > 0;
	}
}
