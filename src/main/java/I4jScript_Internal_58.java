/*
 * Restores selected settings from the backup directory into the new installation. A local Copier
 * class copies single files and whole directory trees with streams, and a local CopyFilter chooses
 * which top-level backup entries come back: directories outside a fixed skip list, and files with
 * configuration-style suffixes. After those, three subfolders of libs are copied, and the web logo
 * is copied when restoreWebResources is true. Any exception becomes a stack trace stored in
 * mode.upgrade.restorationError and shown to the user; the final check script in this document
 * reads that variable.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class I4jScript_Internal_58 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        try {
            final File installDir = context.getInstallationDirectory();
            final File backupDir = new File(context.getVariable("backupDir").toString());
            // Copier's target is always a directory, not a file: each source lands at
            // target/source-name.
            class Copier
            {
                public void copy(final File source, final File target) throws IOException {
                    // Directories recurse through copyDir; anything else, including a path that
                    // does not exist, goes to copyFile, which skips it.
                    if (source.isDirectory()) {
                        this.copyDir(source, target);
                    }
                    else {
                        this.copyFile(source, target);
                    }
                }
                
                public void copyFile(final File source, final File targetDir) throws IOException {
                    // A missing source is skipped silently, so the optional logo copy below does
                    // nothing when the backup holds no logo.
                    if (!source.exists()) {
                        return;
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        is = new FileInputStream(source);
                        // targetDir must already exist, because copyFile does not create it; an
                        // existing file of the same name is truncated and overwritten by the
                        // backup copy.
                        os = new FileOutputStream(new File(targetDir, source.getName()));
                        final byte[] buffer = new byte[1024];
                        int length;
                        // Only the first length bytes of each read are written, so a 2500-byte
                        // file goes out as 1024, 1024 and 452 bytes.
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    }
                    catch (Exception e) {
                        // Non-IO exceptions are wrapped so the method keeps its IOException
                        // signature, with the original kept as the cause.
                        if (e instanceof IOException) {
                            throw (IOException)e;
                        }
                        final IOException ioException = new IOException();
                        ioException.initCause(e);
                        throw ioException;
                    }
                    finally {
                        // Both streams are closed on every path; close ignores null and swallows
                        // its own errors so they cannot replace the copy's exception.
                        this.close(is);
                        this.close(os);
                    }
                }
                
                public void copyDir(final File source, final File parentTarget) throws IOException {
                    // The directory is recreated under parentTarget by name, so backup/conf copied
                    // into /opt/app becomes /opt/app/conf; an existing one is merged into, not
                    // cleared.
                    final File targetDir = new File(parentTarget, source.getName());
                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        throw new IOException("Error creating [" + targetDir + "] directory.");
                    }
                    // The target directory has already been created at this point, so a missing
                    // source still leaves an empty folder behind.
                    if (source.exists() && source.isDirectory()) {
                        final File[] files = source.listFiles();
                        for (final File child : files) {
                            this.copy(child, targetDir);
                        }
                    }
                }
                
                private void close(final InputStream is) {
                    if (is == null) {
                        return;
                    }
                    try {
                        is.close();
                    }
                    catch (Exception ex) {}
                }
                
                private void close(final OutputStream os) {
                    if (os == null) {
                        return;
                    }
                    try {
                        os.close();
                    }
                    catch (Exception ex) {}
                }
            }
            final Copier copier = new Copier();
            class CopyFilter implements FileFilter
            {
                /**
                 * Directories are accepted unless named .install4j, jre, doc, http, libs or var;
                 * libs gets a selective copy below and http only a logo copy.
                 */
                public boolean accept(final File entry) {
                    final String name = entry.getName();
                    if (entry.isDirectory()) {
                        if (".install4j".equals(name) || "jre".equals(name) || "doc".equals(name) || "http".equals(name) || "libs".equals(name) || "var".equals(name)) {
                            return false;
                        }
                        return true;
                    }
                    else {
                        // Files are accepted only with the suffix .cfg, .dat, .lic or .vmoptions,
                        // so server.cfg is restored and readme.txt is not.
                        if (!name.endsWith(".cfg") && !name.endsWith(".dat") && !name.endsWith(".lic") && !name.endsWith(".vmoptions")) {
                            return false;
                        }
                        return true;
                    }
                }
            }
            // The filter applies only to the backup's top level; accepted directories are copied
            // whole, with no filtering of their contents.
            File[] files = backupDir.listFiles(new CopyFilter());
            for (final File entry : files) {
                copier.copy(entry, installDir);
            }
            final File backupLibs = new File(backupDir, "libs");
            final File libs = new File(installDir, "libs");
            // Only actions, ext and jdbc under libs are restored, each as a subfolder of the new
            // libs; a missing one becomes an empty folder there.
            copier.copyDir(new File(backupLibs, "actions"), libs);
            copier.copyDir(new File(backupLibs, "ext"), libs);
            copier.copyDir(new File(backupLibs, "jdbc"), libs);
            if (context.getBooleanVariable("restoreWebResources")) {
                // The logo lands as webapp/filetransfer/img/logo.gif in the installation,
                // replacing any file already there.
                copier.copyFile(new File(backupDir, "http/img/logo.gif"), new File(installDir, "webapp/filetransfer/img"));
            }
            return true;
        }
        catch (Exception e) {
            final StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            // Storing any value here makes the final restoration check return false.
            context.setVariable("mode.upgrade.restorationError", writer.toString());
            Util.showErrorMessage(writer.toString());
            return false;
        }
    }
    
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
