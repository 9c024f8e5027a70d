/*
 * Callback delivering the CommBox, a result code, and the history as a list of maps from String to
 * String.
 */
package com.epson.epos2.commbox;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;

/**
 * Receives the result of getCommHistory.
 */
public interface GetCommHistoryCallback extends EventListener {
    public void onGetCommHistory(CommBox commBoxObj, int code, ArrayList<HashMap<String, String>> historyList);
}
