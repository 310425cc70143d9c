/*
 * Fetches user, work-calendar and approval-list data for mobile leave features from a remote HTTP
 * service, and adds names and avatars from the account API. Each remote call builds a parameter
 * map holding the current app id, a millisecond timestamp and an MD5 sign over those values plus
 * the configured secret. It posts that map as JSON through Unirest and parses the body into a
 * response type. Unirest's HTTP client is a process-wide static setting, so each call first
 * installs a client from a per-scheme cache shared by the whole instance. judgeHoliday builds on
 * getWorkCalendarList, which builds on getWorkCalendar.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.api.AccountApi;
import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.protocol.GetAccountsRequest;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.mobile.request.ForwardGetApprovalListRequest;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.response.AllUserDetailsResponse;
import com.ixtavan.shizi.dto.mobile.response.ApprovalListResponse;
import com.ixtavan.shizi.dto.mobile.response.ForwardApprovalList;
import com.ixtavan.shizi.dto.mobile.response.ForwardGetApprovalListResponse;
import com.ixtavan.shizi.dto.mobile.response.SuperPointResponse;
import com.ixtavan.shizi.dto.mobile.response.UserDetailsResponse;
import com.ixtavan.shizi.dto.mobile.response.WorkCalendarResponse;
import com.ixtavan.shizi.dto.mobile.response.WorkDay;
import com.ixtavan.shizi.po.mobile.ApprovalUserInfo;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.util.LeaveDateUtil;
import com.ixtavan.shizi.util.TokenUtil;
import com.firefly.utils.json.Json;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.body.RequestBodyEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only mutable state is the httpClients cache and the global Unirest client
 * it installs before each post.
 */
@Service
public class GetLeaveUserInfoServiceImpl implements GetLeaveUserInfoService{

    /**
     * Secret appended last to every sign string; it is hashed but never put into a request body
     * itself.
     */
    @Value("${SHIZI_APP_TOKEN}")
    private String secure_key;

    /**
     * Base URL; each remote method appends its own "/services/...json" path, except
     * getForwardApproveList, which is given a full URL.
     */
    @Value("${ehr.url}")
    private String httpUrl;

    @Autowired
    private AccountApi accountApi;
    
    @Autowired
    private ManagerDao managerDao;
    
    private static final Logger logger = LoggerFactory.getLogger(GetLeaveUserInfoServiceImpl.class);

    /**
     * Holds at most two clients, keyed "https" or "http", so all URLs of one scheme share a
     * client; it is read and written only inside the synchronized getHttpClient.
     */
    private final Map<String, HttpClient> httpClients = new HashMap<>();

    @Override
    public SuperPointResponse getSuperPointInfo(String userId){
        // One Date is read so that the signed timestamp and the "ts" field carry the same
        // millisecond value.
        Date ts = new Date();
        // String concatenation turns whatever getAppId returns into text; a null would become the
        // text "null".
        String app_id = AccessControlContext.getAppId() + "";
        String url = httpUrl + "/services/getSuperPoint.json";
        // Fields are joined with no separator: app id "7", ts 1000, user "u1" and secret K give
        // md5Hex("71000u1K"), 32 lowercase hex characters.
        String sign = DigestUtils.md5Hex(app_id + ts.getTime() + userId + secure_key);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("app_id", app_id);
        paramMap.put("ts", ts.getTime());
        paramMap.put("sign", sign);
        logger.info("get {} , the paramMap code -> {}",paramMap);
        // Unirest keeps one static client, so it is replaced right before posting to pick the
        // client for this URL's scheme.
        Unirest.setHttpClient(getHttpClient(url));
        SuperPointResponse superPointResponse ;
        try {
            RequestBodyEntity body = Unirest.post(url)
                    .header("Content-Type", "application/json")
                    .body(Json.toJson(paramMap));
            HttpResponse<String> ret = body.asString();
            // The status is only logged, not checked; whatever body came back is handed to the
            // parser.
            logger.info("get {} , the ret code -> {}, {}, {}",url, ret.getStatus(), ret.getStatusText(), ret.getBody());
            superPointResponse =Json.toObject(ret.getBody(), SuperPointResponse.class);
        } catch (Exception e) {
            logger.info("Unirest.post(/services/getSuperPoint) error", e);
            System.out.println("error");
            return null;
        }
        return superPointResponse;
    }

