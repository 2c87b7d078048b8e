/*
 * Hands out one shared FactoryDao, creating the SQLite-backed factory on the first request and
 * reusing it afterwards.
 */
package com.synefen.app.dao;

import com.synefen.app.dao.sqlite.FactorySQLiteDao;

public class DaoAccessor {
  
  private static FactoryDao factoryDao = null;
  
  public static FactoryDao getFactoryDao() {
    if (factoryDao == null) {
      factoryDao = new FactorySQLiteDao();
    }
    return factoryDao;
  }

}
