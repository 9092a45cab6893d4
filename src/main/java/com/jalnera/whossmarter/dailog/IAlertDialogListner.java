/*
 * Callbacks for AlertDialog's OK, dismiss and cancel events.
 */
package com.jalnera.whossmarter.dailog;

public interface IAlertDialogListner {
	public void onOkButton();
	public void onDismiss();
	public void onCancel();
	
}
