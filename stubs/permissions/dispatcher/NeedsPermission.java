/*
 * Stand-in for PermissionsDispatcher's @NeedsPermission (permissions.dispatcher, served by no registry here):
 * marks the method that needs the permissions. The dispatcher class that acts on it is already generated in the tree.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {

    String[] value();
}
