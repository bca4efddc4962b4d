package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Marker for the classes that fetch and store a screen's data.
 */
public interface BaseInteractor {
}