    @Override
    public List<String> getWorkCalendarList(String userId,int[] year) throws UnsupportedEncodingException {
        List<String> out = new ArrayList<>();
        // Flattens the year's calendar into zero-padded "yyyy/MM/dd" strings; judgeHoliday treats
        // every listed day as a work day.
        WorkCalendarResponse calendar = getWorkCalendar(userId, year);
        // A calendar that cannot be fetched gives null, as the other lookups here do, so a leave
        // count does not take every day for a holiday.
        if (calendar == null) {
            return null;
        }
        List<WorkDay> list = calendar.getData();
        for (int i=0;i<list.size();i++){
            WorkDay workDay = list.get(i);
            // Month is "year-month" with a one-based month, and days are comma-separated day
            // numbers; a non-numeric part makes parseInt throw, and that exception is not caught
            // here.
            String[] years = workDay.getMonth().split("-");
            String[] days = workDay.getDays().split(",");

            for(int j=0;j<days.length;j++){
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence the minus one; the calendar is lenient by
                // default, so an out-of-range day rolls into the next month rather than failing.
                cal.set(Integer.parseInt(years[0]),Integer.parseInt(years[1])-1,Integer.parseInt(days[j]),0,0,0);
                // Formatting pads month and day, so day "5" of month "3" becomes ".../03/05", the
                // form judgeHoliday compares against.
                String strDate = new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
                out.add(strDate);
            }
        }
        logger.info(" ArrayList -> {}",out);
        return out;
    }

    /**
     * Returns -1 when the year's calendar cannot be fetched, is empty or does not cover the month, 1 for a rest day,
     * and 0 for a work day. The date must be zero-padded "yyyy/MM/dd".
     */
    @Override
    public int judgeHoliday(String userId,String date) throws UnsupportedEncodingException {
        // Only the year is used for the fetch; month and day are matched against the returned list
        // afterwards.
        String[] day = date.split("/");
        int[] year = new int[]{Integer.parseInt(day[0])};

        List<String> workCalendarList = getWorkCalendarList(userId,year);
        logger.info("getWorkCalendarList -> {}",workCalendarList);

        if(workCalendarList == null || workCalendarList.size() == 0){
            return -1;
        }
        // Collects the "yyyy/MM" prefixes the calendar covers, so a month missing from the
        // calendar returns -1 rather than being taken as all rest days.
        HashSet<String> month = new HashSet<>();
        for (String string : workCalendarList) {
            month.add(string.substring(0,7));
        }
        // Both sides are zero-padded, so substring(0,7) lines up; for date "Y/03/09" with March
        // listed but not the 9th, this passes and the next check returns 1.
        if(!month.contains(date.substring(0,7))){
            return -1;
        }
        if(!workCalendarList.contains(date)){
            //1 休息日
            return 1;
        }
        // 0 工作日
        return 0;
    }

    @Override
    public WorkCalendarResponse getWorkCalendar(String userId, int[] year){
        Date ts = new Date();
        String app_id = AccessControlContext.getAppId() + "";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("year", year);
        paramMap.put("app_id", app_id);
        paramMap.put("ts", ts.getTime());
        paramMap.put("sign", DigestUtils.md5Hex(app_id + ts.getTime() + userId + secure_key));
        logger.info("Json-->{}",Json.toJson(paramMap));
        String url = httpUrl + "/services/getWorkCalendar.json";
        Unirest.setHttpClient(getHttpClient(url));
        WorkCalendarResponse res;
        try {
            RequestBodyEntity body = Unirest.post(url)
                    .header("Content-Type", "application/json")
                    .body(Json.toJson(paramMap));
            HttpResponse<String> ret = body.asString();
            logger.info("get {} , the ret code -> {}, {}, {}",url, ret.getStatus(), ret.getStatusText(), ret.getBody());
            res =Json.toObject(ret.getBody(), WorkCalendarResponse.class);
        } catch (Exception e) {
            logger.warn("Error while try to add entity resource, will retry", e);
            return null;
        }
        return res;
    }

    @Override
    public UserDetailsResponse getUserDetails(String[] userIds,String userId){
        Date ts = new Date();
        String app_id = AccessControlContext.getAppId() + "";
        // No user id goes into this sign, only app id, timestamp and secret.
        String sign = DigestUtils.md5Hex(app_id + ts.getTime() + secure_key);
        String url = httpUrl + "/services/getUserDetails.json";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userIds", userIds);
        paramMap.put("app_id", app_id);
        paramMap.put("ts", ts.getTime());
        paramMap.put("sign", sign);
        logger.info("paramMap -> {}",paramMap);
        logger.info("Json-->{}",Json.toJson(paramMap));
        Unirest.setHttpClient(getHttpClient(url));
        UserDetailsResponse userDetailsResponse ;
        try {
            RequestBodyEntity body = Unirest.post(url)
                    .header("Content-Type", "application/json")
                    .body(Json.toJson(paramMap));
            HttpResponse<String> ret = body.asString();
            logger.info("get {} , the ret code -> {}, {}, {}",url, ret.getStatus(), ret.getStatusText(), ret.getBody());
            userDetailsResponse =Json.toObject(ret.getBody(), UserDetailsResponse.class);
        } catch (Exception e) {
            logger.warn("Error while try to add entity resource, will retry", e);
            return null;
        }
        return userDetailsResponse;
    }

