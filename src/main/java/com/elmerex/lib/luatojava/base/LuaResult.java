package com.elmerex.lib.luatojava.base;

/**
 * What an action hands back to the Lua engine: a status and a message text.
 */
public class LuaResult {
    public enum Status {
        OK,
        JSON_EXCEPTION
    }

    private final Status status;
    private final String message;

    public LuaResult(Status status) {
        this(status, "");
    }

    public LuaResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
