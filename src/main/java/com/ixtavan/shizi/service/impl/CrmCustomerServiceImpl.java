/*
 * Serves the CRM customer screens: filter options, list rows, detail views, and paged Excel
 * exports that are zipped or sent to a mailbox. It also moves customers between the public and
 * private ocean. Distribute, allocate and deliver first run CrmVerifyService checks, then build
 * one Customer template with getCustomerInstance and apply it to each id through doInsert.
 * doInsert writes the ocean update, a system record and a track record, in that order. Release,
 * abandon and surrender check state locally, then post the batch to the remote CRM app and read
 * the result from the HTTP status and a JSON code field.
 */
package com.ixtavan.shizi.service.impl;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.dao.CrmCustomerAddressDao;
import com.ixtavan.shizi.dao.CrmCustomerDao;
import com.ixtavan.shizi.dao.CrmCustomerOrderDao;
import com.ixtavan.shizi.dao.CrmEduCatagoryDao;
import com.ixtavan.shizi.dao.CrmFollowUpRecordDao;
import com.ixtavan.shizi.dao.CrmLeadDao;
import com.ixtavan.shizi.dao.CrmOceanCustomerDao;
import com.ixtavan.shizi.dao.CrmSystemRecordDao;
import com.ixtavan.shizi.dao.CrmTrackRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.crm.CustomerDetailDto;
import com.ixtavan.shizi.dto.crm.CustomerListDto;
import com.ixtavan.shizi.dto.crm.CustomerListExcelDto;
import com.ixtavan.shizi.dto.crm.CustomerOptionsDto;
import com.ixtavan.shizi.dto.crm.CustomerSimpleAbandonDto;
import com.ixtavan.shizi.dto.crm.SubTargetManagerRequest;
import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.manager.SzAccountDto;
import com.ixtavan.shizi.dto.request.crm.CustomerAbandonRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerDetailRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerTargetRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerTransferDto;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.GiveUpReasonType;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.crm.SystemRecordType;
import com.ixtavan.shizi.enums.crm.TrackRecordOpType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.EduCatagory;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.crm.SystemRecord;
import com.ixtavan.shizi.po.crm.TrackRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.service.CrmCustomerOrderService;
import com.ixtavan.shizi.service.CrmCustomerService;
import com.ixtavan.shizi.service.CrmFollowUpRecordService;
import com.ixtavan.shizi.service.CrmService;
import com.ixtavan.shizi.service.CrmVerifyService;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.util.CrmUtil;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.StringUtils;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
public class CrmCustomerServiceImpl implements CrmCustomerService {

    private static final Logger log= LoggerFactory.getLogger(CrmCustomerServiceImpl.class);
    /**
     * Placeholder text shown when a customer has no name or no phone; getCustomerList and
     * getCustomerDetial both fall back to it.
     */
    private static String UNKNOW="[未知]";

    /**
     * Base address of the remote CRM app, read from the crm_app.url property; release, abandon and
     * surrender append their endpoint paths to it.
     */
    @Value("${crm_app.url}")
    private String crmApp_URL;

    @Autowired
    private CrmEduCatagoryDao crmEduCatagoryDao;

    @Autowired
    private ManagerDao managerDao;

    @Autowired
    private ManagerService managerService;

    @Autowired
    private RoleProductLineDao roleProductLineDao;

    @Autowired
    private CrmCustomerDao crmCustomerDao;

    @Autowired
    private CrmFollowUpRecordService crmFollowUpRecordService;

    @Autowired
    private CrmFollowUpRecordDao crmFollowUpRecordDao;

    @Autowired
    private CrmLeadDao crmLeadDao;

    @Autowired
    private CrmCustomerAddressDao crmCustomerAddressDao;

    @Autowired
    private CrmOceanCustomerDao crmOceanCustomerDao;

    @Autowired
    private CrmTrackRecordDao crmTrackRecordDao;

    @Autowired
    private CrmSystemRecordDao crmSystemRecordDao;

    @Autowired
    private CrmVerifyService crmVerifyService;
    
	@Autowired
	private GetLeaveUserInfoService getLeaveUserInfoService;
	
    @Autowired
    private CrmService crmService;
    
    @Autowired
    private FileManagerService fileManagerService;
    
    @Autowired
    private CrmCustomerOrderDao crmCustomerOrderDao;
    
