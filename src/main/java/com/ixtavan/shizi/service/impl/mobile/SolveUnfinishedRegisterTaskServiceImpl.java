package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.TeacherInfoDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgRoleDao;
import com.ixtavan.shizi.enums.RegisterRecordEnums;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.mobile.RegisterRecord;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.service.mobile.MobileOrgService;
import com.ixtavan.shizi.service.mobile.MobileTeacherService;
import com.ixtavan.shizi.service.mobile.RegisterPreparedService;
import com.ixtavan.shizi.service.mobile.SolveUnfinishedRegisterTaskService;
import com.ixtavan.shizi.service.mobile.UserManagerMapService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SolveUnfinishedRegisterTaskServiceImpl implements SolveUnfinishedRegisterTaskService{
	
	private final Logger logger = LoggerFactory.getLogger(SolveUnfinishedRegisterTaskServiceImpl.class);
	@Autowired
	private OrgAccountDao orgAccountDao;
	@Autowired
	private RegisterPreparedService registerPreparedService;
	@Autowired
	private ShiziOrgRoleDao shiziOrgRoleDao;
	@Autowired
	private MobileOrgService mobileOrgService;
	@Autowired
	private MobileTeacherService mobileTeacherService;
	@Autowired
	private UserDao userDao;
	@Autowired
	private UserManagerMapService userManagerMapService;
	@Autowired
	private TeacherInfoDao teacherInfoDao;
	/**
	 * This is a proxy of this same bean. Calling solve through it, rather than through this, lets
	 * Spring apply the REQUIRES_NEW transaction. Lazy injection lets the bean depend on itself
	 * without a startup cycle.
	 */
	@Autowired
	@Lazy
	private SolveUnfinishedRegisterTaskService self;
	
	@Override
	public void solveUnFinishedRegisterRecord() {
		List<RegisterRecord> unFinishRecords = registerPreparedService.listAllRecords(RegisterRecordEnums.TODO.type);
		for (RegisterRecord registerRecord : unFinishRecords) {
			// An exception from one record ends the loop, so later records wait for the next run.
			// Records already solved stay committed in their own transactions.
			self.solve(registerRecord);
		}
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRES_NEW)
	public void solve(RegisterRecord registerRecord) {
		logger.info("【reigsterRecord is : 】" + registerRecord);
		String mobile = registerRecord.getPhone();
		Long clueId = registerRecord.getClueId();
		boolean isPhoneRegisterOk = false;
		boolean isClueRegisterOK = false;
		// A record whose type matches neither the org nor the teacher constant falls through both
		// branches, and nothing happens.
		if (registerRecord.getClueType() == CustomerConstant.ORG_CLUE_TYPE) {
			OrgAccount accountOfMobile = orgAccountDao.findByMobile(mobile);
			if (accountOfMobile != null) {
				// The number is set on the record before supplement so that the service receives
				// it. It stays set on the record even when supplement is skipped.
				registerRecord.setNumber(accountOfMobile.getNumber().longValue());
				isPhoneRegisterOk = true;
			}
			if (shiziOrgRoleDao.isExists(registerRecord.getClueId())) {
				isClueRegisterOK = true;
			}
			logger.info("【机构主站是否注册成功：isPhoneRegisterOk--" + isPhoneRegisterOk + ",isClueRegisterOK:" + isClueRegisterOK + "】");
			
			// An org record is supplemented only when both checks pass: an account exists for the
			// mobile, and an org role exists for the clue.
			if (isClueRegisterOK) {
				if (isPhoneRegisterOk) {
					mobileOrgService.supplement(registerRecord);
				}
			}
		} else if (registerRecord.getClueType() == CustomerConstant.TEACHER_CLUE_TYPE) {
			User registerUser = userDao.getUserByMobile(mobile);
			if (registerUser != null) {
				logger.info("【User id is : 】" + registerUser.getId());
				registerRecord.setNumber(registerUser.getNumber());
				isPhoneRegisterOk = true;
			}
			if (userManagerMapService.isExists(clueId)) {
				isClueRegisterOK = true;
			}
			logger.info("【老师主站是否注册成功：isPhoneRegisterOk--" + isPhoneRegisterOk + ",isClueRegisterOK:" + isClueRegisterOK + "】");
			
			// A teacher record is supplemented on the phone check alone. The clue check above only
			// feeds the log line.
			if (isPhoneRegisterOk) {
				mobileTeacherService.supplement(registerRecord);
			}
		}
	}

}
