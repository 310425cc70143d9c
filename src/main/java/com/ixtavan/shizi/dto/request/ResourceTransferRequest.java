/*
 * Request naming a source openRoleUid and a receiving openRoleUid. The hand-written getters take
 * the place of the ones Lombok would make, and Lombok still adds the setters.
 */
package com.ixtavan.shizi.dto.request;

import lombok.Data;

@Data
public class ResourceTransferRequest extends Request{
    private static final long serialVersionUID = -2982045733698525732L;
    //源助理openRoleUid
    private Integer fromOpenRoleUid;
    //接收新助理的openRoleUid
    private Integer toOpenRoleUid;

    public Integer getFromOpenRoleUid(){
        return fromOpenRoleUid;
    }

    public Integer getToOpenRoleUid(){
        return toOpenRoleUid;
    }

}
