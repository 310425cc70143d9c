// Part of the message queue stand-in: the running program's door to its named in-memory queues, so
// that a message can be put on one from outside the JVM (web.xml maps it to /mns/queues/*). A POST to
// /mns/queues/NAME sends the request's body, as the message's body text, to the queue NAME.
package com.ixtavan.commons.lang.utils.mq.mns;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StreamUtils;

public class MnsQueueServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        MnsMsg msg = MnsQueue.get(request.getPathInfo().substring(1)).send(body);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write("{\"messageId\":\"" + msg.getMessageId() + "\"}");
    }
}