    @Autowired
    private CrmCustomerOrderService crmCustomerOrderService;
    
    
    /**
     * Builds the filter dropdowns for the customer list: branches, business units and customer
     * tags, plus the login's type and button status. The branch and business-unit choices depend
     * on the login's ManagerType, and for M5 and M4 logins the branches also depend on the
     * requested ocean type.
     */
    @Override
    public CustomerOptionsDto getOptions(Manager loginManager, Integer oceanType) {
        ManagerType typeEnum=loginManager.getTypeEnum();
        //分办学处,所有负责人都可以查看
        List<IdNameDto> branchs=new LinkedList<>();
        Map<Integer, String> plMap = roleProductLineDao.getAllProductLineMap();

        //如果当前登录用户非管理员,则直接获取其所在学处
        if(typeEnum!=ManagerType.M3 && typeEnum!=ManagerType.M4 && typeEnum!=ManagerType.M5){
            Integer m2id=managerDao.getM2Manager(loginManager).getId();
            ManagerExt managerExt = managerDao.getManagerExtByMid(m2id);
            branchs.add(new IdNameDto(loginManager.getId(), crmService.getBranch(loginManager,managerExt,plMap)));
        }else{//管理员
            // For the remaining types the list starts with an id-0 entry meaning all branches,
            // ahead of any real branch.
            branchs.add(new IdNameDto(0, "全部"));//默认全部
            //如果为公海
            if(oceanType == OceanType.ALL.getValue() || oceanType == OceanType.PUBLIC.getValue()){
                if(typeEnum == ManagerType.M5){
                    List<Manager> m4anagers = crmService.getPartM4anagers();
                    for (Manager m : m4anagers) {
                        String branch=crmService.getBranch(m,m.getProductLineId(),m.getAreaId(),plMap);
                        branchs.add(new IdNameDto(m.getId(), branch));
                    }
                }else if(typeEnum == ManagerType.M4){
                    ManagerExt ext = managerDao.getManagerExtByMid(loginManager.getId());
                    branchs.add(new IdNameDto(loginManager.getId(),crmService.getBranch(loginManager,ext,plMap)));
                }
            }
            // All M2-type managers under the login are then added. Their ext rows are fetched in
            // one batch keyed by manager id, not one query per manager.
            List<Manager> managers = managerDao.getSubManagersByType(loginManager,null,ManagerType.M2.getCode());
            Map<Integer, ManagerExt> exts= managerDao.getManagerExtMapByMids(CrmUtil.getMidsFromManager(managers));
            for (Manager m : managers) {
                ManagerExt ext = exts.get(m.getId());
                branchs.add(new IdNameDto(m.getId(), crmService.getBranch(m,ext,plMap)));
            }
        }


        //业务单元列表
        List<IdNameDto> businessUnits=new LinkedList<>();
        // Only M0 and M1 logins get a narrowed unit list, checked in order. A QUDAO system type
        // gives GEN_SHUI_XUE; otherwise the bjyt product line gives TIAN_XIAO; otherwise the units
        // come from the business-unit table.
        if(typeEnum==ManagerType.M0||typeEnum==ManagerType.M1){
        	//需判断系统类型和产品线
        	if(loginManager.getSystemTypeEnum() == SystemType.QUDAO){
        		businessUnits.add(new IdNameDto(BusinessUnit.GEN_SHUI_XUE.getValue(),BusinessUnit.GEN_SHUI_XUE.getDescription()));
        	}else if(loginManager.getProductLineId() == crmService.getBjytPlId()){
        		businessUnits.add(new IdNameDto(BusinessUnit.TIAN_XIAO.getValue(),BusinessUnit.TIAN_XIAO.getDescription()));
        	}else{
                //根据 业务单元表 获取
                List<BusinessUnit> bu = managerService.getBusinessUnitByMid(loginManager.getId());
                if(CollectionUtils.isEmpty(bu)){
                    // An empty unit mapping still yields one selectable entry, with a null id, so
                    // the dropdown is never empty.
                    businessUnits.add(new IdNameDto(null,"无"));
                }else{
                    for (BusinessUnit b : bu) {
                        businessUnits.add(new IdNameDto(b.getValue(),b.getDescription()));
                    }
                }
        	}
        }else{
            // Every other type sees the same fixed four options. Arrays.asList returns a
            // fixed-size list, so nothing may be appended to businessUnits later in this path.
            businessUnits = Arrays.asList(new IdNameDto(BusinessUnit.ALL.getValue(),BusinessUnit.ALL.getDescription()),
                    new IdNameDto(BusinessUnit.TIAN_XIAO.getValue(),BusinessUnit.TIAN_XIAO.getDescription()),
                    new IdNameDto(BusinessUnit.GEN_SHUI_XUE.getValue(),BusinessUnit.GEN_SHUI_XUE.getDescription()),
                    new IdNameDto(BusinessUnit.SHANG_XUE_YUAN.getValue(), BusinessUnit.SHANG_XUE_YUAN.getDescription()));
        }

        //客户标签
        List<EduCatagory> eduCatagorys=  crmEduCatagoryDao.getAllEduCatagory(null);
        // The id-0 "all" tag is inserted at the head of the list returned by the DAO, so that list
        // must be mutable.
        eduCatagorys.add(0,new EduCatagory(0,"全部"));

        return new CustomerOptionsDto(branchs,businessUnits,eduCatagorys,loginManager.getTypeEnum(), CrmUtil.getButtonStatus(loginManager));
    }

