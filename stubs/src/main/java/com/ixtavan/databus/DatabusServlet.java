// Part of the databus stand-in: the running program's door to its DatabusHost, so that changed rows can
// be handed in from outside the JVM (web.xml maps it to /databus/*). A POST to /databus/DB.TABLE with a
// JSON list of changed rows, each {"changedType":"INSERT","newValue":{"COLUMN":"value", ...}}, publishes
// them on that topic; the answer says whether the processors are done with them.
package com.ixtavan.databus;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class DatabusServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        List<ChangedRow> rows = MAPPER.readValue(request.getInputStream(), new TypeReference<List<ChangedRow>>() {});
        DatabusHost host = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext())
                .getBean(DatabusHost.class);
        boolean done = host.publish(request.getPathInfo().substring(1), rows);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write("{\"done\":" + done + "}");
    }
}
