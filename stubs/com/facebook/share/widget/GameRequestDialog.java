/*
 * Stand-in for the Facebook SDK's game request dialog: only the members the project calls (see
 * FacebookDialog for the flow).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialog<GameRequestContent, GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 0xFB03;
    public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";

    /** A request that was sent. */
    public static final class Result {
        Result() {}
    }

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, ACTION_GAME_REQUEST);
    }

    @Override
    String describe(GameRequestContent content, Intent flow) { return content.describeInto(flow); }

    @Override
    Result result(Intent data) { return new Result(); }
}
