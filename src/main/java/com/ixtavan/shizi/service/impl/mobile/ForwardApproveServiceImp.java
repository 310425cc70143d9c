/*
 * Serves an approver's approval list and batch approval updates, combining this system's own leave
 * approvals with those held by the remote eHR service. getApproveListResponse always counts local
 * records first through LeaveApproveService, then answers locally, forwards the request to eHR
 * through GetLeaveUserInfoService.getForwardApproveList, or, for type 8, presents local records
 * first and eHR records after them as one paged list. modApproveStatusResponse posts approval
 * decisions to the eHR batch endpoint as signed JSON. Both identify themselves with the current
 * app id, a timestamp and the injected secure_key.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.mobile.request.ForwardModApproveStatusRequest;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;
import com.ixtavan.shizi.dto.mobile.response.ModApproveStatusResponse;
import com.ixtavan.shizi.service.mobile.ForwardApproveService;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.service.mobile.LeaveApproveService;
import com.firefly.utils.json.Json;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.body.RequestBodyEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ForwardApproveServiceImp implements ForwardApproveService {
	@Value("${ehr.url}")
	private String httpUrl;
	
	/**
	 * Shared secret that is mixed into the md5 signature in modApproveStatusResponse and passed on
	 * to getForwardApproveList; it is not placed in the posted parameters itself.
	 */
	@Value("${SHIZI_APP_TOKEN}")
	private String secure_key;
	
	public static Logger logger = LoggerFactory.getLogger(ForwardApproveServiceImp.class);
	@Autowired
	private LeaveApproveService leaveApproveService;

	@Autowired
	private GetLeaveUserInfoService getLeaveUserInfoService;

	
	@Override
	public ApprovalListResponse getApproveListResponse(ForwardGetApprovalListRequest para, String userId) {
		String url = httpUrl + "/GET/services/approve/list.json";
		String app_id = AccessControlContext.getAppId() + "";
		// One timestamp per call, shared by every forwarded request this call makes.
		Date ts = new Date();
		//传入参数
		int i = para.getPageDto().getPageNum();
		int size = para.getPageDto().getPageSize();
		logger.info("获取分页tPageNum：i-->{}",i);
		//取出第一页
		PageDto pageDtoFirst = new PageDto();
		// Counts local records with a page-1 query of the requested size and type 0, whatever type
		// was asked for. size must be non-zero, since leaveCount % size would throw
		// ArithmeticException.
		pageDtoFirst.setPageNum(1);
		pageDtoFirst.setPageSize(size);
		ForwardGetApprovalListRequest paraFirst = new ForwardGetApprovalListRequest();
		paraFirst.setAuthToken(para.getAuthToken());
		paraFirst.setName(para.getName());
		paraFirst.setStatus(para.getStatus());
		paraFirst.setType(0);
		paraFirst.setPageDto(pageDtoFirst);
		ApprovalListResponse resFirst = leaveApproveService.searchApprovalistsByStatus(userId, paraFirst);
		logger.info("resFirst第一次-->{}",resFirst);
		int leaveCount = resFirst.getPageDto().getCount();
		logger.info("leaveCount-->{}",leaveCount);
		// Example: leaveCount 25 and size 10 give leavePage 3, with last 5 records on the final
		// local page.
		int leavePage = (int) Math.ceil( leaveCount * 1.0 / size );
		logger.info("leavePage-->{}",leavePage);
		int last = leaveCount % size;
		logger.info("last-->{}",last);
		
		// Type 0 answers from local data alone with the caller's own paging, types 1 to 7 and 9 go
		// to eHR unchanged, and any type other than these and 8 falls through to null.
		if(para.getType() == 0)  {
			ApprovalListResponse ret = leaveApproveService.searchApprovalistsByStatus(userId, para);
			logger.info("leaveApproveService.searchApprovalistsByStatus-->{}",ret);
			return ret;
		
		}else if(para.getType() == 1 || para.getType() == 2 || para.getType() == 3 
				|| para.getType() == 4  || para.getType() == 5 || para.getType() == 6
				|| para.getType() == 7 || para.getType() == 9){ 
			
			return getLeaveUserInfoService.getForwardApproveList(para, userId, url, app_id, secure_key , ts);//直接转发
		
		} else if(para.getType() == 8) {//全部转发

			// With no local list, type 8 becomes a plain forward of the caller's request.
			if(resFirst.getApprovalUserInfo() == null){
				return getLeaveUserInfoService.getForwardApproveList(para, userId, url, app_id, secure_key , ts);//直接转发
			}
			int count;
			//第一次请求ehr
			ForwardGetApprovalListRequest paraEhr = new ForwardGetApprovalListRequest();
			paraEhr.setAuthToken(para.getAuthToken());
			paraEhr.setName(para.getName());
			paraEhr.setStatus(para.getStatus());
			paraEhr.setPageDto(pageDtoFirst);
			logger.info("Json.toJson(paramMap)-->{}",Json.toJson(paraEhr));
		
			// This first eHR call only learns ehrCount, using page 1 and the same size.
			ApprovalListResponse ehrResponse = getLeaveUserInfoService.getForwardApproveList(paraEhr, userId, url, app_id, secure_key , ts);
			logger.info("ehrResponse第一次-->{}",ehrResponse);
			int ehrCount = ehrResponse.getPageDto().getCount();
			logger.info("ehrCount-->{}",ehrCount);
			int ehrPage = (int) Math.ceil(ehrCount * 1.0 / size);
			logger.info("ehePage-->{}",ehrPage);
			logger.info("Json.toJson(paramMap)-->{}",Json.toJson(para));
			int ehrLast = ehrCount % size;
			logger.info("ehrLast-->{}",ehrLast);
			// Example: leaveCount 25, ehrCount 12, size 10. last is 5, ehrLast is 2, so count is
			// 25 + 12 = 37.
			count = leaveCount + ehrCount;
			//截取属于ERP得分页数据
			if( i >= 1 && i<= leavePage) {//不需要跨页
				// Pages 1 through leavePage come from local data with the caller's paging; the
				// last of them can be short, because eHR records are never mixed into a local
				// page.
				ApprovalListResponse ret = leaveApproveService.searchApprovalistsByStatus(userId, para);
				PageDto resPageDto = new PageDto();
				// Page info is replaced so that count covers both sources, 37 in the example,
				// while curPageCount is what this page actually holds.
				resPageDto.setCount(count);
				resPageDto.setCurPageCount(ret.getApprovalUserInfo().size());
				resPageDto.setPageSize(size);
				resPageDto.setPageNum(i);
				ret.setPageDto(resPageDto);
				logger.info("resPageDto-->{}",resPageDto);
				logger.info("ret->{}",ret);
				return ret; 				
										
			}else if( i > leavePage && i <= leavePage + ehrPage ){//需要跨页
				
				//请求ehr
				
				PageDto pageDto = new PageDto();
				// eHR pages are renumbered from 1: with leavePage 3 and ehrPage 2, requested page
				// 4 asks eHR for page 1 and page 5 for page 2, while page 6 or page 0 reaches the
				// null return. This overwrites the paging on the caller's para object.
				pageDto.setPageNum(i-leavePage);
				pageDto.setPageSize(size);
				para.setPageDto(pageDto);
				logger.info("eHR请求PageDto-->{}",pageDto);
				ApprovalListResponse ret = getLeaveUserInfoService.getForwardApproveList(para, userId, url, app_id, secure_key , ts);
				PageDto resPageDto = new PageDto();				
				resPageDto.setCount(count);
				resPageDto.setCurPageCount(ret.getApprovalUserInfo().size());
				resPageDto.setPageSize(size);
				// pageNum reports the caller's combined page number, not the eHR page number.
				resPageDto.setPageNum(i);
				ret.setPageDto(resPageDto);
				logger.info("resPageDto-->{}",resPageDto);
				logger.info("ret->{}",ret);
				return ret;
			}
		}			
		// Reached by unlisted types and by type 8 pages outside 1 to leavePage + ehrPage.
		return null;
	}

	@Override
	public int modApproveStatusResponse(ForwardModApproveStatusRequest para, String userId) {
		String url = httpUrl + "/MOD/services/approve/batch.json";
		String app_id = AccessControlContext.getAppId() + "";
		Date ts = new Date();
		ModApproveStatusResponse ret = null;
		try {
			// The signature is the md5 hex of app id, timestamp millis, userId and secure_key,
			// joined in that order. The same millis are sent as ts, so both must come from one
			// Date; for example, app id 7 and ts 1000 start the input as 71000.
			String sign = DigestUtils.md5Hex(app_id + ts.getTime() + userId + secure_key );
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("approveList", para.getApproveList());
			paramMap.put("app_id", app_id);
			paramMap.put("userId", userId);
			paramMap.put("ts" , ts.getTime());
			paramMap.put("sign", sign);
			logger.info("paramMap-> {}" ,paramMap);
			logger.debug("Json.toJson(paramMap)-->{}",Json.toJson(paramMap));
			// Unirest.setHttpClient replaces Unirest's static, process-wide client, so the client
			// chosen for this URL also serves any later Unirest call.
			Unirest.setHttpClient(getLeaveUserInfoService.getHttpClient(url));
			RequestBodyEntity body=Unirest.post(url).header("Content-Type", "application/json").body(Json.toJson(paramMap));
			HttpResponse<String> rest =body.asString();
			logger.info("get {} , the ret code -> {}, {}, {}",url,rest.getStatus(), rest.getStatusText(), rest.getBody());		
			ret = Json.toObject(rest.getBody(), ModApproveStatusResponse.class);
			// Returns the status field parsed from the eHR JSON reply.
			return ret.getStatus();
		} catch (UnirestException e) {
			e.printStackTrace();
		}
		// A UnirestException, such as a connection failure, is printed and turned into a 0 return.
		return 0;
		
	}
	
}
