/*
 * Decides whether a previous installation should be uninstalled, returning TRUE only when
 * mode.upgrade reads false and uninstallPrevious reads true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_42 extends Script {
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        // Upgrade mode wins over uninstallPrevious: with mode.upgrade false and uninstallPrevious
        // true the result is TRUE, and each of the other three combinations gives FALSE.
        if (!context.getBooleanVariable("mode.upgrade") && context.getBooleanVariable("uninstallPrevious")) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
