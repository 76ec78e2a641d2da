package com.dormelor.tools;

/**
 * Hears that a chart was zoomed.
 */
public interface ZoomListener {
}
