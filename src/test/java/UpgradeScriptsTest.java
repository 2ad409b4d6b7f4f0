/*
 * Runs compiled installer scripts directly by calling Script.evaluate with a proxied
 * InstallerContext whose variables live in a map. Each test then checks the script's return value
 * and the variables or files it leaves behind. setUp gives every test a fresh temporary
 * installation folder, a backup path that does not exist yet, and an attended console context with
 * backupDir already set. Tests change variables between calls, so each assertion depends on the
 * order of setVariable and run calls before it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Calls the scripts the way the installer does, with the stand-in context in console mode. */
public class UpgradeScriptsTest {
    /**
     * Written into each i4jparams.conf and given to the context as its application id; it also
     * forms the Preferences key in findPreviousInstallation.
     */
    private static final String APPLICATION_ID = "1111-2222-3333-4444";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private File installDir;
    private File backupDir;
    private InstallerContext context;

    @Before
    public void setUp() throws IOException {
        this.installDir = this.folder.newFolder("app");
        // Only a path: the folder is not created here, so scripts first see a backup location that
        // does not exist.
        this.backupDir = new File(this.folder.getRoot(), "backup");
        // false means attended; the helper always passes console as true.
        this.context = this.context(false);
        this.context.setVariable("backupDir", this.backupDir.getPath());
    }

    @Test
    public void upgradeOrFreshInstall() throws Exception {
        // The installation folder has no .install4j/i4jparams.conf yet, so it does not count as an
        // installation and the script answers false.
        assertEquals(false, this.run(new I4jScript_Internal_40()));
        this.writeInstallationConfig(this.installDir);
        assertEquals(true, this.run(new I4jScript_Internal_40()));
        assertEquals(true, this.run(new I4jScript_Internal_45()));

        assertEquals(false, this.run(new I4jScript_Internal_44()));
        assertEquals(true, this.run(new I4jScript_Internal_46()));
        assertEquals(true, this.run(new I4jScript_Internal_50()));
        // mode.upgrade is first the string "true", the form a -V option gives, for 47 and 53. It
        // then becomes Boolean.TRUE, after which 44 flips to true and 46 and 50 flip to false.
        this.context.setVariable("mode.upgrade", "true");
        assertEquals(true, this.run(new I4jScript_Internal_47()));
        assertEquals(true, this.run(new I4jScript_Internal_53()));
        this.context.setVariable("mode.upgrade", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_44()));
        assertEquals(false, this.run(new I4jScript_Internal_46()));
        assertEquals(false, this.run(new I4jScript_Internal_50()));

