/*
 * Callback delivering the Cat, a result code, sequence and service numbers, and the list of
 * DailyLog entries.
 */
package com.epson.epos2.cat;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Receives the result of accessDailyLog.
 */
public interface AccessDailyLogListener extends EventListener {
    public void onCatAccessDailyLog(Cat catObj, int code, int sequence, int service, ArrayList<DailyLog> dailyLog);
}
