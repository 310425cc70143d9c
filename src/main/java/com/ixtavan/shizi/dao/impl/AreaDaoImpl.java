/*
 * Looks up rows of the cdb.area table by city name, area name prefix and level.
 * getAllIdsByCityName uses the Hibernate session from CommonDaoImpl, while the two prefix lookups
 * use a separately injected named-parameter JDBC template. The two prefix lookups build the same
 * parameters and differ only in whether they map whole Area objects or just ids.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.po.Area;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AreaDaoImpl extends CommonDaoImpl<Area, Long> implements AreaDao {

    /**
     * The JDBC lookups below run through this template rather than through the inherited Hibernate
     * session.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * The extractor in getAreaByName reads columns by position, so this order (id, name, bname,
     * level) must match it.
     */
    private static final String QUERY_AREA = "select id, name, bname, level from cdb.area";

    public AreaDaoImpl() {
        this(Area.class);
    }

    public AreaDaoImpl(Class<Area> poClass) {
        super(poClass);
    }

    /**
     * Matches on the bname property, not name, and always restricts to level 2.
     */
    public List<Area> getAllIdsByCityName(Collection<String> cityNames) {
        Criteria criteria = this.getSession().createCriteria(Area.class);
        criteria.add(Restrictions.in("bname", cityNames));
        criteria.add(Restrictions.eq("level", 2));
        return criteria.list();
    }

    public List<Area> getAreaByName(final String areaName, Integer level) {

        // A null or empty name returns an immutable empty list with no query; without this check
        // the pattern would become "%" and match every area of the level.
        if (StringUtils.isEmpty(areaName)) {
            return Collections.emptyList();
        }
        Map<String, Object> params = new HashMap<>();
        // Prefix match: "Bei" becomes the pattern "Bei%".
        params.put("city", areaName + "%");
        // A null level falls back to 2, the level getAllIdsByCityName uses.
        params.put("level", level == null ? 2 : level);
        String sql = QUERY_AREA + " where name like :city and level=:level ";
        // Builds a new Area for each row from columns 1 to 4 of QUERY_AREA; no rows yields an
        // empty list.
        return namedParameterJdbcTemplate.query(sql, params, new ResultSetExtractor<List<Area>>() {
            public List<Area> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Area> result = new ArrayList<>();
                Area area = null;
                while (rs.next()) {
                    area = new Area();
                    area.setId(JdbcUtil.getLong(rs, 1));
                    area.setName(JdbcUtil.getString(rs, 2));
                    area.setBname(JdbcUtil.getString(rs, 3));
                    area.setLevel(JdbcUtil.getInt(rs, 4));
                    result.add(area);
                }
                return result;
            }
        });
    }

    /**
     * Same filter and defaults as getAreaByName, but only the id column is selected and collected.
     */
    public List<Long> getAreaIdsByName(final String areaName, Integer level) {
        if (StringUtils.isEmpty(areaName)) {
            return Collections.emptyList();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("city", areaName + "%");
        params.put("level", level == null ? 2 : level);
        String sql = "select id from cdb.area where name like :city and level=:level ";
        return namedParameterJdbcTemplate.query(sql, params, new ResultSetExtractor<List<Long>>() {
            public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Long> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(JdbcUtil.getLong(rs, 1));
                }
                return result;
            }
        });
    }
}
