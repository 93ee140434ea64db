/*
 * Subclasses inherit the protected cmd field, which is read and written through the getter and
 * setter.
 */
package com.zenroza.requestapi.bean;

/**
 * Base of the JSON messages that carry a "cmd" field.
 */
public class CmdBase {
    protected int cmd;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
