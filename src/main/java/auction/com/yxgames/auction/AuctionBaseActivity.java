/*
 * Base class for the app's activities. Each instance registers with ActivityManager on create and
 * on resume, and unregisters in finish. It also supplies shared helpers. Subclasses implement
 * UpdateUI. onResultError turns the session error string into a re-login dialog and shows any
 * other error as a tip. The ensureDialog overloads build confirm dialogs from one layout and store
 * the newest dialog in the ensureDialog field, which click listeners read to dismiss it. Other
 * helpers read the installed package version, show an update dialog filled from OtherData, and
 * size image tiles from the screen width.
 */
package auction.com.yxgames.auction;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.adapter.VersionAdapter;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.manager.ActivityManager;
import auction.com.yxgames.service.UserDBService;
import auction.com.yxgames.service.UserService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.util.LogUtils;
import com.yxgame.auction.dao.UserLogin;

public abstract class AuctionBaseActivity extends FragmentActivity {

	public Handler handler;

	@Override
	protected void onResume() {
		LogUtils.e("onresume");
		ActivityManager.getInstance().addActivity(this);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.e("oncreate");
		ActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// This is the only place in this class that removes the activity from ActivityManager, so
		// it runs before the platform finish.
		ActivityManager.getInstance().removeActivity(this);
		super.finish();
	}

	public void onRequestFail() {
		LogUtils.e("request fail");
	}

	public abstract void UpdateUI(AuctionBaseEnum id, Object object);

