/*
 * Returns true only when mode.upgrade reads true and the installer is not running unattended.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_57 extends Script {
    private boolean eval(final InstallerContext context) throws Exception {
        // mode.upgrade is read first; isUnattended is consulted only when it is true.
        if (context.getBooleanVariable("mode.upgrade") && !context.isUnattended()) {
            return true;
        }
        return false;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0]));
    }
}
