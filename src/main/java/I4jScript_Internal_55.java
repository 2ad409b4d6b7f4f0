/*
 * Returns the cleanupBackupDir variable, which the backup directory form check sets to true when
 * the user agrees to delete the entries of a non-empty backup directory.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_55 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        return context.getBooleanVariable("cleanupBackupDir");
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        // arguments[0] must be the context and arguments[1] the action, matching the casts.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
