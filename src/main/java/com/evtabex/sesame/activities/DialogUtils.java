/*
 * Builds and shows Android alert dialogs. The three showDialog overloads track at most one dialog
 * in the static mDialog. Each call dismisses the tracked dialog, then wires click and cancel
 * listeners that clear mDialog and forward to an OnDialogEventListener with the caller's dialogId;
 * -1 leaves a part out. The showNoBtnDialog and show1BtnDialog helpers are not tracked: they treat
 * 0 as "leave out" and return the shown dialog to the caller.
 */
package com.evtabex.sesame.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogUtils {
	/**
	 * Shared by all three showDialog overloads: set just before show() and cleared by either
	 * listener, so non-null means the last tracked dialog was not yet closed through them.
	 */
	static Dialog mDialog;
	final static String TAG="DialogUtils";
	/**
	 * dialogId echoes the value given to showDialog so one listener can serve several dialogs;
	 * button is the framework's DialogInterface button constant.
	 */
	public interface OnDialogEventListener {
		void onCancel(DialogInterface dialog, int dialogId);
		void onClick(DialogInterface dialog, int dialogId, int button);
	}
	
	/**
	 * Resource-id overload: a null context returns without touching mDialog, and -1 omits title,
	 * message, either button or icon.
	 */
	public static void showDialog(Context context, final int dialogId, int title,
			int message, int icon, int confirmButton, int cancelButton,
			boolean cancelable, final OnDialogEventListener finalListener) {
		if (context == null) {
			return;
		}
		
		// dismiss() does not fire the old dialog's cancel listener, so its OnDialogEventListener
		// is never told it was replaced.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
		// One listener serves both buttons; the framework's button argument tells positive from
		// negative.
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
				// Cleared before the callback runs, so if the callback calls showDialog again, the
				// new dialog stays in mDialog instead of being wiped afterwards.
				if (mDialog != null) {
					mDialog = null;
				}
				if (finalListener != null) {
					finalListener.onClick(dialog, dialogId, button);
				}
			}
		};
		
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				// Back, an outside touch or a failed show() also clears the static handle.
				mDialog = null;
				if (finalListener != null) {
					finalListener.onCancel(dialog, dialogId);
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (title != -1) {
			builder.setTitle(title);
		}
		if (message != -1) {
			builder.setMessage(message);
		}
		
		if (confirmButton != -1) {
			builder.setPositiveButton(confirmButton, clickListener);	
		}
		if (cancelButton != -1) {
			builder.setNegativeButton(cancelButton, clickListener);
		}
		if (icon != -1) {
			builder.setIcon(icon);
		}
		Dialog dialog = builder.create();
		// With cancelable false, back and outside touches are ignored, and the cancel listener
		// then only runs through the cancel() below.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		mDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			// cancel() rather than dismiss() so the cancel listener runs, clearing mDialog and
			// reporting onCancel to the caller when show() throws.
			dialog.cancel();
		}
	}
	
	/**
	 * Same flow as the resource-id overload, but the message string goes to the builder as given,
	 * with no -1 or null check.
	 */
	public static void showDialog(Context context, final int dialogId, int title,
			String message, int icon, int confirmButton, int cancelButton,
			boolean cancelable, final OnDialogEventListener finalListener) {
		if (context == null) {
			return;
		}
		
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int button) {
				dialog.dismiss();
				if (mDialog != null) {
					mDialog = null;
				}
				if (finalListener != null) {
					finalListener.onClick(dialog, dialogId, button);
				}
			}
		};
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				// Back, an outside touch or a failed show() also clears the static handle.
				mDialog = null;
				if (finalListener != null) {
					finalListener.onCancel(dialog, dialogId);
				}
			}
			
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (title != -1) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		
		if (confirmButton != -1) {
			builder.setPositiveButton(confirmButton, clickListener);	
		}
		if (cancelButton != -1) {
			builder.setNegativeButton(cancelButton, clickListener);
		}
		if (icon != -1) {
			builder.setIcon(icon);
		}
		Dialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		mDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			dialog.cancel();
		}
	}
	
	/**
	 * No null-context check here, and the tracked dialog is dismissed before the message is
	 * validated.
	 */
	public static void showDialog(Context context, final int dialogId, String title,
			String message, int icon, int confirmButton, int cancelButton,
			boolean cancelable, final OnDialogEventListener finalListener) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
				if (mDialog != null) {
					mDialog = null;
				}
				if (finalListener != null) {
					finalListener.onClick(dialog, dialogId, button);
				}
			}
		};
		
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				// Back, an outside touch or a failed show() also clears the static handle.
				mDialog = null;
				if (finalListener != null) {
					finalListener.onCancel(dialog, dialogId);
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (title != null) {
			builder.setTitle(title);
		}
		
		// A null or blank message, e.g. "   " (trim length 0), logs and returns: nothing is shown,
		// no listener is called and mDialog stays null.
		if ((message != null) && (message.trim().length() != 0)) {
			builder.setMessage(message);
		} else {
			Log.e(TAG, "show dialog message is null, return");
			return;
		}
		
		if (confirmButton != -1) {
			builder.setPositiveButton(confirmButton, clickListener);	
		}
		if (cancelButton != -1) {
			builder.setNegativeButton(cancelButton, clickListener);
		}
		if (icon != -1) {
			builder.setIcon(icon);
		}
		Dialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		mDialog = dialog;
		
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			dialog.cancel();
		}
	}
	
	/**
	 * Builder.show() creates and shows the dialog in one step; with no buttons it closes only
	 * through the returned handle or the default cancelable behavior.
	 */
	public static Dialog showNoBtnDialog(Context context, int icon, int titleResId,
			int msgResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (titleResId != 0) {
			builder.setTitle(context.getString(titleResId));
		}
		if (msgResId != 0){
			builder.setMessage(context.getString(msgResId));
		}
		return builder.show();
	}
	public static Dialog show1BtnDialog(Context context, int icon, int titleResId,
			int msgResId, int btnResId, DialogInterface.OnClickListener btnListener) {
		// A null listener becomes one that only dismisses, so the button always closes the dialog.
		if (btnListener == null) {
			btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton(context.getString(btnResId), btnListener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (titleResId != 0) {
			builder.setTitle(context.getString(titleResId));
		}
		if (msgResId != 0){
			builder.setMessage(context.getString(msgResId));
		}
		AlertDialog dialog = builder.show();
		// Only this overload turns off cancelling, applied after show(); the other two
		// show1BtnDialog overloads keep the builder default.
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static Dialog show1BtnDialog(Context context, int icon, int titleResId,
			int msgResId, int msgArgResId, int btnResId, DialogInterface.OnClickListener btnListener) {
		if (btnListener == null) {
			btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton(
				context.getString(btnResId), btnListener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (titleResId != 0) {
			builder.setTitle(context.getString(titleResId));
		}
		// The argument id is resolved to text and used as a format argument, e.g. a message
		// "Delete %1$s?" with argument "file" gives "Delete file?"; without an argument id the
		// message is shown unformatted.
		if ((msgResId != 0) && (msgArgResId != 0)) {
			builder.setMessage(context.getString(msgResId
					, context.getString(msgArgResId)));
		} else if (msgResId != 0) {
			builder.setMessage(context.getString(msgResId));
		}
		return builder.show();
	}
	
	public static Dialog show1BtnDialog(Context context, int icon, int titleResId,
			int msgResId, int msgArgResId1, int msgArgResId2, int btnResId, DialogInterface.OnClickListener btnListener) {
		if (btnListener == null) {
			btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton(
				context.getString(btnResId), btnListener);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (titleResId != 0) {
			builder.setTitle(context.getString(titleResId));
		}
		// Both argument ids must be non-zero for two-argument formatting; if only the first is set
		// the one-argument form is used, and if the first is 0 the second is ignored and the
		// message is shown unformatted.
		if ((msgResId != 0) && (msgArgResId1 != 0) && (msgArgResId2 != 0)) {
			builder.setMessage(context.getString(msgResId,
					context.getString(msgArgResId1), context.getString(msgArgResId2)));
		} else if ((msgResId != 0) && (msgArgResId1 != 0)) {
			builder.setMessage(context.getString(msgResId,context.getString(msgArgResId1)));
		} else if (msgResId != 0) {
			builder.setMessage(context.getString(msgResId));
		}
		return builder.show();
	}
}
