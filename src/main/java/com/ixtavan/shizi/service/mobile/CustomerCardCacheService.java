/*
 * Declares a refresh of the sell-clue card cache and three CustomerCard lookups, each keyed by a
 * different id.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.CustomerCard;

public interface CustomerCardCacheService {
	void refreshSellClueCardCache();
	
	/**
	 * Only this lookup takes a boxed id, so a null can reach it.
	 */
	CustomerCard getCustomerCardBySellClueId(Long id);
	
	CustomerCard getCustomerCardByOrgId(long id);

	CustomerCard getCustomerCardByUserId(long id);
}
