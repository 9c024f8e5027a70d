/*
 * Callback delivering the CashChanger and an int result code for a configuration change.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives the result of a configuration change.
 */
public interface ConfigChangeListener extends EventListener {
    public void onCChangerConfigChange(CashChanger cchangerObj, int code);
}
