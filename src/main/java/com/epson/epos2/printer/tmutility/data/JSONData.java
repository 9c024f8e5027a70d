/*
 * Wraps one org.json object and addresses nested members by slash-separated key paths such as
 * "a/b/c". Reads walk getJSONObject one segment at a time. Value lookups split the path at the
 * last slash, resolve the parent through getJSONObj(String), then read the final key. setJSONValue
 * creates missing intermediate objects, while deleteKey stops at the first missing one. The
 * wrapped object is kept out of default serialization and is carried as its JSON text by
 * writeObject and readObject.
 */
package com.epson.epos2.printer.tmutility.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONData implements Serializable {

    /**
     * Null means no data is held; the getters, isEnableKey and setJSONValue then return null or
     * false, and deleteKey does nothing.
     */
    private transient JSONObject mJsonObj = null;

    public JSONData() {
    }

    /**
     * Writes the default fields, then the JSON text, or null when no object is held; readObject
     * must read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mJsonObj != null ? mJsonObj.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // This string is the second item written by writeObject.
        String json = (String) in.readObject();
        mJsonObj = null;
        if(json != null) {
            try {
                // Malformed text is swallowed, so the restored instance then holds no object
                // rather than failing deserialization.
                mJsonObj = new JSONObject(json);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Null or empty input gives null. Text that fails to parse still gives an instance, but one
     * whose object is null, so callers must also check getJSONObj().
     */
    static public JSONData getJsonData(String json) {
        if(json == null) {
            return null;
        }

        if(json.isEmpty()) {
            return null;
        }

        JSONData jsonData = new JSONData();

        try {
            jsonData.setJSONObj(new JSONObject(json));
        } catch (JSONException e) {
        }

        return jsonData;
    }

    public JSONObject getJSONObj() {
        return this.mJsonObj;
    }

    public void setJSONObj(JSONObject jsonObj) {
        this.mJsonObj = jsonObj;
    }

    public JSONObject getJSONObj(String mTarget) {
        if(mTarget == null) {
            return null;
        }

        // A limit of 0 drops trailing empty strings, so "a/b/" becomes [a, b].
        String[] target = mTarget.split("/", 0);
        ArrayList<String> mTargetList = new ArrayList<String>(target.length);
        Collections.addAll(mTargetList, target);

        return getJSONObj(mTargetList);
    }

    /**
     * Descends from the root one element at a time, and an empty list returns the root itself. A
     * segment that is missing or is not an object makes getJSONObject throw, and the method then
     * returns null. For {"a":{"b":{}}} and [a, b] the result is the inner {}.
     */
    public JSONObject getJSONObj(ArrayList<String> mTarget) {
        if(mTarget == null) {
            return null;
        }

        JSONObject targetJsonObj = mJsonObj;
        if(targetJsonObj == null) {
            return null;
        }

        String target = "";
        try {
            for(int cnt = 0; cnt < mTarget.size(); cnt++) {
                target = mTarget.get(cnt);
                targetJsonObj = targetJsonObj.getJSONObject(target);
            }
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException ne) {
            return null;
        }

        return targetJsonObj;
    }

    /**
     * Returns null only for a null path or when no object is held. A missing parent, a missing key
     * or a value getString rejects all give "". For example, "cfg/ip" resolves object "cfg" and
     * then reads key "ip".
     */
    public String getJSONValue(String mTarget) {
        if(mTarget == null) {
            return null;
        }

        if(mJsonObj == null) {
            return null;
        }

        int pos = mTarget.lastIndexOf("/");
        JSONObject targetJsonObj;
        String targetKey;

        if(-1 == pos) {
            targetJsonObj = mJsonObj;
            targetKey = mTarget;
        } else {
            targetJsonObj = getJSONObj(mTarget.substring(0, pos));
            targetKey = mTarget.substring(pos+1);
        }

        String targetVal = "";
        try {
            if(targetJsonObj != null && targetJsonObj.has(targetKey)) {
                targetVal = targetJsonObj.getString(targetKey);
            }
        } catch (JSONException e) {
        }

        return targetVal;
    }

    /**
     * Does the same lookup as getJSONValue but returns null instead of "" when the key or its
     * parent is missing. This lets callers tell an absent key from an empty string.
     */
    public String getJSONValue2(String mTarget) {
        if(mTarget == null) {
            return null;
        }

        if(mJsonObj == null) {
            return null;
        }

        int pos = mTarget.lastIndexOf("/");
        if(-1 == pos) {
            try {
                if(mJsonObj.has(mTarget)) {
                    return mJsonObj.getString(mTarget);
                }
            } catch (JSONException e) {
            }

            return null;
        }

        String mTargetPath = mTarget.substring(0, pos);
        String mTargetKey = mTarget.substring(pos + 1);

        JSONObject targetJsonObj = getJSONObj(mTargetPath);
        String mTargetVal = null;
        try {
            if(targetJsonObj != null && targetJsonObj.has(mTargetKey)) {
                mTargetVal = targetJsonObj.getString(mTargetKey);
            }
        } catch (JSONException e) {
        }

        return mTargetVal;
    }

    /**
     * Walks every segment but the last, putting an empty object under each missing one, then puts
     * the value under the last segment. Setting "a/b/c" on {} yields {"a":{"b":{"c":value}}}. A
     * JSONException is swallowed, so the result only reports whether the arguments and the wrapped
     * object were present.
     */
    public boolean setJSONValue(String mTarget, String value) {
        if(mTarget == null || value == null) {
            return false;
        }

        if(mJsonObj == null) {
            return false;
        }

        String[] target = mTarget.split("/", 0);

        JSONObject targetJsonObj = mJsonObj;
        try {
            if (1 != target.length) {
                for (int cnt = 0; cnt < target.length-1; cnt++) {
                    if(!targetJsonObj.has(target[cnt])) {
                        JSONObject replaceObj = new JSONObject();
                        targetJsonObj.put(target[cnt], replaceObj);
                    }

                    targetJsonObj = targetJsonObj.getJSONObject(target[cnt]);
                }
            }

            targetJsonObj.put(target[target.length-1], value);
        } catch (JSONException e) {
        }

        return true;
    }

    /**
     * True when the final key exists under the resolved parent, whatever its value type. False for
     * a null path, when no data is held, or when the parent path does not resolve.
     */
    public boolean isEnableKey(String mTarget) {
        if(mTarget == null) {
            return false;
        }

        if(mJsonObj == null) {
            return false;
        }

        int pos = mTarget.lastIndexOf("/");
        JSONObject targetJsonObj;
        String targetKey;

        if(-1 == pos) {
            targetJsonObj = mJsonObj;
            targetKey = mTarget;
        } else {
            targetJsonObj = getJSONObj(mTarget.substring(0, pos));
            targetKey = mTarget.substring(pos+1);
        }

        return targetJsonObj != null? targetJsonObj.has(targetKey) : false;
    }

    /**
     * Returns quietly at the first missing intermediate key instead of creating it. An
     * intermediate member that is not an object throws, and the exception is printed.
     */
    public void deleteKey(String mTarget) {
        if(mTarget == null) {
            return;
        }

        if(mJsonObj == null) {
            return;
        }

        String[] target = mTarget.split("/", 0);

        JSONObject targetJsonObj = mJsonObj;
        try {
            if (1 != target.length) {
                for (int cnt = 0; cnt < target.length-1; cnt++) {
                    if(!targetJsonObj.has(target[cnt])) {
                        return;
                    }

                    targetJsonObj = targetJsonObj.getJSONObject(target[cnt]);
                }
            }

            targetJsonObj.remove(target[target.length-1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the last segment, so "a/b/c" gives "a/b". A path with no slash is returned unchanged
     * rather than as an empty parent.
     */
    public String getParentKeyPath(String mJsonKeyPath) {
        if(mJsonKeyPath == null) {
            return null;
        }

        int pos = mJsonKeyPath.lastIndexOf("/");
        if(pos == -1) {
            return mJsonKeyPath;
        }

        return mJsonKeyPath.substring(0, pos);
    }
}