    /**
     * Turns one page of customers from the DAO into display rows. It first collects every id it
     * needs, then loads managers, manager exts, tags, product lines and last records in a few
     * batch calls, and finally maps each customer using those maps. An empty or null query result
     * returns an immutable empty list.
     */
    @Override
    public List<CustomerListDto> getCustomerList(CustomerRequest request,Manager loginManager) {

        List<Customer> customers=crmCustomerDao.getCustomerList(request,loginManager);
        if(customers==null||customers.isEmpty()){
            return Collections.emptyList();
        }
        Set<Long> ids=new HashSet<>();
        Set<Long> orgIds=new HashSet<>();
        Set<Integer> mids=new HashSet<>();
        //获取所有的所跟进用户及学处信息
        for(Customer c:customers){
            // A null or 0 mid or m2id means none is assigned, so it is skipped. Both the follower
            // and the branch manager go into one id set, because the branch column and the
            // follower column both read from the same managers map.
            if(c.getMid()!=null && c.getMid()!=0){
                mids.add(c.getMid());
            }
            if(c.getM2id()!=null && c.getM2id()!=0){
            	mids.add(c.getM2id());
            }
            if(c.getCustomerId()!=null){
                ids.add(c.getCustomerId());
                // orgIds gathers organization-type customers; the rest of this method reads only
                // ids and mids.
                if(c.getType()==CustomerType.ORGANIZATION.getValue()){
                	orgIds.add(c.getCustomerId());
                }
            }
        }

        // The last record per customer may be system-made or person-made. Only records of type 1
        // carry a manager mid, and record() needs that manager in the map to print a name, so
        // those mids are added before the manager batch load.
        Map<Long,SystemOrFollowUpRecord> frByIds=  crmFollowUpRecordService.getLastRecordByCustomerIds(ids);
        for (SystemOrFollowUpRecord e : frByIds.values()) {
            if(e.getRecordType()==1){
                mids.add(e.getMid());
            }
        }
        log.info("CrmCustomerServiceImpl-->frByIds={}",Json.toJson(frByIds));
        Map<Long,String> eduByids= crmEduCatagoryDao.getByCustomerIds(ids);
        // The manager and ext maps are loaded after every mid, including those from records, has
        // been collected. Loading earlier would leave holes that surface as null branches or
        // names.
        Map<Integer,Manager> managers=managerDao.getMapByIds(mids,true);

        //查询相应manager的所属产品线,办学处,所在中心
        Map<Integer, ManagerExt> exts = managerDao.getManagerExtMapByMids(mids);
        //获取所有产品线的映射
        Map<Integer, String> plMap = roleProductLineDao.getAllProductLineMap();

        List<CustomerListDto> result=new LinkedList<>();
        for (Customer c : customers) {
            CustomerListDto dto=new CustomerListDto();
            dto.setCustomerId(c.getCustomerId());
            dto.setPhone(c.getPhone());
            dto.setName(c.getName());

            // A missing or empty name is shown as the phone, or as UNKNOW when the phone is also
            // null.
            if(!StringUtils.notNullAndNotEmpty(dto.getName())){
                dto.setName(c.getPhone()==null?UNKNOW:c.getPhone());
            }
            dto.setType(c.getType());
            dto.setStatus(c.getStatus());
            dto.setEduCatagory(eduByids.get(c.getCustomerId()));
            //负责学处
            Manager manager=null;
            ManagerExt ext=null;
            // Which manager owns the branch column depends on the ocean. A public customer uses
            // its follower mid when one is set, else its m2id; a private customer always uses
            // m2id. For example, a public customer with mid 0 and m2id 17 shows manager 17's
            // branch.
            if(c.getOceanType()==OceanType.PUBLIC.getValue()){
                if (c.getMid() != null && c.getMid() != 0) {
					manager = managers.get(c.getMid());
				} else {
					manager = managers.get(c.getM2id());
				}
            }else{//为私海
            	manager = managers.get(c.getM2id());
            }
            
            // With no manager found, ext stays null and getBranch gets null for both arguments.
            if (null != manager) {
				ext = exts.get(manager.getId());
			}

            dto.setBranch(crmService.getBranch(manager, ext, plMap));
            dto.setOceanType(c.getOceanType());
            dto.setBusinessUnit(c.getBusinessUnit());
            dto.setLastFellowRecord(record(c, managers, frByIds));

            // Public customers show "--" as follower. A private customer whose mid is not in the
            // map leaves the follower name unset.
            if(c.getOceanType()==OceanType.PUBLIC.getValue()){
                dto.setFellowMidName("--");
            }else{
                manager=managers.get(c.getMid());
                if(manager!=null){
                    dto.setFellowMidName(manager.getDisplayName());
                }
            }
            dto.setOperateType(CrmUtil.getButtonStatus(loginManager, c)); //按钮控制显示
            result.add(dto);
        }

        return result;
    }

    /**
     * Formats the last record as one HTML line: author, red bracketed type name, detail text, then
     * a yyyy-MM-dd date. A customer with no last record gets the text 无.
     */
    private  String record(Customer c,Map<Integer,Manager> managers,Map<Long,SystemOrFollowUpRecord> frByIds){
        SystemOrFollowUpRecord fr= frByIds.get(c.getCustomerId());
        // SimpleDateFormat is not thread-safe, so a new instance per call keeps concurrent
        // requests from sharing one.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        if(fr==null){
            return "无";
        }

        StringBuilder re=new StringBuilder();

        Integer recordType=fr.getRecordType();
        // A type-1 record is labelled with the display name of the manager whose mid it holds,
        // which getCustomerList put into the map. Any other type is labelled 系统.
        if(recordType==1){
            Manager m=managers.get(fr.getMid());
            re.append(m.getDisplayName());

        }else{
            re.append("系统");
        }

