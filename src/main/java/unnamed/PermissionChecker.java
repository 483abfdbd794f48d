/*
 * Combines a runtime permission check with the matching app-op check and reports 0 when granted,
 * -1 when the permission is denied or no package is found, and -2 when the app op is denied. When
 * the permission is granted and has no app op, 0 is returned at once. A null package name is
 * resolved from the uid. The app-op check then runs as a self check or a proxy check depending on
 * who is asking.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
  public static int checkPackagePermission(Context context, String permission, int pid, int uid, String packageName) {
    // -1 equals PackageManager.PERMISSION_DENIED, and a denied permission returns before any
    // app-op lookup.
    if (context.checkPermission(permission, pid, uid) == -1)
      return -1; 
    String op = AppOpsUtils.permissionToOp(permission);
    if (op == null)
      return 0; 
    // For a null package name, the first package that shares the uid is used; a uid with no
    // packages yields -1.
    if (packageName == null) {
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packages != null && packages.length > 0) {
        packageName = packages[0];
      } else {
        return -1;
      } 
    } 
    int myUid = Process.myUid();
    String ownPackageName = context.getPackageName();
    boolean isSelf = true;
    int result = 0;
    // The self check applies only when the uid is this process's uid and NameMatcher matches the
    // package names; any other caller goes through the proxy check.
    if (myUid != uid || !NameMatcher.matches(ownPackageName, packageName))
      isSelf = false; 
    int opResult;
    if (isSelf) {
      opResult = AppOpsUtils.checkOwnOp(context, uid, op, packageName);
    } else {
      opResult = AppOpsUtils.checkProxyOp(context, op, packageName);
    } 
    // A denied app op is reported as -2.
    if (opResult != 0)
      result = -2; 
    return result;
  }
  
  public static int checkSelfPermission(Context context, String permission) {
    return checkPackagePermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
  }
}
