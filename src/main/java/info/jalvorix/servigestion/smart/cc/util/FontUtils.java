package info.jalvorix.servigestion.smart.cc.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Corrects the font size of layouts shown at 480 dpi or more.
 */
public class FontUtils {

	private static final float DENSIDAD_BASE = 480f;

	/**
	 * Scales the text of every TextView under the group by 480 / densityDpi.
	 */
	public static void adjustFont(ViewGroup group) {
		float factor = DENSIDAD_BASE / group.getResources().getDisplayMetrics().densityDpi;
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ViewGroup) {
				adjustFont((ViewGroup) v);
			} else if (v instanceof TextView) {
				TextView text = (TextView) v;
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
			}
		}
	}
}
