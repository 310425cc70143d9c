/*
 * Records customer visits and follow-ups, and reads them back for mobile lists, PC lists and Excel
 * exports. Customers are either sales clues (stage 1) or registered teachers and organisations
 * (stage 2). A write first saves a global track record and then a visit record that points to it
 * through globalRecordId. The read paths load global track records, join them back to visit
 * records by that id to work out the stage, and then fill in name, avatar and phone from the clue,
 * teacher or organisation sources. Export paths sort rows by visit time and flag each customer's
 * first visit. Operator filters are comma-joined openRoleUid strings, built from a role and, on
 * request, its subordinates.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.util.PropertiesReader;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.GlobalTrackRecordDao;
import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dao.impl.SzRoleRegioDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgExtDao;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherExtDao;
import com.ixtavan.shizi.dto.FollowUpInfoDto;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.VisitRecordExcelDto;
import com.ixtavan.shizi.dto.exporter.VisitRecordExcelDtoPlus;
import com.ixtavan.shizi.dto.mobile.CustomerIdComposite;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.MobileVisitRecordRequest;
import com.ixtavan.shizi.dto.mobile.response.ContactWay;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.VisitRecordResponse;
import com.ixtavan.shizi.dto.request.FollowUpInfoRequest;
import com.ixtavan.shizi.dto.request.VisitRequest;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.VisitType;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.exception.ExceedLimitException;
import com.ixtavan.shizi.po.Area;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SzRoleRegio;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;
import com.ixtavan.shizi.po.mobile.GlobalTrackRecord;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.po.mobile.VisitCount;
import com.ixtavan.shizi.po.mobile.VisitRecord;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.service.mobile.VisitRecordService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.CollectionUtils;
import com.ixtavan.shizi.util.CustomerDescUtil;
import com.ixtavan.shizi.util.FollowTypeUtil;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.OptTypeNameUtil;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisitRecordServiceImpl implements VisitRecordService {

	private final Logger logger = LoggerFactory.getLogger(VisitRecordServiceImpl.class);

	@Autowired
	private VisitRecordDao recordDao;
	@Autowired
	CommonAccountService commonAccountService;
	/**
	 * Has the same DAO type as sellClueInfoDao; this class reads clues through both fields and
	 * saves clues through sellClueInfoDao.
	 */
	@Autowired
	SellClueInfoDao clueDao;
	@Autowired
	private DmOrgInfoDao orgInfoDao;
	@Autowired
	private StorageService storageService;
	@Autowired
	private DmStorageDao storageDao;
	@Autowired
	DmTeacherDao dmTeacherDao;
	@Autowired
	private GlobalTrackRecordDao globalTrackRecordDao;
	@Autowired
	private RegisterTeacherDao registerTeacherDao;
	@Autowired
	private MobileOrgInfoDao mobileOrgInfoDao;
	@Autowired
	private ShiziTeacherService shiziTeacherService;
	@Autowired
	private ShiziOrgService shiziOrgService;
	@Autowired
	private ManagerService managerService;
	@Autowired
	private ShiziTeacherExtDao teacherExtDao;
	@Autowired
	private ShiziOrgExtDao orgExtDao;
	@Autowired
	private SellClueInfoDao sellClueInfoDao;
	@Autowired
	AreaDao areaDao;
	@Autowired
	private SzRoleRegioDao szRoleRegioDao;
	@Autowired
	private PermissionsUtil permissionsUtil;

	/**
	 * Writes one visit in a fixed order: work out the customer type and subType, save the
	 * GlobalTrackRecord so it gets an id, then add the VisitRecord carrying that id. For stage 1
	 * the clue must exist, or a PARAM_ERROR BusinessException is thrown before anything is saved.
	 */
	@Override
	public void addVisitRecord(VisitRecord record) throws BusinessException {

		GlobalTrackRecord globalTrackRecord = new GlobalTrackRecord();

		record.setCreateTime(new Date());
		// Takes customerType if it is set, otherwise type. For example customerType null and type
		// 3 gives 3. Guava's firstNonNull throws NullPointerException when both are null.
		int customerType = MoreObjects.firstNonNull(record.getCustomerType(), record.getType());
		record.setType(customerType);

		//一期没有客户类型，指代设置为线索
		if (record.getCustomerStage() == 1) {
			SellClueInfo clue = clueDao.getById(record.getCustomerId());
			if (clue == null) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
			}
			// For clues, the stored type comes from the clue itself: clue type 3 becomes 3, and
			// any other clue type becomes 1, whatever the caller sent.
			if (clue.getType() == 3) { //机构线索
				record.setType(3);
				record.setCustomerType(3);
			} else {
				record.setType(1);
				record.setCustomerType(1);
			}
			// Every stage-1 visit refreshes the clue's last follow time and saves the clue before
			// the global record is written.
			clue.setLastFollowTime(new Date());
			sellClueInfoDao.saveOrUpdate(clue);
			// A clue with no subType is stored with subType 0.
			record.setSubType(clue.getSubType() == null ? 0 : clue.getSubType());

		}
		else if( record.getCustomerStage()==2){
			if(customerType==1){//老师
				ShiziTeacherInfo info = registerTeacherDao.selectRegisterTeacherInfoByUserId(record.getCustomerId());
				record.setSubType(info.getType());
				logger.info("[RecordSubType] teacher = "+info.getType());
			}else if(customerType==3){//机构
				MobileOrgInfoDto orgInfoDto = mobileOrgInfoDao.searchOrgInfoByOrgId(record.getCustomerId());
				record.setSubType(orgInfoDto.getType() == null ? 0 : orgInfoDto.getType());
				logger.info("[RecordSubType] org = "+orgInfoDto.getType());
			}
		}

		globalTrackRecord.setAppId(1);//拜见士子
		// The business code is derived from the stage together with the local customerType
		// resolved above.
		globalTrackRecord.setBusiness(CustomerConstant.getBusinessTypeByCustomerStageAndType(record.getCustomerStage(), customerType));
		globalTrackRecord.setUserId(record.getCustomerId());
		// The read paths tell follow records from system records by comparing against these two
		// FOLLOW op types, so each stage must keep its own value.
		if (record.getCustomerStage() == 1) {
			globalTrackRecord.setOpType(SellClueFollowRecordType.FOLLOW.getType());//线索跟进
		} else {
			globalTrackRecord.setOpType(SzFollowRecordType.FOLLOW.getType());//老师和机构跟进
		}
		globalTrackRecord.setOpId(record.getOperationUid());

		// The operator's Manager supplies the display name stored as opName and the nick name
		// stored as opPosition; the lookup must find the manager.
		Manager dto = managerService.getById(record.getOperationUid());// 达到展示角色的目的

		globalTrackRecord.setOpName(dto.getDisplayName());
		globalTrackRecord.setOpPosition(dto.getNickName());
		globalTrackRecord.setOpTime(record.getCreateTime());
		// Photo visits store a fixed marker as the detail instead of the typed content.
		if(record.getVisitType()==VisitType.PHOTO.getType()){
			globalTrackRecord.setDetail("[拍照录拜访]");
		}else{
			globalTrackRecord.setDetail(record.getContent());
		}
		// The save must come first so that the global id exists; queryAllVisitRecordList later
		// joins visit records back to global records through globalRecordId.
		globalTrackRecordDao.saveOrUpdate(globalTrackRecord);
		record.setGlobalRecordId(globalTrackRecord.getId());

		recordDao.add(record);
	}

	@Override
	public String makeAddRecordContent(Manager manager) {
		String openRoleName = manager.getDisplayName();
		String name = manager.getName();
		Long areaId = manager.getAreaId();
		AreaUtils.AreaDto areaDto = AreaUtils.getAreaDtoByCode(areaId);
		String city = areaDto==null?"--":areaDto.getCity();
		StringBuilder sb = new StringBuilder("[创建]");
		sb.append(TimeUtils.formatDate(new Date(), new String[] {"yyyy-MM-dd"}));
		sb.append(": ").append("[").append(city).append("]").
				append(openRoleName).append("(").append(name).append(")").
				append("创建了这条线索.");
		return sb.toString();
	}

	@Override
	public AllVisitRecord getLastRecordByCustomerIdAndOpType(Long customerId, Integer opType) {
		return null;
	}

	@Override
	public List<VisitRecordResponse> queryVisitRecordListForPc(VisitRequest requestPara, Manager loginMgr, Manager superAdmin) {
		List<VisitRecordResponse> resps = new ArrayList<VisitRecordResponse>();

		// 权限判断 需要 yunying_shizi_p_crm_visitlist_ 参数
		if (permissionsUtil.notHasPermissionTag(superAdmin, loginMgr, "yunying_shizi_p_crm_visitlist_")) {
			return resps;
		}

		MobileVisitRecordRequest param = new MobileVisitRecordRequest();
		CustomerIdComposite customerIdComposite = new CustomerIdComposite();
		// A search key is expanded into matching clue ids, teacher user ids and organisation ids.
		// If none of the three match, the method returns empty at once instead of running the
		// query without a customer filter.
		if (StringUtils.isNotBlank(requestPara.getSearchKey())) {
			customerIdComposite.setClueIds(getClueIds(requestPara.getSearchKey()));
			customerIdComposite.setUserIds(getUserIds(requestPara.getSearchKey()));
			customerIdComposite.setOrgIds(getOrgIds(requestPara.getSearchKey()));

			if (customerIdComposite.getClueIds().isEmpty() && customerIdComposite.getUserIds().isEmpty()
					&& customerIdComposite.getOrgIds().isEmpty()) {
				return resps;
			}
		}

		// The date range is applied only when clueFilterType is 1 and both dates are present;
		// otherwise queryAllVisitRecordList derives the range from the time type.
		if (requestPara.getClueFilterType() == 1 && requestPara.getBeginDate() != null && requestPara.getEndDate() != null) {
			param.setBeginDate(new Date(requestPara.getBeginDate()));
			param.setEndDate(new Date(requestPara.getEndDate()));
		}
		// The request must carry a PageDto; its page size and number are copied into the query and
		// the same PageDto is passed on for paging.
		param.setPageSize(requestPara.getPageDto().getPageSize());
		param.setPageNum(requestPara.getPageDto().getPageNum());
		// A clue type of null or 0 means no customer-type filter.
		if (requestPara.getClueType() != null && requestPara.getClueType() != 0) {
			param.setCustomerType(requestPara.getClueType());
		}
		param.setType(requestPara.getType());
		// The PC list shows only sign-in and photo visits.
		param.setVisitTypes(Arrays.asList(VisitType.SIGN.getType(), VisitType.PHOTO.getType()));
		String userIds;
		// The operator defaults to the current role and is replaced by the requested openRoleUid
		// when that is non-zero.
		int openRoleId = AccessControlContext.getCurrentRole().getOpenRoleUid();
		if (requestPara.getOpenRoleUid() != null && requestPara.getOpenRoleUid() != 0) {
			openRoleId = requestPara.getOpenRoleUid();
		}
		// searchType 2 means subordinates only, 3 means subordinates plus self, and anything else
		// means self. For example role 5 with subordinates 7 and 9 gives "7,9,5" for type 3; with
		// no subordinates type 3 gives "-1,5".
		if (requestPara.getSearchType() == 2) {// 下属
			userIds = getSubOpenRoleUIds(openRoleId);
		} else if (requestPara.getSearchType() == 3) { // 下属及本人
			userIds = getSubOpenRoleUIds(openRoleId) + "," + openRoleId;
		} else {
			userIds = String.valueOf(openRoleId);
		}


		List<AllVisitRecord> records = queryAllVisitRecordList(param, requestPara.getPageDto(), userIds, customerIdComposite);

		if (records != null) {
			for (AllVisitRecord record : records) {
				VisitRecordResponse resp = new VisitRecordResponse();
				// The clue fields and customer fields of the response are filled from the same
				// record values, so both field sets carry identical data.
				resp.setAddress(record.getLocationAddr());
				resp.setClueId(record.getCustomerId());
				resp.setCustomerId(record.getCustomerId());
				resp.setCustomerType(record.getCustomerType());
				resp.setCustomerStage(record.getCustomerStage());
				resp.setClueType(record.getCustomerType());
				resp.setClueName(record.getClueName());
				resp.setCustomerName(record.getClueName());
				resp.setPhone(record.getPhone());
				resp.setType(record.getType() == null ? 0 : record.getType());
				if (record.getLat() != null) {
					resp.setLat(record.getLat().toString());
				}
				if (record.getLng() != null) {
					resp.setLng(record.getLng().toString());
				}
				// A record with a storage id is a photo visit and shows a fixed label instead of
				// its detail text.
				if (record.getStorageId() != null) {
					resp.setMemo("拍照录拜访");
				} else {
					resp.setMemo(record.getDetail());
				}
				// createTime is dereferenced, so every returned record must have one.
				resp.setDate(record.getCreateTime().getTime());
				resp.setId(record.getId());
				resp.setVisitor(record.getOpeName());
				resps.add(resp);
			}
		}
		return resps;
	}

	/**
	 * Matches clues whose mobile or name equals the key, passing the same key for both and an
	 * empty third argument, and returns their ids; no match gives an empty list.
	 */
	private List<Long> getClueIds(String searchKey) {
		if (StringUtils.isNotBlank(searchKey)) {
			List<SellClueInfo> clues = clueDao.getInfoByMobileOrName(searchKey, searchKey, "");
			if (clues != null && clues.size() > 0) {
				return CollectionUtils.toKeyList(clues, "id", SellClueInfo.class);
			}
		}
		return Collections.emptyList();
	}

	private List<Long> getUserIds(String searchKey) {
		if (StringUtils.isNotBlank(searchKey)) {
			// The teacher search response data is cast to a Map and its "list" entry to
			// CustomerCards; the customerId of each card becomes a user id.
			MobileResponse response = shiziTeacherService.search(searchKey);
			@SuppressWarnings("unchecked") List<CustomerCard> list = (List<CustomerCard>) ((Map<String, Object>) response
					.getData()).get("list");
			if (list != null && list.size() > 0) {
				return CollectionUtils.toKeyList(list, "customerId", CustomerCard.class);
			}
		}
		return Collections.emptyList();
	}

	private List<Long> getOrgIds(String searchKey) {
		if (StringUtils.isNotBlank(searchKey)) {
			// The organisation search result is cast through a raw List to CustomerCards, and
			// customerId is taken from each card.
			@SuppressWarnings({"unchecked", "rawtypes"}) List<CustomerCard> list = (List<CustomerCard>) (List) shiziOrgService
					.search(searchKey);
			if (list != null && list.size() > 0) {
				return CollectionUtils.toKeyList(list, "customerId", CustomerCard.class);
			}
		}
		return Collections.emptyList();
	}

	@Override
	public List<VisitRecord> queryVisitRecordList(MobileVisitRecordRequest param, PageDto pageDto, String openRoleUids,
			String clueIds) {
		// Builds the DAO condition map. A missing begin date falls back to the start of the
		// requested time type, and a missing end date falls back to now.
		Map<String, Object> cond = new HashMap<String, Object>();
		if (null == param.getBeginDate()) {
			cond.put("startTime", TimeType.getStartTimeByType(param.getTimeType()));
		} else {
			cond.put("startTime", param.getBeginDate());
		}

		if (null == param.getEndDate()) {
			cond.put("endTime", new Date());
		} else {
			cond.put("endTime", param.getEndDate());
		}

		// openRoleUids and clueIds are passed through as ready-made comma-joined strings.
		cond.put("operationUid", openRoleUids);
		cond.put("type", param.getCustomerType());
		cond.put("pageNum", param.getPageNum());
		cond.put("pageSize", param.getPageSize());
		cond.put("clueIds", clueIds);
		// For visitType, followStatus and subType, the value 0 means no filter, so the key is left
		// out of the map.
		if (param.getVisitType() != null && param.getVisitType() != 0) {
			cond.put("visitType", param.getVisitType());
		}
		if (param.getFollowStatus() != 0) {
			cond.put("followStatus", param.getFollowStatus());
		}
		if (param.getType() != 0) {
			cond.put("subType", param.getType());
		}

		List<VisitRecord> records = recordDao.selectVisitRecordList(cond, pageDto);

		// Collects every customer id so that all clues can be loaded in one batch and looked up by
		// id.
		List<Long> ids = CollectionFactory.createArrayList();
		if (records != null) {
			for (VisitRecord record : records) {
				record.setClueType(record.getType());
				ids.add(record.getCustomerId());
			}
		}

		List<SellClueInfo> infos = clueDao.getByIds(ids);

		Map<Long, SellClueInfo> map = CollectionFactory.createHashMap();
		if (infos != null) {
			for (SellClueInfo info : infos) {
				map.put(info.getId(), info);
			}
		}

		if (records != null) {
			for (VisitRecord record : records) {
				SellClueInfo info = map.get(record.getCustomerId());
				// Records whose customer id matches no clue are returned without an operator name,
				// clue name or avatar.
				if (info == null) {
					continue;
				}

				// The operator name is looked up one record at a time through the account service.
				record.setOpeName(commonAccountService.getUserByOpenRoleUid(record.getOperationUid()).getDisplayName());

				// Organisation clues (type 3) take their name and avatar from DmOrgInfo; any other
				// clue takes its name from the clue contact and its avatar from DmTeacher.
				if (info.getType() == 3) {
					DmOrgInfo orgInfo = orgInfoDao.getById(info.getObjectId());

					// avatarType 2 resolves through storageService and 1 through storageDao; any
					// other value leaves the avatar unset.
					if (orgInfo.getAvatarType() != null && orgInfo.getAvatarType() == 2) {//文件上传新方法
						record.setClueAvatar(storageService.getFileUrlById(orgInfo.getAvatar()));
					}
					if (orgInfo.getAvatarType() != null && orgInfo.getAvatarType() == 1) {//文件上传旧方法
						record.setClueAvatar(storageDao.getUrlById(orgInfo.getAvatar()));
					}

					record.setClueName(orgInfo.getShortName());
				} else {

					record.setClueName(map.get(record.getCustomerId()).getContact());

					DmTeacher teacher = dmTeacherDao.getById(info.getObjectId());
					if (teacher.getAvatarType() != null && teacher.getAvatarType() == 2) {//文件上传新方法
						record.setClueAvatar(storageService.getFileUrlById(teacher.getAvatar()));
					}
					if (teacher.getAvatarType() != null && teacher.getAvatarType() == 1) {//文件上传旧方法
						String avatorUrl = storageDao.getUrlById(teacher.getAvatar());
						record.setClueAvatar(avatorUrl);
					}
				}
			}
		}
		return records;
	}

	/**
	 * Returns the distinct openRoleUids of all subordinates, comma-joined in HashSet order. For
	 * example subordinates 7, 9, 7 give "7,9" or "9,7". With no subordinates it returns "-1"
	 * instead of an empty string.
	 */
	private String getSubOpenRoleUIds(Integer openRoleId) {
		List<AccountDto> list = commonAccountService.getAllSubUserByOpenUid(openRoleId);
		StringBuilder sb = new StringBuilder();
		Set<Integer> set = new HashSet<Integer>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				set.add(list.get(i).getCurrentRole().getOpenRoleUid());
			}
		}
		if (set != null) {
			for (Iterator<Integer> iter = set.iterator(); iter.hasNext();) {
				sb.append(",");
				sb.append(iter.next());
			}
		}
		String userIds = "-1";
		if (sb.length() > 0) {
			// Every id is appended with a leading comma, so substring(1) drops only the first one.
			userIds = sb.substring(1);
		}
		return userIds;
	}

	@Override
	public List<AllVisitRecord> queryAllVisitRecordList(MobileVisitRecordRequest param, PageDto pageDto, String openRoleUids,
			CustomerIdComposite customerIdComposite) {
		// With no begin date and a time type other than ALL, the start is computed from the time
		// type and beginTime and also written back into the caller's param. With ALL, the given
		// begin date is used, even when it is null.
		Map<String, Object> cond = new HashMap<String, Object>();
		if (null == param.getBeginDate() && TimeType.ALL != param.getTimeType()) {
			param.setBeginDate(TimeType.getStartTimeByType(param.getTimeType(), param.getBeginTime()));
			cond.put("startTime", TimeType.getStartTimeByType(param.getTimeType(), param.getBeginTime()));
		} else {
			cond.put("startTime", param.getBeginDate());
		}

		// The end defaults to now, except for CUSTOMIZE, which computes its end from beginTime;
		// with ALL, the given end date is used, even when it is null.
		if (null == param.getEndDate() && TimeType.ALL != param.getTimeType()) {
			if (param.getTimeType() != TimeType.CUSTOMIZE) {
				cond.put("endTime", new Date());
			} else {
				cond.put("endTime", TimeType.getEndByTimeByType(param.getTimeType(), param.getBeginTime()));
			}
		} else {
			cond.put("endTime", param.getEndDate());
		}

		cond.put("operationUid", openRoleUids);
		cond.put("opType", param.getOpType());
		cond.put("pageNum", param.getPageNum());
		cond.put("pageSize", param.getPageSize());
		cond.put("customerIdComposite", customerIdComposite);

		// A customer type of 0 means no filter; otherwise it is mapped to business codes.
		if (param.getCustomerType() != 0) {
			cond.put("type", CustomerConstant.getBusinessTypeByCustomerType(param.getCustomerType()));
		}
		if (param.getCustomerStage() != 0) {
			cond.put("customerStage", param.getCustomerStage());
		}
		if (param.getVisitType() != null && param.getVisitType() != 0) {
			cond.put("visitType", String.valueOf(param.getVisitType()));
		}
		// visitTypes is written after visitType under the same key, so the list wins. For example
		// visitType 1 with visitTypes [1, 2] queries "1,2".
		if (param.getVisitTypes() != null && param.getVisitTypes().size() > 0) {
			cond.put("visitType", CollectionUtils.join(",", param.getVisitTypes()));
		}
		if (param.getFollowStatus() != 0) {
			cond.put("followStatus", param.getFollowStatus());
		}
		if (param.getType() != 0) {
			cond.put("subType", param.getType());
		}

		List<AllVisitRecord> records = recordDao.selectAllVisitRecordList(cond, pageDto);

		// The ids of the global records are their track ids; the visit rows that point to them are
		// loaded and mapped by globalRecordId.
		List<Long> globalTrackIds = CollectionUtils.toKeyList(records, "id", AllVisitRecord.class);

		List<VisitRecord> recordList = recordDao.selectVisitRecordsByGlobalTrackId(globalTrackIds);

		//全局ID与原表的ID映射
		Map<Long, VisitRecord> recordMap = CollectionUtils.toMap(recordList, "globalRecordId", VisitRecord.class);
		Set<Long> sellClueIds = Sets.newHashSet();
		Set<Long> shiziTeacherIds = Sets.newHashSet();
		Set<Long> shiziOrgIds = Sets.newHashSet();
		for (AllVisitRecord record : records) {
			//未设置跟进状态时默认为2
			if (record.getFollowStatus() == null) {
				// A record with no follow status is reported as status 2.
				record.setFollowStatus(2);
			}
			if(org.apache.commons.lang.StringUtils.isNotBlank(record.getDetail())){
				// Removes every <...> tag from the detail, for example "<p>ok</p>" becomes "ok".
				record.setDetail(record.getDetail().replaceAll("<[^>]+>", ""));
			}

			VisitRecord vr = recordMap.get(record.getId());
			// A global record with no visit row is treated as stage 2 and routed by customerType:
			// 3 goes to organisations and anything else to teachers.
			if (vr == null) {
				record.setCustomerStage(2);
				if (record.getCustomerType() == 3) {//机构
					shiziOrgIds.add(record.getCustomerId());
				} else {//默认是老师
					shiziTeacherIds.add(record.getCustomerId());
				}
				continue;
			}
			//一期客户，单独读取线索表即可
			if (vr.getCustomerStage() == 1) {
				record.setCustomerStage(1);
				sellClueIds.add(record.getCustomerId());
			} else {
				//二期客户表，需要搭配老记录表
				record.setCustomerStage(2);
				// For stage-2 rows the business code picks the source; business values other than
				// the four listed cases get no enrichment.
				FollowRecordBusiness business = FollowRecordBusiness.fromBusiness(record.getBusiness());
				switch (business) {
					case ORG_FOLLOWRECORD:
					case ORG_SELL_CLUE_FOLLOWRECORD:
						shiziOrgIds.add(vr.getCustomerId());
						break;
					case TEACHER_FOLLOWRECORD:
					case TEACHER_SELL_CLUE_FOLLOWRECORD:
						shiziTeacherIds.add(vr.getCustomerId());
						break;
				}
			}
		}

		logger.info("[Mobile] Visit Record ids = " + sellClueIds);
		// The enrichers run in the order clue, teacher, organisation. Each one scans all records
		// and matches by customer id alone, so when an id appears in more than one source the last
		// match wins.
		List<SellClueInfo> infos = clueDao.getByIds(sellClueIds);
		setVisitRecordSellClueInfo(records, infos);
		setVisitRecordShiziTeachers(records, shiziTeacherIds);
		setVisitRecordShiziOrgs(records, shiziOrgIds);
		return records;
	}

	/**
	 * Loads all teacher cards in one call and matches them by card id. The card supplies avatar,
	 * name and subType, and the phone of its first contact when it has contacts.
	 */
	private void setVisitRecordShiziTeachers(List<AllVisitRecord> records, Collection<Long> ids) {
		logger.info("[Shizi] Teacher,userIds = " + ids);
		List<CustomerCard> list = shiziTeacherService.getTeacherListByUserIds(ids);
		Map<Long, CustomerCard> map = CollectionUtils.toMap(list, "id", CustomerCard.class);
		if (records != null) {
			for (AllVisitRecord record : records) {
				CustomerCard response = map.get(record.getCustomerId());
				if (response == null) {
					continue;
				}
				record.setClueAvatar(response.getAvatar());
				record.setClueName(response.getName());
				record.setSubType(response.getType());

				if (response.getContacts() != null && response.getContacts().size() > 0) {
					record.setPhone(((ContactWay) response.getContacts().get(0)).getPhone());
				}
			}
		}
	}

	/**
	 * Makes one organisation lookup per record whose customer id is in ids. The name falls back to
	 * the phone when the short name is blank, and a lookup with no data leaves the record
	 * unchanged.
	 */
	private void setVisitRecordShiziOrgs(List<AllVisitRecord> records, Collection<Long> ids) {
		logger.info("[Shizi] Org,orgIds = " + ids);
		if (records != null) {
			for (AllVisitRecord record : records) {
				if (!ids.contains(record.getCustomerId())) {
					continue;
				}
				MobileResponse response = shiziOrgService.searchOrgInfoByOrgInfoId(record.getCustomerId());
				OrgClueInfoDto infoDto = (OrgClueInfoDto) response.getData();
				if (infoDto == null) {
					continue;
				}
				record.setClueAvatar(infoDto.getAvatar());
				if(StringUtils.isNotBlank(infoDto.getShortName())){
					record.setClueName(infoDto.getShortName());
				}else{
					record.setClueName(infoDto.getPhone());
				}
				record.setPhone(infoDto.getPhone());
				record.setSubType(infoDto.getType());
			}
		}
	}

	/**
	 * For each record that matches a clue, sets the phone from the clue's mobile. Organisation
	 * clues (type 3) take their name and avatar from DmOrgInfo; any other clue takes the contact
	 * name and the teacher avatar, using the same avatarType rule as queryVisitRecordList.
	 */
	private void setVisitRecordSellClueInfo(List<AllVisitRecord> records, List<SellClueInfo> clueInfos) {
		Map<Long, SellClueInfo> map = CollectionUtils.toMap(clueInfos, "id", SellClueInfo.class);
		if (records != null) {
			for (AllVisitRecord record : records) {
				SellClueInfo info = map.get(record.getCustomerId());
				if (info == null) {
					continue;
				}
				SellClueInfo sellClueInfo = clueDao.getById(record.getCustomerId());
				record.setPhone(sellClueInfo.getMobile());

				if (info.getType() == 3) {
					DmOrgInfo orgInfo = orgInfoDao.getById(info.getObjectId());

					if (orgInfo.getAvatarType() != null && orgInfo.getAvatarType() == 2) {//文件上传新方法
						record.setClueAvatar(storageService.getFileUrlById(orgInfo.getAvatar()));
					}
					if (orgInfo.getAvatarType() != null && orgInfo.getAvatarType() == 1) {//文件上传旧方法
						record.setClueAvatar(storageDao.getUrlById(orgInfo.getAvatar()));
					}

					record.setClueName(orgInfo.getShortName());
				} else {
					record.setClueName(map.get(record.getCustomerId()).getContact());

					DmTeacher teacher = dmTeacherDao.getById(info.getObjectId());
					if (teacher.getAvatarType() != null && teacher.getAvatarType() == 2) {//文件上传新方法
						record.setClueAvatar(storageService.getFileUrlById(teacher.getAvatar()));
					}
					if (teacher.getAvatarType() != null && teacher.getAvatarType() == 1) {//文件上传旧方法
						String avatorUrl = storageDao.getUrlById(teacher.getAvatar());
						record.setClueAvatar(avatorUrl);
					}
				}
			}
		}
	}

	@Override
	public MobileResponse getMobileFollowInfo(long customerId, int customerStage, int customerType) {
		MobileResponse mobileResponse = new MobileResponse();
		List<FollowUpInfoDto> followUpList = new ArrayList<FollowUpInfoDto>();
		// Loads every global record for the customer in the given stage and type, converts each
		// one and resolves its photo URL from the storage id.
		List<AllVisitRecord> records = recordDao.selectGlobalRecordsByUserId(customerId, customerStage, customerType);
		if (records != null) {
			for (AllVisitRecord vr : records) {
				FollowUpInfoDto followUpInfoDto = SellClueUtil.toFollowUpInfoDto(vr);
				followUpInfoDto.setPhoto(storageService.getFileUrlById(vr.getStorageId()));
				followUpList.add(followUpInfoDto);
			}
		}
		// 设置跟进操作人
		setUserInfoForFollowUp(followUpList);
		// This must run after setUserInfoForFollowUp: any record that is not a FOLLOW of either
		// stage is relabelled with the system operator and an empty role, overwriting the
		// looked-up account.
		if (followUpList != null) {
			for (FollowUpInfoDto dto : followUpList) {
				if (dto.getOptType() != SzFollowRecordType.FOLLOW.getType()
						&& dto.getOptType() != SellClueFollowRecordType.FOLLOW.getType()) {
					dto.setOperator("系统");
					dto.setRole("");
					logger.info("【find a System record : 】" + dto);
				}
			}
		}

		// 排序
		Collections.sort(followUpList, new Comparator<FollowUpInfoDto>() {

			// Orders newest first by date. Equal dates return 0, and because Collections.sort is
			// stable, those records keep the order in which they were loaded.
			@Override
			public int compare(FollowUpInfoDto o1, FollowUpInfoDto o2) {

				if (o2.getDate() > o1.getDate()) {
					return 1;
				} else if (o2.getDate() < o1.getDate()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		mobileResponse.setData(followUpList);
		return mobileResponse;
	}

	@Override
	public MobileResponse getMobileOptRecordDetail(long optId, int recordType, Integer operationUid) {
		MobileResponse response = new MobileResponse();
		// The record must exist, because its storage id is read before any null check.
		AllVisitRecord allVisitRecord = recordDao.selectGlobalRecordById(optId);
		FollowUpInfoDto followUpInfoDto = SellClueUtil.toFollowUpInfoDto(allVisitRecord);
		logger.info("[VisitRecord] storageId = " + allVisitRecord.getStorageId());
		followUpInfoDto.setPhoto(storageService.getFileUrlById(allVisitRecord.getStorageId()));
		setUserInfoForFollowUp(Arrays.asList(followUpInfoDto));
		if (followUpInfoDto != null) {
			if (followUpInfoDto.getOptType() != SzFollowRecordType.FOLLOW.getType()
					&& followUpInfoDto.getOptType() != SellClueFollowRecordType.FOLLOW.getType()) {
				followUpInfoDto.setOperator("系统");
				followUpInfoDto.setRole("");
				// System records also get status -1, which the list endpoint does not set.
				followUpInfoDto.setStatus(-1);
			}
		}
		response.setData(followUpInfoDto);
		return response;
	}

	/**
	 * 根据 线索id 查询 跟进 列表
	 * 
	 * @param followUpInfoRequest
	 * @return
	 */
	@Override
	public Response getFollowUpInfo(FollowUpInfoRequest followUpInfoRequest) {
		// leadsId is a clue id. The clue must exist because its type selects the records, and the
		// stage is fixed at 1. Unlike getMobileFollowInfo, system records are not relabelled here.
		Long clueId = followUpInfoRequest.getLeadsId();
		SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);

		List<FollowUpInfoDto> followUpList = new ArrayList<FollowUpInfoDto>();
		List<AllVisitRecord> records = recordDao.selectGlobalRecordsByUserId(clueId,1, clueInfo.getType());
		if (records != null) {
			for (AllVisitRecord vr : records) {
				FollowUpInfoDto followUpInfoDto = SellClueUtil.toFollowUpInfoDto(vr);
				followUpInfoDto.setPhoto(storageService.getFileUrlById(vr.getStorageId()));
				followUpList.add(followUpInfoDto);
			}
		}

		// 设置跟进操作人
		setUserInfoForFollowUp(followUpList);
		// 排序
		Collections.sort(followUpList, new Comparator<FollowUpInfoDto>() {

			@Override
			public int compare(FollowUpInfoDto o1, FollowUpInfoDto o2) {

				if (o2.getDate() > o1.getDate()) {
					return 1;
				} else if (o2.getDate() < o1.getDate()) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		Response response = new Response();
		response.setData(followUpList);
		response.setStatus(Response.ResponseStatus.OK);
		return response;
	}

	/**
	 * Collects the distinct operator uids, fetches all accounts in one call and sets operator to
	 * the current role's nick name and role to the display name. Null or empty input returns at
	 * once, and DTOs whose uid is not found keep their values.
	 */
	private void setUserInfoForFollowUp(List<FollowUpInfoDto> dtos) {
		if (dtos == null || dtos.size() < 1) {
			return;
		}
		Set<Integer> openRoleUids = new HashSet<Integer>();
		for (FollowUpInfoDto dto : dtos) {
			openRoleUids.add(dto.getOpenRoleUid());
		}

		//查询擎天柱信息
		Map<Integer, AccountDto> accountDtoMap = commonAccountService.getAccountsByOpenRoleUids(openRoleUids, true);
		for (FollowUpInfoDto dto : dtos) {
			AccountDto accountDto = accountDtoMap.get(dto.getOpenRoleUid());
			if (accountDto != null) {
				dto.setOperator(accountDto.getCurrentRole().getNickName());
				dto.setRole(accountDto.getDisplayName());
			}
		}
	}

	/**
	 * Builds the visit export. The filter steps run in this order: date range, customer search,
	 * customer type, op types and operator. Then the rows are loaded (at most 49,999), converted,
	 * sorted by visit time and flagged as first visit or not.
	 */
	@Override
	public List<VisitRecordExcelDto> getVisitRecordExcelDtoList(VisitRequest param) throws ExceedLimitException {
		List<VisitRecordExcelDto> ret = new ArrayList<VisitRecordExcelDto>();

		/**
		 * 这里要特别注意下参数的一致性
		 */
		Map<String, Object> cond = new HashMap<String, Object>();
		// The date range is set only when clueFilterType is 1, and then both dates are read.
		if (param.getClueFilterType() == 1) {
			cond.put("startTime", new Date(param.getBeginDate()));
			cond.put("endTime", new Date(param.getEndDate()));
		}
		// 选线过滤
		CustomerIdComposite customerIdComposite = new CustomerIdComposite();
		// The search key narrows the export the same way as the PC list; when nothing matches, the
		// empty result is returned.
		if (StringUtils.isNotBlank(param.getSearchKey())) {
			customerIdComposite.setClueIds(getClueIds(param.getSearchKey()));
			customerIdComposite.setUserIds(getUserIds(param.getSearchKey()));
			customerIdComposite.setOrgIds(getOrgIds(param.getSearchKey()));

			if (customerIdComposite.getClueIds().isEmpty() && customerIdComposite.getUserIds().isEmpty()
					&& customerIdComposite.getOrgIds().isEmpty()) {
				return ret;
			}
		}
		cond.put("customerIdComposite", customerIdComposite);

		// With no stage, the filter uses all business codes of the customer type; with a stage, it
		// uses the single code for that stage and type.
		if (param.getClueType() != null && param.getClueType() != 0) {
			//未传客户阶段时只按客户类型查询，1是老师，3是机构
			if (param.getCustomerStage() == 0) {
				cond.put("type", CustomerConstant.getBusinessTypeByCustomerType(param.getClueType()));
			} else {
				//2期的查询会根据客户阶段进行
				cond.put("type", Collections.singletonList(CustomerConstant.getBusinessTypeByCustomerStageAndType(param.getCustomerStage(), param.getClueType())));
			}
		}
		// The op-type filter has three cases. With no stage, it uses all Shizi types except ALLOT
		// plus the clue types. With a stage but no optType, it uses that stage's set. With both, a
		// follow-style optType becomes a followType filter (100 maps to -1) on the stage's FOLLOW
		// type; any other optType is used directly, plus 100 for stage 1. For example stage 1 with
		// a non-follow optType 5 gives opTypes 105.
		if (param.getCustomerStage() == 0) {
			cond.put("opTypes", getOpTypes() + "," + CollectionUtils.join(",", getSellCLueOpTypes()));
		} else if(param.getCustomerStage() != 0 && param.getOptType() == 0){
			if(param.getCustomerStage() == 1){
				cond.put("opTypes",CollectionUtils.join(",", getSellCLueOpTypes()));
			}else {
				cond.put("opTypes",getOpTypes());
			}
		}else if(param.getOptType() != 0 && param.getCustomerStage() != 0){
			if(FollowTypeUtil.isFollowType(param.getOptType())){
				if(param.getOptType() != 100){
					cond.put("followType", FollowTypeUtil.covertToFollowType(param.getOptType()));
				}else{
					cond.put("followType", -1);
				}
				if(param.getCustomerStage() == 1){
					cond.put("opTypes", SellClueFollowRecordType.FOLLOW.getType());
				}else{
					cond.put("opTypes", SzFollowRecordType.FOLLOW.getType());
				}
			}else{
				if(param.getCustomerStage() == 1){
					cond.put("opTypes", param.getOptType()+100);
				}else {
					cond.put("opTypes", param.getOptType());
				}

			}
		}
		// The operator is resolved as in the PC list, and here the same uids are also passed as an
		// Integer list under openRoleUids.
		int openRoleUid = AccessControlContext.getCurrentRole().getOpenRoleUid();
		if (param.getOpenRoleUid() != null && param.getOpenRoleUid() != 0) {
			openRoleUid = param.getOpenRoleUid();
		}
		List<Integer> list = new ArrayList<>();
		String userIds;
		if (param.getSearchType() == 2) {// 下属
			list.addAll(SellClueUtil.getOpenRoleUIds(commonAccountService.getAllSubUserByOpenUid(openRoleUid)));
			userIds = getSubOpenRoleUIds(openRoleUid);
		} else if (param.getSearchType() == 3) { // 下属及本人
			userIds = getSubOpenRoleUIds(openRoleUid) + "," + openRoleUid;
			list.addAll(SellClueUtil.getOpenRoleUIds(commonAccountService.getAllSubUserByOpenUid(openRoleUid)));
			list.add(openRoleUid);
		} else {
			userIds = String.valueOf(openRoleUid);
			list.add(openRoleUid);
		}
		cond.put("operationUid", userIds);
		cond.put("openRoleUids", list);
		// A null PageDto loads every matching row, and 50000 or more rows abort the export with
		// ExceedLimitException.
		List<AllVisitRecord> records = recordDao.selectAllVisitRecordList(cond, null);
		if (records != null && records.size() >= 50000) {
			throw new ExceedLimitException(50000, "导出的数据过多，请缩小时间范围！");
		}

		List<VisitRecordExcelDto> dtos = new ArrayList<>();
		/**
		 * 这个时间代表的可能是开始时间也可能是结束时间
		 */
		Date endTime = null;
		if(param.getBeginDate() != null){
			endTime = new Date(param.getBeginDate());
		}
		dtos.addAll(toVisitRecordExcelDto(records, endTime));

		// Visit time is a fixed-width yyyy-MM-dd HH:mm:ss string, so string order is time order.
		// Ascending order makes the first row seen for each customer its earliest in the export.
		Collections.sort(dtos, new Comparator<VisitRecordExcelDto>() {

			@Override
			public int compare(VisitRecordExcelDto o1, VisitRecordExcelDto o2) {
				return o1.getVisitTime().compareTo(o2.getVisitTime());
			}
		});

		Set<Long> checkedClueIds = new HashSet<>();
		Set<Long> checkedShiziTeacherIds = new HashSet<>();
		Set<Long> checkedShziOrgIds = new HashSet<>();

		// Checks only non-system rows. On the first row for a customer, the database is asked
		// whether that customer had visits before this row's time. Later rows for the same
		// customer are always marked 否 (no). For example a customer visited at 09:00 and 15:00
		// with nothing earlier gets 是 (yes) and then 否 (no).
		for (VisitRecordExcelDto excelDto : dtos) {
			if (excelDto.isSystem()) {
				continue;
			}
			List<VisitCount> counts = null;
			boolean isChecked = false;
			// Clues, teachers and organisations are tracked in separate sets, so equal numeric ids
			// in different sources do not mark each other.
			if (excelDto.getCustomerStage() == 1) {
				if (!checkedClueIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SellClueFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(0, 1));
					// For clues, when the visit count is missing or below 1, the follow count with
					// code 4 is used instead.
					if (counts == null || counts.size() < 1 || counts.get(0).getCount() == null
							|| counts.get(0).getCount().intValue() < 1) {
						counts = recordDao.selectFollowCounts(Arrays.asList(excelDto.getCustomerId()), 4,
								excelDto.getOpTime());
					}
					checkedClueIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			} else if (excelDto.getCustomerType() == 1) {
				if (!checkedShiziTeacherIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SzFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(0));
					checkedShiziTeacherIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			} else {
				if (!checkedShziOrgIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SzFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(1));
					checkedShziOrgIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			}
			if (isChecked) {
				excelDto.setFirstVisit("否");
			} else if (counts != null && counts.size() > 0 && counts.get(0).getCount() != null
					&& counts.get(0).getCount() > 0) {
				excelDto.setFirstVisit("否");
			} else {
				excelDto.setFirstVisit("是");
			}
		}

		return dtos;
	}

	/**
	 * Returns the global op types for clue codes 1 and 3 through 9; code 2 is not included.
	 */
	private List<Integer> getSellCLueOpTypes() {
		List<Integer> opTypes = new ArrayList<>();
		opTypes.add(CustomerConstant.getGlobalOpType(1));
		opTypes.add(CustomerConstant.getGlobalOpType(3));
		opTypes.add(CustomerConstant.getGlobalOpType(4));
		opTypes.add(CustomerConstant.getGlobalOpType(5));
		opTypes.add(CustomerConstant.getGlobalOpType(6));
		opTypes.add(CustomerConstant.getGlobalOpType(7));
		opTypes.add(CustomerConstant.getGlobalOpType(8));
		opTypes.add(CustomerConstant.getGlobalOpType(9));
		return opTypes;
	}

	/**
	 * Comma-joins every Shizi follow-record type except ALLOT; deleteCharAt(0) drops the leading
	 * comma that each append adds.
	 */
	private String getOpTypes() {
		StringBuilder sb = new StringBuilder();
		for (SzFollowRecordType type : SzFollowRecordType.values()) {
			if (type != SzFollowRecordType.ALLOT) {
				sb.append(",").append(type.getType());
			}
		}
		sb = sb.deleteCharAt(0);
		return sb.toString();
	}

	/**
	 * 字段说明类型的属性
	 * @param records
	 * @return
	 */
	private List<VisitRecordExcelDto> toVisitRecordExcelDto(List<AllVisitRecord> records, Date endTime) {
		// Works in two passes. The first pass sorts records into clue, teacher and organisation
		// ids by op type. Then each source is loaded in one batch and keyed by id. The second pass
		// builds one DTO per record, in input order. Null input gives an empty list.
		if (records == null) {
			return Collections.emptyList();
		}
		List<VisitRecordExcelDto> ret = new ArrayList<VisitRecordExcelDto>();
		List<Long> sellClueIds = new ArrayList<Long>();
		List<Long> shiziTeacherIds = new ArrayList<Long>();
		List<Long> shiziOrgIds = new ArrayList<Long>();

		for (AllVisitRecord record : records) {
			// Op types below 100 are stage-2 records and 100 or above are clue records; the stage
			// set here is what the first-visit check reads later.
			if (record.getOpType() < 100) {
				record.setCustomerStage(2);
				record.setCustomerType(record.getCustomerType());
				FollowRecordBusiness business = FollowRecordBusiness.fromBusiness(record.getBusiness());
				switch (business) {
					case ORG_FOLLOWRECORD:
					case ORG_SELL_CLUE_FOLLOWRECORD:
						shiziOrgIds.add((long) record.getCustomerId());
						break;
					case TEACHER_FOLLOWRECORD:
					case TEACHER_SELL_CLUE_FOLLOWRECORD:
						shiziTeacherIds.add((long) record.getCustomerId());
						break;
				}
			}else{
				// A clue FOLLOW record with no follow status is given status 2, so that its visit
				// status is filled in below.
				if(record.getOpType() == SellClueFollowRecordType.FOLLOW.getType()
						&& record.getFollowStatus() == null){
					record.setFollowStatus(2);
				}
				sellClueIds.add((long) record.getCustomerId());
				record.setCustomerStage(1);
			}
		}

		logger.debug("sellClueIds:"+sellClueIds);
		logger.debug("shiziOrgIds:"+shiziOrgIds);
		logger.debug("shiziTeacherIds:"+shiziTeacherIds);
		List<SellClueInfo> sellClueInfos = clueDao.getSellClueByIds(sellClueIds);
		Map<Long ,SellClueInfo> sellClueInfoMap = CollectionUtils.toMap(sellClueInfos, "id", SellClueInfo.class);

		List<ShiziTeacherInfo> teacherInfos = registerTeacherDao.selectRegisterTeacherInfoByUserIds(shiziTeacherIds);
		Map<Long, ShiziTeacherInfo> teacherInfoMap = CollectionUtils.toMap(teacherInfos, "userId", ShiziTeacherInfo.class);

		List<ExtTeacherInfo> teacherExts = teacherExtDao.selectShiziTeacherExtsByUserIds(shiziTeacherIds);
		Map<Long, ExtTeacherInfo> teacherExtMap = CollectionUtils.toMap(teacherExts, "userId", ExtTeacherInfo.class);

		List<MobileOrgInfoDto> orgInfoDtos = mobileOrgInfoDao.listMobileOrgInfoByIds(shiziOrgIds);

		Map<Long, MobileOrgInfoDto> orgInfoDtoMap = CollectionUtils.toMap(orgInfoDtos, "orgId", MobileOrgInfoDto.class);
		List<ExtOrgInfo> extOrgInfos = orgExtDao.getByIds(shiziOrgIds);

		Map<Long, ExtOrgInfo> extOrgInfoMap = CollectionUtils.toMap(extOrgInfos, "orgId", ExtOrgInfo.class);

		for (AllVisitRecord record : records) {
			Integer customerType = null;
			Integer type = null;
			VisitRecordExcelDto dto = new VisitRecordExcelDto();
			dto.setCustomerStage(record.getCustomerStage());
			dto.setCustomerId(record.getCustomerId());

			//老客户表
			if(record.getOpType() < 100 ){
				dto.setRegisterType("已注册");
				dto.setCustomerStage(2);
				// Business 1 is treated as an organisation and any other value as a teacher. The
				// extension record's name and type are preferred over the base record's, while the
				// register number always comes from the base record. For example an org with
				// extension short name A and base short name B shows A.
				if (record.getBusiness() == 1) {
					ExtOrgInfo extOrgInfo = extOrgInfoMap.get((long) record.getCustomerId());
					MobileOrgInfoDto orgInfoDto = orgInfoDtoMap.get((long) record.getCustomerId());
					if (extOrgInfo != null) {
						dto.setName(extOrgInfo.getShortName());
						type = extOrgInfo.getType();
					} else if (orgInfoDto != null) {
						dto.setName(orgInfoDto.getShortName());
						type = orgInfoDto.getType();
					}
					if (orgInfoDto != null) {
						dto.setRegisterId(String.valueOf(orgInfoDto.getNumber()));
					}
					customerType = 3;
				} else {
					ExtTeacherInfo extTeacherInfo = teacherExtMap.get((long) record.getCustomerId());
					ShiziTeacherInfo teacherInfo = teacherInfoMap.get((long) record.getCustomerId());

					if (extTeacherInfo != null) {
						dto.setName(extTeacherInfo.getName());
						type = extTeacherInfo.getType();
					} else if (teacherInfo != null) {
						dto.setName(teacherInfo.getRealname());
						type = teacherInfo.getType();
					}
					if (teacherInfo != null) {
						dto.setRegisterId(String.valueOf(teacherInfo.getNumber()));
					}
					customerType = 1;
				}
				dto.setType(customerType.intValue() == 3 ? "机构" : "老师");
				dto.setCustomerType(customerType);
			}else{
				// When the clue is not found, the name and customer type stay unset, and null type
				// and subtype are passed to the description lookup.
				SellClueInfo sellClueInfo = sellClueInfoMap.get(record.getCustomerId());
				if(sellClueInfo != null){
					dto.setName(sellClueInfo.getContact());
					customerType = sellClueInfo.getType();
					type = sellClueInfo.getSubType();
					//设置客户类型
					dto.setCustomerType(sellClueInfo.getType());
				}
				dto.setRegisterType("线索");
				String subType = CustomerDescUtil.getCustomerSubTypeDesc(customerType,type);
				dto.setType(subType);
			}

			if (org.apache.commons.lang.StringUtils.isNotBlank(record.getDetail())) {
				dto.setContent(record.getDetail().replaceAll("<[^>]+>", ""));
			}
			dto.setLocation(record.getLocationAddr());
			dto.setVisitTime(DateFormatUtils.format(record.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			/**
			 * 对于非系统的跟进记录必须要有时间
			 */
			dto.setOpTime(record.getCreateTime());
			dto.setVisitor(record.getOpeName());
			// Any op type other than the two FOLLOW types marks the row as a system row, and such
			// rows are skipped by the first-visit check.
			if (record.getOpType() != SzFollowRecordType.FOLLOW.getType()
					&& record.getOpType() != SellClueFollowRecordType.FOLLOW.getType()) {
				dto.setIsSystem(true);
			}
			// Visit status is filled only for follow records that have a status.
			if ((record.getOpType() == SzFollowRecordType.FOLLOW.getType() || record.getOpType() == SellClueFollowRecordType.FOLLOW.getType())
					&&(record.getFollowStatus() != null)) {
				dto.setVisitStatus(CustomerDescUtil.getFollowStatusDesc(record.getFollowStatus()));
			}
			dto.setVisitType(OptTypeNameUtil.getName(record.getOpType(), record.getVisitType()));
			ret.add(dto);
		}
		return ret;
	}

	/**
	 * Exports follow records city by city. City names come from the allCityNames property, with a
	 * fixed default when it is empty. Each name is resolved to areas, each area's role-region mids
	 * become the operator list, and the rows of each region are copied into Plus DTOs tagged with
	 * the area name. Areas with no mids are skipped.
	 */
	@Override
	public List<VisitRecordExcelDtoPlus> getVisitRecordExcelDtoListFromManyCity(Date startTime, Date endTime) throws ExceedLimitException {
		List<VisitRecordExcelDtoPlus> retRecords = new ArrayList<>();
		try {
			//取出全部的城市名称
			String cityNameStrs = PropertiesReader.getValue("shizi.properties", "allCityNames");
			logger.info("【cityNameStrs : 】" + cityNameStrs);
			if (GenericsUtils.isNullOrEmpty(cityNameStrs)) {
				cityNameStrs = "武汉市";
			}
			logger.info("【all city names : 】" + cityNameStrs);
			//解析出每一个城市的id
			Set<String> cityNames = Sets.newHashSet(cityNameStrs.trim().split(","));
			List<Area> areas = areaDao.getAllIdsByCityName(cityNames);
			logger.info("find all city infos : " + areas.toString());
			//根据每一个城市名称去查找全部的openRoleUids
			for (Area area : areas) {
				Long areaId = area.getId();
				String name = area.getBname();
				List<SzRoleRegio> ret = szRoleRegioDao.listAllSzRoleRegio(areaId);
				List<Long> openRoleUids = new ArrayList<>();
				for (SzRoleRegio szRoleRegio : ret) {
					openRoleUids.add(szRoleRegio.getMid().longValue());
				}
				if (GenericsUtils.isNullOrEmpty(openRoleUids)) {
					continue;
				}
				//根据时间去查询全部的跟进信息
				List<VisitRecordExcelDto> regionRecords = getVisitRecordExcelDtoListFromManyCity(
						startTime,
						endTime, openRoleUids
				);
				logger.info("【find record 】" + regionRecords.size());
				for (VisitRecordExcelDto vred : regionRecords) {
					VisitRecordExcelDtoPlus vredp = new VisitRecordExcelDtoPlus();
					// Spring copies properties with matching names from the row into the Plus DTO
					// before the city name is added.
					BeanUtils.copyProperties(vred, vredp);
					vredp.setCityName(name);
					retRecords.add(vredp);
				}
			}
		} catch (ExceedLimitException e) {
			throw e;
		} catch (Exception e) {
			logger.error("【can not find mobiles for each city 】", e);
		}

		return retRecords;
	}

	private List<VisitRecordExcelDto> getVisitRecordExcelDtoListFromManyCity(Date startTime, Date endTime, List<Long> openRoleUids) throws ExceedLimitException {


		/**
		 * 这里要特别注意下参数的一致性
		 */
		Map<String, Object> cond = new HashMap<String, Object>();
		// Filters only by the given dates, the FOLLOW types of both stages and the region's
		// operators; there are no customer, stage or search filters.
		cond.put("startTime", startTime);
		cond.put("endTime", endTime);
		cond.put("opTypes", SzFollowRecordType.FOLLOW.getType() + "," + SellClueFollowRecordType.FOLLOW.getType());

		String userIds = CollectionUtils.join(",", openRoleUids);
		cond.put("operationUid", userIds);

		List<AllVisitRecord> records = recordDao.selectAllVisitRecordList(cond, null);
		// The 50000-row limit applies to each region separately, not to the combined export.
		if (records != null && records.size() >= 50000) {
			throw new ExceedLimitException(50000, "导出的数据过多，请缩小时间范围！");
		}

		List<VisitRecordExcelDto> dtos = new ArrayList<>();

		// The end time is passed to the converter, while the export variant passes the request's
		// begin date there.
		dtos.addAll(toVisitRecordExcelDto(records, endTime));

		Collections.sort(dtos, new Comparator<VisitRecordExcelDto>() {

			@Override
			public int compare(VisitRecordExcelDto o1, VisitRecordExcelDto o2) {
				return o1.getVisitTime().compareTo(o2.getVisitTime());
			}
		});

		// These sets live only for this call, so repeat detection covers rows of one region. A
		// customer's later rows in another region rely on the count queries to find the earlier
		// visits.
		Set<Long> checkedClueIds = new HashSet<>();
		Set<Long> checkedShiziTeacherIds = new HashSet<>();
		Set<Long> checkedShziOrgIds = new HashSet<>();

		for (VisitRecordExcelDto excelDto : dtos) {
			if (excelDto.isSystem()) {
				continue;
			}
			List<VisitCount> counts = null;
			boolean isChecked = false;
			// Uses the same first-visit rules as getVisitRecordExcelDtoList: clues count visit
			// types 0 and 1, with the code-4 follow count as fallback. Teachers pass 0 and
			// organisations pass 1 as the last argument.
			if (excelDto.getCustomerStage() == 1) {
				if (!checkedClueIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SellClueFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(0, 1));
					if (counts == null || counts.size() < 1 || counts.get(0).getCount() == null
							|| counts.get(0).getCount().intValue() < 1) {
						counts = recordDao.selectFollowCounts(Arrays.asList(excelDto.getCustomerId()), 4,
								excelDto.getOpTime());
					}
					checkedClueIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			} else if (excelDto.getCustomerType() == 1) {
				if (!checkedShiziTeacherIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SzFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(0));
					checkedShiziTeacherIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			} else {
				if (!checkedShziOrgIds.contains(excelDto.getCustomerId())) {
					counts = recordDao.selectVisitCounts(Arrays.asList(excelDto.getCustomerId()),
							SzFollowRecordType.FOLLOW.getType(), excelDto.getOpTime(), Arrays.asList(1));
					checkedShziOrgIds.add(excelDto.getCustomerId());
				} else {
					isChecked = true;
				}
			}
			if (isChecked) {
				excelDto.setFirstVisit("否");
			} else if (counts != null && counts.size() > 0 && counts.get(0).getCount() != null
					&& counts.get(0).getCount() > 0) {
				excelDto.setFirstVisit("否");
			} else {
				excelDto.setFirstVisit("是");
			}
		}

		return dtos;
	}
}
