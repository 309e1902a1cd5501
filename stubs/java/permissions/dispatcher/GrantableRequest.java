// Stand-in for the PermissionsDispatcher 3.x runtime (not on Maven Central): only the members this app calls.
package permissions.dispatcher;

/** A PermissionRequest that also runs the guarded call once the permissions are granted. */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
