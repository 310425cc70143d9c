/*
 * Consumes batches of MNS queue messages whose bodies are JSON OrgTeacherOperation records, parses
 * each one and passes the whole batch to OrgManagerService.registOrg in a single call. The
 * duplicate check in hasProcessed parses the same bodies again to collect org ids. It asks the
 * follow-record DAO which of those ids already have an org follow record and returns their
 * messages as already processed. store saves a batch under the ORG_REGIST message type and reports
 * success as a boolean instead of throwing.
 */
package com.ixtavan.shizi.service;

import com.aliyun.mns.model.Message;
import com.ixtavan.commons.lang.utils.mq.LooseConsumeCallback;
import com.ixtavan.commons.lang.utils.mq.mns.MnsMsg;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.MnsMessageDao;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.common.MnsMessageType;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgRegistCallback extends  LooseConsumeCallback<Message, MnsMsg>{
    @Autowired
    private OrgManagerService orgManagerService;

    @Autowired
    private FollowRecordDao followRecordDao;
    
    @Autowired
    private MnsMessageDao mnsMessageDao;

    Gson gson = new Gson();
    /**
     * The anonymous subclass keeps the generic type so Gson can get it via getType(); the
     * serialVersionUID is there because Guava's TypeToken is Serializable.
     */
    private static final TypeToken<OrgTeacherOperation> ORG_REGIST_TYPE = new TypeToken<OrgTeacherOperation>(){private static final long serialVersionUID =1533834617980064883L;};

    public void setOrgManagerService(OrgManagerService orgManagerService) {
        this.orgManagerService = orgManagerService;
    }

    @Override
    public void doWork(List<MnsMsg> mnsMsgs) {
    	// A null or empty batch returns before registOrg, so the manager service is never called
    	// with an empty list.
    	if(mnsMsgs==null||mnsMsgs.isEmpty()){
            return;
        }
    	OrgTeacherOperation org = null;
        List<OrgTeacherOperation> orgs = new ArrayList<>(mnsMsgs.size());
        for (MnsMsg msg : mnsMsgs) {
            log.info("[OrgRegist]deal with mnsMsg:[{}]", msg.toString());
            // A body that is not valid JSON makes Gson throw, which stops the whole batch before
            // registOrg runs.
            org = gson.fromJson(msg.getBodyText(), ORG_REGIST_TYPE.getType());
            orgs.add(org);
        }
        orgManagerService.registOrg(orgs);    
    }

    @Override
    protected List<MnsMsg> hasProcessed(List<MnsMsg> mnsMsgs) {
        if(mnsMsgs==null||mnsMsgs.isEmpty()){
            return Collections.emptyList();
        }
        // Duplicate org ids keep only the last message. For example, with two messages for org 7,
        // only the later one can be returned for 7.
        Map<Long, MnsMsg> mnsMsgByOrgId = new HashMap<>();
        List<Long> orgIds = new ArrayList<>(mnsMsgs.size());
        OrgTeacherOperation org = null;
        for(MnsMsg msg: mnsMsgs){
        	org = gson.fromJson(msg.getBodyText(), ORG_REGIST_TYPE.getType());
            orgIds.add(org.getOrgId());
            mnsMsgByOrgId.put(org.getOrgId(), msg);
        }
        // The query returns only those ids that already have an ORG_FOLLOWRECORD row. Each one is
        // mapped back to its message through mnsMsgByOrgId.
        List<Long> existedOrgIds = followRecordDao
                .getUserIdByUserId(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness(),
                		orgIds);
        List<MnsMsg> result = new ArrayList<>(existedOrgIds.size());
        for(Long orgId: existedOrgIds){
            log.warn("Error from MQ[OrgRegist] have been processed msg :[{}]",
            		mnsMsgByOrgId.get(orgId).toString());
            result.add(mnsMsgByOrgId.get(orgId));
        }
        return result;
    }

    @Override
    public boolean store(List<MnsMsg> mnsMsgs) {
    	log.warn("[OrgRegist]store mnsMsgs:[{}]",mnsMsgs);
        if (mnsMsgs == null || mnsMsgs.isEmpty()) {
            // An empty batch counts as stored, so the DAO is not called.
            return true;
        }
        try {
            mnsMessageDao.addMessage(MnsMessageType.ORG_REGIST.getCode(), mnsMsgs);
            return true;
        } catch (Exception e) {
            log.error("[OrgRegist]store mnsMsg FAILED",e);
            // Any exception from the DAO is logged and turned into false rather than passed to the
            // caller.
            return false;
        }
    }
}
