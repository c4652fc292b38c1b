/*
 * Shows a yes/no question with accept and cancel buttons and a countdown that answers on its own
 * when time runs out. onCreateView sets up both buttons and the question text from subclass hooks,
 * plays the notification, and then starts the inner timer, whose length comes from getStartTime
 * and getMax. Each tick moves the progress bar forward and stores the remaining milliseconds in
 * startTime, which onSaveInstanceState writes out. When time runs out, the timer picks cancel if
 * the cancel button is visible and accept otherwise; both paths, and onPause, stop the timer
 * first.
 */
package info.jalvorix.servigestion.smart.cc.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.jalvorix.servigestion.smart.cc.R;

import mehdi.sakout.fancybuttons.FancyButton;

public abstract class AceptarCancelarFragment extends AbstractFragment {
	private static final long START_TIME = 30000;
	private static final long INTERVAL = 1000;

	private long startTime;
	private FancyButton btnAceptar;
	private FancyButton btnCancelar;
	private CancelarCountDownTimer countDownTimer;
	private boolean timerHasStarted = false;
	private ProgressBar progressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		// The default is 30000 ms, and a saved value replaces it, but getStartTime only reads this
		// field when getMax returns 0.
		startTime = START_TIME;

		// recupera los valores del estado guardado
		if (savedInstanceState != null) {
			startTime = savedInstanceState.getLong("startTime");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null) {

			// control de los botones
			this.btnAceptar = (FancyButton) view.findViewById(R.id.btnAceptar);
			// The fragment itself handles both clicks, and onClick tells them apart by view id.
			this.btnAceptar.setOnClickListener(this);
			this.btnAceptar.setText(getAceptarButtonText());

			this.btnCancelar = (FancyButton) view.findViewById(R.id.btnCancelar);
			this.btnCancelar.setOnClickListener(this);
			this.btnCancelar.setText(getCancelarButtonText());

			((TextView) view.findViewById(R.id.txtSubTitulo)).setText(getPregunta());

			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			// play notification alert
			notificationPlay();
		}

		// empieza el contador
		if (getStartTime() != 0) {
			progressBar.setMax(getMax());
			this.countDownTimer = new CancelarCountDownTimer(getStartTime(), getInterval());
			this.countDownTimer.start();
			this.timerHasStarted = true;
		}

		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_aceptar_cancelar;
	}
	
	protected void aceptar() {
		// cancelamos el contador
		cancelCountDownTimer();
		executeAceptarAction();
	}
	
	protected void executeAceptarAction() {
		executeAction("Back", FragmentsConstants.ID_BACK);
	}

	protected void cancelar() {
		// cancelamos el contador
		cancelCountDownTimer();
		executeCancelarAction();
	}

	protected void executeCancelarAction() {
		executeAction("Back", FragmentsConstants.ID_BACK);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnAceptar) {
			aceptar();
		} else if (view.getId() == R.id.btnCancelar) {
			cancelar();
		}
	}

	protected abstract String getPregunta();
	
	@Override
	public void onPause() {
		// si el timer se activo, lo cancelamos antes de salir
		cancelCountDownTimer();
		super.onPause();
	}
	
	/**
	 * timerHasStarted stops a timer that was never created from being cancelled, and it is cleared
	 * so that later calls do nothing, for example onPause after aceptar.
	 */
	protected void cancelCountDownTimer() {
		if (this.timerHasStarted) {
			this.countDownTimer.cancel();
			this.timerHasStarted = false;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("startTime", startTime);
	}

	protected String getAceptarButtonText() {
		return getString(R.string.aceptar);
	}

	protected String getCancelarButtonText() {
		return getString(R.string.cancelar);
	}

	/**
	 * Milliseconds are derived from getMax: 30 gives 30000 and 5 gives 5000. Only a subclass whose
	 * getMax returns 0 falls back to the stored startTime.
	 */
	protected long getStartTime() {
		final long max = getMax();
		if (max == 0) {
			return this.startTime;
		} else {
			return max * 1000;
		}
	}

	protected int getMax() {
		// Returns 5 while btnCancelar is still null and 30 afterwards; this value is also the
		// progress bar maximum.
		return this.btnCancelar == null ? 5 : 30;
	}

	protected boolean alarm() {
		return true;
	}

	protected long getInterval() {
		return INTERVAL;
	}

	protected abstract int getTiempoEspera();

	@Override
	public boolean isRootFragment() {
		return false;
	}

	public class CancelarCountDownTimer extends CountDownTimer {

		int parcial;
		int ultimoTick;

		public CancelarCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
			// parcial is a third of the whole seconds and ultimoTick is the rest, so 30000 ms
			// gives parcial 10 and ultimoTick 20.
			parcial = Math.round(startTime / 1000) / 3;
			ultimoTick = Math.round(startTime / 1000) - parcial;
		}

		@Override
		public void onFinish() {
			// si el boton cancelar esta visible se cancela, si no se acepta directamente
			if (btnCancelar.getVisibility() == View.VISIBLE) {
				cancelar();
			} else {
				aceptar();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			startTime = millisUntilFinished;
			// Whole seconds left, truncated; the bar shows elapsed seconds, so with a max of 30
			// and 28 seconds left the progress is 2.
			int seconds = Math.round(millisUntilFinished / 1000);
			progressBar.setProgress(getMax() - seconds);

			if (tick()) {
				// Runs only when a subclass's tick() returns true. Once seconds reach ultimoTick,
				// it moves to seconds+2 near the end (seconds at most parcial+1) or to
				// seconds+parcial before that; with parcial 10, seconds 20 gives 30 and seconds 11
				// gives 13.
				if (ultimoTick >= seconds) {
					ultimoTick = (seconds <= (parcial + 1)) ? seconds + 2
							: seconds + parcial;
				}
			}
		}

	}

	protected boolean tick() {
		return false;
	}

}
