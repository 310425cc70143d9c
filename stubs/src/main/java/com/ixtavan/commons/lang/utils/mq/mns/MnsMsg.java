// Stand-in for the maker's MnsMsg (com.ixtavan.commons.lang.utils.mq.mns): one queue message, its id
// and its body text.
package com.ixtavan.commons.lang.utils.mq.mns;

import java.io.Serializable;

public class MnsMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String messageId;
    private final String bodyText;

    public MnsMsg(String messageId, String bodyText) {
        this.messageId = messageId;
        this.bodyText = bodyText;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getBodyText() {
        return bodyText;
    }

    @Override
    public String toString() {
        return "MnsMsg(messageId=" + messageId + ", bodyText=" + bodyText + ")";
    }
}
