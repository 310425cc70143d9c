/*
 * Measures one named operation in milliseconds using wall-clock Date stamps. start records the
 * begin time and stop records the end time. countTime and listInfo stop the timer themselves if it
 * is still running. listInfo builds a framed multi-line report with TimeUtils.formatDate and the
 * platform line separator.
 */
package com.ixtavan.shizi.util;

import java.util.Date;

/**
 * 计时器
 *
 */
public class CountTime {
    /** 换行符 */
    private static final String lineSeparator = System.getProperty("line.separator");
    /** 临时时间，主要是针对[起始]时间做纠偏 */
    private Date tempDate = new Date();
    /** 是否已开始 */
    private boolean isStart;
    /** 是否已结束 */
    private boolean isStop;

    /** 起始时间 */
    private Date startDate;
    /** 结束时间 */
    private Date endDate;

    /** 计时哪一个操作的耗时 */
    private String activeName;

    public CountTime() {
    }

    public CountTime(String name) {
        this.activeName = name;
    }

    /**
     * 计时开始
     *
     */
    public CountTime start() {
        isStart = true;
        this.startDate = new Date();
        return this;
    }

    /**
     * 计时结束
     *
     */
    public CountTime stop() {
        isStop = true;
        this.endDate = new Date();
        return this;
    }

    /**
     * 计算操作消耗的时间
     *
     */
    public long countTime() {
        // Stopping only once keeps repeated calls returning the same duration. The value is
        // endDate minus startDate, so after the two-second sleep in main it is about 2000 ms.
        if (!isStop) {
            stop();
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * 列出耗时记录信息
     *
     */
    public String listInfo() {
        // Stopping first guarantees endDate is set before it is formatted below, and countTime
        // then reuses that same end time.
        if (!isStop) {
            stop();
        }
        StringBuilder sb = new StringBuilder().append("============================================")
            .append(lineSeparator).append("      [").append(this.activeName).append("]  info:");

        sb.append(lineSeparator);
        sb.append("beginTime : ").append(TimeUtils.formatDate(this.startDate == null ? tempDate : this.startDate))
            .append(" ").append(lineSeparator);
        sb.append("endTime : ").append(TimeUtils.formatDate(this.endDate)).append("").append(lineSeparator);
        sb.append("when use  : ").append(this.countTime()).append(" ms ").append(lineSeparator);
        sb.append("============================================");

        return sb.toString();
    }

    public static void main(String[] args) throws InterruptedException {
        CountTime countTime = getInstance("查找用户").start();
        Thread.sleep(2000);
        countTime.stop();
        countTime.listInfo();
    }

    /**
     * 获取未命名的计时器
     *
     */
    public static CountTime getInstance() {
        // Each factory call returns a new, unstarted timer, and start is a precondition for
        // countTime, which subtracts startDate.
        return new CountTime();
    }

    /**
     * 获取计时器
     *
     * @param activeName 计时命名，用以以对象中得到对应什么样的耗时
     *
     */
    public static CountTime getInstance(String activeName) {
        return new CountTime(activeName);
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

}
