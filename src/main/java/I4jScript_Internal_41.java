/*
 * Tests whether the installer variable installationMode equals "upgrade", ignoring case, so it can
 * serve as an install action's condition.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_41 extends Script {
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        // String.valueOf turns an unset variable into the text "null", so a missing mode gives
        // false without a NullPointerException, while "UPGRADE" or "Upgrade" give true.
        return "upgrade".equalsIgnoreCase(String.valueOf(context.getVariable("installationMode")));
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
