/*
 * Lists the app portal entries registered for one environment whose required_version is at or
 * below the given version, ordered by idx, with each row mapped onto IxtavanAppPortal.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.AppPortalDao;
import com.ixtavan.shizi.po.mobile.IxtavanAppPortal;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AppPortalDaoImpl implements AppPortalDao {

    @Autowired
    @Qualifier(value = "jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;
    
	/**
	 * env and version bind positionally to the two ? marks in that order. BeanPropertyRowMapper
	 * matches underscored columns such as required_version to camel-case bean properties.
	 */
	@Override
	public Collection<IxtavanAppPortal> getAllRegisted(int env, String version) {
		return jdbcTemplate.query("select t.id, t.name, t.icon, t.schema, t.group,"
				+ "t.required_version, t.tag from yunying.sz_app_portal t where env=? and required_version<=? order by idx",
				new Object[]{env, version}, 
				new BeanPropertyRowMapper<>(IxtavanAppPortal.class));
	}

}
