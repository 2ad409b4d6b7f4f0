// Stand-in for the context that install4j's installer runtime creates and hands to each script.
// The installer that the install4j compiler builds can't be had here, so this plays its part: it
// answers only the members that the scripts call, and every other member throws
// UnsupportedOperationException.
import com.install4j.api.ApplicationRegistry;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInInstallerContext implements InvocationHandler {
    /** The installation components of the installer. */
    public static final String[] COMPONENT_IDS = {"serverComponent.id", "managerComponent.id"};

    private final Map<String, Object> variables = new HashMap<>();
    private final File installationDirectory;
    private final String applicationId;
    private final boolean unattended;

    /**
     * The console and unattended settings also switch the runtime's own message code, as the
     * installer's -c and -q options do.
     */
    public StandInInstallerContext(final File installationDirectory, final String applicationId, final boolean unattended, final boolean console) {
        this.installationDirectory = installationDirectory;
        this.applicationId = applicationId;
        this.unattended = unattended;
        InstallerUtil.setUnattended(unattended);
        InstallerUtil.setConsole(console);
    }

    public InstallerContext create() {
        return this.proxy(InstallerContext.class, this);
    }

    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Exception {
        switch (method.getName()) {
            case "getVariable":
                return this.variables.get((String)args[0]);
            case "getBooleanVariable":
                return "true".equals(String.valueOf(this.variables.get((String)args[0])));
            case "setVariable":
                this.variables.put((String)args[0], args[1]);
                return null;
            case "getInstallationDirectory":
                return this.installationDirectory;
            case "isUpdateInstallation":
                // Without an installation's config the runtime would look for the installer's own.
                if (!new File(this.installationDirectory, ".install4j/i4jparams.conf").isFile()) {
                    return false;
                }
                final ApplicationRegistry.ApplicationInfo info = ApplicationRegistry.getApplicationInfoByDir(this.installationDirectory);
                return info != null && this.applicationId.equals(info.getId());
            case "isUnattended":
                return this.unattended;
            case "getApplicationId":
                return this.applicationId;
            case "getInstallationComponents":
                final List<InstallationComponentSetup> components = new ArrayList<>();
                for (final String id : COMPONENT_IDS) {
                    components.add(this.component(id));
                }
                return components;
            case "getProgressInterface":
                return this.proxy(ProgressInterface.class, (progress, progressMethod, progressArgs) -> {
                    if (!"setStatusMessage".equals(progressMethod.getName())) {
                        throw new UnsupportedOperationException(progressMethod.getName());
                    }
                    System.out.println(progressArgs[0]);
                    return null;
                });
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }

    /** A component is selected unless the variable sys.component.ID is false. */
    private InstallationComponentSetup component(final String id) {
        return this.proxy(InstallationComponentSetup.class, (component, componentMethod, componentArgs) -> {
            switch (componentMethod.getName()) {
                case "getId":
                    return id;
                case "isSelected":
                    return !"false".equals(String.valueOf(this.variables.get("sys.component." + id)));
                default:
                    throw new UnsupportedOperationException(componentMethod.getName());
            }
        });
    }

    private <T> T proxy(final Class<T> type, final InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
