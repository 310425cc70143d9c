/*
 * Fetches a user's video meeting summaries from a remote HTTP endpoint whose URL and token come
 * from configuration. getVideoMeetingList builds the query parameters, signs them with an MD5
 * digest over their values plus the token, sends a GET and parses the JSON into
 * GetMeetingListResult, returning its data list.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.response.VideoMeetingDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.service.YybWebService;
import com.ixtavan.shizi.util.HttpClientUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.Data;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class YybWebServiceImpl implements YybWebService {
    private static final Logger log = LoggerFactory.getLogger(YybWebServiceImpl.class);

    @Value("${yyb.token}")
    private String yybToken;
    @Value("${yyb.url.getMeetingList}")
    private String getMeetingListUrl;  //获取视频会概况

    @Resource
    private ManagerDao managerDao;

    /**
     * Gson needs this captured type to know which class to deserialize the response into.
     */
    private Type getVideoMeetingListType = new TypeToken<GetMeetingListResult>() {
    }.getType();

    private Gson gson = new Gson();

    /**
     * 获取视频会概况
     */
    @Override
    public List<VideoMeetingDto> getVideoMeetingList(int accountId, List<Integer> status, Integer pageSize,
            Integer pageNum) throws BusinessException {
        // An empty or null status list returns an empty list without making a remote call.
        if (CollectionUtils.isEmpty(status)) {
            return Collections.emptyList();
        }

        Map<String, String> params = Maps.newHashMap();
        // Collects the signed values in a fixed order: pageNum, pageSize, joined status, ts,
        // userId, then the token. Null paging values are left out of both the parameters and the
        // digest input.
        StringBuilder temp = new StringBuilder();
        if (pageNum != null) {
            params.put("pageNum", String.valueOf(pageNum));
            temp.append(pageNum);
        }
        if (pageSize != null) {
            params.put("pageSize", String.valueOf(pageSize));
            temp.append(pageSize);
        }
        String statusStr = Joiner.on(",").join(status);
        params.put("status", statusStr);
        temp.append(statusStr);
        long ts = System.currentTimeMillis();
        params.put("ts", String.valueOf(ts));
        temp.append(ts);
        params.put("userId", String.valueOf(accountId));
        temp.append(accountId);
        temp.append(yybToken);
        // For pageNum 1, pageSize 10, status [1, 2], ts T and account 5, the digest input is
        // "1101,2" followed by T, "5" and the token; changing the append order changes the
        // signature.
        String sign = DigestUtils.md5Hex(temp.toString());
        params.put("sign", sign);
        String resultStr = HttpClientUtils.doGet(getMeetingListUrl, params);
        log.debug("getMeetingList url:{},params:{},result:{}", getMeetingListUrl, params, resultStr);
        GetMeetingListResult result = gson.fromJson(resultStr, getVideoMeetingListType);

        // A null parse result, such as from an empty response body, becomes an empty list.
        if (result == null) {
            return Collections.emptyList();
        }
        return result.getData();
    }

    @Data
    private class GetMeetingListResult implements Serializable {
        private static final long serialVersionUID = 5810414990890737162L;

        private int status;
        private List<VideoMeetingDto> data;
        private PageDto pageDto;
    }
}
