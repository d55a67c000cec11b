package com.elmerex.lib.luatojava.base;

import org.json.JSONArray;

/**
 * Base of the Java objects the Lua engine drives by action name.
 */
public abstract class LuaContent {

    public abstract LuaResult execute(String action, JSONArray args, String callbackId);

    /**
     * Whether the engine waits for execute's result; by default every action does.
     */
    public boolean isSynch(String action) {
        return true;
    }
}
