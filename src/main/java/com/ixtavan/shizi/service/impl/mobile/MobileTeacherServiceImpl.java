/*
 * Runs the mobile-side lifecycle of a teacher sales clue: creating the clue with a draft teacher,
 * editing that draft's profile, certificates, courses and addresses, reading them back, and
 * registering the teacher on the main site. Each SellClueInfo points through objectId at a
 * DmTeacher, whose userId names the DmUser that owns the DmTeacherCourse and DmUserAddress rows,
 * while DmUserCert rows hang off the teacher id itself. Most write methods reject a null operator
 * id with code 400 and then refresh the clue's update time through updateClueTime.
 * registerTeacherClue checks the phone against main-site users and other clues, tracks progress in
 * a register record, creates or upgrades the main-site user, and then calls supplement, which
 * copies the draft data into the Ext tables keyed by the main-site user id.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.DmUserDao;
import com.ixtavan.shizi.dao.GlobalTrackRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.MobileUserCertDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.TeacherInfoDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherCourseDao;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherExtDao;
import com.ixtavan.shizi.dto.InviteCodeDto;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.RegularAddressDetailDto;
import com.ixtavan.shizi.dto.RegularAddressDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.response.AddTeacherResponse;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherCertResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherCourseBasic;
import com.ixtavan.shizi.dto.mobile.response.TeacherCourseBasicWrapper;
import com.ixtavan.shizi.dto.mobile.response.TeacherCourseListResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherDetailResponse;
import com.ixtavan.shizi.dto.teacher.TeacherAddressDto;
import com.ixtavan.shizi.enums.RegisterRecordEnums;
import com.ixtavan.shizi.po.Area;
import com.ixtavan.shizi.po.InviteCode;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;
import com.ixtavan.shizi.po.mobile.DmUser;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.po.mobile.DmUserCert;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.ExtCert;
import com.ixtavan.shizi.po.mobile.ExtTeacherCourse;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;
import com.ixtavan.shizi.po.mobile.GlobalTrackRecord;
import com.ixtavan.shizi.po.mobile.RegisterRecord;
import com.ixtavan.shizi.po.teacher.TeacherInfo;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.InviteCodeService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.SubjectService;
import com.ixtavan.shizi.service.TeacherService;
import com.ixtavan.shizi.service.mobile.MobileTeacherService;
import com.ixtavan.shizi.service.mobile.RegisterPreparedService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.VisitRecordService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.SellClueUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as the MobileTeacherService bean with every collaborator field-injected, so the
 * instance keeps no per-request state beyond the logger and the two limits below.
 */
