/*
 * Shows a full-screen alert with one button, built from the alert_dialog layout and scaled to the
 * screen, with the given title, message and button label. A tap on the OK button or the close view
 * dismisses the dialog and is reported to an optional IAlertDialogListner.
 */
package com.jalnera.whossmarter.dailog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.whossmarter.WhosSmarter;
import com.jalnera.whossmarter.utils.LayoutScaleFactory;

public class AlertDialog extends Dialog implements View.OnClickListener {

	private TextView txtTitle;
	private TextView txtMsg;
	private TextView txtOk;
	private Button btnOk;
	private IAlertDialogListner clickListner;
	public AlertDialog(String msg,String okBtn,IAlertDialogListner clickListner) {
		// The form without a title passes an empty title to the full constructor.
		this("", msg, okBtn, clickListner);
	}
	public AlertDialog(String title,String msg, String okBtn, IAlertDialogListner clickListner) {
		super(WhosSmarter.getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		LayoutInflater layoutInflater = WhosSmarter.getActivity()
				.getLayoutInflater();
		RelativeLayout view = (RelativeLayout) layoutInflater.inflate(
				R.layout.alert_dialog, null);
		// The inflated views are scaled before they are attached as the content view.
		LayoutScaleFactory.getInstance().scaleView(view);
		setContentView(view);
		this.clickListner = clickListner;
		txtMsg = (TextView) findViewById(R.id.aDialogMsg);
		txtTitle = (TextView) findViewById(R.id.aDialogTitle);
		btnOk = (Button) findViewById(R.id.aDialogOkBtn);
		// The OK label is a separate text view; only btnOk and the close view get click handlers.
		txtOk = (TextView) findViewById(R.id.aDialogOkBtnText);
		findViewById(R.id.aDialogClose).setOnClickListener(this);
		btnOk.setOnClickListener(this);
		txtMsg.setText(msg);

		txtTitle.setText(title);

		txtOk.setText(okBtn);
		txtOk.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Grobold.ttf"));
		txtTitle.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Grobold.ttf"));
		txtMsg.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Calibri-Bold.ttf"));
	}


	@Override
	public void onClick(View v) {
		synchronized (this) {
			if (v.isEnabled()) {
				// Disabling the tapped view makes later taps on it do nothing.
				v.setEnabled(false);
				// dismiss runs before the listener callback, so onDismiss reaches the listener
				// before onOkButton or onCancel; with no listener the tap still closes the dialog.
				dismiss();
				if (clickListner != null) {
					int id = v.getId();
					if (id == R.id.aDialogOkBtn) {
						clickListner.onOkButton();
					} else if (id == R.id.aDialogClose) {
						clickListner.onCancel();
					}
				}
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every dismiss notifies the listener, including the one started from onClick.
		if (clickListner != null)
			clickListner.onDismiss();
	}

	@Override
	public void cancel() {
		super.cancel();
		if (clickListner != null)
			clickListner.onCancel();
	};
}
