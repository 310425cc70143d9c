/*
 * Consumes batches of MNS messages whose JSON bodies are OrgTeacherOperation records, and applies
 * them through TeacherService. doWork parses every body with the shared Gson and
 * ORG_TEACHER_OPERATION_TYPE, then passes the whole batch to editOrgTeacherRelation in one call.
 * hasProcessed parses the same bodies again and selects messages that already have a matching
 * follow record, SIGN_ORG for type 0 and RESCIND_ORG for type 1, or that carry any other type.
 * store saves a batch through MnsMessageDao under the ORG_TEACHER_RELATION code and reports
 * success as a boolean. The three overrides do not call one another.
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
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean with three field-injected collaborators. It binds LooseConsumeCallback to the Aliyun
 * MNS Message and MnsMsg types.
 */
@Service
public class TeacherOrgRelationCallback extends LooseConsumeCallback<Message, MnsMsg> {

    @Autowired
    private TeacherService teacherService;

    @Autowired
    private FollowRecordDao followRecordDao;

    @Autowired
    private MnsMessageDao mnsMessageDao;

    /**
     * One Gson instance serves every call. Gson is thread-safe, so concurrent batches can share
     * it.
     */
    Gson gson = new Gson();

    /**
     * The anonymous subclass captures OrgTeacherOperation as a reflective Type for gson.fromJson.
     */
    private static final TypeToken<OrgTeacherOperation> ORG_TEACHER_OPERATION_TYPE = new TypeToken<OrgTeacherOperation>() {

        // TypeToken is Serializable, so the anonymous subclass declares its own version id.
        private static final long serialVersionUID = 1533834617980064883L;

    };


    /**
     * Replaces the injected TeacherService. doWork uses whichever instance was set last.
     */
    public void setTeacherService(TeacherService teacherService) {
        this.teacherService = teacherService;
    }

    @Override
    public void doWork(List<MnsMsg> msgs) {
        // A null or empty batch does nothing, so editOrgTeacherRelation is never called with an
        // empty list.
        if (msgs != null && !msgs.isEmpty()) {
            OrgTeacherOperation operation = null;
            // Sized to the batch, one operation per message, kept in the same order as msgs.
            List<OrgTeacherOperation> relations = new ArrayList<OrgTeacherOperation>(msgs.size());
            for (MnsMsg msg : msgs) {
                log.info("[TeacherOrgRelation]deal with mnsMsg:[{}]", msg.toString());
                operation = (OrgTeacherOperation) gson.fromJson(msg.getBodyText(), ORG_TEACHER_OPERATION_TYPE.getType());
                relations.add(operation);
            }
            // The batch goes over in a single call, so an exception from editOrgTeacherRelation
            // fails doWork for every message in it.
            teacherService.editOrgTeacherRelation(relations);
        }
    }

    @Override
    protected List<MnsMsg> hasProcessed(List<MnsMsg> msgs) {
        // Null or empty input returns an immutable empty list.
        if (msgs != null && !msgs.isEmpty()) {
            List<MnsMsg> result = new ArrayList<MnsMsg>();
            OrgTeacherOperation operation = null;
            for (MnsMsg msg : msgs) {
                operation = (OrgTeacherOperation) gson.fromJson(msg.getBodyText(), ORG_TEACHER_OPERATION_TYPE.getType());
                // Each lookup uses the teacher follow-record business, the operation's userId and
                // opTime, and a record type picked from the operation type. For example, a type 1
                // message whose user already has a RESCIND_ORG record at that opTime is added to
                // the result.
                if (operation.getType() == 0) {
                    if (followRecordDao.checkUserIdByTimeAndType(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(),
                            operation.getUserId(), operation.getOpTime(), SzFollowRecordType.SIGN_ORG.getType())) {
                        log.warn("Error from MQ[TeacherOrgRelation] have been processed msg :[{}]", msg.toString());
                        result.add(msg);
                    }
                } else if (operation.getType() == 1) {
                    if (followRecordDao.checkUserIdByTimeAndType(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(),
                            operation.getUserId(), operation.getOpTime(), SzFollowRecordType.RESCIND_ORG.getType())) {
                        log.warn("Error from MQ[TeacherOrgRelation] have been processed msg :[{}]", msg.toString());
                        result.add(msg);
                    }
                } else {
                    log.error("Error from MQ[TeacherOrgRelation] incorrect msg :[{}]", msg.toString());
                    result.add(msg);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    @Override
    public boolean store(List<MnsMsg> msgs) {
        log.error("[TeacherOrgRelation]store mnsMsgs:[{}]", msgs);
        if (msgs != null && !msgs.isEmpty()) {
            try {
                mnsMessageDao.addMessage(MnsMessageType.ORG_TEACHER_RELATION.getCode(), msgs);
            } catch (Exception e) {
                log.error("[OrgRegist]store mnsMsg FAILED", e);
                return false;
            }
        }
        return true;
    }
}
