// Stand-in for JAI-ext's registry: these stand-ins have no operations to register.
package it.geosolutions.jaiext;

public class JAIExt {

    /**
     * Does nothing here; JAI-ext's registers its operations with JAI.
     */
    public static void initJAIEXT() {
    }
}
