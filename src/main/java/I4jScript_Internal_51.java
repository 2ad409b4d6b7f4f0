/*
 * Returns true only for an interactive run in upgrade or uninstall mode, reading isUnattended and
 * the mode.upgrade and mode.uninstall variables.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_51 extends Script {
    private boolean eval(final InstallerContext context) throws Exception {
        // Example: an unattended upgrade gives false, because the first test fails before either
        // variable is read.
        if (!context.isUnattended() && (context.getBooleanVariable("mode.upgrade") || context.getBooleanVariable("mode.uninstall"))) {
            return true;
        }
        return false;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0]));
    }
}
