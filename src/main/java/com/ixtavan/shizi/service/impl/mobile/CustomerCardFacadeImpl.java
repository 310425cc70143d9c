/*
 * Routes customer list queries and single-card lookups by customer stage and type. Stage 2
 * customers go to the organization service for type 3 and to the teacher service for every other
 * type. All other stages go to the mobile clue service. Cards are read straight from these
 * services, not through the memcached cache.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.request.Identity;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.mobile.CustomerCardFacade;
import com.ixtavan.shizi.service.mobile.MobileCommonClueService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerCardFacadeImpl implements CustomerCardFacade {

    @Autowired
    private MobileCommonClueService mobileSellClueService;
    @Autowired
    private ShiziTeacherService shiziTeacherService;
    @Autowired
    private ShiziOrgService shiziOrgService;


    @Override
    public List<? extends BaseCard> searchOrgInfoByParams(CustomerListQueryParam queryParam, Manager loginManager) throws SolrServerException, IOException {
        List<? extends BaseCard> retList = null;

        // The next cursor is used as the page number, and the operation id comes from the current
        // thread's ThreadLocalHelper value.
        queryParam.setPageNum(queryParam.getNextCursor());
        queryParam.setOperationId(ThreadLocalHelper.getMobileOperationUid());
        if (queryParam.getCustomerStage() == 2) {
            if (queryParam.getCustomerType() == 3) {
                // The org search reads its paging from a PageDto, so one is attached before the
                // call.
                PageDto pageDto = new PageDto();
                pageDto.setPageNum(queryParam.getNextCursor());
                pageDto.setPageSize(queryParam.getPageSize());
                queryParam.setPageDto(pageDto);
                retList = shiziOrgService.searchOrgInfoByParams(queryParam, loginManager);
            } else {
                retList = shiziTeacherService.getTeacherList(queryParam);
            }
        } else {
            retList = mobileSellClueService.getMobileClueList(queryParam);
        }
        PageDto pageDto = queryParam.getPageDto();
        // If no branch attached a PageDto, one is built from the query's page number, size and
        // count, so callers can always read paging from queryParam afterwards.
        if (pageDto == null) {
            pageDto = new PageDto();
            pageDto.setPageNum(queryParam.getPageNum());
            pageDto.setPageSize(queryParam.getPageSize());
            pageDto.setCount(queryParam.getCount());
            queryParam.setPageDto(pageDto);
        }
        return retList;
    }

    @Override
    public CustomerCard getCustomerCardById(Identity param) {
        CustomerCard card = null;
        if (param.getCustomerStage() == 2) { // 正式
            if (param.getCustomerType() == 3) { // 机构
                card = shiziOrgService.getCustomerCardByOrgId(param.getCustomerId());
            } else {
                // 老师
                List<CustomerCard> cards = shiziTeacherService.getTeacherListByUserIds(Arrays.asList(param.getCustomerId()));
                // Takes the first match even when several are returned, where the cache service
                // rejects anything but exactly one; with no match the card stays null.
                if(cards!=null&&cards.size()>0){
                    card = cards.get(0);
                }
            }
        } else {
            // Any stage other than 2 is looked up as a sales clue by customer id.
            card = mobileSellClueService.getCustomerCardById(param.getCustomerId());
        }
        return card;
    }
}
