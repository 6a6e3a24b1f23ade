package com.up.ads.adapter.common;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One ad source of a placement: a network and its ids, as the remote config gives them. The key
 * names the source in the loader's maps; it is the key the source's adapter reports its load under.
 */
public class AdInfo {
    public String key;
    /** The source's place in its placement's list, 0 first. */
    public int index;
    public String name, adSlot, placementId, placement, placementName, adUnitId, unitId, url;
    public String appId, appKey, appSignature, sdkKey, zoneId, zoneIds, instanceId, spotKey, apiKey;
    public String innerAppId, innerAdUnitId, playableId, cpApId, mediaId, keyPrefix, prefix, adTag, reportTag;
    public int spotId;
    public boolean bidEnabled;
    /** The source as the config gives it, its network's name, and the game's placement it is shown for. */
    public String affJson, affName, cpPlacement;

    /** Reads a source of the config: each of its fields goes into the field of the same name. */
    public static AdInfo fromJson(JSONObject json, int index) throws Exception {
        AdInfo info = new AdInfo();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String name = keys.next();
            // Every config key must be a public field of this class: an unknown key throws
            // NoSuchFieldException and the whole source fails.
            Field field = AdInfo.class.getField(name);
            // Only int and boolean fields are typed; every other field takes the value as a
            // string.
            if (field.getType() == int.class) field.setInt(info, json.getInt(name));
            else if (field.getType() == boolean.class) field.setBoolean(info, json.getBoolean(name));
            else field.set(info, json.getString(name));
        }
        // Set after the loop, so these win over config keys of the same names.
        info.index = index;
        info.affJson = json.toString();
        // Null when the config gives no name.
        info.affName = info.name;
        return info;
    }

    public String getKey() {
        return key;
    }

    public String getPlacement() {
        return placement;
    }

    /** The network that serves the ad. */
    public String getAdSource() {
        return name;
    }
}
