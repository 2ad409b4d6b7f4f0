/*
 * Returns the mode.upgrade variable as a condition that takes only the installer context.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_53 extends Script {
    private boolean eval(final InstallerContext context) throws Exception {
        return context.getBooleanVariable("mode.upgrade");
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        // arguments[0] must be an InstallerContext; any other type makes the cast throw
        // ClassCastException.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0]));
    }
}
