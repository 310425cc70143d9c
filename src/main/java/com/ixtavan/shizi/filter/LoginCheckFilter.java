/*
 * Servlet filter that blocks requests without a logged-in session user by redirecting them to the
 * login page. When a user is present, it binds the session's Manager to the current thread through
 * ThreadLocalHelper for the length of the downstream chain.
 */
package com.ixtavan.shizi.filter;

import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginCheckFilter implements Filter {

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // getSession(true) creates a session if none exists, so the attribute check can run. A
        // missing user sends a redirect and skips chain.doFilter entirely.
        if (httpRequest.getSession(true).getAttribute("_login_user_session") == null) {
            httpResponse.sendRedirect(httpRequest.getContextPath() + "/login" + ".html");
        } else {
            // The session attribute is cast to Manager. Downstream code can then read it from
            // ThreadLocalHelper instead of from the request.
            ThreadLocalHelper.setLoginUser((Manager) httpRequest.getSession().getAttribute("_login_user_session"));
            try {
                chain.doFilter(request, response);
            } finally {
                // Cleared once the chain returns or throws, so the user stays bound only while
                // downstream handling runs.
                ThreadLocalHelper.clearLoginUser();
            }
        }
    }

    @Override
    public void init(FilterConfig fConfig) throws ServletException {

    }

}
