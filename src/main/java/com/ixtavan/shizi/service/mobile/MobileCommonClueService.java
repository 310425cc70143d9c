/*
 * Declares the mobile sell-clue operations: shifting, drawing and deleting clues, searching,
 * counts, work statistics, to-do lists, photo updates and card listings. Nine of the thirteen
 * methods take an Integer roleType alongside their own arguments; seven answer with a
 * MobileResponse, while the list methods return BaseCard subtypes.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.po.SellClueInfo;

import java.util.List;

public interface MobileCommonClueService {
	
	/**
	 * The original and target visible role ids are two adjacent ints, so their order is checked by
	 * nothing but the caller.
	 */
	MobileResponse shiftClue(long sellClueId, int originalVisbleRoleId, int vsibleRoleId, String reason, Integer roleType);
	
	MobileResponse hasClueCount(Integer userId, Integer roleType );
	
	MobileResponse searchMobileClue(String searchString, Integer roleType);
	
	MobileResponse getWorkStatistics(TimeType timeType, Long userId, Integer roleType, Integer subAccountRoleType);
	
	MobileResponse drawClue(long sellClueId, Integer roleType);
	
	MobileResponse delMobileSellClue(long sellClueId, int type, String reason, String remark, Integer roleType);

	CustomerCard getCustomerCardById(Long custoemrId);

	/**
	 * Takes a separate int offset besides the PageDto.
	 */
	List<? extends BaseCard> getMobileDueClueList(int offset,PageDto page,Integer roleType);

	List<? extends BaseCard> getMobilePayAttentionList(Integer userId,Integer roleType,PageDto page);

	MobileResponse toDoList(Integer roleType);

	void modifySellCluePhotos(Long id, String photos);

	SellClueInfo getSellClueInfoById(Long id);

	List<? extends BaseCard> getMobileClueList(CustomerListQueryParam customerListQueryParam);
	
}
