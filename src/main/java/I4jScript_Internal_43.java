/*
 * Looks up the applications registered under this installer's application ID and returns the
 * installation directory of the last entry, or null when none is registered.
 */
import com.install4j.api.ApplicationRegistry;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_43 extends Script {
    private Object eval(final InstallerContext context, final InstallAction action) throws Exception {
        final ApplicationRegistry.ApplicationInfo[] applicationInfoArray = ApplicationRegistry.getApplicationInfoById(context.getApplicationId());
        // An empty array means the registry holds no installation for this ID, and the method then
        // returns null.
        if (applicationInfoArray.length != 0) {
            // With several entries, for example three, index length - 1 = 2 picks the last one in
            // the order the registry returns them.
            return applicationInfoArray[applicationInfoArray.length - 1].getInstallationDirectory();
        }
        return null;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
