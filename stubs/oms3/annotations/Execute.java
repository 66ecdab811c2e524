// Stand-in for the modelling framework's @Execute annotation: marks the method the host calls.
package oms3.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Execute {
}
