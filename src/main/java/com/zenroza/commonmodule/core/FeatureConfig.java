/*
 * Static feature switches; picture-in-picture is hard-wired on.
 */
package com.zenroza.commonmodule.core;

/**
 * 功能开关
 */
public class FeatureConfig {

    // 信息栏提供画中画
    public static boolean isPipEnabled() {
        return true;
    }
}
