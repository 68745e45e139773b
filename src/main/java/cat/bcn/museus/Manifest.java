package cat.bcn.museus;

/**
 * Holds the permission name as a constant, so code and checks use one spelling.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The value is prefixed with the app package name, cat.bcn.museus.
         */
        public static final String MAPS_RECEIVE="cat.bcn.museus.permission.MAPS_RECEIVE";
    }
}
