/*
 * Shows a message that the previous settings were restored and asks the user to press OK, then
 * returns true.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_61 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        Util.showMessage("Previous settings restored.\nPress OK to continue.");
        // The result is true whenever showMessage returns, so the message itself never makes the
        // action report failure.
        return true;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
