/*
 * Serves the mobile account endpoints: login, the roles an account can act as, subordinate
 * accounts, and a manager's upper or own account, each wrapped in a MobileResponse. Every public
 * method except login first answers code 400 when operationUid is null, then delegates lookups to
 * CommonAccountService and ManagerService. login, getSelfRoleList and getQueryRoleList all go
 * through getRoleList, which filters an account's roles and hands each surviving role to
 * addRoleList to build a LoginMultiInfoResponse carrying an auth token. The three flags given to
 * getRoleList decide whether admin roles show, whether view roles expand into the accounts they
 * manage, and whether a role-less placeholder is returned.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.manager.SzBusinessUnitInfoDto;
import com.ixtavan.shizi.dto.mobile.response.DefaultRoleInfo;
import com.ixtavan.shizi.dto.mobile.response.LoginMultiInfoResponse;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.Group;
import com.ixtavan.shizi.enums.global.AppType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.NormalTempType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.SzConfService;
import com.ixtavan.shizi.service.mobile.UserService;
import com.ixtavan.shizi.util.ObjectUtil;
import com.ixtavan.shizi.util.TokenUtil;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService{
	private final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
	@Autowired
	CommonAccountService commonAccountService;
	@Autowired
	ManagerService managerService;
	
	@Autowired
	private SzConfService szConfService;
	
	
	public MobileResponse getSubAccount(int accountId, int roleId, String subAccountKey, String subRoleTag, int searchLevel,
			boolean returnRoles, boolean returnAllOnSearhPath,Integer operationUid) {
		
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		// The query arguments are passed through unchanged, with the final argument fixed to null.
		List<AccountDto> accountList = commonAccountService.getAllSubUserByQuery(accountId, roleId,
				subAccountKey, subRoleTag, searchLevel, returnRoles, returnAllOnSearhPath, null);
		mobileResponse.setData(accountList);
		return mobileResponse;
	}

	public MobileResponse getManager(Integer mid, Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		// Looks up the account above mid whose manager type is M2.
		AccountDto dto = managerService.getUpperAccountByType(mid, ManagerType.M2.getCode());
		mobileResponse.setData(dto);
		return mobileResponse;
	}

	public MobileResponse getAccount(Integer mid, Integer operationUid) {
		MobileResponse mobileResponse = new MobileResponse();
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		// An unknown or inaccessible mid leaves data unset, but the response carries no error
		// code.
		Manager manager = managerService.getByIdWithPermission(mid);
		if(manager != null){
			mobileResponse.setData(manager.getAccount());
		}
		return mobileResponse;
	}
	
	public MobileResponse login(String userName, String password){
		MobileResponse mobileResponse = new MobileResponse();
		
		Boolean isValid = commonAccountService.isValidUser(userName, password);
		
		if(isValid){
			AccountDto accountDto = commonAccountService.getUserByName(userName);
			if(accountDto != null){
				// Admin roles are included (a shizi admin goes to index 0), view roles are not
				// expanded, and a placeholder is added when no role survives, so a found account
				// always yields at least one entry.
				List<LoginMultiInfoResponse> userList = this.getRoleList(accountDto,  null, true,false,true);
				if(CollectionUtils.isEmpty(userList)){
					mobileResponse.setCode(400);
					mobileResponse.setMsg("用户没有相关权限，请联系管理员");
				}else{
					// Only entries with a role tag are counted; the placeholder built in
					// getRoleList never gets setRoleTag, so an account with just the placeholder
					// reports 0, and one with two real roles reports 2.
					int roleCount = 0;
					for(LoginMultiInfoResponse loginInfo:userList){
						if(loginInfo.getRoleTag() != null){
							roleCount++;
						}
					}
					// Only the first entry is returned, so a shizi admin role inserted at index 0
					// is the one the client receives.
					LoginMultiInfoResponse responseData = userList.get(0);
					responseData.setRoleCount(roleCount);
					
					// The key is the CRM group name, an underscore and the account id, so account
					// 42 reads the setting stored under name_42.
					String key = Group.CRM.getName() + "_" + accountDto.getId();
					Map<String, String> defaultGroup = szConfService.getConf(accountDto.getId(),Arrays.asList(key));
					if (MapUtils.isNotEmpty(defaultGroup) && defaultGroup.containsKey(key)) {
						// The stored value must be a numeric manager id; anything else makes
						// parseInt throw NumberFormatException.
						int mid = Integer.parseInt(defaultGroup.get(key));
						Manager manager = managerService.getById(mid);
						// Only a manager with status 0 becomes the default CRM role; otherwise the
						// response has no group entry.
						if (manager != null && manager.getStatus() == 0) {
							DefaultRoleInfo roleInfo = new DefaultRoleInfo();
							// The token pairs the default manager id with the logged-in account
							// id.
							roleInfo.setAuthToken(TokenUtil.generateToken(mid, accountDto.getId()));
							roleInfo.setJobName(manager.getRole().getNickName());
							roleInfo.setRoleName(manager.getRole().getName());
							roleInfo.setRoleTag(manager.getRole().getTag());
							roleInfo.setUserNumber(mid);
							roleInfo.setUserName(manager.getDisplayName());
							roleInfo.setName(manager.getName());
							roleInfo.setAvatar(manager.getAccount().getAvatar());
							roleInfo.setBusinessUnits(managerService.getBusinessUnits(mid).getBusinessUnits());
							roleInfo.setDepartment(manager.getDepartment());
							responseData.setGroup(Collections.singletonMap(Group.CRM.getName(), roleInfo));
						}
					}
					
					mobileResponse.setData(responseData);
				}
			}else{
				mobileResponse.setCode(400);
				mobileResponse.setMsg("没有相关用户");
			}
		}else{
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户名或密码错误，请重试");
		}
		
		return mobileResponse;
	}
	
	public MobileResponse getSelfRoleList(Integer operationUid){
		MobileResponse mobileResponse = new MobileResponse();
		List<LoginMultiInfoResponse> loginList = new ArrayList<LoginMultiInfoResponse>();
		
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		// The role uid resolves to an account, which is then reloaded by its id before its roles
		// are read.
		AccountDto tmpAccountDto = commonAccountService.getUserByOpenRoleUid(operationUid);
		AccountDto accountDto = tmpAccountDto == null ? null : commonAccountService.getUserByAccountId(tmpAccountDto.getId());
		if(accountDto != null){
			// Admin roles are hidden, view roles are replaced by the accounts they manage, and no
			// placeholder is added.
			loginList.addAll(getRoleList(accountDto,  null, false,true,false));
		}else{
			// Even on this error path the list wrapper below is still attached as data, with an
			// empty list and totalNumber 0.
			mobileResponse.setCode(400);
			mobileResponse.setMsg("没有相关用户");
		}
		
		// The client receives the entries under "list" and their count under "totalNumber".
		Map<String,Object> wrapMap = Maps.newHashMapWithExpectedSize(2);
		wrapMap.put("list", loginList);
		wrapMap.put("totalNumber", loginList.size());
		mobileResponse.setData(wrapMap);
		
		return mobileResponse;
	}
	
	public MobileResponse getGroupMember(Integer operationUid){
		MobileResponse mobileResponse = new MobileResponse();
		List<LoginMultiInfoResponse> loginList = new ArrayList<LoginMultiInfoResponse>();
		
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		
		// Subordinates come first and the caller's own account is appended last; each is described
		// by its current role.
		List<AccountDto> accountDtoList = commonAccountService.getAllSubUserByOpenUid(operationUid);
		AccountDto selfDto = commonAccountService.getUserByOpenRoleUid(operationUid);
		accountDtoList.add(selfDto);
		for(AccountDto accountDto : accountDtoList){
			RoleDto roleDto = accountDto.getCurrentRole();
			int openRoleUid = roleDto.getOpenRoleUid();
			LoginMultiInfoResponse loginMultiInfoResponse = new LoginMultiInfoResponse();
			// The header is the first character of the upper-cased name, so "alice" gives "A";
			// StringUtils turns a null name into a null header and an empty name into "".
			String header = StringUtils.substring(StringUtils.upperCase(accountDto.getName()), 0, 1);
			loginMultiInfoResponse.setHeader(header);
			loginMultiInfoResponse.setUserNumber(openRoleUid);
			loginMultiInfoResponse.setUserName(accountDto.getDisplayName());
			loginMultiInfoResponse.setJobName(accountDto.getCurrentRole().getNickName());
			loginMultiInfoResponse.setRoleName(roleDto.getName());
			loginMultiInfoResponse.setRoleTag(roleDto.getTag());
			loginMultiInfoResponse.setPhone(accountDto.getMobile());
			loginMultiInfoResponse.setAvatar(accountDto.getAvatar());
			
			// The token pairs the role uid with that account's id.
			String authToken = TokenUtil.generateToken(openRoleUid, accountDto.getId());
			loginMultiInfoResponse.setAuthToken(authToken);
			
			loginList.add(loginMultiInfoResponse);
			
		}
		Map<String,Object> wrapMap = new HashMap<String, Object>();
		wrapMap.put("list", loginList);
		wrapMap.put("totalNumber", loginList.size());
		mobileResponse.setData(wrapMap);
		return mobileResponse;
	}
	
	public MobileResponse getQueryRoleList(Integer operationUid,String searchQuery){
		MobileResponse mobileResponse = new MobileResponse();
		List<LoginMultiInfoResponse> loginList = new ArrayList<LoginMultiInfoResponse>();
		
		if(operationUid == null){
			mobileResponse.setCode(400);
			mobileResponse.setMsg("用户无权限");
			return mobileResponse;
		}
		logger.info("[Param] searchQuery=" + searchQuery);
		
		// searchQuery is matched as an exact user name; an unknown name yields an empty list from
		// getRoleList.
		AccountDto accountDto = commonAccountService.getUserByName(searchQuery);

		logger.info("[Param] accountDto=" + accountDto);
		// Passing operationUid as adminUid makes addRoleList issue tokens that also carry the
		// caller's uid; admin and view roles are hidden and no placeholder is added.
		loginList = getRoleList(accountDto, operationUid, false,false,false);
		
		Map<String,Object> wrapMap = new HashMap<String, Object>();
		wrapMap.put("list", loginList);
		wrapMap.put("totalNumber", loginList.size());
		mobileResponse.setData(wrapMap);
		return mobileResponse;
	}
	
	/**
	 * Walks the account's roles in order, skips ineligible ones, and collects entries through
	 * addRoleList; a null account gives an immutable empty list.
	 */
	private List<LoginMultiInfoResponse> getRoleList(AccountDto accountDto, Integer adminUid, boolean containAdmin, boolean containViewed, boolean returnDefault) {
		if (accountDto == null) {
			return Collections.emptyList();
		}
		List<LoginMultiInfoResponse> loginList = new ArrayList<LoginMultiInfoResponse>();

		String objStr = ObjectUtil.getJsonFromObj(accountDto);
		logger.info("objStr=" + objStr);
		List<RoleDto> roleList = accountDto.getHasRoles();
		for (RoleDto roleDto : roleList) {
			// Roles with status 1 are skipped, as are roles of the ADMIN app unless their tag
			// marks a shizi admin.
			if (roleDto.getStatus() == 1 ||
					(roleDto.getAppId() == AppType.ADMIN.getCode() && !Manager.isShiziAdmin(roleDto.getTag()))) {
				continue;
			}
			NormalTempType tempType = NormalTempType.getByWholeTag(roleDto.getTag());
			// With containViewed, a view role adds no entry of its own; each account it manages is
			// added with that account's current role, and a view role managing nothing is skipped.
			if (containViewed && tempType == NormalTempType.VIEW) {
				List<ManageMapDto> maps = managerService.getManageMap(null, roleDto.getOpenRoleUid(), null, null, null);
				if (CollectionUtils.isEmpty(maps)) {
					continue;
				}
				for (ManageMapDto map : maps) {
					// The target's current role uid is used as the id to reload the full account,
					// without the flag set.
					Integer mid = map.getTargetAccount().getCurrentRole().getOpenRoleUid();
					AccountDto account = managerService.getAccountDtoById(mid, false);
					if (account != null) {
						addRoleList(account, account.getCurrentRole(), loginList, containAdmin, adminUid);
					}
				}
			} else {
				addRoleList(accountDto, roleDto, loginList, containAdmin, adminUid);
			}
		}
		// The placeholder token uses uid 0 with the account id, has no business units, and lists
		// every business unit from BusinessUnit.
		if(loginList.isEmpty() && returnDefault){
			LoginMultiInfoResponse loginMultiInfoResponse = new LoginMultiInfoResponse();
			loginMultiInfoResponse.setAccountId(accountDto.getId());
			loginMultiInfoResponse.setUserName(accountDto.getDisplayName());
			loginMultiInfoResponse.setPhone(accountDto.getMobile());
			loginMultiInfoResponse.setDepartment(accountDto.getDepartment());
			loginMultiInfoResponse.setAuthToken(TokenUtil.generateToken(0, accountDto.getId()));
			loginMultiInfoResponse.setName(accountDto.getName());
			loginMultiInfoResponse.setAvatar(accountDto.getAvatar());
			loginMultiInfoResponse.setBusinessUnits(Collections.<String>emptyList());
			loginMultiInfoResponse.setBusinessUnitMap(BusinessUnit.getBizUnitInfoMap());
			loginList.add(loginMultiInfoResponse);
		}
		return loginList;
	}
	
	/**
	 * Turns one role into a response entry and places it in loginList, or drops it when the role's
	 * tag is unrecognised, hidden by the admin/view rule, or of a non-TUOZHAN duty type.
	 */
	private void addRoleList(AccountDto accountDto, RoleDto roleDto, List<LoginMultiInfoResponse> loginList, 
			Boolean containAdmin, Integer adminUid) {
		logger.info("RoleDto=" + ToStringBuilder.reflectionToString(roleDto));
		NormalTempType type = NormalTempType.getByWholeTag(roleDto.getTag());
		// A tag that NormalTempType does not recognise produces no entry.
		if (type == null) {
			return; 
		}
		// 如果不能显示管理员且本身是管理员或者是查看类型角色 则屏蔽用户信息
		if (!containAdmin && (Manager.isShiziAdmin(roleDto.getTag()) || type == NormalTempType.VIEW)) {
			return;
		}
		
		// 有职务类型的角色只保留拓展职务
		DutyType dutyType = DutyType.getByWholeTag(roleDto.getTag());
		if (dutyType != null && !dutyType.equals(DutyType.TUOZHAN)) {
			return;
		}
		
		int openRoleUid = roleDto.getOpenRoleUid();
		LoginMultiInfoResponse loginMultiInfoResponse = new LoginMultiInfoResponse();
		String header = StringUtils.substring(StringUtils.upperCase(accountDto.getName()), 0,1);
		loginMultiInfoResponse.setAccountId(accountDto.getId());
		loginMultiInfoResponse.setHeader(header);
		loginMultiInfoResponse.setUserNumber(roleDto.getOpenRoleUid());
		loginMultiInfoResponse.setUserName(accountDto.getDisplayName());
		loginMultiInfoResponse.setJobName(roleDto.getNickName());
		loginMultiInfoResponse.setRoleName(roleDto.getName());
		loginMultiInfoResponse.setPhone(accountDto.getMobile());
		loginMultiInfoResponse.setRoleTag(roleDto.getTag());
		loginMultiInfoResponse.setDepartment(accountDto.getDepartment());
		loginMultiInfoResponse.setName(accountDto.getName());
		loginMultiInfoResponse.setAvatar(accountDto.getAvatar());
		String authToken;
		// With an admin uid the token holds the admin uid, the role uid and the account id twice;
		// otherwise only the role uid and account id.
		if(adminUid != null){
			authToken = TokenUtil.generateToken(adminUid, openRoleUid, accountDto.getId(), accountDto.getId());
			loginMultiInfoResponse.setAuthToken(authToken);
		}else {
			authToken = TokenUtil.generateToken(openRoleUid, accountDto.getId());
			loginMultiInfoResponse.setAuthToken(authToken);
		}
		// Admin roles that fail the inner test are never added, while every other role is appended
		// in the order it arrives.
		if (Manager.isAdmin(roleDto.getTag())) { // 如果是内管或者管理员
			// 如果允许显示管理员 并且是管理员则显示在第一条
			if (containAdmin && Manager.isShiziAdmin(roleDto.getTag())) {
				loginMultiInfoResponse.setSuperMan(BizConf.TRUE);
				loginList.add(0, loginMultiInfoResponse);
			}
		} else {
			loginList.add(loginMultiInfoResponse);
		}
		// The business units are filled in after the entry is placed in the list; the list holds
		// the same object, so the values still reach the client.
		SzBusinessUnitInfoDto szBusinessUnitInfoDto = managerService.getBusinessUnits(roleDto.getOpenRoleUid());
		loginMultiInfoResponse.setBusinessUnits(szBusinessUnitInfoDto.getBusinessUnits());
		loginMultiInfoResponse.setBusinessUnitMap(szBusinessUnitInfoDto.getBusinessUnitMap());
	
	}

}
