/*
 * Stand-in for PermissionsDispatcher's @OnNeverAskAgain (permissions.dispatcher, served by no registry here):
 * marks the method called when the user chose never to be asked again. The dispatcher class that acts on it is already generated in the tree.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {

    String[] value();
}
