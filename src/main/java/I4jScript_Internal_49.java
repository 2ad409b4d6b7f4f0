/*
 * Walks the installation components and, for each selected one whose ID is serverComponent.id or
 * managerComponent.id, sets server.installed or manager.installed to true in the context.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_49 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // Flags are only set to true here, never cleared, so an unselected component leaves its
        // variable as it was.
        for (final InstallationComponentSetup componentSetup : context.getInstallationComponents()) {
            if (componentSetup.isSelected()) {
                if ("serverComponent.id".equals(componentSetup.getId())) {
                    context.setVariable("server.installed", Boolean.TRUE);
                }
                else {
                    // Selected components with any other ID are skipped without touching a
                    // variable.
                    if (!"managerComponent.id".equals(componentSetup.getId())) {
                        continue;
                    }
                    context.setVariable("manager.installed", Boolean.TRUE);
                }
            }
        }
        // The method returns true whenever the loop completes, so the action's result does not
        // depend on which components were found.
        return true;
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
