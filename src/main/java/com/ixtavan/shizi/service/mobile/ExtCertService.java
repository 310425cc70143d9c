/*
 * Declares saving an ExtCert and removing one by id, each returning a MobileResponse.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.po.mobile.ExtCert;

public interface ExtCertService {

	public MobileResponse saveExtCert(ExtCert cert);

	public MobileResponse removeExtCert(Long id);
}
