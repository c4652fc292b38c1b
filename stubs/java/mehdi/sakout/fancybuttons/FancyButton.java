/*
 * Stand-in for FancyButtons' FancyButton, which no registry serves: a plain button, inflated from
 * the layouts, with the members the app calls (setText, setOnClickListener, getVisibility).
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
