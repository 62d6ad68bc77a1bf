/*
 * Stand-in for the HUD spinner library, which no registry serves: a plain dialog with a spinner
 * and a label.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHud {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private Dialog dialog;
	private TextView label;

	private ProgressHud(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		label = new TextView(context);
		layout.addView(label);
		dialog.setContentView(layout);
	}

	public static ProgressHud create(Context context) {
		return new ProgressHud(context);
	}

	/** The stand-in has only the indeterminate spinner. */
	public ProgressHud setStyle(Style style) {
		return this;
	}

	public ProgressHud setLabel(String text) {
		label.setText(text);
		return this;
	}

	public ProgressHud setCancellable(boolean cancellable) {
		dialog.setCancelable(cancellable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
