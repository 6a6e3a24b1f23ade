/*
 * Stand-in for the Facebook SDK's profile tracker: only the members the project calls. It tracks
 * from its creation until stopTracking.
 */
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
        synchronized (Profile.class) {
            Profile.trackers.add(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        synchronized (Profile.class) {
            Profile.trackers.remove(this);
        }
    }
}
