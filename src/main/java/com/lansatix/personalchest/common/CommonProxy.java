/*
 * Declares empty pre-initialization and initialization hooks for the common side.
 */
package com.lansatix.personalchest.common;

/**
 * Common-side initialization hooks.
 */
public class CommonProxy {
    public void preInit() {}

    public void init() {}
}
