/*
 * Lists, adds, updates and exports CRM follow-up records. Listing and export read rows through the
 * DAO, then fill display fields from contact, manager, manager-ext and product-line lookups. New
 * records are not written locally: they are posted as JSON to the CRM app's HTTP endpoint, with a
 * token for the logged-in manager. Edits to existing records go straight to the DAO. The export
 * pages through getSystemOrFollowUpRecord, writes each page to an .xls file and zips the pages.
 * The async mail method uploads that zip and adds a mailbox entry for the super admin.
 */
package com.ixtavan.shizi.service.impl;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.dao.CrmContactDao;
import com.ixtavan.shizi.dao.CrmFollowUpRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.crm.FollowUpListDto;
import com.ixtavan.shizi.dto.crm.FollowUpListExcel;
import com.ixtavan.shizi.dto.crm.FollowUpListExcelDto;
import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.enums.crm.ContactType;
import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.FollowUpType;
import com.ixtavan.shizi.po.crm.FollowUpRecord;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.service.CrmFollowUpRecordService;
import com.ixtavan.shizi.service.CrmService;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.util.CrmUtil;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.TokenUtil;
import com.firefly.utils.json.Json;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.body.RequestBodyEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class CrmFollowUpRecordServiceImpl implements CrmFollowUpRecordService {
    private final Logger log = LoggerFactory.getLogger(CrmFollowUpRecordServiceImpl.class);

    @Autowired
    private CrmFollowUpRecordDao crmFollowUpRecordDao;
    @Autowired
    private CrmContactDao crmContactDao;
    @Autowired
    private CrmService crmService;
    @Autowired
    private RoleProductLineDao roleProductLineDao;
    @Autowired
    private ManagerDao managerDao;

    @Autowired
    private FileManagerService fileManagerService;

    /**
     * Base URL of the CRM app; addFollowUpRecord appends the follow-up add path to it.
     */
    @Value("${crm_app.url}")
    private String crmApp_URL;

    /**
     * Builds a map keyed by customer id from the DAO's latest-record query. Null or empty input,
     * or a null DAO result, gives an empty map, never null. If two records share a customer id,
     * the later one in the list wins.
     */
    @Override
    public Map<Long, SystemOrFollowUpRecord> getLastRecordByCustomerIds(Collection<Long> customerIds) {
        Map<Long, SystemOrFollowUpRecord> map = new HashMap<>();
        if (customerIds == null || customerIds.isEmpty()) {
            return map;
        }
        List<SystemOrFollowUpRecord> list = crmFollowUpRecordDao.getLastRecordByCustomerIds(customerIds);
        if (list == null) {
            return map;
        }
        for (SystemOrFollowUpRecord f : list) {
            map.put(f.getCustomerId(), f);
        }
        return map;
    }


    /**
     * Wraps each DAO record in a FollowUpListDto; no records gives null, not an empty list.
     */
    @Override
    public List<FollowUpListDto> getFollowUpRecords(FollowUpRequest request, Manager loginManager) {
        List<FollowUpRecord> followUpRecords = crmFollowUpRecordDao.getFollowUpRecords(request, loginManager);
        log.info("followUpRecords={}", Json.toJson(followUpRecords));
        if (CollectionUtils.isEmpty(followUpRecords)) {
            return null;
        }

        List<FollowUpListDto> result = new LinkedList<>();
        for (FollowUpRecord f : followUpRecords) {
            result.add(new FollowUpListDto(f));
        }
        return result;
    }

    @Override
    public File exportFollowUpOrSystemRecordList(FollowUpRequest request) {
        // Page files go in tempDir, and each zip is written to a further fresh temp directory.
        File tempDir = CrmUtil.createTempDir(this.getClass());
        List<File> result = new LinkedList<>();

        // The same PageDto object stays on the request for every page, so the query sees each new
        // page number, and the end-of-page check reads whatever count is recorded on it.
        PageDto page = new PageDto();
        page.setPageNum(1);
        page.setCurPageCount(0);
        // Each page holds up to 50,000 rows and becomes one .xls file.
        page.setMaxPageSize(50000);
        page.setPageSize(50000);
        do {
            String fileName = "跟进列表";
            request.setPageDto(page);
            //暂时每页导出5w条
            List<FollowUpListExcel> followUpListExcels = getSystemOrFollowUpRecord(request);
            // An empty first page makes the whole export return null. The caller then mails only
            // the description. An empty later page zips the pages already written.
            if (CollectionUtils.isEmpty(followUpListExcels)) {
                return result.isEmpty() ? null : RevenueStatisticsServiceImpl.zipFiles(CrmUtil.createTempDir(this.getClass()), result, "跟进列表");
            }
            FollowUpListExcelDto dto = new FollowUpListExcelDto(followUpListExcels);

            // The page number in the file name keeps page files from overwriting each other.
            File file = new File(tempDir, "跟进列表" + "_page_" + page.getPageNum() + ".xls");
            // Turns the dto's column definitions into the header row, and each bean-to-map row
            // into a row of cells.
            Excelable<Map<String, Object>> exporter = new Excelable<Map<String, Object>>() {
                @Override
                public ExcelCell[] exportRowName() {
                    return ExcelUtils.getExportRowNameByColumnDefs(dto.getColumnDefs());
                }

                @Override
                public ExcelCell[] exportRowValue(Map<String, Object> map) {
                    return ExcelUtils.getExportRoleValueByColumnMap(dto.getColumnDefs(), map);
                }
            };

            // A write failure aborts the export; no file is added to the zip list.
            try (FileOutputStream output = new FileOutputStream(file)) {
                ExcelUtils.exportToExcel(output, "跟进列表", null, CrmUtil.transferBeanToMap(dto.getData()), exporter);
            } catch (IOException e) {
                log.warn("export to excel exception", e);
                throw new IllegalStateException("export to excel exception", e);
            }

            result.add(file);
            // A page shorter than the page size is the last one, so the pages are zipped. Example:
            // 120,000 rows give pages of 50,000, 50,000 and 20,000, that is three files in one
            // zip. A page of exactly 50,000 starts another query, and if that query is empty the
            // zip is built at the empty-page branch.
            if (page.getCurPageCount() < page.getPageSize()) {
                return RevenueStatisticsServiceImpl.zipFiles(CrmUtil.createTempDir(this.getClass()), result, "跟进列表");
            }
            page.setPageNum(page.getPageNum() + 1);
        } while (true);
    }


    @Override
    @Async
    public void exportRecordListToEmail(FollowUpRequest request, Manager loginManager) {
        //生成临时文件
        File file = exportFollowUpOrSystemRecordList(request);
        Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
        String fileDesc = new StringBuilder("按条件导出跟进列表：").append(crmService.followUpRequestToString(request)).toString();
        // With no file, the mailbox entry carries only the description of the export conditions.
        if (file == null) {
            fileManagerService.addToMailBox(superAdmin, fileDesc);
            return;
        }

        //上传至文件管理系统
        String dirPath = superAdmin.getId() + "/" + loginManager.getId();
        StringBuilder fileName = new StringBuilder("跟进列表");
        // A timestamp suffix down to the second keeps repeated exports under distinct names.
        fileName.append(new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date()));

        // Stays false when the upload throws FileNotFoundException, so no mailbox entry is added
        // in that case.
        boolean stored = false;
        try {
            stored = fileManagerService.uploadFile(file, dirPath, fileName.toString());
        } catch (FileNotFoundException e) {
            log.warn("Error while export EXCEL:", e);
        } finally {
            // The temp zip is deleted whether or not the upload succeeds. The mailbox entry below
            // is added only when the upload succeeded.
            file.delete();
        }
        if (stored) {
            fileManagerService.addToMailBox(superAdmin, fileName.toString(), fileDesc.toString());
        }
    }

    /**
     * Only phone-record and other types may be added here; any other type is rejected with
     * BUSINESS_ERROR before any HTTP call. The record is then sent to the CRM app rather than
     * written locally.
     */
    public Response addFollowUpRecord(FollowUpRecord followUpRecord) {
        Response response = new Response();

        if (followUpRecord.getType().intValue() != FollowUpType.TELE_RECORD.getId() && followUpRecord.getType().intValue() != FollowUpType.OTHER.getId()) {
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "跟进记录类型只能添加'电话记录'或者'其他'"));
            return response;
        }

        //添加跟进记录
        Map<String, Object> record = new HashMap<>();
        record.put("customerId", followUpRecord.getCustomerId());
        record.put("type", followUpRecord.getType());
        record.put("longitude", followUpRecord.getLongitude());
        record.put("latitude", followUpRecord.getLatitude());

        // A missing follow time defaults to now and is sent as epoch milliseconds.
        Date followUpTime = followUpRecord.getFollowTime() == null ? new Date() : followUpRecord.getFollowTime();
        record.put("followTime", followUpTime.getTime());
        record.put("status", followUpRecord.getStatus());
        record.put("comment", followUpRecord.getComment());
        record.put("address", followUpRecord.getAddress());
        // Marks the record as coming from the PC source.
        record.put("source", CrmSource.PC.getCode());


        Map<String, Object> paramMap = new HashMap<>();
        // The token is generated from the thread's logged-in manager id and that manager's account
        // id.
        Manager loginManager = ThreadLocalHelper.getLoginUser();

        String authToken = TokenUtil.generateToken(loginManager.getId(), loginManager.getAccount().getId());
        paramMap.put("authToken", authToken);
        paramMap.put("data", record);

        String url = crmApp_URL + "/customer/followUp/add";
        paramMap.put("authToken", authToken);
        paramMap.put("data", record);
        log.info("get {} , the paramMap code -> {}", url, record);
        // The body is the JSON of {"authToken": ..., "data": record}.
        RequestBodyEntity body = Unirest.post(url).header("Content-Type", "application/json").body(Json.toJson(paramMap));

        HttpResponse<String> rest;
        try {
            rest = body.asString();
        } catch (UnirestException e) {
            response.setStatus(Response.ResponseStatus.SYSTEM_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "跟进记录类型只能添加'电话记录'或者'其他'"));
            return response;
        }
        log.info("get {} , the ret code -> {}, {}, {}", url, rest.getStatus(), rest.getStatusText(), rest.getBody());
        // A non-OK HTTP status becomes SYSTEM_ERROR without the body being read.
        if (Response.ResponseStatus.OK.getCode() != rest.getStatus()) {
            response.setStatus(Response.ResponseStatus.SYSTEM_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "请求CRM APP添加跟进记录接口错误"));
            return response;
        }

        //code 非0错误
        int code = Integer.valueOf(JSON.parseObject(rest.getBody()).get("code").toString());
        if (code != 0) {
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "添加跟进记录错误"));
            return response;
        }


        // On success the Response is returned as created, with no status or error set here.
        return response;
    }


    /**
     * A null id means a new record, which is sent to the CRM app through addFollowUpRecord.
     * Otherwise the DAO does a partial update, and zero updated rows give BUSINESS_ERROR.
     */
    @Override
    public Response addOrUpdateFollowUpRecord(FollowUpRecord followUpRecord) {
        Response response = new Response();

        if (followUpRecord.getId() == null) {
            response = addFollowUpRecord(followUpRecord);
        } else {
            int num = crmFollowUpRecordDao.updatePartFollowUpRecord(followUpRecord);
            if (num >= 1) {
                return response;
            }
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "跟进记录类型只能修改一次"));
        }
        return response;
    }

    /**
     * Works in two passes over the DAO rows. The first pass collects contact and manager ids and
     * sets isFirst and branchMid. The second pass fills key-person, branch and follower name from
     * batch lookups. No rows gives null.
     */
    @Override
    public List<FollowUpListExcel> getSystemOrFollowUpRecord(FollowUpRequest request) {
        // 获取符合的系统记录和跟进记录
        List<FollowUpListExcel> followUpListExcels = crmFollowUpRecordDao.getRecords(request);
        log.info("first->followUpListExcels->{}", Json.toJson(followUpListExcels));
        if (CollectionUtils.isEmpty(followUpListExcels)) {
            return null;
        }
        // 构建需要的参数
        Set<Integer> followUpMids = new HashSet<>();
        Set<Integer> followUpMidsExt = new HashSet<>();
        Set<Long> contactIds = new HashSet<>();
        // Ids of the records that count as a first visit; they are used to mark isFirst below.
        Set<Long> ids = crmFollowUpRecordDao.getFirstVisitFollowUpRecordIds(request);
        for (FollowUpListExcel f : followUpListExcels) {
            if (f.getContactId() != null) {
                contactIds.add(f.getContactId());
            }
            // Only follow-up rows (recordType 1) of the visit-sign or photo-visit type get isFirst
            // "是" or "否"; every other row leaves it unset.
            if (f.getFollowUpType() != null && f.getRecordType() == 1 && (f.getFollowUpType().intValue() == FollowUpType.VISIT_SIGN.getId() || f.getFollowUpType().intValue() == FollowUpType.PHOTO_VISIT.getId())) {
                if (ids.contains(f.getId())) {
                    f.setIsFirst("是");
                } else {
                    f.setIsFirst("否");
                }
            }
            if (f.getFollowUpMid() != null) {
                followUpMids.add(f.getFollowUpMid());
            }
            // The branch mid prefers FollowingUpM2id when it is non-null and non-zero, and
            // otherwise falls back to FollowingUpMid. Example: M2id 0 and mid 15 give branch 15,
            // and both zero or null leave it unset.
            if (f.getFollowingUpM2id() != null && !f.getFollowingUpM2id().equals(0)) {
                f.setBranchMid(f.getFollowingUpM2id());
            } else if (f.getFollowingUpMid() != null && !f.getFollowingUpMid().equals(0)) {
                f.setBranchMid(f.getFollowingUpMid());
            }

            // The branch mid goes into both sets, so its Manager and its ManagerExt are both
            // loaded for getBranch.
            if (f.getBranchMid() != null) {
                followUpMids.add(f.getBranchMid());
                followUpMidsExt.add(f.getBranchMid());
            }
        }
        // 封装数据源数据
        Map<Long, Integer> typeByContactIds = crmContactDao.getTypeById(contactIds);
        Map<Integer, Manager> managers = managerDao.getMapByIds(followUpMids, true);
        Map<Integer, ManagerExt> exts = managerDao.getManagerExtMapByMids(followUpMidsExt);
        Map<Integer, String> plMap = roleProductLineDao.getAllProductLineMap();

        //整理数据
        for (FollowUpListExcel f : followUpListExcels) {
            //是否关键人
            if (typeByContactIds != null) {
                Integer contactType = typeByContactIds.get(f.getContactId());
                if (contactType != null) {
                    // A LEADOR contact is marked as a key person "是", and other types "否"; a row
                    // with no known contact type stays unset.
                    f.setIsKP((contactType.intValue() == ContactType.LEADOR.getValue()) ? "是" : "否");
                }
            }
            if (managers != null) {
                // 分公司
                Manager manager = managers.get(f.getBranchMid());
                // The branch is set only when the ext map exists, and the manager passed may be
                // null if that branch mid was not found.
                if(exts!=null){
                    ManagerExt ext =exts.get(f.getBranchMid());
                    f.setBranch(crmService.getBranch(manager, ext, plMap));
                }

                // name
                manager = managers.get(f.getFollowUpMid());
                // System rows (recordType 2) are prefixed "[系统]" before the display name, for
                // example "[系统]" plus the name. A non-system row with no manager gets a null name.
                String name = ((f.getRecordType() == 2) ? "[系统]" : null);
                if (manager != null) {
                    name = (name == null ? manager.getDisplayName() : name + manager.getDisplayName());
                }
                f.setFollowUpMidName(name);
            }

        }
        log.info("followUpListExcels-->{}", Json.toJson(followUpListExcels));
        return followUpListExcels;
    }


}
