/*
 * Holds the run environment number; value 2 marks the test environment.
 */
package com.lordalia.occult.config2;

public class EnvFlag {

    public static int env = 1;
    /**
     * 是否测试环境
     */
    public static final boolean isTest = (env == 2);

}
