/*
 * Sends GET or POST requests with string parameters and hands back the answer body as text. doGet
 * puts the map into the query string and doPost into a UTF-8 form, and both pass the request to
 * execute. execute runs it on one static pooled client shared by every caller and reduces bad
 * urls, I/O failures and non-2xx answers to a logged null.
 */
package com.ixtavan.shizi.util;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP calls with form parameters through Apache HttpClient. The body of a 2xx answer is
 * returned; any other answer or a failure gives null.
 */
public class HttpClientUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpClientUtils.class);

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Built once for the whole class: up to 50 pooled connections in all and 20 per route. The
     * connect, read and wait-for-a-connection timeouts are each 10 seconds, so a stalled server
     * ends in an IOException after that time.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS).setConnectionRequestTimeout(TIMEOUT_MILLIS).build())
            .setMaxConnTotal(50).setMaxConnPerRoute(20).build();

    private HttpClientUtils() {
    }

    /** GET url with the parameters in the query string. */
    public static String doGet(String url, Map<String, String> params) {
        try {
            // Parameters already in url are kept, and each map entry is appended after them in the
            // map's iteration order.
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.addParameter(e.getKey(), e.getValue());
                }
            }
            return execute(new HttpGet(builder.build()));
        } catch (URISyntaxException e) {
            // A malformed url gives the same null as a failed request, so the caller cannot tell
            // the two apart.
            log.error("bad url {}", url, e);
            return null;
        }
    }

    /** POST url with the parameters as a form (UTF-8). */
    public static String doPost(String url, Map<String, String> params) {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        // A null or empty map still sends a POST, with an empty form body.
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post);
    }

    private static String execute(HttpUriRequest request) {
        try {
            HttpResponse response = CLIENT.execute(request);
            // The body is read to its end before the status is checked, so the pooled connection
            // is released in either case and an error body can be logged. A missing entity gives
            // null even on a 2xx answer.
            String body = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            // Only 200 to 299 pass, so a 404 returns null although its body is logged.
            if (status < 200 || status >= 300) {
                log.warn("{} {} answered {}: {}", request.getMethod(), request.getURI(), status, body);
                return null;
            }
            return body;
        } catch (IOException e) {
            // Timeouts are IOExceptions too and end here as null.
            log.error("{} {} failed", request.getMethod(), request.getURI(), e);
            return null;
        }
    }
}
