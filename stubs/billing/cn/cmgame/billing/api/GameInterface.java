package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the billing library, which can't be had here: the game's calls are logged, the exit
 * dialog is a plain confirm dialog, and every bill is answered at once as unpaid. Only code among the
 * tests, in this package, sets paid.
 */
public class GameInterface {

	private static final String TAG = "GameInterface";

	static boolean paid = false;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface BillCallback {
		void onResult(boolean paid);
	}

	public static void bill(Activity activity, int item, BillCallback callback) {
		Log.i(TAG, "bill item " + item + ": " + (paid ? "paid" : "unpaid"));
		callback.onResult(paid);
	}

	public static void viewMoreGames(Activity activity) {
		Log.i(TAG, "more games");
	}

	public static void exit(final Activity activity, final GameExitCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage("Exit the game?")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}
}
