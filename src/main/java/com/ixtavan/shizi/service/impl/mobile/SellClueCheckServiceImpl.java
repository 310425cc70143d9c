/*
 * Checks whether the phone number, organisation name, short name or headquarters coordinates given
 * for a new or edited sales clue clash with registered accounts, existing sales clues or DM
 * organisation records. Each check returns a map whose "result" entry holds one of the RESULT_*
 * codes, with optional "keys" naming the clashing fields and "card" or "cards" describing the
 * clashing customer. Hard clashes (registered account, identical phone or name) give
 * RESULT_REPEAT; near matches (nearby address, similar name, shared leader phone) give
 * RESULT_SUSPECT. Cards are built by toCard and createCard from the clue row, CustomerCardFacade
 * data and the latest abandon follow record. saveSuspectClue stores SuspectClue rows, first
 * clearing that clue's rows of the same type.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.SuspectClueDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.TeacherInfoDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.mobile.request.Identity;
import com.ixtavan.shizi.dto.mobile.response.ClueCardResponse;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgValidateInfo;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SuspectClue;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.teacher.TeacherInfo;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.SimilarlyCheckService;
import com.ixtavan.shizi.service.mobile.CustomerCardFacade;
import com.ixtavan.shizi.service.mobile.SellClueCheckService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.service.mobile.SuspectClueService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.CustomerDescUtil;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.ValidateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only state is its injected DAOs and services, so concurrent requests
 * share nothing else held here.
 */
@Service
@SuppressWarnings({ "deprecation", "unchecked" })
public class SellClueCheckServiceImpl implements SellClueCheckService {

	private final Logger logger = LoggerFactory
			.getLogger(SellClueCheckServiceImpl.class);
	// These codes are written into the "result" entry of every returned map and are public, so
	// changing a value changes what callers receive.
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_LIMITED = 1;
	public static final int RESULT_REPEAT = 2;
	public static final int RESULT_SUSPECT = 3;
	public static final int RESULT_NOT_ENOUGH = 4;

	@Autowired
	private DmOrgInfoDao dmOrgInfoDao;
	@Autowired
	private SellClueInfoDao sellClueInfoDao;
	@Autowired
	DmTeacherDao dmTeacherDao;
	@Autowired
	DmTeacherCourseDao dmTeacherCourseDao;
	@Autowired
	SubjectDao subjectDao;
	@Autowired
	private DmOrgContactDao dmOrgContactDao;
	@Autowired
	private CommonAccountService commonService;

	@Autowired
	private AddressService addrService;
	@Autowired
	private SuspectClueDao suspectDao;
	@Autowired
	private SimilarlyCheckService similarlyCheckService;
	@Autowired
	private SuspectClueService suspectService;
 
    @Autowired
    private OrgAccountDao orgAccountDao;
    
    @Autowired
    private RegisterTeacherDao registerTeacherDao;

    @Autowired
    private ShiziTeacherService shiziTeacherService;
    
    @Autowired
    private ShiziOrgService shiziOrgService;
 
    @Autowired
    private OrgInfoDao orgInfoDao;
    
	@Autowired
    private OrgManagerDao orgManagerDao;
	
	@Autowired
    private VisitRecordDao visitRecordDao;
	
	@Autowired UserDao userDao;
	
	@Autowired
	private CustomerCardFacade cardFacade;

	@Autowired
	private TeacherDao teacherDao;
	
	@Autowired
	private TeacherInfoDao teacherInfoDao;

	// When clueId is null, the registered-teacher check and then the follow-up quota check can end
	// the call early. When clueId is given, their outcome is dropped and only the duplicate-phone
	// check against sales clues decides the result.
	@Override
	public Map<String, Object> checkTeacher(String phone, Long clueId, Integer operationUid) {
		ClueCardResponse card = null;
	    Map<String, Object> ret = new HashMap<String, Object>();

	    // A blank phone gives RESULT_NOT_ENOUGH with no card, before any lookup.
	    if (StringUtils.isBlank(phone)) {
	      ret.put("result", SellClueCheckServiceImpl.RESULT_NOT_ENOUGH);
	      return ret;
	    }
	    
	    //注册教师判断
	    ret = checkUserLimit(phone, operationUid);
	    // checkUserLimit returns null when no registered teacher uses the phone; only then is the
	    // follow-up quota checked.
	    if (ret == null) {
	      ret = checkCountLimit(phone,operationUid);
	    }
	    // With a non-null clueId even a RESULT_REPEAT found above is discarded, because ret is
	    // replaced on the next step.
	    if (ret != null && clueId == null) {
	      return ret;
	    }

	    ret = new HashMap<String, Object>();

	    // The DAO rows are filtered by exact equality. Each match overwrites card and desc, so the
	    // last matching row in list order is the one reported.
	    List<SellClueInfo> list = sellClueInfoDao.getInfoByMobile(phone);
	    String desc = "";
	    if (list != null) {
	      for (SellClueInfo info : list) {
	        if (phone.equals(info.getMobile())) {
	          ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	          desc = getInfoRepeat(info.getStatus(), "电话号码");
	          card = createCard(info, true);
	          // Only status 1 marks the card private; toCard never sets isPrivate itself.
	          if (info.getStatus() == 1) {
	            card.setIsPrivate(1);
	          }
	        }
	      }
	    }

	    // card is non-null only if a matching clue was found, and in that case result is already
	    // RESULT_REPEAT.
	    if (card != null) {
	      card.setDesc(desc);
	      card.setWarn("不能添加该电话");
	      ret.put("card", card);
	      return ret;
	    }
	    ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	    ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	    return ret;
	}

