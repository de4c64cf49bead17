package com.misaro.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaro.zhibo.R;

/**
 * Dialog built from R.layout.dialog with a title and up to two image buttons.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Collects title and button listeners; every create() call builds a new dialog.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private View contentView;

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * Constructor using a context for this builder and the dialog it
		 * creates.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// The resource text is cast to String, so the resource must be plain text rather than
			// styled text.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button's listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button's listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public MyAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyAlertDialog dialog = new MyAlertDialog(context,
					R.style.dialog);
			// Inflated without a parent; the dialog gives it full width and content height when it
			// is added.
			View layout = inflater.inflate(R.layout.dialog, null);
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) layout
					.getLayoutParams();

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.tv_dialog_title))
					.setText(title);
			// set the confirm button
			if (positiveButtonClickListener != null) {
				((ImageButton) layout.findViewById(R.id.ibt_dialog_positive))
						.setOnClickListener(new View.OnClickListener() {
							// The listener gets the dialog and BUTTON_POSITIVE; the dialog is not
							// dismissed here, so the listener has to do it.
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			} else {

				// Without a listener the button is hidden, so a dialog with neither listener shows
				// no buttons.
				layout.findViewById(R.id.ibt_dialog_positive).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonClickListener != null) {
				((ImageButton) layout.findViewById(R.id.ibt_dialog_native))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Passes BUTTON_NEGATIVE; dismissing is again left to the
								// listener.
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			} else {
				layout.findViewById(R.id.ibt_dialog_native).setVisibility(
						View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
