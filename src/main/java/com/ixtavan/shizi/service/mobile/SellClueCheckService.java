/*
 * Declares duplicate and suspect checks for sell clues: teacher names, org details, leader and
 * contact phones, addresses, and province and city, plus building a ClueCardResponse and recording
 * name suspects. Six of the eight check methods return a Map of String to Object rather than a
 * typed result.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.ClueCardResponse;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgValidateInfo;
import com.ixtavan.shizi.po.SellClueInfo;

import java.util.List;
import java.util.Map;

public interface SellClueCheckService {
	Map<String, Object> checkTeacher(String name, Long dupPinYin, Integer type);
	
	Map<String, Object> checkOrg(OrgValidateInfo orgDto, Long dupPinYin, Integer type);
	
	/**
	 * Overloaded; the second form also takes a boolean pubGenral.
	 */
	Map<String, Object> checkOrgLeader(String phone, Long dupPinYin);
	
	Map<String, Object> checkOrgLeader(String phone, Long dupPinYin,  boolean pubGenral);
	
	Map<String, Object> checkOrgContact(String phone, Long dupPinYin, Long id, Integer roleType);
	
	Map<String, Object> checkAddr(Long userId, String addrAddr, String addrProvince);
	
	ClueCardResponse createCard(SellClueInfo sellClueInfo, boolean leaderOrContactUpdate);

	List<SellClueInfo> addrSuspectCheck(String province, String city, Long excludeId);

	void addNameAndShortNameSuspect(String newName, String newShortName, long clueId);

	MobileResponse isClueMobileExist(String phone, int sellClueCheckType, Integer roleType);
}
