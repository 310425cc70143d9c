/*
 * Gives the CRM services their shared helpers. It builds a branch label from a product line name
 * and an area name. It loads the M4 managers with their ext-row data. It finds the bjyt product
 * line id, formats request filters as readable text, and fills error responses. Both the branch
 * labels and the bjyt lookup read the product line map from RoleProductLineDao each time they need
 * it.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.enums.RoleProductLineEnum;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.service.CrmService;
import com.ixtavan.shizi.util.AreaUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * What the CRM services share: the branch name of a manager, the M4 managers that own the
 * customer pools, the product line of the bjyt operations, the export descriptions and the error
 * responses.
 */
@Service
public class CrmServiceImpl implements CrmService {

    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private RoleProductLineDao roleProductLineDao;

    /**
     * Reads the product line and area from the ext row, or from the manager when there is none.
     */
    @Override
    public String getBranch(Manager manager, ManagerExt managerExt, Map<Integer, String> tabId) {
        // With no ext row, the manager's own product line and area are used. If the manager is
        // null too, the result is null.
        if (managerExt == null) {
            return manager == null ? null : getBranch(manager, manager.getProductLineId(), manager.getAreaId(), tabId);
        }
        return getBranch(manager, managerExt.getProductlineId(), managerExt.getAreaId(), tabId);
    }

    /**
     * The product line's name followed by the area's name, e.g. "百家云图-北京". A null tabId map
     * is read from the product lines. With neither, the manager's display name is returned.
     */
    @Override
    public String getBranch(Manager manager, Integer operateType, Long groupType, Map<Integer, String> tabId) {
        if (tabId == null) {
            // A null map is replaced only for this call, so callers that label many managers
            // should pass the map in once to avoid a DAO read per call.
            tabId = roleProductLineDao.getAllProductLineMap();
        }
        String pl = operateType == null ? null : tabId.get(operateType);
        // The product line and the area are each optional. A product line "X" and an area "北京"
        // give "X-北京", and the area alone gives "北京".
        String area = groupType == null ? null : AreaUtils.getAreaNameByCode(groupType, null);
        StringBuilder sb = new StringBuilder();
        if (pl != null && !pl.isEmpty()) {
            sb.append(pl);
        }
        if (area != null && !area.isEmpty()) {
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(area);
        }
        if (sb.length() == 0) {
            // The display name is used only when both parts are missing or empty. A null manager
            // then gives null.
            return manager == null ? null : manager.getDisplayName();
        }
        return sb.toString();
    }

    /**
     * The M4 managers of the operations, branch-office and channel systems, with the product line
     * and area of their ext rows.
     */
    @Override
    public List<Manager> getPartM4anagers() {
        // Only the three system types listed here are included, and the first argument is null.
        List<Manager> managers = managerDao.getManagersByType(null, ManagerType.M4.getCode(), Arrays.asList(
                SystemType.YUNYING.getStatus(), SystemType.FENGONGSI.getStatus(), SystemType.QUDAO.getStatus()));
        if (managers.isEmpty()) {
            return managers;
        }
        Set<Integer> mids = new HashSet<>();
        for (Manager m : managers) {
            mids.add(m.getId());
        }
        // One batch read fetches the ext rows for all managers instead of one read per manager.
        Map<Integer, ManagerExt> exts = managerDao.getManagerExtMapByMids(mids);
        for (Manager m : managers) {
            ManagerExt ext = exts.get(m.getId());
            // Managers without an ext row keep their own product line and area. Those with one
            // have the fields overwritten in place on the returned objects.
            if (ext != null) {
                m.setProductLineId(ext.getProductlineId());
                m.setAreaId(ext.getAreaId());
            }
        }
        return managers;
    }

    /**
     * The id of the bjyt product line (RoleProductLineEnum.BAIJIAYUNTU), or null.
     */
    @Override
    public Integer getBjytPlId() {
        // Scans the whole product line map on every call and returns the first id whose name
        // equals the bjyt name.
        for (Map.Entry<Integer, String> e : roleProductLineDao.getAllProductLineMap().entrySet()) {
            if (RoleProductLineEnum.BAIJIAYUNTU.getName().equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public String customerRequestToString(CustomerRequest request) {
        StringBuilder sb = new StringBuilder();
        // Fields that are null or empty are left out, so with only key "abc" set the result is
        // just "关键字：abc".
        append(sb, "分公司", request.getBranchMid());
        append(sb, "事业部", request.getBusinessUnitId());
        append(sb, "公私海", request.getOceanTypeId());
        append(sb, "客户状态", request.getCustomerStatus());
        append(sb, "客户类型", request.getCustomerType());
        append(sb, "教学品类", request.getEduCatagoryId());
        append(sb, "关键字", request.getKey());
        append(sb, "时间类型", request.getTimeType());
        append(sb, "开始时间", request.getStartTime());
        append(sb, "结束时间", request.getEndTime());
        append(sb, "人员", request.getMidSelect());
        return sb.toString();
    }

    @Override
    public String followUpRequestToString(FollowUpRequest request) {
        StringBuilder sb = new StringBuilder();
        append(sb, "客户类型", request.getCustomerType());
        append(sb, "跟进方式", request.getVisitTypeId());
        append(sb, "跟进进度", request.getVisitProgressId());
        append(sb, "关键字", request.getKey());
        append(sb, "开始时间", request.getStartTime());
        append(sb, "结束时间", request.getEndTime());
        append(sb, "人员", request.getMidSelect());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, Object value) {
        // Only null and the empty string are skipped. Other values, such as 0, are still written.
        if (value == null || "".equals(value)) {
            return;
        }
        if (sb.length() > 0) {
            // Fields are separated by a full-width comma, and none comes before the first field.
            sb.append("，");
        }
        sb.append(name).append("：");
        // A new SimpleDateFormat is made for each date because that class is not thread-safe.
        // Non-date values print through their toString.
        sb.append(value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value);
    }

    @Override
    public Response paramErrorResponse(Response response, String message) {
        // A null message falls back to a fixed text. The given response is changed in place and
        // returned as the same object.
        String msg = message == null ? "参数错误" : message;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        return response;
    }

    @Override
    public Response permissionErrorResponse(Response response, String message) {
        // The same pattern as paramErrorResponse, with the no-permission code and its own fallback
        // text.
        String msg = message == null ? "没有操作权限" : message;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, msg));
        return response;
    }
}
