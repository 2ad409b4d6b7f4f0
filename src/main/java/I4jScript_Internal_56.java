/*
 * Acts as a per-file filter for an install action, accepting a file unless its name ends with
 * .lck.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_56 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action, final File inFile) throws Exception {
        // Only the name suffix is compared, case sensitive: app.lck is rejected, while app.LCK and
        // app.lck.bak are accepted.
        return !inFile.getName().endsWith(".lck");
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1], (File)arguments[2]));
    }
}
