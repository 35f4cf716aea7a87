/*
 * Collects the DataSourceGroup fields of one object into a Bundle. Each non-null field is stored
 * under its field name.
 */
package library.main.pagecontent;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DataSourceGroupSearch {
    private Object object;

    public DataSourceGroupSearch(Object object) {
        this.object = object;
    }

    public Bundle getBundleFromLastObject() {
        Bundle bundle = new Bundle();
        // Only fields declared on the object's own class are checked, not those inherited.
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                // The declared type must be exactly DataSourceGroup. A field declared with a
                // subclass type is skipped.
                if (field.getType().getName().equalsIgnoreCase(DataSourceGroup.class.getName())) {
                    Object value = field.get(object);
                    if (value != null) {
                        bundle.putSerializable(field.getName(), (Serializable) value);
                    }
                }
            } catch (Exception e) {
            }
        }

        return bundle;
    }
}
