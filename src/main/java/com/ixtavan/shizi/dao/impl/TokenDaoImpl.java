/*
 * Reads application tokens from yunying.sz_token through the "jdbcTemplateService" template,
 * mapping each row onto Token by column name via BeanPropertyRowMapper. The three queries share
 * one select list and differ only in their where clause: all rows, rows updated after a time, or
 * the row for one app id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TokenDao;
import com.ixtavan.shizi.po.services.Token;

import java.util.Collection;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TokenDaoImpl implements TokenDao {

	@Autowired
	@Qualifier("jdbcTemplateService")
	private JdbcTemplate jdbcTemplate;

	private static final String SELECT_SQL = "select id,app_id,secure_key,valid,access_reg from yunying.sz_token ";
	
	@Override
	public Collection<Token> getAll() {
		return jdbcTemplate.query(SELECT_SQL, new BeanPropertyRowMapper<Token>(Token.class));
	}

	@Override
	public Collection<Token> getUpdatedAfter(Date last) {
		
		// Uses a strict greater-than, so a row stamped exactly at last is not returned again.
		return jdbcTemplate.query(SELECT_SQL + " where updated_at>?",new Object[]{last}, new BeanPropertyRowMapper<Token>(Token.class));
	}

	@Override
	public Token getByAppId(String appId) {

		// queryForObject expects exactly one row: an unknown app id throws
		// EmptyResultDataAccessException and a duplicate app id throws
		// IncorrectResultSizeDataAccessException, rather than returning null.
		return jdbcTemplate.queryForObject(SELECT_SQL + " where app_id=?", new BeanPropertyRowMapper<Token>(Token.class), new Object[]{appId});
	}

}