@Service
public class MobileTeacherServiceImpl implements MobileTeacherService{
	private final Logger logger = LoggerFactory.getLogger(MobileTeacherServiceImpl.class);	
	/**
	 * Cap passed to SellClueUtil.getLimitAreaName when getMobileTeacherClue builds its one-line
	 * address summary.
	 */
	private static final int MAX_ADDRESS_NAME_SIZE = 1;
	/**
	 * Cap passed to subjectService.getLimitCourseName when getMobileTeacherClue builds the
	 * course-name summary.
	 */
	private static final int MAX_COURSE_NAME_SIZE = 3;
	@Autowired
	private SellClueInfoDao sellClueInfoDao;
	@Autowired
	private UserDao userDao;
	@Autowired
	private CommonAccountService commonAccountService;
	@Autowired
	private DmUserDao dmUserDao;
	@Autowired
	private DmTeacherDao dmTeacherDao;
	@Autowired
	private ManagerDao managerDao;
	@Autowired
	private MobileUserCertDao mobileUserCertDao;
	/**
	 * Despite its type name, this DAO stores, lists and deletes the DmUserAddress rows owned by a
	 * DmUser id.
	 */
	@Autowired
	private SellClueUserAddressDao mobileUserAddressDao;
	@Autowired
	private AddressService addrService;
	@Autowired
	private InviteCodeService inviteCodeService;
	@Autowired
    StorageService storageService;
	@Autowired 
	SubjectDao subjectDao;
	@Autowired
	AreaDao areaDao;
	@Autowired
	TeacherManagerMapDao teacherManagerMapDao;
	@Autowired
	TeacherService teacherService;
	@Autowired
    private DmStorageDao dmStorageDao;
	@Autowired
    private ShiziTeacherExtDao extDao;
	@Autowired
	RegisterTeacherDao shiziTeacherDao;
	@Autowired
	private DmTeacherCourseDao dmTeacherCourseDao;
	@Autowired
	private ShiziTeacherCourseDao shiziTeacherCourseDao;
	@Autowired
	private ExtAddressDao shiziAddressDao;
	@Autowired
	private ExtCertDao extCertDao;
	@Autowired
	private ShiziOrgService shiziOrgService;
    @Autowired
    private SubjectService subjectService;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private GlobalTrackRecordDao globalTrackRecordDao;
    @Autowired
    private VisitRecordService visitRecordService;
    @Autowired
    private RegisterPreparedService registerPreparedService;
	@Autowired
	private TeacherInfoDao teacherInfoDao;
	/**
	 * Creates a clue together with a fresh DmUser and DmTeacher, in that order, because each later
	 * row needs the generated id of the one before it. The operator id on the clue gates the call
	 * and stamps the clue's owner fields, while the separate operationUid parameter is only used
	 * to look up the manager for the track record.
	 */
	@Override
	public MobileResponse addMobileTeacher(SellClueInfo clueInfo, String categorys,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(clueInfo.getOperationUid() == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		
		// A phone already known to the main site is accepted only when that user has no
		// TeacherInfo row, as decided by checkForStuTTea.
		boolean canAddTeacher = false;
		User mainUser = userDao.getUserByMobile(clueInfo.getMobile());
		if(mainUser != null){
			canAddTeacher = checkForStuTTea(mainUser.getId());
			if(!canAddTeacher){
				mobileResponse.setCode(400);
				mobileResponse.setMsg("该用户已经在主站注册");
				return mobileResponse;
			}
		}
		// 限制每个用户 新线索的数量
		int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(clueInfo.getOperationUid().intValue(), 2);
		logger.info("currentTaskCount="+currentTaskCount+"openRoleUid="+clueInfo.getOperationUid());
		// The count covers this operator's status-2 clues, which is the status given to new clues
		// further down, so 99 such clues still allow one more and 100 blocks the request.
		if(currentTaskCount >= 100){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("当前跟进中线索数已达100条，不能添加新线索");
			return mobileResponse;
		}		
		// 先保存老师
		DmUser dmUser = new DmUser();
		dmUser.setMobile(clueInfo.getMobile());
		dmUser.setSourceId(100);
		dmUser.setCreatedAt(new Date());
		// The instance returned by merge is kept, since its id becomes the teacher's userId on the
		// next lines.
		dmUser = dmUserDao.merge(dmUser);
		DmTeacher dmTeacher = new DmTeacher();
		dmTeacher.setRealName(clueInfo.getContact());
		dmTeacher.setUserId(dmUser.getId());
		dmTeacher.setSourceType(2);
		dmTeacher.setCategorys(categorys);
		dmTeacher.setTeacherType(clueInfo.getSubType());
		// The teacher is saved before the clue so that its id can become the clue's objectId.
		dmTeacher = dmTeacherDao.merge(dmTeacher);
		// 保存线索
		ManagerExt managerExt = managerDao.getManagerExtByMid(clueInfo.getOperationUid()); 
		// Operators without a ManagerExt row give the clue area id -1.
		Long areaId = -1L;
		if(managerExt != null){
			areaId = managerExt.getAreaId();
		}
		clueInfo.setAreaId(areaId);
		clueInfo.setSyncTime(new Date());
		clueInfo.setUpdateTime(new Date());
		clueInfo.setSourceType(2);
		clueInfo.setType(clueInfo.getType());
		clueInfo.setStatus(2);
		clueInfo.setOpenRoleUid(clueInfo.getOperationUid());
		clueInfo.setOperationUid(clueInfo.getOperationUid());
		clueInfo.setAddRoleUid(clueInfo.getOperationUid());
		// Every other method in this class reaches the teacher through this objectId link.
		clueInfo.setObjectId(dmTeacher.getId());
		clueInfo.setGetTime(new Date());
		clueInfo = sellClueInfoDao.merge(clueInfo);
		AddTeacherResponse addTeacherResponse = new AddTeacherResponse();
		// Both id and clueId carry the clue id, and state 2 mirrors the status set on the clue.
		addTeacherResponse.setId(clueInfo.getId());
		addTeacherResponse.setState(2);
		addTeacherResponse.setClueId(clueInfo.getId());
		addTeacherResponse.setTeacherType(clueInfo.getSubType());
		mobileResponse.setData(addTeacherResponse);
		mobileResponse.setCode(0);;
		Manager manager = managerService.getById(operationUid);
		String detail = visitRecordService.makeAddRecordContent(manager);
        globalTrackRecordDao.saveOrUpdate(GlobalTrackRecord.createRecord(manager, clueInfo, 8, detail));
		return mobileResponse;
	}
	
	
	/**
	 * Overwrites sex, email, categorys and orgId with whatever the request holds, including null,
	 * while avatar and teacherType change only when supplied. A supplied avatar is marked type 2,
	 * which getMobileTeacherClue resolves through storageService. When the clue or the teacher is
	 * missing, the response comes back without a code or message set.
	 */
	@Override
	public MobileResponse updateMobileTeacherInfo(Long clueId, DmTeacher teacher,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if (clueInfo != null) {
			// The clue's objectId is unboxed into a long, so a clue without an objectId throws
			// NullPointerException here.
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {
				if(teacher.getAvatar() != null){
					teacherInfo.setAvatar(teacher.getAvatar());
					teacherInfo.setAvatarType(2);
				}
				teacherInfo.setSex(teacher.getSex());
				if(teacher.getTeacherType() != null){
					teacherInfo.setTeacherType(teacher.getTeacherType());
				}
				teacherInfo.setEmail(teacher.getEmail());
				teacherInfo.setCategorys(teacher.getCategorys());
				teacherInfo.setOrgId(teacher.getOrgId());
				dmTeacherDao.merge(teacherInfo);
				// The clue's categorys and subType follow the teacher only when a teacher type was
				// sent; otherwise the clue keeps its old values.
				if(teacher.getTeacherType() != null){
					clueInfo.setCategorys(teacher.getCategorys());
					clueInfo.setSubType(teacher.getTeacherType());
					sellClueInfoDao.merge(clueInfo);
				}
				sellClueInfoDao.updateClueTime(clueId);
			}else{
				logger.info("no such clueId,clueId="+clueInfo.getId());
			}
		}
		return mobileResponse;
	}
	
	@Override
	public MobileResponse saveTeacherCert(Long clueId, int type, String idnumber, Long storageId, String name,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		long teacherId = clueInfo.getObjectId(); 
		DmUserCert userCert = mobileUserCertDao.getCertByTidAndType(teacherId, type);
		if(userCert == null){
			userCert = new DmUserCert();
		}
		userCert.setIdnumber(idnumber);
		userCert.setStorageId(storageId);
		userCert.setName(name);
		userCert.setType(type);
		userCert.setTeacherId(teacherId);
		mobileUserCertDao.merge(userCert);
		sellClueInfoDao.updateClueTime(clueId);
		return mobileResponse;
	}

	@Override
	public MobileResponse createTeacherCourse(Long clueId,String subjectId, String name, String priceTeacher,String priceStudent,String priceOnline,String priceDiscuss,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if (clueInfo != null) {
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {
				DmTeacherCourse dmTeacherCourse = new DmTeacherCourse();
			    if(name != null) {
			    	if(StringUtils.isNotEmpty(name)) {
			    		dmTeacherCourse.setMemo(name);
			    	}else {
			    		dmTeacherCourse.setMemo("");
			    	}
			    }
			    if(priceTeacher != null) {
			    	if(StringUtils.isNotEmpty(priceTeacher)) {
			    		dmTeacherCourse.setPriceTeacher(Float.valueOf(priceTeacher));
			    	}else {
			    		dmTeacherCourse.setPriceTeacher(null);
			    	}
				}
				if(priceStudent != null) {
					if(StringUtils.isNotEmpty(priceStudent)) {
						dmTeacherCourse.setPriceStudent(Float.valueOf(priceStudent));
			    	}else {
			    		dmTeacherCourse.setPriceStudent(null);
			    	}
				}
				if(priceOnline != null) {
					if(StringUtils.isNotEmpty(priceOnline)) {
						dmTeacherCourse.setPriceOnline(Float.valueOf(priceOnline));
			    	}else {
			    		dmTeacherCourse.setPriceOnline(null);
			    	}
				}
				if(priceDiscuss != null) {
					if(StringUtils.isNotEmpty(priceDiscuss)) {
						dmTeacherCourse.setPriceDiscuss(Float.valueOf(priceDiscuss));
			    	}else {
			    		dmTeacherCourse.setPriceDiscuss(null);
			    	}
				}
				dmTeacherCourse.setSubjectId(Long.valueOf(subjectId));
				long objectId = clueInfo.getObjectId();
				DmTeacher dmTeacher = dmTeacherDao.getById(objectId);
				// Courses are keyed by the DmUser id, not the teacher id, which is how
				// getCourseListByUid and supplement find them again.
				dmTeacherCourse.setUserId(dmTeacher.getUserId());
				dmTeacherCourseDao.merge(dmTeacherCourse);
				sellClueInfoDao.updateClueTime(clueId);
			}else {
				logger.info("no such clueId,clueId="+clueInfo.getId());
			}
		}	
		return mobileResponse;
	}

	@Override
	public MobileResponse updateTeacherCourse(Long clueId,Long courseId, String subjectId, String name, String priceTeacher,String priceStudent,String priceOnline,String priceDiscuss,Integer operationUid) {	
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		DmTeacherCourse teacherCourse = dmTeacherCourseDao.getById(courseId);
		if(name != null) {
			if(StringUtils.isNotEmpty(name)) {
				teacherCourse.setMemo(name);
	    	}else {
	    		teacherCourse.setMemo("");
	    	}
	    }
		if(priceTeacher != null) {
	    	if(priceTeacher.equals("0") || StringUtils.isEmpty(priceTeacher)) {
	    		teacherCourse.setPriceTeacher(null);
	    	}else {
	    		teacherCourse.setPriceTeacher(Float.valueOf(priceTeacher));
	    	}
		}
		if(priceStudent != null) {
			if(priceStudent.equals("0") || StringUtils.isEmpty(priceStudent)) {
				teacherCourse.setPriceStudent(null);
	    	}else {
	    		teacherCourse.setPriceStudent(Float.valueOf(priceStudent));
	    	}
		}
		if(priceOnline != null) {
			if(priceOnline.equals("0") || StringUtils.isEmpty(priceOnline)) {
				teacherCourse.setPriceOnline(null);
	    	}else {
	    		teacherCourse.setPriceOnline(Float.valueOf(priceOnline));
	    	}
		}
		if(priceDiscuss != null) {
			if(priceDiscuss.equals("0") || StringUtils.isEmpty(priceDiscuss)) {
				teacherCourse.setPriceDiscuss(null);
	    	}else {
	    		teacherCourse.setPriceDiscuss(Float.valueOf(priceDiscuss));
	    	}
		}
		// An empty subjectId clears the subject, and a null one leaves it unchanged.
		if(subjectId != null) {
			if(StringUtils.isNotEmpty(subjectId)) {
				teacherCourse.setSubjectId(Long.valueOf(subjectId));
	    	}else {
	    		teacherCourse.setSubjectId(null);
	    	}
		}
		dmTeacherCourseDao.merge(teacherCourse);
		sellClueInfoDao.updateClueTime(clueId);
		return mobileResponse;
	}

	@Override
	public MobileResponse deleteTeacherCourse(Long clueId, Long courseId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		DmTeacherCourse teacherCourse = dmTeacherCourseDao.getById(courseId);
		if (teacherCourse != null){
			dmTeacherCourseDao.del(teacherCourse);
		}
		sellClueInfoDao.updateClueTime(clueId);
		return mobileResponse;
	}

	@Override
	public MobileResponse createTeacherAddress(Long clueId, String lng, String lat, String locationAddr, String areaId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if (clueInfo != null) {	
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {
				long userid = teacherInfo.getUserId();
				DmUserAddress userAddress =  new DmUserAddress();
				userAddress.setUserId(userid);
				if(areaId != null) {
					if(StringUtils.isNotEmpty(areaId)) {
						userAddress.setAreaId(Long.valueOf(areaId));
					}else {
						userAddress.setAreaId(null);
					}
					
				}
				if(lng != null) {
					userAddress.setLng(lng);
				}
				if(lat != null) {
					userAddress.setLat(lat);
				}
				if(locationAddr != null) {
					userAddress.setLocationAddr(locationAddr);
				}	
				// The geohash is computed after lat and lng are set, so it reflects this request's
				// coordinates.
				userAddress.setGeoHash(addrService.getGeoHashString(userAddress.getLat(), userAddress.getLng()));
				mobileUserAddressDao.merge(userAddress);
				sellClueInfoDao.updateClueTime(clueId);
			}else {
				logger.info("no such clueId,clueId="+clueInfo.getId());
			}
		}
		return mobileResponse;
	}
	
	@Override
	public MobileResponse updateTeacherAddress(Long clueId, Long addressId, String lng, String lat,String locationAddr, String areaId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if (clueInfo != null) {
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {	
				DmUserAddress userAddress = new DmUserAddress();
				userAddress.setId(addressId);
				if(areaId != null) {
					if(StringUtils.isNotEmpty(areaId)) {
						userAddress.setAreaId(Long.valueOf(areaId));
					}else {
						userAddress.setAreaId(null);
					}
				}
				if(lng != null) {
					userAddress.setLng(lng);
				}
				if(lat != null) {
					userAddress.setLat(lat);
				}
				if(locationAddr != null) {
					userAddress.setLocationAddr(locationAddr);
				}
				userAddress.setGeoHash(addrService.getGeoHashString(userAddress.getLat(), userAddress.getLng()));
				mobileUserAddressDao.merge(userAddress);
				sellClueInfoDao.updateClueTime(clueId);
			}else {
				logger.info("no such clueId,clueId="+clueInfo.getId());
			}
		}
		return mobileResponse;
	}

	@Override
	public MobileResponse deleteTeacherAddress(Long clueId, Long addressId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		DmUserAddress userAddress = mobileUserAddressDao.getById(addressId);
		if (userAddress != null){
			mobileUserAddressDao.del(userAddress);	
			sellClueInfoDao.updateClueTime(clueId);
		}
			
		return mobileResponse;

	}

	@Override
	public MobileResponse getCertificationList(Long clueId) {
		List<TeacherCertResponse> certResponseList = new ArrayList<TeacherCertResponse>();
		MobileResponse mobileResponse = new MobileResponse();
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		long teacherId = clueInfo.getObjectId(); 
		List<DmUserCert> certList = mobileUserCertDao.getCertByTid(teacherId);
		//set from DB
		Map<Integer, DmUserCert> certMap = new HashMap<Integer, DmUserCert>();
		// If two certificates share a type, the later one in the DAO's list replaces the earlier
		// in the map.
		for (DmUserCert cert: certList) {
			int type = cert.getType();
			certMap.put(type, cert);
		}
		// For example, with stored certificates of types 1 and 5, types 1 and 5 come back with
		// status 1 and their data, and types 2 and 3 come back with status 0.
		for (int i=1; i<=5; i++) {
			// no cert type 4 section
			if(i == 4) {
				continue;
			}
			DmUserCert cert1 = certMap.get(i);

			TeacherCertResponse teacherCertResponse = new TeacherCertResponse();
			teacherCertResponse.setType(i);
			teacherCertResponse.setTypename(SellClueUtil.getTeacherCertNameByType(i));
			//no data,teacher auth from DB
			if (cert1 == null){
				teacherCertResponse.setStatus(0);
			}else{
				teacherCertResponse.setId(cert1.getId());
				teacherCertResponse.setIdnumber(cert1.getIdnumber());
				teacherCertResponse.setStatus(1);
				teacherCertResponse.setName(cert1.getName());
				Long storageId = cert1.getStorageId();
				// The file URL is resolved only for certificates that reference a storage id, so
				// the others come back with no url.
				if(storageId != null) {
					String url = storageService.getFileUrlById(storageId);
					teacherCertResponse.setUrl(url);
					teacherCertResponse.setStorageId(storageId);
				}
			}
			certResponseList.add(teacherCertResponse);
		}
		Map<String, List<TeacherCertResponse>> wrapMap = new HashMap<>();
		wrapMap.put("list", certResponseList);
		mobileResponse.setData(wrapMap);
		return mobileResponse;
	}

	@Override
	public MobileResponse getCourseList(Long clueId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		List<TeacherCourseListResponse> courseList = new ArrayList<>();
		if(clueInfo != null){
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {
				long userid = teacherInfo.getUserId();
				List<DmTeacherCourse> teacherCourseList = dmTeacherCourseDao.getCourseListByUid(userid);
				for(DmTeacherCourse teacherCourse: teacherCourseList){
					TeacherCourseListResponse teacherCourseListResponse = new TeacherCourseListResponse();
					teacherCourseListResponse.setId(teacherCourse.getId());
					teacherCourseListResponse.setUserId(teacherCourse.getUserId());
					teacherCourseListResponse.setSubjectId(teacherCourse.getSubjectId());
					teacherCourseListResponse.setName(teacherCourse.getName());
					teacherCourseListResponse.setTeacher(teacherCourse.getPriceTeacher());
					teacherCourseListResponse.setStudent(teacherCourse.getPriceStudent());
					teacherCourseListResponse.setOnline(teacherCourse.getPriceOnline());
					teacherCourseListResponse.setDiscuss(teacherCourse.getPriceDiscuss());
					// Each course costs up to three subject lookups to build its subject
					// hierarchy.
					teacherCourseListResponse.setSubjects(getTeacherCourseBasicWrapper(teacherCourse.getSubjectId()));
					courseList.add(teacherCourseListResponse);
				}

				Map<String,Object> wrapperMap = new HashMap<>();
				wrapperMap.put("list", courseList);
				mobileResponse.setData(wrapperMap);
			}else {
				logger.info("no such clueId,clueId="+clueId);
			}
		}else{
			logger.info("no such clueId,clueId="+clueId);
		}
		return mobileResponse;
	}

	@Override
	public TeacherCourseBasicWrapper getTeacherCourseBasicWrapper(Long subjectId) {
		TeacherCourseBasicWrapper teacherCourseBasicWrapper = new TeacherCourseBasicWrapper();
		Subject subjectLevel3 = subjectDao.getSubjectById(subjectId);
		if (subjectLevel3!= null){
			TeacherCourseBasic courseBasic3 = new TeacherCourseBasic();
			courseBasic3.setDisplayOrder(subjectLevel3.getDisplayOrder());
			courseBasic3.setHidden(subjectLevel3.getHidden());
			courseBasic3.setId(subjectLevel3.getId());
			courseBasic3.setLevel(subjectLevel3.getLevel());
			courseBasic3.setName(subjectLevel3.getName());
			courseBasic3.setRemarkName(subjectLevel3.getRemarkName());
			courseBasic3.setSubnodes(subjectLevel3.getSubnodes());
			teacherCourseBasicWrapper.setLevel3(courseBasic3);
		}
		if (subjectLevel3 != null){
			Subject subjectLevel2 = subjectDao.getSubjectById(subjectLevel3.getParentId());
			if (subjectLevel2 != null){
				TeacherCourseBasic courseBasic2 = new TeacherCourseBasic();
				courseBasic2.setDisplayOrder(subjectLevel2.getDisplayOrder());
				courseBasic2.setHidden(subjectLevel2.getHidden());
				courseBasic2.setId(subjectLevel2.getId());
				courseBasic2.setLevel(subjectLevel2.getLevel());
				courseBasic2.setName(subjectLevel2.getName());
				courseBasic2.setRemarkName(subjectLevel2.getRemarkName());
				courseBasic2.setSubnodes(subjectLevel2.getSubnodes());
				teacherCourseBasicWrapper.setLevel2(courseBasic2);

				Subject subjectLevel1 = subjectDao.getSubjectById(subjectLevel2.getParentId());
				if (subjectLevel1 != null){
					TeacherCourseBasic courseBasic1 = new TeacherCourseBasic();
					courseBasic1.setDisplayOrder(subjectLevel1.getDisplayOrder());
					courseBasic1.setHidden(subjectLevel1.getHidden());
					courseBasic1.setId(subjectLevel1.getId());
					courseBasic1.setLevel(subjectLevel1.getLevel());
					courseBasic1.setName(subjectLevel1.getName());
					courseBasic1.setRemarkName(subjectLevel1.getRemarkName());
					courseBasic1.setSubnodes(subjectLevel1.getSubnodes());
					teacherCourseBasicWrapper.setLevel1(courseBasic1);
				}
			}
		}
		return teacherCourseBasicWrapper;
	}
	@Override
	public List<TeacherAddressDto> getAddressList(Long clueId,Integer operationUid) {
		List<TeacherAddressDto> teacherAddressDtos = new ArrayList<>();
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if(clueInfo != null){
			long objId = clueInfo.getObjectId();
			DmTeacher teacherInfo = dmTeacherDao.getById(objId);
			if (teacherInfo != null) {
				long userid = teacherInfo.getUserId();
				List<DmUserAddress> addressList = mobileUserAddressDao.getAddressListByUid(userid);
				for(DmUserAddress userAddress: addressList){
					TeacherAddressDto teacherAddressDto = new TeacherAddressDto();
					Long areaId = userAddress.getAreaId();
					if (areaId != null){
						Map<String, RegularAddressDetailDto> detailDtoMap = new HashMap<String, RegularAddressDetailDto>();
						// The address fields are copied only inside this branch, and userId is
						// excluded from the copy.
						BeanUtils.copyProperties(userAddress, teacherAddressDto, new String[]{"userId"});
						// AreaUtils derives the ancestor code at each level from the stored area
						// id. Each derived code is expected to have an Area row, since the result
						// is dereferenced without a null check.
						Long province_areaId = AreaUtils.getLevelAreaByCode(areaId, AreaUtils.AreaLevel.PROVINCE);	
						RegularAddressDetailDto provinceDto = new RegularAddressDetailDto();
						Area provinceArea = areaDao.getById(province_areaId);
						provinceDto.setId(provinceArea.getId());
						provinceDto.setName(provinceArea.getName());
						provinceDto.setLevel(provinceArea.getLevel());
						detailDtoMap.put("province", provinceDto);
						
						Long city_areaId = AreaUtils.getLevelAreaByCode(areaId, AreaUtils.AreaLevel.CITY);
						RegularAddressDetailDto cityDto = new RegularAddressDetailDto();
						Area cityArea = areaDao.getById(city_areaId);
						cityDto.setId(cityArea.getId());
						cityDto.setName(cityArea.getName());
						cityDto.setLevel(cityArea.getLevel());
						detailDtoMap.put("city", cityDto);
						
						Long area_areaId = AreaUtils.getLevelAreaByCode(areaId, AreaUtils.AreaLevel.REGION);	
						RegularAddressDetailDto areaDto = new RegularAddressDetailDto();
						Area area = areaDao.getById(area_areaId);
						areaDto.setId(area.getId());
						areaDto.setName(area.getName());
						areaDto.setLevel(area.getLevel());
						detailDtoMap.put("area", areaDto);
						
						RegularAddressDto regularAddress = new RegularAddressDto();
						regularAddress.setProvince(provinceDto);
						regularAddress.setCity(cityDto);
						regularAddress.setArea(areaDto);
						teacherAddressDto.setRegularAddress(regularAddress);
					}
					// An address without an area id is still added, as a TeacherAddressDto with
					// none of its fields copied.
					teacherAddressDtos.add(teacherAddressDto);
				}
			}else {
				logger.info("no such clueId,clueId="+clueInfo.getId());
			}
		}
		return teacherAddressDtos;
	}

	@Override
	public MobileResponse registerTeacherClue(long clueId, String mobile, String email,
			Integer operationUid, String ip, boolean isPc) {
		MobileResponse mobileResponse = new MobileResponse();
		AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
		Manager loginManager = new Manager(accountDto, accountDto.getCurrentRole());
		Long number = -1L;
		String appendLog = "";
		//get orgId
		TeacherDetailResponse teacherClueInfo = (TeacherDetailResponse) getMobileTeacherClue(clueId, operationUid).getData();
		Long orgId = null;
		if(teacherClueInfo != null){
			orgId = teacherClueInfo.getOrgId();
		}
		StringBuffer sb = new StringBuffer();
		// Only mobile callers must supply a teacher type, and PC calls skip this requirement.
		if(!isPc && teacherClueInfo.getTeacherType() == null){
			sb.append("【老师类型】");
		}

		if(StringUtils.isNotEmpty(sb.toString())){
			mobileResponse.setCode(400);
			String errorMsg = sb.toString() +"注册必填字段没有填写,不能提交注册";
			mobileResponse.setMsg(errorMsg);
			return mobileResponse;
		}

		// 先注册老师, 然后再更新
		User mainUser = userDao.getUserByMobile(mobile);
		boolean canRegisterFromStudentToTeacher = false;
		logger.info("【dm find user registered : 】"+mainUser);
		
		// 如果老师是从学生升级过来的 直接更新角色
		if(mainUser !=  null){
			// A main-site user that already has a TeacherInfo row blocks registration, while one
			// without such a row is upgraded further down instead of being created.
			logger.info("【check whether can register to teacher  : 】");
			canRegisterFromStudentToTeacher = checkForStuTTea(mainUser.getId());
			if(!canRegisterFromStudentToTeacher){
				mobileResponse.setCode(400);
				mobileResponse.setMsg("该号码已经在主站注册");
				return mobileResponse;
			}
		}
		// 全库 判断线索是否可用
		Boolean hasMobile = false;
		// Any other clue with this phone whose type is not 3 blocks the registration. For example,
		// clues 7 and 9 sharing the phone block a call for clue 7 unless clue 9 has type 3.
		List<SellClueInfo> clueInfoList = sellClueInfoDao.getInfoByMobile(mobile);
		for (SellClueInfo tmpClue : clueInfoList) {
			// 非核销线索  和 非当前的线索
			if(tmpClue.getType().intValue() != 3 && tmpClue.getId().longValue() != clueId){
				hasMobile = true;
			}
		}
		if(hasMobile){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("该号码已被其它线索占用");
			return mobileResponse;
		}
		
		// save to register_record
		RegisterRecord registerRecord = new RegisterRecord();
		registerRecord.setClueId(clueId);
		registerRecord.setClueType(CustomerConstant.TEACHER_CLUE_TYPE);
		registerRecord.setEmail(email);
		registerRecord.setOperationUid(operationUid);
		registerRecord.setPhone(mobile);
		registerRecord.setStatus(RegisterRecordEnums.TODO.type);
		
		Integer registerRecordStatus = registerRecordStatus(clueId, mobile);
		if(registerRecordStatus == 0){
			registerPreparedService.storeRegisterRecord(registerRecord);
			logger.info("【添加一条线索注册记录：】"+ registerRecord);
		}else if(registerRecordStatus == 1){
			logger.info("线索注册成功，但数据没有同步完成!");
			registerRecord.setStatus(RegisterPreparedService.REGISTER_OK);
			registerPreparedService.updateRegisterRecordAndSupplement(RegisterPreparedService.CUSTOMER_TYPE_TEACHER,RegisterPreparedService.REGISTER_WAIT,registerRecord);
			mobileResponse.setCode(200);
			mobileResponse.setMsg("register success!");
			return mobileResponse;
		}else if(registerRecordStatus == 2){
			logger.info("【线索注册成功且同步完成!】");
			mobileResponse.setCode(200);
			mobileResponse.setMsg("register success!");
			return mobileResponse;
		}else if(registerRecordStatus == 3){
			logger.info("【线索注册失败！】");
			// 继续注册  再次尝试
		}else if(registerRecordStatus == 4){
		}
		
		// Upgrade path for an existing main-site user without a teacher row: only the role is
		// added, together with the org id taken from the clue's teacher.
		if(canRegisterFromStudentToTeacher){
			try{
				logger.info("【开始更新学生的角色】");
				Response roleResponse = teacherService.addRoleForStuTTea(mobile, orgId, ip, clueId);
				if(roleResponse.getStatus() != 200){
					registerRecord.setStatus(RegisterRecordEnums.FAILURE.type);
					registerPreparedService.updateRegisterRecord(registerRecord);
					mobileResponse.setCode(400);
					mobileResponse.setMsg("将学生注册为老师失败");
					return mobileResponse;
				}
			}catch(Exception e){
				logger.info("更新主站学生的角色类型失败！",e);
				registerRecord.setStatus(RegisterRecordEnums.FAILURE.type);
				registerPreparedService.updateRegisterRecord(registerRecord);
				mobileResponse.setCode(400);
				mobileResponse.setMsg("将学生注册为老师失败");
				return mobileResponse;
			}
		}
		
		// New-user path. The operator's invite code is reused when one exists; otherwise one is
		// generated and the first code returned is used.
		if(!canRegisterFromStudentToTeacher){
			String codeString = null;
			InviteCode inviteCode = inviteCodeService.getOne(operationUid);
			if (inviteCode == null) {
				codeString = ((InviteCodeDto) inviteCodeService.generateInviteCodes(operationUid, 1, 1000).get(0)).getCode();
			} else {
				codeString = inviteCode.getCode();
			}
			appendLog = "注册为"+(teacherClueInfo.getOrgId()==null? "独立老师。":"机构老师。");
			Response response = teacherService.addTeacher(loginManager, codeString, mobile, email, ip, clueId,teacherClueInfo.getOrgId());
			if(response.getStatus()!=200){
				registerRecord.setStatus(RegisterRecordEnums.FAILURE.type);
				registerPreparedService.updateRegisterRecord(registerRecord);
				String errorMsg = ((Response.ResponseError)response.getError()).getMessage();
				mobileResponse.setCode(400);
				mobileResponse.setMsg(errorMsg);
				return mobileResponse;
			}
		}
		// The user is read again to confirm it now exists and to obtain its number for the
		// register record.
		User registerUser = userDao.getUserByMobile(mobile);
		if(registerUser == null){
			mobileResponse.setCode(400);
			registerRecord.setStatus(RegisterRecordEnums.FAILURE.type);
			registerPreparedService.updateRegisterRecord(registerRecord);
			mobileResponse.setMsg("注册失败，请重试~");
			return mobileResponse;
		}
		number = registerUser.getNumber();
		
		registerRecord.setNumber(number);
		supplement(registerRecord);
		
		return mobileResponse;
	}
	
	/**
	 * Returns true when the main-site user has no TeacherInfo row, meaning the user may still be
	 * registered as a teacher.
	 */
	private boolean checkForStuTTea(Long userId) {
		TeacherInfo teacherInfo = teacherInfoDao.findTeacherInfoByUserId(userId);
		logger.info("【find dmTeacher : 】"+teacherInfo);
		// 要是在teacher 表中没有记录
		if (teacherInfo ==  null){
			return true;
		}
		return false;
	}

	/**
	 * Maps the stored record status to the codes used by registerTeacherClue: no record gives 0,
	 * and stored status 0, 1, 2 and 3 give 1, 2, 3 and 4. For example, a stored status 1 returns
	 * 2, and registerTeacherClue then reports success without registering again.
	 */
	private Integer registerRecordStatus(long clueId, String mobile) {
		RegisterRecord rr = registerPreparedService.findRegisterRecord(clueId, mobile,RegisterPreparedService.CUSTOMER_TYPE_TEACHER);

		if (rr == null) {
			return 0;
		}
		//待处理
		if (rr != null && rr.getStatus() == 0) {
			return 1;
		}
		//注册成功
		if (rr != null && rr.getStatus() == 1) {
			return 2;
		}
		//注册失败
		if (rr != null && rr.getStatus() == 2) {
			return 3;
		}
		if (rr != null && rr.getStatus() == 3) {
			return 4;
		}
		// Any other stored status yields 5.
		return 5;
	}

	@Override
	public MobileResponse getMobileTeacherClue(long clueId,Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		TeacherDetailResponse teacherClueResponse = new TeacherDetailResponse();
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		if (clueInfo != null) {
			teacherClueResponse.setClueId(clueInfo.getId());
			teacherClueResponse.setPhone(clueInfo.getMobile());
			long objectId = clueInfo.getObjectId();
			DmTeacher dmTeacher = dmTeacherDao.getById(objectId);
			// A blank real name falls back to the clue's phone number.
			if(StringUtils.isNotBlank(dmTeacher.getRealName())){
				teacherClueResponse.setRealName(dmTeacher.getRealName());
			}else {
				teacherClueResponse.setRealName(clueInfo.getMobile());
			}		
			teacherClueResponse.setSex(dmTeacher.getSex());
			teacherClueResponse.setCategorys(dmTeacher.getCategorys());
			teacherClueResponse.setOrgId(dmTeacher.getOrgId());
			// 设置机构名称
			if(dmTeacher.getOrgId() != null){
				MobileResponse response = shiziOrgService.searchOrgInfoByOrgInfoId(dmTeacher.getOrgId());
				if(response.getData() != null){
					OrgClueInfoDto info = (OrgClueInfoDto) response.getData();
					if(info != null){
						logger.info("[Shizi] shortName={},name={}",info.getShortName(),info.getName());
						// The org's short name is shown, not its full name.
						teacherClueResponse.setOrgName(info.getShortName());
					}
						
				}
			}
			// Avatar type 2 is resolved through storageService and type 1 through dmStorageDao;
			// any other type leaves the avatar null.
			if(dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType()==2){
				String avatorUrl = storageService.getFileUrlById(dmTeacher.getAvatar());
				teacherClueResponse.setAvatar(avatorUrl);
			}
			if(dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType()==1){
				String avatorUrl = dmStorageDao.getUrlById(dmTeacher.getAvatar());
				teacherClueResponse.setAvatar(avatorUrl);
			}

			// Only the type 1 certificate supplies the identity image URL.
			DmUserCert idCardCert = mobileUserCertDao.getCertByTidAndType(dmTeacher.getId(), 1);
			if(idCardCert != null){
				String idCardUrl = storageService.getFileUrlById(idCardCert.getStorageId());
				teacherClueResponse.setIdentiUrl(idCardUrl);
			}
			List<DmTeacherCourse> courses = dmTeacherCourseDao.getCourseListByUid(dmTeacher.getUserId());
			if(courses != null){
				teacherClueResponse.setSubjectName(subjectService.getLimitCourseName(courses,MAX_COURSE_NAME_SIZE));
			}
			List<DmUserAddress> addressList = mobileUserAddressDao.getAddressListByUid(dmTeacher.getUserId());
			if(addressList != null){
				teacherClueResponse.setAddress(SellClueUtil.getLimitAreaName(addressList,MAX_ADDRESS_NAME_SIZE));
			}
			// The teacher type shown comes from the clue's subType, which updateMobileTeacherInfo
			// keeps in sync.
			teacherClueResponse.setTeacherType(clueInfo.getSubType());
			teacherClueResponse.setEmail(dmTeacher.getEmail());
			teacherClueResponse.setStatus(clueInfo.getStatus());
			if(clueInfo.getSyncTime() != null){
				teacherClueResponse.setCreateDate(clueInfo.getSyncTime().getTime());
			}
			if(clueInfo.getOpenRoleUid() != null){
				AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(clueInfo.getOpenRoleUid());
				teacherClueResponse.setOperator(accountDto.getDisplayName());
			}	
			teacherClueResponse.setSourceType(clueInfo.getSourceType());
			teacherClueResponse.setOpenRoleUid(clueInfo.getOpenRoleUid());
			teacherClueResponse.setUserNumber(clueInfo.getOpenRoleUid());
			if (StringUtils.isNotBlank(clueInfo.getStorageIds())){
				// Counts the comma-separated storage ids: "11,12,13" gives 3, and "11,12," gives 2
				// because String.split drops trailing empty strings.
				teacherClueResponse.setMorePhotoNum(clueInfo.getStorageIds().split(",").length);
			}
			// Only status-2 clues with a get time show a remaining time, counted by DateUtil from
			// now to thirty days after the get time; a clue taken on the 1st reaches that point on
			// the 31st.
			if(clueInfo.getStatus() == 2 && clueInfo.getGetTime() != null){
				Calendar getCal = Calendar.getInstance();
				getCal.setTime(clueInfo.getGetTime());
				getCal.add(Calendar.DAY_OF_MONTH, 30);
				teacherClueResponse.setLeftTime(DateUtil.getDayBetweenTwoDate(new Date(), getCal.getTime()));
			}		
		}
		
		mobileResponse.setData(teacherClueResponse);
		return mobileResponse;
	}
	@Override
	public void supplement(RegisterRecord registerRecord) {
		Integer operationUid = registerRecord.getOperationUid();
		Long clueId = registerRecord.getClueId();
		String mobile = registerRecord.getPhone();
		String email = registerRecord.getEmail();
		AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
		// The operator label joins the display name and the current role's nickname, for example A
		// and B give "A-B".
		String optName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
		Long number = registerRecord.getNumber();
		// Records that arrive without a number get it from the main-site user, when one is found.
		if(number == null){
			User registerUser = userDao.getUserByMobile(mobile);
			if (registerUser != null){
				number = registerUser.getNumber();
				registerRecord.setNumber(number);
			}
		}
		
		String appendLog = "";
		User registerUser = userDao.getUserByMobile(mobile);
		//update sell_clue_info
		clueInfo.setMobile(mobile);
		clueInfo.setOperationUid(operationUid);
		clueInfo.setStatus(8);
		clueInfo.setUpdateTime(new Date());
		sellClueInfoDao.merge(clueInfo);
		//update dm_teacher
		DmTeacher dmTeacher = dmTeacherDao.getById(clueInfo.getObjectId());
		dmTeacher.setEmail(email);
		dmTeacherDao.merge(dmTeacher);
		// update dm_user
		DmUser dmUser = dmUserDao.getById(dmTeacher.getUserId());
		if(dmUser != null){
			dmUser.setMobile(mobile);
			dmUserDao.merge(dmUser);
		}
		//增加成交日志
		String commonLog = new StringBuilder().append(optName).append(":").append("<span class=\"red\">[成单]</span>").append(appendLog).append(number).toString();
        Manager manager = managerService.getById(operationUid);
        globalTrackRecordDao.saveOrUpdate(GlobalTrackRecord.createRecord(manager, clueInfo, 3, commonLog));
        //更新shizi_teacher表
        ExtTeacherInfo teacherExt = new ExtTeacherInfo();
        teacherExt.setStorageIds(clueInfo.getStorageIds());
        teacherExt.setUserId(registerUser.getId());
        teacherExt.setSex(dmTeacher.getSex());
        // Categories are taken from the clue, which updateMobileTeacherInfo only refreshes when a
        // teacher type is sent.
        teacherExt.setCategorys(clueInfo.getCategorys());//从clueinfo表中获取
        teacherExt.setEmail(dmTeacher.getEmail());
        teacherExt.setOrgId(dmTeacher.getOrgId());
        teacherExt.setStorageId(dmTeacher.getAvatar());
        teacherExt.setName(dmTeacher.getRealName());
        teacherExt.setAreaId(dmTeacher.getAreaId());
        teacherExt.setType(dmTeacher.getTeacherType());
        extDao.saveOrUpdate(teacherExt);
        logger.info("[TeacherExt] insert success!");
        //更新shizi_teacher_course 表
        List<DmTeacherCourse> courses = dmTeacherCourseDao.getCourseListByUid(dmTeacher.getUserId());
        // Courses are copied without their ids so that new Ext rows are written, each re-owned by
        // the main-site user.
        for(DmTeacherCourse course: courses) {
        	ExtTeacherCourse extTeacherCourse = new ExtTeacherCourse();
        	BeanUtils.copyProperties(course, extTeacherCourse,new String[]{"id"});
        	extTeacherCourse.setUserId(registerUser.getId());
        	shiziTeacherCourseDao.saveOrUpdate(extTeacherCourse);
        }
        logger.info("[TeacherCourse] insert success!courses="+courses);
        //更新shizi_teacher_address 表
        List<DmUserAddress> userAddresses = mobileUserAddressDao.getAddressListByUid(dmTeacher.getUserId());
        // Addresses are copied without their ids and tagged with type 1 under the main-site user
        // id.
        for(DmUserAddress address: userAddresses) {
        	ExtAddress shiziAddress = new ExtAddress();
        	BeanUtils.copyProperties(address, shiziAddress,new String[]{"id"});
        	shiziAddress.setObjectId(registerUser.getId());
        	shiziAddress.setType(1);
        	shiziAddressDao.saveOrUpdate(shiziAddress);
        }
        logger.info("[ShiziAddress] insert teacher address success!userAddresses="+userAddresses);
        //更新cert表
        List<DmUserCert> userCerts = mobileUserCertDao.getCertByTid(dmTeacher.getId());
        for(DmUserCert userCert: userCerts) {
        	ExtCert extCert = new ExtCert();
        	BeanUtils.copyProperties(userCert, extCert,new String[]{"id"});
        	// The id is cleared again after the copy so the certificate is stored as a new row.
        	extCert.setId(null);
        	extCert.setCustomerType(1);//老师证件
        	extCert.setObjectId(registerUser.getId());
        	// A missing id number is stored as an empty string.
        	if(extCert.getIdnumber() == null) {
        		extCert.setIdnumber("");
        	}
        	extCertDao.saveOrUpdate(extCert);
        }
        
        registerRecord.setStatus(RegisterRecordEnums.SUCCESSFULLY.type);
		registerPreparedService.updateRegisterRecord(RegisterRecordEnums.TODO.type,registerRecord);
        
       
	}



	
}
