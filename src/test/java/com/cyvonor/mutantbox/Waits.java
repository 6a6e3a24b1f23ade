/*
 * Helps tests wait for asynchronous work: await keeps idling the main looper and polling until it
 * gets a non-null value or about 15 seconds of real time pass, and next uses it to take listener
 * answers one at a time.
 */
package com.cyvonor.mutantbox;

import static org.junit.Assert.assertTrue;

import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The platform tests' waits: the main looper runs until a condition holds or an answer comes. */
final class Waits {
    private Waits() {
    }

    /** What reached one of the game's listeners. */
    static class Answers implements OnFGSDKCallbackListenner {
        final List<JSONObject> got = new ArrayList<>();

        public void onResult(JSONObject result) {
            got.add(result);
        }
    }

    /**
     * Idling before each check lets tasks posted to the main thread produce the value. The value
     * is checked before the timeout assert, so an answer on the last pass still counts.
     */
    static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null) return value;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static JSONObject next(Answers answers) {
        // Removes the oldest answer, so each call uses up one result. Returning null while the
        // list is empty keeps await polling.
        return await(() -> answers.got.isEmpty() ? null : answers.got.remove(0));
    }
}
