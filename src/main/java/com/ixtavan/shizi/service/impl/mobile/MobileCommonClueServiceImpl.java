/*
 * Builds mobile customer cards from sales clues and runs the clue actions a mobile user can take:
 * listing, searching, claiming, handing over, dropping and work statistics. Most list methods
 * first build a comma-separated owner list from the caller's subordinates plus the caller, then
 * pass it to a DAO query. Every clue found this way goes through toCustomerCard, which fills the
 * card from organization or teacher records, addresses, contacts, visits and the follower's
 * account. The state-changing methods (shiftClue, drawClue, delMobileSellClue) load the clue,
 * check it, update owner and status fields, merge it, and then write one follow record describing
 * the action.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.commons.lang.utils.date.DateUtils;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.SuspectClueDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.VisitPlanDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.PerformanceResultDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.ContactWay;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.IndexStatistics;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.TodoResponse;
import com.ixtavan.shizi.dto.mobile.response.WorkStatisticsResponse;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.crm.QuitReason;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SuspectClue;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.po.mobile.VisitRecord;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.PerformanceService;
import com.ixtavan.shizi.service.SellClueInfoService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.SubjectService;
import com.ixtavan.shizi.service.mobile.MobileCommonClueService;
import com.ixtavan.shizi.service.mobile.MobileGeneralLiveClassService;
import com.ixtavan.shizi.service.mobile.ShiziApiService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobileCommonClueServiceImpl implements MobileCommonClueService {
    private final Logger logger = LoggerFactory.getLogger(MobileCommonClueServiceImpl.class);
    /**
     * Passed to subjectService.getLimitCourseName so a teacher card lists at most this many course
     * names.
     */
    private static final int MAX_COURSE_NAME_SIZE = 3;
    /**
     * Used two ways: as the cap on status-2 clues one operator may hold in shiftClue and drawClue,
     * and as the row limit for searchMobileClue.
     */
    private static final int MAX_SELLCLUE_SIZE = 100;
    @Autowired
    CommonAccountService commonAccountService;
    @Autowired
    private SuspectClueDao suspectClueDao;
    @Autowired
    AddressService addrService;
    @Autowired
    SellClueInfoDao sellClueInfoDao;
    @Autowired
    DmOrgInfoDao dmOrgInfoDao;
    @Autowired
    DmOrgAccountDao dmOrgAccountDao;
    @Autowired
    SellClueOrgAddressDao mobileOrgAddressDao;
    @Autowired
    StorageService storageService;
    @Autowired
    DmStorageDao dmStorageDao;
    @Autowired
    DmOrgContactDao dmOrgContactDao;
    @Autowired
    DmTeacherDao dmTeacherDao;
    @Autowired
    DmTeacherCourseDao dmTeacherCourseDao;
    @Autowired
    SellClueUserAddressDao mobileUserAddressDao;
    @Autowired
    SubjectDao subjectDao;
    @Autowired
    OrgAccountDao orgAccountDao;
    @Autowired
    UserDao userDao;
    @Autowired
    ManagerService managerService;
    @Autowired
    ManagerDao managerDao;
    @Autowired
    private PerformanceService performanceService;
    @Autowired
    SellClueInfoService sellClueService;
    @Autowired
    private VisitPlanDao planDao;
    @Autowired
    private ShiziApiService shiziService;
    @Autowired
    private VisitRecordDao visitRecordDao;
    @Autowired
    private MobileGeneralLiveClassService mobileLiveClassService;
    @Autowired
    private SubjectService subjectService;
    @Autowired
    private FollowRecordDao followRecordDao;

    /**
     * Lists due clues for the caller and all subordinates, paged by pageDto and filtered by type
     * inside the DAO. If the helper returns "11,12" and openRoleUid is 5, the owner string becomes
     * "11,12,5"; with no subordinates it is just "5". A null DAO result gives an empty list rather
     * than null.
     */
    @Override
    public List<? extends BaseCard> getMobileDueClueList(int type, PageDto pageDto, Integer openRoleUid) {
        List<AccountDto> list = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
        String userIds = SellClueUtil.getUserRoleIds(list);
        if (StringUtils.isNotBlank(userIds)) {
            userIds = userIds + "," + openRoleUid;
        } else {
            userIds = String.valueOf(openRoleUid);
        }
        List<SellClueInfo> clueList = sellClueInfoDao.getDueClueInfo(userIds, type, pageDto);
        List<CustomerCard> clueResponseList = new ArrayList<>();
        if (clueList != null) {
            for (SellClueInfo clueInfo : clueList) {
                clueResponseList.add(toCustomerCard(clueInfo));
            }
        }
        return clueResponseList;
    }

    /**
     * Same owner-string construction as the due list, but the rows come from the suspect clue
     * table. Each row is converted with toCustomerCard, and a null query result gives an empty
     * list.
     */
    @Override
    public List<? extends BaseCard> getMobilePayAttentionList(Integer type, Integer openRoleUid, PageDto pageDto) {
        List<AccountDto> list = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
        String userIds = SellClueUtil.getUserRoleIds(list);
        if (StringUtils.isNotBlank(userIds)) {
            userIds = userIds + "," + openRoleUid;
        } else {
            userIds = String.valueOf(openRoleUid);
        }
        List<SellClueInfo> clueList = suspectClueDao.selectSuspectClueList(userIds, type, pageDto);
        List<CustomerCard> clueResponseList = new ArrayList<>();
        if (clueList != null) {
            for (SellClueInfo clueInfo : clueList) {
                clueResponseList.add(toCustomerCard(clueInfo));
            }
        }
        return clueResponseList;
    }

    /**
     * Returns null when no clue has this id, because toCustomerCard passes a null clue straight
     * through.
     */
    @Override
    public CustomerCard getCustomerCardById(Long clueId) {
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        return toCustomerCard(clueInfo);
    }

    /**
     * Card assembly branches on the clue type: type 3 is resolved through DmOrgInfo by objectId,
     * and every other type through DmTeacher. Both id and customerId carry the clue id. The
     * address list starts empty and is always set on the card, so a clue with no address still
     * returns an empty list.
     */
    private CustomerCard toCustomerCard(SellClueInfo clueInfo) {
        if (clueInfo == null) {
            return null;
        }
        CustomerCard clueListResponse = new CustomerCard();
        clueListResponse.setId(clueInfo.getId());
        clueListResponse.setCustomerId(clueInfo.getId());
        List<String> addressList = new ArrayList<>(1);
        int type = clueInfo.getType();
        if (type == 3) {
            Long orgInfoId = clueInfo.getObjectId();
            DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
            if (dmOrgInfo != null) {
                //封装头像路径
                if (dmOrgInfo.getAvatarType() != null && dmOrgInfo.getAvatarType().intValue() == 2) {
                    // Avatar type 2 is looked up through StorageService and type 1 through
                    // DmStorageDao. Any other value, or null, leaves the avatar unset.
                    clueListResponse.setAvatar(storageService.getFileUrlById(dmOrgInfo.getAvatar()));
                }
                if (dmOrgInfo.getAvatarType() != null && dmOrgInfo.getAvatarType().intValue() == 1) {
                    clueListResponse.setAvatar(dmStorageDao.getUrlById(dmOrgInfo.getAvatar()));
                }

                //设置顺序: shortName->name->phone
                if (StringUtils.isNotBlank(dmOrgInfo.getShortName())) {
                    // The name falls back from short name to full name to the org account's
                    // mobile. If all three are blank the name stays unset and the clue's objectId
                    // is logged.
                    clueListResponse.setName(dmOrgInfo.getShortName());
                } else if (StringUtils.isNotBlank(dmOrgInfo.getName())) {
                    clueListResponse.setName(dmOrgInfo.getName());
                } else {
                    DmOrgAccount orgAccount = dmOrgAccountDao.getById(dmOrgInfo.getOrgId());
                    if (orgAccount != null && StringUtils.isNotBlank(orgAccount.getMobile())) {
                        clueListResponse.setName(orgAccount.getMobile());
                    } else {
                        logger.info("[Card] org's name,shortName and phone is all none,id=" + clueInfo.getObjectId());
                    }

                }
                // 机构地址
                List<DmOrgAddress> orgAddrs = mobileOrgAddressDao.getMobileOrgAddressList(dmOrgInfo.getOrgId());
                // Every head address (isHeadAddr == 1) is added, and the coordinates end up from
                // the last one seen. Only when no head address exists is the first address in the
                // list used.
                if (orgAddrs != null && orgAddrs.size() > 0) {
                    for (DmOrgAddress addr : orgAddrs) {
                        if (addr.getIsHeadAddr() == 1) {
                            addressList.add(addr.getLocationAddr());
                            clueListResponse.setLat(addr.getLat());
                            clueListResponse.setLng(addr.getLng());
                        }
                    }
                    if (addressList.size() < 1) {
                        addressList.add(orgAddrs.get(0).getLocationAddr());//取第一个地址
                        clueListResponse.setLat(orgAddrs.get(0).getLat());
                        clueListResponse.setLng(orgAddrs.get(0).getLng());
                    }
                }

                // 联系方式   -- 联系人顺序：组织名称-电话(接口直接返回的联系人)，姓名-电话(机构信息中的校区负责人)，其他联系人(机构信息中的校区联系人)
                List<ContactWay> contacts = CollectionFactory.createArrayList();
                // The first contact is always added, with kind 4, even when the short name or clue
                // mobile is blank. The leader (kind 1) is added only with a non-blank phone, and
                // each org contact row follows as kind 2.
                contacts.add(new ContactWay(dmOrgInfo.getShortName(), clueInfo.getMobile(), 4));
                if (StringUtils.isNotBlank(dmOrgInfo.getLeaderPhone())) {
                    contacts.add(new ContactWay(dmOrgInfo.getLeaderName(), dmOrgInfo.getLeaderPhone(), 1));
                }
                List<DmOrgContact> docList = dmOrgContactDao.getOrgContactList(dmOrgInfo.getOrgId());
                if (docList != null) {
                    for (DmOrgContact doc : docList) {
                        contacts.add(new ContactWay(doc.getName(), doc.getPhone(), 2));
                    }
                }
                clueListResponse.setContacts(contacts);
            }
        } else { // 老师线索

            //设置contact -> mobile
            if (StringUtils.isNotBlank(clueInfo.getContact())) {
                // The name is set from the clue itself before the teacher lookup, so it is present
                // even when no DmTeacher row exists for the objectId.
                clueListResponse.setName(clueInfo.getContact());
            } else if (StringUtils.isNotBlank(clueInfo.getMobile())) {
                clueListResponse.setName(clueInfo.getMobile());
            } else {
                logger.info("[Card] teacher's name and phone is all none,id=" + clueInfo.getObjectId());
            }

            DmTeacher dmTeacher = dmTeacherDao.getById(clueInfo.getObjectId());
            if (dmTeacher != null) {
                //封装头像路径
                if (dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType().intValue() == 2) {
                    // Same avatar rule as for organizations: type 2 comes from StorageService and
                    // type 1 from DmStorageDao.
                    String avatorUrl = storageService.getFileUrlById(dmTeacher.getAvatar());
                    clueListResponse.setAvatar(avatorUrl);
                }
                if (dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType().intValue() == 1) {
                    String avatorUrl = dmStorageDao.getUrlById(dmTeacher.getAvatar());
                    clueListResponse.setAvatar(avatorUrl);
                }

                // 老师课程 -> 科目
                List<DmTeacherCourse> courses = dmTeacherCourseDao.getCourseListByUid(dmTeacher.getUserId());
                // Courses are keyed by the teacher's userId, not objectId, and the subject text is
                // limited to MAX_COURSE_NAME_SIZE names.
                if (courses != null) {
                    clueListResponse.setSubjectName(subjectService.getLimitCourseName(courses, MAX_COURSE_NAME_SIZE));
                }

                // 老师地址
                List<DmUserAddress> userAddrs = mobileUserAddressDao.getAddressListByUid(dmTeacher.getUserId());
                // Only the first user address is used, for both the address text and the
                // coordinates.
                if (userAddrs != null && userAddrs.size() > 0) {
                    addressList.add(userAddrs.get(0).getLocationAddr());
                    clueListResponse.setLat(userAddrs.get(0).getLat());
                    clueListResponse.setLng(userAddrs.get(0).getLng());
                }

                // 联系方式
                List<ContactWay> contacts = CollectionFactory.createArrayList();
                // A teacher card gets exactly one contact, kind 3, pairing the teacher's real name
                // with the clue's mobile rather than a teacher phone.
                contacts.add(new ContactWay(dmTeacher.getRealName(), clueInfo.getMobile(), 3));
                clueListResponse.setContacts(contacts);
            }
        }
        clueListResponse.setAddress(addressList);
        clueListResponse.setOpenRoleUid(clueInfo.getOpenRoleUid());
        if (clueInfo.getType() != null && clueInfo.getType().intValue() == 3) {
            // The customer type is collapsed to 3 for organization clues and 1 for everything
            // else, including a null type. The raw subType goes into the card's type field.
            clueListResponse.setCustomerType(3);
        } else {
            clueListResponse.setCustomerType(1);
        }
        clueListResponse.setType(clueInfo.getSubType());
        clueListResponse.setStatus(clueInfo.getStatus());

        List<VisitRecord> visitRecords = visitRecordDao.selectVisitRecordList(clueInfo.getId());
        if (CollectionUtils.isNotEmpty(visitRecords)) {
            // The last element of the visit list is taken as the latest visit, so this depends on
            // the DAO returning records in ascending creation order.
            VisitRecord record = visitRecords.get(visitRecords.size() - 1);
            if (clueListResponse.getLastOptDate() == null || record.getCreateTime().getTime() > clueListResponse.getLastOptDate()) {
                clueListResponse.setLastOptDate(record.getCreateTime().getTime());
                clueListResponse.setLastOptInfo(record.getContent());
            }

        }
        clueListResponse.setSourceType(clueInfo.getSourceType());
        if (clueInfo.getSyncTime() != null) {
            clueListResponse.setCreateDate(clueInfo.getSyncTime().getTime());
        }
        if (clueInfo.getOpenRoleUid() != null) {
            // The follower name is shown only when the open role uid resolves to an account.
            AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(clueInfo.getOpenRoleUid());
            if (accountDto != null) {
                clueListResponse.setFollowerName(accountDto.getDisplayName());
            }
        }
        //给联系人剩余天数字段赋值
        if (clueInfo.getStatus().intValue() == 2 && clueInfo.getGetTime() != null) {
            // For status-2 clues with a get time, the remaining days are counted from now to
            // getTime plus 30 days. For example, a clue drawn ten days ago gets the day count
            // DateUtil reports up to a point twenty days ahead. getTime is set by drawClue.
            Calendar getCal = Calendar.getInstance();
            getCal.setTime(clueInfo.getGetTime());
            getCal.add(Calendar.DATE, 30);
            clueListResponse.setLeftTime(DateUtil.getDayBetweenTwoDate(new Date(), getCal.getTime()));
        }
        return clueListResponse;
    }


    /**
     * Assigns a clue to openRoleUid on behalf of operationUid; optType 1 is logged as a handover
     * and optType 2 as an allocation. The order of checks is: caller present, clue exists,
     * capacity, then status. Only after all four pass is the clue merged and a follow record
     * written.
     */
    @Override
    public MobileResponse shiftClue(long clueId, int optType, int openRoleUid, String displayName, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        if (operationUid == null) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (clueInfo == null) {
            return MobileResponse.createParamErrorResponse("线索不存在");
        }

        //判断条数
        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(operationUid, 2);
        // The cap counts status-2 clues held by the operator (operationUid), not by the receiving
        // openRoleUid.
        logger.info("currentTaskCount=" + currentTaskCount + ";openRoleUid=" + clueInfo.getOperationUid());
        if (currentTaskCount >= MAX_SELLCLUE_SIZE) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("当前跟进中线索数已达" + MAX_SELLCLUE_SIZE + "条，不能添加新线索");
            return mobileResponse;
        }

        //新的操作人姓名
        Manager manager = managerService.getById(operationUid);

        // The operator label is "displayName-nickName", and it is used as both the log prefix and
        // the handover source.
        String operationName = manager.getDisplayName() + "-" + manager.getNickName();

        //被操作人姓名
        String beOperatorName = displayName;

        //判断是否已经被抢先
        boolean containAllot = false;
        // An allocation (optType 2) is refused when the clue is already at status 2, so two
        // allocators cannot both assign it. A handover (optType 1) is not blocked by status.
        Integer status = clueInfo.getStatus();
        if (status != null && status.intValue() == 2 && optType == 2) {
            containAllot = true;
        }

        if (containAllot) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("你慢了一步，已经有分配员抢先操作了！请重新选择可操作的数据~~");
            return mobileResponse;
        }

        // Both owner fields are overwritten and the status is forced to 2. Only handovers stamp
        // optime and lastShiftRoleUid.
        clueInfo.setOpenRoleUid(openRoleUid);
        clueInfo.setOperationUid(operationUid);
        clueInfo.setStatus(2);
        clueInfo.setUpdateTime(new Date());
        if (optType == 1) {
            clueInfo.setOptime(new Timestamp(new Date().getTime()));
            clueInfo.setLastShiftRoleUid(operationUid);
        }
        clueInfo = sellClueInfoDao.merge(clueInfo);

        // The log text embeds an HTML span and a zero-width space. For an optType other than 1 or
        // 2 the text stays empty, but a record is still written.
        String commonLog = "";
        if (optType == 1) {
            commonLog = operationName + ":" + "<span class=\"red\">[转交]</span>\u200b" + "由" + operationName + "转给" + beOperatorName;
        } else if (optType == 2) {
            commonLog = operationName + ":" + "<span class=\"red\">[分配]</span>\u200b" + "分配给 " + beOperatorName;
        }
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, clueInfo, optType, commonLog)));


        return mobileResponse;
    }

    /**
     * Collapses suspect clues into a comma-separated string of distinct target clue ids, using a
     * HashSet so the order follows set iteration. For targets 7, 7, 9 the builder holds ",7,9" and
     * the result is "7,9". A null or empty input gives "".
     */
    private String getClueIds(List<SuspectClue> list) {
        StringBuilder sb = new StringBuilder();
        Set<Long> ids = CollectionFactory.createHashSet();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ids.add(list.get(i).getTargetClueId());
            }
            Iterator<Long> iter = ids.iterator();
            while (iter.hasNext()) {
                sb.append(",").append(iter.next());
            }
            logger.info("[ClueIds] " + sb.toString());
            if (sb.length() > 0) {
                return sb.substring(1);
            }
        }
        return sb.toString();
    }

    /**
     * Splits address entries by type: type 3 objectIds are looked up as organizations and the rest
     * as teacher uids. It returns the ids of the matching DmOrgInfo and DmTeacher rows,
     * organizations first. An address for 40 (type 3) and one for 55 (type 1) yields the org row
     * id and then the teacher row id, joined by a comma. Entries with no matching row contribute
     * nothing.
     */
    private String getObjectIds(List<AddressInfo> list) {
        StringBuilder sb = new StringBuilder();
        List<Long> ids = CollectionFactory.createArrayList();
        List<Long> userIds = CollectionFactory.createArrayList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 3) {
                    ids.add(Long.valueOf(list.get(i).getObjectId()));
                } else {
                    userIds.add(Long.valueOf(list.get(i).getObjectId()));
                }
            }
            logger.info("[OrgIds] " + ids);
            List<DmOrgInfo> ret = dmOrgInfoDao.getOrgInfoByOrgIds(ids);
            Iterator<DmOrgInfo> iter = ret.iterator();
            while (iter.hasNext()) {
                sb.append(",").append(iter.next().getId());
            }

            logger.info("[UserIds] " + userIds);
            List<DmTeacher> teaRet = dmTeacherDao.getTeacherByUids(userIds);
            Iterator<DmTeacher> iter1 = teaRet.iterator();
            while (iter1.hasNext()) {
                sb.append(",").append(iter1.next().getId());
            }
            logger.info("[ObjectIds] " + sb.toString());
            if (sb.length() > 0) {
                return sb.substring(1);
            }
        }
        return sb.toString();
    }

    /**
     * operationUid only gates access; the returned count is the number of status-2 clues held by
     * openRoleUid.
     */
    @Override
    public MobileResponse hasClueCount(Integer openRoleUid, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        if (operationUid == null) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(openRoleUid, 2);
        mobileResponse.setData(currentTaskCount);
        return mobileResponse;

    }

    @Override
    public MobileResponse searchMobileClue(String text, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        if (StringUtils.isNotEmpty(text)) {
            ManagerExt managerExt = managerDao.getManagerExtByMid(operationUid);//找到管理员地区
            // Without a ManagerExt row the area id stays 0, and that value is passed on to the
            // search.
            Long areaId = 0L;
            if (managerExt != null) {
                areaId = managerExt.getAreaId();
            }

            //找到当前用户
            AccountDto currentAccountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
            if (currentAccountDto == null) {
                return MobileResponse.createParamErrorResponse("账号不存在!");
            }
            String tag = currentAccountDto.getCurrentRole().getTag();
            logger.info("[Clue]Searcher's tag = " + tag);
            List<Integer> types = null;
            List<Integer> status = null;
            boolean isManager = false;
            if (tag != null) {
                SystemType systemType = SystemType.getByWholeTag(tag);//找到管理员类型
                if (systemType != null) {
                    // Types 1, 2 and 3 are searched for branch, channel and operations roles;
                    // types 1 and 2 for COMMON; and only type 3 for ORGANIZATION. Any other system
                    // type leaves types null.
                    switch (systemType) {
                        case FENGONGSI://分公司
                        case QUDAO://渠道
                        case YUNYING://运营
                            types = Lists.newArrayList(1, 2, 3);
                            break;
                        case COMMON:
                            types = Lists.newArrayList(1, 2);
                            break;
                        case ORGANIZATION://校区
                            types = Lists.newArrayList(3);
                            break;
                        default:
                            break;
                    }
                }

                //判断角色，如果是市场经理，查询没有状态限制，如果是主管、员工，查询在跟进和锁定状态中的线索
                ManagerType managerType = ManagerType.getByWholeTag(tag);
                // Only M2 skips the status filter; every other role with a tag is limited to
                // statuses 2, 8 and 16. A null tag leaves both types and status null, and
                // isManager false.
                if (managerType == ManagerType.M2) {
                    isManager = true;
                } else {
                    status = Lists.newArrayList(2, 8, 16);
                }
            }

            //判断下级线索，如果不是市场经理，才能获取下级的线索
            List<Integer> openRoleUids = null;
            // Non-M2 callers, including those with a null tag, are limited to clues owned by their
            // subordinates or themselves. The caller's own uid is appended after the subordinate
            // uids. Lists.newArrayList copies the transformed view so that add works.
            if (!isManager) {
                List<AccountDto> subList = commonAccountService.getAllSubUserByOpenUid(currentAccountDto.getCurrentRole().getOpenRoleUid());
                openRoleUids = Lists.newArrayList(Lists.transform(subList, new Function<AccountDto, Integer>() {
                    @Override
                    public Integer apply(AccountDto input) {
                        return input.getCurrentRole().getOpenRoleUid();
                    }
                }));
                openRoleUids.add(currentAccountDto.getCurrentRole().getOpenRoleUid());
            }
            List<SellClueInfo> clueInfos = sellClueInfoDao.searchMobileClue(text, areaId, MAX_SELLCLUE_SIZE, types, openRoleUids, status);

            List<CustomerCard> clueSearchDtos = Lists.newArrayListWithCapacity(clueInfos.size());

            if (clueInfos != null && clueInfos.size() > 0) {
                for (SellClueInfo sellClueInfo : clueInfos) {
                    clueSearchDtos.add(toCustomerCard(sellClueInfo));
                }
            } else {
                logger.info("[Search] Result is null ");
            }
            // The cards are wrapped in a map under the key "list" rather than returned as a bare
            // list.
            Map<String, List<CustomerCard>> returnMap = Maps.newHashMapWithExpectedSize(1);
            returnMap.put("list", clueSearchDtos);
            mobileResponse.setData(returnMap);
        }
        return mobileResponse;
    }

    @Override
    public MobileResponse getWorkStatistics(TimeType timeType, Long beginTime, Integer openRoleUid, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(openRoleUid);
        if (accountDto == null) {
            return MobileResponse.createParamErrorResponse("该用户已经被禁用");
        }
        Manager manager = managerDao.getById(operationUid, false);
        WorkStatisticsResponse statisticsResponse = new WorkStatisticsResponse();
        //拿到需要权限的用户
        List<Integer> mids;
        // M5 managers get an empty uid list instead of their subordinates' open role uids. That
        // list is passed to the new-clue and new-visit counts.
        if (manager.getTypeEnum() == ManagerType.M5) {
            mids = Collections.emptyList();
        } else {
            List<AccountDto> accounts = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
            mids = Lists.transform(accounts, new Function<AccountDto, Integer>() {
                @Override

                public Integer apply(AccountDto input) {
                    return input.getCurrentRole().getOpenRoleUid();
                }
            });
        }
        AccountDto currentDto = commonAccountService.getUserByOpenRoleUid(operationUid);
        Manager loginManager = new Manager(currentDto, currentDto.getCurrentRole());

        //获取开始 结束时间
        Date startTime = TimeType.getStartTimeByType(timeType, beginTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endTime = null;
        try {
            if (timeType == TimeType.CUSTOMIZE) {
                endTime = startTime;
            } else {
                endTime = new Date();
            }
            String currentDateStr = TimeUtils.formatDate(endTime, "yyyy-MM-dd");
            // If parsing fails, the exception is printed and endTime keeps the unadjusted value
            // set just above.
            endTime = sdf.parse(currentDateStr + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        logger.info("[PerformanceService] param={loginManagerId=" + operationUid + ";openRoleUid=" + openRoleUid + ";timeType is : " + timeType + ";startTime=" + startTime + ";endTime=" + endTime);
        // The viewed user's manager type comes from a second lookup of openRoleUid with the flag
        // set to true. The logged-in Manager is rebuilt from the current account and role.
        PerformanceResultDto dto = performanceService.search(loginManager, openRoleUid, null, managerDao.getById(openRoleUid, true).getType(), startTime, endTime);
        if (dto != null) {
            statisticsResponse.setNewRegisterTeachers(dto.getTotalTeacher());
        }
        //新增入驻机构数
        IndexStatistics indexStatistics = shiziService.getKpiStatisticsInfo(currentDto.getCurrentRole().getTag(), openRoleUid, timeType, beginTime);
        //新增线索数、拜访数
        statisticsResponse.setNewClue(sellClueInfoDao.getInfoCountBySyncTime(startTime, endTime, mids));
        statisticsResponse.setNewVisit(visitRecordDao.selectVisitRecordCount(startTime, endTime, mids));
        // The to-do total uses the operator uid held in ThreadLocalHelper, not openRoleUid. It
        // sums the due, pay-attention, planned-visit and live-class counts.
        TodoResponse toDo = (TodoResponse) toDoList(ThreadLocalHelper.getMobileOperationUid()).getData();
        statisticsResponse.setToDoNum(toDo.getDueClueCount() + toDo.getPayAttentionCount()
                + toDo.getPlanVisitCount() + toDo.getLiveClassCount());
        Integer indexStatisticsCount = indexStatistics.getNewEnteredOrgCount();
        if (indexStatisticsCount == null) {
            // A null entered-organization count is reported as 0.
            indexStatisticsCount = 0;
        }
        statisticsResponse.setNewEnteredOrgCount(indexStatisticsCount);
        mobileResponse.setData(statisticsResponse);
        return mobileResponse;
    }

    /**
     * Counts today's planned visits for openRoleUid alone, using the begin and end of the current
     * day. Due and pay-attention clues are counted across the uid and all its subordinates with
     * the same comma-joined owner string, and live classes come from the live class service.
     */
    @Override
    public MobileResponse toDoList(Integer openRoleUid) {

        TodoResponse toDo = new TodoResponse();
        Date startTime = DateUtils.getBeginTimeOfDate(new Date());
        Date endTime = DateUtils.getEndTimeOfDate(new Date());
        toDo.setPlanVisitCount(planDao.selectCount(openRoleUid, startTime, endTime));
        List<AccountDto> accounts = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
        String userIds = SellClueUtil.getUserRoleIds(accounts);
        if (StringUtils.isNotBlank(userIds)) {
            userIds = userIds + "," + openRoleUid;
        } else {
            userIds = String.valueOf(openRoleUid);
        }
        toDo.setDueClueCount(sellClueInfoDao.getDueClueCount(userIds));// 快到期的
        toDo.setPayAttentionCount(suspectClueDao.getPayAttentionClueCount(userIds, null));
        toDo.setLiveClassCount(mobileLiveClassService.getPayAttentionLiveClassCount(openRoleUid));
        MobileResponse mobileResponse = new MobileResponse();
        mobileResponse.setData(toDo);
        return mobileResponse;
    }

    @Override
    public MobileResponse drawClue(long clueId, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        if (operationUid == null) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (clueInfo == null) {
            return MobileResponse.createParamErrorResponse("线索不存在");
        }

        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(operationUid, 2);
        logger.info("currentTaskCount=" + currentTaskCount + "openRoleUid=" + clueInfo.getOperationUid());
        if (currentTaskCount >= MAX_SELLCLUE_SIZE) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("当前跟进中线索数已达" + MAX_SELLCLUE_SIZE + "条，不能添加新线索");
            return mobileResponse;
        }

        if (clueInfo.getStatus().intValue() != 1) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("该线索状态已过期，不能被领取。");
            return mobileResponse;
        }

        // The operator becomes both owner fields. getTime is stamped here, and toCustomerCard uses
        // it to compute the 30-day remaining time.
        clueInfo.setStatus(2);
        clueInfo.setOpenRoleUid(operationUid);
        clueInfo.setOperationUid(operationUid);
        clueInfo.setUpdateTime(new Date());
        clueInfo.setGetTime(new Date());
        sellClueInfoDao.merge(clueInfo);
        logger.info("[DrawSellClue],clueId={},operationUid={}", clueId, operationUid);

        Manager manager = managerService.getById(operationUid);
        String commonLog = "【" + manager.getDisplayName() + "领取了该线索】";
        // The claim is recorded as follow record type 9 after the merge, so the record is built
        // from the updated clue.
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, clueInfo, 9, commonLog)));
        return mobileResponse;
    }

    @Override
    public MobileResponse delMobileSellClue(long clueId, int quitReason, String quitContent, String city, Integer operationUid) {
        MobileResponse mobileResponse = new MobileResponse();
        if (operationUid == null) {
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
        String optName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();
        quitContent = quitContent == null ? "" : quitContent;
        SellClueInfo sellClueInfo = sellClueInfoDao.getById(clueId);
        if (sellClueInfo == null) {
            return MobileResponse.createParamErrorResponse("线索不存在");
        }
        QuitReason quitReasonEnum = QuitReason.valueOf(quitReason);
        // The city must be non-empty and not the literal "undefined". Long.valueOf then requires a
        // numeric area id and throws NumberFormatException otherwise.
        if (quitReasonEnum == QuitReason.LOCATION_ERROR && StringUtils.isNotEmpty(city) && !city.equals("undefined")) {
            sellClueInfo.setOpenRoleUid(null);
            sellClueInfo.setOperationUid(null);
            Long areaId = Long.valueOf(city);
            sellClueInfo.setAreaId(areaId);
            sellClueInfo.setStatus(1);
        } else {
            sellClueInfo.setStatus(CustomerConstant.getClueTypeByQuitReason(quitReasonEnum));
        }
        sellClueInfo.setQuitReason(quitReason);
        sellClueInfo.setUpdateTime(new Date());
        sellClueInfoDao.merge(sellClueInfo);
        // firstNonNull swaps in QuitReason.DEF when valueOf returns null. Only the free-text
        // quitContent is HTML-escaped before it is put into the HTML log line; the reason
        // description is not.
        String refuseReason = MoreObjects.firstNonNull(QuitReason.valueOf(quitReason), QuitReason.DEF).getDesc();
        String commonLog = optName + ":" + "<span class=\"red\">[放弃]</span>" + refuseReason + StringEscapeUtils.escapeHtml(quitContent);
        logger.info("[delSellClue],clueId=" + clueId + ",operationUid=" + operationUid);

        Manager manager = managerService.getById(operationUid);
        // The drop is recorded as follow record type 5.
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, sellClueInfo, 5, commonLog)));

        return mobileResponse;
    }

    @Override
    public void modifySellCluePhotos(Long clueId, String storageIds) {
        SellClueInfo sellClueInfo = sellClueInfoDao.getById(clueId);
        if (sellClueInfo == null) {
            logger.warn("[Mobile] update sellclue photos fail.clueId is not exist." + "CLueId=" + clueId);
            return;
        }
        sellClueInfo.setStorageIds(storageIds);
        sellClueInfo.setUpdateTime(new Date());
        sellClueInfoDao.saveOrUpdate(sellClueInfo);
    }

    @Override
    public SellClueInfo getSellClueInfoById(Long clueId) {
        return sellClueInfoDao.getById(clueId);
    }

    @Override
    public List<? extends BaseCard> getMobileClueList(CustomerListQueryParam param) {
        List<AccountDto> list = commonAccountService.getAllSubUserByOpenUid(param.getUserNumber());
        String userIds = SellClueUtil.getUserRoleIds(list);
        if (StringUtils.isNotBlank(userIds)) {
            userIds = userIds + "," + param.getUserNumber();
        } else {
            userIds = String.valueOf(param.getUserNumber());
        }
        List<Integer> allStatus = SellClueUtil.getAllStatusByNum(param.getStatus());
        StringBuilder statusStr = new StringBuilder();
        String clueIds = null;
        if (param.getIsPayAttention() == BizConf.TRUE.intValue()) {
            List<SuspectClue> susClues = suspectClueDao.selectSuspectClueList(null, null, param.getBeginDate(), param.getEndDate());
            clueIds = getClueIds(susClues);
            // When the pay-attention or nearby filter yields no ids, the method returns null, not
            // an empty list.
            if (StringUtils.isBlank(clueIds)) {
                return null;
            }
        } else {
            for (int tmpStatus : allStatus) {
                statusStr.append(String.valueOf(tmpStatus)).append(",");
            }
            statusStr.deleteCharAt(statusStr.length() - 1);
        }

        String objectIds = null;
        // Scopes 1 and 3 restrict results to the objects the address service returns around the
        // given coordinates for the requested customer type. getObjectIds then turns those into
        // org and teacher row ids.
        if (param.getScope() == 1 || param.getScope() == 3) {
            objectIds = getObjectIds(addrService.queryAddressInfoList(param.getLat(), param.getLng(), param.getCustomerType(), 5, false));
            if (StringUtils.isBlank(objectIds)) {
                return null;
            }
        }

        List<CustomerCard> clueResponseList = new ArrayList<>();
        // The remaining filters in param, the status string, the optional clue and object id
        // strings, and the owner string are all applied by the DAO query.
        List<SellClueInfo> clueList = sellClueInfoDao.getClueInfoByQuery(param, statusStr.toString(), clueIds, objectIds, userIds);
        for (SellClueInfo clueInfo : clueList) {
            clueResponseList.add(toCustomerCard(clueInfo));
        }
        return clueResponseList;
    }

}
