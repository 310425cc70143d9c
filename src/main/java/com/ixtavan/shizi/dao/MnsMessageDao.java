/*
 * Stores MNS messages under an Integer type and reads back unsolved ones; resolving and counting
 * both return int counts.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.commons.lang.utils.mq.mns.MnsMsg;
import com.ixtavan.shizi.po.MnsMessage;

import java.util.Collection;
import java.util.List;

public interface MnsMessageDao {

    void addMessage(Integer type, List<MnsMsg> messages);

    List<MnsMessage> getUnsolvedMessage();

    int updateMessageToResolved(Collection<Integer> ids);

    int unsolvedMessageCount();

}
