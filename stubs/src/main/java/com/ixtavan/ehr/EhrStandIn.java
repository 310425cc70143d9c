// Stand-in for eHR, the staff server outside the program that the leave job asks for its employees
// (GetLeaveUserInfoServiceImpl, at ehr.url of shizi.properties). It runs in the program's own web
// application (web.xml maps it to the two calls the leave job makes) and answers from the employees of
// the data file ehr-staff.json (stubs/src/main/resources), in the form the program parses: userId,
// department, type (1 a regular employee), isProbationary (1 while on probation) and date (the entry
// date in epoch milliseconds). A test without a servlet container hands its requests to answer.
package com.ixtavan.ehr;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StreamUtils;

public class EhrStandIn extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(answer(request.getServletPath(), body));
    }

    /**
     * /services/getAllUserDetails.json: every employee of the data file.
     * /services/getUserDetails.json: the employees of the userIds of the request's JSON body.
     */
    public static String answer(String path, String body) throws IOException {
        List<Map<String, Object>> staff;
        try (InputStream in = EhrStandIn.class.getResourceAsStream("/ehr-staff.json")) {
            staff = MAPPER.readValue(in, new TypeReference<List<Map<String, Object>>>() {});
        }
        if (path.endsWith("/services/getUserDetails.json")) {
            List<?> userIds = (List<?>) MAPPER.readValue(body, Map.class).get("userIds");
            staff.removeIf(employee -> !userIds.contains(employee.get("userId")));
        }
        return MAPPER.writeValueAsString(Collections.singletonMap("data", staff));
    }
}
