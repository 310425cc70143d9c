/*
 * Turns customer rows changed in the tx_visitor feed into CustomerTX objects and hands them to
 * CrmCustomerImportService as one batch. Rows are imported only when envName is "prod"; in any
 * other environment they are just logged. process keeps only INSERT and UPDATE rows and copies
 * their new column values into each customer. If CREATE_TIME cannot be parsed, the current time is
 * used instead.
 */
package com.ixtavan.shizi.event.crm;

import com.alibaba.otter.canal.protocol.CanalEntry;
import com.ixtavan.databus.AbstractProcessor;
import com.ixtavan.databus.ChangedRow;
import com.ixtavan.shizi.po.crm.CustomerTX;
import com.ixtavan.shizi.service.CrmCustomerImportService;
import com.firefly.utils.json.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CustomerEventListener extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(CustomerEventListener.class);

    /**
     * Compared with the literal "prod" in process; any other value turns the listener into a
     * log-only consumer.
     */
    @Value("${env.name}")
    private String envName;

    @Autowired
    private CrmCustomerImportService crmCustomerImportService;

    @Override
    public String topic() {
        // The topic whose change rows reach process; it is also printed in the log line there.
        return "yunying.tx_visitor";
    }

    @Override
    protected boolean process(List<ChangedRow> changedRows) {
        // Logged before the environment check, so non-prod environments still record every batch
        // they receive.
        log.info("topic changed, {}  -> {}", topic(), Json.toJson(changedRows));
        //只有prod环境可以进行导入操作
        if (!"prod".equals(envName) || CollectionUtils.isEmpty(changedRows)) {
            // Returns true here as after an import, so skipped batches look the same as handled
            // ones to the caller.
            return true;
        }

        // Made fresh on each call, so no parser instance is shared between calls; the pattern must
        // match the CREATE_TIME text exactly.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<CustomerTX> list = new LinkedList<>();
        for (ChangedRow row : changedRows) {
            // DELETE and other event types are skipped, so a batch made only of deletes still
            // calls importCustomers, with an empty list.
            if (row.getChangedType() != CanalEntry.EventType.INSERT
                    && row.getChangedType() != CanalEntry.EventType.UPDATE) {
                continue;
            }

            // Columns are read by their upper-case names from the post-change values, all held as
            // strings and converted where needed below.
            Map<String, String> map = row.getNewValue();
            CustomerTX customer = new CustomerTX();
            customer.setOrgName(map.get("ORG_NAME")); // 机构名
            customer.setMobile(map.get("MOBILE")); // 手机号
            customer.setCityId(Long.valueOf(map.get("CITY_ID"))); // 城市ID
            customer.setRemark(map.get("REMARK")); // 备注
            customer.setName(map.get("NAME")); // 姓名
            customer.setCity(map.get("CITY")); // 城市
            customer.setProvince(map.get("PROVINCE")); // 省份
            // Defaults to the current time, so a missing or unparseable CREATE_TIME only logs a
            // warning.
            Date createTime = new Date();
            try {
                createTime = df.parse(map.get("CREATE_TIME")); // 创建时间
            } catch (Exception e) {
                log.warn("Exception={}", e);
            }
            customer.setCreateTime(createTime);
            customer.setApplyType(Integer.valueOf(map.get("APPLY_TYPE"))); // 申请类型
            list.add(customer);
        }
        // One import call per batch, covering all kept rows at once.
        crmCustomerImportService.importCustomers(list);
        return true;
    }
}
