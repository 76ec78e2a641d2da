package org.achartengine.tools;

/**
 * Hears that a chart was zoomed.
 */
public interface ZoomListener {
}
