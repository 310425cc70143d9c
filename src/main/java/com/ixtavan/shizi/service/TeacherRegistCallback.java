/*
 * Consumes batches of teacher-registration queue messages: each message body is parsed from JSON
 * into an OrgTeacherOperation and the whole batch is handed to TeacherService in one call.
 * hasProcessed parses the same bodies to pick out messages whose user id already has a teacher
 * follow record. store saves raw messages through MnsMessageDao under the teacher-registration
 * message type, and reports failure by returning false rather than throwing.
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
public class TeacherRegistCallback extends LooseConsumeCallback<Message, MnsMsg> {

    @Autowired
    private TeacherService teacherService;
    
    @Autowired
    private FollowRecordDao followRecordDao;
    
    @Autowired
    private MnsMessageDao mnsMessageDao;
    
    /**
     * One Gson instance is shared by doWork and hasProcessed for parsing message bodies.
     */
    Gson gson = new Gson();
    
    /**
     * The anonymous subclass captures the generic type so getType() can be passed to Gson.
     */
    private static final TypeToken<OrgTeacherOperation> TEACHER_REGIST_TYPE = new TypeToken<OrgTeacherOperation>(){
        private static final long serialVersionUID = -4891090276703811459L;
    };
    
    public void setTeacherService(TeacherService teacherService) {
        this.teacherService = teacherService;
    }
    
    /**
     * Empty or null batches return without calling the service, so registTeacher never sees an
     * empty list.
     */
    @Override
    public void doWork(List<MnsMsg> msgs){
        if (msgs == null || msgs.isEmpty())
            return;
        OrgTeacherOperation operation = null;
        List<OrgTeacherOperation> relations = new ArrayList<>(msgs.size());
        for (MnsMsg msg : msgs) {
            log.info("[TeacherRegist]deal with mnsMsg:[{}]", msg.toString());
            operation = gson.fromJson(msg.getBodyText(), TEACHER_REGIST_TYPE.getType());
            relations.add(operation);
        }
        // Called once per batch, so a parse failure in any message throws before any teacher is
        // registered.
        teacherService.registTeacher(relations);
    }
    
    /**
     * 过滤掉已经处理过了的消息，返回已处理过的
     * @param msgs
     * @return
     */
    @Override
    protected List<MnsMsg> hasProcessed(List<MnsMsg> msgs){
        if (msgs == null || msgs.isEmpty())
            return Collections.emptyList();
        // Keyed by user id, so if two messages share a user id the later one overwrites the
        // earlier. For example, A(5) then B(5) gives tids [5,5] and map {5:B}, so at most B is
        // returned for id 5.
        Map<Long,MnsMsg> mnsMsgByTid = new HashMap<Long,MnsMsg>();
        List<Long> tids = new ArrayList<Long>(msgs.size());
        OrgTeacherOperation teacher = null;
        for (MnsMsg msg : msgs) {
            teacher = gson.fromJson(msg.getBodyText(), TEACHER_REGIST_TYPE.getType());
            tids.add(teacher.getUserId());
            mnsMsgByTid.put(teacher.getUserId(), msg);
        }
        // Only ids that the follow-record lookup reports as existing for the teacher business come
        // back, and each one is mapped back to its message.
        List<Long> existTids = followRecordDao.getUserIdByUserId(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(), tids);
        List<MnsMsg> result = new ArrayList<MnsMsg>(existTids.size());
        for (Long tid : existTids) {
            log.warn("Error from MQ[TeacherRegist] have been processed msg :[{}]", mnsMsgByTid.get(tid).toString());
            result.add(mnsMsgByTid.get(tid));
        }
        return result;
    }
    
    /**
     * 存储消息
     * @param msgs
     * @return 是否存储成功
     */
    @Override
    public boolean store(List<MnsMsg> msgs){
        // Logged before the empty check, so empty and null batches are also logged.
        log.warn("[TeacherRegist]store mnsMsgs:[{}]",msgs);
        // Nothing to save counts as success.
        if (msgs == null || msgs.isEmpty())
            return true;
        try {
            mnsMessageDao.addMessage(MnsMessageType.TEACHER_REGIST.getCode(), msgs);
            return true;
        } catch (Exception e) {
            log.error("[OrgRegist]store mnsMsg FAILED",e);
            return false;
        }
    }
    
}
