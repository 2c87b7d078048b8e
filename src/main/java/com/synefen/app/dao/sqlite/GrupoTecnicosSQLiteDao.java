/*
 * Renames a technicians' group locally. The new name is written into FAMA_APP_OT.GRUPO_TECNICOS
 * and FAMA_APP_OPERARIO.NOMBRE_GRUPO_TECNICOS for every row carrying the given ID_GRUPO_TECNICOS.
 * The result is the combined count of rows changed.
 */
package com.synefen.app.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synefen.app.baseDatos.BDLocal;
import com.synefen.app.dao.GrupoTecnicosDao;

public class GrupoTecnicosSQLiteDao implements GrupoTecnicosDao {

    private BDLocal bdLocal;

    /**
     * The BDLocal helper is created once per DAO. The database itself is opened per call and
     * closed in finally.
     */
    public GrupoTecnicosSQLiteDao(Context context) {
        this.bdLocal = new BDLocal( context );
    }

    @Override
    public int actualizarNombreGrupoTecnicos(Long idGrupoTecnicos, String nombreGrupo) {
        int registrosActualizados = 0;
        int registrosActualizadosOT = 0;
        int registrosActualizadosOPERARIO = 0;

        SQLiteDatabase db = null;

        try {
            ContentValues valuesOT = new ContentValues();
            ContentValues valuesTecnico = new ContentValues();

            db = bdLocal.getWritableDatabase();
            valuesOT.put("GRUPO_TECNICOS", nombreGrupo );

            registrosActualizadosOT = db.update("FAMA_APP_OT", valuesOT, "ID_GRUPO_TECNICOS = " + idGrupoTecnicos, null );

            valuesTecnico.put("NOMBRE_GRUPO_TECNICOS", nombreGrupo );

            registrosActualizadosOPERARIO = db.update("FAMA_APP_OPERARIO", valuesTecnico, "ID_GRUPO_TECNICOS = " + idGrupoTecnicos, null );

            // With 3 orders and 2 operators in the group, the result is 5. The sum is assigned
            // only after both updates return, so an exception yields 0 even if the first update
            // already ran.
            registrosActualizados = registrosActualizadosOT + registrosActualizadosOPERARIO;

        } catch(Exception e){
            // On error no rows are reported as updated
        } finally {
            if (db != null && db.isOpen()) db.close();
        }

        return registrosActualizados;
    }
}
