/*
 * Checks that UtilsDate.anteriorDia moves the shared static calendar UtilsDate.cal back across a
 * year boundary.
 */
package com.synefen.app.utilidades;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Movimientos del calendario compartido de UtilsDate. */
public class UtilsDateTest {

	@Test
	public void elDiaAnteriorAlUnoDeEneroEsElTreintaYUnoDeDiciembreDelAnoAnterior() {
		// cal is static and shared, so the test sets it itself before moving it.
		UtilsDate.cal = new GregorianCalendar(2024, Calendar.JANUARY, 1);
		UtilsDate.anteriorDia();
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTime(), UtilsDate.cal.getTime());
	}
}