	// Order: phone against org accounts and the quota; registered org name and short name; phone
	// against sales clues and DM contacts; DM org name and short name; and, only if nothing
	// clashed, address proximity and name similarity. When clueId is given, matches belonging to
	// the edited clue or its org are skipped.
	@Override
	public Map<String, Object> checkOrg(OrgValidateInfo info, Long clueId, Integer operationUid) {
		Map<String, Object> ret = null;
		// A blank mobile skips the account and quota checks entirely.
		if(StringUtils.isNotBlank(info.getMobile())){
	    	ret = checkOrgLimit(info.getMobile(), operationUid);
		    if (ret == null) {
		      ret = checkCountLimit(info.getMobile(), operationUid);
		    }
		    if (ret != null && clueId == null ) {
		    	// The single "card" is rewrapped as a one-element "cards" list, so early returns
		    	// have the same shape as the later ones.
		    	if(ret.get("card") != null){
			      List<ClueCardResponse> cards = new ArrayList<ClueCardResponse>();
			      cards.add((ClueCardResponse) ret.get("card"));
			      ret.remove("card");
			      ret.put("cards", cards);
			    }
		      return ret;
		    }
	    }

	    SellClueInfo clueInfo = null;
	    Long orgId = null;
	    // With no clueId, orgId stays null, so any registered org found by name below counts as a
	    // clash.
	    if(clueId != null){
	    	clueInfo = sellClueInfoDao.getById(clueId);
	    	orgId = orgManagerDao.getOrgIdByClueId(clueId);
	    }

	    ret = new HashMap<String, Object>();
	    List<String> keys = CollectionFactory.createArrayList();
	    List<ClueCardResponse> cards = CollectionFactory.createArrayList();
	    // 机构注册名称
	    OrgInfo orgInfo = null;
	    if (StringUtils.isNotBlank(info.getName())) {
	      orgInfo = orgInfoDao.getByOrgName(info.getName());
	      // Example: editing a clue whose managed org id is 42, a name hit on org 42 is ignored,
	      // while a hit on org 57 returns RESULT_REPEAT at once with one card.
	      if (orgInfo != null && !orgInfo.getOrgId().equals(orgId)) {
	        keys.add("name");
	        ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	        ret.put("keys", keys);
	        ClueCardResponse cardResponse = createCard(orgInfo.getOrgId(), "不能添加该名称");
	        cardResponse.setDesc("不能添加该线索，该线索已经在跟谁学注册");
	        List<ClueCardResponse> cardResponseList = new ArrayList<ClueCardResponse>();
	        cardResponseList.add(cardResponse);
	        ret.put("cards", cardResponseList);
	        return ret;
	      }
	    }
	    // orgInfo is reused; reaching here means the name check found no clash, so only the
	    // short-name hit matters.
	    if (StringUtils.isNotBlank(info.getShortName())) {
	      orgInfo = orgInfoDao.getByShortName(info.getShortName());
	      if (orgInfo != null && !orgInfo.getOrgId().equals(orgId)) {
	        keys.add("shortName");
	        ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	        ret.put("keys", keys);
	        ClueCardResponse cardResponse = createCard(orgInfo.getOrgId(), "不能添加该简称");
	        List<ClueCardResponse> cardResponseList = new ArrayList<ClueCardResponse>();
	        cardResponse.setDesc("不能添加该线索，该线索已经在跟谁学注册");
	        cardResponseList.add(cardResponse);
	        ret.put("cards", cardResponseList);
	        return ret;
	      }
	    }
	    
	    // 负责人电话
	    
	    if (StringUtils.isNotBlank(info.getMobile())) {
			// Unlike checkTeacher, each matching clue other than the edited one adds its own card,
			// so "phone" can appear more than once in keys.
			List<SellClueInfo> list = sellClueInfoDao.getInfoByMobile(info.getMobile());
			if (list != null)
				for (SellClueInfo clue : list) {
					if (info.getMobile().equals(clue.getMobile())
							&& !clue.getId().equals(clueId)) {
						ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
						keys.add("phone");
						ClueCardResponse card = createCard(clue, true);
						if (clue.getStatus() == 1) {
							card.setIsPrivate(1);
						}
						card.setDesc( getInfoRepeat(clue.getStatus(), "电话号码") );
						card.setWarn("不能添加该电话");
						cards.add(card);
					}
				}

			// DM contacts are consulted only when no sales clue already matched the phone; the
			// lookup passes a null org id together with the phone.
			if (cards.size() < 1) {
				DmOrgContact contact = dmOrgContactDao.getDmOrgContactByOrgIdAndPhone(null, info.getMobile());
				if (contact != null) {
					DmOrgInfo dmOrgInfo = dmOrgInfoDao.getOrgInfoByOrgId(contact.getOrgId());
					// The type argument 3 is the same one used for every organisation clue lookup
					// in this class.
					SellClueInfo sellInfo = sellClueInfoDao.getSellClueByObjId(dmOrgInfo.getId(), 3);
					ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
					keys.add("phone");
					// isFollowRecord is false, so this card carries no abandon-record text.
					ClueCardResponse card = createCard(sellInfo, false);
					card.setDesc("不能添加该线索，电话与以下机构线索的联系人电话相同");
					card.setWarn("不能添加该电话");
					cards.add(card);
				}
			}
		}

	    // 机构名称、简称
	    if (StringUtils.isNotBlank(info.getName())) {
	        // DM name and short-name matches add cards but do not return, so both can be reported
	        // together with phone clashes.
	        DmOrgInfo nameOrgInfo = dmOrgInfoDao.getOrgInfoByName(info.getName());
	        if (nameOrgInfo != null) {
	          SellClueInfo clue = sellClueInfoDao.getSellClueByObjId(nameOrgInfo.getId(), 3);
	          if (clue != null && !clue.getId().equals(clueId) ) {
	            ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	            ClueCardResponse card = createCard(clue, true);
	            if (clue.getStatus() == 1) {
	              card.setIsPrivate(1);
	            }
	            card.setDesc(getInfoRepeat(clue.getStatus(), "名称"));
	            card.setWarn("不能添加该名称");
	            cards.add(card);
	            keys.add("name");
	          }
	        }
	      }
	      if (StringUtils.isNotBlank(info.getShortName())) {
	        DmOrgInfo shortNameOrgInfo = dmOrgInfoDao.getOrgInfoByShortName(info.getShortName());
	        if (shortNameOrgInfo != null) {
	          SellClueInfo clue = sellClueInfoDao.getSellClueByObjId(shortNameOrgInfo.getId(), 3);
	          if (clue != null && !clue.getId().equals(clueId)) {
	            ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	            ClueCardResponse card = createCard(clue, true);
	            if (clue.getStatus() == 1) {
	              card.setIsPrivate(1);
	            }
	            card.setDesc(getInfoRepeat(clue.getStatus(), "简称"));
	            card.setWarn("不能添加该简称");
	            cards.add(card);
	            keys.add("shortName");
	          }
	        }
	      }

	      // cards is never null here. Near-match checks run only when no hard clash was found, so
	      // RESULT_REPEAT and RESULT_SUSPECT are never mixed in one response.
	      if (cards == null || cards.size() < 1) {
	        // 只有在没有任何错误的情况下(未重复)，才检查距离;
	        logger.info("[CheckOrg]lat = " + info.getLat() + ";lng=" + info.getLng() + ";name=" + info.getName() + ";shortName=" + info.getShortName() + ";isHeadAddr=" + info.getIsHeadAddr());
	        // isHeadAddr must be 1 and both coordinates present. They are parsed with
	        // Double.parseDouble, which throws on non-numeric text.
	        if (info.getIsHeadAddr() == 1 && StringUtils.isNotBlank(info.getLat()) && StringUtils.isNotBlank(info.getLng())) {
	          List<AddressInfo> addrs = addrService.queryAddressInfoList(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()), 3, 7, true);
	          Map<Long, SellClueInfo> result = CollectionFactory.createHashMap();
	          // count starts at the number of addresses and loses one for each repeated object id
	          // and for the edited clue's own object. Example: object ids [10,10,11,12] with the
	          // edited clue on 12 gives 4-1-1 = 2.
	          Set<Long> seenObjectIds = CollectionFactory.createHashSet();
	          logger.info("[CheckOrg]Suspect addrs = " + (addrs == null ? null : addrs.size()));
	          if (addrs != null && addrs.size() > 0) {
	            SellClueInfo tmp = null;
	            int count = addrs.size();
	            boolean isNotExistedCard = true;
	            Iterator<AddressInfo> iter = addrs.iterator();
	            while (iter.hasNext()) {
	              long objectId = iter.next().getObjectId();
	              if (!seenObjectIds.add(objectId)) {
	                count--;
	                continue;
	              }

	              if(clueInfo != null && clueInfo.getObjectId() == objectId){
	            	  count--;
	            	  continue;
	              }
	              // Only the first object that has a sales clue becomes the card. Later objects
	              // still count, even if they have no clue, so result never holds more than one
	              // entry.
	              if(isNotExistedCard){
	            	  // The address object id finds the DM org, and that DM record's own id then
	            	  // finds the clue.
	            	  DmOrgInfo dmOrgInfo = dmOrgInfoDao.getOrgInfoByOrgId(objectId);
	            	  SellClueInfo sellClueInfo = sellClueInfoDao.getSellClueByObjId(dmOrgInfo.getId(), 3);
	            	  if (sellClueInfo != null) {
	            		  logger.info("[CheckOrg]Suspect clueId=" + sellClueInfo.getId());
	            		  result.put(sellClueInfo.getId(), sellClueInfo);
	            		  isNotExistedCard = false;
			              tmp = sellClueInfo;
			            }
	              }
	            }
	            if (!result.isEmpty()) {
	              ret.put("result", SellClueCheckServiceImpl.RESULT_SUSPECT);
	              ClueCardResponse card = createCard(tmp, true);
	              card.setDesc("该总部地址与以下的总部地址相距不足100米，可能会被判为重复线索，继续添加吗？");
	              card.setCount(count);
	              card.setWarn("地址疑似重复(" + count + ")");
	              cards.add(card);
	              keys.add("address");
	            }
	          }
	        }

	        // querySame is expected to return both "name" and "shortName" lists, since both are
	        // read without null checks.
	        if (StringUtils.isNotBlank(info.getName()) || StringUtils.isNotBlank(info.getShortName())) {
	          Map<String, List<Long>> map = similarlyCheckService.querySame(info.getName(), info.getShortName());
	          logger.info("[OrgCheck] name=" + map.get("name") + ";shortName=" + map.get("shortName"));
	          if (map.get("name").size() > 0) {
	        	  // The edited clue's own object id is removed in place, so the list from
	        	  // querySame must be modifiable.
	        	  if (clueId != null){
	        		  Iterator<Long> iter = map.get("name").iterator();
	        		  while(iter.hasNext()){
	        			  SellClueInfo clue = sellClueInfoDao.getById(clueId);
	        			  if(iter.next().equals(clue.getObjectId())){
	        				  iter.remove();
	        			  }
	        		  }
	        	  }
	        	  if(map.get("name").size() > 0){
		              ret.put("result", SellClueCheckServiceImpl.RESULT_SUSPECT);
		              // The first remaining id gives the card and the remaining size gives the
		              // count. Example: ids [5,9,14] while editing the clue on object 9 leaves
		              // [5,14], a card for 5 and a warning count of 2.
		              ClueCardResponse card = createCard(sellClueInfoDao.getSellClueByObjId(map.get("name").get(0), 3),
		                true);
		              card.setDesc("该名称与以下线索的名称疑似重复，可能会被判为重复线索，继续添加吗？");
		              card.setCount(map.get("name").size());
		              card.setWarn("机构名称疑似重复(" + map.get("name").size() + ")");
		              cards.add(card);
		              keys.add("name");
	        	  }
	          }

	          if (map.get("shortName").size() > 0) {
	            if (clueId != null){
	        		  Iterator<Long> iter = map.get("shortName").iterator();
	        		  while(iter.hasNext()){
	        			  SellClueInfo clue = sellClueInfoDao.getById(clueId);
	        			  if(iter.next().equals(clue.getObjectId())){
	        				  iter.remove();
	        			  }
	        		  }
	            }
	            if(map.get("shortName").size() > 0){
	            	ret.put("result", SellClueCheckServiceImpl.RESULT_SUSPECT);
	        		ClueCardResponse card = createCard(sellClueInfoDao.getSellClueByObjId(map.get("shortName").get(0), 3),
	        				true);
	        		card.setDesc("该简称与以下线索的简称疑似重复，可能会被判为重复线索，继续添加吗？");
	        		card.setCount(map.get("shortName").size());
	        		card.setWarn("机构简称疑似重复(" + map.get("shortName").size() + ")");
	        		cards.add(card);
	        		keys.add("shortName");
	            }
	          }
	        }

	      }
	      // Any card means the last result written (RESULT_REPEAT or RESULT_SUSPECT) is returned
	      // along with keys and cards.
	      if (cards.size() > 0) {
	        ret.put("keys", keys);
	        ret.put("cards", cards);
	        return ret;
	      }
	      // With no clash, the outcome depends on ValidateUtil.isNotNull over mobile, short name
	      // and name; otherwise RESULT_NOT_ENOUGH is returned.
	      if(ValidateUtil.isNotNull(info.getMobile(), info.getShortName(), info.getName())){
	    	  ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	      }else{
	    	  ret.put("result", SellClueCheckServiceImpl.RESULT_NOT_ENOUGH);
	      }
	      return ret;
	}

	
	// Similar-name object ids are mapped to their organisation clues and stored as suspects of
	// clueId, type 2 for name and type 1 for short name. Each call replaces this clue's earlier
	// rows of those two types.
	@Override
	public void addNameAndShortNameSuspect(String name,String shortName, long clueId) {
		logger.info("[Suspect] Add suspect clue: name=" + name + ";shortName=" + shortName + ";clueId=" + clueId);
		Map<String, List<Long>> map = similarlyCheckService.querySame(name, shortName);
		logger.info("[Suspect] Suspect Result=" + map);
		saveSuspectClue(sellClueInfoDao.getSellClueByObjIds(map.get("name"), 3), clueId,
				2);
		saveSuspectClue(sellClueInfoDao.getSellClueByObjIds(map.get("shortName"), 3), clueId,
				1);
	}
	
	// Each distinct address object id yields at most one clue, and only the clue whose id equals
	// clueId is excluded. With a null clueId nothing is excluded. Unlike checkOrg, every match is
	// returned rather than only the first.
	@Override
    public List<SellClueInfo> addrSuspectCheck(String lat, String lng, Long clueId) {
      List<AddressInfo> addrs = addrService.queryAddressInfoList(Double.parseDouble(lat), 
              Double.parseDouble(lng), 3, 7, true);
      List<SellClueInfo> result = CollectionFactory.createArrayList();
      Set<Long> keySet = CollectionFactory.createHashSet();
      logger.debug("[CheckOrg]Suspect addrs = " + (addrs == null ? null : addrs.size()));
      if (addrs != null && addrs.size() > 0) {
        Iterator<AddressInfo> iter = addrs.iterator();
        while (iter.hasNext()) {
          Long objectId = iter.next().getObjectId();
          // keySet removes objects that have several addresses inside the search area.
          if (keySet.contains(objectId)) {
            continue;
          }
          keySet.add(objectId);
          DmOrgInfo orgInfo = dmOrgInfoDao.getOrgInfoByOrgId(objectId);
          SellClueInfo clueInfo = sellClueInfoDao.getSellClueByObjId(orgInfo.getId(), 3);
          logger.info("[CheckOrg]Suspect objectId = " + orgInfo.getId());
          if (clueInfo != null && !clueInfo.getId().equals(clueId)) {
            result.add(clueInfo);
          }
        }
      }
      return result;
	}
	
	// A phone is checked first against DM org contacts, then against sales clue mobiles; the first
	// hit returns RESULT_REPEAT with a non-private card.
	@Override
    public Map<String, Object> checkOrgContact(String phone, Long clueId, Long contactId,Integer operationUid){
	     DmOrgContact contact = dmOrgContactDao.getDmOrgContactByOrgIdAndPhone(null, phone);
	     Map<String, Object> ret = new HashMap<>();
	     if(contact != null){
	       // The contact being edited may keep its own phone, so a match on contactId counts as
	       // success.
	       if(contact != null && contactId != null && contact.getId().longValue() == contactId.longValue()){
	         ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	         return ret;
	       }
	       DmOrgInfo info = dmOrgInfoDao.getOrgInfoByOrgId(contact.getOrgId());
	       ClueCardResponse card = createCard(sellClueInfoDao.getSellClueByObjId(info.getId(), 3),false);
	       card.setWarn("联系人电话重复");
	       card.setDesc("该电话与以下线索的联系人电话相同，不允许添加。");
	       ret.put("card", card);
	       ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	       return ret;
	     }
	     
	     // Every row the DAO returns counts here, without the exact-equality filter used in
	     // checkTeacher; only the edited clue is skipped.
	     List<SellClueInfo> list = sellClueInfoDao.getInfoByMobile(phone);
	     if (list != null) {
	      for (SellClueInfo clueInfo : list) {
	      	if(clueId != null && clueId.longValue() == clueInfo.getId().longValue()){
	      		continue;
	      	}
	        ClueCardResponse card = createCard(clueInfo,false);
	        card.setWarn("线索电话重复");
	        card.setDesc("该电话与以下线索的电话相同，不允许添加");
	        ret.put("card", card);
	        ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	        return ret;
	      }
	     }

	     ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	     return ret;
    }
	
	// Uses isStore false, so no suspect rows are added, though saveSuspectClue still clears this
	// clue's type-4 rows.
	@Override
	public Map<String, Object> checkOrgLeader(String phone, Long clueId) {
		return checkOrgLeader(phone, clueId, false);
	}

	// For clue types 1 and 2 the mobile counts as taken only when its user has a TeacherInfo
	// record. For type 3 an org account with that mobile is enough; any other type gives false.
	@Override
	public MobileResponse isClueMobileExist(String mobile, int clueType, Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		Boolean mobileExist = false;
		if (clueType == 1 ||
				clueType == 2) {
			User user = userDao.getUserByMobile(mobile);
			if (user != null && (!checkForStuTTea(user.getId()))) {
				mobileExist = true;
			}
		} else if (clueType == 3){
			OrgAccount orgAccount = orgAccountDao.findByMobile(mobile);
			if (orgAccount != null) {
				mobileExist = true;
			}
		}

		mobileResponse.setData(mobileExist);
		return mobileResponse;
	}

	/**
	 *
	 * @param userId
	 * @return true 此人非老师
	 */
	private boolean checkForStuTTea(Long userId) {
		// Returns true only when no TeacherInfo row exists for the user id.
		TeacherInfo teacherInfo = teacherInfoDao.findTeacherInfoByUserId(userId);
		logger.info("【find dmTeacher : 】" + teacherInfo);
		//非老师
		if (teacherInfo  == null) {
			return true;
		} else {
			return false;
		}
	}

	// Finds DM orgs whose leader phone matches, drops the edited clue's own org, and reports the
	// rest as a suspect card.
	@Override
	public Map<String, Object> checkOrgLeader(String phone, Long clueId,
			boolean isStore) {
		Map<String, Object> ret = new HashMap<String, Object>();
	    ret.put("result", SellClueCheckServiceImpl.RESULT_SUCCESS);
	    List<DmOrgInfo> list = dmOrgInfoDao.getOrgInfoByLeaderPhone(phone);
	    if(clueId != null){
	    	SellClueInfo clue = sellClueInfoDao.getById(clueId);
	    	if(list != null && clue != null){
	    		Iterator<DmOrgInfo> iter = list.iterator();
	    		// iter.remove changes the DAO's list in place, so that list must be modifiable.
	    		while(iter.hasNext()){
	    			if(iter.next().getId().longValue() == clue.getObjectId().longValue()){
	    				iter.remove();
	    			}
	    		}
	    	}
	    }
	    List<SellClueInfo> suspectClues = CollectionFactory.createArrayList();
	    if (list != null && list.size() > 0) {
	      // Suspect rows are collected only for the store variant; otherwise the list stays empty.
	      if (isStore) {
	        for (int i = 0; i < list.size(); i++) {
	          suspectClues.add(sellClueInfoDao.getSellClueByObjId(list.get(i).getId(), 3));
	        }
	      }
	      // Example: three orgs share the phone and one belongs to the edited clue, so the card
	      // shows the first remaining org with count 2.
	      ClueCardResponse card = createCard(sellClueInfoDao.getSellClueByObjId(list.get(0).getId(), 3),
	          false);
	      card.setCount(list.size());
	      card.setWarn("负责人重复(" + list.size() + ")");
	      card.setDesc("该电话与以下机构线索的负责人电话相同，可能会被判定为重复，继续添加吗？");
	      ret.put("card", card);
	      ret.put("result", SellClueCheckServiceImpl.RESULT_SUSPECT);

	    }
	    // Runs whatever the result, replacing any earlier type-4 suspects of this clue with the
	    // new list.
	    saveSuspectClue(suspectClues, clueId, 4);
	    return ret;
	}
	
	// Statuses 1, 2, 8 and 16 give the "already exists" text and status 4 gives the cooling-period
	// text. Any other status returns an empty string, which leaves the card description blank.
	private String getInfoRepeat(int status, String tip) {
	    String desc = "";
	    switch (status) {
	      case 1:
	      case 2:
	      case 8:
	      case 16:
	        desc = "不能添加该线索，包含该" + tip + "的销售线索已经存在";
	        break;
	      case 4:
	        desc = "包含该" + tip + "的销售线索已经存在并且处于冷却期，暂无法领回私海";
	        break;
	      default:
	        desc = "";
	        break;
	    }
	    return desc;
    }
	
	// Clearing before inserting makes the stored set of this type equal the latest list. clueId is
	// unboxed with longValue, so it must be non-null whenever the list has entries.
	private void saveSuspectClue(List<SellClueInfo> list, Long clueId, int type) {
	    logger.info("[Suspect] clear clueId=" + clueId + ";type=" + type);
	    suspectService.clearSuspectClueByType(clueId, type);
	    if (!list.isEmpty()) {
	      List<SuspectClue> susList = CollectionFactory.createArrayList();
	      for (SellClueInfo info : list) {
	        // 排除线索自身
	        if (clueId.longValue() != info.getId().longValue()) {
	          SuspectClue sc = new SuspectClue();
	          sc.setTargetClueId(clueId);
	          sc.setSuspectClueId(info.getId());
	          sc.setType(type);
	          sc.setStatus(1);
	          sc.setCreateTime(new Date());
	          sc.setUpdateTime(new Date());
	          susList.add(sc);
	        }
	      }
	      suspectDao.saveAll(susList);
	    }
    }
	

	// Returns null when the mobile has no registered teacher, so callers can chain to the next
	// check. Otherwise the card is built from the first CustomerCard the teacher service returns.
	private Map<String, Object> checkUserLimit(String phone, Integer operationUid) {
		Map<String, Object> ret = new HashMap<String, Object>();
	    List<String> keys = CollectionFactory.createArrayList();
	    List<ShiziTeacherInfo> infoList;

	    ShiziTeacherInfo info = registerTeacherDao.selectRegisterTeacherInfoByMobile(phone);
	    if (info != null) {
	      keys.add("phone");
	      ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	      infoList = Arrays.asList(info);
	      List<CustomerCard> responses = this.shiziTeacherService.getCustomerListResponses(infoList);
	      ret.put("card", this.toClueCardResponse(responses.get(0)));
	      ret.put("keys", keys);
	      return ret;
	    }
	    return null;
	}
	
	// Follows the same null-or-map pattern for org accounts, passing the account's id to
	// createCard as its org id argument.
	private Map<String, Object> checkOrgLimit(String phone,Integer operationUid) {
	    Map<String, Object> ret = new HashMap<String, Object>();
	    List<String> keys = CollectionFactory.createArrayList();

	    OrgAccount orgAccount = orgAccountDao.findByMobile(phone);
	    if (orgAccount != null) {
	      keys.add("phone");
	      ret.put("result", SellClueCheckServiceImpl.RESULT_REPEAT);
	      ret.put("card", this.createCard(orgAccount.getId(), "不能添加该电话"));
	      ret.put("keys", keys);
	      return ret;
	    }
	    return null;
    }

	
