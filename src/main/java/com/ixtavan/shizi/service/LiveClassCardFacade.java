package com.ixtavan.shizi.service;

/**
 * 直播课卡片查询
 *
 */
public interface LiveClassCardFacade {

}
