/*
 * Collects the address records of a customer and drops duplicates. getAddresses takes the
 * organisation path when the customer type is 3 and the teacher path otherwise. Each path reads
 * clue-stage sources when the stage is 1 and registered sources otherwise, merging the DAO lists
 * into one. getRepeatAddress then sorts that list in place by head-address priority and returns
 * every entry that matches an earlier one. getAddresses removes those entries by identity, so the
 * returned list is in priority order with the higher-priority entry of each matching pair kept.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.dao.mobile.BranchOrgAddressDao;
import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dto.mobile.request.Identity;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.mobile.AbstractAddress;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.OtherAddress;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.service.mobile.AddressFacade;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AddressFacadeImpl implements AddressFacade {
    private final Logger logger = LoggerFactory.getLogger(AddressFacadeImpl.class);

    @Autowired
    private SellClueOrgAddressDao sellClueOrgAddressDao;

    @Autowired
    private ExtAddressDao extAddressDao;

    @Autowired
    private SellClueUserAddressDao sellClueUserAddressDao;

    @Autowired
    private SellClueInfoDao sellClueInfoDao;

    @Autowired
    private DmOrgInfoDao dmOrgInfoDao;

    @Autowired
    private DmTeacherDao dmTeacherDao;
    
    @Autowired
    private BranchOrgAddressDao branchOrgAddressDao;
    
    @Autowired
    private RegisterTeacherDao registerTeacherDao;
    
    @Override
    public List<? extends AbstractAddress> getAddresses(Identity param) {
        List<? extends AbstractAddress> ret;
        // Type 3 selects the organisation sources; every other type value goes to the teacher
        // path.
        if(param.getCustomerType().intValue() == 3) {
            ret = getOrgAddress(param.getCustomerStage(), param.getCustomerId());
        } else {
            ret = getTeacherAddress(param.getCustomerStage(), param.getCustomerId());
        }
        
        // 筛选重复地址
        List<? extends  AbstractAddress> repeatAddr = getRepeatAddress(ret);
        // getRepeatAddress returns null only for a null input, which happens when a clue DAO
        // returns null; ret is then returned as null unchanged.
        if (repeatAddr != null) {
            for (Iterator<? extends AbstractAddress> iter = ret.iterator(); iter.hasNext();) {
                AbstractAddress addr = iter.next();
                for (AbstractAddress address : repeatAddr) {
                    // Matching is by reference, so only the repeat entries themselves are
                    // removed. A repeat listed twice is harmless because the inner loop stops at
                    // the first hit.
                    if (addr == address) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
        
        return ret;
    }

    @Override
    public List<? extends AbstractAddress> getRepeatAddress(List<? extends AbstractAddress> addresses) {
        // A null list yields null rather than an empty list, and getAddresses checks for that.
        if (addresses == null) {
            return null;
        }

        // 地址优先级： 总部 > 非总部 > 其他
        Collections.sort(addresses, new Comparator<AbstractAddress>() {
            @Override
            public int compare(AbstractAddress o1, AbstractAddress o2) {
                // Subtracting o1 from o2 sorts in descending order; priorities lie in 1..3, so the
                // difference cannot overflow.
                return getPriority(o2) - getPriority(o1);
            }

            private int getPriority(AbstractAddress o) {
                // Head flag 1 ranks 3 and flag 0 ranks 2. Any other value, such as the 2 given to
                // a teacher's registered location, ranks 1.
                if (o.getIsHeadAddr() == 1) {
                    return 3;
                } else if (o.getIsHeadAddr() == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        List<AbstractAddress> repeatAddrs = Lists.newArrayList();

        // 循环去找相同的地址记录，按优先级排序后，右边优先级较低的记录视为重复
        for (int i = 0; i < addresses.size(); i++) {
            AbstractAddress addr1 = addresses.get(i);
            for (int j = i + 1; j < addresses.size(); j++) {
                AbstractAddress addr2 = addresses.get(j);
                if (addr1.isSame(addr2)) {
                    repeatAddrs.add(addr2);
                }
            }
        }
        return repeatAddrs;
    }

    private List<? extends AbstractAddress> getOrgAddress(Integer customerStage, Long customerId) {
        // At stage 1 the customer id is a sell-clue id, resolved through the clue's object id to
        // an organisation whose addresses are fetched. A missing clue or organisation gives an
        // empty list.
        if(customerStage == 1) {
            //线索
            SellClueInfo clueInfo = sellClueInfoDao.getById(customerId);
            if(clueInfo != null) {
                DmOrgInfo orgInfo = dmOrgInfoDao.getById(clueInfo.getObjectId());
                if(orgInfo != null) {
                    return sellClueOrgAddressDao.getByOrgIds(Arrays.asList(orgInfo.getOrgId()));
                }
            }
            return Collections.emptyList();
        } else {
            //机构
            List<ExtAddress> extAddresses = extAddressDao.selectExtAddressList(customerId, 3);
            List<OtherAddress> branchAddresses = branchOrgAddressDao.selectBranchOrgAddressByOrgId(customerId);
            List<AbstractAddress> result = new ArrayList<>();
            if (extAddresses != null) {
                result.addAll(extAddresses);    
            }
            if(branchAddresses != null){
            	 result.addAll(branchAddresses); 
            }
            return result;
        }
    }


    private List<? extends AbstractAddress> getTeacherAddress(Integer customerStage, Long customerId) {
        // At stage 1 the clue's object id is resolved to a teacher, and addresses are loaded by
        // that teacher's user id. A missing clue or teacher gives an empty list.
        if(customerStage == 1) {
            //线索
            SellClueInfo clueInfo = sellClueInfoDao.getById(customerId);
            if(clueInfo == null) {
                return Collections.emptyList();
            }
            DmTeacher teacher = dmTeacherDao.getById(clueInfo.getObjectId());
            if(teacher != null) {
                return sellClueUserAddressDao.getAddressListByUid(teacher.getUserId());
            }
            return Collections.emptyList();
        } else {
            // Otherwise customerId is used as the user id: ext addresses queried with 1, then at
            // most one address built from the registered teacher info.
            List<AbstractAddress> result = new ArrayList<>();
            List<ExtAddress> extAddresses = extAddressDao.selectExtAddressList(customerId, 1);
            if(extAddresses != null) {
                result.addAll(extAddresses);
            }
            ShiziTeacherInfo teacherInfo = registerTeacherDao.selectRegisterTeacherInfoByUserId(customerId);
            if(teacherInfo != null) {
            	// The built entry has id 0 and head flag 2, the lowest sort priority. When it
            	// matches an ext address whose head flag is 0 or 1, it is the entry dropped.
            	OtherAddress address = new OtherAddress();
            	address.setIsHeadAddr(2);//0不是，1是
            	address.setId(0L);
            	address.setLocationAddr(teacherInfo.getLocationAddr());
            	String poi = teacherInfo.getOfflinePoi();
            	if (StringUtils.isNotBlank(poi)) {
            		// The POI is read as "lng,lat", so "116.40,39.90" sets lng 116.40 and lat
            		// 39.90. A POI with no second part, such as "116.40" or "116.40,", adds
            		// nothing, so this entry is returned only with coordinates.
            		String[] arr = poi.split(",");
					if (arr.length > 1) {
						address.setLat(arr[1]);
						address.setLng(arr[0]);
						result.add(address);
					}
				}
            }
            
            return result;
        }
    }

}
