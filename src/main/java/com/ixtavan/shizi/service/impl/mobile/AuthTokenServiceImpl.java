/*
 * Resolves a token to a result list whose first element is "true" or "false", followed on success
 * by a user id and a user name. A non-zero uid is looked up as a manager and yields its name and
 * display name. Otherwise the CAS account for the token's account id yields its name twice. A
 * missing account yields just "false".
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.service.mobile.AuthTokenService;
import com.ixtavan.shizi.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthTokenServiceImpl implements AuthTokenService{
	@Autowired //cas系统的account信息
	private AccountApiFacade accountApiFacade;
	@Autowired
    private ManagerDao managerDao;
	public static Logger logger = LoggerFactory.getLogger(AuthTokenServiceImpl.class);
	
	@Override
	public List<String> getAuthToken(String token) {
		List<String> ret = new ArrayList<String>();   
		Integer uid = TokenUtil.getUid(token);
		logger.debug("uid--->{}", uid);
		Integer accountId = TokenUtil.getAccountId(token);
		logger.debug("account id -> {}", accountId);
		// The account is fetched before the uid check, so the CAS call runs on both paths even
		// though only the uid-0 path uses it.
		AccountDto accountDto = accountApiFacade.getAccount(accountId);
		if(uid != 0) {  //判断是否为白领id和name
			String userId = managerDao.getById(uid, true).getName();
	        String userName = managerDao.getById(uid, true).getDisplayName();
	        ret.add("true");
	        ret.add(userId);
	        ret.add(userName);
		}else{
			if (accountDto != null) {    //判断是否为其他角色的id和name
		        String userId = accountDto.getName();
		        String userName = accountDto.getName();        
			    ret.add("true");
		        ret.add(userId);
		        ret.add(userName);
		    } else {
		    		ret.add("false");
		    } 
		}
		logger.debug("ret--->{}", ret);
		return ret;
	}
}