    @Override
    public Map<String, String> getPhotoUrl(List<String> userId,int appId) {
        GetAccountsRequest getAccountsRequest = new GetAccountsRequest();
        getAccountsRequest.setAccountNames(userId);
        getAccountsRequest.setAppId(appId);
        logger.info("the account request -> {}",getAccountsRequest);
        List<AccountDto> accounts = accountApi.getAccounts(getAccountsRequest).getAccounts();
        logger.info("the account request  ret -> {}",accounts);
        Map<String, String> url =new HashMap<>();
        for (AccountDto accountDto : accounts) {
            url.put(accountDto.getName(), accountDto.getAvatar());
        }
        return url;
    }

    @Override
    public Map<String, String> getName(List<String> userId,int appId) {
        GetAccountsRequest getAccountsRequest = new GetAccountsRequest();
        getAccountsRequest.setAccountNames(userId);
        getAccountsRequest.setAppId(appId);
        logger.info("the account request -> {}",getAccountsRequest);
        List<AccountDto> accounts = accountApi.getAccounts(getAccountsRequest).getAccounts();
        logger.info("the account request  ret -> {}",accounts);
        Map<String, String> url =new HashMap<>();
        for (AccountDto accountDto : accounts) {
            url.put(accountDto.getName(), accountDto.getDisplayName());
        }
        return url;
    }

    @Override
    public AllUserDetailsResponse getAllUserDetails() {
        Date ts = new Date();
        String app_id = AccessControlContext.getAppId() + "";
        String url = httpUrl + "/services/getAllUserDetails.json";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("app_id", app_id);
        paramMap.put("ts", ts.getTime());
        // With no user involved, the sign is app id, timestamp and secret alone.
        paramMap.put("sign", DigestUtils.md5Hex(app_id + ts.getTime() + secure_key));
        logger.info("the paramMap code -> {}",paramMap);
        logger.info("toJson-->{}",Json.toJson(paramMap));
        Unirest.setHttpClient(getHttpClient(url));
        AllUserDetailsResponse allUserDetailsResponse ;
        try {
            RequestBodyEntity body = Unirest.post(url)
                    .header("Content-Type", "application/json")
                    .body(Json.toJson(paramMap));
            HttpResponse<String> ret = body.asString();
            logger.info("get {} , the ret code -> {}, {}, {}",url, ret.getStatus(), ret.getStatusText(), ret.getBody());
            allUserDetailsResponse =Json.toObject(ret.getBody(), AllUserDetailsResponse.class);
        } catch (Exception e) {
            logger.warn("Error while try to add entity resource, will retry", e);
            return null;
        }
        return allUserDetailsResponse;
    }
    
    @Override
    public String getUserName(String token, String userId) {
        // The operator comes from the token, not from the userId argument; the flag passed to
        // getById is kept as the DAO expects it.
        Integer operationUid = TokenUtil.getUid(token);
        String userName=managerDao.getById(operationUid, true).getAccount().getDisplayName();
        return userName;
    }

