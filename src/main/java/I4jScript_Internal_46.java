/*
 * Returns the negation of mode.upgrade for a screen, so it is true whenever that variable reads
 * false and false in upgrade mode.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_46 extends Script {
    private boolean eval(final InstallerContext context, final InstallerScreen screen) throws Exception {
        return !context.getBooleanVariable("mode.upgrade");
    }

    protected Object evaluate(final Object[] arguments) throws Exception {
        // The context must come first and the screen second in the argument array, matching the
        // cast order.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)arguments[0], (InstallerScreen)arguments[1]));
    }
}
