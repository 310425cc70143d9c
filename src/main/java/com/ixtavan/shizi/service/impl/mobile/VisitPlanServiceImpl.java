/*
 * Creates, deletes and reads mobile visit plans, filling in each plan's owner and customer name
 * from the clue, organisation, teacher and account services. Customer stage 1 plans are resolved
 * through sell clue data. Stage 2 plans go to the organisation service when the customer type is 3
 * and to the teacher service otherwise. When a stage 2 plan is an on-site visit with coordinates,
 * addVisitPlan also records the visited spot as an extra customer address before saving the plan.
 * addVisitPlan and the list path both fall back from the plan's openRoleUid to its operationUid
 * when the former is below 1.
 */
package com.ixtavan.shizi.service.impl.mobile;

import ch.hsr.geohash.GeoHash;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.VisitPlanDao;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dto.OrgClueInfoDto;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.TeacherDetailResponse;
import com.ixtavan.shizi.dto.mobile.response.VisitPlanCard;
import com.ixtavan.shizi.dto.mobile.response.VisitPlanDetail;
import com.ixtavan.shizi.enums.VisitApproach;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.mobile.AbstractAddress;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.VisitPlan;
import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.mobile.AddressFacade;
import com.ixtavan.shizi.service.mobile.CustomerCardFacade;
import com.ixtavan.shizi.service.mobile.MobileCommonClueService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.service.mobile.VisitPlanService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.ObjectUtil;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisitPlanServiceImpl implements VisitPlanService {

    private final Logger logger = LoggerFactory.getLogger(VisitPlanServiceImpl.class);
    private static final int PLAN_STATUS_INIT = 1;        //访问计划初始状态

    @Autowired
    private VisitPlanDao planDao;

    @Autowired
    private SellClueInfoDao sellClueDao;

    @Autowired
    private MobileCommonClueService mobileSellClueService;

    @Autowired
    private ShiziTeacherService shiziTeacherService;

    @Autowired
    private ShiziOrgService shiziOrgService;

	@Autowired
	private CustomerCardFacade cardFacade;
	@Autowired
	private AddressFacade addressFacade;
	@Autowired
	private ExtAddressDao extAddressDao;
	
	@Autowired
	private CommonAccountService commonAccountService;
    @Override
    public void addVisitPlan(VisitPlan plan) {
    	// Creation time is set on every call, whatever plan id is passed in.
    	plan.setCreateTime(new Date());
    	
    	// A missing, zero or negative id is normalised to null, so the DAO never receives a
    	// placeholder id such as 0; a positive id is passed through unchanged.
    	if(plan.getPlanId() == null || plan.getPlanId() < 1L) {
    		plan.setPlanId( null );
    	}
    	
    	// Stage 1 takes the owner from the sell clue record; if no clue has that id, the owner
    	// stays as supplied and the fallback after the stage checks applies.
    	if(plan.getCustomerStage() == 1) {
        	SellClueInfo clueInfo = sellClueDao.getById(plan.getCustomerId());
        	if(clueInfo != null) {
        		plan.setOpenRoleUid(clueInfo.getOpenRoleUid());
        	}
    	}else if(plan.getCustomerStage() == 2){
    		//保存客户地址
    		if(plan.getVisitApproach() == VisitApproach.GO_TO_VISIT.getCode() &&
    				ObjectUtil.isNotNull(plan.getLng(), plan.getLat())) {
    			// The customer's known addresses are copied into a hash set, so the duplicate test
    			// below depends on the address classes' equals and hashCode.
    			Set<? extends AbstractAddress> addresses = Sets.newHashSet(addressFacade.getAddresses(plan));
	    		//地址既不是总部地址也不是已有的其他地址时才保存
	    		ExtAddress extAddress = new ExtAddress();    			
	    		extAddress.setLng(plan.getLng());
	    		extAddress.setLat(plan.getLat());
	    		extAddress.setLocationAddr(plan.getLocationAddr());
	    		// The candidate is tested first flagged as a head address and then flagged as a
	    		// non-head address. It is saved only when neither variant is already among the
	    		// customer's addresses, and it is stored with the non-head flag 0.
	    		extAddress.setIsHeadAddr(1);
	    		if(!addresses.contains(extAddress)) {
	    			extAddress.setIsHeadAddr(0);
	    			if(!addresses.contains(extAddress)) {
	    				extAddress.setObjectId(plan.getCustomerId());
	    				extAddress.setType(plan.getCustomerType());
			    		// Latitude comes first in the GeoHash call, and 12 characters is the
			    		// library's finest base-32 precision. The coordinate strings are parsed as
			    		// doubles, so a non-numeric value throws NumberFormatException and the
			    		// plan itself is not saved.
			    		String geoHash = GeoHash.withCharacterPrecision(Double.parseDouble(plan.getLat()), Double.parseDouble(plan.getLng()), 12).toBase32();
			    		extAddress.setGeoHash(geoHash);    			
			    		extAddressDao.saveOrUpdate(extAddress);
	    				
	    			}
	    		}
    			
    		}
    		
    		
    		// Customer type 3 is looked up as an organisation and every other type as a teacher; a
    		// missing result leaves the owner unchanged.
    		if(plan.getCustomerType() == 3){
            	OrgClueInfoDto infoDto = (OrgClueInfoDto) shiziOrgService.searchOrgInfoByOrgInfoId(plan.getCustomerId()).getData();
            	if(infoDto != null) {
            		plan.setOpenRoleUid(infoDto.getOpenRoleUid());
            	}
        	}else{
        		TeacherSellclueInfo teacherSellclueInfo = (TeacherSellclueInfo) shiziTeacherService.getShiziTeacherInfo(plan.getCustomerId()).getData();
	        	if(teacherSellclueInfo != null) {
	        		plan.setOpenRoleUid(teacherSellclueInfo.getOpenRoleUid());
	        	}
        	}
    	}
    	
    	// Owner fallback: a plan whose owner is still below 1, for example because no clue,
    	// organisation or teacher record supplied one, is assigned to the operating user.
    	if(plan.getOpenRoleUid() < 1) {
    		plan.setOpenRoleUid(plan.getOperationUid());
    	}
    	// Every saved plan, new or existing, is reset to the initial status 1.
    	plan.setStatus(PLAN_STATUS_INIT);

        planDao.saveOrUpdate(plan);
    }

    @Override
    public boolean delVisitPlan(long planId) {
        // Returns false without calling the DAO's delete when no plan has this id.
        VisitPlan plan = planDao.getById(planId);
        if (plan == null) return false;
        planDao.del(plan);
        return true;
    }

    @Override
    public VisitPlanDetail getVisitPlanById(long planId) {
        VisitPlan plan = planDao.getById(planId);
        // An empty detail, not null, is returned when the plan does not exist.
        VisitPlanDetail detail = new VisitPlanDetail();
        if (plan != null) {
            detail = VisitPlanDetail.getInstance(plan);
            detail.setUserNumber(plan.getOpenRoleUid());
            // For stage 1 the visitor and name come from the sell clue customer card; a missing
            // card leaves both unset.
            if (detail.getCustomerStage() == 1) {		//对于计划阶段为销售线索
                CustomerCard card = mobileSellClueService.getCustomerCardById(plan.getCustomerId());
                if(card != null) {
                    detail.setVisitor(card.getFollowerName());
                    detail.setName(card.getName());
                }
            }else if(plan.getCustomerStage() == 2) {
                if(plan.getCustomerType() == 3) {
                	OrgClueInfoDto dto = (OrgClueInfoDto) shiziOrgService.searchOrgInfoByOrgInfoId(plan.getCustomerId()).getData();
                    if(dto == null){
                    	logger.warn("[VisitPlan] Org is not exist.customerId=" + plan.getCustomerId());
                    	// A missing organisation returns the detail with the plan fields and user
                    	// number set but with visitor and name empty.
                    	return detail;
                    }
                	detail.setVisitor(dto.getOperator());
                	// The display name falls back in order: short name, then full name, then
                	// phone. For example, a blank short name and a name "ABC School" give "ABC
                	// School".
                	if(StringUtils.isNotBlank(dto.getShortName())) {
                		detail.setName(dto.getShortName());
                	}else if(StringUtils.isNotBlank(dto.getName())) {
                		detail.setName(dto.getName());
                	}else {
                		detail.setName(dto.getPhone());
                	}
                }else {
                	// The teacher detail is requested with the plan owner's uid, not the caller's.
                	TeacherDetailResponse teacher = (TeacherDetailResponse) shiziTeacherService.getMobileTeacherDetail(plan.getCustomerId(), plan.getOpenRoleUid()).getData();
                	if(teacher == null) {
                		logger.warn("[VisitPlan] Teacher is not exist.customerId=" + plan.getCustomerId());
                		return detail;
                	}
                	detail.setVisitor(teacher.getOperator());
                	detail.setName(teacher.getRealName());
                }
            }
        }
        return detail;
    }

    @Override
    public List<VisitPlanCard> getVisitPlanList(Integer openRoleId, Date startTime, Date endTime) {
        // Returns an empty list, never null, when the DAO yields null or no plans; entries keep
        // the DAO's order.
        List<VisitPlanCard> retList = CollectionFactory.createArrayList();
        logger.info("[VisitPlan] param {openRoleId=" + openRoleId + ";startTime=" + startTime + ";endTime="
                + endTime + "}");
        List<VisitPlan> planList = planDao.selectPlans(openRoleId, startTime, endTime);
        if (planList != null) {
            for (VisitPlan plan : planList) {
                CustomerCard card = cardFacade.getCustomerCardById(plan);
                VisitPlanCard visitPlanCard = new VisitPlanCard();
                // Without a customer card the entry still carries the plan fields set below, only
                // without card data.
                if(card != null) {
                    visitPlanCard = VisitPlanCard.getInstance(card);
                }
                setVisitPlanInfo(visitPlanCard,plan);
                retList.add(visitPlanCard);
            }
        }
        return retList;
    }
    //设置VisitPlanCard里plan的属性
    private void setVisitPlanInfo(VisitPlanCard planCard,VisitPlan plan){
    	planCard.setPlanTime(plan.getPlanTime());
    	planCard.setVisitApproach(plan.getVisitApproach());
        planCard.setLng(plan.getLng());
        planCard.setLat(plan.getLat());
        planCard.setAddressStr(plan.getLocationAddr());
        planCard.setPlanId(plan.getPlanId());

        planCard.setCustomerId(plan.getCustomerId());
        planCard.setCustomerStage(plan.getCustomerStage());
        planCard.setCustomerType(plan.getCustomerType());
        
        // Same owner fallback as addVisitPlan: an owner uid below 1 is replaced by the operation
        // uid before the account lookup, and a missing account leaves the follower name unset.
        int openRoleUid = plan.getOpenRoleUid();
        if(plan.getOpenRoleUid() < 1) {
        	openRoleUid = plan.getOperationUid();
        }
        AccountDto dto = commonAccountService.getUserByOpenRoleUid(openRoleUid);
        if(dto != null) {
        	planCard.setFollowerName(dto.getDisplayName());
        }
    }
}
