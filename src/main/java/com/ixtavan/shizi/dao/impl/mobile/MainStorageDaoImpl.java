/*
 * Hibernate DAO for MainStorage entities keyed by Integer, taking its operations from
 * CommonDaoImpl. The no-argument constructor passes the entity class up, and the overridden setter
 * lets Spring inject the "sessionFactoryService" factory into the base class.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.MainStorageDao;
import com.ixtavan.shizi.po.mobile.MainStorage;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class MainStorageDaoImpl extends CommonDaoImpl<MainStorage, Integer> implements MainStorageDao {
  public MainStorageDaoImpl(){
    this(MainStorage.class);
  }

  public MainStorageDaoImpl(Class<MainStorage> poClass) {
    super(poClass);
  }

  /**
   * Overridden so the qualifier selects which session factory the inherited code uses.
   */
  @Override
  @Autowired
  @Qualifier("sessionFactoryService")
  public void setSessionFactory(SessionFactory sessionFactory) {
    super.setSessionFactory(sessionFactory);
  }

}