private Map<String, Object> checkCountLimit(String phone,Integer operationUid) {
    Map<String, Object> ret = new HashMap<String, Object>();
    List<String> keys = CollectionFactory.createArrayList();
    
    // Counts the operator's clues with status 2. Example: 99 returns null and the caller
    // continues, while 100 or more gives RESULT_LIMITED with a desc and no card.
    int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(operationUid, 2);
    logger.info("currentTaskCount=" + currentTaskCount + ";openRoleUid=" + operationUid);
    if (currentTaskCount >= 100) {
      ret.put("result", SellClueCheckServiceImpl.RESULT_LIMITED);
      ret.put("desc", "不能添加该线索，当前跟进中线索数已达100条");
      return ret;
    }
    return null;
}
	
	// The status label depends only on whether the customer status equals 1. The name falls back
	// to the leader phone when blank, and only the first address is kept.
	public ClueCardResponse toClueCardResponse(CustomerCard response) {
		ClueCardResponse clueCardResponse = new ClueCardResponse();
		clueCardResponse.setCustomerId(response.getId());
		clueCardResponse.setCustomerStage(response.getCustomerStage());
		clueCardResponse.setCustomerType(response.getCustomerType());
	    clueCardResponse.setIsPrivate(0);
	    clueCardResponse.setDesc("不能添加该线索，该线索已经在跟谁学注册");
	    clueCardResponse.setCount(1);
	    clueCardResponse.setAvatar(response.getAvatar());
	    clueCardResponse.setStatus((response.getStatus() == 1 ? "已生效" : "未生效"));
	    
	    if(StringUtils.isNotBlank(response.getName())){
	      clueCardResponse.setName(response.getName());
	    }else{
	      clueCardResponse.setName(response.getLeaderPhone());
	    }
	    clueCardResponse.setFollower(response.getFollowerName());
	    clueCardResponse.setType(response.getType());
	    clueCardResponse.setOperationUid((response.getOpenRoleUid()));
		clueCardResponse.setWarn("不能添加该电话");
		clueCardResponse.setOperator(response.getFollowerName());
		Date date = new Date(response.getCreateDate());
		clueCardResponse.setDate(DateUtil.getStrByDate(date));
		if (response.getAddress() != null && response.getAddress().size() > 0) {
			clueCardResponse.setAddress(response.getAddress().get(0));
		}
		return clueCardResponse;
	}
	
	// The org's details come from shiziOrgService, and its data is cast to OrgClueInfoDto.
	// Customer type and clue type are fixed at 3 and stage at 2, unlike the stage 1 that toCard
	// sets. The short name is preferred over the phone as the display name.
	public ClueCardResponse createCard(Long orgId, String warn){
	    ClueCardResponse card = new ClueCardResponse();
	    card.setCustomerId(orgId);
	    card.setDesc("不能添加该线索，该线索已经在跟谁学注册");
	    MobileResponse response = shiziOrgService.searchOrgInfoByOrgInfoId(orgId);
	    OrgClueInfoDto orgInfoDto = (OrgClueInfoDto)response.getData();
	    if(orgInfoDto.getAddress() != null && orgInfoDto.getAddress().size()>0){
	      card.setAddress(orgInfoDto.getAddress().get(0));
		}
	    card.setType(orgInfoDto.getType());
	    card.setFollower(orgInfoDto.getOperator());
	    card.setClueType(3);
	    card.setCustomerType(3);
	    card.setCustomerStage(2);
	    card.setAvatar(orgInfoDto.getAvatar());
	    if(StringUtils.isNotBlank(orgInfoDto.getShortName())){
	      card.setName(orgInfoDto.getShortName());
	    }else{
	      card.setName(orgInfoDto.getPhone());
	    }
	    card.setCount(1);
	    card.setStatus((Auditstatus.getByStatus(orgInfoDto.getStatus()).getLabel()));
	    card.setWarn(warn);
	    return card;
	}
	
	// Follow-record cards for statuses other than 8 and 2 get the latest ABANDON record of the
	// clue with HTML tags stripped, so "<p>no budget</p>" becomes "no budget".
	@Override
	public ClueCardResponse createCard(SellClueInfo repeatInfo, boolean isFollowRecord) {
	    ClueCardResponse card = this.toCard(repeatInfo);
	    if (isFollowRecord && repeatInfo.getStatus() != 8 && repeatInfo.getStatus() != 2) {

	      AllVisitRecord last = visitRecordDao.selectLastRecordByUserIdAndOpType(repeatInfo.getId(),
	          SellClueFollowRecordType.ABANDON.getType());
	      if (last != null && StringUtils.isNotBlank(last.getDetail())) {
	        card.setRecord(last.getDetail().replaceAll("<[^>]+>", ""));
	      } else {
	        logger.warn("[Card] not exit record content");
	      }

	    }
	    return card;
	}

	// Returns an empty map, with no "result" entry, when no nearby clue is found. Otherwise it
	// returns a suspect card for the first clue, with the total count.
	@Override
	public Map<String, Object> checkAddr(Long clueId, String lat, String lng) {
		Map<String, Object> ret = CollectionFactory.createHashMap();
	    List<SellClueInfo> suspectInfos = this.addrSuspectCheck(lat, lng, clueId);
	    if (!suspectInfos.isEmpty() && suspectInfos.size() > 0) {
	      ret.put("result", SellClueCheckServiceImpl.RESULT_SUSPECT);
	      ClueCardResponse card = createCard(suspectInfos.get(0), true);
	      card.setDesc("该总部地址与以下的总部地址相距不足100米，可能会被判为重复线索，继续添加吗？");
	      card.setCount(suspectInfos.size());
	      card.setWarn(" 地址疑似重复(" + suspectInfos.size() + ")");
	      ret.put("card", card);
	    }
	    return ret;
	}
	
	// The clue id is used as both clueId and customerId. The follower is resolved from the open
	// role uid only for statuses other than 16, 1 and 4, and the subtype replaces the type only
	// when present.
	private ClueCardResponse toCard (SellClueInfo info) {
	    CustomerCard customerCard = cardFacade
	            .getCustomerCardById(new Identity(info.getId() ,1 ,info.getType()));

	    ClueCardResponse card = new ClueCardResponse();
	    card.setClueId(info.getId());
	    card.setCustomerId(info.getId());
	    card.setCustomerStage(1);
	    card.setStatus(CustomerDescUtil.getClueStatusDesc(info.getStatus()));
	    card.setCustomerType(customerCard.getCustomerType());
	    card.setClueType(customerCard.getCustomerType());
	    card.setAvatar(customerCard.getAvatar());
	    card.setName(customerCard.getName());
	    List<String> addresses = customerCard.getAddress();
	    if (addresses != null && addresses.size() > 0) {
	      card.setAddress(addresses.get(0));
	    }
	    
	    //补充跟进人信息
	    if (info.getStatus() != 16 && info.getStatus() != 1 && info.getStatus() != 4) {
	    	AccountDto dto = commonService.getUserByOpenRoleUid(info.getOpenRoleUid());
		      if (dto != null) {
		        card.setFollower(dto.getDisplayName());
		      }
	    }
	    if(info.getSubType() !=null){
			card.setType(info.getSubType());
		}
		card.setOperationUid(info.getOperationUid());
	    return card;
	}
}
