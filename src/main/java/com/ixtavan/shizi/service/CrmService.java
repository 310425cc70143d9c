package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;

import java.util.List;
import java.util.Map;

/**
 * getBranch is overloaded. One version reads a ManagerExt, the other takes operateType and
 * groupType, and both take the tabId map.
 */
public interface CrmService {

    /**
     * 获取小组信息
     * @param manager 当前登录人账号信息
     * @param managerExt 当前管理员详细信息
     * @param tabId 展示列表tab
     * @return 小组名称
     */
    String getBranch(Manager manager, ManagerExt managerExt, Map<Integer, String> tabId);

    /**
     * 获取坐席职务
     * @param manager 当前登录人账号信息
     * @param operateType 操作属性
     * @param groupType 组别属性
     * @param tabId 展示列表tab
     * @return 坐席职务
     */
    String getBranch(Manager manager, Integer operateType, Long groupType, Map<Integer, String> tabId);

    /**
     * 获取部分M4
     */
    List<Manager> getPartM4anagers();

    Integer getBjytPlId();

    String customerRequestToString(CustomerRequest request);

    String followUpRequestToString(FollowUpRequest request);

    /**
     * 错误提示封装
     */
    Response paramErrorResponse(Response response, String message);

    /**
     * Takes and returns a Response, like paramErrorResponse.
     */
    Response permissionErrorResponse(Response response, String message);
}
