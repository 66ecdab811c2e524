// Stand-in for the modelling framework's @In annotation (its served jar declares it without a value).
package oms3.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface In {
    String value() default "";
}
