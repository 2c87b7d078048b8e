/*
 * A trace type that has only an id and a name.
 */
package com.synefen.app.dao;

public interface TrazaTipoDao extends EntidadBaseDao {

    public Long getId();
    public void setId(Long id);

    public String getNombre();
    public void setNombre(String nombre);


}
