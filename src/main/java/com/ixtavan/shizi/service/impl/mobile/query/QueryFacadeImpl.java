/*
 * Looks up an organization in two stores for one BaseOrgInfo. It first queries the sell-clue
 * tables and then the shizi organization tables. Each lookup goes through an EqualQuery bean and
 * returns a map keyed by CheckResultType. queryOrgInfo then branches on which of the two maps came
 * back non-empty.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.dto.mobile.response.BaseOrgInfo;
import com.ixtavan.shizi.enums.CheckResultType;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.service.mobile.query.EqualQuery;
import com.ixtavan.shizi.service.mobile.query.LikeQuery;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class QueryFacadeImpl {

    @Resource(name="sellCLueEqualQuery")
    private EqualQuery sellCLueEqualQuery;
    @Resource(name="shiziEqualQuery")
    private EqualQuery shiziEqualQuery;

    @Resource(name = "sellClueLikeQuery")
    private LikeQuery sellCLueLikeQuery;

    public void queryOrgInfo(BaseOrgInfo orgInfo){
        // 首先调用线索查询
        Map<CheckResultType, DmOrgInfo> dmOrgInfoMap = sellCLueEqualQuery.queryOrgInfo(orgInfo);
        // 再查询机构
        Map<CheckResultType, OrgInfo> orgInfoMap = shiziEqualQuery.queryOrgInfo(orgInfo);
        // Sell-clue result first, then shizi result, giving four combinations of found and not
        // found.
        if(dmOrgInfoMap.isEmpty()){
            if(orgInfoMap.isEmpty()){
            }else{
            }
        }else{
            if(orgInfoMap.isEmpty()){
            }else{
            }
        }
    }

    public void queryTeacherInfo(String phone){

    }

    public void queryOrgAddress(){

    }

    public void queryLeadPhone(String phone) {
    }

}
