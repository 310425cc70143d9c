/*
 * Runs the mobile side of organization sales clues. It creates a clue together with a draft org
 * account and draft org info, edits that info, manages the contacts, teaching areas, addresses and
 * certificates attached to it, and registers the org with the main site before copying the draft
 * data across. Most clue-scoped calls follow one chain: the SellClueInfo found by clueId holds a
 * DmOrgInfo id in objectId, and that DmOrgInfo's orgId is the DmOrgAccount id used as the key for
 * contacts, areas, addresses and certs. Most writes end with updateClueTime, and name changes keep
 * the similarity cache and the suspect checks in step. Registration goes through registerOrgClue,
 * which validates the clue, tracks a RegisterRecord and calls the main site, and then through
 * supplement, which closes the clue and copies the draft rows into the Ext tables under the
 * main-site account id.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.dao.DmOrgCertDao;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.OrgTeachingAreaDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgContactDao;
import com.ixtavan.shizi.dao.mobile.ShiziOrgExtDao;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.SubAreaDto;
import com.ixtavan.shizi.dto.mobile.response.AddOrgResponse;
import com.ixtavan.shizi.dto.mobile.response.AddResponse;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.OrgCertResponse;
import com.ixtavan.shizi.dto.org.OrgAddressDto;
import com.ixtavan.shizi.dto.org.OrgTeachingAreaDto;
import com.ixtavan.shizi.dto.request.OrgLeaderRequest;
import com.ixtavan.shizi.enums.RegisterRecordEnums;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.AbstractOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmOrgCert;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.ExtCert;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;
import com.ixtavan.shizi.po.mobile.RegisterRecord;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgTeachingArea;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.AreaService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.SimilarlyCheckService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.MobileOrgService;
import com.ixtavan.shizi.service.mobile.RegisterPreparedService;
import com.ixtavan.shizi.service.mobile.SellClueCheckService;
import com.ixtavan.shizi.service.mobile.SuspectClueService;
import com.ixtavan.shizi.service.mobile.VisitRecordService;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.RegisterOrgUtil;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state beyond injected collaborators, and all data lives behind the DAOs, so
 * one Spring bean can serve every request.
 */
@Service
public class MobileOrgServiceImpl implements MobileOrgService {

    private final Logger logger = LoggerFactory.getLogger(MobileOrgServiceImpl.class);
    /**
     * Placed in msg by the update and delete calls when they succeed; the create calls instead
     * return the new row id inside an AddResponse and leave msg unset.
     */
    private final static String RESPONSE_SUCC = "succ";

    /**
     * Used three ways: as the number of status-2 clues an operator may hold before addMobileOrg
     * refuses a new one, and as the most contact names and teaching-area names listed in the clue
     * detail.
     */
    private static final int MAX_ORG_CLUE_SIZE = 100;

    @Autowired private SellClueInfoDao sellClueInfoDao;

    @Autowired private DmOrgAccountDao dmOrgAccountDao;

    @Autowired private DmOrgInfoDao dmOrgInfoDao;

    @Autowired private OrgInfoDao orgInfoDao;

    @Autowired private StorageService storageService;
    @Autowired private OrgAccountDao orgAccountDao;

    @Autowired private CommonAccountService commonAccountService;

    @Autowired private ManagerDao managerDao;

    @Autowired private SellClueCheckService checkService;

    /**
     * Similarity cache keyed by DmOrgInfo id together with name and short name. An entry must be
     * removed with the old names and re-added with the new ones whenever either name changes.
     */
    @Autowired private SimilarlyCheckService simhashService;

    @Autowired private DmOrgContactDao dmOrgContactDao;

    @Autowired private OrgTeachingAreaDao orgTeachingAreaDao;

    @Autowired AreaService areaService;
    /**
     * Despite its type name, this DAO stores the DmOrgAddress rows of draft orgs, keyed by
     * DmOrgAccount id, and it also resets head-address flags.
     */
    @Autowired SellClueOrgAddressDao mobileOrgAddressDao;
    @Autowired AddressService addrService;

    @Autowired private SuspectClueService suspectService;
    @Autowired DmOrgCertDao dmOrgCertDao;

    @Autowired DmStorageDao dmStorageDao;

    @Autowired private ShiziOrgExtDao orgExtDao;
    @Autowired private ExtAddressDao shiziAddressDao;
    @Autowired private ShiziOrgContactDao shiziOrgContactDao;
    @Autowired private ExtCertDao extCertDao;
    @Autowired private ManagerService managerService;
    @Autowired private FollowRecordDao followRecordDao;
    @Autowired private VisitRecordService visitRecordService;

    @Autowired private  RegisterPreparedService registerPreparedService;

