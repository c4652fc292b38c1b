package info.jalvorix.servigestion.smart.cc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.jalvorix.servigestion.smart.cc.R;

/**
 * Notice shown over other apps while MainActivity is not visible; a tap on its text closes it.
 */
public class AvisoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aviso);

		TextView txtAviso = (TextView) findViewById(R.id.txtAviso);
		txtAviso.setText(getIntent().getStringExtra("text"));
		txtAviso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
