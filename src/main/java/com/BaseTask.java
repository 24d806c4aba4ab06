/*
 * Shared static mode switch for every task, plus a default isValid returning true.
 */
package com;

public class BaseTask {
    public static int flag = 0;

    protected boolean isValid() {
        return true;
    }
}
