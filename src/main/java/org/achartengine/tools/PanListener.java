package org.achartengine.tools;

/**
 * Hears that a chart was panned.
 */
public interface PanListener {
}
