// Stand-in for the maker's UploadResultDto (com.ixtavan.support.web.dto): the result of an upload.
// The project only names the type (AdUploadService.upload takes one) and reads none of its members.
package com.ixtavan.support.web.dto;

import java.io.Serializable;

public class UploadResultDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
