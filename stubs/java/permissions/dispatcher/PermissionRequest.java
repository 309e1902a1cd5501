// Stand-in for the PermissionsDispatcher 3.x runtime (not on Maven Central): only the members this app calls.
package permissions.dispatcher;

/** Handed to a rationale method: proceed() asks for the permissions, cancel() gives up. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
