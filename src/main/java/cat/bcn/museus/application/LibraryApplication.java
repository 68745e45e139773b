/*
 * Application class that adds nothing of its own and takes all its behaviour from AtlApplication.
 */
package cat.bcn.museus.application;

import es.qualavex.libraries.application.AtlApplication;

public class LibraryApplication extends AtlApplication {
}
