/*
 * Answers whether a clue id exists by delegating straight to the user-manager map DAO, as the
 * teacher branch of unfinished-register handling needs.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.UserManagerMapDao;
import com.ixtavan.shizi.service.mobile.UserManagerMapService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserManagerMapServiceImpl implements UserManagerMapService {
	
	@Autowired
	private UserManagerMapDao userManagerDao;

	@Override
	public boolean isExists(Long clueId) {
		return userManagerDao.isExists(clueId);
	}

}
