/*
 * Holds the current run mode, one of DEV, TEST or PRO, as a mutable static that starts at DEV.
 */
package com.mimevan.babycard.base.config;

public class RunConstant {

    public enum RunModel {
        DEV, TEST, PRO
    }

    public static RunModel runModel = RunModel.DEV;
}
