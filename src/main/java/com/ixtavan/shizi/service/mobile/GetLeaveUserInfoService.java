/*
 * Groups user lookups behind one contract: point info, work calendars selected by month arrays,
 * user details for id arrays, names and photo URLs for id lists, a holiday check, an HttpClient
 * per URL and a forwarded approval list.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetailsResponse;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;
import com.ixtavan.shizi.dto.mobile.response.SuperPointResponse;
import com.ixtavan.shizi.dto.mobile.response.UserDetailsResponse;
import com.ixtavan.shizi.dto.mobile.response.WorkCalendarResponse;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * 获取用户信息：包括身份和积分
 */
public interface GetLeaveUserInfoService {

	public SuperPointResponse getSuperPointInfo(String userId);

	public WorkCalendarResponse getWorkCalendar(String calendar, int[] month);

	/**
	 * Callers must catch or rethrow the checked UnsupportedEncodingException, as they must for
	 * judgeHoliday.
	 */
	public List<String> getWorkCalendarList(String userId, int[] month) throws UnsupportedEncodingException;

	public UserDetailsResponse getUserDetails(final String[] userIds, String token);

	public AllUserDetailsResponse getAllUserDetails();

	public Map<String, String> getPhotoUrl(List<String> photoIds, int size);

	public String getUserName(String token, String userId);

	public Map<String, String> getName(List<String> userIds, int size);

	/**
	 * Returns an int rather than a boolean, so the meaning of each value rests with the
	 * implementation.
	 */
	public int judgeHoliday(String param, String token) throws UnsupportedEncodingException;

	public HttpClient getHttpClient(final String url);
	
	/**
	 * status, type and size are adjacent String parameters, so passing them out of order still
	 * compiles.
	 */
	public ApprovalListResponse getForwardApproveList(ForwardGetApprovalListRequest forwardGetApprovalListRequest,
            final String token, final String status, final String type, final String size, final Date submitTime);

}