        assertEquals(false, this.run(new I4jScript_Internal_41()));
        // mode.upgrade is already true here and 41 still returned false, so 41 depends on
        // installationMode being the text Upgrade.
        this.context.setVariable("installationMode", "Upgrade");
        assertEquals(true, this.run(new I4jScript_Internal_41()));
    }

    @Test
    public void interactiveOnly() throws Exception {
        // In the attended context, 51 holds in uninstall mode, while 57 also needs mode.upgrade.
        this.context.setVariable("mode.uninstall", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_51()));
        assertEquals(false, this.run(new I4jScript_Internal_57()));
        this.context.setVariable("mode.upgrade", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_57()));

        // The new context starts with an empty variable map, so mode.upgrade is set again;
        // unattended, both scripts return false even with it set.
        this.context = this.context(true);
        this.context.setVariable("mode.upgrade", Boolean.TRUE);
        assertEquals(false, this.run(new I4jScript_Internal_51()));
        assertEquals(false, this.run(new I4jScript_Internal_57()));
    }

    @Test
    public void uninstallPreviousOnlyWhenNotUpgrading() throws Exception {
        // With no uninstallPrevious variable the answer is false, and setting mode.upgrade later
        // overrides the request.
        assertEquals(false, this.run(new I4jScript_Internal_42()));
        this.context.setVariable("uninstallPrevious", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_42()));
        this.context.setVariable("mode.upgrade", Boolean.TRUE);
        assertEquals(false, this.run(new I4jScript_Internal_42()));
    }

    @Test
    public void findPreviousInstallation() throws Exception {
        // No Preferences entry exists yet, so 43 finds nothing and returns null, and 52 returns
        // false.
        assertNull(this.run(new I4jScript_Internal_43()));
        assertEquals(false, this.run(new I4jScript_Internal_52()));

        final File previous = this.folder.newFolder("previous");
        this.writeInstallationConfig(previous);
        // User preferences persist after the JVM exits, so the finally block removes the entry to
        // keep later runs from finding this temporary folder.
        final Preferences installations = Preferences.userRoot().node("com/install4j/installations");
        installations.put("instdir" + APPLICATION_ID, previous.getPath());
        try {
            final Object found = this.run(new I4jScript_Internal_43());
            // Compared as canonical files so that differences in how the path is spelled do not
            // matter.
            assertEquals(previous.getCanonicalFile(), ((File)found).getCanonicalFile());
            // The installer stores 43's result in sys.previousInstallationDir before running 52,
            // so the test does the same.
            this.context.setVariable("sys.previousInstallationDir", found);
            assertEquals(true, this.run(new I4jScript_Internal_52()));
        }
        finally {
            installations.remove("instdir" + APPLICATION_ID);
        }
    }

    @Test
    public void backupDirectoryScreenAcceptsAFreeFolder() throws Exception {
        // The backup folder is accepted both before it exists and once it exists and is empty.
        assertEquals(true, this.validateBackupDir(this.backupDir));
        assertTrue(this.backupDir.mkdir());
        assertEquals(true, this.validateBackupDir(this.backupDir));
    }

    @Test
    public void backupDirectoryScreenRefusesTheInstallationAndFiles() throws Exception {
        // The installation folder and any folder inside it are refused, but the sibling app2,
        // whose name merely starts with app, is accepted.
        assertEquals(false, this.validateBackupDir(this.installDir));
        assertEquals(false, this.validateBackupDir(new File(this.installDir, "backup")));
        assertEquals(true, this.validateBackupDir(new File(this.folder.getRoot(), "app2")));
        // A path that is an existing regular file is refused.
        assertEquals(false, this.validateBackupDir(this.folder.newFile("backup.zip")));
        this.context.setVariable("backupDir", null);
        // The cast passes one null extra argument; without it Java would treat null as the whole
        // varargs array.
        assertEquals(false, this.run(new I4jScript_Internal_48(), (Object)null));
    }

    @Test
    public void recordChosenComponents() throws Exception {
        // Only managerComponent is deselected, because the context counts a component as selected
        // unless its sys.component variable is false.
        this.context.setVariable("sys.component.managerComponent.id", Boolean.FALSE);
        assertEquals(true, this.run(new I4jScript_Internal_49()));
        // Only the selected component gets its installed flag; the deselected one's variable stays
        // unset rather than false.
        assertEquals(Boolean.TRUE, this.context.getVariable("server.installed"));
        assertNull(this.context.getVariable("manager.installed"));
    }

    @Test
    public void backUpOldInstallation() throws Exception {
        // A nested path under a missing folder checks that 54 creates missing parent folders.
        this.backupDir = new File(this.backupDir, "nested");
        this.context.setVariable("backupDir", this.backupDir.getPath());
        assertEquals(true, this.run(new I4jScript_Internal_54()));
        assertTrue(this.backupDir.isDirectory());
        // The parent is a regular file, so the folder cannot be created and 54 returns false.
        this.context.setVariable("backupDir", new File(this.folder.newFile("taken"), "backup").getPath());
        assertEquals(false, this.run(new I4jScript_Internal_54()));

        // Emptying the backup folder is off unless cleanupBackupDir is set.
        assertEquals(false, this.run(new I4jScript_Internal_55()));
        this.context.setVariable("cleanupBackupDir", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_55()));

        // 56 is the per-file filter for the backup copy: a .lck file is left out and a .cfg file
        // is taken.
        assertEquals(false, this.run(new I4jScript_Internal_56(), new File(this.installDir, "server.lck")));
        assertEquals(true, this.run(new I4jScript_Internal_56(), new File(this.installDir, "server.cfg")));
    }

    @Test
    public void restoreSettings() throws Exception {
        // The backed-up copy must overwrite the freshly installed one.
        this.write(new File(this.backupDir, "server.cfg"), "old");
        this.write(new File(this.installDir, "server.cfg"), "new");
        assertEquals(true, this.run(new I4jScript_Internal_58()));
        assertEquals("old", this.read(new File(this.installDir, "server.cfg")));
    }

    @Test
    public void restoreTakesOnlySettingsAndChosenLibs() throws Exception {
        for (final String name : new String[] {"a.dat", "a.lic", "a.vmoptions", "notes.txt", "conf/a.xml", ".install4j/a", "jre/a", "doc/a", "http/a", "var/a",
                "libs/actions/a.jar", "libs/ext/a.jar", "libs/jdbc/a.jar", "libs/core.jar", "libs/other/a.jar", "http/img/logo.gif"}) {
            this.write(new File(this.backupDir, name), name);
        }
        // The existing image folder shows that web resources stay out even when their destination
        // exists, as long as restoreWebResources is unset.
        assertTrue(new File(this.installDir, "webapp/filetransfer/img").mkdirs());
        assertEquals(true, this.run(new I4jScript_Internal_58()));
        for (final String name : new String[] {"a.dat", "a.lic", "a.vmoptions", "conf/a.xml", "libs/actions/a.jar", "libs/ext/a.jar", "libs/jdbc/a.jar"}) {
            assertEquals(name, this.read(new File(this.installDir, name)));
        }
        // Folders such as jre and http are checked as a whole, so nothing under them may have been
        // restored.
        for (final String name : new String[] {"notes.txt", ".install4j/a", "jre", "doc", "http", "var", "libs/core.jar", "libs/other", "webapp/filetransfer/img/logo.gif"}) {
            assertFalse(name, new File(this.installDir, name).exists());
        }
        // A second run with restoreWebResources maps the backup's http folder onto
        // webapp/filetransfer in the installation.
        this.context.setVariable("restoreWebResources", Boolean.TRUE);
        assertEquals(true, this.run(new I4jScript_Internal_58()));
        assertEquals("http/img/logo.gif", this.read(new File(this.installDir, "webapp/filetransfer/img/logo.gif")));
    }

    @Test
    public void failedRestoreIsRecorded() throws Exception {
        // Without backupDir the restore fails: 58 returns false and records an error. Then 62
        // turns false, whereas in reportRestoration, with no error recorded, it is true.
        this.context.setVariable("backupDir", null);
        assertEquals(false, this.run(new I4jScript_Internal_58()));
        assertNotNull(this.context.getVariable("mode.upgrade.restorationError"));
        assertEquals(false, this.run(new I4jScript_Internal_62()));
    }

    @Test
    public void mergeWebI18nFiles() throws Exception {
        // 60 is gated on restoreWebResources and accepts the string form "true".
        assertEquals(false, this.run(new I4jScript_Internal_60()));
        this.context.setVariable("restoreWebResources", "true");
        assertEquals(true, this.run(new I4jScript_Internal_60()));

        final File oldDir = new File(this.backupDir, "http/WEB-INF/classes/i18n");
        final File newDir = new File(this.installDir, "webapp/filetransfer/WEB-INF/classes/i18n");
        // Keys in both files keep the old value, keys only in the new file stay, and keys only in
        // the old file are dropped. An old file with no new counterpart is not copied.
        this.write(new File(oldDir, "messages.properties"), "both=old\nonlyOld=old\n");
        this.write(new File(oldDir, "extra.properties"), "a=b\n");
        this.write(new File(newDir, "messages.properties"), "both=new\nonlyNew=new\n");
        assertEquals(true, this.run(new I4jScript_Internal_59()));

        final Properties merged = new Properties();
        try (InputStream is = new FileInputStream(new File(newDir, "messages.properties"))) {
            merged.load(is);
        }
        assertEquals("old", merged.getProperty("both"));
        assertEquals("new", merged.getProperty("onlyNew"));
        assertNull(merged.getProperty("onlyOld"));
        assertFalse(new File(newDir, "extra.properties").exists());
    }

    @Test
    public void reportRestoration() throws Exception {
        // With no mode.upgrade.restorationError recorded, 62 holds and 61 succeeds.
        assertEquals(true, this.run(new I4jScript_Internal_62()));
        assertEquals(true, this.run(new I4jScript_Internal_61()));
    }

    /**
     * Each call builds a new context with an empty variable map, so variables set earlier,
     * including backupDir, are lost.
     */
    private InstallerContext context(final boolean unattended) {
        return new StandInInstallerContext(this.installDir, APPLICATION_ID, unattended, true).create();
    }

    private Object run(final Script script, final Object... extraArguments) throws Exception {
        // Exceptions from a script propagate, so a failing script fails the test instead of
        // returning a value.
        return script.evaluate(this.context, null, extraArguments);
    }

    private Object validateBackupDir(final File dir) throws Exception {
        this.context.setVariable("backupDir", dir.getPath());
        return this.run(new I4jScript_Internal_48(), (Object)null);
    }

    /** The config that an installation of this application holds. */
    private void writeInstallationConfig(final File dir) throws IOException {
        // Holds only the general element with applicationId, which is enough for the folder to
        // count as an installation of APPLICATION_ID.
        this.write(new File(dir, ".install4j/i4jparams.conf"), "<config><general applicationId=\"" + APPLICATION_ID + "\"/></config>");
    }

    private void write(final File file, final String text) throws IOException {
        // Creates missing parent folders so that nested names such as conf/a.xml can be written in
        // one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(final File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
