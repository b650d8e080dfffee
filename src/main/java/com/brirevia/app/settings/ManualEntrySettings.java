package com.brirevia.app.settings;

/**
 * Settings of a training entered by hand; AppFacade only creates it and hands it out.
 */
public class ManualEntrySettings {
}
