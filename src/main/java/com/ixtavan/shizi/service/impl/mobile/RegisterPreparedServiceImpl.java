/*
 * Provides mobile-side access to register records by passing each lookup, store, list, update and
 * delete straight to the register DAO. Only the update-and-supplement path combines work: it
 * applies a status-aware update, then hands the same record to the teacher or org service to fill
 * in related data. The single-argument update runs in its own transaction, and no other method
 * here declares one.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.RegisterPreparedDao;
import com.ixtavan.shizi.po.mobile.RegisterRecord;
import com.ixtavan.shizi.service.mobile.MobileOrgService;
import com.ixtavan.shizi.service.mobile.MobileTeacherService;
import com.ixtavan.shizi.service.mobile.RegisterPreparedService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegisterPreparedServiceImpl implements RegisterPreparedService{

    @Autowired
    private RegisterPreparedDao registerPreparedDao;
    @Autowired
    private MobileOrgService mobileOrgService;
    @Autowired
    private MobileTeacherService mobileTeacherService;

    @Override
    public RegisterRecord findRegisterRecord(Long clueId, String phone, Integer clueType) {
        return registerPreparedDao.findRegisterRecord(clueId, phone, clueType);
    }

    @Override
    public void storeRegisterRecord(RegisterRecord registerRecord) {
        registerPreparedDao.storeRegisterRecord(registerRecord);
    }

    @Override
    public List<RegisterRecord> listAllRecords(Integer status) {
        return registerPreparedDao.listAllRecords(status);
    }

    /**
     * REQUIRES_NEW commits this update in its own transaction and suspends any caller transaction,
     * so it persists even if the caller later rolls back.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @Override
    public void updateRegisterRecord(RegisterRecord registerRecords) {
        registerPreparedDao.updateRegisterRecord(registerRecords);
    }

    @Override
    public void updateRegisterRecord(Integer oldStatus, RegisterRecord registerRecord) {
        // The expected prior status goes to the DAO together with the record, which selects the
        // two-argument DAO overload rather than the single-record update.
        registerPreparedDao.updateRegisterRecord(oldStatus, registerRecord);
    }

    @Override
    public void deleteRegisterRecord(RegisterRecord recoder) {
        registerPreparedDao.deleteRegisterRecord(recoder);
    }

    /**
     * Updates the record first, then supplements teacher or org data according to clueType. Any
     * other clue type only gets the update.
     */
    @Override
    public void updateRegisterRecordAndSupplement(int clueType, int oldStatus, RegisterRecord registerRecord) {
        // Boxing oldStatus selects the status-aware DAO overload, so this path never runs in the
        // separate REQUIRES_NEW transaction of the single-argument update.
        registerPreparedDao.updateRegisterRecord(Integer.valueOf(oldStatus), registerRecord);
        // Unboxing the constants compares numeric values, whereas == between two Integer objects
        // would compare references.
        if (clueType == CUSTOMER_TYPE_TEACHER.intValue()) {
            // The supplement receives the same record object that was just passed to the update.
            mobileTeacherService.supplement(registerRecord);
        } else if (clueType == CUSTOMER_TYPE_ORG.intValue()) {
            mobileOrgService.supplement(registerRecord);
        }
    }
}
