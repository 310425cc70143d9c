/*
 * Reuses every LiveClassCard member under this name, declares Cloneable, adds nothing.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.dto.mobile.response.LiveClassCard;

public class LiveClassInfo extends LiveClassCard implements Cloneable {

}
