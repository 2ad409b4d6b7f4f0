/*
 * Reports whether the installer variable sys.previousInstallationDir holds any value, as a
 * condition for an install action.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_52 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // Only null counts as absent; any non-null object, whatever its content, returns true.
        if (context.getVariable("sys.previousInstallationDir") != null) {
            return true;
        }
        return false;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
