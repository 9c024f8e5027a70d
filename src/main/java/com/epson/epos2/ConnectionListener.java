package com.epson.epos2;

import java.util.EventListener;

/**
 * Listens for changes of the connection state.<br>
 */
public interface ConnectionListener extends EventListener
{
    /**
     * Values passed as the code argument of onConnection. Listeners should compare against these
     * names.
     */
    public static final int EVENT_RECONNECTING = 0;
    public static final int EVENT_RECONNECT = 1;
    public static final int EVENT_DISCONNECT = 2;

    /**
     * Connection state listener
     *
     * @param target the objects of printer, scanner, cashDrawer, display, etc
     * @param code status of connection
     */
    public void onConnection(
        Object target,
        int code
    );
}
