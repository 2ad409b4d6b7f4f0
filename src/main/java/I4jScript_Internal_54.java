/*
 * Prepares the backup step by making sure the directory named by backupDir exists, creating it
 * with any missing parents, and then setting the progress status to "Backing up...".
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_54 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // An unset backupDir makes toString throw NullPointerException, and nothing in this method
        // catches it.
        final File backupDir = new File(context.getVariable("backupDir").toString());
        // An existing path passes without a check that it is a directory; when mkdirs fails the
        // user sees an error, false is returned and the status message is not set.
        if (!backupDir.exists() && !backupDir.mkdirs()) {
            Util.showErrorMessage("Error creating [" + backupDir + "] directory.");
            return false;
        }
        context.getProgressInterface().setStatusMessage("Backing up...");
        return true;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
