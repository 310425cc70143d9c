/*
 * Wraps five configured JSON-over-HTTP POST endpoints for creating and updating sub-accounts and
 * for looking up mids, accounts and channel infos. `init` runs after property injection and
 * installs a Jackson-backed object mapper into Unirest's static configuration. Every method
 * depends on that mapper when it hands a Map to `body(...)`. Each call posts a small parameter
 * map, logs the URL, the parameters and a reflective dump of the response, then checks both the
 * HTTP status and a numeric "status" field inside the JSON body. The two write methods return null
 * on success and the raw body text otherwise, while the three lookups turn an array under "data"
 * into a map and return null on either failure.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.service.PanamaService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.collect.Maps;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.ObjectMapper;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PanamaServiceImpl implements PanamaService {

	@Value("${panama.create_sub_account}")
	private String createSubAccountUrl;

	@Value("${panama.update_sub_account}")
	private String updateSubAccountUrl;
	
	@Value("${panama.get_mid_by_channel_info}")
	private String midByChannelInfoUrl;
	
	@Value("${panama.get_account_by_mid}")
	private String accountByMid;
	
	@Value("${panama.get_mid_by_userid}")
	private String midByUserId;
	
	/**
	 * Unirest's object mapper is process-wide static state, so this registration also applies to
	 * any other Unirest caller in the same JVM. Without it, passing a Map to `body(...)` has no
	 * serializer to turn it into JSON.
	 */
	@PostConstruct
	protected void init() {
		Unirest.setObjectMapper(new ObjectMapper() {
			private com.fasterxml.jackson.databind.ObjectMapper jacksonObjectMapper = new com.fasterxml.jackson.databind.ObjectMapper();

			public String writeValue(Object value) {
				try {
					return jacksonObjectMapper.writeValueAsString(value);
				} catch (JsonProcessingException e) {
					// Jackson's checked exceptions are wrapped because these mapper methods
					// declare none, so a serialization failure surfaces as an unchecked exception
					// from the calling service method.
					throw new RuntimeException(e);
				}
			}

			public <T> T readValue(String value, Class<T> valueType) {
				try {
					return jacksonObjectMapper.readValue(value, valueType);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static final Logger logger = LoggerFactory.getLogger(PanamaServiceImpl.class);

	/**
	 * A null return means success, and any non-null string is the response body for the caller to
	 * report. `getInt("status")` throws `JSONException` when the body lacks that field.
	 */
	@Override
	public String createSubAccount(String channelAccount, Integer mid, String subChannelName, String subChannelDesc)
			throws UnirestException, JSONException {
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(4);
		params.put("channelAccount", channelAccount);
		params.put("mid", mid);
		params.put("subChannelName", subChannelName);
		params.put("subChannelDesc", subChannelDesc);
		HttpResponse<JsonNode> response = Unirest.post(createSubAccountUrl).header("Content-Type", "application/json")
				.body(params).asJson();
		logger.info("request {} with params {}, response {}", createSubAccountUrl, params,
				ToStringBuilder.reflectionToString(response));
		// The remote side can answer HTTP 200 yet report failure in the body's own status, so both
		// levels must equal 200 before success is reported.
		if (response.getStatus() == 200) {
			if (response.getBody().getObject().getInt("status") == 200) {
				return null;
			} else {
				return response.getBody().toString();
			}
		} else {
			return response.getBody().toString();
		}
	}

	/**
	 * Follows the same result contract as `createSubAccount`: null on success, the body text on
	 * failure. It sends only mid, name and description, with no channel account.
	 */
	@Override
	public String updateSubAccount(Integer mid, String subChannelName, String subChannelDesc) throws UnirestException,
			JSONException {
		Map<String, Object> params = Maps.newHashMapWithExpectedSize(4);
		params.put("mid", mid);
		params.put("subChannelName", subChannelName);
		params.put("subChannelDesc", subChannelDesc);
		HttpResponse<JsonNode> response = Unirest.post(updateSubAccountUrl).header("Content-Type", "application/json")
				.body(params).asJson();
		logger.info("request {} with params {}, response {}", updateSubAccountUrl, params,
				ToStringBuilder.reflectionToString(response));
		if (response.getStatus() == 200) {
			if (response.getBody().getObject().getInt("status") == 200) {
				return null;
			} else {
				return response.getBody().toString();
			}
		} else {
			return response.getBody().toString();
		}
	}
	
	/**
	 * Returns channelInfo mapped to subChannelMid for the entries that have a mid, or null when
	 * either status check fails. For a data array
	 * `[{channelInfo:"a",subChannelMid:7},{channelInfo:"b",subChannelMid:null}]` the result is
	 * `{a=7}`, so "b" is simply absent from the map.
	 */
	@Override
	public Map<String, Integer> getMidBySubChannelInfoMapByChannelInfos(Collection<String> channelInfos)
			throws UnirestException, JSONException {
		Map<String, Collection<String>> params = Collections.singletonMap("channelInfoList", channelInfos);
		HttpResponse<JsonNode> response = Unirest.post(midByChannelInfoUrl).header("Content-Type", "application/json").header("accept", "application/json")
				.body(params).asJson();
		logger.info("request {} with params {}, response {}", midByChannelInfoUrl, params,
				ToStringBuilder.reflectionToString(response));
		if (response.getStatus() == 200) {
			if (response.getBody().getObject().getInt("status") == 200) {
				JSONArray subChannelInfoList = response.getBody().getObject().getJSONObject("data").getJSONArray("subChannelInfoList");
				Map<String,Integer> result = Maps.newHashMapWithExpectedSize(subChannelInfoList.length());
				for ( int i = 0;i < subChannelInfoList.length();i++ ){
					// org.json renders a JSON null through `getString` as the text "null", so this
					// comparison skips entries with no mid. Otherwise `getInt` would throw on
					// them. A repeated channelInfo keeps the last value.
					if (!"null".equals(subChannelInfoList.getJSONObject(i).getString("subChannelMid"))){
						result.put(subChannelInfoList.getJSONObject(i).getString("channelInfo"),subChannelInfoList.getJSONObject(i).getInt("subChannelMid"));
					}
				}
				return result;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Maps each returned mid to its account string with no null filtering, and a repeated mid
	 * keeps the last account. Only the mid collection is logged, not the wrapping "midList" map
	 * that is actually sent.
	 */
	@Override
	public Map<Integer, String> getLmAccountByMid(Collection<Integer> mids)
			throws UnirestException, JSONException {
		HttpResponse<JsonNode> response = Unirest.post(accountByMid).header("Content-Type", "application/json")
				.body(Collections.singletonMap("midList", mids)).asJson();
		logger.info("request {} with params {}, response {}", accountByMid, mids,
				ToStringBuilder.reflectionToString(response));
		if (response.getStatus() == 200) {
			if (response.getBody().getObject().getInt("status") == 200) {
				JSONArray itemList = response.getBody().getObject().getJSONObject("data").getJSONArray("itemList");
				Map<Integer,String> result = Maps.newHashMapWithExpectedSize(itemList.length());
				for ( int i = 0;i < itemList.length();i++ ){
					result.put(itemList.getJSONObject(i).getInt("mid"),itemList.getJSONObject(i).getString("account"));
				}
				return result;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Maps user id to mid from the array named "channelInfo" under "data". Ids whose mid reads as
	 * "null" are left out, and the method returns null on either status failure.
	 */
	@Override
	public Map<Long, Integer> getMidByLmUserId(Collection<Long> userIds) throws UnirestException, JSONException {
		HttpResponse<JsonNode> response = Unirest.post(midByUserId).header("Content-Type", "application/json")
				.body(Collections.singletonMap("idList", userIds)).asJson();
		logger.info("request {} with params {}, response {}", midByUserId, userIds,
				ToStringBuilder.reflectionToString(response));
		if (response.getStatus() == 200) {
			if (response.getBody().getObject().getInt("status") == 200) {
				JSONArray itemList = response.getBody().getObject().getJSONObject("data").getJSONArray("channelInfo");
				Map<Long,Integer> result = Maps.newHashMapWithExpectedSize(itemList.length());
				for ( int i = 0;i < itemList.length();i++ ){
					// The same "null" text check as in the channel-info lookup, so `getInt` is
					// never reached for a missing mid.
					if (!"null".equals(itemList.getJSONObject(i).getString("mid"))){
						result.put(itemList.getJSONObject(i).getLong("id"),itemList.getJSONObject(i).getInt("mid"));
					}
				}
				return result;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