    @Override
    public ApprovalListResponse getForwardApproveList(ForwardGetApprovalListRequest para, String userId,
            String url, String app_id, String secure_key, Date ts) {
        ForwardGetApprovalListResponse ret=null;
        Integer type=para.getType();
        // Status -1 is sent as null, and the request object itself is changed, so the entries
        // built below also carry a null status and get no approval label.
        if(para.getStatus()==-1){
            para.setStatus(null);
        }
  logger.info("type-->{}",type);
        try {
            String sign = DigestUtils.md5Hex(app_id + ts.getTime() + userId + secure_key);
            
            // Only page number and page size are copied into a fresh PageDto for the request.
            PageDto pageDto=new PageDto();
            pageDto.setPageNum(para.getPageDto().getPageNum());
            pageDto.setPageSize(para.getPageDto().getPageSize());
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("app_id", app_id+"");
            paramMap.put("userId", userId);
            paramMap.put("ts", ts.getTime());
            paramMap.put("sign", sign);
            // The type code is translated by LeaveDateUtil and left out when absent, while status
            // and name are put even when null.
            if(type!=null){
                paramMap.put("type", LeaveDateUtil.tfApproveType(type));
            }
            paramMap.put("status", para.getStatus());
            paramMap.put("pageDto", pageDto);
            paramMap.put("name", para.getName());
            logger.info("paramMap-> {}",paramMap);
            
                logger.info("Json.toJson(paramMap)-->{}",Json.toJson(paramMap));
                Unirest.setHttpClient(getHttpClient(url));
                RequestBodyEntity body = Unirest.post(url)
                        .header("Content-Type", "application/json")
                        .body(Json.toJson(paramMap));
                HttpResponse<String> rest = body.asString();
                logger.info("get {} , the ret code -> {}, {}, {}",url, rest.getStatus(), rest.getStatusText(), rest.getBody());
                  ret=Json.toObject(rest.getBody(), ForwardGetApprovalListResponse.class);
                logger.info(" ret -> {}",ret);
           
        } catch (UnirestException e) {
            e.printStackTrace();
        }

        // A failed call or a response without data makes the method return null.
        List<ForwardApprovalList> dataList = ret == null ? null : ret.getData();
        if(dataList!=null){
            ApprovalListResponse res=new ApprovalListResponse();
            // Edited names are used as account names for the two batch lookups below.
            List<String> userIds = new ArrayList<>();
            for (ForwardApprovalList userInfo : dataList) {
                userIds.add(userInfo.getEditedName());
            }
            
            Map<String, String> urlMap =new HashMap<>();
            // app_id must be numeric text here, or parseInt throws NumberFormatException.
            urlMap=getPhotoUrl(userIds,Integer.parseInt(app_id));
            Map<String, String> nameMap =new HashMap<>();
            nameMap=getName(userIds,Integer.parseInt(app_id));

            List<ApprovalUserInfo> ApprovalUserInfo1=new ArrayList<>();
            
            for (ForwardApprovalList forwardApprovalList : dataList) {
                ApprovalUserInfo info=new ApprovalUserInfo();
                info.setId(forwardApprovalList.getId());
                // Falls back to the raw edited name when the account API has no display name for
                // it.
                String name=nameMap.get(forwardApprovalList.getEditedName());
               if(null!=name){
                info.setName(nameMap.get(forwardApprovalList.getEditedName()));
               }else{
                info.setName(forwardApprovalList.getEditedName());
               }
                info.setTypeCode(forwardApprovalList.getType());
                // The type label comes from LeaveDateUtil's map, keyed by the raw type code from
                // the remote entry.
                info.setTypeName((String) LeaveDateUtil.getForwordApproveTypeDesc().get(forwardApprovalList.getType()));
                info.setPhoto(urlMap.get(forwardApprovalList.getEditedName()));
                // Every entry echoes the request's status, not a per-entry value; 0 gets the
                // pending label and 1 the approved label.
                info.setStatus(para.getStatus());
                if(Integer.valueOf(0).equals(para.getStatus())){
                    info.setApprovalStatus("待审批");
                }else if(Integer.valueOf(1).equals(para.getStatus())){
                    info.setApprovalStatus("已审批");
                }
                ApprovalUserInfo1.add(info);
            }
            logger.info("List<ApprovalUserInfo>-->{}",ApprovalUserInfo1);
            res.setApprovalUserInfo(ApprovalUserInfo1);
            // Paging information is passed through from the remote response unchanged.
            res.setPageDto(ret.getPageDto());
            return res;
        }
        return null;
    }

    @Override
    public synchronized HttpClient getHttpClient(String url) {
        String key = url.contains("https") ? "https" : "http";
        HttpClient client = httpClients.get(key);
        if (client == null) {
            client = buildHttpClient(url);
            httpClients.put(key, client);
        }
        return client;
    }

    /**
     * When building the TLS context fails, null is returned; getHttpClient then stores null, so
     * the next call finds no client and tries to build one again.
     */
    private HttpClient buildHttpClient(String url) {
        if (url.contains("https")) {
            try {
                // init with three nulls uses the default key managers and default random source as
                // well.
                SSLContext ctx = SSLContext.getInstance("TLS");
                // default trust managers: server certificates are verified
                ctx.init(null, null, null);
                return HttpClientBuilder.create().setSslcontext(ctx).build();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Plain HTTP gets a client with the builder's defaults.
            return HttpClientBuilder.create().build();
        }
    }
}
