package info.jalvorix.servigestion.smart.cc.ui;

import android.os.Bundle;

/**
 * Callback that passes any data from a fragment in a Bundle.
 */
public interface FragmentIterationListener {

	/**
	 *
	 * @param bundle cualquier dato
	 */
	public void onFragmentIteration(Bundle bundle);
}
