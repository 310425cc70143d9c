package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;

import java.util.List;

/**
 * 营收分析 相关功能
 */
public interface AnalysisRevenueDao {
    //拓维年费营收明细
    List<RevenueCommonDetail>getTVipDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //百度一站式年费营收明细
    List<RevenueCommonDetail>getOVipDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //经营资料营收明细
    List<RevenueCommonDetail>getManagementDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //服务营收明细
    List<RevenueCommonDetail>getServiceDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //线下售课营收明细
    List<RevenueCommonDetail>getOfflineAcDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //百家保系列营收明细
    List<RevenueCommonDetail>getBaijiabaoDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //天校通系列营收明细
    List<RevenueCommonDetail>getTianxiaoDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //尚学院系列营收明细
    List<RevenueCommonDetail>getShangxueyuanDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //广告营收明细
    List<RevenueCommonDetail>getAdDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //线上推广营收-CPS提成明细
    List<RevenueCommonDetail>getCpsDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //线上推广营收-在线服务提成明细
    List<RevenueCommonDetail>getOnlineServiceDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //线上推广营收-手续费分成明细
    List<RevenueCommonDetail>getPoundageDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //线下CPS营收微博明细
    List<RevenueCommonDetail>getOfflineCpsDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);


    //录入回款情况:拓维年费
    List<RevenueCommonDetail>getTVipDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:百度一站式年费
    List<RevenueCommonDetail>getOVipDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:经营资料
    List<RevenueCommonDetail>getManagementDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:服务
    List<RevenueCommonDetail>getServiceDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:百家保系列
    List<RevenueCommonDetail>getBaijiabaoDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:线下售课营收明细
    List<RevenueCommonDetail>getOfflineAcDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:天校通系列
    List<RevenueCommonDetail>getTianxiaoDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:尚学院系列
    List<RevenueCommonDetail>getShangxueyuanDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:广告
    List<RevenueCommonDetail>getAdDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

    //录入回款情况:线下推广营收-CPS提成 微博┃┃微信
    List<RevenueCommonDetail>getOfflineCpsDepositDetail(Manager m, Manager queryManager, RevenueQueryParam param, PageDto page);

}