    /**新建机构线索*/
    @Override
    public MobileResponse addMobileOrg(String phone, DmOrgInfo orgInfo, Integer operationUid){
        // The operator must resolve to an account first. An unknown uid returns a parameter error
        // before any conflict check or write, so nothing is saved.
        AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
        if (accountDto == null) {
            return MobileResponse.createParamErrorResponse("该用户为无效用户，请重新登录！");
        }

        MobileResponse mobileResponse = new MobileResponse();
        AddOrgResponse addOrgResponse = new AddOrgResponse();
        // Conflict checks run phone first, then name. Each returns code 0 with state 8 and writes
        // nothing; conflictType is 2 for a phone already on the main site and 1 for an org name
        // already there.
        OrgAccount accountOfMobile = orgAccountDao.findByMobile(phone);
        if(accountOfMobile != null){
            mobileResponse.setCode(0);
            mobileResponse.setMsg("该电话已经在主站注册");
            addOrgResponse.setConflictType(2);
            addOrgResponse.setState(8);
            mobileResponse.setData(addOrgResponse);
            return mobileResponse;
        }
        OrgInfo orgOfSameName = orgInfoDao.getByOrgName(orgInfo.getName());
        if(orgOfSameName != null){
            mobileResponse.setCode(0);
            addOrgResponse.setConflictType(1);
            addOrgResponse.setState(8);
            mobileResponse.setMsg("该机构名称已经在主站注册");
            mobileResponse.setData(addOrgResponse);
            return mobileResponse;
        }

        // Counts the operator's clues in status 2. The new clue below is itself saved with status
        // 2, so each successful add moves this count one step closer to the cap. For example, 99
        // lets one more clue through and 100 is refused with code 400.
        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(operationUid,2);
        //添加机构前，如果跟进中的线索数已经达到100条，则不能新加线索
        logger.info("[AddOrg] currentTaskCount=" + currentTaskCount + ";openRoleUid=" + operationUid);
        if(currentTaskCount>= MAX_ORG_CLUE_SIZE){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("当前跟进中线索数已达"+MAX_ORG_CLUE_SIZE+"条，不能添加新线索");
            return mobileResponse;
        }

        //新建机构账号
        DmOrgAccount dmOrgAccount= new DmOrgAccount();
        dmOrgAccount.setMobile(phone);
        // The account is merged first because its generated id becomes orgId for both the new
        // DmOrgInfo and the caller's orgInfo. The returned instance, not the local one, carries
        // that id.
        dmOrgAccount = dmOrgAccountDao.merge(dmOrgAccount);

        //新建机构信息
        DmOrgInfo mobileOrgInfo = new DmOrgInfo();
        mobileOrgInfo.setLoginPhone(phone);
        mobileOrgInfo.setName(orgInfo.getName());
        mobileOrgInfo.setOrgId(dmOrgAccount.getId());
        // The caller's orgInfo object is also given the new orgId, so the caller can read it after
        // return.
        orgInfo.setOrgId(dmOrgAccount.getId());
        mobileOrgInfo.setShortName(orgInfo.getShortName());
        mobileOrgInfo.setType(orgInfo.getType());
        mobileOrgInfo.setFoundDate(orgInfo.getFoundDate());
        mobileOrgInfo.setSourceType(2);
        mobileOrgInfo = dmOrgInfoDao.merge(mobileOrgInfo);

        //新建销售线索
        SellClueInfo clueInfo = new SellClueInfo();
        Manager manager = managerService.getById(operationUid);
        // Stays -1 as the clue's areaId when the operator has no Manager record.
        Long areaId = -1L;
        if(manager != null){
            areaId = manager.getAreaId();
        }
        clueInfo.setAreaId(areaId);
        clueInfo.setMobile(phone);
        clueInfo.setContact(orgInfo.getName());
        clueInfo.setType(3);
        clueInfo.setSourceType(2);
        clueInfo.setStatus(2);
        clueInfo.setOpenRoleUid(operationUid);
        clueInfo.setSubType(orgInfo.getType());
        clueInfo.setOperationUid(operationUid);
        clueInfo.setAddRoleUid(operationUid);
        // objectId links the clue to the DmOrgInfo row just saved. Every clue-scoped method below
        // follows this link.
        clueInfo.setObjectId(mobileOrgInfo.getId());
        clueInfo.setUpdateTime(new Date());
        clueInfo.setSyncTime(new Date());
        clueInfo.setGetTime(new Date());
        clueInfo.setComment(orgInfo.getComment());

        clueInfo = sellClueInfoDao.merge(clueInfo);

        //添加线索时，添加添加记录
        String detail = visitRecordService.makeAddRecordContent(manager);
        // Writes a follow record of kind 8 whose content is built from the same Manager that
        // supplied areaId.
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager,clueInfo, 8,detail)));
        logger.info("[AddOrg] add suspect info: clueId="+clueInfo.getId());
        // The suspect check uses the saved clue id. The similarity cache is seeded with the
        // DmOrgInfo id so that updateMobileOrg can later remove the same key.
        checkService.addNameAndShortNameSuspect(orgInfo.getName(), orgInfo.getShortName(), clueInfo.getId());
        simhashService.addCache(mobileOrgInfo.getId(), mobileOrgInfo.getName(),mobileOrgInfo.getShortName());
        //封装返回值
        addOrgResponse.setId(clueInfo.getId());
        addOrgResponse.setOrgId(dmOrgAccount.getId());
        addOrgResponse.setClueId(clueInfo.getId());
        addOrgResponse.setName(orgInfo.getName());
        addOrgResponse.setShortName(orgInfo.getShortName());
        addOrgResponse.setState(2);
        mobileResponse.setData(addOrgResponse);
        mobileResponse.setCode(0);

        return mobileResponse;
    }

    /**编辑机构线索信息*/
    @Override
    public MobileResponse updateMobileOrg(Long clueId, DmOrgInfo dmOrgInfo, String phone){

        // Partial update. For most string fields, null leaves the stored value alone, an empty
        // string clears the column to null, and any other value replaces it; for example,
        // introduce "" clears the text while a null introduce keeps it. total, the three ranges
        // and foundDate are copied as given, so a null there overwrites. Every path returns a
        // response with no code or msg set, including an unknown clueId.
        MobileResponse mobileResponse = new MobileResponse();
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        logger.info("[clueId is : ]" + clueId);
        if(clueInfo != null){
            long objId = clueInfo.getObjectId();
            DmOrgInfo savedOrgInfo = dmOrgInfoDao.getById(objId);
            logger.info("[find a dmOrgInfo : ]" + savedOrgInfo);
            if(savedOrgInfo != null){
                // The old names are captured before any setter runs, so the similarity cache entry
                // stored under them can be removed after the save.
                String oldName = savedOrgInfo.getName();
                String oldShortName = savedOrgInfo.getShortName();
                String introduce = dmOrgInfo.getIntroduce();
                if (introduce != null) {
                    if(StringUtils.isNotEmpty(introduce)){
                        savedOrgInfo.setIntroduce(introduce);
                    }else{
                        savedOrgInfo.setIntroduce(null);
                    }
                }
                String shortName = dmOrgInfo.getShortName();
                if (shortName != null) {
                    if(StringUtils.isNotEmpty(shortName)){
                        savedOrgInfo.setShortName(shortName);
                    }else{
                        savedOrgInfo.setShortName(null);
                    }
                }
                Integer type = dmOrgInfo.getType();
                if(type != null){
                    savedOrgInfo.setType(type);
                }
                String leaderName = dmOrgInfo.getLeaderName();
                if (leaderName != null) {
                    if(StringUtils.isNotEmpty(leaderName)){
                        savedOrgInfo.setLeaderName(leaderName);
                    }else{
                        savedOrgInfo.setLeaderName(null);
                    }
                }
                String leaderPhone = dmOrgInfo.getLeaderPhone();
                if (leaderPhone != null) {
                    if(StringUtils.isNotEmpty(leaderPhone)){
                        savedOrgInfo.setLeaderPhone(leaderPhone);
                        // 检查是否重复
                        checkService.checkOrgLeader(leaderPhone, clueId, true);
                    }else{
                        savedOrgInfo.setLeaderPhone(null);
                    }
                }
                String name = dmOrgInfo.getName();
                if (name != null) {
                    if(StringUtils.isNotEmpty(name)){
                        savedOrgInfo.setName(name);
                        clueInfo.setContact(name); //因为线索表中冗余了机构的名字，因此需要更新该线索表字段
                    }else{
                        savedOrgInfo.setName(null);
                    }
                }
                String loginPhone = dmOrgInfo.getLoginPhone();
                if (loginPhone != null) {
                    if(StringUtils.isNotEmpty(loginPhone)){
                        savedOrgInfo.setLoginPhone(loginPhone);
                    }else{
                        savedOrgInfo.setLoginPhone(null);
                    }
                }
                //staffnumber
                Integer teacherNum = dmOrgInfo.getTeacherNum();
                if (teacherNum != null) {
                    savedOrgInfo.setTeacherNum(teacherNum);
                }
                Integer total = dmOrgInfo.getTotal();
                // Unlike the fields around it, total is copied even when the request leaves it
                // null.
                savedOrgInfo.setTotal(total);

                if(dmOrgInfo.getAvatar() != null){
                    savedOrgInfo.setAvatar(dmOrgInfo.getAvatar());
                    // Avatar type 2 is the uploaded kind, which getMobileOrgClue resolves through
                    // storageService.
                    savedOrgInfo.setAvatarType(2);
                }

                //更新机构的机构类型
                if(StringUtils.isNotBlank(dmOrgInfo.getCategorys())){
                    savedOrgInfo.setCategorys(dmOrgInfo.getCategorys());
                    clueInfo.setCategorys(dmOrgInfo.getCategorys());
                }

                if(StringUtils.isNotBlank(phone)){
                    clueInfo.setMobile(phone);
                }

                // The clue comment is always replaced; a null or empty request comment becomes "".
                clueInfo.setComment(GenericsUtils.isNullOrEmpty(dmOrgInfo.getComment())?"":dmOrgInfo.getComment());

                savedOrgInfo.setStudentNumberRange(dmOrgInfo.getStudentNumberRange());
                savedOrgInfo.setCoursePriceRange(dmOrgInfo.getCoursePriceRange());
                savedOrgInfo.setSchBranchNumberRange(dmOrgInfo.getSchBranchNumberRange());
                savedOrgInfo.setFoundDate(dmOrgInfo.getFoundDate());

                logger.info("[savedOrgInfo is : ]" + savedOrgInfo);

                dmOrgInfoDao.merge(savedOrgInfo);
                // The clue's subType mirrors type only when a type was sent, which keeps it equal
                // to the draft org's type.
                if(type != null){
                    clueInfo.setSubType(type);
                }

                sellClueInfoDao.merge(clueInfo);

                // 如果更新机构账户，则更新
                DmOrgAccount account = dmOrgAccountDao.getById(savedOrgInfo.getOrgId());
                if (account != null && StringUtils.isNotBlank(phone)) {
                    account.setMobile(phone);
                    dmOrgAccountDao.saveOrUpdate(account);
                }

                //修改信息更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);

                //更新相似度检查缓存
                simhashService.delCache(savedOrgInfo.getId(), oldName, oldShortName);
                simhashService.addCache(savedOrgInfo.getId(), savedOrgInfo.getName(),savedOrgInfo.getShortName());

                //机构名称或者机构简称修改时，重新做疑似检查
                checkService.addNameAndShortNameSuspect(dmOrgInfo.getName(), dmOrgInfo.getShortName(), clueInfo.getId());

            }else{
                logger.info("no such clueId,clueId=" + clueInfo.getId());
            }
        }
        return mobileResponse;
    }

    /**添加机构线索联系人*/
    @Override
    public MobileResponse addMobileOrgContact(Long clueId,String phone, String name,String position,Integer operationUid){
        // Only a null operationUid is refused; any non-null uid goes on. A missing clue or
        // objectId leaves the response empty, with no data.
        MobileResponse mobileResponse = new MobileResponse();

        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            if(orgInfoId != null){
                DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
                // One contact per phone within an org's account id. A second add with the same
                // phone returns 400 and writes nothing.
                DmOrgContact contact = dmOrgContactDao.getDmOrgContactByOrgIdAndPhone(dmOrgInfo.getOrgId(), phone);
                if(contact!=null){
                    mobileResponse.setCode(400);
                    mobileResponse.setMsg("该联系人已经添加过");
                    return mobileResponse;
                }

                contact = new DmOrgContact();
                contact.setOrgId(dmOrgInfo.getOrgId());
                contact.setName(name);
                contact.setPhone(phone);
                // The contact inherits the clue's source type.
                contact.setSourceType(clueInfo.getSourceType());
                contact.setPosition(position);
                contact = dmOrgContactDao.merge(contact);
                //修改联系人信息更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);
                AddResponse addResponse = new AddResponse();
                addResponse.setId(contact.getId());
                mobileResponse.setData(addResponse);
            }

        }
        return mobileResponse;
    }

    /**修改机构线索联系人信息*/
    @Override
    public MobileResponse updateMobileOrgContact(Long clueId,Long contactId,
                                                 String phone, String name,String position,
                                                 Integer operationUid){
        // Uses the same null, empty or value rule as updateMobileOrg for name, phone and position.
        // It does not check the new phone against the org's other contacts.
        MobileResponse mobileResponse = new MobileResponse();

        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        DmOrgContact dmOrgContact = dmOrgContactDao.getById(contactId);

        // The ownership guard makes a contact of another clue's org get the same "not found"
        // answer as a missing contact, so ids cannot be edited across clues.
        if(dmOrgContact==null || !isOrgOfClue(clueId, dmOrgContact.getOrgId())){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("该联系人不存在");
            return mobileResponse;
        }

        if(name != null){
            if(StringUtils.isNotEmpty(name)){
                dmOrgContact.setName(name);
            }else{
                dmOrgContact.setName(null);
            }
        }

        if(phone != null){
            if(StringUtils.isNotEmpty(phone)){
                dmOrgContact.setPhone(phone);
            }else{
                dmOrgContact.setPhone(null);
            }
        }

        if(position != null){
            if(StringUtils.isNotEmpty(position)){
                dmOrgContact.setPosition(position);
            }else{
                dmOrgContact.setPosition(null);
            }
        }

        dmOrgContactDao.merge(dmOrgContact);
        //修改联系人信息更新线索的更新时间
        sellClueInfoDao.updateClueTime(clueId);
        mobileResponse.setMsg(RESPONSE_SUCC);
        return mobileResponse;
    }

    /**
     * 获取机构线索联系人列表
     * */
    @Override
    public MobileResponse listMobileOrgContact(Long clueId, Integer operationUid){

        // Returns the contacts wrapped as {"list": contacts}. A missing clue leaves data unset.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
            if(orgInfoId != null){
                List<DmOrgContact> dmOrgContacts = dmOrgContactDao.getOrgContactList(dmOrgInfo.getOrgId());
                Map<String,List<DmOrgContact>> returnList = new HashMap<String, List<DmOrgContact>>();
                returnList.put("list",dmOrgContacts);
                mobileResponse.setData(returnList);
            }
        }
        return mobileResponse;
    }


    /**删除机构当前线索的联系人*/
    @Override
    public MobileResponse delMobileOrgContact(Long clueId, Long contactId, Integer operationUid){

        // Deletes only after the same ownership guard as the contact update, then touches the
        // clue's update time.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        DmOrgContact dmOrgContact = dmOrgContactDao.getById(contactId);
        if(dmOrgContact==null || !isOrgOfClue(clueId, dmOrgContact.getOrgId())){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("该联系人不存在");
            return mobileResponse;
        }

        dmOrgContactDao.del(dmOrgContact);
        //修改联系人信息更新线索的更新时间
        sellClueInfoDao.updateClueTime(clueId);
        mobileResponse.setMsg(RESPONSE_SUCC);
        return mobileResponse;

    }

    /**
     * id:主键
     * pid:地区ID(省ID)
     * pname:地区名称(省名称)
     * cid:分区ID
     * cname:分区名称(市名称)
     * ids:分区ID集合
     * names:分区ID对应的名字集合
     * */
    @Override
    public MobileResponse getMobileOrgRegionList(Long clueId, Integer operationUid){

        // Returns the raw OrgTeachingArea rows. The clue detail instead uses
        // getOrgTeachingAreaDtos, which splits ids and names into sub-areas.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
            if(dmOrgInfo != null){
                List<OrgTeachingArea> teachingAreas = orgTeachingAreaDao.getOrgTeachingAreaList(dmOrgInfo.getOrgId());
                Map<String,Object> returnMap = new HashMap<String, Object>();
                returnMap.put("list",teachingAreas);
                mobileResponse.setData(returnMap);
            }

        }

        return mobileResponse;
    }


    /**
     * 机构线索添加教学区域
     * 原字段：pid,pname,cid,cname
     * 增加字段：ids，names
     * ids:用逗号拼接好的传过来
     * names:直接传汉字用逗号拼接好的地址
     * */
    @Override
    public MobileResponse addMobileOrgRegion(Long clueId,
                                             String pid, String pname,
                                             String cid, String cname,
                                             String ids, String names,
                                             Integer operationUid){

        // Stores the region strings as given, without parsing. getSubAreaMaps later splits ids and
        // names on commas and needs equal counts in each, or it yields no sub-areas.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);

        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            if(orgInfoId != null){
                DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
                // Always creates a new row with no duplicate check, so adding the same region
                // twice gives two rows.
                OrgTeachingArea toSaveObj = new OrgTeachingArea();
                toSaveObj.setOrgId(dmOrgInfo.getOrgId());
                toSaveObj.setPid(pid);
                toSaveObj.setPname(pname);
                toSaveObj.setCid(cid);
                toSaveObj.setCname(cname);
                toSaveObj.setIds(ids);
                toSaveObj.setNames(names);
                toSaveObj = orgTeachingAreaDao.merge(toSaveObj);
                //更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);
                AddResponse addResponse = new AddResponse();
                addResponse.setId(toSaveObj.getId());
                mobileResponse.setData(addResponse);
            }

        }
        return mobileResponse;

    }

    /**
     * 编辑机构线索中的教学区域
     * */
    @Override
    public MobileResponse updateMobileOrgRegion(Long clueId, Long id,
                                                String pid, String pname,
                                                String cid, String cname,
                                                String ids, String names,
                                                Integer operationUid){

        // Every region field is overwritten, null included, unlike the null, empty or value rule
        // used for contacts. The row's orgId is also reset to the clue's org.
        MobileResponse mobileResponse = new MobileResponse();

        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);

        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            if(orgInfoId != null){
                DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
                OrgTeachingArea toSaveObj = orgTeachingAreaDao.getById(id);
                if(toSaveObj!=null){
                    toSaveObj.setOrgId(dmOrgInfo.getOrgId());
                    toSaveObj.setPid(pid);
                    toSaveObj.setPname(pname);
                    toSaveObj.setCid(cid);
                    toSaveObj.setCname(cname);
                    toSaveObj.setIds(ids);
                    toSaveObj.setNames(names);
                    orgTeachingAreaDao.merge(toSaveObj);
                    //更新线索的更新时间
                    sellClueInfoDao.updateClueTime(clueId);
                }
                // msg is set once the clue and its objectId exist, whether or not id matched a
                // stored area.
                mobileResponse.setMsg(RESPONSE_SUCC);
            }
        }
        return mobileResponse;
    }

    /**
     * 删除某条教学区域
     * */
    @Override
    public MobileResponse delMobileOrgRegionList(Long clueId, Long id, Integer operationUid){
        // Finds the area by its id alone. clueId is used only to touch that clue's update time.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        if(id != null){
            OrgTeachingArea area = orgTeachingAreaDao.getById(id);
            if(area != null){
                orgTeachingAreaDao.del(area);
                //更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);
                mobileResponse.setMsg(RESPONSE_SUCC);
            }
        }
        return  mobileResponse;
    }

    /**
     * 获取某条线索下的机构地址列表
     * */
    @Override
    public List<OrgAddressDto> getMobileOrgAddressList(Long clueId, Integer operationUid){

        // Has no operationUid check. Returns an empty list when the clue, objectId or addresses
        // are missing.
        List<OrgAddressDto> orgAddressDtos = new ArrayList<OrgAddressDto>();
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            if(orgInfoId != null){
                DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
                List<DmOrgAddress> orgAddress = mobileOrgAddressDao.getMobileOrgAddressList(dmOrgInfo.getOrgId());
                if(orgAddress!=null && orgAddress.size()>0){
                    for(DmOrgAddress address: orgAddress){
                        OrgAddressDto addressDto = new OrgAddressDto();
                        //复制时将属性orgId过滤掉
                        BeanUtils.copyProperties(address, addressDto, new String[]{"orgId"});
                        Long areaId = address.getAreaId();
                        if(areaId != null){
                            // regularAddress is the full area name from areaService. It is left
                            // unset when the address has no areaId.
                            addressDto.setRegularAddress(areaService.getFullAreaById(areaId));
                        }
                        orgAddressDtos.add(addressDto);
                    }
                }
            }
        }
        return orgAddressDtos;

    }

    /**
     * 某种线索下添加机构地址
     * */
    @Override
    public MobileResponse addMobileOrgAddress(Long clueId, DmOrgAddress orgAddress, Integer operationUid){
        // A null address returns an empty response. A missing clue or missing org info returns 400
        // before anything is saved.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        if(orgAddress != null){
            SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
            if(clueInfo == null){
                mobileResponse.setCode(400);
                mobileResponse.setMsg("该线索不存在");
                return mobileResponse;
            }
            if(clueInfo != null){
                Long orgInfoId = clueInfo.getObjectId();
                if(orgInfoId != null){
                    DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
                    if(dmOrgInfo!=null){
                        // orgId comes from the clue's org and replaces any value the client sent.
                        orgAddress.setOrgId(dmOrgInfo.getOrgId());
                    }else{
                        mobileResponse.setCode(400);
                        mobileResponse.setMsg("该线索不存在");
                        return mobileResponse;
                    }

                    // Clearing every flag before the merge keeps at most one head address. For
                    // example, with A as head, adding B as head first unsets A and then saves B
                    // with flag 1.
                    if(orgAddress.getIsHeadAddr() == 1){
                        //首先将该机构下的所有地址的设为非总部地址
                        mobileOrgAddressDao.updateAllAdressIsNotHeader(dmOrgInfo.getOrgId());
                    }
                }
            }
            // The geohash is recomputed from lat and lng on every save.
            String geoHash=addrService.getGeoHashString(orgAddress.getLat(), orgAddress.getLng());
            orgAddress.setGeoHash(geoHash);

            // When the clue has no objectId, the block above is skipped and the address is saved
            // with whatever orgId the caller supplied.
            orgAddress = mobileOrgAddressDao.merge(orgAddress);
            //更新线索的更新时间
            sellClueInfoDao.updateClueTime(clueId);
            AddResponse addResponse = new AddResponse();
            addResponse.setId(orgAddress.getId());
            mobileResponse.setData(addResponse);
        }
        return mobileResponse;
    }

    /**
     * 更新某个地址
     * */
    @Override
    public MobileResponse updateMobileOrgAddress(Long clueId, DmOrgAddress orgAddress, Integer operationUid){
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        if(orgAddress != null){
            // Ownership is checked only when the id matches a stored address. A null or unknown id
            // skips the check and goes on to the merge.
            DmOrgAddress savedAddr = orgAddress.getId() == null ? null : mobileOrgAddressDao.getById(orgAddress.getId());
            if(savedAddr != null && !isOrgOfClue(clueId, savedAddr.getOrgId())){
                mobileResponse.setCode(400);
                mobileResponse.setMsg("该地址不存在");
                return mobileResponse;
            }
            SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
            if(clueInfo != null){
                Long orgInfoId = clueInfo.getObjectId();
                DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);

                if(dmOrgInfo!=null){
                    orgAddress.setOrgId(dmOrgInfo.getOrgId());

                    // Setting the head flag clears all flags first, as in the add. Otherwise the
                    // old row is read before the merge, so a change from head to non-head is still
                    // visible; for example, old flag 1 and new flag 0 clears the clue's suspects
                    // of type 3.
                    if(orgAddress.getIsHeadAddr() == 1){
                        //首先将该机构下的所有地址的设为非总部地址
                        mobileOrgAddressDao.updateAllAdressIsNotHeader(dmOrgInfo.getOrgId());
                    }else{
                        //获取该地址的原先属性
                        DmOrgAddress oldAddr = mobileOrgAddressDao.getById(orgAddress.getId());
                        if(oldAddr!=null){ //如果原先为总部地址，清除地址类疑似线索
                            if(oldAddr.getIsHeadAddr() == 1){
                                suspectService.clearSuspectClueByType(clueId, 3);
                            }
                        }
                    }
                }
            }
            String geoHash=addrService.getGeoHashString(orgAddress.getLat(), orgAddress.getLng());
            orgAddress.setGeoHash(geoHash);
            mobileOrgAddressDao.merge(orgAddress);

            //更新线索的更新时间
            sellClueInfoDao.updateClueTime(clueId);
        }
        return mobileResponse;
    }

    /**
     * 删除机构地址
     * @param addressId 线索地址id
     * */
    @Override
    public MobileResponse delMobileOrgAddressList(Long clueId, Long addressId, Integer operationUid){

        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }
        if(addressId != null){
            // An address that is missing or belongs to another clue's org is ignored, and the
            // response comes back without msg.
            DmOrgAddress address = mobileOrgAddressDao.getById(addressId);
            if(address != null && isOrgOfClue(clueId, address.getOrgId())){
                mobileOrgAddressDao.del(address);
                //更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);
                mobileResponse.setMsg(RESPONSE_SUCC);
            }
        }
        return mobileResponse;
    }

    //机构上传证件信息
    @Override
    public MobileResponse saveMobileOrgCert(Long clueId, int type, String idnumber, Long storageId, String name, Integer operationUid){
        // Upsert keyed by org and type: an existing cert of the same type is overwritten, so
        // through this method each org holds at most one cert per type.
        MobileResponse mobileResponse = new MobileResponse();
        if(operationUid == null){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("用户无权限");
            return mobileResponse;
        }

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if(clueInfo != null){
            Long orgInfoId = clueInfo.getObjectId();
            DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
            if(dmOrgInfo!=null){
                DmOrgCert orgCert = dmOrgCertDao.getCertByOrgIdAndType(dmOrgInfo.getOrgId(), type);
                if(orgCert == null){
                    orgCert = new DmOrgCert();
                }
                orgCert.setIdnumber(idnumber);
                orgCert.setStorageId(storageId);
                orgCert.setName(name);
                orgCert.setType(type);
                orgCert.setOrgId(dmOrgInfo.getOrgId());
                dmOrgCertDao.merge(orgCert);

                //如果是保存头像，则更新机构信息中的头像
                if(type == 5){
                    dmOrgInfo.setAvatar(storageId);
                    dmOrgInfo.setAvatarType(2);
                    dmOrgInfoDao.merge(dmOrgInfo);
                }
                //更新线索的更新时间
                sellClueInfoDao.updateClueTime(clueId);
            }
        }

        return mobileResponse;
    }

    //机构获取证件信息列表
    @Override
    public MobileResponse orgMobileCertificationlist(final Long clueId,Integer operationUid){
        // Always returns {"list": ...}. The list is empty when the clue, its objectId or the org
        // info is missing.
        List<OrgCertResponse> certResponseList = new ArrayList<OrgCertResponse>();
        MobileResponse mobileResponse = new MobileResponse();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        Long orgInfoId = clueInfo == null ? null : clueInfo.getObjectId();

        DmOrgInfo dmOrgInfo = orgInfoId == null ? null : dmOrgInfoDao.getById(orgInfoId);
        if(dmOrgInfo!=null){
            List<DmOrgCert> certList = dmOrgCertDao.getCertByOrgId(dmOrgInfo.getOrgId());
            // A later cert of the same type replaces an earlier one in the map, so each type shows
            // at most one row.
            Map<Integer,DmOrgCert> certMap = new HashMap<Integer, DmOrgCert>();
            for(DmOrgCert cert: certList){
                int type = cert.getType();
                certMap.put(type, cert);
            }

            //假设证件类型总的为4种
            for(int i=1;i<=4;i++){
                DmOrgCert cert = certMap.get(i);
                OrgCertResponse orgCertResponse = new OrgCertResponse();
                orgCertResponse.setType(i);
                orgCertResponse.setTypename(SellClueUtil.getOrgCertNameByType(i));
                if(cert == null){
                    orgCertResponse.setStatus(0);
                }else{
                    orgCertResponse.setId(cert.getId());
                    orgCertResponse.setIdnumber(cert.getIdnumber());
                    orgCertResponse.setStatus(1);
                    orgCertResponse.setName(cert.getName());
                    orgCertResponse.setStorageId(cert.getStorageId());
                    orgCertResponse.setUrl(storageService.getFileUrlById(cert.getStorageId()));
                }
                certResponseList.add(orgCertResponse);
            }

        }
        Map<String,List<OrgCertResponse>> wrapMap = new HashMap<String, List<OrgCertResponse>>();
        wrapMap.put("list",certResponseList);
        mobileResponse.setData(wrapMap);
        return mobileResponse;
    }

    /** 机构线索详情*/
    @Override
    public MobileResponse getMobileOrgClue(Long clueId, Integer operationUid) {
        // Builds an OrgClueInfoDto from the clue, the draft org, its contacts, areas, addresses
        // and certs. data stays null when the clue is missing, and registerOrgClue relies on that.
        MobileResponse mobileResponse = new MobileResponse();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (clueInfo != null) {
            long infoId = clueInfo.getObjectId();
            DmOrgInfo orgInfo = dmOrgInfoDao.getById(infoId);

            logger.info("[find dmOrgInfo is : ]" + orgInfo);

            OrgClueInfoDto clueInfoDto = new OrgClueInfoDto();
            if (orgInfo != null) {
                clueInfoDto.setName(orgInfo.getName());
                clueInfoDto.setShortName(orgInfo.getShortName());
                clueInfoDto.setIntroduce(orgInfo.getIntroduce());
                clueInfoDto.setLeaderName(orgInfo.getLeaderName());
                clueInfoDto.setLeaderPhone(orgInfo.getLeaderPhone());
                clueInfoDto.setStuNumberRange(orgInfo.getStudentNumberRange());
                clueInfoDto.setCoursePriceRange(orgInfo.getCoursePriceRange());
                clueInfoDto.setFoundDate(TimeUtils.getTime(orgInfo.getFoundDate()));
                clueInfoDto.setSchBranchRange(orgInfo.getSchBranchNumberRange());


                Long orgId = orgInfo.getOrgId();
                //fill contacts
                List<DmOrgContact> contactList = dmOrgContactDao.getOrgContactList(orgId);
                // Both lists are cut to the first MAX_ORG_CLUE_SIZE names in DAO order.
                List<String> contacts = this.getContactNameUndderSize(contactList, MAX_ORG_CLUE_SIZE);
                clueInfoDto.setContacts(contacts);

                //fill regions
                List<OrgTeachingAreaDto> areaDtos = this.getOrgTeachingAreaDtos(orgId);
                List<String> regions = this.getTeachingAreasUndderSize(areaDtos, MAX_ORG_CLUE_SIZE);
                clueInfoDto.setRegion(regions);

                List<String> addressList = new ArrayList<String>();
                List<DmOrgAddress> addresses = mobileOrgAddressDao.getMobileOrgAddressList(orgId);
                // A head address goes to index 0 so it is listed first; for example, [B, A(head),
                // C] becomes [A, B, C]. With several heads, the last one seen ends up first.
                for(DmOrgAddress orgAddress:addresses){
                    if(orgAddress.getIsHeadAddr() ==1){  //总部地址添加到首位
                        addressList.add(0,orgAddress.getLocationAddr());
                    }else{
                        addressList.add(orgAddress.getLocationAddr());
                    }
                }
                clueInfoDto.setAddress(addressList);

                List<DmOrgCert> certList = dmOrgCertDao.getCertByOrgId(orgId);
                //判断是否是认证
                if (certList == null) {
                    clueInfoDto.setIdentification(0);
                } else {
                    // identification is the number of cert rows, or 0 when the DAO returns null.
                    clueInfoDto.setIdentification(certList.size());
                }

                if (orgInfo.getAvatarType() != null) {
                    switch (orgInfo.getAvatarType()) {
                        case 1: //官方头像
                            clueInfoDto.setAvatar(dmStorageDao.getUrlById(orgInfo.getAvatar()));
                            break;
                        case 2://上传头像
                            clueInfoDto.setAvatar(storageService.getFileUrlById(orgInfo.getAvatar()));
                            break;
                    }
                }
            }

            //set other infos
            clueInfoDto.setId(clueId);
            clueInfoDto.setPhone(clueInfo.getMobile());
            // type is first taken from the clue's subType, then replaced by the draft org's type
            // when the org info exists.
            clueInfoDto.setType(clueInfo.getSubType());

            clueInfoDto.setStatus(clueInfo.getStatus());

            Date syncTime = clueInfo.getSyncTime();
            if (syncTime != null) {
                clueInfoDto.setCreateDate(syncTime.getTime());
            }

            AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(clueInfo.getOpenRoleUid());
            if (accountDto != null) {
                clueInfoDto.setOperator(accountDto.getDisplayName());
            }

            // Reads the same org info id again. When it is missing, teacherNum is 0 and type keeps
            // the clue's subType.
            DmOrgInfo mobileOrgInfo = dmOrgInfoDao.getById(infoId);
            if (mobileOrgInfo == null) {
                clueInfoDto.setTeacherNum(0);
            } else {
                clueInfoDto.setTeacherNum(mobileOrgInfo.getTeacherNum());
                clueInfoDto.setType(mobileOrgInfo.getType());
                clueInfoDto.setCategorys(mobileOrgInfo.getCategorys());
                clueInfoDto.setTotal(mobileOrgInfo.getTotal());
            }

            //set identitiURL
            if (orgInfo != null) {
                List<DmOrgCert> idCardCerts = dmOrgCertDao.getCertByOrgId(orgInfo.getOrgId());
                // identiUrl comes from the first cert returned, whatever its type.
                if(idCardCerts != null && idCardCerts.size()>0){
                    String idCardUrl = storageService.getFileUrlById(idCardCerts.get(0).getStorageId());
                    clueInfoDto.setIdentiUrl(idCardUrl);
                }
            }

            clueInfoDto.setSourceType(clueInfo.getSourceType());
            clueInfoDto.setOpenRoleUid(clueInfo.getOpenRoleUid());
            if(StringUtils.isNotBlank(clueInfo.getStorageIds())){
                // Counts comma-separated storage ids; for example, "3,9,12" gives 3.
                clueInfoDto.setMorePhotoNum(clueInfo.getStorageIds().split(",").length);
            }

            // Only status-2 clues with a get time get leftTime. The deadline is the get time plus
            // 30 days, and DateUtil counts the days from now to it; for example, a clue taken 10
            // days ago has about 20 days left.
            if (clueInfo.getStatus().intValue() == 2
                    && clueInfo.getGetTime() != null) {
                //计算剩余时间
                Calendar getCal = Calendar.getInstance();
                getCal.setTime(clueInfo.getGetTime());
                getCal.add(Calendar.DAY_OF_MONTH,30);
                clueInfoDto.setLeftTime(DateUtil.getDayBetweenTwoDate(new Date(), getCal.getTime()));
            }

            // The comment is read from a fresh DAO lookup rather than from clueInfo above.
            SellClueInfo sellInfo = sellClueInfoDao.getById(clueId);
            clueInfoDto.setComment(sellInfo.getComment());

            logger.info("[after fill information ,the clueInfoDto is : ]"+clueInfoDto);
            mobileResponse.setData(clueInfoDto);

        }

        return mobileResponse;
    }

    /** 注册机构*/
    @Override
    public MobileResponse registerOrgClue(long clueId, String mobile, String email,String province,String city, Integer operationUid, boolean isPc) {
        // Flow: mobile-side field checks, phone conflict checks, then a RegisterRecord whose
        // current status decides whether to store it, finish at once or call the main site. A
        // successful main-site call is followed by supplement. Every early exit returns code 400,
        // apart from the paths that report success.
        MobileResponse mobileResponse = new MobileResponse();

        AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
        String managerName = accountDto.getDisplayName();

        logger.info("【param is cludId:{},mobile:{},email:{},province:{},city:{},operationUid:{}】",
                 clueId, mobile, email, province, city, operationUid);

        StringBuilder sb = new StringBuilder("");
        // Non-PC callers must have a short name, a type and at least one address flagged as head.
        // PC callers skip straight to the phone checks.
        if(!isPc){
            //验证注册必填信息都已提交
            MobileResponse savedOrgInfo = getMobileOrgClue(clueId,operationUid);
            // Reuses the detail builder; null data means the clue does not exist.
            OrgClueInfoDto savedOrgInfoDto = (OrgClueInfoDto)savedOrgInfo.getData();
            if(savedOrgInfoDto == null){
                mobileResponse.setCode(400);
                mobileResponse.setMsg("该线索不存在");
                return mobileResponse;
            }

            //机构类型，机构简称，机构地址必填
            if(StringUtils.isEmpty(savedOrgInfoDto.getShortName())){
                sb.append("【机构简称】");
            }
            if(savedOrgInfoDto.getType() == null){
                sb.append("【机构类型】");
            }

            if(CollectionUtils.isEmpty(savedOrgInfoDto.getAddress())){
                sb.append("【机构地址】");
            }else{
                // The detail keeps only address text, so the raw address rows are reloaded to
                // check the head flag.
                SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
                DmOrgInfo orgInf = dmOrgInfoDao.getById(clueInfo.getObjectId());
                List<DmOrgAddress> addrList = new ArrayList<DmOrgAddress>();
                if(orgInf!=null){
                    addrList  = mobileOrgAddressDao.getMobileOrgAddressList(orgInf.getOrgId());
                }
                boolean isExistHeadAddr = false;
                if(addrList != null){
                    for(DmOrgAddress addr: addrList){
                        if(addr.getIsHeadAddr()==1){
                            isExistHeadAddr=true;
                        }
                    }
                }
                if(!isExistHeadAddr){  //如果没有总部地址则报错
                    sb.append("【机构总部地址】");
                }
            }

        }
        
        // Missing fields are gathered into one message; for example, no short name and no type
        // gives "【机构简称】【机构类型】" followed by the fixed suffix.
        if(StringUtils.isNotEmpty(sb.toString())){

            mobileResponse.setCode(400);
            String errorMsg = sb.toString() + "注册必填字段没有填写,不能提交注册";
            mobileResponse.setMsg(errorMsg);
            return mobileResponse;

        }


        //不能跟已经在主站注册的手机号注册重复
        OrgAccount accountOfMobile = orgAccountDao.findByMobile(mobile);
        
        // The phone must not already belong to a main-site org account.
        if(accountOfMobile != null){
              mobileResponse.setCode(400);
              mobileResponse.setMsg("该电话已经在主站注册");
            return mobileResponse;
        }

       //不能跟除此次线索以外的机构线索手机号重复
        Boolean hasMobile = false;
        // Any other clue of type 3 with this mobile blocks registration. This clue's own row and
        // clues of other types are ignored.
        List<SellClueInfo> clueInfoList = sellClueInfoDao.getInfoByMobile(mobile);
        for(SellClueInfo tmpClue: clueInfoList){
            if(tmpClue.getType().intValue() == 3 &&
                    tmpClue.getId().longValue()!=clueId){
                hasMobile = true;
                break;
            }
        }
        if(hasMobile){
            mobileResponse.setCode(400);
            mobileResponse.setMsg("该号码已被其它线索占用");
            return mobileResponse;
        }

        // city must parse as a decimal long. Otherwise Long.valueOf throws NumberFormatException
        // before any record is written.
        Long currentCityId = Long.valueOf(city);

        RegisterRecord registerRecord = new RegisterRecord();
        registerRecord.setClueId(clueId);
        registerRecord.setPhone(mobile);
        registerRecord.setStatus(0);
        registerRecord.setCity(city);
        registerRecord.setClueType(CustomerConstant.ORG_CLUE_TYPE);
        registerRecord.setEmail(email);
        registerRecord.setOperationUid(operationUid);
        registerRecord.setProvince(province);
        // Status of any existing record for this clue and phone. 0 stores a new pending record,
        // then calls the main site. 1 finishes at once when an account now exists, otherwise calls
        // the main site. 2 returns success without calling. Any other value calls the main site
        // without storing.
        int registerRecordStatus = registerRecordStatus(clueId,mobile);

        switch (registerRecordStatus) {
            case 0:
                registerPreparedService.storeRegisterRecord(registerRecord);
                break;
            case 1:
                //注册记录已存在但未发送：如果主站已有该账号，直接补全信息并返回成功
                OrgAccount orgAccount = orgAccountDao.findByMobile(mobile);
                if (orgAccount == null) {
                    break;
                }
                registerRecord.setStatus(RegisterPreparedService.REGISTER_OK);
                // Passes status REGISTER_OK, the org customer type and REGISTER_WAIT to
                // registerPreparedService, then returns 200 without calling the main site.
                registerPreparedService.updateRegisterRecordAndSupplement(RegisterPreparedService.CUSTOMER_TYPE_ORG,RegisterPreparedService.REGISTER_WAIT,registerRecord);

                mobileResponse.setCode(200);
                mobileResponse.setMsg("register success!");
                return mobileResponse;
            case 2:
                mobileResponse.setCode(200);
                mobileResponse.setMsg("register success!");
                return mobileResponse;
            default:
                break;
        }

        //调用主站接口
        Response orgResponse = RegisterOrgUtil.addOrg(mobile, email, managerName, String.valueOf(operationUid), clueId,currentCityId);
        // A non-200 answer marks the record REGISTER_FAILURE and returns the main site's error
        // text with 400. supplement does not run, so the clue and draft rows stay unchanged.
        if(orgResponse.getStatus()!=200){
            registerRecord.setStatus(RegisterPreparedService.REGISTER_FAILURE);
            registerPreparedService.updateRegisterRecord(registerRecord);
            String errorMsg = orgResponse.getError().getMessage();
            mobileResponse.setCode(400);
            mobileResponse.setMsg(errorMsg);
            return mobileResponse;
        }

        // On success supplement copies the draft data, and the response is returned with no code
        // or msg set.
        supplement(registerRecord);

        return mobileResponse;
    }

    /**
     * Checks that orgId belongs to the clue's draft org, and returns false when any link is
     * missing. For example, a contact with orgId 5 under a clue whose org info has orgId 7 gives
     * false.
     */
    private boolean isOrgOfClue(Long clueId, Long orgId) {
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (clueInfo == null || clueInfo.getObjectId() == null) {
            return false;
        }
        DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(clueInfo.getObjectId());
        return dmOrgInfo != null && orgId != null && orgId.equals(dmOrgInfo.getOrgId());
    }

    /**
     * Finds the record for this clue, phone and org customer type, and maps it through
     * CustomerConstant to the status codes handled in registerOrgClue.
     */
    private int registerRecordStatus(long clueId,String mobile) {
        RegisterRecord record = registerPreparedService.findRegisterRecord(clueId,mobile,RegisterPreparedService.CUSTOMER_TYPE_ORG);
        return CustomerConstant.getOrgRegistStatus(record);
    }

    /**
     * Converts each area row to a DTO. The raw ids and names strings are left out and replaced by
     * the split sub-area list. A null DAO list gives an empty result.
     */
    @Override
    public List<OrgTeachingAreaDto> getOrgTeachingAreaDtos(Long orgId) {
        List<OrgTeachingArea> teachingAreas = orgTeachingAreaDao.getOrgTeachingAreaList(orgId);
        List<OrgTeachingAreaDto> areaDtos = new ArrayList<OrgTeachingAreaDto>();
        if(teachingAreas != null){
            for (OrgTeachingArea orgTeachingArea:teachingAreas){
                OrgTeachingAreaDto areaDto = new OrgTeachingAreaDto();
                BeanUtils.copyProperties(orgTeachingArea, areaDto,
                        new String[]{"ids", "names", "serialVersionUID"});
                areaDto.setAreas(getSubAreaMaps(orgTeachingArea, orgTeachingArea.getIds(), orgTeachingArea.getNames()));
                areaDtos.add(areaDto);
            }

        }
        return areaDtos;
    }

    /**
     * Pairs the comma-separated ids with the names at the same position. A null string on either
     * side gives an empty list.
     */
    protected List<SubAreaDto> getSubAreaMaps(OrgTeachingArea orgTeachingArea,String subAreas,String sunAreaNames){
        List<SubAreaDto> subAreaDtos = new ArrayList<SubAreaDto>();
        if(subAreas==null || sunAreaNames==null){
            return subAreaDtos;
        }else{
            String[] areaIds = subAreas.split(",");
            String[] areaNames = sunAreaNames.split(",");
            // Counts must match. For example, "1,2" with "A" gives an empty list, because no pair
            // is built when the lengths differ.
            if(areaIds.length == areaNames.length) {
                for (int i = 0; i < areaIds.length; i++) {
                    SubAreaDto areaDto = new SubAreaDto();
                    // An id of "0" or a name of "全市" stands for the whole parent area, so pid and
                    // pname take its place; for example, ids "0,15" with names "全市,X" give [(pid,
                    // pname), (15, X)]. trim is used only in this test, so the ids and names that
                    // are kept keep any surrounding spaces.
                    if(areaIds[i].trim().equals("0") || areaNames[i].trim().equals("全市")){
                        areaDto.setId(orgTeachingArea.getPid());
                        areaDto.setName(orgTeachingArea.getPname());
                    }else{
                        areaDto.setId(areaIds[i]);
                        areaDto.setName(areaNames[i]);
                    }

                    subAreaDtos.add(areaDto);
                }
            }
            return subAreaDtos;
        }

    }

    /**
     * 返回最多maxSize个教学片区名称
     * */
    @Override
    public List<String> getTeachingAreasUndderSize(List<OrgTeachingAreaDto> areaDtos, int maxSize){

        // Flattens every DTO's sub-areas in order and keeps the first maxSize names. For example,
        // three areas of 40 sub-areas each with maxSize 100 give all of the first two and 20 of
        // the third. DTOs built by getOrgTeachingAreaDtos always carry a non-null list.
        List<String> regions = new ArrayList<String>();

        List<SubAreaDto> allAreas = new ArrayList<SubAreaDto>();
        for(OrgTeachingAreaDto areaDto:areaDtos)
            allAreas.addAll(areaDto.getAreas());

        int length = allAreas.size();
        if(length>0){
            length = length> maxSize?maxSize:length;
            for(int i=0;i<length; i++){
                regions.add(allAreas.get(i).getName());
            }
        }
        return regions;
    }

    /**
     * Takes the first maxSize contact names in list order. A null or empty list gives an empty
     * result.
     */
    protected List<String> getContactNameUndderSize(List<DmOrgContact> list, int maxSize){
        List<String> contacts = new ArrayList<String>();
        if(list != null){
            int length = list.size();
            if(length>0){
                length=length>maxSize?maxSize:length;
                for(int i=0;i<length;i++){
                    contacts.add(list.get(i).getName());
                }
            }
        }
        return contacts;
    }

    //机构补全信息
    @Override
    public void supplement(RegisterRecord  registerRecord){
        // Closes a registered clue. It sets the clue's mobile, operator and status 8, syncs the
        // draft account's mobile, logs a follow record, and copies org info, addresses, contacts
        // and certs into the Ext tables under the main-site account id. Finally it marks the
        // register record successful.
        Integer operationUid=registerRecord.getOperationUid();
        Long clueId=registerRecord.getClueId();

        AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
        // optName is "display name-role nickname" and becomes the prefix of the follow-record
        // text.
        String optName = accountDto.getDisplayName()+"-"+accountDto.getCurrentRole().getNickName();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        Long number = null;  //账号
        String appendLog = "";

        //先获取机构的地址列表
        List<DmOrgAddress> addrList = new ArrayList<DmOrgAddress>();
        // Addresses are loaded before the clue row is changed below.
        DmOrgInfo orgInf = dmOrgInfoDao.getById(clueInfo.getObjectId());
        if(orgInf!=null){
            addrList = mobileOrgAddressDao.getMobileOrgAddressList(orgInf.getOrgId());
        }
            appendLog = "注册为机构。帐号 ";
            String mobile=registerRecord.getPhone();
            // The main-site account is found by the phone in the register record. Its number goes
            // into the log text and its id becomes the key of every Ext row written below.
            OrgAccount orgAccount = orgAccountDao.findByMobile(mobile);
        logger.info("orgAccout="+ToStringBuilder.reflectionToString(orgAccount)+",mobile="+mobile);
            if(orgAccount!=null) {
                number=orgAccount.getNumber().longValue();
            }

            //mobile保存下来
            clueInfo.setMobile(mobile);
            clueInfo.setOperationUid(operationUid);
            clueInfo.setStatus(8);
            clueInfo.setUpdateTime(new Date());
            sellClueInfoDao.merge(clueInfo);

            DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(clueInfo.getObjectId());
            // The draft account takes the registered mobile so the draft and clue rows agree.
            DmOrgAccount dmOrgAccount = dmOrgAccountDao.getById(dmOrgInfo.getOrgId());
            if(dmOrgAccount != null) {
                dmOrgAccount.setMobile(mobile);
                dmOrgAccountDao.merge(dmOrgAccount);
            }
            // The log text is HTML; for example, it reads "Name-Nick:<span
            // class="red">[成单]</span>注册为机构。帐号 12345".
            String commonLog = optName+":"+"<span class=\"red\">[成单]</span>"
                        + appendLog + number;
        Manager manager = managerService.getById(operationUid);
        //添加状态变更时线索跟进记录
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager,clueInfo, 3,commonLog)));

        //写入机构扩展信息
        ExtOrgInfo orgExt = new ExtOrgInfo();
        // Ext org info is built from the draft org. A null storageIds becomes "", and categories
        // come from the clue, which updateMobileOrg keeps equal to the org's value.
        orgExt.setStorageIds(clueInfo.getStorageIds() == null ? "" : clueInfo.getStorageIds());
        orgExt.setTeacherNum(dmOrgInfo.getTeacherNum());
        orgExt.setLeaderName(dmOrgInfo.getLeaderName());
        orgExt.setCategorys(clueInfo.getCategorys());
        orgExt.setAvatar(dmOrgInfo.getAvatar());
        orgExt.setName(dmOrgInfo.getName());
        orgExt.setShortName(dmOrgInfo.getShortName());
        orgExt.setTotal(dmOrgInfo.getTotal());
        orgExt.setType(dmOrgInfo.getType());

        if (orgAccount != null) {
            orgExt.setOrgId(orgAccount.getId());
        }

        orgExtDao.saveOrUpdate(orgExt);
        logger.info("[Shizi] update org ext success.");

        //转移机构地址
        for(DmOrgAddress mobileOrgAddress: addrList) {
            ExtAddress shiziAddress = new ExtAddress();
            // id is excluded from the copy so the Ext address gets its own row. objectId points at
            // the main-site account and type is 3.
            BeanUtils.copyProperties(mobileOrgAddress, shiziAddress, new String[]{"id"});
            shiziAddress.setObjectId(orgAccount.getId());
            shiziAddress.setType(3);
            shiziAddressDao.saveOrUpdate(shiziAddress);
        }
        logger.info("[Shizi] update org address success.");

        //转移联系人和证件信息
        if(dmOrgAccount != null){
            List<DmOrgContact> contacts = dmOrgContactDao.getOrgContactList(dmOrgAccount.getId());
            if(contacts != null && contacts.size()>0){
                for(DmOrgContact dmOrgContact:contacts){
                    ExtOrgContact extOrgContact = new ExtOrgContact();
                    BeanUtils.copyProperties(dmOrgContact, extOrgContact,new String[]{"id"});
                    extOrgContact.setOrgId(orgAccount.getId());
                    // id is set to null again after the copy, so no draft id reaches the Ext
                    // contact row.
                    extOrgContact.setId(null);
                    shiziOrgContactDao.saveOrUpdate(extOrgContact);
                }
                logger.info("[Shizi] update org contact success.");
            }

            List<DmOrgCert> orgCerts = dmOrgCertDao.getCertByOrgId(dmOrgAccount.getId());
            for(DmOrgCert orgCert:orgCerts){
                ExtCert extCert = new ExtCert();
                BeanUtils.copyProperties(orgCert, extCert, new String[]{"id"});
                extCert.setId(null);
                // Certs are stored with customer type 3 under the main-site account id, and a null
                // idnumber or name becomes "" before the save.
                extCert.setCustomerType(3);
                extCert.setObjectId(orgAccount.getId());
                if(extCert.getIdnumber()==null)
                    extCert.setIdnumber("");
                if(extCert.getName()==null)
                    extCert.setName("");
                extCertDao.saveOrUpdate(extCert);
            }
            logger.info("[ExtCert] insert org certs success."+"Certs="+orgCerts);
        }

        registerRecord.setStatus(RegisterRecordEnums.SUCCESSFULLY.type);
        registerPreparedService.updateRegisterRecord(RegisterRecordEnums.TODO.type,registerRecord);
    }

    @Override
    public List<? extends AbstractOrgContact> getOrgContacts(Long customerId) {
        // customerId is a clue id. An empty list is returned when the clue or its org info is
        // missing.
        SellClueInfo clueInfo = sellClueInfoDao.getById(customerId);
        if (clueInfo != null) {
            DmOrgInfo orgInfo = dmOrgInfoDao.getById(clueInfo.getObjectId());
            if (orgInfo != null) {
                return dmOrgContactDao.getOrgContactList(orgInfo.getOrgId());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public DmOrgInfo getOrgInfo(Long clueId) {
        // Returns null when the clue is missing. Otherwise returns whatever the lookup finds for
        // its objectId.
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (clueInfo != null) {
            return dmOrgInfoDao.getById(clueInfo.getObjectId());
        }
        return null;
    }

    @Override
    public void updateOrgLeader(OrgLeaderRequest request) {
        // Overwrites both leader fields, null included. Unlike updateMobileOrg, it does not run
        // checkOrgLeader on the new phone or touch the clue's update time.
        SellClueInfo clueInfo = sellClueInfoDao.getById(request.getCustomerId());
        DmOrgInfo orgInfo = dmOrgInfoDao.getById(clueInfo.getObjectId());
        if (orgInfo != null) {
            orgInfo.setLeaderPhone(request.getLeaderPhone());
            orgInfo.setLeaderName(request.getLeaderName());
            dmOrgInfoDao.saveOrUpdate(orgInfo);
        }
    }
}
