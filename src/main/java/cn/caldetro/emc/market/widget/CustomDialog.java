/*
 * Builder collects the title, message and two button labels with listeners, and create inflates
 * the customdialog layout into a titleless dialog with a transparent background and wires both
 * buttons. A button with a listener calls it with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE and leaves dismissing to the listener; a button without one just dismisses.
 */
package cn.caldetro.emc.market.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.caldetro.emc.market.view.R;

/**
 * A titled message dialog with two buttons; each button hands the dialog to its listener.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.mPositiveText = text;
			this.mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.mNegativeText = text;
			this.mNegativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and does not show it, so the caller must call show.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			// requestWindowFeature must come before setContentView, or the dialog throws
			// AndroidRuntimeException.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			((TextView) dialog.findViewById(R.id.title)).setText(mTitle);
			((TextView) dialog.findViewById(R.id.message)).setText(mMessage);
			// Both buttons are always bound, so an unset label leaves the button in place with
			// empty text.
			bind(dialog, (Button) dialog.findViewById(R.id.confirm_btn), mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.cancel_btn), mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
