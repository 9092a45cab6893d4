/*
 * Shows each dialog type with a listener that appends a word to heard for every callback, then
 * checks the shown texts, the message font and text size, and the exact order of callbacks after
 * button presses.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.whossmarter.dailog.AlertDialog;
import com.jalnera.whossmarter.dailog.ConformationDialog;
import com.jalnera.whossmarter.dailog.IAlertDialogListner;
import com.jalnera.whossmarter.dailog.IConformationDialogListner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DialogsTest extends AppTestCase {
	/**
	 * JUnit builds a new test object for each test, so the list starts empty every time.
	 */
	private final List<String> heard = new ArrayList<String>();

	private AlertDialog alert() {
		AlertDialog dialog = new AlertDialog("Title", "Message", "Ok", new IAlertDialogListner() {
			public void onOkButton() { heard.add("ok"); }
			public void onDismiss() { heard.add("dismiss"); }
			public void onCancel() { heard.add("cancel"); }
		});
		dialog.show();
		return dialog;
	}

	private ConformationDialog confirm() {
		ConformationDialog dialog = new ConformationDialog("Title", "Message", "Sure", "Never", new IConformationDialogListner() {
			public void onYesButton() { heard.add("yes"); }
			public void onNoButton() { heard.add("no"); }
			public void onDismiss() { heard.add("dismiss"); }
			public void onCancel() { heard.add("cancel"); }
		});
		dialog.show();
		return dialog;
	}

	/**
	 * The id must name a TextView in the dialog's layout, or the cast fails.
	 */
	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text size the layout gives, in pixels, times the factor for this screen. */
	private float scaled(float sp) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// For example, a 480 by 800 screen at density 1.5 gives factor min(1, 1) * 1.5 / 1.5 = 1,
		// so 16 sp at scaled density 1.5 is 24 px.
		double factor = Math.min(metrics.widthPixels / 480.0, metrics.heightPixels / 800.0) * 1.5 / metrics.density;
		return (float) (sp * metrics.scaledDensity * factor);
	}

	@Test
	public void alertDialogShowsItsTextsAndCallsOnce() {
		startGame();
		AlertDialog dialog = alert();
		assertEquals(Arrays.asList("Title", "Message", "Ok"),
				Arrays.asList(text(dialog, R.id.aDialogTitle), text(dialog, R.id.aDialogMsg), text(dialog, R.id.aDialogOkBtnText)));
		TextView message = (TextView) dialog.findViewById(R.id.aDialogMsg);
		// A layout pass has to run before the message's parent has a width.
		idle();
		assertTrue(((View) message.getParent()).getWidth() > 0);
		assertNotEquals(Typeface.DEFAULT, message.getTypeface());
		assertEquals(scaled(16), message.getTextSize(), 0.01f);
		// The second click adds nothing: OK sends dismiss then ok once, and the dialog is then
		// closed.
		dialog.findViewById(R.id.aDialogOkBtn).performClick();
		dialog.findViewById(R.id.aDialogOkBtn).performClick();
		assertFalse(dialog.isShowing());
		// The close button sends dismiss and then cancel.
		alert().findViewById(R.id.aDialogClose).performClick();
		assertEquals(Arrays.asList("dismiss", "ok", "dismiss", "cancel"), heard);
	}

	@Test
	public void conformationDialogShowsItsTextsAndCallsOnce() {
		startGame();
		ConformationDialog dialog = confirm();
		assertEquals(Arrays.asList("Title", "Message", "Sure", "Never"), Arrays.asList(text(dialog, R.id.cDialogTitle),
				text(dialog, R.id.cDialogMsg), text(dialog, R.id.cDialogYesBtnText), text(dialog, R.id.cDialogNoBtnText)));
		TextView message = (TextView) dialog.findViewById(R.id.cDialogMsg);
		assertNotEquals(Typeface.DEFAULT, message.getTypeface());
		assertEquals(scaled(16), message.getTextSize(), 0.01f);
		// Yes sends yes then dismiss, the opposite order to the alert's OK; the No click on the
		// closed dialog adds nothing.
		dialog.findViewById(R.id.cDialogYesBtn).performClick();
		dialog.findViewById(R.id.cDialogNoBtn).performClick();
		assertFalse(dialog.isShowing());
		// On fresh dialogs No gives no then dismiss, and close gives cancel then dismiss, again
		// the reverse of the alert's order.
		confirm().findViewById(R.id.cDialogNoBtn).performClick();
		confirm().findViewById(R.id.cDialogClose).performClick();
		assertEquals(Arrays.asList("yes", "dismiss", "no", "dismiss", "cancel", "dismiss"), heard);
	}
}
