/*
 * Returns true only while mode.upgrade.restorationError is unset, meaning neither restore script
 * has recorded a failure.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_62 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // The restore scripts store a stack trace there on any exception, so one failure in either
        // of them turns this result false.
        if (context.getVariable("mode.upgrade.restorationError") == null) {
            return true;
        }
        return false;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
