/*
 * Shows a small AceptarCancelarFragment subclass in MainActivity and checks its texts, what its
 * two buttons do, and the countdown bar that picks an answer when it runs out. Pregunta records
 * each step in hechas: aceptar and cancelar add their names before calling the superclass, and
 * executeAction adds the id it is handed. The list therefore shows the order of both. Each test
 * starts the activity through AppHost, and tearDown stops it.
 */
package info.jalvorix.servigestion.smart.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.jalvorix.servigestion.smart.cc.ui.AceptarCancelarFragment;
import info.jalvorix.servigestion.smart.cc.ui.FragmentsConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller's question screen built on AceptarCancelarFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest {
	private final AppHost host = new AppHost();

	/** A caller's minimal question screen; it notes the actions it hands to the activity. */
	public static class Pregunta extends AceptarCancelarFragment {
		/**
		 * Package-private so the tests can read it; entries follow the order of the calls.
		 */
		final List<String> hechas = new ArrayList<String>();

		@Override
		protected String getPregunta() {
			return "¿Seguro?";
		}

		@Override
		protected int getTiempoEspera() {
			// The tests below still expect a 30-step countdown despite this 0.
			return 0;
		}

		@Override
		public int getTitleId() {
			return R.string.informacion;
		}

		@Override
		public int getFragmentId() {
			return 50;
		}

		@Override
		protected void aceptar() {
			hechas.add("aceptar");
			super.aceptar();
		}

		@Override
		protected void cancelar() {
			hechas.add("cancelar");
			super.cancelar();
		}

		/**
		 * This override replaces the hand-off to the activity, so nothing navigates and only the
		 * id is recorded.
		 */
		@Override
		protected void executeAction(String message, int id, android.os.Bundle params) {
			hechas.add(String.valueOf(id));
		}
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	private Pregunta show() {
		MainActivity activity = host.start();
		Pregunta pregunta = new Pregunta();
		// commitNow runs the transaction at once, so getView is ready when show returns. Replacing
		// android.R.id.content puts this screen in place of whatever the activity showed.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pregunta).commitNow();
		return pregunta;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheQuestionAndRunsTheButtonsActions() {
		Pregunta pregunta = show();
		View view = pregunta.getView();
		assertEquals("¿Seguro?", text(view, R.id.txtSubTitulo));
		assertEquals(pregunta.getString(R.string.aceptar), text(view, R.id.btnAceptar));
		assertEquals(pregunta.getString(R.string.cancelar), text(view, R.id.btnCancelar));

		view.findViewById(R.id.btnAceptar).performClick();
		view.findViewById(R.id.btnCancelar).performClick();
		String back = String.valueOf(FragmentsConstants.ID_BACK);
		// Each button's own method runs first, then the superclass passes ID_BACK to
		// executeAction, hence the alternating list.
		assertEquals(List.of("aceptar", back, "cancelar", back), pregunta.hechas);
	}

	@Test
	public void countdownFillsTheBarAndCancelsAtTheEnd() {
		Pregunta pregunta = show();
		ProgressBar bar = pregunta.getView().findViewById(R.id.progressBar);
		// A max of 30, with progress 10 after 10.5 s of main-looper time, means one step per
		// second.
		assertEquals(30, bar.getMax());

		// The extra half second makes sure the tick due at 10 s has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals(10, bar.getProgress());
		// By 30.5 s the bar has run out. With the cancel button visible, the timeout chooses
		// cancelar, followed by ID_BACK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(List.of("cancelar", String.valueOf(FragmentsConstants.ID_BACK)), pregunta.hechas);
	}

	@Test
	public void countdownAcceptsWhenCancelIsHidden() {
		Pregunta pregunta = show();
		// With cancel gone, the same timeout is expected to choose aceptar instead; 31 s passes
		// the end of the 30 steps.
		pregunta.getView().findViewById(R.id.btnCancelar).setVisibility(View.GONE);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("aceptar", pregunta.hechas.get(0));
	}
}
