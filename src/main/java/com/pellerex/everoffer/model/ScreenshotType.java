package com.pellerex.everoffer.model;

/**
 * Custom enum for screenshot type.
 */
public enum ScreenshotType {
    /**
     * There are only two values, so any switch on this type must handle both.
     */
    FULL, CUSTOM
}
