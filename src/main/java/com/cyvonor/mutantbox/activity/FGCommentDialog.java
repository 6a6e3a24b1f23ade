/*
 * A star-rating dialog that shows the host app's icon and label and then routes the user by
 * rating. onCreate inflates the layout, then initView finds the views and fills in the title and
 * icon, then initEvent wires the listeners, so initEvent depends on the views initView found.
 * Tapping a star fills stars up to it and records its zero-based index in currentStar. Submit
 * sends ratings of the fourth star or higher to the store page through FGSDK, and lower ratings to
 * an email composer. The static helpers read package data from Constant.applicationContext.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.utils.ResUtil;

import org.json.JSONObject;

/**
 * The dialog keeps no rating state beyond currentStar, and neither submit path dismisses it.
 */
public class FGCommentDialog extends Dialog{

	private TextView title, tap_star_title;
	private Button not_now, submit_btn;
	private ImageView imagV;

	public FGCommentDialog(Context context) {
		super(context);
	}

	private ImageButton stars[] = new ImageButton[5];
	/**
	 * Starts at 0, so pressing submit before tapping any star takes the email path.
	 */
	private int currentStar = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_layout);
		setCanceledOnTouchOutside(true);

		initView();
		initEvent();
	}

	private void initView()
	{
		imagV = (ImageView) findViewById(R.id.imageV);
		title = ((TextView) findViewById(R.id.title_label));
		tap_star_title = ((TextView) findViewById(R.id.tap_star_title));
		not_now = ((Button) findViewById(R.id.not_now_btn));
		submit_btn = ((Button) findViewById(R.id.submit_btn));
		stars[0] = ((ImageButton) findViewById(R.id.imageBtn0));
		stars[1] = ((ImageButton) findViewById(R.id.imageBtn1));
		stars[2] = ((ImageButton) findViewById(R.id.imageBtn2));
		stars[3] = ((ImageButton) findViewById(R.id.imageBtn3));
		stars[4] = ((ImageButton) findViewById(R.id.imageBtn4));

		// getAppName returns null when the label cannot be resolved, and then the title keeps the
		// text from the layout.
		String appName = getAppName(Constant.applicationContext);
		if (!TextUtils.isEmpty(appName)) {
			title.setText(String.format("Enjoying %s?", appName));
		}

		Bitmap bitmap = getBitmap(Constant.applicationContext);
		if (bitmap != null) imagV.setImageBitmap(bitmap);
	}

	private void initEvent()
	{
		not_now.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				dismiss();
			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				// currentStar is zero-based, so 3 means four or more stars
				if (currentStar >= 3) {
					// Opens the store page for this app's own package. The result callback is
					// empty, so the outcome is ignored.
					FGSDK.getInstances().loadStorePageWithAppID(getPackageName(Constant.applicationContext), new OnFGSDKCallbackListenner() {
						public void onResult(JSONObject result) {
						}
					});
				} else {
					// The intent is started from the SDK's context rather than the dialog's, so
					// that context must be an Activity for the cast to succeed.
					Activity activity = (Activity) FGSDK.getInstances().getContext();
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					String email = ResUtil.getString(activity, "email_address");
					String subject = ResUtil.getString(activity, "email_subject");
					// These fallbacks apply when the resource strings are missing or empty.
					if (TextUtils.isEmpty(email)) email = "feedback@studio.example";
					if (TextUtils.isEmpty(subject)) subject = "Any question with your game.";
					// ACTION_SENDTO with a mailto URI limits the chooser to email handlers.
					intent.setData(Uri.parse("mailto:" + email));
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		for (int i = 0; i < stars.length; i++) {
			stars[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// findBtnIndex also stores the tapped index in currentStar. For example,
					// tapping the third star gives index 2, so stars 0–2 get img_xing01, stars 3–4
					// get img_xing02, and submit then takes the email path.
					int index = findBtnIndex(view);
					for (int j = 0; j <= index; j++) {
						stars[j].setBackgroundResource(R.drawable.img_xing01);
					}
					// The pre-increment starts at the star after the tapped one. If the index is
					// -1 (view not found), the first loop does nothing and all five stars are
					// emptied.
					while (++index < 5) {
						stars[index].setBackgroundResource(R.drawable.img_xing02);
					}
				}
			});
		}
	}

	/**
	 * Matches the view by reference, and on a match updates currentStar as a side effect.
	 */
	private int findBtnIndex(View view) {
		for (int i = 0; i < 5; i++) {
			if (this.stars[i] == view) {
				currentStar = i;
				return i;
			}
		}
		return -1;
	}

	public static synchronized String getPackageName(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized String getAppName(Context context)
	{
		try
		{
			ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
			// Resolves the label only through labelRes. A label given as a plain string has
			// labelRes 0, the lookup throws, and the method returns null.
			return context.getResources().getString(applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized Bitmap getBitmap(Context context) {
		try {
			PackageManager packageManager = context.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
			if (applicationIcon instanceof BitmapDrawable) {
				return ((BitmapDrawable)applicationIcon).getBitmap();
			}
			// Icons that are not BitmapDrawable, such as vector or adaptive icons, are rasterised
			// at their intrinsic size.
			return getBitmapFromDrawable(applicationIcon);
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	@NonNull
	private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
		// The bitmap size comes from the drawable's intrinsic width and height, and setBounds
		// stretches the drawable to fill the whole canvas.
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(
				0,
				0,
				canvas.getWidth(),
				canvas.getHeight());

		drawable.draw(canvas);

		return bitmap;
	}
}
