/*
 * Merges the i18n properties files from the backup's web resources into the new installation's
 * copies. For each .properties file in the backup folder that also exists in the new folder,
 * PropertiesMerger loads both, copies the old values over keys the new file also has, and rewrites
 * the new file. Keys found only in the old file are dropped, and keys new to this version keep
 * their shipped values. Errors are stored in mode.upgrade.restorationError and shown, as in the
 * file restore script.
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
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class I4jScript_Internal_59 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        try {
            final File installDir = context.getInstallationDirectory();
            final File backupDir = new File(context.getVariable("backupDir").toString());
            // PropertiesMerger holds the filter that chooses which source files are merged; the
            // no-argument constructor uses a .properties suffix filter.
            class PropertiesMerger
            {
                private final FileFilter filter;
                
                public PropertiesMerger() {
                    this(new FileFilter() {
                        public boolean accept(final File entry) {
                            return entry.getName().endsWith(".properties");
                        }
                    });
                }
                
                public PropertiesMerger(final FileFilter inFilter) {
                    this.filter = inFilter;
                }
                
                public void mergeFile(final File oldFile, final File newFile, final String comment) throws IOException {
                    // Nothing is merged unless both files exist, so a bundle removed in the new
                    // version is not recreated and a bundle new to it stays as shipped.
                    if (!oldFile.exists() || !newFile.exists()) {
                        return;
                    }
                    // Both files are fully loaded before newFile is opened for writing; opening it
                    // first would truncate it and lose the new values.
                    final WebProperties oldProperties = this.loadProperties(oldFile);
                    final WebProperties newProperties = this.loadProperties(newFile);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(newFile);
                        // Example: new holds a=1 and b=2, old holds a=9 and c=3; after merge new
                        // holds a=9 and b=2, and c is not carried over.
                        newProperties.merge(oldProperties);
                        // store rewrites the whole file with the comment as a header, so the
                        // comments and layout of the shipped file are not kept.
                        newProperties.store(os, comment);
                    }
                    catch (Exception e) {
                        // Any failure, including one from merge or store, reaches the caller as an
                        // IOException.
                        throw this.ioException(e);
                    }
                    finally {
                        this.close(os);
                    }
                }
                
                public void mergeDir(final File source, final File target, final String comment) throws IOException {
                    // A missing folder on either side, or a path that is not a directory, turns
                    // the whole merge into a no-op rather than an error.
                    if (!source.isDirectory() || !target.isDirectory()) {
                        return;
                    }
                    final File[] oldFiles = source.listFiles(this.filter);
                    for (final File oldFile : oldFiles) {
                        // Files are matched by name only, so the backup's messages.properties
                        // merges into the new messages.properties.
                        final File newFile = new File(target, oldFile.getName());
                        this.mergeFile(oldFile, newFile, comment);
                    }
                }
                
                private WebProperties loadProperties(final File file) throws IOException {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        final WebProperties properties = new WebProperties();
                        properties.load(is);
                        return properties;
                    }
                    catch (Exception e) {
                        throw this.ioException(e);
                    }
                    finally {
                        this.close(is);
                    }
                }
                
                /**
                 * IOExceptions pass through unchanged; others are wrapped with the original as the
                 * cause.
                 */
                private IOException ioException(final Exception e) {
                    if (e instanceof IOException) {
                        return (IOException)e;
                    }
                    final IOException ioException = new IOException();
                    ioException.initCause(e);
                    return ioException;
                }
                
                /**
                 * Close errors are ignored so they cannot replace an exception already on its way
                 * out.
                 */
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
            final PropertiesMerger merger = new PropertiesMerger();
            // Source is backup/http/WEB-INF/classes/i18n and target is
            // webapp/filetransfer/WEB-INF/classes/i18n under the installation.
            merger.mergeDir(new File(backupDir, "http/WEB-INF/classes/i18n"), new File(installDir, "webapp/filetransfer/WEB-INF/classes/i18n"), "Merged with previous version.");
            return true;
        }
        catch (Exception e) {
            final StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            // Storing the trace here makes the final restoration check return false.
            context.setVariable("mode.upgrade.restorationError", writer.toString());
            Util.showErrorMessage(writer.toString());
            return false;
        }
    }
    
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
    
    /**
     * Properties subclass adding a merge limited to shared keys and a key enumeration sorted in
     * natural order.
     */
    private static class WebProperties extends Properties
    {
        // Overwrites the values of keys present in both sets with the values from the given properties.
        public void merge(final Properties properties) {
            // An empty source leaves every value unchanged.
            if (properties.isEmpty()) {
                return;
            }
            // keys() is the sorted override below, and retainAll keeps only the keys the old
            // properties also contain.
            final List<String> keys = (List<String>)Collections.list(this.keys());
            keys.retainAll(Collections.list(properties.keys()));
            for (final String key : keys) {
                // Calling setProperty while looping is fine because the list is a separate copy,
                // not a live view of the table.
                this.setProperty(key, properties.getProperty(key));
            }
        }
        
        @Override
        public Enumeration keys() {
            // TreeSet sorts the keys by natural order, which needs mutually comparable keys; the
            // String keys that load produces meet that.
            return Collections.enumeration(new TreeSet<Object>(Collections.list(super.keys())));
        }
    }
}
