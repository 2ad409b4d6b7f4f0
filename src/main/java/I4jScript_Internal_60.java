/*
 * Returns the restoreWebResources variable as an install action condition, the same flag that
 * decides whether the file restore script copies the web logo.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_60 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        return context.getBooleanVariable("restoreWebResources");
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        // arguments[0] must be the context and arguments[1] the action, matching the casts.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