        re.append(" <font color=red>[").append(fr.getTypeName()).append("]</font>  ")
                .append(fr.getDetail());
        // A failure while formatting the follow time only drops the date from the line, so one bad
        // record cannot fail the whole list.
        try {
            re.append("  ").append(format.format(fr.getFollowTime()));
        } catch (Exception e) {
            log.warn("fr.getFollowTime()={},error={}",fr.getFollowTime(),e);
        }
        return re.toString();

    }

    /**
     * 获取客户详情
     * @param request
     * @return
     */
    @Override
    public CustomerDetailDto getCustomerDetial(CustomerDetailRequest request) {
        // Loads one customer and assembles the detail view: addresses, leads, follow-up records,
        // order info, finished-order count and button states. A customer not found is logged and
        // returns null, so callers must handle null.
        Customer customer=  crmCustomerDao.getCustomerDetail(request);
        log.info("customer={}",Json.toJson(customer));
        if(customer==null){
            log.info("getCustomerDetial请求id={}的客户，没有客户数据", Json.toJson(request));
            return null;
        }
        // The name falls back to the phone, or to UNKNOW when the phone is null. The phone is then
        // replaced by UNKNOW separately, so the view never shows null for either.
        if(customer.getName()==null){
            if(customer.getPhone()==null){
                customer.setName(UNKNOW);
            }else{
                customer.setName(customer.getPhone());
            }
        }
        if(customer.getPhone()==null){
            customer.setPhone(UNKNOW);
        }
        Integer mid=customer.getMid();
        //负责学处
        if(mid==null||mid==0){
        	mid=customer.getM2id();
        }
        ManagerExt ext = managerDao.getManagerExtByMid(mid);
        Manager manager = managerDao.getById(mid,true);
        //客户标记
        customer.setEduCatagory(crmEduCatagoryDao.getByCustomerId(customer.getCustomerId()));
        //客户学处
        customer.setBranch(crmService.getBranch(manager,ext,null));
        //跟进人
        if(customer.getOceanType()==OceanType.PRIVATE.getValue()){
            customer.setFellowMidName(manager.getDisplayName());
        }

        
        // The login user comes from the thread-local holder, so this method must run on the
        // request thread that set it.
        Manager loginManager = ThreadLocalHelper.getLoginUser();

        CustomerDetailDto result = new CustomerDetailDto();
        result.setAddress(crmCustomerAddressDao.getAddressByCustomerId(customer.getCustomerId(),null));
        result.setLeads(crmLeadDao.getLeadsByCustomerId(customer.getCustomerId(),null));
        result.setFollowUpRecord(crmFollowUpRecordDao.getRecordsByCustomerId(customer.getCustomerId(),null));
        result.setButtonStatus(CrmUtil.getButtonStatus(ThreadLocalHelper.getLoginUser(), customer));
        result.addFollowUpButtonStatus(loginManager);
        result.setBaseCustomerInfo(customer, crmCustomerOrderDao.getFinishOrderCount(customer.getCustomerId())); 
        result.setCustomerId(customer.getCustomerId());
        result.setOrderInfs(crmCustomerOrderService.getOrderInfByCustomerId(customer.getCustomerId()));
        
        return result;
    }

    
    
    
    /**
     * Exports the filtered list page by page. Each page of up to 50000 rows becomes its own .xls
     * file in a temp directory, and the files are then zipped into a second temp directory. With
     * no rows at all it returns null rather than an empty archive.
     */
    @Override
    public File exportCustomerList(CustomerRequest request,Manager loginManager){
        File tempDir = CrmUtil.createTempDir(getClass());
        List<File> result = new LinkedList<>();
        
        PageDto page = new PageDto();
        page.setPageNum(1);
        page.setCurPageCount(0);
        page.setMaxPageSize(50000);
        page.setPageSize(50000);
        
        String fileName = "客户列表";
        
        while(true){
            // The same PageDto instance is reused and only its page number advances, so
            // getCustomerList sees a new page on each pass.
            request.setPageDto(page);

            List<CustomerListDto> customers=getCustomerList(request,loginManager);
            log.debug("exportCustomerList->customers={}",Json.toJson(customers));
            if(CollectionUtils.isEmpty(customers)){
                break;
            }
            
            // The anonymous Excelable takes column titles and cell values from the same column
            // definitions, so headers and row values always line up.
            final CustomerListExcelDto dto=new CustomerListExcelDto(customers);
            
            File file = new File(tempDir, fileName + "_page_" + page.getPageNum() + ".xls");
            Excelable<Map<String, Object>> exporter = new Excelable<Map<String, Object>>() {
                @Override
                public ExcelCell[] exportRowName() {
                    return ExcelUtils.getExportRowNameByColumnDefs(dto.getColumnDefs());
                }
                @Override
                public ExcelCell[] exportRowValue(Map<String, Object> row) {
                    return ExcelUtils.getExportRoleValueByColumnMap(dto.getColumnDefs(), row);
                }
            };
            
            // Try-with-resources closes the file stream even when writing fails. An IOException is
            // rethrown unchecked, which ends the whole export.
            try (FileOutputStream output = new FileOutputStream(file);){
                ExcelUtils.exportToExcel(output, fileName, null, CrmUtil.transferBeanToMap(dto.getData()), exporter);
            } catch (IOException e) {
                log.warn("export to excel exception", e);
                throw new RuntimeException("export to excel exception", e);
            } 
            
            result.add(file);
            // The loop ends when the count recorded in the page is below the page size. If that
            // count reflects rows read, 120000 rows give two full pages and a third of 20000, so
            // the loop stops after three files. A run of full pages ends only when a later query
            // returns nothing.
            if(page.getCurPageCount() < page.getPageSize()){
                break;
            }
            page.setPageNum(page.getPageNum() + 1);
        }
        
        if(result.isEmpty()){
            return null;
        }
        
        return RevenueStatisticsServiceImpl.zipFiles(CrmUtil.createTempDir(getClass()), result, fileName);
    }

    
    @Async
    @Override
    public void exportCustomerListToEmail(CustomerRequest request, Manager loginManager) {
        File file = exportCustomerList(request, loginManager);
        Manager superAdmin = ThreadLocalHelper.getSuperAdmin(); 
        String fileDesc = new StringBuilder("按条件导出客户列表：").append(crmService.customerRequestToString(request)).toString();
        // When nothing matched, only the description is posted to the mailbox, using the
        // two-argument addToMailBox, and no upload happens.
        if(file == null){
            fileManagerService.addToMailBox(superAdmin, fileDesc);
            return;
        }
        
        // Files are stored in a folder named superAdminId/loginManagerId. The file name gets a
        // _yyyyMMddHHmmss suffix so repeated exports stay distinct.
        String dirPath = superAdmin.getId() + "/" + loginManager.getId();
        StringBuilder fileName = new StringBuilder("客户列表").append(new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date()));
        boolean stored = false;
        try {
            stored = this.fileManagerService.uploadFile(file, dirPath, fileName.toString());
        } catch (FileNotFoundException e1) {
            log.warn("Error while export EXCEL:", e1);
        }finally{
            // The local zip is deleted in finally whether or not the upload succeeded. A
            // FileNotFoundException is only logged, leaving stored false so no mailbox entry is
            // posted.
            file.delete();
        }
        
        if (stored) {
            this.fileManagerService.addToMailBox(superAdmin, fileName.toString(), fileDesc.toString());
        }
    }

    
    /**
     * Moves public customers waiting for distribution into the target's private ocean and sets
     * them to following-up. Checks run in order: target's private-ocean limit, public ocean,
     * status (given-up excluded), business unit, then target type M0, M1 or M2. Any failed check
     * throws before anything is written.
     */
    @Override
    public void doDistribute(CustomerTargetRequest request,Manager loginManager) throws BusinessException {
        // 2. 私海数量限制
        Manager targetManager = managerDao.getById(request.getTargetMid(), true);
        String msg = crmVerifyService.verifyPrivateLimit(request.getCustomerIds(), targetManager);
        if (msg != null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        }

        // 3. 分配给m0,m1,m2,只分配私海
        List<ManagerType> loginManagerTypeList = new ArrayList<>();
        loginManagerTypeList.add(ManagerType.M4);
        loginManagerTypeList.add(ManagerType.M5);

        // 客户必须为公海客户
        crmVerifyService.verifyOceanType(request.getCustomerIds(), null, OceanType.PUBLIC);

        // Given-up customers are filtered out first, so the waiting-for-distribute status check
        // below runs only on the rest.
        List<Customer> customerStatusList = crmVerifyService.withoutCustomerStatus(
                request.getCustomerIds(), null,
                Collections.singletonList(CustomerStatus.GIVE_UP));

        // 客户必须处于待下发状态
        crmVerifyService.verifyCustomerStatus(null, customerStatusList,
                Collections.singletonList(CustomerStatus.WAITING_FOR_DISTRIBUTE));

        // 客户业务单元必须一致
        crmVerifyService.verifyCustomerBizUnit(request.getCustomerIds(), null,request.getTargetMid());

        // 业务效验::必须下发给M0,M1,M2

        List<ManagerType> managerTypeList = new ArrayList<>();
        managerTypeList.add(ManagerType.M0);
        managerTypeList.add(ManagerType.M1);
        managerTypeList.add(ManagerType.M2);
        crmVerifyService.verifyManagerType(
                Collections.singletonList(request.getTargetMid()),
                managerTypeList, CrmVerifyServiceImpl.TARGET_MANAGER_TYPE_VERIFY);

        // One Customer template carries the target's mid, m1id, m2id and transfer-in/out ids.
        // doInsert overwrites only its customerId and timestamps per customer, so every id gets
        // identical assignment fields.
        Customer customer = getCustomerInstance(request, loginManager, targetManager);
        customer.setOceanType(OceanType.PRIVATE.getValue());

        // 系统记录 || 跟踪记录
        SystemRecord systemRecord = new SystemRecord();
        systemRecord.setMid(loginManager.getId());
        systemRecord.setType(SystemRecordType.TRANSFER_CUSTOMER.getValue());
        systemRecord.setDetail(String.format("%s 将客户下发给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));
        systemRecord.setSource(CrmSource.PC.getCode());

        TrackRecord trackRecord = new TrackRecord();
        trackRecord.setOpType(TrackRecordOpType.SYSTEM.getValue());
        trackRecord.setDetails(String.format("%s 将客户下发给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));

        // 分配   ===>  公海(待下发)   ==> 私海(跟进中)
        for (Long customerId : request.getCustomerIds()) {
            // 客户的 ocean_type 变成私海
            doInsert(customer,systemRecord, trackRecord, customerId, OceanType.PUBLIC,
                    Collections.singletonList(CustomerStatus.WAITING_FOR_DISTRIBUTE),
                    Collections.singletonList(CustomerStatus.GIVE_UP));

            // 客户状态变成跟进中
            customer.setStatus(CustomerStatus.FOLLOWING_UP.getValue());
            crmCustomerDao.modStatus(customer);
        }
    }

    /**
     * Works like doDistribute, but accepts public customers that are waiting to be claimed or
     * cooling, and records the action as an allocation. The same status list is passed to
     * doInsert, so the update checks the same statuses that were verified here.
     */
    @Override
    public void doAllocate(CustomerTargetRequest request, Manager loginManager) throws BusinessException {
        // 2. 私海数量限制
        Manager targetManager = managerDao.getById(request.getTargetMid(), true);
        String msg = crmVerifyService.verifyPrivateLimit(request.getCustomerIds(), targetManager);
        if (msg != null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        }

        // 客户必须为公海客户
        crmVerifyService.verifyOceanType(request.getCustomerIds(), null, OceanType.PUBLIC);

        List<Customer> customerStatusList = crmVerifyService.withoutCustomerStatus(
                request.getCustomerIds(), null,
                Collections.singletonList(CustomerStatus.GIVE_UP));

        // 客户必须处于待签收或者冷淡期状态
        List<CustomerStatus> statusList = new ArrayList<>();
        statusList.add(CustomerStatus.WAITING_FOR_GETTING);
        statusList.add(CustomerStatus.COOLING);
        crmVerifyService.verifyCustomerStatus(null, customerStatusList,statusList);

        // 客户业务单元必须一致
        crmVerifyService.verifyCustomerBizUnit(request.getCustomerIds(), null,request.getTargetMid());

        // 业务效验::必须下发给M0,M1,M2
        List<ManagerType> managerTypeList = new ArrayList<>();
        managerTypeList.add(ManagerType.M0);
        managerTypeList.add(ManagerType.M1);
        managerTypeList.add(ManagerType.M2);
        crmVerifyService.verifyManagerType(Collections.singletonList(request.getTargetMid()),
                managerTypeList, CrmVerifyServiceImpl.TARGET_MANAGER_TYPE_VERIFY);

        Customer customer = getCustomerInstance(request,loginManager,targetManager);
        customer.setOceanType(OceanType.PRIVATE.getValue());

        // 系统记录 || 跟踪记录
        SystemRecord systemRecord = new SystemRecord();
        systemRecord.setMid(loginManager.getId());
        systemRecord.setType(SystemRecordType.TRANSFER_CUSTOMER.getValue());
        systemRecord.setDetail(String.format("%s 将客户分配给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));
        systemRecord.setSource(CrmSource.PC.getCode());

        TrackRecord trackRecord = new TrackRecord();
        trackRecord.setOpType(TrackRecordOpType.SYSTEM.getValue());
        trackRecord.setDetails(String.format("%s 将客户分配给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));

        // 分配  ===>  公海(待签收/冷淡期)  ==> 私海(跟进中)
        for (Long customerId : request.getCustomerIds()) {
            // 客户的 ocean_type 变成私海
            doInsert(customer,systemRecord, trackRecord, customerId, OceanType.PUBLIC,
                    statusList,Collections.singletonList(CustomerStatus.GIVE_UP));

            // 客户状态变成跟进中
            customer.setStatus(CustomerStatus.FOLLOWING_UP.getValue());
            crmCustomerDao.modStatus(customer);
        }

    }

    /**
     * Hands private, following-up customers from their current follower to another M0, M1 or M2.
     * Unlike distribute and allocate it checks for a missing target or empty id list first,
     * refuses a target who already follows the customer, and leaves the status unchanged after the
     * update.
     */
    @Override
    public void doDeliver(CustomerTargetRequest request,Manager loginManager) throws BusinessException {
        /**
         * 2. 私海数量限制
         */
        Manager targetManager = managerDao.getById(request.getTargetMid(), true);
        if (targetManager == null || CollectionUtils.isEmpty(request.getCustomerIds())) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        String msg = crmVerifyService.verifyPrivateLimit(request.getCustomerIds(), targetManager);
        if (msg != null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        }

        /**
         *3. 客户必须为私海客户
         */
        crmVerifyService.verifyOceanType(request.getCustomerIds(), null, OceanType.PRIVATE);

        //记录放弃客户,方便校验status
        List<Customer> customerStatusList = crmVerifyService.withoutCustomerStatus(
                request.getCustomerIds(), null,
                Collections.singletonList(CustomerStatus.GIVE_UP));

        /**
         * 4. 客户必须处于跟进中
         */
        List<CustomerStatus> statusList = Collections.singletonList(CustomerStatus.FOLLOWING_UP);
        crmVerifyService.verifyCustomerStatus(null, customerStatusList,statusList);

        /**
         * 5. 客户业务单元必须一致
         */
        List<Customer> customerList = crmVerifyService.verifyCustomerBizUnit(request.getCustomerIds(), null,request.getTargetMid());

        /**
         * 6. 业务效验::必须下发给M0,M1,M2
         */
        List<ManagerType> managerTypeList = new ArrayList<>();
        managerTypeList.add(ManagerType.M0);
        managerTypeList.add(ManagerType.M1);
        managerTypeList.add(ManagerType.M2);
        crmVerifyService.verifyManagerType(Collections.singletonList(request.getTargetMid()),
                managerTypeList, CrmVerifyServiceImpl.TARGET_MANAGER_TYPE_VERIFY);

        /**
         * 7. 客户不能重复下发给同一个人
         */
        crmVerifyService.verifyIsSameMid(customerList, request.getTargetMid());

        // 系统记录 || 跟踪记录
        Customer customer = getCustomerInstance(request, loginManager, targetManager);
        SystemRecord systemRecord = new SystemRecord();
        systemRecord.setMid(loginManager.getId());
        systemRecord.setType(SystemRecordType.TRANSFER_CUSTOMER.getValue());
        systemRecord.setDetail(String.format("%s 将客户转交给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));
        systemRecord.setSource(CrmSource.PC.getCode());

        TrackRecord trackRecord = new TrackRecord();
        trackRecord.setOpType(TrackRecordOpType.SYSTEM.getValue());
        trackRecord.setDetails(String.format("%s 将客户转交给了 %s",
                loginManager.getDisplayName(), targetManager.getAccount().getDisplayName()));

         //下发
        for (Long customerId : request.getCustomerIds()) {
            // The ocean stays PRIVATE and no modStatus call follows, so delivered customers keep
            // the following-up status.
            doInsert(customer, systemRecord, trackRecord, customerId, OceanType.PRIVATE
                    ,statusList,Collections.singletonList(CustomerStatus.GIVE_UP));
        }
    }

    /**
     * Returns the product-line tabs the login may switch between. M0–M2 get one tab from their ext
     * product line, or none when the ext row is missing; M4 and M5 get one tab per manager from
     * getPartM4anagers. Any other type falls through the switch and gets an empty list.
     */
    @Override
    public List<IdNameDto> getTab(Manager loginManager) {
        List<IdNameDto> tabList = new ArrayList<>();

        switch (loginManager.getTypeEnum()) {
            case M0:
            case M1:
            case M2:
                ManagerExt ext = managerDao.getManagerExtByMid(loginManager.getId());
                //非管理员
                if (ext != null) {
                    IdNameDto tab = newIdNameInstance(ext.getProductlineId());
                    tabList.add(tab);
                }
                break;
            case M4:
            case M5:
                //管理员
                List<Manager> managers = crmService.getPartM4anagers();
                for (Manager manager : managers) {
                    IdNameDto tab = newIdNameInstance(manager.getProductLineId());
                    tabList.add(tab);
                }
                break;
        }

        return tabList;
    }

    /**
     * Verifies that every customer is private and following up, marks each DTO with ocean type 1,
     * and posts the batch to the remote batchTransfer endpoint. It returns false on a non-OK HTTP
     * status or a non-zero code in the JSON body. Verification failures throw before any request
     * is sent.
     */
    @Override
    public boolean release(List<CustomerTransferDto> dtoList,
             Manager loginManager)throws UnirestException, BusinessException {
    	String url = crmApp_URL +"/customer/publicOcean/batchTransfer.do";
    	int code = 0;

        List<Long> customerIds = new ArrayList<>();
        for (CustomerTransferDto dto : dtoList) {
            customerIds.add(dto.getCustomerId());
            dto.setOceanType(1);
        }
        
        // 客户必须为私海客户
        crmVerifyService.verifyOceanType(customerIds, null, OceanType.PRIVATE);

        // 客户必须处于跟进中
        crmVerifyService.verifyCustomerStatus(customerIds, null, Collections.singletonList(CustomerStatus.FOLLOWING_UP));
        
        Map<String, Object> paramMap = new HashMap<>();
        // The token is built from the login's manager id and account id, so the remote side acts
        // as the same user.
        paramMap.put("authToken", TokenUtil.generateToken(loginManager.getId(),loginManager.getAccount().getId()));
        paramMap.put("data", dtoList);
        
		log.info("get {} , the paramMap code -> {}", url, dtoList);
		
		// Unirest.setHttpClient changes the library's process-wide client, so the client set here
		// also affects other Unirest calls running at the same time.
		Unirest.setHttpClient(getLeaveUserInfoService.getHttpClient(url));
		RequestBodyEntity body = Unirest.post(url).header("Content-Type", "application/json").body(Json.toJson(paramMap));
		HttpResponse<String> rest = body.asString();
		
		log.info("get {} , the ret code -> {}, {}, {}" , url , rest.getStatus() , rest.getStatusText() , rest.getBody());
		//处理返回结果
		if(Response.ResponseStatus.OK.getCode() != rest.getStatus()){
			return false;
		}
		
		// The body must be JSON with a code field; a missing field or non-numeric value throws
		// instead of returning false.
		code = Integer.valueOf((JSON.parseObject(rest.getBody()).get("code").toString()));
		if(0 != code){
			return false;
		}
		
    	return true;
    }

    @Override
    public boolean abandon(CustomerAbandonRequest param,Manager loginManager) throws UnirestException, BusinessException {
    	String url = crmApp_URL +"/customer/batchGiveUp.do";
    	int code = 0;

        crmVerifyService.verifyOceanType(param.getCustomerIds(), null, OceanType.PRIVATE);
        // 客户必须为跟进中
        crmVerifyService.verifyCustomerStatus(param.getCustomerIds(), null, 
        		Collections.singletonList(CustomerStatus.FOLLOWING_UP));
        List<CustomerSimpleAbandonDto> dtoList = new ArrayList<>();
        for (Long customerId : param.getCustomerIds()) {
            CustomerSimpleAbandonDto dto = new CustomerSimpleAbandonDto();
            dto.setCustomerId(customerId);
            dto.setReasonType(param.getQuitReason());
            dto.setComment(param.getQuitContent());
            dtoList.add(dto);
        }
    	
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("authToken", TokenUtil.generateToken(loginManager.getId(),loginManager.getAccount().getId()));
        paramMap.put("data", dtoList);
        
		log.info("get {} , the paramMap code -> {}", url, dtoList);
		
		Unirest.setHttpClient(getLeaveUserInfoService.getHttpClient(url));
		RequestBodyEntity body = Unirest.post(url).header("Content-Type", "application/json").body(Json.toJson(paramMap));
		HttpResponse<String> rest = body.asString();
		
		log.info("get {} , the ret code -> {}, {}, {}" , url , rest.getStatus() , rest.getStatusText() , rest.getBody());
		//处理返回结果
		if(Response.ResponseStatus.OK.getCode() != rest.getStatus()){
			return false;
		}
		
		code = Integer.valueOf((JSON.parseObject(rest.getBody()).get("code").toString()));
		if(0 != code){
			return false;
		}
		
    	return true;
    }

    @Override
    public boolean surrender(List<CustomerTransferDto> dtoList,Manager loginManager) throws UnirestException, BusinessException {
    	String url = crmApp_URL +"/customer/publicOcean/batchTransfer.do";
    	int code = 0;

        List<Long> customerIds = new ArrayList<>();
        for (CustomerTransferDto dto : dtoList) {
            customerIds.add(dto.getCustomerId());
            dto.setOceanType(2);
        }
        // 客户必须为公海客户
        crmVerifyService.verifyOceanType(customerIds, null, OceanType.PUBLIC);
        List<CustomerStatus> statusList = new ArrayList<>();
        statusList.add(CustomerStatus.WAITING_FOR_GETTING);
        statusList.add(CustomerStatus.GIVE_UP);
        statusList.add(CustomerStatus.COOLING);
        // 客户必须为 待签收 已放弃 冷淡期
        crmVerifyService.verifyCustomerStatus(customerIds, null, statusList);

    	
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("authToken", TokenUtil.generateToken(loginManager.getId(),loginManager.getAccount().getId()));
        paramMap.put("data", dtoList);
        
		log.info("get {} , the paramMap code -> {}", url, dtoList);
		
		Unirest.setHttpClient(getLeaveUserInfoService.getHttpClient(url));
		RequestBodyEntity body = Unirest.post(url).header("Content-Type", "application/json").body(Json.toJson(paramMap));
		HttpResponse<String> rest = body.asString();
		
		log.info("get {} , the ret code -> {}, {}, {}" , url , rest.getStatus() , rest.getStatusText() , rest.getBody());
		//处理返回结果
		if(Response.ResponseStatus.OK.getCode() != rest.getStatus()){
			return false;
		}
		
		code = Integer.valueOf((JSON.parseObject(rest.getBody()).get("code").toString()));
		if(0 != code){
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, JSON.parseObject(rest.getBody()).get("msg").toString()));
		}
		
    	return true;
    }

    @Override
    public List<IdNameDto> getAbandonReason() {
        List<IdNameDto> reasonList = new ArrayList<>();
        for (GiveUpReasonType reason : GiveUpReasonType.values()) {
            IdNameDto dto = new IdNameDto();
            dto.setId(reason.getValue());
            dto.setName(reason.getDescription());
            reasonList.add(dto);
        }
        return reasonList;
    }

    /**
     * Builds a tab from a product-line id, with its name looked up one id at a time, so getTab
     * makes one lookup per tab.
     */
    private IdNameDto newIdNameInstance(int id) {
        String name = roleProductLineDao.getPlNameById(id);
        IdNameDto tab = new IdNameDto();
        tab.setId(id);
        tab.setName(name);
        return tab;
    }


    /**
     * Applies the template to one customer. It stamps the customer id and both transfer times,
     * flattens the template to a map, and adds the expected ocean type plus the required and
     * excluded status lists as update conditions. Then it inserts the system record, and after it
     * the track record, which links to the system record's new id.
     */
    private void doInsert(Customer customer,
                          SystemRecord systemRecord, TrackRecord trackRecord,
                          Long customerId, OceanType oceanVerifyType,List<CustomerStatus> statusList, List<CustomerStatus> withoutStatusList) throws BusinessException {

        List<Integer> statusValueList = new ArrayList<>();
        for (CustomerStatus status : statusList) {
            statusValueList.add(status.getValue());
        }

        customer.setCustomerId(customerId);
        Date currentTime = new Date();
        customer.setLastTransferToPrivateOceanTime(currentTime);
        customer.setLastTransferTime(currentTime);

        Map<String ,Object> params =
                (Map) CrmUtil.transferBeanToMap(Collections.singletonList(customer)).get(0);
        params.put("oceanVerifyType", oceanVerifyType.getValue());
        params.put("statusList",statusList);
        params.put("withoutStatusList", withoutStatusList);

        int affectRows = crmOceanCustomerDao.update(params);

        // Zero affected rows means the customer no longer met the conditions. The thrown error
        // names the customer and asks for a refresh, and the exception propagates to the caller's
        // loop.
        if (0 == affectRows) {
            String name = crmCustomerDao.getNameById(customerId);
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                    String.format("客户{%s}的个人信息已被改变,操作失败,请刷新后重试", name)));
        }

        // The ocean-customer row id is read after the update and set on both records. The system
        // record must be inserted first because its generated id becomes the track record's
        // relatedOpId.
        Long oceanCustomerId =  crmOceanCustomerDao.getId(customerId);
        systemRecord.setOceanCustomerId(oceanCustomerId);
        Long systemRecordId = crmSystemRecordDao.insert(systemRecord);

        trackRecord.setRelatedOpId(systemRecordId);
        trackRecord.setOceanCustomerId(oceanCustomerId);
        crmTrackRecordDao.insert(trackRecord);
    }

    /**
     * Derives the hierarchy ids from the target's type. For M0, m1id is its parent and m2id is
     * looked up; for M1, m1id is itself and m2id its parent; for M2, m1id is 0 and m2id itself.
     * Other types leave both unset because the switch has no default.
     */
    private Customer getCustomerInstance(CustomerTargetRequest request,
                                         Manager loginManager, Manager targetManager) {
        Customer customer = new Customer();
        customer.setMid(request.getTargetMid());
        Integer managerType = targetManager.getType();
        switch (ManagerType.valueOf(managerType)) {
            case M0:
                customer.setM1id(targetManager.getParentId());
                int m2Id = managerDao.getM2Manager(targetManager).getId();
                customer.setM2id(m2Id);
                break;
            case M1:
                customer.setM1id(targetManager.getId());
                customer.setM2id(targetManager.getParentId());
                break;
            case M2:
                customer.setM1id(0);
                customer.setM2id(targetManager.getId());
                break;
        }
        customer.setOceanType(OceanType.PRIVATE.getValue());
        customer.setMType(targetManager.getType());
        customer.setLastTransferOutMid(loginManager.getId());
        customer.setLastTransferInMid(targetManager.getId());
        return customer;
    }

    @Override
    public List<SzAccountDto> getSubTargetAccount(SubTargetManagerRequest request, Manager loginManager) {
        Manager manager = loginManager;

        if(request.getOprateType()> 3 || request.getOprateType()<1){
            return null;
        }

        //权限控制
        if(request.getOprateType() == 1 && manager.getType()<ManagerType.M4.getCode())
            return null;
        
        //获取m4实体
        if(manager.getTypeEnum() == ManagerType.M4){
        	 List<Manager> managerList = crmService.getPartM4anagers();
        	 for (Manager m : managerList) {
				if(m.getProductLineId().equals(request.getProductLineId())){
					manager = m;
					break;
				}
			}
        }

        List<SzAccountDto> list =  managerService.getSubAccounts(request,manager);

        //包含自己
        if(request.getOprateType() == 2 ){
            SzAccountDto account = new SzAccountDto(manager.getAccount());
            if(CollectionUtils.isEmpty(list)){
                list = Arrays.asList(account);
            }else{
                list.add(account);
            }
        }
        log.info("SzAccountDto={}",Json.toJson(list));
        //过滤非市场角色
        List<SzAccountDto> result=new LinkedList<>();
        // Only accounts whose current role maps to a type code at or below M2's are kept. When a
        // search key is present, the name must start with it: with key "Li", "Lin" stays and "Ali"
        // is dropped.
        for (SzAccountDto s : list) {
            ManagerType type = ManagerType.getByWholeTag(s.getCurrentRole().getTag());
            if(type.getCode()<=ManagerType.M2.getCode()){
                //按前缀查询
                if(request.getSearchKey()==null){
                    result.add(s);
                }else{
                    if(s.getName().startsWith(request.getSearchKey())){
                        result.add(s);
                    }
                }
            }
        }
        return result;
    }
    
    private Response paramErrorResponse(Response response, String errMsg) {
        String msg = errMsg == null ? "参数错误" : errMsg;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        return response;
    }

    private Response permissionErrorResponse(Response response, String errMsg) {
        String msg = errMsg == null ? "没有操作权限" : errMsg;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, msg));
        return response;
    }
    
}
