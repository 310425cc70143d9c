/*
 * Builds the mobile-side views of teacher sales clues (list cards, search results, details,
 * certificates and courses) and saves teacher extension data, courses and photos. Lists start from
 * register-teacher rows, which getCustomerListResponses turns into cards. It then fills in
 * avatars, addresses, contacts, followers and extension names through per-card DAO and storage
 * lookups. The nearby list merges ids from a Solr spatial search and an address-distance query,
 * then filters, sorts and pages the cards in memory. Detail views start from the register row and
 * overlay extension, certificate, course and address data, and getShiziTeacherInfo reuses that
 * detail to fill a sell-clue record.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherCourseDao;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherExtDao;
import com.ixtavan.shizi.dto.PictureDto;
import com.ixtavan.shizi.dto.RegularAddressDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.ContactWay;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherCertResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherCourseListResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherDetailResponse;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.ExtCert;
import com.ixtavan.shizi.po.mobile.ExtTeacherCourse;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;
import com.ixtavan.shizi.service.AreaService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.service.impl.AbstractSolrServiceImpl;
import com.ixtavan.shizi.service.mobile.MainStorageService;
import com.ixtavan.shizi.service.mobile.MobileTeacherService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.CollectionUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.SellClueUtil;

import java.io.IOException;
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
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShiziTeacherServiceImpl extends ShiziCustomerAbstract implements ShiziTeacherService {
	private final Logger logger = LoggerFactory.getLogger(ShiziTeacherServiceImpl.class);

    /**
     * Upper bound on how many course subjects getLimitCourseName looks up and joins for the detail
     * and sell-clue subject text.
     */
    private static final int MAX_COURSE_NAME_SIZE = 3;
	@Autowired
	private volatile RegisterTeacherDao registerTeacherDao;

	/**
	 * Resolves the register row's avatar id to a URL, while storageService below resolves storage
	 * ids held in extension rows and certificates.
	 */
	@Autowired
	private MainStorageService mainStorageService;

	@Autowired
	private StorageService storageService;
	
	@Autowired
	AreaService areaService;
	
	@Autowired
	CommonAccountService commonAccountService;

	@Autowired
	private ShiziTeacherExtDao extDao;

	@Autowired
	private ShiziTeacherCourseDao courseDao;

	/**
	 * Supplies the subject wrapper attached to each course in getTeacherCourseList.
	 */
	@Autowired
	private MobileTeacherService sellClueTeacherService;

	@Autowired
	private OrgInfoDao orgInfoDao;

	@Autowired
	private ExtAddressDao addressDao;

	@Autowired
	private SubjectDao subjectDao;

	@Autowired
	private ExtCertDao extCertDao;

	/**
	 * Runs the Solr spatial search for the nearby-teacher list.
	 */
	@Autowired
	private TeacherSolrService serviceNoTx;

    /**
     * Scopes 1 and 3 go to the in-memory nearby search; every other scope lists teachers owned by
     * the user or any of that user's sub-accounts. The query object is mutated: its begin and end
     * dates are rewritten here, and the nearby path also sets its count.
     */
    @Override
    public List<? extends BaseCard> getTeacherList(final CustomerListQueryParam queryParam) {

        if (queryParam.getTimeType() != TimeType.ALL) {
            // The end date is derived from the begin date just set on the line above, so these two
            // calls must keep this order.
            queryParam.setBeginDate(TimeType.getStartTimeByType(queryParam.getTimeType(), queryParam.getBeginTime()));
            queryParam.setEndDate(TimeType.getEndByTimeByType(queryParam.getTimeType(), queryParam.getBeginDate()));
        } else {
            // TimeType.ALL clears both dates so no stale range from the caller reaches the DAO or
            // the nearby filter.
            queryParam.setBeginDate(null);
            queryParam.setEndDate(null);
        }

        logger.info("【param is : 】" + queryParam);

        // openRoleId userNumber 都要同时处理
        Integer userNumber = queryParam.getUserNumber();
        Integer operationId = queryParam.getOperationId();
        // With no user number given, the operator's own id is used as the root of the account
        // tree.
        if (userNumber == null) {
        	userNumber = operationId;
        }

        if (queryParam.getScope() == 1 || queryParam.getScope() == 3) {
            return getAroundTeacher(queryParam, operationId);
        } else {

            List<AccountDto> accountDtos = commonAccountService.getAllSubUserByOpenUid(userNumber);

            Set<Integer> openRoleUids = SellClueUtil.getOpenRoleUIds(accountDtos);
            // The root user is added to its sub-users so that teachers it owns directly are listed
            // too.
            openRoleUids.add(userNumber);
            logger.info("[Shizi] Teacher list openRoleIds = " + openRoleUids);
            List<ShiziTeacherInfo> teacherList = registerTeacherDao.selectRegisterTeacherInfosByCond(queryParam, openRoleUids);
            return getCustomerListResponses(teacherList);
        }
    }

    /**
     * 周边老师线索
     */
    private List<CustomerCard> getAroundTeacher(CustomerListQueryParam queryParam, Integer operationId) {
        // A set, so an id returned by both the Solr search and the address query yields a single
        // card.
        Set<Long> userIds = new HashSet<Long>();
        if (queryParam.getScope() == 1 || queryParam.getScope() == 3) {
            // Queries the "crm" collection for type "1" documents within distance 1 of the given
            // point on field offline_p, taking at most 100 hits from page 1.
            AbstractSolrServiceImpl.SpatialSearchObject searchObject = AbstractSolrServiceImpl.SpatialSearchObject.builder().collection("crm")
                    .distance(1).filterQuery(new HashMap<String, String>() {{
                put("type", "1");
            }}).lat(queryParam.getLat()).lon(queryParam.getLng())
                    .pageNum(1).pageSize(100).spatialSearchField("offline_p").build();
            try {
                List<Map<String, Object>> list = serviceNoTx.spatialSearch(searchObject);
                if (list != null && list.size() > 0) {
                    for (Map<String, Object> map : list) {
                        Object obj = map.get("object_id");
                        if (obj != null) {
                            // object_id is cast to Long, so the search results must carry it as a
                            // Long.
                            userIds.add((Long) obj);
                        }
                    }
                }
            } catch (SolrServerException e) {
                // Search failures are only logged, and the method goes on with the ids from the
                // address query alone.
                logger.error("[Shizi] Around teacher! ", e);
                e.printStackTrace();
            } catch (IOException e) {
                logger.error("[Shizi] Around teacher! ", e);
                e.printStackTrace();
            }
        }

        logger.info("[Shizi] Around teacher.Solr = " + userIds);
        // Adds teachers whose stored extension addresses lie near the same point.
        List<ExtAddress> shiziAddresses = addressDao.selectAroundExtAddress(queryParam.getLat(), queryParam.getLng(), 1, 5, 0);
        if (shiziAddresses != null) {
            for (ExtAddress shiziAddress : shiziAddresses) {
                userIds.add(shiziAddress.getObjectId());
            }
        }
        List<CustomerCard> cards = getTeacherListByUserIds(new ArrayList<Long>(userIds));
        // Date filtering runs on the built cards, so every matching teacher is loaded before
        // paging.
        if (queryParam.getBeginDate() != null) {
            Iterator<CustomerCard> iter = cards.iterator();
            while (iter.hasNext()) {
                CustomerCard card = iter.next();
                if (card.getCreateDate() < queryParam.getBeginDate().getTime()) {
                    iter.remove();
                }
                // Only the custom range also has an upper bound, while other time types keep
                // everything created after the begin date.
                if (queryParam.getTimeType() == TimeType.CUSTOMIZE) {
                    if (card.getCreateDate() > queryParam.getEndDate().getTime()) {
                        iter.remove();
                    }
                }
            }
        }

        // Scope 3 keeps only the cards whose owner (userNumber, taken from openRoleUid) is the
        // operator.
        if (queryParam.getScope() == 3) {
        	Iterator<CustomerCard> iter = cards.iterator();
            while (iter.hasNext()) {
                CustomerCard card = iter.next();
                if (card.getUserNumber() != null && card.getUserNumber().equals(operationId)) {
                	continue;
                } else {
                	iter.remove();
                }
            }  
        }
        // A negative status disables the status filter, and a card with a null status is dropped
        // whenever the filter is active.
        if (queryParam.getStatus() >= 0) {
            Iterator<CustomerCard> iter = cards.iterator();
            while (iter.hasNext()) {
                CustomerCard card = iter.next();
                if (card.getStatus() != null && card.getStatus().intValue() == queryParam.getStatus()) {
                	continue;
                } else {
                	iter.remove();
                }
            }  
        }

        // Type filtering is active only for positive types, and cards of teachers with an org
        // already carry type 4 from toCustomerCardResponse.
        if (queryParam.getType() > 0) {
        	Iterator<CustomerCard> iter = cards.iterator();
            while (iter.hasNext()) {
                CustomerCard card = iter.next();
                if (card.getType() != null && card.getType().intValue() == queryParam.getType()) {
                	continue;
                } else {
                	iter.remove();
                }
            }  
        }

        // Orders newest first. With o1 created at 100 and o2 at 200, 200 − 100 > 0 returns 1, so
        // o1 sorts after o2.
        Collections.sort(cards, new Comparator<CustomerCard>() {
            @Override
            public int compare(CustomerCard o1, CustomerCard o2) {
                if (o2.getCreateDate() - o1.getCreateDate() > 0) {
                    return 1;
                } else if (o2.getCreateDate() - o1.getCreateDate() < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // The total is the size after all filters and before paging, which lets callers compute
        // the page count.
        queryParam.setCount(cards.size());
        int fromIndex = (queryParam.getPageNum() - 1) * queryParam.getPageSize();
        int toIndex = Math.min(queryParam.getPageNum() * queryParam.getPageSize(), cards.size());
        // Pages are 1-based. With 25 cards and pageSize 10, page 3 gives 20..25; page 4 gives from
        // 30 > to 25, so from is set to 25 and an empty page comes back.
        if (fromIndex > toIndex) fromIndex = toIndex;
        // subList is a view over the sorted list, not a copy.
        cards = cards.subList(fromIndex, toIndex);
        return cards;
    }

	/**
	 * Looks up register rows for the given user ids and turns them into enriched cards in the same
	 * way as the other list paths.
	 */
	@Override
	public List<CustomerCard> getTeacherListByUserIds(Collection<Long> userIds) {
		List<ShiziTeacherInfo> teacherList = registerTeacherDao.selectRegisterTeacherInfoByUserIds(userIds);
		return getCustomerListResponses(teacherList);
	}
	

	@Override
	public ExtTeacherInfo getShiziTeacherExtByUserId(Long userId) {
		// A null id short-circuits to null without a DAO call.
		if (userId == null) {
            return null;
        }
		return extDao.selectShiziTeacherExtByUserId(userId);
	}

	/**
	 * Collects cards from register rows matching the key, then appends cards for teachers whose
	 * extension name matches. Both groups are returned together under "list".
	 */
	@Override
	public MobileResponse search(String searchKey) {
		MobileResponse response = new MobileResponse();
		
		List<ShiziTeacherInfo> teacherList = registerTeacherDao.selectRegisterTeacherInfoByKey(searchKey);
		
		List<ExtTeacherInfo> extTeacherInfos = extDao.selectShiziTeacherExtName(searchKey);
		List<CustomerCard> list = getCustomerListResponses(teacherList);
		if (extTeacherInfos != null) {
			List<Long> userIds = CollectionUtils.toKeyList(extTeacherInfos, "userId", ExtTeacherInfo.class);
			List<CustomerCard> extList = getTeacherListByUserIds(userIds);
			list.addAll(extList);
		}
		
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("list", list);
		response.setData(ret);
		return response;
	}

	@Override
	public MobileResponse saveTeacherCourse(ExtTeacherCourse teacherCourse) {
		// The DAO decides between insert and update based on the course it receives.
		courseDao.saveOrUpdate(teacherCourse);
		return new MobileResponse();
	}

	@Override
	public MobileResponse removeCourse(Long courseId) {
		// Only the id is set, so deletion is driven by the course id alone.
		ExtTeacherCourse course = new ExtTeacherCourse();
		course.setId(courseId);
		courseDao.del(course);
		return new MobileResponse();
	}

	@Override
	public MobileResponse getCourseList(Long userId) {
		MobileResponse response = new MobileResponse();
		List<ExtTeacherCourse> list = courseDao.selectShiziTeacherCourseList(userId);
		// With no courses, the response carries no data at all rather than an empty list.
		if (list != null && list.size() > 0) {
			Map<String, Object> wrapperMap = new HashMap<String, Object>();
			wrapperMap.put("list", getTeacherCourseList(userId));
			response.setData(wrapperMap);
		}
		return response;
	}

    /**
     * Maps each course row to a response, copying its four price kinds and lesson way and
     * attaching the subject wrapper for its subject id.
     */
    private List<TeacherCourseListResponse> getTeacherCourseList(Long userId) {
        List<ExtTeacherCourse> list = courseDao.selectShiziTeacherCourseList(userId);
        List<TeacherCourseListResponse> courseList = new ArrayList<TeacherCourseListResponse>();
        if (list != null && list.size() > 0) {
            for (ExtTeacherCourse teacherCourse : list) {
                TeacherCourseListResponse teacherCourseListResponse = new TeacherCourseListResponse();
                teacherCourseListResponse.setId(teacherCourse.getId());
                teacherCourseListResponse.setUserId(teacherCourse.getUserId());
                teacherCourseListResponse.setSubjectId(teacherCourse.getSubjectId());
                teacherCourseListResponse.setName(teacherCourse.getName());
                teacherCourseListResponse.setTeacher(teacherCourse.getPriceTeacher());
                teacherCourseListResponse.setStudent(teacherCourse.getPriceStudent());
                teacherCourseListResponse.setOnline(teacherCourse.getPriceOnline());
                teacherCourseListResponse.setDiscuss(teacherCourse.getPriceDiscuss());
                teacherCourseListResponse.setLessonWay(teacherCourse.getLessonWay());
                teacherCourseListResponse.setSubjects(sellClueTeacherService.getTeacherCourseBasicWrapper(teacherCourse.getSubjectId()));
                courseList.add(teacherCourseListResponse);
            }
        }
        return courseList;
    }

	/**
	 * Merges an incoming extension record into the stored one. Id, storageIds, userId, orgId and
	 * name keep their stored values, and Spring's copyProperties copies every other property
	 * including nulls, so a null in the request overwrites the stored value. With no stored
	 * record, the incoming object is saved as given.
	 */
	@Override
	public MobileResponse modifyTeacherInfo(ExtTeacherInfo teacherExt) {		
		ExtTeacherInfo extTeacherInfo = extDao.selectShiziTeacherExtByUserId(teacherExt.getUserId());
		if(extTeacherInfo != null) {
			BeanUtils.copyProperties(teacherExt, extTeacherInfo, new String[]{"id", "storageIds", "userId", "orgId", "name"});
		}else {
			extTeacherInfo = teacherExt;
		}
		// A null photo list is stored as an empty string before saving.
		if(extTeacherInfo.getStorageIds() == null) {
			extTeacherInfo.setStorageIds("");
		}
		extDao.saveOrUpdate(extTeacherInfo);		
		MobileResponse mobileResponse = new MobileResponse();
		return mobileResponse;
	}

	@Override
	public void modifyPhotos(Long userId, String storageIds) {
		ExtTeacherInfo extTeacherInfo = extDao.selectShiziTeacherExtByUserId(userId);
		if (extTeacherInfo == null) {
			extTeacherInfo = new ExtTeacherInfo();
			extTeacherInfo.setUserId(userId);
		}
		extTeacherInfo.setStorageIds(storageIds);
		extDao.saveOrUpdate(extTeacherInfo);
	}

	@Override
	public MobileResponse getCertificationList(Long customerId) {
		MobileResponse mobileResponse = new MobileResponse();
		List<TeacherCertResponse> certResponseList = getCertList(customerId);
		Map<String, List<TeacherCertResponse>> wrapMap = new HashMap<String, List<TeacherCertResponse>>();
		wrapMap.put("list", certResponseList);
		mobileResponse.setData(wrapMap);
		return mobileResponse;
	}

	/**
	 * Always returns four entries, for cert types 1, 2, 3 and 5 in that order, with type 4
	 * skipped. For example, a user holding certs of types 1 and 5 gets statuses 1, 0, 0, 1. Certs
	 * are keyed by type, so only one cert per type reaches the response.
	 */
	private List<TeacherCertResponse> getCertList(Long customerId) {
		List<TeacherCertResponse> certResponseList = new ArrayList<TeacherCertResponse>();
		List<ExtCert> extCerts = extCertDao.selectExtCertList(customerId, 1);
		Map<Integer, ExtCert> certMap = CollectionUtils.toMap(extCerts, "type", ExtCert.class);
		// 跳过类型 4
		for (int i = 1; i <= 5; i++) {
			if (i == 4) {
				continue;
			}
			ExtCert cert = certMap.get(i);			
			TeacherCertResponse teacherCertResponse = new TeacherCertResponse();
			teacherCertResponse.setType(i);
			teacherCertResponse.setTypename(SellClueUtil.getTeacherCertNameByType(i));
			if (cert == null) {
				teacherCertResponse.setStatus(0);
			} else {
				teacherCertResponse.setId(cert.getId());
				teacherCertResponse.setIdnumber(cert.getIdnumber());
				teacherCertResponse.setStatus(1);
				teacherCertResponse.setName(cert.getName());
				Long storageId = cert.getStorageId();
				// The URL and storage id are set only when the cert has a stored file, so a cert
				// can show status 1 with no URL.
				if (storageId != null) {
					String url = storageService.getFileUrlById(storageId);
					teacherCertResponse.setUrl(url);
					teacherCertResponse.setStorageId(storageId);
				}
			}
			certResponseList.add(teacherCertResponse);
		}
		return certResponseList;
	}


	/**
	 * Builds one card per register row in input order and then enriches them. A null input gives
	 * an empty list.
	 */
	@Override
	public List<CustomerCard> getCustomerListResponses(List<ShiziTeacherInfo> teacherList) {
		if(teacherList != null) {
			List<CustomerCard> resultList = CollectionFactory.createArrayList(teacherList.size());
			Set<Integer> openRoleUids = new HashSet<Integer>(teacherList.size());
			List<Long> userIds = new ArrayList<Long>();
			for(ShiziTeacherInfo teacherInfo : teacherList){
				resultList.add(toCustomerCardResponse(teacherInfo));
				openRoleUids.add(teacherInfo.getOpenRoleUid());
				userIds.add(teacherInfo.getUserId());
			}
			// Must run before setNameForCustomer, because it creates the contact list whose first
			// entry that method renames.
			setAvatarForCustomer(resultList, teacherList);
			setFollowerForCustomer(resultList, openRoleUids);
			setNameForCustomer(resultList, userIds);
			return resultList;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Overrides the card name and first contact name with the extension name when that name is
	 * non-blank. Cards are matched by id, which is the teacher's userId.
	 */
	private void setNameForCustomer(List<CustomerCard> customerList, List<Long> userIds) {
		if (userIds == null || userIds.size() < 1) {
			return;
		}
		List<ExtTeacherInfo> teacherExts = extDao.selectShiziTeacherExtsByUserIds(userIds);
		Map<Long, ExtTeacherInfo> map = CollectionUtils.toMap(teacherExts, "userId", ExtTeacherInfo.class);
		logger.info("[Shizi] Teacher ext = " + map);
		for(CustomerCard customer : customerList) {
			ExtTeacherInfo ext = map.get(customer.getId());
			if (ext != null && StringUtils.isNotBlank(ext.getName())) {
				customer.setName(ext.getName());
				((ContactWay) customer.getContacts().get(0)).setName(ext.getName());
			}
		}
	}

	/**
	 * The name falls back to the mobile number when the real name is blank, and teachers with an
	 * org are typed 4 whatever their stored type. The create time must be non-null. The one-entry
	 * address list set here is later replaced by setAvatarForCustomer.
	 */
	private CustomerCard toCustomerCardResponse(ShiziTeacherInfo info) {
		CustomerCard customer = new CustomerCard();
		customer.setId(info.getUserId());
		customer.setCustomerId(info.getUserId());
		customer.setName(info.getRealname());
		if(StringUtils.isBlank(info.getRealname())){
			customer.setName(info.getMobile());
		}
		if (info.getOrgId() != null) {
			customer.setType(4);
		} else {
			customer.setType(info.getType());
		}
		customer.setCustomerStage(2);
		customer.setCustomerType(1);
		customer.setStatus(info.getStatus());
		customer.setCreateDate(info.getCreateTime().getTime());
		customer.setOpenRoleUid(info.getOpenRoleUid());
		// Both owner fields come from openRoleUid, and the nearby scope-3 filter compares
		// userNumber with the operator id.
		customer.setUserNumber(info.getOpenRoleUid());
		List<String> addresses = new ArrayList<String>();
		addresses.add(info.getLocationAddr());
		customer.setAddress(addresses);
		return customer;
	}

	/**
	 * For each card, looks up the avatar, the address list, coordinates and the single contact
	 * entry, issuing an address query per card and an extension query when the register row has no
	 * avatar.
	 */
	private void setAvatarForCustomer(List<CustomerCard> customerList, List<ShiziTeacherInfo> registerTeachers) {
		Map<Long, ShiziTeacherInfo> map = CollectionUtils.toMap(registerTeachers, "userId", ShiziTeacherInfo.class);
		if(customerList != null) {
			for(CustomerCard customer : customerList) {
				ShiziTeacherInfo teacherInfo = map.get(customer.getId());
				if (teacherInfo != null) {
					// A register avatar id is resolved through mainStorageService, and otherwise
					// the extension's storage id is resolved through storageService.
					if(teacherInfo.getAvatar() != null){
						customer.setAvatar(mainStorageService.getFileUrlById(teacherInfo.getAvatar()));
					}else {
						ExtTeacherInfo ext = extDao.selectShiziTeacherExtByUserId(customer.getId());
						if(ext != null) {
							customer.setAvatar(storageService.getFileUrlById(ext.getStorageId()));
						}
					}
					
					// 拼装老师地址
					List<String> addresses = CollectionFactory.createArrayList();
					List<ExtAddress> shiziAddresses = addressDao.selectExtAddressList(customer.getId(), 1);
					// Stored extension addresses win: every address text is listed, and the first
					// address supplies the coordinates.
					if(shiziAddresses != null && shiziAddresses.size() > 0){
						for(ExtAddress shiziAddress : shiziAddresses) {
							addresses.add(shiziAddress.getLocationAddr());
						}
						if (shiziAddresses.size() > 0) {
							customer.setLat(shiziAddresses.get(0).getLat());
							customer.setLng(shiziAddresses.get(0).getLng());
						}
					}else{
						// Without stored addresses, the address is built from the full area text,
						// with the location appended unless the area text already contains it.
						// With no area id the address list stays empty.
						if (teacherInfo.getAreaId() != null) {
							StringBuilder address = new StringBuilder();
							address.append(getAreaInfo(teacherInfo.getAreaId()));
							if (teacherInfo.getLocationAddr() != null) {
								if (StringUtils.isBlank(address) || address.indexOf(teacherInfo.getLocationAddr()) == -1) {
									address.append(teacherInfo.getLocationAddr());
								}
								//返回经纬度
								if (teacherInfo != null && StringUtils.isNotBlank(teacherInfo.getOfflinePoi())) {
									// The POI string is read as "lng,lat". For "116.4,39.9", index
									// 0 gives lng 116.4 and index 1 gives lat 39.9. Coordinates
									// are taken only when the location address is non-null.
									String[] strs = teacherInfo.getOfflinePoi().split(",");
									if (strs.length > 1) {
										customer.setLat(strs[1]);
										customer.setLng(strs[0]);
									}
								}
							}
							// Commas are stripped from the joined area and location text.
							addresses.add(address.toString().replaceAll(",", ""));
						}
					}
					customer.setAddress(addresses);

					List<ContactWay> contacts = CollectionFactory.createArrayList();
					contacts.add(new ContactWay(teacherInfo.getRealname(), teacherInfo.getMobile(), 3));
					customer.setContacts(contacts);
				}
			}
		}
	}
	/**
	 * Returns an empty response with no data when the register row is missing, and
	 * getShiziTeacherInfo relies on that null data. Otherwise the base detail is overlaid with
	 * extension, certificate, course and address data.
	 */
	@Override
	public MobileResponse getMobileTeacherDetail(long customerId, Integer operationUid) {
		MobileResponse response = new MobileResponse();
		ShiziTeacherInfo info = registerTeacherDao.selectRegisterTeacherInfoByUserId(customerId);
		if (info == null) {
			logger.warn("[Shizi] Get teacher is null.customerId=" + customerId);
			return response;
		}
		TeacherDetailResponse detailResponse = toTeacherDetailResponse(info);
		ExtTeacherInfo ext = extDao.selectShiziTeacherExtByUserId(customerId);
		if(ext != null){
			detailResponse.setSex(ext.getSex());
			detailResponse.setCategorys(ext.getCategorys());
			detailResponse.setStorageIds(ext.getStorageIds());
			// The extension's org is used only when the register row has none, since
			// toTeacherDetailResponse leaves orgId null in that case.
			if(detailResponse.getOrgId() == null){
				detailResponse.setOrgId(ext.getOrgId());
				if (ext.getOrgId() != null) {
					List<Long> ids = new ArrayList<Long>(1);
					ids.add(ext.getOrgId());
					Map<Long, OrgInfo> map = orgInfoDao.getByOrgIds(ids);
					if (map != null && !map.isEmpty()) {
						OrgInfo orgInfo = map.get(ext.getOrgId());
						if (orgInfo != null) {
							detailResponse.setOrgName(orgInfo.getShortName());
						}
					}
				}
			}
			List<ExtCert> certs = extCertDao.selectExtCertList(customerId, 1);
			if(certs != null){
				for(ExtCert cert : certs){
					// Only type 1 certs set the identity URL, and with several the last one wins.
					if(cert.getType().intValue() == 1){
						detailResponse.setIdentiUrl(storageService.getFileUrlById(cert.getStorageId()));
					}
				}
			}
			if(StringUtils.isBlank(detailResponse.getAvatar())){
				detailResponse.setAvatar(storageService.getFileUrlById(ext.getStorageId()));
			}
			// Tests the register real name rather than the detail's, so the extension name
			// replaces the mobile-number fallback set in toTeacherDetailResponse.
			if(StringUtils.isBlank(info.getRealname())){
				detailResponse.setRealName(ext.getName());
			}
			List<ExtTeacherCourse> courses = courseDao.selectShiziTeacherCourseList(customerId);
			if(courses != null) {
				detailResponse.setSubjectName(getLimitCourseName(courses, MAX_COURSE_NAME_SIZE));
			}
			detailResponse.setEmail(ext.getEmail());
			if (StringUtils.isNotBlank(ext.getStorageIds())) {
				// Counts comma-separated storage ids. "11,12,13" gives 3.
				detailResponse.setMorePhotoNum(ext.getStorageIds().split(",").length);
			}
		}
		List<ExtAddress> addressList = addressDao.selectExtAddressList(customerId, 1);
		if(addressList != null && addressList.size() > 0){
			// Address text is limited to 3 entries, and the coordinates come from the first stored
			// address.
			detailResponse.setAddress(SellClueUtil.getShiziLimitAreaName(addressList, 3));
			detailResponse.setLng(addressList.get(0).getLng());
			detailResponse.setLat(addressList.get(0).getLat());
		}
		response.setData(detailResponse);
		return response;
	}

    /**
     * Resolves the subjects of the first maxSize courses and joins their remark names with commas,
     * removing the leading comma. With four courses and maxSize 3, only three subjects are looked
     * up, and any subject not found is skipped, so fewer names can result. No courses gives "".
     */
    public String getLimitCourseName(List<ExtTeacherCourse> courses, int maxSize) {
        String courseNames = "";
        if(courses != null && courses.size() > 0){
        	int length = courses.size();
        	length = length > maxSize ? maxSize : length;
        	StringBuffer sb = new StringBuffer();
        	for (int i = 0; i < length; i++) {
				Subject subject = subjectDao.getSubjectById(courses.get(i).getSubjectId());
				if (subject != null) {
					sb.append ("," + subject.getRemarkName());
				}
			}
        	if (sb.length() > 0) {
        		courseNames = sb.substring(1);
        	}
        }
        return courseNames;
    }

	/**
	 * Returns "" when the area cannot be resolved, so address building can append to it safely.
	 */
	private String getAreaInfo(Long areaId) {
		RegularAddressDto dto = areaService.getFullAreaById(areaId);
		if (dto != null) {
			return dto.toString();
		}
		return "";
	}

	public TeacherDetailResponse toTeacherDetailResponse(ShiziTeacherInfo info) {
		TeacherDetailResponse detailResponse = new TeacherDetailResponse();
		detailResponse.setCustomerId(info.getUserId());
		detailResponse.setPhone(info.getMobile());
		detailResponse.setAddress(info.getLocationAddr());
		if(info.getAvatar() != null){
			detailResponse.setAvatar(mainStorageService.getFileUrlById(info.getAvatar()));
		}
		// A teacher with an org is reported as type 4, and the org's short name is added when it
		// is found.
		if (info.getOrgId() != null) {
			detailResponse.setOrgId(info.getOrgId());
			Map<Long, OrgInfo> orgInfoMap = orgInfoDao.getByOrgIds(Arrays.asList(info.getOrgId()));
			if (orgInfoMap != null && orgInfoMap.get(info.getOrgId()) != null) {
				detailResponse.setOrgName(orgInfoMap.get(info.getOrgId()).getShortName());
			}				
			detailResponse.setTeacherType(4);
		} else {
			detailResponse.setTeacherType(info.getType());
		}
		// Resets orgId from the register row, so it is null whenever the register row has no org.
		detailResponse.setOrgId(info.getOrgId());
		if(StringUtils.isBlank(info.getRealname())){
			detailResponse.setRealName(info.getMobile());
		}else{
			detailResponse.setRealName(info.getRealname());
		}
		
		detailResponse.setClueId(info.getId());
		detailResponse.setStatus(info.getStatus());
		detailResponse.setCreateDate(info.getCreateTime().getTime());
		// The operator shown is the display name of the account behind openRoleUid.
		AccountDto dto = commonAccountService.getUserByOpenRoleUid(info.getOpenRoleUid());
		if(dto != null){
			detailResponse.setOperator(dto.getDisplayName());
		}
		detailResponse.setOpenRoleUid(info.getOpenRoleUid());
		detailResponse.setUserNumber(info.getOpenRoleUid());
		return detailResponse;
	}

	@Override
	public Response getShiziTeacherInfo(Long userId) {
		TeacherSellclueInfo teacherSellclueInfo = new TeacherSellclueInfo();
		TeacherDetailResponse detail = (TeacherDetailResponse) getMobileTeacherDetail(userId, null).getData();
		if (detail == null) {
			Response emptyResponse = new Response();
			emptyResponse.setStatus(Response.ResponseStatus.OK);
			return emptyResponse;
		}
		teacherSellclueInfo.setCustomerId(detail.getCustomerId());
		teacherSellclueInfo.setAddress(detail.getAddress());
		teacherSellclueInfo.setAvatar(detail.getAvatar());
		teacherSellclueInfo.setCreateDate(new Date(detail.getCreateDate()));
		teacherSellclueInfo.setMorePhotoNum(detail.getMorePhotoNum());
		teacherSellclueInfo.setSex(detail.getSex());
		teacherSellclueInfo.setEmail(detail.getEmail());
		teacherSellclueInfo.setName(detail.getRealName());
		
		teacherSellclueInfo.setOpenRoleUid(detail.getOpenRoleUid());
		teacherSellclueInfo.setOrgId(detail.getOrgId());
		teacherSellclueInfo.setPhone(detail.getPhone());
		teacherSellclueInfo.setTeacherType(detail.getTeacherType());
		teacherSellclueInfo.setCategorys(detail.getCategorys());
		teacherSellclueInfo.setCategoryName(SellClueUtil.getCategoryDesc(detail.getCategorys()));
		
		Integer operatorUid = detail.getOpenRoleUid();
		AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operatorUid);
		if (accountDto != null) {
			teacherSellclueInfo.setOperator(accountDto.getDisplayName());
		}
		teacherSellclueInfo.setOrgId(detail.getOrgId());
		if (detail.getOrgId() != null) {
			Map<Long, OrgInfo> orgInfoMap = orgInfoDao.getByOrgIds(Arrays.asList(detail.getOrgId()));
			if (orgInfoMap != null && orgInfoMap.get(detail.getOrgId()) != null) {
				teacherSellclueInfo.setOrgName(orgInfoMap.get(detail.getOrgId()).getShortName());
			}
		}
		List<ExtTeacherCourse> courses = courseDao.selectShiziTeacherCourseList(userId);
		if(courses != null){
			// A TreeSet, so each lesson way appears once and in sorted order however many courses
			// offer it.
			Set names = new TreeSet();
			List<Float> priceList = new ArrayList<Float>();
            logger.info("[]");
			for(ExtTeacherCourse course : courses){
				if(course.getPriceDiscuss() != null){
					priceList.add(course.getPriceDiscuss());
					names.add("双方协商");
				}
				if(course.getPriceOnline() != null){
					priceList.add(course.getPriceOnline());
					names.add("在线");
				}
				if(course.getPriceStudent()!= null){
					priceList.add(course.getPriceStudent());
					names.add("学生上门");
				}
				if(course.getPriceTeacher() != null){
					priceList.add(course.getPriceTeacher());
					names.add("老师上门");
				}
			}
			teacherSellclueInfo.setSubject(getLimitCourseName(courses, MAX_COURSE_NAME_SIZE));
			teacherSellclueInfo.setSubjectName(getLimitCourseName(courses, MAX_COURSE_NAME_SIZE));
			if(names.size() > 0){
				teacherSellclueInfo.setApproach(CollectionUtils.join(",", names));
			}
			if(priceList.size() > 0){
				// Sorts ascending and takes the first entry, so the lowest price across all
				// courses and kinds is shown. Prices 100, 80 and 60 give "60.0".
				Collections.sort(priceList, new Comparator<Float>() {
					@Override
                    public int compare(Float o1, Float o2) {
	                    return o1.compareTo(o2);
                    }
				});
				teacherSellclueInfo.setPrice(priceList.get(0).toString());
			}
			
		}
		detail.getStorageIds();
		if(StringUtils.isNotBlank(detail.getStorageIds())){
			// Each entry must parse as a long, so a non-numeric id throws NumberFormatException.
			String[] morePhotos = detail.getStorageIds().split(",");
			List<String> pics = new ArrayList<String>();
			for(String str : morePhotos){
				pics.add(storageService.getFileUrlById(Long.parseLong(str)));
			}
			teacherSellclueInfo.setPictures(pics);
		}
		
		// getCertList always yields four entries, so the list is never empty, and identiUrl comes
		// from the type 1 entry, which is null when that cert has no file.
		List<TeacherCertResponse> certList = getCertList(userId);
		List<PictureDto> identiPictures = new ArrayList<PictureDto>();
		if(GenericsUtils.notNullAndEmpty(certList)){
			for(TeacherCertResponse cert : certList){
				PictureDto picDto = new PictureDto();
				picDto.setTitle(cert.getTypename());
				picDto.setUrl(cert.getUrl());
				identiPictures.add(picDto);
			}
		}
		
		teacherSellclueInfo.setIdentiPictures(identiPictures);
		if(GenericsUtils.notNullAndEmpty(identiPictures)){
			teacherSellclueInfo.setIdentiUrl(identiPictures.get(0).getUrl());
		}
		
		logger.info("teacherSellClue info is : " + teacherSellclueInfo);
		Response response = new Response();
		response.setData(teacherSellclueInfo);
		response.setStatus(Response.ResponseStatus.OK);
		return response;
	}


}
