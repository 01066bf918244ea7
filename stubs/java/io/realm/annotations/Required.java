/*
 * Stand-in for Realm's @Required (io.realm.annotations): a String field so marked is never null, and
 * a new object read from JSON gets "" where the JSON lacks it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
