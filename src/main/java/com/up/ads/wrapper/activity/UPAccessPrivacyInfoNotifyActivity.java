package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up.ads.UPAdsSdk;
import com.up.ads.core.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/** The privacy notice: the message and two answers; each answer goes to every waiting callback. */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
    private static final List<UPAdsSdk.UPAccessPrivacyInfoStatusCallBack> CALLBACKS = new ArrayList<>();

    public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
            CALLBACKS.add(callBack);
        }
    }

    public static void addCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
        synchronized (CALLBACKS) {
            CALLBACKS.add(callBack);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(text("ad_gdpr_message"));
        layout.addView(message);
        layout.addView(button("ad_gdpr_accept", true));
        layout.addView(button("ad_gdpr_define", false));
        setContentView(layout);
    }

    private String text(String name) {
        return getString(TaskScheduler.getResourceId(this, "string", name));
    }

    private Button button(String name, final boolean accepted) {
        Button button = new Button(this);
        button.setText(text(name));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(accepted);
            }
        });
        return button;
    }

    private void answer(boolean accepted) {
        List<UPAdsSdk.UPAccessPrivacyInfoStatusCallBack> waiting;
        synchronized (CALLBACKS) {
            waiting = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        for (UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack : waiting) {
            if (accepted) callBack.onAccessPrivacyInfoAccepted();
            else callBack.onAccessPrivacyInfoDefined();
        }
        finish();
    }
}
