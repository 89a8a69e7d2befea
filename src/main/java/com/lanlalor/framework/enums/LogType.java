package com.lanlalor.framework.enums;

/**
 * Level a message is written at by CommonLogger.
 */
public enum LogType {
    ERROR,
    WARNING,
    /**
     * Written with Log.i through CommonLogger's default branch.
     */
    INFO
}
