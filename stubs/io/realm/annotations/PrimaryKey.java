// Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm's native core cannot load on the JVM):
// marks the field that copyToRealmOrUpdate uses as the key of a stored object.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
