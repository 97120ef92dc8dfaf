package com.solrovia.adirpaparzi;

/**
 * Wrapper class for the permissions required to use the GCM service.
 */
public final class Manifest {
    /**
     * Name is lowercase to mirror the layout of the generated Manifest.permission class.
     */
    public static final class permission {
        /**
         * Holds only the suffix; a caller has to prefix the package name to get the full
         * permission string.
         */
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
