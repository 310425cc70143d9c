/*
 * Reads account data in two ways: a direct SQL query through the jdbcTemplateService template, and
 * a remote lookup through AccountApiFacade. The two methods share no state beyond these injected
 * beans, and they can be called in any order.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.dao.AccountDao;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.ManagerStatus;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ManagerUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AccountDaoImpl implements AccountDao {

    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private AccountApiFacade accountApiFacade;
    
    @Override
    public List<Integer> getAccountIdsHaveResignedSince(Date start, Date end) {
        // start and end bind in that order to the two placeholders of SQL, and BETWEEN includes
        // both bounds. Each row yields the id from its first column through JdbcUtil.getInt.
        List<Integer> accountIds = jdbcTemplate.query(SQL, new Object[] { start, end },
                new RowMapper<Integer>() {
                    @Override
                    public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return JdbcUtil.getInt(rs, 1);
                    }
                });
        return accountIds;
    }
    
    @Override
    public List<AccountDto> getSubAccounts(Integer mid, ManagerType type, ManagerStatus status){
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(type, null);
        // status must not be null, since getValue() is called on it. mid and the role tag prefix
        // built from type are passed on with fixed values for the other arguments.
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(mid, null, roleTagPrefix, 10, false, true, status.getValue(), null);
        return accounts;
    }

    private static final String SQL = "select id from cas.account where status=1 and updatetime between ? and ?";
}
