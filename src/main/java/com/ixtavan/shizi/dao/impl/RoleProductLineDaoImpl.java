/*
 * Stores product lines in the yunying.sz_role_productline table and keeps an in-memory
 * id-to-product-line map for reads. Inserts, renames and status changes go straight to the table
 * and leave the map alone. The map changes only when loadPlCache runs: once at startup, and again
 * whenever a reader finds it empty. loadPlCache builds a new map outside the lock and swaps the
 * reference under the write lock, while readers copy data out under the read lock. Callers see
 * table changes only after loadPlCache runs again.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.po.manager.RoleProductLine;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.SingletonMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RoleProductLineDaoImpl implements RoleProductLineDao {

	private final Logger LOG = LoggerFactory.getLogger(RoleProductLineDaoImpl.class);
	
	@Autowired
	@Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Guards the plCache reference. The write lock covers only the swap of the reference, and the
	 * read lock covers each read or copy of the map.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
	private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

	private static final String INSERT_PRODUCT_LINE = "insert into yunying.sz_role_productline (name) values (:name)";

	private static final String UPDATE_PRODUCT_LINE_NAME = "update yunying.sz_role_productline set name=:name where id=:id";

	private static final String UPDATE_PRODUCT_LINE_STATUS = "update yunying.sz_role_productline set valid=:status where id=:id";
	
	/**
	 * Runs after injection, so the template is set when the first load queries the table.
	 */
	@PostConstruct
	private void init() {
		loadPlCache();
	}

	@Override
	public Integer insertProductLine(RoleProductLine pl) {
		// A missing object or name yields 0 instead of a generated key, and no SQL runs.
		if (pl == null || pl.getName() == null) {
			return 0;
		}
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
		params.put("name", pl.getName());
		// The generated key comes back as a Long and is narrowed to int.
		Long key = JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, INSERT_PRODUCT_LINE, params);
		return key.intValue();
	}

	@Override
	public boolean isValidPlName(String name) {
		// A blank or null name counts as not usable.
		if (StringUtils.isBlank(name)) {
			return false;
		}
		
		// Only rows with valid=1 block a name, so the name of a disabled line can be reused. A
		// count of 0 means the name is free.
		String QUERY_PRODUCT_LINE_NAME = "select count(*) from yunying.sz_role_productline where name = :name and valid=1";
		
		int result = JdbcUtil.queryForInt(namedParameterJdbcTemplate, QUERY_PRODUCT_LINE_NAME, new SingletonMap("name", name));
		
		return result == 0;
	}

	@Override
	public int updateProductLineName(RoleProductLine pl) {
		if (pl == null || pl.getId() == null || pl.getName() == null) {
			return 0;
		}
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
		params.put("id", pl.getId());
		params.put("name", pl.getName());
		// Returns the number of rows changed, which is 0 when no row has that id.
		int result = namedParameterJdbcTemplate.update(UPDATE_PRODUCT_LINE_NAME, params);
		return result;
	}

	@Override
	public int updateProductLineStatus(Integer id, Integer valid) {
		if (id == null || valid == null) {
			return 0;
		}
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
		params.put("id", id);
		// The "status" parameter is bound to the valid column.
		params.put("status", valid);
		int result = namedParameterJdbcTemplate.update(UPDATE_PRODUCT_LINE_STATUS, params);
		return result;
	}
	
	/**
	 * plCache is the map readers see. Each load fills a fresh tmp map row by row and then
	 * publishes it as plCache.
	 */
	private Map<Integer, RoleProductLine> plCache = Maps.newHashMap();

	@Override
	public void loadPlCache() {
		// A local map is filled first, so readers keep seeing the old complete map while the query
		// runs.
		final Map<Integer, RoleProductLine> tmp = Maps.newHashMap();
		namedParameterJdbcTemplate.query(
			"select id, name, valid from yunying.sz_role_productline", 
			new RowMapper<Void>(){
				@Override
				public Void mapRow(ResultSet rs, int index) throws SQLException {
					RoleProductLine pl = new RoleProductLine();
					pl.setId(rs.getInt("id"));
					pl.setName(rs.getString("name"));
					pl.setValid(rs.getInt("valid"));
					tmp.put(pl.getId(), pl);
					return null;
				}
		});
		// Taking the write lock waits for readers that are in progress, so no reader sees the map
		// change mid-copy.
		writeLock.lock();
		try {
			plCache = tmp;
		} finally {
			writeLock.unlock();
		}
		LOG.info("put product line info into cache DONE");
	}

	@Override
	public List<RoleProductLine> getAllProductLines() {
		// The emptiness check happens before the lock is taken. If the table has no rows, every
		// call runs the query again.
		if(MapUtils.isEmpty(plCache)) {
			loadPlCache();
		}
		readLock.lock();
		try {
			// The caller gets a new list, so a later swap of plCache does not affect it.
			return new ArrayList<RoleProductLine>(plCache.values());
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public String getPlNameById(Integer id) {
		if (id == null) {
			// Both a null id and an id that is not in the map give an empty string, never null.
			return "";
		}
		if(MapUtils.isEmpty(plCache)) {
			loadPlCache();
		}
		readLock.lock();
		try {
			RoleProductLine pl = plCache.get(id);
			if (pl == null) {
				return "";
			}
			return pl.getName();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public Map<Integer, String> getAllProductLineMap() {
		if(MapUtils.isEmpty(plCache)) {
			loadPlCache();
		}
		readLock.lock();
		try {
			// Builds a map of id to name only, wrapped read-only so callers cannot change it.
			Map<Integer, String> result = Maps.newHashMapWithExpectedSize(plCache.size());
			for(Map.Entry<Integer, RoleProductLine> e : plCache.entrySet()) {
				result.put(e.getKey(), e.getValue().getName());
			}
			return Collections.unmodifiableMap(result);
		} finally {
			readLock.unlock();
		}
	}
}
