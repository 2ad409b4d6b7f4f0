/*
 * Answers whether the current run is an update installation, taking a form environment beside the
 * context so it fits a form component's condition.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_45 extends Script {
    private boolean eval(final InstallerContext context, final FormEnvironment environment) throws Exception {
        return context.isUpdateInstallation();
    }

    /**
     * The argument array is expected as context first, then FormEnvironment; any other order fails
     * the casts.
     */
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (FormEnvironment)arguments[1]));
    }
}
