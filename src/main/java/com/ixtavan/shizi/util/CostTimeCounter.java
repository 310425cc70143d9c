/*
 * Keeps one timing session per thread. start opens or restarts the current CountTime, and knock
 * stops it and files it under its name. stopTimeRecord renders every filed timer in filing order,
 * empties the record, and caches the text for printLog and toString. The per-thread state expects
 * start and knock to alternate, with stopTimeRecord closing the session. A timer still open when
 * stopTimeRecord runs is not in the report.
 */
package com.ixtavan.shizi.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 耗时统计器，统计系统响应时间
 *
 */
public class CostTimeCounter {

    /** 每个线程持有独立的耗时统计器实例 */
    private static ThreadLocal<CostTimeCounter> timeRecoder = new ThreadLocal<CostTimeCounter>() {
        @Override
        protected CostTimeCounter initialValue() {
            return new CostTimeCounter();
        }
    };

    /** 最终的耗时记录结果，以字符串形式体现 */
    private String finallyLog = "[Empty Log]";

    public static CostTimeCounter getInstance() {
        return timeRecoder.get();
    }

    private CostTimeCounter() {
    }

    /** 当前计时任务 */
    private CountTime currentCountTimer;

    /** 当前计时任务是否已经启动 */
    private boolean currentCtIsStart;

    /** 计时器，key 为操作命名，value 为计时器 */
    private Map<String, CountTime> timeRecord = new LinkedHashMap<String, CountTime>();

    /**
     * 启动计时器，当前没有计时任务时以 activeName 命名新建一个计时任务
     *
     * @param activeName 命名
     * @return
     */
    public CostTimeCounter start(String activeName) {
        // 当前没有计时任务
        if (currentCountTimer == null) {
            if (currentCtIsStart) {
                knock();
            }
            currentCountTimer = CountTime.getInstance(activeName); // 启动一个计时任务
        }
        // When a timer is already open, the name argument is ignored and only the open timer's
        // start time is reset.
        currentCountTimer.start(); // 开始计时
        return this;
    }

    public CostTimeCounter start() {
        if (currentCountTimer == null) {
            currentCountTimer = CountTime.getInstance();
        }
        currentCountTimer.start();
        return this;
    }

    /**
     * 停止当前计时任务，并按其名称记录下来
     *
     * @return
     */
    public CostTimeCounter knock() {
        if (currentCountTimer != null) {
            if (timeRecord == null)
                timeRecord = new LinkedHashMap<String, CountTime>();
            // Filing is keyed by name in a LinkedHashMap, so a later task with the same name
            // replaces the earlier one but keeps its original position. Unnamed tasks from start()
            // all share the null key.
            timeRecord.put(currentCountTimer.getActiveName(), currentCountTimer);
            currentCountTimer.stop();
            currentCtIsStart = false;
            currentCountTimer = null;
        }
        return this;
    }

    /**
     * 完成计时任务，停止记录耗时。获取当前系统的耗时统计
     * 
     * @return
     */
    public String stopTimeRecord() {
        StringBuilder sb = new StringBuilder();

        // Without a knock since the previous stopTimeRecord, timeRecord is null here, so rebuild it.
        if (timeRecord == null)
            timeRecord = new LinkedHashMap<String, CountTime>();
        for (Map.Entry<String, CountTime> entry : timeRecord.entrySet()) {
            sb.append(entry.getValue().listInfo());
        }

        // Clearing and then nulling the map begins a fresh session, and the next knock recreates
        // the map.
        timeRecord.clear();
        timeRecord = null;

        String logRecord = sb.toString();
        // The text is cached so printLog and toString show the last report until the next
        // stopTimeRecord.
        finallyLog = logRecord;
        return logRecord;
    }

    public static void main(String[] args) throws InterruptedException {

        CostTimeCounter ctc = CostTimeCounter.getInstance();
        ctc.start("Start 1");
        Thread.sleep(3000);
        ctc.knock();
        ctc.start("Start 2");
        Thread.sleep(3000);
        ctc.knock();

        String recordStr = ctc.stopTimeRecord();

        System.out.println(recordStr);
    }

    public void printLog(Logger logger) {
        logger.info("\r\n" + finallyLog);
    }

    @Override
    public String toString() {
        return finallyLog;
    }
}
