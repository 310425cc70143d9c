package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.UploadFileDto;
import com.ixtavan.support.web.dto.UploadResultDto;

import java.util.List;

/**
 * 广告上传类
 * 
 */
public interface AdUploadService {

    /**
     * 批量上传
     * 
     * @param uploadResult
     * @return
     */
    public List<UploadFileDto> upload(UploadResultDto uploadResult);

}
