package com.up.ads.wrapper.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.R;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.download.CacheFiles;
import com.up.ads.tool.LogHelper;

import java.io.File;

/**
 * An icon ad: the first icon of the remote config whose image the config archive brought. It is
 * shown in the layout ad_view_icon_ads; a click opens the icon's page.
 */
public class IconAdWrapper {
    private final Context mContext;
    private UPIconAdListener mListener;
    private IconConfig mIcon;
    private Bitmap mImage;

    public IconAdWrapper(Context context) {
        mContext = context;
    }

    public void setUpIconAdListener(UPIconAdListener listener) {
        mListener = listener;
    }

    /** Loads the icon: it succeeds when an icon of the config has its image on disk. */
    public void loadIconAd() {
        // Cleared first, so a failed load leaves nothing from an earlier one to show.
        mIcon = null;
        mImage = null;
        for (IconConfig icon : RemoteConfig.getInstance().getIcons()) {
            File file = new File(CacheFiles.getUnzipDir(), icon.image);
            // decodeFile gives null for an unreadable image, and the loop moves on to the next
            // icon.
            mImage = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (mImage != null) {
                mIcon = icon;
                break;
            }
        }
        // Without a listener the load still happens; only the answer is skipped.
        if (mListener == null) return;
        if (mIcon != null) mListener.onLoadSuccessed();
        else mListener.onLoadFailed();
    }

    /** Shows the loaded icon in the container, raised by the elevation; displayed once attached. */
    public void showIconAd(ViewGroup container, float elevation) {
        // Captured so the click opens this icon even after a later load. Call only after a
        // successful load: with no icon this throws.
        final IconConfig icon = mIcon;
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_view_icon_ads, container, false);
        ((ImageView) view.findViewById(R.id.iconGifImageView)).setImageBitmap(mImage);
        ((TextView) view.findViewById(R.id.iconTitle)).setText(icon.title);
        view.setElevation(elevation);
        view.findViewById(R.id.iconClickArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(icon.url)) {
                    try {
                        // NEW_TASK lets a context that is not an activity start the page.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(icon.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        LogHelper.w("no app opens " + icon.url);
                    }
                }
                // The listener hears the click even with no url, or with no app to open it.
                if (mListener != null) mListener.onClicked();
            }
        });
        container.addView(view);
        // Posted so that onDisplayed runs from the view's queue after it is attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onDisplayed();
            }
        });
    }

    public void removeIconAd(ViewGroup container) {
        // Removes every view in the container, not only this icon.
        container.removeAllViews();
    }
}
