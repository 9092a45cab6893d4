/*
 * Shows a full-screen yes/no confirmation built from the conformation_dialog layout, with a title,
 * a message and two button labels. The first tap on yes, no or close goes to an optional
 * IConformationDialogListner, and then the dialog is dismissed.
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

public class ConformationDialog extends Dialog implements View.OnClickListener {
	private TextView txtMsg;
	private TextView txtTitle;
	private TextView txtyes;
	private TextView txtNo;
	private Button btnYes;
	private Button btnNo;
	private IConformationDialogListner clickListner;
	/**
	 * Set on the first handled tap and never cleared, so one dialog reports at most one choice.
	 */
	boolean clicked=false;

	public ConformationDialog(String msg, String yesBtn, String noBtn,
			IConformationDialogListner clickListner) {
		// The form without a title passes an empty title to the full constructor.
		this("", msg, yesBtn, noBtn, clickListner);
	}

	public ConformationDialog(String title, String msg, String yesBtn,
			String noBtn, IConformationDialogListner clickListner) {
		super(WhosSmarter.getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater layoutInflater = WhosSmarter.getActivity()
				.getLayoutInflater();
		RelativeLayout view = (RelativeLayout) layoutInflater.inflate(
				R.layout.conformation_dialog, null);
		// The inflated views are scaled before they are attached, as in AlertDialog.
		LayoutScaleFactory.getInstance().scaleView(view);
		setContentView(view);

		this.clickListner = clickListner;
		txtMsg = (TextView) findViewById(R.id.cDialogMsg);
		txtTitle = (TextView) findViewById(R.id.cDialogTitle);
		btnNo = (Button) findViewById(R.id.cDialogNoBtn);
		btnYes = (Button) findViewById(R.id.cDialogYesBtn);
		txtNo=(TextView) findViewById(R.id.cDialogNoBtnText);
		txtyes =(TextView)findViewById(R.id.cDialogYesBtnText);
		findViewById(R.id.cDialogClose).setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnYes.setOnClickListener(this);
		txtMsg.setText(msg);

		txtTitle.setText(title);

		txtNo.setText(noBtn);
		txtyes.setText(yesBtn);

		txtNo.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Grobold.ttf"));
		txtyes.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Grobold.ttf"));
		txtTitle.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Grobold.ttf"));
		txtMsg.setTypeface(Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(),
				"Calibri-Bold.ttf"));

	}

	@Override
	public void onClick(View v) {
		synchronized (this) {
			// With a null listener, clicked stays false and a tap does not dismiss the dialog.
			if(!clicked){
				if (clickListner != null) {
					clicked = true;
					int id = v.getId();
					if (id == R.id.cDialogYesBtn) {
						// The choice callback runs before dismiss, so onYesButton, onNoButton or
						// onCancel arrives before onDismiss, the reverse of AlertDialog's order.
						clickListner.onYesButton();
					} else if (id == R.id.cDialogNoBtn) {
						clickListner.onNoButton();
					} else if (id == R.id.cDialogClose) {
						clickListner.onCancel();
					}
					dismiss();

				}
			}
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every dismiss notifies the listener, including the one that follows a tap.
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
