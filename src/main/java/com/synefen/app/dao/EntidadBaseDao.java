/*
 * Persistence calls shared by the entity interfaces that extend it; the caller passes in the
 * SQLiteDatabase each time.
 */
package com.synefen.app.dao;

import android.database.sqlite.SQLiteDatabase;

public interface EntidadBaseDao
{

  public void insert (SQLiteDatabase db);
  public void select (Long id, SQLiteDatabase db);
  public void update (SQLiteDatabase db);
  public void delete (SQLiteDatabase db);

}
