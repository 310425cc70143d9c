/*
 * Mobile-facing service that deletes or persists extra certificate records through the DAO,
 * answering each call with a fresh MobileResponse and so returning no data to the caller either
 * way.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.po.mobile.ExtCert;
import com.ixtavan.shizi.service.AreaService;
import com.ixtavan.shizi.service.mobile.ExtCertService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtCertServiceImpl implements ExtCertService {

    @Autowired
    private ExtCertDao extCertDao;
    @Autowired
    AreaService areaService;
    @Autowired
    private RegisterTeacherDao registerTeacherDao;

    public MobileResponse removeExtCert(Long certId) {
        // Builds a condition object whose only field set is the id, so the DAO delete is driven by
        // that one value.
        ExtCert cond = new ExtCert();
        cond.setId(certId);
        extCertDao.del(cond);
        return new MobileResponse();
    }

    public MobileResponse saveExtCert(ExtCert extCert) {
        extCertDao.saveOrUpdate(extCert);
        return new MobileResponse();
    }
}
