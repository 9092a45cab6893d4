/*
 * Callbacks for ConformationDialog's yes, no, cancel and dismiss events.
 */
package com.jalnera.whossmarter.dailog;

public interface IConformationDialogListner {

	public void onYesButton();
	public void onNoButton();
	public void onDismiss();
	public void onCancel();

}
