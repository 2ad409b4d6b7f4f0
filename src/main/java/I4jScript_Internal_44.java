/*
 * Returns the boolean installer variable mode.upgrade, for use as an install action's condition.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_44 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        return context.getBooleanVariable("mode.upgrade");
    }

    /**
     * arguments[0] must be the context and arguments[1] the action; a value of the wrong type
     * fails the cast with ClassCastException.
     */
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
