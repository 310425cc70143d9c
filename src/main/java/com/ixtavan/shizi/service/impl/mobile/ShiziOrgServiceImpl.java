/*
 * Builds the mobile views of an organization: customer cards, detail objects and certificate
 * lists. Each view merges the main org record from MobileOrgInfoDao with its extension record,
 * contacts, addresses, certificates, stored photos, operator accounts from CommonAccountService
 * and vip data from Solr. List queries gather MobileOrgInfoDto objects and fill empty fields with
 * checkOrgInfoCompleteness. They then pass through getCustomerListResponse, which calls
 * myGetCustomersFromOrgs and then adds avatar fallbacks and vip type. The detail path builds an
 * OrgClueInfoDto in searchOrgInfoByOrgInfoId, which toOrgInfoDetail then reshapes. The write
 * methods upsert the extension, contact and POS records.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.dao.mobile.MobileShizOrgExtDao;
import com.ixtavan.shizi.dao.mobile.OrgPosRecordDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgContactDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgExtDao;
import com.ixtavan.shizi.dto.AddressWithHeadInfo;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.PictureDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.ContactWay;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.OrgCertResponse;
import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.dto.org.OrgInfoDetail;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.request.OrgLeaderRequest;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.RangeEnum;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.org.OrgType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.ExtCert;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;
import com.ixtavan.shizi.po.org.OrgPhoto;
import com.ixtavan.shizi.po.org.SolrOrg;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.service.impl.AbstractSolrServiceImpl;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.SyncPosTradingService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.BeanUtils;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ReflectionUtil;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShiziOrgServiceImpl implements ShiziOrgService {
	/**
	 * Both log and logger use the same category and both are used in this class, so either can be
	 * used for new messages.
	 */
	private final Logger log = LoggerFactory.getLogger(ShiziOrgServiceImpl.class);
	@Autowired
	private OrgInfoDao orgInfoDao;
	@Autowired
	private StorageService storageService;
	@Autowired
	private CommonAccountService cas;
	@Autowired
	private MobileOrgInfoDao mobileOrgInfoDao;
	@Autowired
	private ShiziOrgContactDao contactDao;
	@Autowired
	private ShiziOrgExtDao extDao;
	@Autowired
	private ExtAddressDao addressDao;
	@Autowired
	private ExtCertDao extCertDao;
	@Autowired
	private MobileShizOrgExtDao shiziOrgExtDao;
	@Autowired
	private TeacherSolrService serviceNoTx;
	@Autowired
	private OrgPosRecordDao orgPosRecordDao;
	@Autowired
	private SyncPosTradingService syncPosTradingService;
	@Autowired
	private OrgSolrService orgNoTx;
	

	/**
	 * These names serve twice: checkOrgInfoCompleteness reads them by reflection to test for empty
	 * values, and passes the same array to BeanUtils.copyPropertyes as its field list when the
	 * extension record is copied in.
	 */
	public static final String[] simpleFieldName = { "avatar", "name", "shortName", "type", "leadName", "leadPhone" };
	private final Logger logger = LoggerFactory.getLogger(ShiziOrgServiceImpl.class);


	/**
	 * 可以先判断输入参数完整性(在这里判断), 再填充其他缺少的信息
	 *
	 * @param mobileOrgInfoDto
	 *            待判断的对象
	 * @param fieldName
	 *            mobileOrgInfoDto对象中需要检查是否为空的属性名
	 */
	private void checkOrgInfoCompleteness(MobileOrgInfoDto mobileOrgInfoDto, String... fieldName) {
		// Becomes true when any named field is null or empty, or when no names are given at all.
		// One empty field is enough to trigger the extension lookup. The loop does not stop early,
		// so every named field is still read.
		boolean needFindExt = false;

		if (GenericsUtils.notNullAndEmpty(fieldName)) {
			for (String str : fieldName) {
				if (GenericsUtils.isNullOrEmpty(ReflectionUtil.getFieldValue(mobileOrgInfoDto, str))) {
					needFindExt = true;
				}
			}
		} else {
			needFindExt = true;
		}

		if (needFindExt) {
			ExtOrgInfo extOrgInfo = extDao.selectShiziOrgExtByOrgId(
					mobileOrgInfoDto.getOrgId());
			// The extension lookup can return null when the org has no extension row; what happens
			// then is up to the copy helper.
			BeanUtils.copyPropertyes(extOrgInfo, mobileOrgInfoDto, false, simpleFieldName);
		}
		// Runs whether or not the extension was consulted, so phone, name and shortName defaults
		// are applied on every call.
		checkAndNullSetDefault(mobileOrgInfoDto);
	}

	/**
	 * When leaderPhone is empty, the contact mobile is fetched and stored in phone, not
	 * leaderPhone. Name and shortName, if empty, then take that fetched value; otherwise they take
	 * the existing leaderPhone. Example: leaderPhone empty, contact mobile "138…", name empty, so
	 * phone and name both become the fetched mobile.
	 */
	private void checkAndNullSetDefault(MobileOrgInfoDto mobileOrgInfoDto) {
		String leaderPhone = mobileOrgInfoDto.getLeaderPhone();
		if(GenericsUtils.isNullOrEmpty(leaderPhone)){
			leaderPhone = mobileOrgInfoDao.getOrgContactMobile(mobileOrgInfoDto.getOrgId());
			mobileOrgInfoDto.setPhone(leaderPhone);
		}
		if (GenericsUtils.isNullOrEmpty(mobileOrgInfoDto.getName())) {
			mobileOrgInfoDto.setName(leaderPhone);
		}

		if (GenericsUtils.isNullOrEmpty(mobileOrgInfoDto.getShortName())) {
			mobileOrgInfoDto.setShortName(leaderPhone);
		}
	}

	/**
	 * Nearby search. Org ids come from two sources: a Solr spatial query on the "crm" collection,
	 * limited to the first 100 hits, and a database query on nearby extension addresses. They are
	 * merged into one set, so an org found both ways appears once. The matching records are then
	 * filtered by time, scope, status and type, sorted newest first, paged, and turned into cards.
	 */
	private List<CustomerCard> getAroundOrg(CustomerListQueryParam queryParam, Integer operationId) {
		Set<Long> orgIds = new HashSet<Long>();
		AbstractSolrServiceImpl.SpatialSearchObject searchObject = AbstractSolrServiceImpl.SpatialSearchObject.builder()
				.collection("crm")
				.distance(1)
				.filterQuery(Collections.singletonMap("type", "3"))
				.lat(queryParam.getLat())
				.lon(queryParam.getLng())
                .pageNum(1)
                .pageSize(100)
				.spatialSearchField("offline_p")
				.build();
		// Solr failures are only logged, and the method goes on with whatever ids the address
		// query supplies.
		try {
			// 根据一定范围内进行检索
			List<Map<String, Object>> list = serviceNoTx.spatialSearch(searchObject);
			if (list != null && list.size() > 0) {
				for (Map<String, Object> map : list) {
					Object obj = map.get("object_id");
					if (obj != null) {
						// The cast requires object_id to come back from Solr as a Long.
						orgIds.add((Long) obj);
					}
				}
			}
		} catch (SolrServerException e) {
			logger.error("[Shizi] Around org! ", e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("[Shizi] Around org! ", e);
			e.printStackTrace();
		}

		logger.info("[Shizi] Around org.Solr = " + orgIds);

		// 查询一定范围内的机构地址
		List<ExtAddress> shiziAddresses = addressDao.selectAroundExtAddress(queryParam.getLat(),
				queryParam.getLng(), 1, 5, 1);
		if (shiziAddresses != null) {
			for (ExtAddress shiziAddress : shiziAddresses) {
				orgIds.add(shiziAddress.getObjectId());
			}
		}

		List<MobileOrgInfoDto> infoDtoList = new ArrayList<MobileOrgInfoDto>();
		if (orgIds != null) {
			// An empty id set still reaches the DAO, and the filters below then work on whatever
			// it returns.
			infoDtoList = mobileOrgInfoDao.listMobileOrgInfoByIds(new ArrayList<Long>(orgIds));
		}

		// 判断时间
		if (queryParam.getTimeType() != null && queryParam.getTimeType() != TimeType.ALL) {
			queryParam.setBeginDate(TimeType.getStartTimeByType(queryParam.getTimeType()));
			// 过滤自定义时间
			if (queryParam.getBeginDate() != null) {
				Iterator<MobileOrgInfoDto> iter = infoDtoList.iterator();
				while (iter.hasNext()) {
					MobileOrgInfoDto infoDto = iter.next();
					if (infoDto.getRegisterTime().getTime() < queryParam.getBeginDate().getTime()) {
						iter.remove();
					}
				}
			}
		}

		// 如果是个人数据
		if (queryParam.getScope() == 3) {// 个人查询
			Iterator<MobileOrgInfoDto> iter = infoDtoList.iterator();
			while (iter.hasNext()) {
				MobileOrgInfoDto infoDto = iter.next();
				if (infoDto.getFollowRoleId() == null || !infoDto.getFollowRoleId().equals(operationId)) {
					logger.debug("[Debug] infoDto={}", infoDto);
					iter.remove();
				}
			}
		}

		// A negative status turns this filter off; zero or above keeps only exact matches.
		if (queryParam.getStatus() >= 0) {
			Iterator<MobileOrgInfoDto> iter = infoDtoList.iterator();
			while (iter.hasNext()) {
				MobileOrgInfoDto infoDto = iter.next();
				if (infoDto.getStatus() == null || infoDto.getStatus() != queryParam.getStatus()) {
					iter.remove();
				}
			}
		}

		// A type of zero or below turns this filter off.
		if (queryParam.getType() > 0) {
			Iterator<MobileOrgInfoDto> iter = infoDtoList.iterator();
			while (iter.hasNext()) {
				MobileOrgInfoDto infoDto = iter.next();
				if (infoDto.getType() == null || infoDto.getType() != queryParam.getType()) {
					iter.remove();
				}
			}
		}

		// 翻页
		queryParam.setCount(infoDtoList.size());
		// count holds the total after filtering, before paging. Example with pageSize 10 and 25
		// rows: page 2 gives start 10 and end 20; page 3 gives 20 to 25; page 4 gives start 30 and
		// end 25, so an empty list comes back.
		int start = (queryParam.getPageNum() - 1) * queryParam.getPageSize();
		int end = Math.min(queryParam.getPageNum() * queryParam.getPageSize(), infoDtoList.size());
		if (start < end) {
			// 排序
			Collections.sort(infoDtoList, new Comparator<MobileOrgInfoDto>() {
				@Override
				public int compare(MobileOrgInfoDto o1, MobileOrgInfoDto o2) {
					if (o2.getRegisterTime().getTime() - o1.getRegisterTime().getTime() > 0) {
						return 1;
					} else if (o2.getRegisterTime().getTime() - o1.getRegisterTime().getTime() < 0) {
						return -1;
					}
					return 0;
				}
			});
			// subList is a view over the sorted list, which is used only within this call.
			infoDtoList = infoDtoList.subList(start, end);
			return getCustomerListResponse(infoDtoList);
		}
		return Collections.emptyList();
	}

	/**
	 * Builds base cards (with contacts, addresses and photo avatars), then makes one Solr call for
	 * the vip type of all ids. Cards whose avatar is still empty take the extension avatar; if
	 * there is no extension row, they take the org photo. Solr must return distinct org ids,
	 * because Maps.uniqueIndex rejects duplicate keys.
	 */
	private List<CustomerCard> getCustomerListResponse(List<MobileOrgInfoDto> orgInfos) {
		List<CustomerCard> customerList = myGetCustomersFromOrgs(orgInfos, true);
		Set<Long> ids = Sets.newHashSetWithExpectedSize(customerList.size());
		for (CustomerCard clr : customerList) {
			ids.add(clr.getId());
		}
		List<SolrOrg> orgs = orgNoTx.getSolrOrgById(ids, false);
		final Map<Long, SolrOrg> orgMap = Maps.uniqueIndex(orgs, new Function<SolrOrg, Long>() {
			@Override
			public Long apply(SolrOrg obj) {
				return obj.getOrgId();
			}
		});
		for (CustomerCard customerCard : customerList) {
			// When an extension row exists, its avatar is used even if that avatar is empty; the
			// org photo is tried only when there is no extension row.
			if (GenericsUtils.isNullOrEmpty(customerCard.getAvatar())) {
				ExtOrgInfo ext = extDao.selectShiziOrgExtByOrgId(customerCard.getId());
				if (ext != null) {
					customerCard.setAvatar(storageService.getFileUrlById(ext.getAvatar()));
				} else {
					Long orgId = customerCard.getId();
					Map<Long,OrgPhoto> map = orgInfoDao.getPhotosByOrgIds(Arrays.asList(orgId));
					if(map != null && map.get(orgId)!=null){
						customerCard.setAvatar(storageService.getFileUrlById(map.get(orgId).getStorageId()));
					}
				} 
			}
			SolrOrg org = orgMap.get(customerCard.getId());
			if (org != null) {
				customerCard.setVipType(org.getVipType());
			}
		}

		return customerList;
	}

	/**
	 * Merges two keyword searches. Main-record hits come first. Each extension hit is either
	 * merged into the matching main record already in the list, or its main record is loaded by id
	 * and appended. Every entry then gets default values and the list becomes cards.
	 */
	@Override
	public List<? extends BaseCard> search(String searchKey) {
		// 查询数据
		List<MobileOrgInfoDto> list = mobileOrgInfoDao.selectOrgInfosByKey(searchKey);

		List<ExtOrgInfo> extOrgs = shiziOrgExtDao.searcherShizOrgExtsByKey(searchKey);

		log.info("find infos in sz_org_ext : " + extOrgs);
		for (ExtOrgInfo extOrgInfo : extOrgs) {
			boolean isExists = false;

			MobileOrgInfoDto mobileOrgInfoDto = new MobileOrgInfoDto();
			Long orgId = extOrgInfo.getOrgId();
			mobileOrgInfoDto.setOrgId(orgId);
			try {
				// The probe carries only orgId, so finding a match depends on
				// MobileOrgInfoDto.equals treating equal org ids as equal.
				int index = list.indexOf(mobileOrgInfoDto);
				if (index != -1) {
					log.info("equals orgids : ");
					mobileOrgInfoDto = list.get(index);
					log.info("find mobileOrgInfo : " + mobileOrgInfoDto);
					isExists = true;
				} else {
					mobileOrgInfoDto = mobileOrgInfoDao.searchOrgInfoByOrgId(orgId);
				}
				if (mobileOrgInfoDto != null)
					org.springframework.beans.BeanUtils.copyProperties(extOrgInfo, mobileOrgInfoDto);
				// Only records fetched by id are appended; a record found in the list was already
				// changed in place.
				if (!isExists && mobileOrgInfoDto != null)
					list.add(mobileOrgInfoDto);
			} catch (Exception e) {
				log.error("在将机构扩展表中的数据复制到MobileOrgInfoDto中的时候发生异常：", e);
			}

		}

		for (MobileOrgInfoDto mobileOrgInfoDto : list) {
			checkOrgInfoCompleteness(mobileOrgInfoDto, simpleFieldName);
		}

		List<CustomerCard> customerList = getCustomerListResponse(list);
		return customerList;
	}

	@Override
	public ExtOrgInfo getShiziOrgExtById(Long orgId) {
		// A null id returns null without touching the database.
		if (orgId == null) {
			return null;
		}
		return extDao.selectShiziOrgExtByOrgId(orgId);
	}

	/**
	 * Always reports OK status. When the org does not exist, searchOrgInfoByOrgInfoId returns null
	 * data, so toOrgInfoDetail yields null and "orgInfo" holds null.
	 */
	@Override
	public Response getShiziOrgInfo(Long orgId) {

		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("orgId", orgId);
		MobileResponse orgInfo = searchOrgInfoByOrgInfoId(orgId);
		OrgInfoDetail orgDetail = toOrgInfoDetail(orgInfo);
		ret.put("orgInfo", orgDetail);
		Response response = new Response();
		response.setData(ret);
		response.setStatus(Response.ResponseStatus.OK);
		return response;
	}

	@Override
	public OrgInfoDetail getShiziOrgInfoDetail(Long orgId) {
		MobileResponse orgInfo = searchOrgInfoByOrgInfoId(orgId);
		OrgInfoDetail orgDetail = toOrgInfoDetail(orgInfo);
		return orgDetail;
	}

	@Override
	public List<OrgInfoDetail> getShiziOrgInfoSimple(List<Long> orgIds) {
		List<MobileOrgInfoDto> orgInfoDtos = mobileOrgInfoDao.listMobileOrgInfoByIds(orgIds);

		// uniqueIndex needs distinct org ids in the DAO result and keeps their order when
		// iterated.
		Map<Long, MobileOrgInfoDto> orgInfoDtoMap = Maps.uniqueIndex(orgInfoDtos,
				new Function<MobileOrgInfoDto, Long>() {
					@Override
					public Long apply(MobileOrgInfoDto obj) {
						return obj.getOrgId();
					}
				});
		// Role ids are collected into a set so the account service is called once, not once per
		// org.
		Set<Integer> openRoleIds = new HashSet<Integer>();
		for (MobileOrgInfoDto mobileOrgInfoDto : orgInfoDtos) {
			openRoleIds.add(mobileOrgInfoDto.getRoleId());
		}
		Map<Integer, AccountDto> accountdtos = cas.getAccountsByOpenRoleUids(openRoleIds, false);
		List<ExtOrgInfo> extOrgInfos = extDao.getByIds(orgIds);
		Map<Long, ExtOrgInfo> extOrgInfoMap = Maps.uniqueIndex(extOrgInfos, new Function<ExtOrgInfo, Long>() {
			@Override
			public Long apply(ExtOrgInfo obj) {
				return obj.getOrgId();
			}
		});

		List<OrgInfoDetail> ret = new ArrayList<OrgInfoDetail>();
		for (Map.Entry<Long, MobileOrgInfoDto> entry : orgInfoDtoMap.entrySet()) {
			OrgInfoDetail orgInfoDetail = new OrgInfoDetail();
			Long orgId = entry.getKey();
			MobileOrgInfoDto mobileOrgInfoDto = entry.getValue();
			Integer openRoleId = mobileOrgInfoDto.getRoleId();

			AccountDto account = accountdtos.get(openRoleId);
			if (account != null) {
				orgInfoDetail.setOperator(account.getDisplayName());
			}
			orgInfoDetail.setOrgId(orgId);
			orgInfoDetail.setOpenRoleUid(openRoleId);
			orgInfoDetail.setType(mobileOrgInfoDto.getType());

			String name = mobileOrgInfoDto.getName();
			String shortName = mobileOrgInfoDto.getShortName();
			if (GenericsUtils.isNullOrEmpty(shortName)) {
				shortName = name;
			}
			// The extension fallbacks apply only after shortName has already fallen back to name.
			// So the extension shortName is used only when both are empty.
			ExtOrgInfo extOrgInfo = extOrgInfoMap.get(orgId);
			if (extOrgInfo != null) {
				orgInfoDetail.setAvatar(storageService.getFileUrlById(extOrgInfo.getAvatar()));
				if (GenericsUtils.isNullOrEmpty(shortName)) {
					shortName = extOrgInfo.getShortName();
				}
				if (GenericsUtils.isNullOrEmpty(name)) {
					name = extOrgInfo.getName();
				}
			} else {
				// With no extension row, the avatar comes from the org photo table instead, one
				// query per org.
				Map<Long,OrgPhoto> map = orgInfoDao.getPhotosByOrgIds(Arrays.asList(orgId));
				if(map != null && map.get(orgId)!=null){
					orgInfoDetail.setAvatar(storageService.getFileUrlById(map.get(orgId).getStorageId()));
				}
			}
			String mobile = mobileOrgInfoDto.getPhone();
			if (GenericsUtils.isNullOrEmpty(shortName)) {
				shortName = mobile;
			}

			orgInfoDetail.setName(name);
			orgInfoDetail.setShortName(shortName);
			ret.add(orgInfoDetail);
		}
		return ret;
	}

	/**
	 * Returns null whenever the response data is not an OrgClueInfoDto, which includes the null
	 * data of a "not found" response. The three range fields are excluded from the bulk copy and
	 * set afterwards as RangeEnum comments. A failure in the copy is only logged, and the explicit
	 * setters below still run.
	 */
	private OrgInfoDetail toOrgInfoDetail(MobileResponse orgInfo) {
		Object data = orgInfo.getData();
		if (!(data instanceof OrgClueInfoDto)) {
			return null;
		}

		OrgClueInfoDto orgClueInfoDto = (OrgClueInfoDto) data;
		OrgInfoDetail orgInfoDetail = new OrgInfoDetail();
		orgInfoDetail.setTeacherTotal(orgClueInfoDto.getTotal() == null ? 0 : orgClueInfoDto.getTotal().intValue());
		try {
			String[] excludes = ("schBranchRange,stuNumberRange,coursePriceRange").toLowerCase().split(",");
			BeanUtils.copyPropertiesExclude(orgClueInfoDto, orgInfoDetail, excludes);
		} catch (Exception e1) {
			logger.error("【orgInfoDetail ,copy property failure : 】", e1);
		}
		orgInfoDetail.setStudentNumerRange(RangeEnum.getComment(orgClueInfoDto.getStuNumberRange()));
		orgInfoDetail.setCoursePriceRange(RangeEnum.getComment(orgClueInfoDto.getCoursePriceRange()));
		orgInfoDetail.setSchBranchNumberRange(RangeEnum.getComment(orgClueInfoDto.getSchBranchRange()));
		orgInfoDetail.setFoundDate(orgClueInfoDto.getFoundDate());
		orgInfoDetail.setCategory(SellClueUtil.getCategoryDesc(orgClueInfoDto.getCategorys()));
		// 只有机构才会有这几个属性
		orgInfoDetail.setType(orgClueInfoDto.getType());

		// 主要是从这里来
		List<OrgCertResponse> certList = getOrgCertList(orgClueInfoDto.getId());
		if (GenericsUtils.notNullAndEmpty(certList)) {
			List<PictureDto> identiPictures = new ArrayList<PictureDto>();
			for (OrgCertResponse cert : certList) {
				PictureDto p = new PictureDto();
				p.setUrl(cert.getUrl());
				p.setTitle(cert.getTypename());
				identiPictures.add(p);
			}
			orgInfoDetail.setIdentiPictures(identiPictures);
		}
		if(StringUtils.isNotBlank(orgClueInfoDto.getStorageIds())){
			// Storage ids are comma-separated and each piece must parse as a long, e.g. "12,34"
			// gives two picture urls. A non-numeric piece throws NumberFormatException.
			String[] morePhotos = orgClueInfoDto.getStorageIds().split(",");
			List<String> pictures = new ArrayList<String>();
			for(String str : morePhotos){
				pictures.add(storageService.getFileUrlById(Long.parseLong(str)));
			}
			orgInfoDetail.setPictures(pictures);
		}
		// Note the mapping: firstContacts and contactsPhone take the clue's leader name and phone,
		// while the detail's leaderPhone takes the clue's phone field.
		orgInfoDetail.setFirstContacts(orgClueInfoDto.getLeaderName());
		orgInfoDetail.setContactsPhone(orgClueInfoDto.getLeaderPhone());
		orgInfoDetail.setLeaderPhone(orgClueInfoDto.getPhone());
		List<ExtOrgContact> cons = orgClueInfoDto.getContactList();
		orgInfoDetail.setContacts(cons);

		List<ExtAddress> addresses = orgClueInfoDto.getAddresses();
		log.info("获取到的机构的地址有：" + addresses);
		if (GenericsUtils.notNullAndEmpty(addresses)) {
			List<AddressWithHeadInfo> address = new ArrayList<AddressWithHeadInfo>();
			for (ExtAddress addressInfo : addresses) {
				AddressWithHeadInfo e = new AddressWithHeadInfo();
				e.setValue(addressInfo.getLocationAddr());
				e.setIsHeadAddr(addressInfo.getIsHeadAddr());
				address.add(e);
			}
			orgInfoDetail.setAddress(address);
		}
		return orgInfoDetail;
	}

	@Override
	public MobileResponse searchOrgInfoByOrgInfoId(Long orgId) {
		MobileResponse response = new MobileResponse();
		MobileOrgInfoDto orgInfo = mobileOrgInfoDao.searchOrgInfoByOrgId(orgId);
		if (orgInfo == null) {
			response.setCode(Response.ErrorCode.PARAM_ERROR.getCode());
			response.setData(null);
			response.setMsg("机构不存在");
			return response;
		}
		OrgClueInfoDto clueInfoDto = new OrgClueInfoDto();
		clueInfoDto.setMail(orgInfo.getEmail());

		if (orgInfo != null) {
			clueInfoDto.setPhone(orgInfo.getLeaderPhone());
			BeanUtils.copyPropertyes(orgInfo, clueInfoDto, false, new String[] { "shortName", "name" });
		}

		clueInfoDto.setId(orgId);
		clueInfoDto.setPhone(orgInfo.getLeaderPhone());
		clueInfoDto.setType(orgInfo.getType());
		// Range fields come from the mobile ext DAO, a different DAO from the extDao lookup
		// further down.
		ExtOrgInfo extOrgInfo =  shiziOrgExtDao.findShiziOrgExtByOrgId(orgInfo.getOrgId());
		if(extOrgInfo != null){
			clueInfoDto.setStuNumberRange(extOrgInfo.getStuNumberRange());
			clueInfoDto.setCoursePriceRange(extOrgInfo.getCoursePriceRange());
			clueInfoDto.setSchBranchRange(extOrgInfo.getSchBranchRange());
			clueInfoDto.setFoundDate(TimeUtils.getTime(extOrgInfo.getFoundDate()));
		}
		
		List<ExtOrgContact> contactList = contactDao.selectShiziOrgContactByOrgId(orgId);
		log.info("Org Info Is : "+contactList);
		clueInfoDto.setContactList(contactList);
		// Only the first 100 contacts are examined, and blank names are skipped.
		List<String> contacts = getContactNameUndderSize(contactList, 100);
		clueInfoDto.setContacts(contacts);

		List<String> addressList = new ArrayList<String>();
		// Head addresses are put at index 0, so the head address comes first. If several are
		// flagged, the last one flagged ends up first. address is set only when the list is
		// non-empty, but addresses is always set, even to null.
		List<ExtAddress> addresses = addressDao.selectExtAddressList(orgId, 3);
		if (addresses != null && addresses.size() > 0) {
			for (ExtAddress orgAddress : addresses) {
				if (orgAddress.getIsHeadAddr() == 1) {
					addressList.add(0, orgAddress.getLocationAddr());
				} else {
					addressList.add(orgAddress.getLocationAddr());
				}
			}
			clueInfoDto.setAddress(addressList);
		}
		clueInfoDto.setAddresses(addresses);
		BeanUtils.copyPropertyes(orgInfo, clueInfoDto, false, new String[] { "phone" });
		clueInfoDto.setStatus(orgInfo.getStatus());

		ExtOrgInfo ext = extDao.selectShiziOrgExtByOrgId(orgId);
		// Without an extension row, the teacher count is 0 and the avatar comes from the org photo
		// table.
		if (ext == null) {
			clueInfoDto.setTeacherNum(0);
			BeanUtils.copyPropertyes(orgInfo, clueInfoDto, false, "leaderPhone", "name");
			BeanUtils.copyPropertyes(orgInfo, clueInfoDto, false, "leaderPhone", "shortName");
			Map<Long,OrgPhoto> map = orgInfoDao.getPhotosByOrgIds(Arrays.asList(orgId));
			if(map != null && map.get(orgId)!=null){
				clueInfoDto.setAvatar(storageService.getFileUrlById(map.get(orgId).getStorageId()));
			}
		} else {
			// With an extension row, its counts, categories and photos are used. morePhotoNum
			// counts the comma-separated pieces, e.g. "5,7,9" gives 3. The extension avatar is
			// used only if no avatar has been set so far.
			clueInfoDto.setTeacherNum(ext.getTeacherNum());
			clueInfoDto.setTotal(ext.getTotal());
			clueInfoDto.setCategorys(ext.getCategorys());
			clueInfoDto.setStorageIds(ext.getStorageIds());
			if (ext.getStorageIds() != null && !ext.getStorageIds().trim().equals("")) {
				clueInfoDto.setMorePhotoNum(ext.getStorageIds().split(",").length);
			}

			BeanUtils.copyPropertyes(ext, clueInfoDto, false, new String[] { "leaderPhone", "leaderName", "shortName", "name" });
			
			if(GenericsUtils.isNullOrEmpty(clueInfoDto.getAvatar())){
				clueInfoDto.setAvatar(storageService.getFileUrlById(ext.getAvatar()));
			}
		}

		// Both openRoleUid and userNumber take the main record's role id, and the operator name
		// comes from that role's account.
		clueInfoDto.setOpenRoleUid(orgInfo.getRoleId());
		clueInfoDto.setUserNumber(orgInfo.getRoleId());
		AccountDto dto = cas.getUserByOpenRoleUid(orgInfo.getRoleId());
		if (dto != null) {
			clueInfoDto.setOperator(dto.getDisplayName());
		}

		// An identity url is looked up only when none was copied in. If several certificates have
		// type 1, the last one in the list wins.
		if(org.apache.commons.lang.StringUtils.isBlank(clueInfoDto.getIdentiUrl())){
			List<ExtCert> extCerts = extCertDao.selectExtCertList(orgId, 3);
			if(extCerts != null){
				for(ExtCert cert : extCerts){
					if(cert.getType() == 1){
						clueInfoDto.setIdentiUrl(storageService.getFileUrlById(cert.getStorageId()));
					}
				}
			}
		}

		// These pictures come from the main record's storageIds, not the extension's, and each
		// piece must parse as a long.
		String storageIds = orgInfo.getStorageIds();
		if (GenericsUtils.notNullAndEmpty(storageIds)) {
			String[] pictureStrs = storageIds.split(",");
			List<String> pictures = new ArrayList<String>();
			for (String pId : pictureStrs) {
				String pdUrl = storageService.getFileUrlById(Long.parseLong(pId));
				pictures.add(pdUrl);
			}
			clueInfoDto.setPictures(pictures);
		}
		
		// This fallback runs last, so name and shortName end up empty only if phone is empty too.
		if(GenericsUtils.isNullOrEmpty(clueInfoDto.getShortName())){
			clueInfoDto.setShortName(clueInfoDto.getPhone());
		}
		if(GenericsUtils.isNullOrEmpty(clueInfoDto.getName())){
			clueInfoDto.setName(clueInfoDto.getPhone());
		}
		// registerTime must be non-null here.
		clueInfoDto.setCreateDate(orgInfo.getRegisterTime().getTime());
		clueInfoDto.setContacts(contacts);
		OrgPosRecord record = orgPosRecordDao.findOrgPosRecordByOrgId(orgId);
		if(record!=null){
			clueInfoDto.setPosNumber(record.getPosNumber());
		}
		
		//vip查询
		List<SolrOrg> orgs = orgNoTx.getSolrOrgById(Collections.singletonList(orgId), false);
		if (CollectionUtils.isNotEmpty(orgs)) {
			SolrOrg org = orgs.get(0);
			clueInfoDto.setVipType(org.getVipType());
			clueInfoDto.setVipBeginDate(org.getVipBeginTime() == null ? null : Long.valueOf(org.getVipBeginTime().getTime()));
			clueInfoDto.setVipPayMoney(org.getVipPayMoney());
		}
		
		response.setData(clueInfoDto);
		return response;
	}

	/**
	 * Returns at most maxSize names. Example: 150 contacts with maxSize 100 means only the first
	 * 100 are read, and any blank names among them are dropped, so fewer than 100 may come back. A
	 * null or empty list gives an empty list.
	 */
	protected List<String> getContactNameUndderSize(List<ExtOrgContact> list, int maxSize) {
		List<String> contacts = new ArrayList<String>();
		if (list != null) {
			int length = list.size();
			if (length > 0) {
				length = (length > maxSize ? maxSize : length);
				for (int i = 0; i < length; i++) {
					String name = list.get(i).getName();
					if (GenericsUtils.notNullAndEmpty(name)) {
						contacts.add(name);
					}
				}
			}
		}
		return contacts;
	}

	@Override
	public List<ExtOrgContact> getContactList(Long orgId) {
		List<ExtOrgContact> list = contactDao.selectShiziOrgContactByOrgId(orgId);
		return list;
	}

	@Override
	public MobileResponse removeContact(Long contactId) {
		ExtOrgContact contact = new ExtOrgContact();
		contact.setId(contactId);
		contactDao.del(contact);
		return new MobileResponse();
	}

	@Override
	public MobileResponse modifyContact(ExtOrgContact contact) {
		contactDao.saveOrUpdate(contact);
		return new MobileResponse();
	}

	@Override
	public void modifyPhotos(Long orgId, String storageIds) {
		ExtOrgInfo extOrgInfo = extDao.selectShiziOrgExtByOrgId(orgId);
		if (extOrgInfo == null) {
			extOrgInfo = new ExtOrgInfo();
			extOrgInfo.setOrgId(orgId);
		}

		extOrgInfo.setStorageIds(storageIds);
		extDao.saveOrUpdate(extOrgInfo);
	}

	@Override
	public CustomerCard getCustomerCardByOrgId(Long orgId) {
		MobileOrgInfoDto orgInfoDto = mobileOrgInfoDao.searchOrgInfoByOrgId(orgId);

		List<CustomerCard> list = null;
		if (orgInfoDto != null) {
			checkOrgInfoCompleteness(orgInfoDto, simpleFieldName);

			list = myGetCustomersFromOrgs(Arrays.asList(orgInfoDto), true);
		}
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private List<CustomerCard> myGetCustomersFromOrgs(List<MobileOrgInfoDto> orgInfoDtos, boolean isList) {
		if (orgInfoDtos == null || orgInfoDtos.size() < 1) {
			return Collections.emptyList();
		}
		List<CustomerCard> retList = Lists.newArrayListWithExpectedSize(orgInfoDtos.size());
		Set<Long> orgIds = Sets.newHashSetWithExpectedSize(orgInfoDtos.size());
		for (MobileOrgInfoDto orgInfoDto : orgInfoDtos) {
			CustomerCard customerCardResponse = myToCustomerListResponse(orgInfoDto, isList);
			orgIds.add(orgInfoDto.getOrgId());
			// 获取数据
			List<ContactWay> contacts = CollectionFactory.createArrayList();
			ExtOrgInfo orgExt = extDao.selectShiziOrgExtByOrgId(orgInfoDto.getOrgId());

			ContactWay contactWay = new ContactWay();

			if (org.apache.commons.lang.StringUtils.isNotBlank(orgInfoDto.getShortName())) {
				contactWay.setName(orgInfoDto.getShortName());
			} else {
				if (orgExt != null) {
					contactWay.setName(orgExt.getShortName());
				}
			}
			contactWay.setPhone(orgInfoDto.getPhone());
			contactWay.setType(4);

			contacts.add(contactWay);

			if (orgExt != null && org.apache.commons.lang.StringUtils.isNotBlank(orgExt.getLeaderPhone())) {
				contacts.add(new ContactWay(orgExt.getLeaderName(), orgExt.getLeaderPhone(), 1));
			}

			List<ExtOrgContact> docList = contactDao.selectShiziOrgContactByOrgId(orgInfoDto.getOrgId());
			if (docList != null) {
				for (ExtOrgContact doc : docList) {
					contacts.add(new ContactWay(doc.getName(), doc.getPhone(), 2));
				}
			}
			customerCardResponse.setContacts(contacts);

			List<ExtAddress> extAddresses = addressDao.selectExtAddressList(orgInfoDto.getOrgId(), 3);
			List<String> addressList = new ArrayList<String>();
			if (extAddresses != null && extAddresses.size() > 0) {
				for (ExtAddress orgAddress : extAddresses) {
					if (orgAddress.getIsHeadAddr() == 1) {
						addressList.add(0, orgAddress.getLocationAddr());
					} else {
						addressList.add(orgAddress.getLocationAddr());
					}
				}
				customerCardResponse.setAddress(addressList);
				// addressStr is the first entry, which is the head address when one is flagged;
				// with no stored addresses, the region is used.
				customerCardResponse.setAddressStr(addressList.get(0));
			} else {
				customerCardResponse.setAddress(Arrays.asList(orgInfoDto.getRegion()));
				customerCardResponse.setAddressStr(orgInfoDto.getRegion());
			}

			retList.add(customerCardResponse);
		}

		// Any org photo found here overwrites the card's avatar. The later fallbacks in
		// getCustomerListResponse only fill avatars still empty, so the org photo takes
		// precedence.
		setAvatarForCustomer(retList, orgIds);

		return retList;
	}

	/**
	 * isList false adds the leader name and mobile from the record's contacts. createDate falls
	 * back to the current time when registerTime is null. The follower name is looked up only when
	 * a follow role id is present.
	 */
	private CustomerCard myToCustomerListResponse(MobileOrgInfoDto orgInfoDto, boolean isList) {
		CustomerCard customer = new CustomerCard();
		customer.setId(orgInfoDto.getOrgId());
		customer.setCustomerId(orgInfoDto.getOrgId());
		customer.setName(orgInfoDto.getShortName());
		customer.setType(orgInfoDto.getType());
		customer.setCustomerStage(2);
		customer.setCustomerType(3);
		customer.setStatus(orgInfoDto.getStatus());
		if (!isList) {
			OrgContactor contactor = orgInfoDto.getContacts();
			if (contactor != null) {
				customer.setLeaderName(orgInfoDto.getContacts().getName());
				customer.setLeaderPhone(orgInfoDto.getContacts().getMobile());
			}
		}

		customer.setOpenRoleUid(orgInfoDto.getFollowRoleId());
		customer.setUserNumber(orgInfoDto.getFollowRoleId());
		customer.setCreateDate(MoreObjects.firstNonNull(orgInfoDto.getRegisterTime(), new Date()).getTime());
		Integer openRoleId = orgInfoDto.getFollowRoleId();
		if (openRoleId != null) {
			AccountDto accountDto = cas.getUserByOpenRoleUid(orgInfoDto.getFollowRoleId());
			if (accountDto != null) {
				customer.setFollowerName(accountDto.getDisplayName());
			}
		}
		List<String> list = new ArrayList<String>();
		list.add(orgInfoDto.getRegion());
		customer.setAddress(list);
		return customer;
	}

	/**
	 * Returns the single card built for this record, or null if the list does not hold exactly
	 * one.
	 */
	public CustomerCard getCustomerFromOrg(OrgInfoDto orgInfoDto) {
		List<OrgInfoDto> orgInfoDtoList = new ArrayList<OrgInfoDto>(1);
		orgInfoDtoList.add(orgInfoDto);
		List<CustomerCard> customerList = getCustomersFromOrgs(orgInfoDtoList);
		if (customerList.size() == 1) {
			return customerList.get(0);
		} else {
			return null;
		}
	}

	@Override
	public MobileResponse saveShiziOrgExt(ExtOrgInfo orgExt) {
		ExtOrgInfo extOrgInfo = extDao.selectShiziOrgExtByOrgId(orgExt.getOrgId());
		if (extOrgInfo != null) {
			org.springframework.beans.BeanUtils.copyProperties(orgExt, extOrgInfo, new String[] { "id", "storageIds" });
		} else {
			extOrgInfo = orgExt;
		}
		if (extOrgInfo.getStorageIds() == null) {
			extOrgInfo.setStorageIds("");
		}
		// A non-empty POS number upserts the POS record and triggers the trading sync, both before
		// the extension row itself is saved.
		if(GenericsUtils.notNullAndEmpty(orgExt.getPosNumber())){
			OrgPosRecord orgPosRecord = orgPosRecordDao.findOrgPosRecordByOrgId(orgExt.getOrgId());
			if(orgPosRecord==null){
				orgPosRecord = new OrgPosRecord();
				orgPosRecord.setOrgId(orgExt.getOrgId());
				orgPosRecord.setPosNumber(orgExt.getPosNumber());
				orgPosRecord.setSupplier("KuaiQian");
			}else{
				orgPosRecord.setPosNumber(orgExt.getPosNumber());
			}
			orgPosRecordDao.saveOrUpdate(orgPosRecord);
			logger.info("[保存完毕]"+orgPosRecord);
			syncPosTradingService.updatePosTradingRecord(orgExt.getOrgId(), orgExt.getPosNumber());
		}
		extDao.saveOrUpdate(extOrgInfo);
		MobileResponse mobileResponse = new MobileResponse();
		return mobileResponse;
	}

	@SuppressWarnings("deprecation")
	public List<CustomerCard> getCustomersFromOrgs(List<OrgInfoDto> orgInfoDtos) {
		if (orgInfoDtos == null || orgInfoDtos.size() < 1) {
			return Collections.emptyList();
		}

		List<CustomerCard> retList = new ArrayList<CustomerCard>(orgInfoDtos.size());
		Set<Long> orgIds = new HashSet<Long>(orgInfoDtos.size());

		for (OrgInfoDto orgInfoDto : orgInfoDtos) {
			retList.add(toCustomerListResponse(orgInfoDto));
			orgIds.add(orgInfoDto.getId());
		}

		setAvatarForCustomer(retList, orgIds);

		return retList;
	}

	private void setAvatarForCustomer(List<CustomerCard> customerList, Set<Long> orgIds) {
		// One photo query covers all ids; the map is then looked up with each card's id.
		Map<Long, OrgPhoto> orgPhotoMap = orgInfoDao.getPhotosByOrgIds(orgIds);

		if (customerList != null) {
			for (CustomerCard customer : customerList) {
				OrgPhoto photo = orgPhotoMap.get(customer.getId());
				if (photo != null) {
					customer.setAvatar(storageService.getFileUrlById(photo.getStorageId()));
				}
			}
		}
	}

	/**
	 * registerTime, managerHover and contacts must be non-null on the record. The single contact
	 * is added as type 2.
	 */
	private CustomerCard toCustomerListResponse(OrgInfoDto orgInfoDto) {
		CustomerCard customer = new CustomerCard();
		customer.setId(orgInfoDto.getOrgId());
		customer.setName(orgInfoDto.getShortName());
		customer.setType(getType(orgInfoDto.getType()));
		customer.setCustomerStage(2);
		customer.setCustomerType(3);
		customer.setStatus(orgInfoDto.getStatus());
		customer.setCreateDate(orgInfoDto.getRegisterTime().getTime());
		customer.setFollowerName(orgInfoDto.getManagerHover().getValue());
		customer.setOpenRoleUid(orgInfoDto.getRoleId());
		customer.setUserNumber(orgInfoDto.getRoleId());
		List<String> list = new ArrayList<String>();
		list.add(orgInfoDto.getRegion());
		customer.setAddress(list);
		List<ContactWay> contacts = new ArrayList<ContactWay>();
		contacts.add(new ContactWay(orgInfoDto.getContacts().getName(), orgInfoDto.getContacts().getMobile(), 2));
		customer.setContacts(contacts);
		return customer;
	}

	/**
	 * Returns the ordinal of the OrgType whose label equals str, or 0 when none matches, including
	 * a null str. 0 is also the first constant's ordinal, so "no match" looks the same as the
	 * first type.
	 */
	public int getType(String str) {
		for (OrgType type : OrgType.values()) {
			if (type.getLabel().equals(str)) {
				return type.ordinal();
			}
		}
		return 0;
	}

	@Override
	public MobileOrgInfoDto simpleSearchOrgInfoByOrgId(Long orgId) {
		try {
			return mobileOrgInfoDao.searchOrgInfoByOrgId(orgId);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("在简单查询一个机构记录的时候发生异常：", e);
		}
		return null;
	}

	@Override
	public MobileResponse getCertificationList(Long customerId) {
		MobileResponse mobileResponse = new MobileResponse();
		Map<String, List<OrgCertResponse>> wrapMap = new HashMap<String, List<OrgCertResponse>>();
		List<OrgCertResponse> list = getOrgCertList(customerId);
		wrapMap.put("list", list);
		mobileResponse.setData(wrapMap);
		return mobileResponse;
	}

	/**
	 * Always yields exactly four entries, types 1 to 4, in order: status 0 when no certificate of
	 * that type exists, 1 with its details when one does. Certificates of other types are ignored.
	 * Two certificates of the same type make Maps.uniqueIndex throw.
	 */
	private List<OrgCertResponse> getOrgCertList(Long customerId) {
		List<OrgCertResponse> certResponseList = new ArrayList<OrgCertResponse>();
		List<ExtCert> extCerts = extCertDao.selectExtCertList(customerId, 3);
		
		Map<Integer,ExtCert> certMap = Maps.uniqueIndex(extCerts, new Function<ExtCert, Integer>() {
			@Override
			public Integer apply(ExtCert obj) {
				return obj.getType();
			}
		});

		for (int i = 1; i <= 4; i++) {
			ExtCert cert = certMap.get(i);

			OrgCertResponse orgCertResponse = new OrgCertResponse();
			orgCertResponse.setType(i);
			orgCertResponse.setTypename(SellClueUtil.getOrgCertNameByType(i));
			if (cert == null) {
				orgCertResponse.setStatus(0);
			} else {
				orgCertResponse.setId(cert.getId());
				orgCertResponse.setIdnumber(cert.getIdnumber());
				orgCertResponse.setStatus(1);
				orgCertResponse.setName(cert.getName());
				Long storageId = cert.getStorageId();
				// The url and storageId are set only when the certificate has a stored file.
				if (storageId != null) {
					String url = storageService.getFileUrlById(storageId);
					orgCertResponse.setUrl(url);
					orgCertResponse.setStorageId(storageId);
				}
			}
			certResponseList.add(orgCertResponse);
		}

		return certResponseList;
	}

	@Override
	public void updateExtOrgLeader(OrgLeaderRequest orgLeader) {
		logger.info("Param:name={},phone={}", orgLeader.getLeaderName(), orgLeader.getLeaderPhone());
		ExtOrgInfo orgInfo = extDao.selectShiziOrgExtByOrgId(orgLeader.getCustomerId());
		if (orgInfo != null) {
			orgInfo.setLeaderName(orgLeader.getLeaderName());
			orgInfo.setLeaderPhone(orgLeader.getLeaderPhone());
			extDao.saveOrUpdate(orgInfo);
		} else {
			MobileOrgInfoDto orgInfoDto = mobileOrgInfoDao.searchOrgInfoByOrgId(orgLeader.getCustomerId());
			if (orgInfoDto != null) {
				ExtOrgInfo info = new ExtOrgInfo();
				info.setLeaderName(orgLeader.getLeaderName());
				info.setLeaderPhone(orgLeader.getLeaderPhone());

				info.setName(orgInfoDto.getName());
				info.setShortName(orgInfoDto.getShortName());
				info.setOrgId(orgInfoDto.getOrgId());
				info.setType(orgInfoDto.getType());
				extDao.saveOrUpdate(info);
			} else {
				logger.warn("[ExtOrg] Update leader info error.OrgIn is not exist.orgId=" + orgLeader.getCustomerId());
			}
		}

	}

	@Override
	public List<? extends BaseCard> searchOrgInfoByParams(CustomerListQueryParam condition,
			Manager loginManager) throws SolrServerException, IOException {
		if (condition.getScope() == 1 || condition.getScope() == 3) {
			return getAroundOrg(condition, condition.getOperationId());
		}
		Integer userNumber = condition.getUserNumber();
		if (userNumber == null) {
			userNumber = condition.getOperationId();
		}
		OrgQueryConditions cond = new OrgQueryConditions();

		if (condition.getType() != 0) {
			cond.setType(Lists.newArrayList(condition.getType()));
		}
		if (condition.getTimeType() != null && condition.getTimeType() != TimeType.ALL) {
			cond.setRegisterStart(TimeType.getStartTimeByType(condition.getTimeType(),condition.getBeginTime()));
			cond.setRegisterEnd(TimeType.getEndByTimeByType(condition.getTimeType(),condition.getBeginTime()));
		}
		if (condition.getStatus() >= 0) {
			cond.setSignStatus(Lists.newArrayList(condition.getStatus()));
		}
		if (condition.getVipTypes() != null) {
			cond.setVipTypes(Lists.newArrayList(condition.getVipTypes()));
		}
		if (condition.getUserNumber()!= null) {
			cond.setMid(condition.getUserNumber());
		}
		//查询机构信息(另外填充vip信息和签收状态)
        List<SolrOrg> orgList = orgNoTx.searchOrgs(loginManager,cond,condition.getPageDto());
		List<MobileOrgInfoDto> orgInfos = Lists.newArrayListWithExpectedSize(orgList.size());
		for (SolrOrg org : orgList) {
			MobileOrgInfoDto mobileOrg = new MobileOrgInfoDto();
			if (org.getAreaId() != null) {
				AreaUtils.AreaDto area = AreaUtils.getAreaDtoByCode(org.getAreaId().longValue());
				mobileOrg.setArea(area);
				if (area != null) {
					// The region is county, then province, then city. A null county becomes "", so
					// for example an area with no county gives province followed by city.
					mobileOrg.setRegion((String) MoreObjects.firstNonNull(area.getCounty(), "") + area.getProvince() + area.getCity());
				}
			}
			mobileOrg.setShortName(org.getShortName());
			mobileOrg.setName(org.getName());
			mobileOrg.setType(org.getType());
			mobileOrg.setOrgId(org.getOrgId());
			mobileOrg.setFollowRoleId(org.getMid());
			mobileOrg.setRegisterTime(org.getRegisterTime());
			mobileOrg.setRoleId(org.getMid());
			// Unsigned orgs report the UNSIGN value; signed orgs report their audit status.
			mobileOrg.setStatus(org.isSignStatus() ? org.getAuditStatus():Auditstatus.UNSIGN.getValue());
			orgInfos.add(mobileOrg);
		}	
		for (MobileOrgInfoDto mobileOrgInfoDto : orgInfos) {
			// Completion can hit the extension table once per Solr row, because these records
			// carry only the fields set above.
			checkOrgInfoCompleteness(mobileOrgInfoDto, simpleFieldName);
		}
        List<CustomerCard> customerList = getCustomerListResponse(orgInfos);
        return customerList;
	
	}

}
