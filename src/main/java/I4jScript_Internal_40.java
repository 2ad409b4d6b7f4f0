/*
 * Reports whether the current run is an update installation, as
 * InstallerContext.isUpdateInstallation answers, through the Script evaluate entry point.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_40 extends Script {
    private boolean eval(final InstallerContext context) throws Exception {
        return context.isUpdateInstallation();
    }

    /**
     * arguments[0] must be an InstallerContext; any other type makes the cast throw
     * ClassCastException.
     */
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0]));
    }
}
