/*
 * Starts the app as the launcher would. ActivitySplash is built through its full lifecycle and the
 * main looper runs for 10 seconds, so the splash's delayed work finishes. The activity that the
 * splash starts is then built from the same intent. Its class name and visible texts are printed,
 * and the test requires that activity to be ActivityLogin.
 */
package com.telteza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.presentacion.ActivityLogin;
import com.telteza.presentacion.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Arranque de la app como lo haría Android: ActivitySplash, su animación hasta el
 * final y la pantalla a la que llega, que se imprime (actividad y textos visibles).
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueAppTest {

	@Test
	public void laSplashLlevaAlLoginEnElPrimerArranque() throws Exception {
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		// Runs the main-looper tasks due within the next 10 seconds.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		Intent siguiente = shadowOf(splash.get()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> clase = (Class<Activity>) Class.forName(siguiente.getComponent().getClassName());
		Activity pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
		StringBuilder textos = new StringBuilder();
		recogerTextos(pantalla.getWindow().getDecorView(), textos);
		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + textos);
		assertTrue(pantalla instanceof ActivityLogin);
	}

	/**
	 * Walks the view tree depth first, adding each non-empty TextView's text on its own indented
	 * line.
	 */
	private static void recogerTextos(View vista, StringBuilder textos) {
		if (vista.getVisibility() != View.VISIBLE) {
			// A view that is not visible is skipped along with all its children.
			return;
		}
		if (vista instanceof TextView && ((TextView) vista).length() > 0) {
			textos.append("\n  ").append(((TextView) vista).getText());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				recogerTextos(((ViewGroup) vista).getChildAt(i), textos);
			}
		}
	}
}
