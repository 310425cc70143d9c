/*
 * Manages traffic monitors, each identified by a key beginning with dt_sz_ that tags one or more
 * in-site URLs with a source parameter and a short link, and serves their statistics from a remote
 * HTTP service at haboApiShiziUrl. Creating, editing and deserting monitors write through
 * DtMonitorDao. Permission checks build the set of manager ids the caller may act on from
 * getSubMids plus the caller's own id, and keep only the monitor keys owned by that set.
 * Statistics queries first select monitors from the database, then POST their keys with
 * second-precision timestamps to the remote service, parse the JSON envelope into Result with
 * Gson, and merge the remote rows back onto local records by monitor key or by date. Each remote
 * call turns a missing body, a non-OK status or a parse failure into a BusinessException with
 * SYSTEM_ERROR.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.util.HttpClientUtils;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.DtMonitorDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
import com.ixtavan.shizi.dto.Response.ResponseStatus;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorInfoDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorStatisticsDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorUrlDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorUserInfoDto;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.dt_monitor.DtMonitor;
import com.ixtavan.shizi.po.dt_monitor.DtMonitorDetail;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CommonService;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.DtMonitorService;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DtMonitorServiceImpl implements DtMonitorService {

    private final Logger log = LoggerFactory.getLogger(DtMonitorServiceImpl.class);
    
    /**
     * Base address of the remote statistics service; each call appends an endpoint name such as
     * getMonitors directly, so the configured value must already end with its separator.
     */
    @Value("${url.haboApiShiziUrl}")
    private String haboApiShiziUrl;
    
    /**
     * Longest URL, in characters, that rightUrl accepts.
     */
    private static final int URL_MAX_LENGTH = 1000;
    /**
     * Values of the byManager argument: ALL covers the manager and every subordinate, and SELF
     * covers only the manager; any other value selects subordinates only.
     */
    private static final int ALL = 0;
    private static final int SELF = 1;
    
    /**
     * Parses the dates the remote service sends as yyyy-MM-dd; getMonitorData relies on these
     * parsing to local midnight so they equal its midnight-aligned day keys.
     */
    private Gson gsonOne = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    /**
     * Used only for user-info rows, whose dates carry a time of day.
     */
    private Gson gsonTwo = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    
    /**
     * JSON envelope of every remote response: status is compared to ResponseStatus.OK, error
     * carries the remote message, and data holds the rows even when a single aggregate is
     * expected.
     */
    public class Result<T> {
		private Integer status;
        private String error;
        private List<T> data;
        public void setStatus(Integer status){
            this.status = status;
        }
        public Integer getStatus(){
            return status;
        }
        public void setError(String error){
            this.error = error;
        }
        public String getError(){
            return error;
        }
        public void setData(List<T> data){
            this.data = data;
        }
        public List<T> getData(){
            return data;
        }
    }
    /**
     * Gson needs these TypeToken subclasses to keep the generic element type, so that data
     * deserializes into DtMonitorStatisticsDto or DtMonitorUserInfoDto objects rather than generic
     * maps.
     */
    private static final TypeToken<Result<DtMonitorStatisticsDto>> HABO_MONITOR_STATISTICS_TYPE = new TypeToken<Result<DtMonitorStatisticsDto>>() {
		private static final long serialVersionUID = 5813841294599542599L;};
	private static final TypeToken<Result<DtMonitorUserInfoDto>> HABO_USERINFO_TYPE = new TypeToken<Result<DtMonitorUserInfoDto>>() {
        private static final long serialVersionUID = 5813841294599542599L;};
	
    @Autowired
	private CustomItemService customItemService;
    @Autowired
    private DtMonitorDao dtMonitorDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private CommonService commonService;
    
    /**
     * Column keys for the monitor list, passed to CustomItemService together with the DT_MONITOR
     * business type on both save and read.
     */
    private static final List<String> DT_MONITOR_CUSTOM_ITEMS = Arrays.asList("monitorId","name","managerHover","pv","uv","registered","orderCount","orderMoney","paidOrderCount","paidOrderMoney","appActiveCount");
    
    @Override
    public void editCustomItems(Integer mid, List<String> items){
        customItemService.editCustomItems(DT_MONITOR_CUSTOM_ITEMS, mid, CustomItemBusiness.DT_MONITOR, items);
    }
    
    @Override
    public List<String> getCustomItems(Integer mid) {
        return customItemService.getCustomItems(DT_MONITOR_CUSTOM_ITEMS, mid, CustomItemBusiness.DT_MONITOR);
    }
    
    /**
     * 校验监控ID是否合法，格式和是否已存在
     * @param monitorKey
     * @return
     */
    @Override
    public Boolean isAvailableMonitorId(String monitorKey) {
        // Null or whitespace-only keys are rejected before the pattern and the database are
        // consulted.
        if(StringUtils.isBlank(monitorKey)){
            return false;
        }
        // The key must be dt_sz_ followed by 5 to 32 letters, digits or underscores, anchored at
        // both ends: dt_sz_abcde passes, while dt_sz_abcd (four characters after the prefix) and
        // xdt_sz_abcde fail.
        String rightMonitorKey = "^dt_sz_\\w{5,32}$";
        Pattern p = Pattern.compile(rightMonitorKey);
        Matcher matcher = p.matcher(monitorKey);
        if(!matcher.find()){
            return false;
        }
        // A well-formed key that is already stored is refused, which keeps keys unique for the
        // getMonitorByKey lookups elsewhere in this class.
        Boolean exist = dtMonitorDao.isMonitorKeyExist(monitorKey);
        if(exist){
            return false;
        }
        return true;
    }
    
    /**
     * 监控URL校验，以http(s)开头且为站内域名
     * @param url
     * @return
     */
    public Boolean rightUrl(String url){
        if(StringUtils.isBlank(url)){
            return false;
        }
        if(url.length()>URL_MAX_LENGTH){
            return false;
        }
        String[] list = url.split("/");
        // Fewer than three pieces means there is no host part; for example, http:host yields a
        // single piece.
        if(list.length<3){
            return false;
        }
        //以http(s)开头
        if(!(list[0].equals("http:") || list[0].equals("https:"))){
            return false;
        }
        if(list[1].length()!=0){
            return false;
        }
        //域名为站内域名
        if(list[2].contains("?") || list[2].contains("#") || !list[2].endsWith(".tutor-portal.example")){
            return false;
        }
        return true;
    }
    
    private String generateDtMonitorUrl(String url, String monitorKey) throws BusinessException{
        if(!(StringUtils.isBlank(url) || StringUtils.isBlank(monitorKey))){
        	monitorKey = monitorKey.replace(" ", "");
        	url = url.replace(" ", "");
            String newUrl = (url.indexOf("?")>0 ? (url+"&source="+monitorKey) : (url+"?source="+monitorKey));
            return commonService.getShortUrl(newUrl);
        }
        throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "监控ID或URL不合法"));
    }
    
    /**
     * 添加对多个URL监控，生成监控ID
     * 若检查到存在不合法URL，则抛出异常
     * @param mid
     * @param monitorKey
     * @param name
     * @param urlCommentList List<DtMonitorUrlDto> not null
     * @return
     * @throws BusinessException 
     */
    @Override
    public Integer createMonitor(Integer mid, String monitorKey, String name, List<DtMonitorUrlDto> urlCommentList) throws BusinessException {
        // Returns null when mid or name is missing and throws PARAM_ERROR for a malformed or taken
        // key. urlCommentList must be non-null because its size is read before the loop. The
        // returned count covers only the monitor row, not the URL rows.
        Integer result = 0;
        if(mid == null || StringUtils.isBlank(name)){
            return null;
        }
        if(!isAvailableMonitorId(monitorKey)){
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "监控ID不合法或已存在"));
        }
        // The monitor row is inserted before any URL is validated, then read back by key because
        // its generated id is needed for every detail row.
        DtMonitor dtMonitor = new DtMonitor(monitorKey,mid,name);
        result+=dtMonitorDao.addMonitor(dtMonitor);
        DtMonitor dm = dtMonitorDao.getMonitorByKey(monitorKey);
        Long monitorId = dm.getId();
        List<DtMonitorDetail> dtMonitorDetails = new ArrayList<DtMonitorDetail>(urlCommentList.size());
        DtMonitorDetail dtMonitorDetail = null;
        try {
        	for(DtMonitorUrlDto urlDto : urlCommentList){
    			// Null entries are skipped; any bad URL aborts the whole list before
    			// addMonitorUrls runs, so this call writes no detail rows in that case.
    			if(urlDto==null){
    				continue;
    			}
    			String url=urlDto.getUrl();
    			if(!rightUrl(url)){
    				throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "监控地址格式不正确"));
    			}
    			String monitorUrl = generateDtMonitorUrl(url,monitorKey);
    			// The short link is also written back into the caller's DTO, so the caller sees
    			// the generated monitor URL.
    			urlDto.setMonitorUrl(monitorUrl);
    			dtMonitorDetail = new DtMonitorDetail(monitorId, monitorKey, url, monitorUrl, urlDto.getComment());
    			dtMonitorDetails.add(dtMonitorDetail);
        	}
        } catch (BusinessException e) {
        	throw new BusinessException(e.getError());
        } 
        dtMonitorDao.addMonitorUrls(dtMonitorDetails);
        return result;
    }
    
    @Override
    public Integer modifyMonitor(Long monitorId, String monitorKey, String name, List<DtMonitorUrlDto> urlCommentList) throws BusinessException {
    	// Returns 0 with no changes when the id or key is null. Otherwise the count is the sum of
    	// the comment updates plus the name update; inserted URLs are not counted.
    	Integer result = 0;
    	if(monitorId==null || monitorKey==null){
    		return 0;
    	}
        // The caller may edit monitors owned by themselves or by any manager under them;
        // getSubMids returns a mutable list, so the caller's own id can be appended to it.
        Integer mid = ThreadLocalHelper.getLoginUser().getId();
        List<Integer> mids = getSubMids(mid);
        mids.add(mid);
        List<String> opMonitorKeys = dtMonitorDao.getKeysBelongToMids(Arrays.asList(monitorKey), mids);
    	if(opMonitorKeys==null || opMonitorKeys.isEmpty()){
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "对该监控没有操作权限"));
    	}
    	// Ownership is checked by key, so the given id must also equal the id stored for that key;
    	// otherwise an owned key could be paired with another monitor's id.
    	DtMonitor opMonitor = dtMonitorDao.getMonitorByKey(monitorKey);
    	if(opMonitor==null || !monitorId.equals(opMonitor.getId())){
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "对该监控没有操作权限"));
    	}
    	//修改URL监控及备注
    	if(urlCommentList!=null && !urlCommentList.isEmpty()){
    		List<DtMonitorDetail> monitorUrlDetails = new ArrayList<DtMonitorDetail>(urlCommentList.size());
    		DtMonitorDetail urlDetail = null;
    		String url = null;
    		String monitorUrl = null;
    		try {
    			for(DtMonitorUrlDto urlDto : urlCommentList){
    				if(urlDto==null){
    					continue;
    				}
    				String comment = urlDto.getComment();
    				// A missing comment is stored as an empty string.
    				if(comment==null){
    					comment = "";
    				}
    				url=urlDto.getUrl();
    				if(!rightUrl(url)){
    					throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "URL格式错误或不是站内URL"));
    				}
                	// Entries without an id are new URLs and get a fresh short link. Entries with
                	// an id are existing rows whose URL may not change, only their comment.
                	if(urlDto.getId()==null){
                		monitorUrl = generateDtMonitorUrl(url,monitorKey);
                		urlDetail = new DtMonitorDetail(monitorId, monitorKey, url, monitorUrl, comment);
            			monitorUrlDetails.add(urlDetail);
                    }else{
                    	Long urlId = urlDto.getId();
                    	DtMonitorDetail rightUrl = dtMonitorDao.getMonitorUrlByUrlId(urlId);
                    	// The stored URL must equal the submitted one exactly and belong to this
                    	// monitor, or a URL-mismatch error is raised; a changed URL therefore has
                    	// to be sent as a new entry without an id.
                    	if(!url.equals(rightUrl.getUrl()) || !monitorId.equals(rightUrl.getMonitorId())){
                    		throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "URL不匹配"));
                    	}
                    	result+=dtMonitorDao.updateMonitorComment(urlId,comment);
                    }
    			}
    		} catch (BusinessException e){
    			throw new BusinessException(e.getError());
    		}
    		// New URLs are inserted in one batch only after every entry has passed, but comment
    		// updates made earlier in the loop have already been issued by then.
    		if(!monitorUrlDetails.isEmpty()){
    			dtMonitorDao.addMonitorUrls(monitorUrlDetails);
    		}
    	}
    	//修改监控名
    	if(name != null){
    		result+=dtMonitorDao.updateMonitor(monitorId, name);
    	}
        return result;
    }

    /**
     * Marks the owned monitors deserted with BizConf.TRUE; reuseMonitors below sets BizConf.FALSE
     * through the same path.
     */
    @Override
    public ResultDto<String> desertMonitors(Integer mid, Collection<String> monitorKeys) {
        return updateMonitorDesertedStatus(mid, monitorKeys, BizConf.TRUE);
    }
    
    @Override
    public ResultDto<String> reuseMonitors(Integer mid, Collection<String> monitorKeys) {
        return updateMonitorDesertedStatus(mid, monitorKeys, BizConf.FALSE);
    }
    
    /**
     * The result's status is 1 when every key was owned and updated, 2 with the unowned keys when
     * only some or none were owned, and 0 when owned keys existed but no row changed. For keys a,
     * b and c where the caller owns a and b, those two are updated and the result is status 2 with
     * c in the fail list. An empty key collection returns a default ResultDto without touching the
     * database.
     */
    private ResultDto<String> updateMonitorDesertedStatus(Integer mid, Collection<String> monitorKeys, Integer status) {
        ResultDto<String> result = new ResultDto<String>();
        if(monitorKeys==null || monitorKeys.isEmpty()){
            return new ResultDto<String>();
        }
        if(mid==null){
            // A null mid means the logged-in manager.
            mid = ThreadLocalHelper.getLoginUser().getId();
        }
        List<Integer> mids = getSubMids(mid);
        mids.add(mid);
        List<String> opMonitorKeys = dtMonitorDao.getKeysBelongToMids(monitorKeys, mids);
        // CollectionUtils.subtract keeps each requested key that is not among the owned ones,
        // counting duplicates by cardinality.
        Collection<String> failList = CollectionUtils.subtract(monitorKeys, opMonitorKeys);
        if((opMonitorKeys!=null && !opMonitorKeys.isEmpty())){
            int num = dtMonitorDao.updateMonitorDesertedStatus(opMonitorKeys, status);
            if (num != 0) {
                if(failList!=null && !failList.isEmpty()){
                    result.setResultDto(2, null, failList);
                } else {
                    result.setStatus(1);
                }
            } else {
                result.setStatus(0);
            }
        } else {
            return new ResultDto<String>(2,null,failList);
        }
        return result;
    }
    
    /**
     * Combines the monitor row and its URL rows for one key. A blank key returns null, and an
     * unknown key is passed on to DtMonitorInfoDto as a null monitor with whatever URL list the
     * DAO returns.
     */
    @Override
	public DtMonitorInfoDto getMonitorInfo(String monitorKey){
    	if(StringUtils.isBlank(monitorKey)){
    		return null;
    	}
    	DtMonitor dtMonitor = dtMonitorDao.getMonitorByKey(monitorKey);
    	List<DtMonitorDetail> dtMonitorDetails = dtMonitorDao.getMonitorUrls(monitorKey);
    	DtMonitorInfoDto resultDto = new DtMonitorInfoDto(dtMonitor, dtMonitorDetails);
    	return resultDto;
    }
    
    /**
     * 查询监控统计数据，根据监控ID获取数据统计列表
     * 若key非空则用于模糊查询
     * @param startDate
     * @param endDate
     * @param mid
     * @param byManager
     * @param key
     * @return
     * @throws BusinessException 
     */
    @Override
    public List<DtMonitorStatisticsDto> searchMonitors(Date startDate, Date endDate, Integer mid, Integer byManager, Integer deserted, String key, PageDto pageDto) throws BusinessException{
        // Dates and byManager are required; if any is missing, the method returns an empty list
        // rather than an error.
        if(startDate==null || endDate==null || byManager==null){
            return Collections.emptyList();
        }
        Manager manager = null;
        // With no mid, the logged-in manager is used; otherwise the manager is loaded, and its
        // type decides whether subordinates are considered.
        if(mid==null){
        	manager = ThreadLocalHelper.getLoginUser();
            mid = manager.getId();
        } else {
        	manager = managerDao.getById(mid, true);
        }
        //获取需要查询的mid列表
        List<Integer> mids = new ArrayList<Integer>();
        //用于模糊查询的managerName参数
        List<Manager> managers = new ArrayList<Manager>();
    	// An M0 manager or a SELF query covers only that manager. Otherwise every subordinate from
    	// getSubManagersByDepth is included, and ALL adds the manager as well, so a byManager of 2
    	// lists subordinates only. The managers list holds the same people as mids and goes to the
    	// DAO for the fuzzy name search.
    	if(manager.getType() == ManagerType.M0.getCode() || byManager==SELF){
    		mids.add(mid);
    		managers.add(manager);
    	}else{
            managers = managerDao.getSubManagersByDepth(mid, null, -1);
            mids = new ArrayList<Integer>(managers.size()+1);
            if(managers==null || managers.isEmpty()){
                managers = new ArrayList<Manager>();
            } else {
                for(Manager m:managers){
                    mids.add(m.getId());
                }
            }
            if(byManager == ALL){
                mids.add(mid);
                managers.add(manager);
            }
    	}
        // Paging applies to the database query, so only the current page's keys are sent to the
        // remote service.
        List<DtMonitor> dtMonitors = getMonitors(mids, managers, deserted, key, pageDto);
        if(dtMonitors == null || dtMonitors.isEmpty()){
            return Collections.emptyList();
        }
        List<String> monitorKeys = new ArrayList<String>(dtMonitors.size());
        // Keys index the local rows so that remote rows can be matched back to them; a key the DAO
        // repeats keeps only its last row.
        Map<String, DtMonitor> keyMonitorMap = new HashMap<String, DtMonitor>(dtMonitors.size());
        for(DtMonitor dtMonitor : dtMonitors){
            monitorKeys.add(dtMonitor.getMonitorKey());
            keyMonitorMap.put(dtMonitor.getMonitorKey(), dtMonitor);
        }
        List<DtMonitorStatisticsDto> haboResult = getHaboMonitors(monitorKeys,startDate,endDate);
        Map<String, DtMonitorStatisticsDto> haboResultMap = new HashMap<String,DtMonitorStatisticsDto>(haboResult.size());
        if(haboResult==null || haboResult.isEmpty()){
        } else {
            // Remote rows are indexed by their monitorId field, which holds the monitor key.
            for(DtMonitorStatisticsDto sDto : haboResult){
                haboResultMap.put(sDto.getMonitorId(), sDto);
            }
        }
        List<DtMonitorStatisticsDto> result = new ArrayList<DtMonitorStatisticsDto>(dtMonitors.size());
        DtMonitorStatisticsDto resultDto = null;
        // Output follows the database order. Each entry gets the local base fields, and gets
        // remote figures only when the service returned a row for that key, so monitors without
        // traffic still appear.
        for(String monitorKey : monitorKeys){
            resultDto = new DtMonitorStatisticsDto();
            if(keyMonitorMap.containsKey(monitorKey)){
                resultDto.setMonitorBase(keyMonitorMap.get(monitorKey));
            }
            if(haboResultMap.containsKey(monitorKey)){
                resultDto.setMonitorData(haboResultMap.get(monitorKey));
            }
            result.add(resultDto);
        }
        return result;
    }
    
    /**
     * 查询List<String>指定时间段的所有监控
     * @param monitorKeys
     * @param startDate
     * @param endDate
     * @return
     * @throws BusinessException 
     */
    private List<DtMonitorStatisticsDto> getHaboMonitors(List<String> monitorKeys, Date startDate, Date endDate) throws BusinessException{
        // Returns the per-monitor totals for the period; with no keys or no dates, it returns an
        // empty list without sending a request.
        if(monitorKeys==null || monitorKeys.isEmpty() || startDate==null || endDate==null){
            return Collections.emptyList();
        }
        String jsonStr = null;
        String url = haboApiShiziUrl + "getMonitors";
        StringBuilder monitorKeysString = new StringBuilder();
        // Dates are sent as Unix seconds, and keys a and b are sent as monitorIds=a,b.
        String startString = toTimeStamp(startDate);
        String endString = toTimeStamp(endDate);
        for(String monitorKey : monitorKeys){
            if(monitorKeysString.length()!=0){
                monitorKeysString.append(",");
            }
            monitorKeysString.append(monitorKey);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("monitorIds", monitorKeysString.toString());
        params.put("startDate", startString);
        params.put("endDate", endString);
        try {
            jsonStr = HttpClientUtils.doPost(url, params);
            Result<DtMonitorStatisticsDto> httpResult = gsonOne.fromJson(jsonStr, HABO_MONITOR_STATISTICS_TYPE.getType());
            if (httpResult == null){
                log.error("[getHaBoMonitors] NO RESPONSE! URL:[{}],Params:[{}]",url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"查询监控失败,请求没有返回结果"));
            }
            // Any non-OK status becomes SYSTEM_ERROR carrying that status; an empty data list is a
            // valid empty answer.
            if(httpResult.getStatus()!=ResponseStatus.OK.getCode()){
                log.error("[getHaBoMonitors] ERROR RESPONSE! ResponseStatus:[{}],URL:[{}],Params:[{}]",httpResult.getStatus(),url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"哈勃请求返回错误："+httpResult.getStatus()));
            }
            List<DtMonitorStatisticsDto> result = httpResult.getData();
            if(result==null || result.isEmpty()){
                return Collections.emptyList();
            }
            return result;
        } catch (BusinessException e) {
            // BusinessExceptions raised above pass through unchanged, while I/O and JSON errors
            // are logged with the raw body and wrapped as a parse error.
            throw e;
        } catch (Exception e) {
            log.error("getHaboMonitors error ==jsonStr:"+jsonStr+" ==url:"+url+" ==exceptionMessage:"+e.getMessage());
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"解析JSON出错"));
        }
    }
    
    /**
     * 将Date转化为时间戳String
     * @param date
     * @return
     */
    private String toTimeStamp(Date date){
        // Converts epoch milliseconds to whole seconds by integer division, so 1500 ms becomes 1;
        // negative values round toward zero.
        return String.valueOf(date.getTime()/1000);
    }
    
    /**
     * 需要根据byManager, key参数（无monitorKey的情况，即查询多个符合条件的监控）进行 in+like 模糊查询
     */
    /**
     * 查询某一个监控数据总和
     * 若monitorKey非空，则只查询这一个； 
     * 否则查询该manager下所有的monitorKey
     */
	@Override
	public DtMonitorStatisticsDto getStatistics(Date startDate, Date endDate,String monitorKey, Integer mid, Integer byManager, Integer deserted, String key) throws BusinessException{
		// Missing dates give an empty DTO instead of an error. A non-blank monitorKey is summed
		// alone, with no ownership or deserted filter. A blank one sums every monitor selected by
		// manager scope, deserted flag and key filter, without paging.
		if(startDate==null || endDate==null){
			return new DtMonitorStatisticsDto();
		}
		List<String> dtMonitorKeys = null;
		//monitorKey为空，表示要查询manager下所有的监控总和
		if(StringUtils.isBlank(monitorKey)){
		    if(mid==null){
	            mid = ThreadLocalHelper.getLoginUser().getId();
	        }
	        //获取需要查询的mid列表
	        List<Integer> mids = new ArrayList<Integer>();
	        // Unlike searchMonitors, this method leaves the M0 case to getSubMids, which yields no
	        // subordinates for M0. An M0 manager therefore gets only itself under ALL or SELF, and
	        // an empty DTO for any other byManager value.
	        if (byManager == SELF) {
	            mids.add(mid);
	        } else {
	            mids = getSubMids(mid);
	            if (byManager == ALL) {
	                mids.add(mid);
	            }
	        }
	        //模糊查询条件
	        List<DtMonitor> dtMonitors = getMonitors(mids, null, deserted, key, null);
	        if(dtMonitors==null || dtMonitors.isEmpty()){
	            return new DtMonitorStatisticsDto();
	        }
	        dtMonitorKeys = new ArrayList<String>(dtMonitors.size());
	        for(DtMonitor dtM : dtMonitors){
	            dtMonitorKeys.add(dtM.getMonitorKey());
	        }
		} else {
		    dtMonitorKeys = Arrays.asList(monitorKey);
		}
        DtMonitorStatisticsDto result = getHaboStatistics(dtMonitorKeys,startDate,endDate);
		// A response without pv is treated as having no data and is replaced with an empty DTO.
		if(result.getPv()==null){
		    result = new DtMonitorStatisticsDto();
		}
		return result;
	}
	
	/**
     * 获取哈勃某段时间内的统计数据总和
     * @param monitorKeys
     * @param startDate
     * @param endDate
     * @return
     * @throws BusinessException 
     */
    private DtMonitorStatisticsDto getHaboStatistics(List<String> monitorKeys, Date startDate, Date endDate) throws BusinessException {
        // Asks the remote getStatistics endpoint for one aggregate row over all the given keys.
        // Only the first data element is used, and an empty list gives an empty DTO.
        if(monitorKeys==null || monitorKeys.isEmpty()){
            return new DtMonitorStatisticsDto();
        }
        String jsonStr = null;
        String url = haboApiShiziUrl + "getStatistics";
        StringBuilder monitorKeysString = new StringBuilder();
        String startString = toTimeStamp(startDate);
        String endString = toTimeStamp(endDate);
        for(String monitorKey : monitorKeys){
            if(monitorKeysString.length()!=0){
                monitorKeysString.append(",");
            }
            monitorKeysString.append(monitorKey);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("monitorIds", monitorKeysString.toString());
        params.put("startDate", startString);
        params.put("endDate", endString);
        try {
            jsonStr = HttpClientUtils.doPost(url, params);
            Result<DtMonitorStatisticsDto> httpResult = gsonOne.fromJson(jsonStr, HABO_MONITOR_STATISTICS_TYPE.getType());
            if (httpResult == null) {
                log.error("[getHaboStatistics] NO RESPONSE! URL:[{}],Params:[{}]",url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"查询监控数据总和失败,没有返回值"));
            }
            if(httpResult.getStatus()!=ResponseStatus.OK.getCode()){
                log.error("[getHaboStatistics] ERROR RESPONSE! ResponseStatus:[{}],URL:[{}],Params:[{}]",httpResult.getStatus(),url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"哈勃请求返回错误："+httpResult.getStatus()));
            }
            List<DtMonitorStatisticsDto> data = httpResult.getData();
			if (data == null || data.isEmpty()) {
				return new DtMonitorStatisticsDto();
			}
			return data.get(0);
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            log.error("getHaboStatistics error ===jsonStr:"+jsonStr+" ===url:"+url+" ===exceptionMessage:"+e.getMessage());
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"解析JSON出错"));
        }
    }

    /**
     * Returns one row per day for a single monitor, newest first, and fills the days the remote
     * service omits with empty rows carrying that date.
     */
    @Override
    public List<DtMonitorStatisticsDto> getMonitorData(Date startDate, Date endDate, String monitorKey, PageDto pageDto) throws BusinessException{
        if(startDate == null || endDate == null || StringUtils.isBlank(monitorKey)){
            return Collections.emptyList();
        }
        //将时分秒毫秒统一设置为零
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        // Only endDate is moved to midnight; startDate is used as given, so a start at 10:00 on
        // day 1 makes the walk below stop at day 2.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        endDate = cal.getTime();
        if(pageDto!=null){
            // The day count is inclusive: a start at midnight on day 1 and an end on day 10 give 9
            // full days plus 1, that is 10. After PageDto validates against this count, the end
            // moves back by firstNum() days and the window spans pageSize days ending there. The
            // start moves up only if the window start is not before it. With pageSize 7 and
            // firstNum() 0, days 4 to 10 are fetched; with firstNum() 7, the window ends on day 3
            // and keeps the start at day 1.
            Integer dayCount = (int) ((endDate.getTime()-startDate.getTime())/(24*3600*1000))+1;
            pageDto.setCount(dayCount);
            pageDto.validate();
            cal.add(Calendar.DATE, -pageDto.firstNum());
            endDate = cal.getTime();
            cal.add(Calendar.DATE, -(pageDto.getPageSize()-1));
            if(!cal.getTime().before(startDate)){
                startDate = cal.getTime();
            }
        }
        //定义返回数据结果
        Integer size = (int) ((endDate.getTime()-startDate.getTime())/(24*3600*1000))+1;
        List<DtMonitorStatisticsDto> result = new ArrayList<DtMonitorStatisticsDto>(size);
        //从哈勃获取结果
        List<DtMonitorStatisticsDto> haboResult = getHaboMonitorData(startDate, endDate, monitorKey);
        //转换数据为Map<Date, DtMonitorStatisticsDto>
        Map<Date, DtMonitorStatisticsDto> haboResultMap = new HashMap<Date, DtMonitorStatisticsDto>(haboResult.size());
        for(DtMonitorStatisticsDto sDto : haboResult){
            haboResultMap.put(sDto.getDate(), sDto);
        }
        //封装最终的结果
        cal.setTime(endDate);
        // Walks back from endDate one calendar day at a time until it passes startDate, which puts
        // the output newest first.
        while(!endDate.before(startDate)){
            if(haboResultMap.containsKey(endDate)){
                result.add(haboResultMap.get(endDate));
            } else {
                result.add(new DtMonitorStatisticsDto(endDate));
            }
            cal.add(Calendar.DATE, -1);
            endDate = cal.getTime();
        }
        return result;
    }
    
    /**
     * Fetches the daily rows for one monitor. Unlike the other remote calls, it sends a single
     * monitorId instead of a comma-joined list, and it checks none of its arguments itself.
     */
    private List<DtMonitorStatisticsDto> getHaboMonitorData(Date startDate, Date endDate, String monitorKey) throws BusinessException{
        String jsonStr = null;
        String url = haboApiShiziUrl + "getMonitorData";
        String startString = toTimeStamp(startDate);
        String endString = toTimeStamp(endDate);
        Map<String, String> params = new HashMap<String, String>();
        params.put("monitorId", monitorKey);
        params.put("startDate", startString);
        params.put("endDate", endString);
        try {
            jsonStr = HttpClientUtils.doPost(url, params);
            Result<DtMonitorStatisticsDto> httpResult = gsonOne.fromJson(jsonStr, HABO_MONITOR_STATISTICS_TYPE.getType());
            if (httpResult == null) {
                log.error("[getHaboMonitorData] NO RESPONSE! URL:[{}],Params:[{}]",url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"查询监控详情失败,没有返回值"));
            }
            if(httpResult.getStatus()!=ResponseStatus.OK.getCode()){
                log.error("[getHaboMonitorData] ERROR RESPONSE! ResponseStatus:[{}],URL:[{}],Params:[{}]",httpResult.getStatus(),url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"哈勃请求返回错误："+httpResult.getStatus()));
            }
            List<DtMonitorStatisticsDto> result = httpResult.getData();
            if(result==null || result.isEmpty()){
                return Collections.emptyList();
            }
            return result;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            log.error("getHaboMonitorData error ===jsonStr:"+jsonStr+" ===url:"+url+" ===exceptionMessage:"+e.getMessage());
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"解析JSON出错"));
        }
    }
    
    /**
     * 获取某个监控某一天的用户信息列表
     * @param monitorKey
     * @param monitorDate
     * @return
     * @throws BusinessException
     */
	@Override
	public List<DtMonitorUserInfoDto> getMonitorUserInfos(String monitorKey, Date monitorDate) throws BusinessException {
		// A blank key or null date returns an empty list without a remote call.
		if(StringUtils.isBlank(monitorKey) || monitorDate==null){
			return Collections.emptyList();
		}
		List<DtMonitorUserInfoDto> haboResult = getHaboMonitorUserInfos(monitorKey, monitorDate);
		if(haboResult==null || haboResult.isEmpty()){
			return Collections.emptyList();
		}
		List<Long> uids = new ArrayList<Long>(haboResult.size());
		for(DtMonitorUserInfoDto userDto : haboResult){
			uids.add(userDto.getUserId());
		}
		// Each user id is looked up as a teacher. Matched users gain a hover object with the
		// manager's display name and type; unmatched users are returned as the service sent them.
		Map<Long, Manager> uidManagerMap = managerDao.getByTeachers(uids);
		if(uidManagerMap==null || uidManagerMap.isEmpty()){
			return haboResult;
		}
		Long uid = null;
		Manager manager = null;
		for(DtMonitorUserInfoDto userInfo : haboResult){
			uid = userInfo.getUserId();
			if(uidManagerMap.containsKey(uid)){
				manager = uidManagerMap.get(uid);
				userInfo.setManagerHover(new HoverObj(manager.getDisplayName(),manager.getType()));
			}
		}
		return haboResult;
	}
	
	/**
	 * 从哈勃获取某个监控某一天的用户信息列表
	 * @param monitorKey
	 * @param monitorDate
	 * @return
	 * @throws BusinessException
	 */
	private List<DtMonitorUserInfoDto> getHaboMonitorUserInfos(String monitorKey, Date monitorDate) throws BusinessException{
		// Sends the day as Unix seconds and parses the reply with gsonTwo, whose format includes
		// the time of day.
		String jsonStr = null;
        String url = haboApiShiziUrl + "getUserInfos";
        String dateString = toTimeStamp(monitorDate);
        Map<String, String> params = new HashMap<String, String>();
        params.put("monitorId", monitorKey);
        params.put("monitorDate", dateString);
        try {
            jsonStr = HttpClientUtils.doPost(url, params);
            Result<DtMonitorUserInfoDto> httpResult = gsonTwo.fromJson(jsonStr, HABO_USERINFO_TYPE.getType());
            if (httpResult == null) {
                log.error("[getHaboMonitorUserInfos] NO RESPONSE! URL:[{}],Params:[{}]",url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"查询监控数据总和失败,没有返回值"));
            }
            if(httpResult.getStatus()!=ResponseStatus.OK.getCode()){
                log.error("[getHaboMonitorUserInfos] ERROR RESPONSE! ResponseStatus:[{}],URL:[{}],Params:[{}]",httpResult.getStatus(),url,params);
                throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"哈勃请求返回错误："+httpResult.getStatus()));
            }
            List<DtMonitorUserInfoDto> result = httpResult.getData();
            if(result==null || result.isEmpty()){
            	return Collections.emptyList();
            }
            return result;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            log.error("getHaboMonitorUserInfos error =jsonStr:"+jsonStr+" =url:"+url+" =exceptionMessage:"+e.getMessage());
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR,"解析JSON出错"));
        }
	}
    
	/**
	 * The key is escaped through JdbcUtil before it reaches the DAO's fuzzy match. An empty mid
	 * set and a null DAO result both yield an empty list. managers and pageDto may be null, as
	 * getStatistics passes them.
	 */
	private List<DtMonitor> getMonitors(Collection<Integer> mids, Collection<Manager> managers, Integer deserted, String key, PageDto pageDto) {
        if(mids==null || mids.isEmpty()){
            return Collections.emptyList();
        }
        if(key != null){
            key = JdbcUtil.escapeString(key);
        }
        List<DtMonitor> result = dtMonitorDao.getDtMonitorsByMid(mids, managers, deserted, key, pageDto);
        if(result==null || result.isEmpty()){
            return Collections.emptyList();
        }
        return result;
    }
	
    /**
     * Returns the ids of the manager's subordinates as a new mutable list, since callers append
     * the manager's own id; an M0 manager has none and gets an empty list. The manager must exist,
     * because its type is read directly.
     */
    public List<Integer> getSubMids(Integer mid){
        Manager manager = managerDao.getById(mid, true);
        if(manager.getType()==ManagerType.M0.getCode()){
            return new ArrayList<Integer>();
        }
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, -1);
        List<Integer> mids = new ArrayList<Integer>(managers.size());
        if(managers==null || managers.isEmpty()){
            return mids;
        }
        for(Manager m:managers){
            mids.add(m.getId());
        }
        return mids;
    }
    
    /**
     * Parses a fixed sample response with the same date format and type token as the statistics
     * calls, then prints the status, the error and the first row's date as a quick check of the
     * Result mapping.
     */
    public static void main(String[] args){
        String jsonString = "{\"status\":200,\"error\":null,\"data\":[{\"monitorId\":\"gsx_\",\"number\": \"601838428\",\"date\":\"2015-08-23\",\"monitorName\":\"1\",\"pv\":\"3\",\"uv\":\"3\",\"registered\":\"0\",\"orderCount\":\"0\",\"orderMoney\":\"0\",\"paidOrderCount\":\"0\",\"paidOrderMoney\":\"0\",\"appActiveCount\":\"0\"},{\"monitorId\":\"gsx_1yuan1v1_msite\",\"monitorName\":\"\\u540d\\u5e08\\u4e00\\u5bf9\\u4e00M\\u7ad9\",\"pv\":\"1\",\"uv\":\"1\",\"registered\":\"0\",\"orderCount\":\"0\",\"orderMoney\":\"0\",\"paidOrderCount\":\"0\",\"paidOrderMoney\":\"0\",\"appActiveCount\":\"0\"}]}";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        Result<DtMonitorStatisticsDto> from = gson.fromJson(jsonString.toString(),HABO_MONITOR_STATISTICS_TYPE.getType());
        System.out.println("******************************************");
        System.out.println(from.getStatus());
        System.out.println(from.getError());
        if (from.getData() == null || from.getData().isEmpty()) {
        	System.out.println("it's null");
        }
        System.out.println(from.getData().get(0).getDate());
    }
    
}
