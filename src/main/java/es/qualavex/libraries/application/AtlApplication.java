package es.qualavex.libraries.application;

import android.app.Application;

/**
 * Base application of the library; the app's application class extends it.
 */
public class AtlApplication extends Application {
}
