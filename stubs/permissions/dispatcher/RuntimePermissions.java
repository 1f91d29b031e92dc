/*
 * Stand-in for PermissionsDispatcher's @RuntimePermissions (permissions.dispatcher, served by no
 * registry here): marks a class whose permission dispatcher is generated (it is in the tree).
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
