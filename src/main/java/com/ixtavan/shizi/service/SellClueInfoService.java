/*
 * Interface for sales clues. Most operations take the acting Manager and a request DTO, and return
 * either a Response or nothing. The list and Excel queries also take a second searchManager. Four
 * sync methods take no arguments and return void, so they work only on state the implementation
 * reaches by itself.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.SellClueInfoExcelDto;
import com.ixtavan.shizi.dto.exporter.SellClueInfoExcelDtoPlus;
import com.ixtavan.shizi.dto.mobile.request.MobileExistRequest;
import com.ixtavan.shizi.dto.request.AddOptRecordRequest;
import com.ixtavan.shizi.dto.request.DelSellClueRequest;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.dto.request.ModContactRequest;
import com.ixtavan.shizi.dto.request.ModMemoRequest;
import com.ixtavan.shizi.dto.request.ModSellClueRequest;
import com.ixtavan.shizi.dto.request.ModSellClueStatusRequest;
import com.ixtavan.shizi.dto.request.ReceiveSellClueRequest;
import com.ixtavan.shizi.dto.request.RegisterUserRequest;
import com.ixtavan.shizi.dto.request.TaskCountRequest;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;

import java.util.Date;
import java.util.List;

public interface SellClueInfoService {
    /**
     * Paging here uses a primitive int start and size, not a PageDto.
     */
    List<DmOrgInfo> getOrgInfosByPage(int start, int size);

    /**
     * Both this and getAllSellClueListToExcel take the same request and the same pair of managers.
     * The only difference is that this returns a Response and the other a list of
     * SellClueInfoExcelDto.
     */
    Response getAllSellClueList(GetSellClueRequest request, Manager currentManager, Manager searchManager);

    Response modSellClue(ModSellClueRequest request, Manager currentManager);

    void delSellClue(DelSellClueRequest request, Manager currentManager);

    void modSellClueStatus(ModSellClueStatusRequest request, Manager currentManager);

    void addOptRecord(AddOptRecordRequest request, Manager currentManager);

    Response receiveSellClue(ReceiveSellClueRequest request, Manager currentManager);

    /**
     * The only clue method that also takes a String clientId.
     */
    Response registerUser(RegisterUserRequest request, Manager currentManager, String clientId);

    void modMemo(ModMemoRequest request, Manager currentManager);

    void modContact(ModContactRequest requestDto, Manager currentManager);

    int getTaskCount(TaskCountRequest request);

    Boolean isMobileExist(MobileExistRequest requestDto);

    void syncCrawInfo();

    void syncToPending();

    Response getOrgInfo(Long orgId);

    void syncExpiredClue();

    Response getTeacherSellClueInfo(Long teacherId);

    List<SellClueInfoExcelDto> getSellClueInfoExcelDtos(Long manageId, Date startTime, Date endTime);

    /**
     * Custom items are keyed by a primitive int managerId, so a null id cannot be passed.
     */
    void editCustomItems(int managerId, List<String> customItems);

    List<String> getCustomItems(int managerId);

    List<SellClueInfoExcelDto> getAllSellClueListToExcel(GetSellClueRequest request, Manager currentManager, Manager searchManager);
    
    /**
     * Unlike getSellClueInfoExcelDtos, this takes no manager id, only the time range.
     */
    List<SellClueInfoExcelDtoPlus> getSellClueInfoExcelDtosForManyCity(Date startTime, Date endTime);
}
