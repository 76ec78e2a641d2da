package com.dormelor.tools;

/**
 * Hears that a chart was panned.
 */
public interface PanListener {
}
