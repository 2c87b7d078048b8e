/*
 * Renames a technician group by creating a GrupoTecnicosSQLiteDao with the stored Context and
 * returning that DAO's int result unchanged.
 */
package com.synefen.app.negocio.modelo;

import android.content.Context;

import com.synefen.app.dao.sqlite.GrupoTecnicosSQLiteDao;

public class ModeloGrupoTecnicos {
    private Context context;

    public ModeloGrupoTecnicos(Context context) {
        this.context = context;
    }

    public int actualizarNombreGrupoTecnicos(Long idGrupoTecnicos, String nombreGrupoTecnicos){
        GrupoTecnicosSQLiteDao grupoTecnicosSQLiteDao = new GrupoTecnicosSQLiteDao(context);
        return grupoTecnicosSQLiteDao.actualizarNombreGrupoTecnicos(idGrupoTecnicos, nombreGrupoTecnicos);
    }
}
