/*
 * Support-library dialog fragment that shows a prepared FrameLayout as a centered, untitled and
 * transparent dialog. InterstitialReward builds the layout, sets it with setContentLayout and
 * passes the style in the arguments before showing it. A back-key release finishes the host
 * activity rather than only closing the dialog.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public final class InterstitialDialog extends DialogFragment implements DialogInterface.OnKeyListener {
	private Activity activity = null;
	private int style;
	private FrameLayout contentLayout = null;

	public final void setContentLayout(FrameLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stores the host activity so that onKey can finish it.
		this.activity = getActivity();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style comes from the arguments only on first creation; a restored instance skips
		// setStyle.
		if(savedInstanceState == null) {
			this.style = getArguments().getInt("style");
			this.setStyle(style, 0);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);


		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnKeyListener(this);
		dialog.setCancelable(true);
		// Touches outside do not close the dialog; only the back key does.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A restored fragment gets no view, because contentLayout is only set by the caller before
		// the first show.
		if(savedInstanceState == null) {
			return contentLayout;
		}
		return null;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only an uncancelled back-key release counts, so the down event alone does nothing. The
		// event is consumed even when the activity is already finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
			if (!getActivity().isFinishing()) {
				activity.finish();
			}
			return true;
		}
		return false;
	}
}
