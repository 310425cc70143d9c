package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.dto.crm.CustomerDetailDto;
import com.ixtavan.shizi.dto.crm.CustomerListDto;
import com.ixtavan.shizi.dto.crm.CustomerOptionsDto;
import com.ixtavan.shizi.dto.crm.SubTargetManagerRequest;
import com.ixtavan.shizi.dto.manager.SzAccountDto;
import com.ixtavan.shizi.dto.request.crm.CustomerAbandonRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerDetailRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerTargetRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerTransferDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.File;
import java.util.List;

/**
 * Customer list, distribution and pool operations. doDistribute, doAllocate and doDeliver all take
 * a CustomerTargetRequest and signal rejection with BusinessException. release, abandon and
 * surrender return a boolean and may also throw UnirestException. exportCustomerList returns a
 * File, while exportCustomerListToEmail returns nothing. getCustomerDetial keeps that spelling, so
 * callers must use it as written.
 */
public interface CrmCustomerService {

    /**
     * 获取一些默认选项
     * @param manager 登录管理员
     * @param listType 列表类型
     * @return 选项结果集
     */
    CustomerOptionsDto getOptions(Manager manager, Integer listType);

    /**
     * 获取客户信息列表
     * @param request 获取参数
     * @param manager 登录管理员
     * @return 结果集
     */
    List<CustomerListDto> getCustomerList(CustomerRequest request, Manager manager);

    /**
     * 导出客户信息
     * @param request 获取参数
     * @param manager 登录管理员
     * @return 导出的文件
     */
    File exportCustomerList(CustomerRequest request, Manager manager);

    /**
     * 客户信息详情获取接口
     * @param request 获取参数
     * @return 详情结果集
     */
    CustomerDetailDto getCustomerDetial(CustomerDetailRequest request);

    /**
     * 分配接口
     * @param request 客户分配指定参数
     * @param manager 操作人
     * @throws BusinessException 异常信息
     */
    void doDistribute(CustomerTargetRequest request, Manager manager) throws BusinessException;

    /**
     * 指定私海负责人接口
     * @param request 客户指定私海负责人参数
     * @param manager 操作人
     * @throws BusinessException 异常信息
     */
    void doAllocate(CustomerTargetRequest request, Manager manager) throws BusinessException;

    /**
     * 指定坐席负责人接口
     * @param request 客户指定坐席负责人参数
     * @param manager 操作人
     * @throws BusinessException 异常信息
     */
    void doDeliver(CustomerTargetRequest request, Manager manager) throws BusinessException;

    /**
     * 客户tab筛选接口
     * @param manager 登录账号
     * @return tab选项
     */
    List<IdNameDto> getTab(Manager manager);

    /**
     * 将客户释放回公海
     * @param transfers 公海信息
     * @param opManager 操作人
     */
    boolean release(List<CustomerTransferDto> transfers, Manager opManager) throws UnirestException, BusinessException;

    /**
     * 批量将客户进行原因申请
     */
    boolean abandon(CustomerAbandonRequest request, Manager opManager) throws UnirestException, BusinessException;

    /**
     * 将客户强行释放到公海
     * @param transfers 公海信息
     * @param opManager 操作人
     */
    boolean surrender(List<CustomerTransferDto> transfers, Manager opManager)
            throws UnirestException, BusinessException;

    /**
     * 客户爆弃选项
     * @return 爆弃选项
     */
    List<IdNameDto> getAbandonReason();

    /**
     * 获取下级目标账号
     * @param request 获取参数
     * @param manager 登录管理员
     * @return 结果集
     */
    List<SzAccountDto> getSubTargetAccount(SubTargetManagerRequest request, Manager manager);

    /**
     * 导出客户信息到邮件
     * @param request 获取参数
     * @param manager 登录管理员
     */
    void exportCustomerListToEmail(CustomerRequest request, Manager manager);
}
