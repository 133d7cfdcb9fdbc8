/*
 * When run, closes the activity's loading dialog and shows a timeout toast, but only if the dialog
 * is still showing.
 */
package com.peldelia.chuachua.activity;

import com.peldelia.chuachua.R;

class EditTimeoutRunnable implements Runnable {

	final EditActivity activity;

	EditTimeoutRunnable(EditActivity editActivity) {
		activity = editActivity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
			activity.showToast(activity.getString(R.string.tex_load_time_out));
		}
	}
}
