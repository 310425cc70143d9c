/*
 * Declares storage of RegisterRecord entries looked up by phone, customer name and customer type,
 * with status codes for wait, ok, failure and retry and two customer type codes.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.mobile.RegisterRecord;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public interface RegisterPreparedService {

	public static final Integer CUSTOMER_TYPE_ORG  = 0;
	public static final Integer CUSTOMER_TYPE_TEACHER  = 1;
	
	public static final Integer REGISTER_WAIT = 0; 
	public static final Integer REGISTER_OK = 1;
	public static final Integer REGISTER_FAILURE = 2;
	public static final Integer REGISTER_RETRY = 3;
	
	public RegisterRecord findRegisterRecord(Long phone, String customerName, Integer customerType); 

	/**
	 * REQUIRES_NEW has Spring run this store in its own transaction, suspending any caller
	 * transaction, so a later rollback of the caller does not undo it.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void storeRegisterRecord(RegisterRecord registerRecord);

	public List<RegisterRecord> listAllRecords(Integer opTypes);

	public void updateRegisterRecord(RegisterRecord registerRecord);

	public void updateRegisterRecord(Integer opType, RegisterRecord registerRecord);

	public void deleteRegisterRecord(RegisterRecord registerRecord);

	/**
	 * Takes a primitive int status, which matches the Integer status constants above only after
	 * unboxing.
	 */
	public void updateRegisterRecordAndSupplement(int id, int status,
			RegisterRecord record);
}
