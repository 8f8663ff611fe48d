/*
 * Declares one native function, bound to the PadBotLib library loaded when the class initialises.
 */
package com.zenrerio.module.padbot;

public class PadBotLib {
    public native static String padbot(int keyCode);

    static {
        System.loadLibrary("PadBotLib");
    }
}
