package com.ixtavan.shizi.po;

/**
 * 与同步工具相关的接口<br>
 * 返回数据库和表名<br> <br>
 * 一般情况下可以使用 getDatabaseName() + '.' + getTableName()的结果作为数据库的某张表的名字
 */
public interface TableInfo {

    /**
     * 得到数据库名称
     */
    public String getDatabaseName();

    /**
     * 得到该实体对应的数据表的表名<br>
     */
    public String getTableName();

    /**
     * Per the interface note, usually the database name, a dot, then the table name.
     */
    public String getTableNameWithDatabaseName();

    String[] getKeyFields(); // pk

    String[] getUniqueFields(); // unique

    /**
     * These are plain String arrays, so callers receive whatever array the implementation hands
     * out.
     */
    String[] getFields();

    String[] getAllFields();
    
}
