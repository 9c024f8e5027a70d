/*
 * Callback for getCommHistory; each history entry arrives as one map of string keys to string
 * values, in list order.
 */
package com.epson.eposdevice.commbox;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;

/**
 * Receives the result of getCommHistory. The list is null unless status is 0.
 */
public interface GetCommHistoryListener extends EventListener {
    public void onGetCommHistory(String name, int status, ArrayList<HashMap<String, String>> historyList, int code);
}
