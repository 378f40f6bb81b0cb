package org.cyritra.hdc.operator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.cyritra.hdc.field.Field;
import org.cyritra.hdc.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of an event, as the JSON object that is stored and uploaded.
 */
public class EventData {

    /**
     * retain replaces this object, so a reference taken earlier no longer sees what is kept.
     */
    public JSONObject json = new JSONObject();

    // every field put, in order, so that successive retain calls add up
    private final JSONObject allFields = new JSONObject();
    /**
     * This set only grows: a key retained once stays retained for every later call.
     */
    private final Set<String> retainedKeys = new HashSet<>();

    /**
     * A put after retain still shows up in json, even for a key that is not retained, until the
     * next retain. Example: put A, B, C; retain(A); retain(C) leaves {A, C}.
     */
    protected void put(Field field, Object value) {
        try {
            json.put(field.key(), value);
            allFields.put(field.key(), value);
        } catch (JSONException e) {
            LogUtil.logWarning(e);
        }
    }

    /**
     * Keeps the fields named here and in earlier calls, in the order they were put; drops the rest.
     */
    protected void retain(Field... fields) {
        for (Field field : fields) {
            retainedKeys.add(field.key());
        }

        JSONObject retained = new JSONObject();
        Iterator<String> keys = allFields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (retainedKeys.contains(key)) {
                try {
                    retained.put(key, allFields.get(key));
                } catch (JSONException e) {
                    LogUtil.logWarning(e);
                }
            }
        }
        json = retained;
    }
}
