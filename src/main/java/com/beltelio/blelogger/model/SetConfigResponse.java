package com.beltelio.blelogger.model;

/**
 * A logger's answer to a set-params (04) or control (C0) command
 */
public class SetConfigResponse {

    private final int extenedCommand;
    private final boolean result;
    private final int setIndex;

    public SetConfigResponse(int extenedCommand, boolean result, int setIndex) {
        this.extenedCommand = extenedCommand;
        this.result = result;
        this.setIndex = setIndex;
    }

    /** The control command answered (C0 02/03/07), or 0 for set params. */
    public int getExtenedCommand() {
        return extenedCommand;
    }

    public boolean isResult() {
        return result;
    }

    /** The config offset that was set (0, 128 or 316). */
    public int getSetIndex() {
        return setIndex;
    }
}