	/**
	 * The branch is chosen by an exact string match on errorResult. Any text other than the
	 * session error is shown with GeneralUtils.showErrorTip on this activity, not on the activity
	 * argument.
	 */
	public void onResultError(final AuctionBaseActivity activity,
			AuctionBaseEnum auctionBaseEnum, Object object, String errorResult) {
		LogUtils.e(errorResult);
		switch (errorResult) {
		// Session invalid (logged in elsewhere or not logged in): offer re-login
		case "\u5176\u5b83\u5730\u65b9\u767b\u9646\u6216\u672a\u767b\u9646":
			ensureDialog(R.string.error_session_error, R.string.login_tip,
					R.string.cancle, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// ensureDialog here is the field, not the local dialog. The
							// ensureDialog call sets it to this same dialog before any click can
							// happen.
							ensureDialog.dismiss();
							final UserLogin userLogin = UserDBService
									.getInstance(activity).getAccountAndPwd();
							// With no stored account or password, the login screen opens with
							// REQUEST_LOGIN. Otherwise the stored credentials are sent again
							// without asking the user.
							if (userLogin == null
									|| GeneralUtils.isEmpty(userLogin
											.getAccount())
									|| GeneralUtils
											.isEmpty(userLogin.getPwd())) {
								Intent intent = new Intent(activity,
										LoginActivity.class);
								// The result comes back through the caller's onActivityResult with
								// the REQUEST_LOGIN request code.
								activity.startActivityForResult(intent, AuctionBaseConst.REQUEST_LOGIN);
							} else {
								UserService.getInstance().userLogin(activity,
										userLogin.getAccount(),
										userLogin.getPwd());
							}
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cancel button closes the dialog and logs the user out through
							// UserService.
							ensureDialog.dismiss();
							UserService.getInstance().logOut(activity);
						}
					});
			break;
		default:
			GeneralUtils.showErrorTip(this, errorResult);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called here so the overridden finish unregisters this activity from
		// ActivityManager.
		finish();
	}

	/**
	 * Holds one loading dialog. showLoadingDialog creates it on demand, and dismissLoadingDialog
	 * drops it.
	 */
	private LoadingProgress dialog;

	/**
	 * Reuses a pending dialog, so repeated calls show only one. Nothing is shown once the activity
	 * is finishing.
	 */
	public void showLoadingDialog() {
		if (dialog == null) {
			dialog = new LoadingProgress(this, R.style.MyDialog);
		}
		Window window = dialog.getWindow();
		if (window != null && !isFinishing()) {
			dialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null && !isFinishing()) {

				dialog.dismiss();
			}
			// The field is cleared even when dismiss was skipped because the activity is
			// finishing. The next showLoadingDialog then builds a fresh dialog.
			dialog = null;
		}
	}

	/**
	 * Shows a one-button notice from dialog_renege. The button only closes the notice, and touches
	 * outside it are ignored.
	 */
	public void renegeDialog() {
		final Dialog dialog=new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_renege);
		Window dialogWindow=dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		TextView ensureTextView=(TextView) dialogWindow.findViewById(R.id.dialog_ensure);
		ensureTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Holds the newest dialog built by any ensureDialog overload. An earlier dialog is no longer
	 * referenced here.
	 */
	Dialog ensureDialog;

	/**
	 * One-button variant: the cancel view is hidden. With a null listener the ensure button just
	 * dismisses. A non-null listener must dismiss the dialog itself, for example through the
	 * ensureDialog field.
	 */
	public void ensureDialog(int title, int positive,
			OnClickListener positiveOnclickListener) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_ensure);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		TextView titleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_title);
		TextView ensureTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_ensure);
		TextView cancleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_cancle);
		titleTextView.setText(title);
		ensureTextView.setText(positive);
		cancleTextView.setVisibility(View.GONE);
		if (positiveOnclickListener == null) {
			ensureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			ensureTextView.setOnClickListener(positiveOnclickListener);
		}

		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		ensureDialog = dialog;
	}

	/**
	 * Two-button variant with resource-id texts. Each null listener falls back to simply
	 * dismissing the dialog.
	 */
	public void ensureDialog(int title, int positive, int nagetive,
			OnClickListener positiveOnclickListener,
			OnClickListener nagetiveOnclickListener) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_ensure);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		TextView titleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_title);
		TextView ensureTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_ensure);
		TextView cancleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_cancle);
		titleTextView.setText(title);
		ensureTextView.setText(positive);
		cancleTextView.setText(nagetive);
		if (positiveOnclickListener == null) {
			ensureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			ensureTextView.setOnClickListener(positiveOnclickListener);
		}
		if (nagetiveOnclickListener == null) {
			cancleTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancleTextView.setOnClickListener(nagetiveOnclickListener);
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		ensureDialog = dialog;
	}
	
	/**
	 * Same as the two-button variant, except the title is given as a literal string.
	 */
	public void ensureDialog(String title, int positive, int nagetive,
			OnClickListener positiveOnclickListener,
			OnClickListener nagetiveOnclickListener) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_ensure);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		TextView titleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_title);
		TextView ensureTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_ensure);
		TextView cancleTextView = (TextView) dialogWindow
				.findViewById(R.id.dialog_cancle);
		titleTextView.setText(title);
		ensureTextView.setText(positive);
		cancleTextView.setText(nagetive);
		if (positiveOnclickListener == null) {
			ensureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			ensureTextView.setOnClickListener(positiveOnclickListener);
		}
		if (nagetiveOnclickListener == null) {
			cancleTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancleTextView.setOnClickListener(nagetiveOnclickListener);
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		ensureDialog = dialog;
	}

	/**
	 * Reads the versionName of AuctionBaseConst.PACKAGE_NAME, not of the running package by
	 * lookup. Any exception leaves the default 1.0.0.
	 */
	public String getVersion() {
		String version="1.0.0";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(AuctionBaseConst.PACKAGE_NAME, 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads the versionCode of the same package and returns 0 if that package is not found.
	 */
	public int getVersionCode() {
		int version = 0;
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(AuctionBaseConst.PACKAGE_NAME, 0);
			version = info.versionCode;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * Builds the update prompt from OtherData: the new client version, the list of update tips,
	 * and two buttons that behave according to forceUpdate and downloadUrl.
	 */
	public void versionDialog() {
		final Dialog versionDialog = new Dialog(this, R.style.MyDialog);
		versionDialog.setContentView(R.layout.dialog_version);
		Window dialogWindow = versionDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView ensureTextView = (TextView) dialogWindow.findViewById(R.id.dialog_ensure);
		TextView cancleTextView = (TextView) dialogWindow.findViewById(R.id.dialog_cancle);
		TextView newVersionTextView = (TextView) dialogWindow.findViewById(R.id.new_version);
		newVersionTextView.setText("V " + OtherData.getInstance().getClientVersion());
		ListView listView = (ListView) dialogWindow.findViewById(R.id.listview_tip);
		VersionAdapter adapter = new VersionAdapter(this);
		adapter.setData(OtherData.getInstance().getUpdateTips());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		cancleTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When forceUpdate is non-empty, cancel sends the user to the home screen and
				// leaves this dialog open. Otherwise it just closes the dialog.
				if(!GeneralUtils.isEmpty(OtherData.getInstance().getForceUpdate())){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				}else{
					versionDialog.dismiss();
				}
			}
		});
		ensureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				versionDialog.dismiss();
				// With an empty download URL, the ensure button only closes the dialog.
				if(!GeneralUtils.isEmpty(OtherData.getInstance().getDownloadUrl())){
					Uri uri = Uri.parse(OtherData.getInstance()
							.getDownloadUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
		});
		versionDialog.show();
		versionDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The tile side is the screen width minus 100 px, divided by the per-row count, minus 80 px.
	 * For example, a 1080 px screen with 4 per row gives (1080-100)/4 = 245, minus 80 = 165 px,
	 * plus 10 px top and left margins. The parent must be a LinearLayout.
	 */
	public void setImageLayoutParams(ImageView imageView) {
		int screen_width = this.getResources().getDisplayMetrics().widthPixels;
		screen_width = screen_width - 100;
		int width = screen_width
				/ AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW - 80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		params.topMargin = 10;
		params.leftMargin = 10;
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
	}

	/**
	 * Uses the same size rule as setImageLayoutParams, applied to a container with a gray
	 * background. It also needs a LinearLayout parent.
	 */
	public void setLayoutParams(RelativeLayout relativeLayout) {
		int screen_width = this.getResources().getDisplayMetrics().widthPixels;
		screen_width = screen_width - 100;
		int width = screen_width
				/ AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW - 80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		params.topMargin = 10;
		params.leftMargin = 10;
		relativeLayout.setLayoutParams(params);
		relativeLayout.setBackgroundColor(this.getResources().getColor(
				R.color.color_gray));
	}

	/**
	 * Centers the add-image icon in its RelativeLayout parent as a square of dimen_30.
	 */
	public void setAddImageButtonLayoutParams(ImageView imageView) {
		int width = this.getResources().getDimensionPixelSize(R.dimen.dimen_30);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params);
	}

	/**
	 * Places the caption horizontally centered at the bottom of its RelativeLayout, 5 px above the
	 * edge.
	 */
	public void setAddImageTextLayoutParams(TextView textView) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = 5;
		textView.setLayoutParams(params);
	}

}
