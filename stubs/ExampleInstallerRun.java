// Example run that plays the part of the installer that the install4j compiler builds, which can't
// be had here: it creates the stand-in context and calls the real scripts through Script.evaluate
// in the installer's order, doing the host's own steps (backup copy, payload copy) itself.
// Options: -dir <installation directory>, -V<name>=<value>, -q unattended, -c console,
// -payload <folder with the new version's files>.
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExampleInstallerRun {
    /** The installer's own application id. */
    public static final String APPLICATION_ID = "0417-1180-3306-5521";

    private final InstallerContext context;

    private ExampleInstallerRun(final InstallerContext context) {
        this.context = context;
    }

    public static void main(final String[] args) throws Exception {
        File dir = null;
        File payload = null;
        boolean unattended = false;
        boolean console = false;
        for (int i = 0; i < args.length; i++) {
            if ("-dir".equals(args[i])) {
                dir = new File(args[++i]);
            }
            else if ("-payload".equals(args[i])) {
                payload = new File(args[++i]);
            }
            else if ("-q".equals(args[i])) {
                unattended = true;
            }
            else if ("-c".equals(args[i])) {
                console = true;
            }
        }
        final InstallerContext context = new StandInInstallerContext(dir, APPLICATION_ID, unattended, console).create();
        for (final String arg : args) {
            if (arg.startsWith("-V") && arg.contains("=")) {
                context.setVariable(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        System.exit(new ExampleInstallerRun(context).install(payload) ? 0 : 1);
    }

    private boolean install(final File payload) throws Exception {
        // Startup
        this.context.setVariable("sys.previousInstallationDir", this.call(new I4jScript_Internal_43()));
        this.call(new I4jScript_Internal_52());
        this.call(new I4jScript_Internal_40());
        this.call(new I4jScript_Internal_53());
        this.call(new I4jScript_Internal_51());
        this.call(new I4jScript_Internal_57());
        // Screens
        this.call(new I4jScript_Internal_46());
        this.call(new I4jScript_Internal_50());
        if (this.holds(new I4jScript_Internal_47())) {
            this.call(new I4jScript_Internal_45());
            if (!this.holds(new I4jScript_Internal_48(), (Object)null)) {
                return false;
            }
        }
        // Actions
        boolean succeeded = this.holds(new I4jScript_Internal_49());
        if (this.holds(new I4jScript_Internal_42())) {
            // Here the host only prints a message, whereas an install4j installer's
            // uninstall-previous step runs the previous installation's uninstaller.
            System.out.println("host: would uninstall the previous installation in " + this.context.getVariable("sys.previousInstallationDir"));
        }
        final File installDir = this.context.getInstallationDirectory();
        if (this.holds(new I4jScript_Internal_44())) {
            if (!this.holds(new I4jScript_Internal_54())) {
                return false;
            }
            final File backupDir = new File(this.context.getVariable("backupDir").toString());
            if (this.holds(new I4jScript_Internal_55())) {
                for (final File entry : backupDir.listFiles()) {
                    try (Stream<Path> paths = Files.walk(entry.toPath())) {
                        for (final Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                            Files.delete(path);
                        }
                    }
                }
            }
            this.copyTree(installDir, backupDir, file -> this.holds(new I4jScript_Internal_56(), file));
        }
        this.copyTree(payload, installDir, file -> true);
        if (this.holds(new I4jScript_Internal_41())) {
            succeeded &= this.holds(new I4jScript_Internal_58());
            if (this.holds(new I4jScript_Internal_60())) {
                succeeded &= this.holds(new I4jScript_Internal_59());
            }
            if (this.holds(new I4jScript_Internal_62())) {
                succeeded &= this.holds(new I4jScript_Internal_61());
            }
        }
        return succeeded;
    }

    /** Copies every file under source that the filter accepts to the same place under target. */
    private void copyTree(final File source, final File target, final Predicate<File> filter) throws IOException {
        final List<Path> files;
        try (Stream<Path> paths = Files.walk(source.toPath())) {
            files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (final Path file : files) {
            if (filter.test(file.toFile())) {
                final Path copy = target.toPath().resolve(source.toPath().relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                System.out.println("host: copied " + copy);
            }
        }
    }

    private Object call(final Script script, final Object... extraArguments) {
        try {
            final Object result = script.evaluate(this.context, null, extraArguments);
            System.out.println(script.getClass().getName() + ": " + result);
            return result;
        }
        catch (Exception e) {
            throw new IllegalStateException(script.getClass().getName(), e);
        }
    }

    private boolean holds(final Script script, final Object... extraArguments) {
        return Boolean.TRUE.equals(this.call(script, extraArguments));
    }
}
