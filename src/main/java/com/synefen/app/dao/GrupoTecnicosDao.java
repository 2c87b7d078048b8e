/*
 * Two column keys and a rename call that returns an int.
 */
package com.synefen.app.dao;

public interface GrupoTecnicosDao {
    static final String NOMBRE = "nombre";
    static final String ID = "id";
    public int actualizarNombreGrupoTecnicos(Long idGrupoTecnicos, String nombre);
}
