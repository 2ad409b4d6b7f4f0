import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

class I4jScript_Internal_59$1WebProperties extends Properties
{
    final I4jScript_Internal_59 outer;
    
    I4jScript_Internal_59$1WebProperties(final I4jScript_Internal_59 outer) {
        this.outer = outer;
    }
    
    // Overwrites the values of keys present in both sets with the values from the given properties.
    public void merge(final Properties properties) {
        if (properties.isEmpty()) {
            return;
        }
        final List<String> keys = (List<String>)Collections.list(this.keys());
        // Example: this has {a,b} and the other set has {b,c}; only b is overwritten.
        keys.retainAll((Collection)Collections.list(properties.keys()));
        for (final String key : keys) {
            this.setProperty(key, properties.getProperty(key));
        }
    }
    
    @Override
    public Enumeration keys() {
        return Collections.enumeration(new TreeSet<Object>(Collections.list(super.keys())));
    }
}
