package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.RegisterRecord;

import java.util.List;

/**
 * 
 * 预注册信息
 * 
 */
public interface RegisterPreparedDao {         

	/**
	 * 得到预注册记录
	 * 
	 * @param registerTime
	 * @param message
	 * @param messageType
	 * 
	 * @return RegisterRecord
	 */
	public RegisterRecord findRegisterRecord(Long registerTime , String message , Integer messageType);
	
	/**
	 * 存储预注册记录
	 * 
	 * @param record
	 */
	public void storeRegisterRecord(RegisterRecord record);
	
	/**
	 * 得到所有预注册记录
	 * 
	 * @param messageType
	 * 
	 * @return List
	 */
	public List<RegisterRecord> listAllRecords(Integer messageType);
	
	/**
	 * 更新预注册记录
	 * 
	 * @param record
	 */
	public void updateRegisterRecord(RegisterRecord record);
	
	/**
	 * 更新预注册记录
	 * 
	 * @param id
	 * @param record
	 * 
	 * @return boolean
	 */
	public boolean updateRegisterRecord(Integer id , RegisterRecord record);
	
	/**
	 * 删除预注册记录
	 * 
	 * @param record
	 */
	public void deleteRegisterRecord(RegisterRecord record);
	
	/**
	 * 更新预注册记录
	 * 
	 * @param updateType
	 * @param record
	 */
	public void updateRegisterRecordAndSupplement(int updateType , RegisterRecord record);
}
