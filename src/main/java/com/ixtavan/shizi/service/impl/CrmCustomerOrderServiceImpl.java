/*
 * Looks up the orders linked to a customer, fetches their payment details from a remote payment
 * HTTP API in batches, then fills in creator, upper manager, area and position from the manager
 * DAO. The public method cuts the order ids into batches of PAGE_Limit and calls the private
 * overload for each batch. That overload parses the JSON reply into OrderInf objects and adds each
 * creator id to a set owned by the caller. After all batches are done, creators are resolved in
 * one lookup, and an upper manager id is chosen for each creator. A second pass then sets the area
 * and manager fields. A batch whose request fails, whose status is not 200, whose msg is not succ
 * or whose JSON is malformed yields null and adds nothing, while the other batches still count.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CrmCustomerOrderDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.OrderInf;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CrmCustomerOrderService;
import com.firefly.utils.json.Json;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CrmCustomerOrderServiceImpl implements CrmCustomerOrderService {
    private final static Logger log = LoggerFactory.getLogger(CrmCustomerOrderServiceImpl.class);

    /**
     * Largest number of order ids sent in one remote call; the inner loop of the public method
     * uses it to cut the batches.
     */
    private static int PAGE_Limit = 100;
    /**
     * Base URL of the payment service, read from the zhifu.url property; the private overload
     * appends the batch query path to it.
     */
    @Value("${zhifu.url}")
    private String zhifu_URL;

    @Autowired
    private CrmCustomerOrderDao crmCustomerOrderDao;
    @Autowired
    private ManagerDao managerDao;

    @Override
    public List<OrderInf> getOrderInfByCustomerId(Long customerId) {
        // A null customer id, or a customer with no linked orders, gives null rather than an empty
        // list, so callers must handle null.
        if (customerId == null) {
            return null;
        }

        //查询客户关联的订单号id
        List<Long> orderIds = crmCustomerOrderDao.getOrderIdsByCostomerId(customerId, null);
        log.info("orderIds={}", Json.toJson(orderIds));
        if (CollectionUtils.isEmpty(orderIds)) {
            return null;
        }
        Set<Integer> mids = new HashSet<>();
        Iterator<Long> it = orderIds.iterator();
        List<OrderInf> orderInfs = new LinkedList<>();
        // Batching trace: i starts at 1 and ids are taken while i <= 100, so each batch holds at
        // most 100 ids; 250 ids give batches of 100, 100 and 50.
        while (it.hasNext()) {
            int i = 1;
            List<Long> temp = new LinkedList<>();
            while (i <= PAGE_Limit && it.hasNext()) {
                i++;
                temp.add(it.next());
            }
            // The callee adds every creator mid it sees to mids as a side effect; all batches must
            // finish before mids is used for the single manager lookup below.
            List<OrderInf> orders = getOrderInfByCustomerId(temp, mids);
            if (!CollectionUtils.isEmpty(orders)) {
                orderInfs.addAll(orders);
            }
        }

        // Keyed by creator mid, so many orders from the same creator share one entry.
        Map<Integer, Integer> upperManagerMids = new HashMap<>();
        Map<Integer, Manager> managers = managerDao.getMapByIds(mids, true);
        for (OrderInf e : orderInfs) {
            Manager manager = managers.get(e.getCreatorMid());
            if (manager != null) {
                e.setCreator(manager.getDisplayName());
                // For an M0 creator the upper manager is two levels up, the parent of its parent;
                // for every other type it is the direct parent. Example: M0 creator 5 with parent
                // 7, whose parent is 9, maps 5 to 9. Creators not found in managers get no entry
                // and keep creator unset.
                if (manager.getTypeEnum() == ManagerType.M0) {
                    Manager upper = managerDao.getById(manager.getParentId(), true);
                    if (upper != null) {
                        upperManagerMids.put(e.getCreatorMid(), upper.getParentId());
                    }
                } else {
                    upperManagerMids.put(e.getCreatorMid(), manager.getParentId());
                }
            }
        }

        Map<Integer, Manager> upperManagers = managerDao.getMapByIds(upperManagerMids.values(), true);
        Map<Integer, String> midRegion = managerDao.getMidRegionMapByMids(upperManagerMids.values());
        for (OrderInf e : orderInfs) {
            // Orders whose creator has no resolved upper manager leave area, manager and
            // managerPosition unset.
            Manager manager = upperManagers.get(upperManagerMids.get(e.getCreatorMid()));
            if (manager != null) {
                e.setArea(midRegion.get(manager.getId()));
                e.setManager(manager.getDisplayName());
                e.setManagerPosition(manager.getNickName());
            }
        }

        log.info("orderInfs={}", Json.toJson(orderInfs));
        return orderInfs;
    }

    /**
     * Fetches one batch of orders over HTTP and maps each list item to an OrderInf. It also
     * records each creator mid into the caller's mids set. An empty batch gives null.
     */
    private List<OrderInf> getOrderInfByCustomerId(List<Long> orders, Set<Integer> mids) {
        if (CollectionUtils.isEmpty(orders)) {
            return null;
        }

        //查询订单支付详情
        Map<String, List<Long>> para = Collections.singletonMap("purchase_id", orders);
        //调用接口需要对json进行url编码，规则为：id={$post_json_str_urlencode}
        StringBuilder url = new StringBuilder(zhifu_URL);
        url.append("/Api/getOrderInfoBatch?id=");
        try {
            // The JSON {"purchase_id":[...]} is URL-encoded into the single id query parameter, as
            // the remote API expects.
            url.append(URLEncoder.encode(Json.toJson(para), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            return null;
        }

        List<OrderInf> orderInfs = new LinkedList<>();
        try {
            HttpResponse<JsonNode> response = Unirest.get(url.toString()).asJson();
            // A fresh formatter on each call parses pay_time values such as 2016-02-20 11:50:10.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (response.getStatus() == 200) {
                // Anything other than msg "succ" drops the whole batch. A reply with no msg key
                // throws JSONException, which is caught below and also gives null.
                if (!response.getBody().getObject().getString("msg").equals("succ")) {
                    //返回的msg消息是succ
                    return null;
                }
                // The items sit under data.list in the reply body.
                JSONArray itemList = response.getBody().getObject().getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < itemList.length(); i++) {
                    //{"purchase_id":"123","user_id":"1","pay_time":"2016-02-20 11:50:10","total_price":"123.00","pay_money":"111.00","promotion_money":"12.00","status_name":"123","type_name":"123","sub_type_name":"123"}
                    JSONObject json = itemList.getJSONObject(i);
                    OrderInf orderInf = new OrderInf();
                    orderInf.setPurchaseId(json.getString("purchase_id"));
                    Date date = null;
                    try {
                        // An unparseable pay_time is only logged; the order is still kept, with a
                        // null payTime.
                        date = format.parse(json.getString("pay_time"));
                    } catch (Exception e) {
                        log.warn("CRM PC端取订单号={}的订单时，日期={}转换异常", orderInf.getPurchaseId(), json.getString("pay_time"));
                    }
                    orderInf.setPayTime(date);
                    // pay_money arrives as a string such as "111.00" and becomes 111.0. A value
                    // that is not numeric throws NumberFormatException, which is not one of the
                    // exceptions caught here.
                    orderInf.setPayMoney(Double.valueOf(json.getString("pay_money")));
                    orderInf.setStatusName(json.getString("status_name"));
                    orderInf.setTypeName(json.getString("type_name"));
                    orderInf.setSubTypeName(json.getString("sub_type_name"));

                    //创建人名称
                    Integer mid = Integer.valueOf(json.getString("user_id"));
                    if (mid != null) {
                        mids.add(mid);
                        orderInf.setCreatorMid(mid);
                    }
                    orderInfs.add(orderInf);
                }
            } else {
                return null;
            }
        } catch (UnirestException e) {
            log.error("error={}", e);
            return null;
        } catch (JSONException e) {
            log.error("error={}", e);
            return null;
        }
        log.info("getOrderInfByCustomerId-->customerId={}:orderInfs={}", Json.toJson(orderInfs));
        return orderInfs;
    }
}
