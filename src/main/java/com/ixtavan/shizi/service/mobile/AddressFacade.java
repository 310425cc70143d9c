/*
 * Declares address lookups that return lists of AbstractAddress subtypes, so each implementation
 * may return its own address class.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.Identity;
import com.ixtavan.shizi.po.mobile.AbstractAddress;

import java.util.List;

public interface AddressFacade {
	List<? extends AbstractAddress> getAddresses(Identity identity);
	List<? extends AbstractAddress> getRepeatAddress(List<? extends AbstractAddress> inputAddresses);
}
