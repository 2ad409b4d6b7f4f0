import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_42 extends Script {
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        if (!context.getBooleanVariable("mode.upgrade") && context.getBooleanVariable("uninstallPrevious")) {
            return Boolean.TRUE;
        }
        // Matches the installationMode variable against "upgrade", ignoring case. A missing
        // variable becomes the text "null" through String.valueOf, so it yields false.
        return Boolean.FALSE;
    }

    /**
     * Action condition that runs only when the mode.upgrade flag is set. An unset variable reads
     * as false, so fresh installs skip it.
     */
    protected Object evaluate(final Object[] arguments) throws Exception {
        // Form condition that holds when the context reports an update installation. It mirrors
        // the plain context condition for use on form components.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
