/*
 * Validates the backup directory chosen on a form: it rejects the installation directory or any
 * folder inside it, rejects a path that is an existing file, accepts a missing or empty directory,
 * and asks the user about a non-empty one. Choosing Yes stores cleanupBackupDir as true in the
 * context, which the cleanupBackupDir condition script in this document returns; every rejection
 * shows an error message and returns false.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

import javax.swing.JOptionPane;

public class I4jScript_Internal_48 extends Script {
    private boolean eval(final InstallerContext context, final InstallerScreen screen, final FormEnvironment environment) throws Exception {
        try {
            // An unset backupDir variable makes toString throw NullPointerException, which the
            // catch below reports as an invalid selection.
            final File backupDir = new File(context.getVariable("backupDir").toString());
            final File installDir = context.getInstallationDirectory();
            // Appending File.separator prevents prefix mismatches: with install dir /opt/app,
            // /opt/app/bak is rejected but /opt/application is accepted, since it does not start
            // with /opt/app/.
            if (backupDir.equals(installDir) || backupDir.getAbsolutePath().startsWith(installDir.getAbsolutePath() + File.separator)) {
                Util.showErrorMessage("Cannot use installation directory for backup.");
                return false;
            }
            if (backupDir.isFile()) {
                Util.showErrorMessage("File [" + backupDir + "] already exists.");
                return false;
            }
            // listFiles returns null when the path does not exist or is not a readable directory,
            // so a folder not yet created counts as acceptable here.
            final File[] files = backupDir.listFiles();
            if (files == null || files.length <= 0) {
                return true;
            }
            // Yes flags the directory for cleanup before the backup is written.
            final int confirm = JOptionPane.showConfirmDialog(null, "[" + backupDir + "] directory is not empty.\nDelete entries?", "Backup Directory Not Empty", JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
                context.setVariable("cleanupBackupDir", Boolean.TRUE);
                return true;
            }
            // Any result other than No, such as closing the dialog, accepts the directory
            // without marking it for cleanup.
            if (confirm != JOptionPane.NO_OPTION) {
                return true;
            }
            Util.showErrorMessage("Cannot backup data into non-empty directory.");
            return false;
        }
        catch (Exception e) {
            // Any exception in the checks above ends with this generic message and keeps the user
            // on the form by returning false.
            Util.showErrorMessage("Select correct backup directory.");
            return false;
        }
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallerScreen)arguments[1], (FormEnvironment)arguments[2]));
    }
}
