/*
 * Contract for fragments that receive a list of resolved Address results.
 */
package info.jalvorix.servigestion.smart.cc.ui;

import android.location.Address;

import java.util.List;

public interface LocationFragment {
	public void setAddress(List<Address> address);
}
