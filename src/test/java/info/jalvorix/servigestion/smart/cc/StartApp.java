package info.jalvorix.servigestion.smart.cc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the stand-in of the central's web service with
 * its default data (stubs/server/centrales.json): the first start shows the central's form, which
 * is filled in as a user would; then the status screen shows the central's live figures.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void start() throws Exception {
		host.central(new File("stubs/server/centrales.json"));
		MainActivity activity = host.start();
		print(activity, R.string.titulo_fragment_datos);

		host.fill("1", "1001", "demo");
		host.waitFor(() -> host.screen(R.string.titulo_fragment_estado_central) != null);

		Thread.sleep(2500); // the polling service's first polls
		host.idle();
		print(activity, R.string.titulo_fragment_estado_central);
	}

	private void print(MainActivity activity, int titleId) {
		System.out.println("== " + activity.getActionBar().getTitle() + ": " + activity.getString(titleId));
		print(host.screen(titleId).getView());
	}

	private static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("   " + ((TextView) view).getText());
		}
	}
}
