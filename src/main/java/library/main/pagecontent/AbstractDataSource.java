/*
 * Base for named data sources that keep their values in an Android Bundle while staying
 * Java-serializable. setSources stores a value through a Bundle put method chosen by reflection.
 * When none fits, it falls back to putSerializable, then to putParcelable. Because the Bundle and
 * the view items are transient, custom writeObject and readObject move the Bundle through a Parcel
 * as a byte array. viewItems is not restored after deserialization.
 */
package library.main.pagecontent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;

import library.main.general.LibraryTools;

public abstract class AbstractDataSource implements Serializable {
    protected transient ViewItems viewItems;
    protected transient Bundle dataSource = new Bundle();

    public AbstractDataSource(ViewItems viewItems) {
        this.viewItems = viewItems;
    }

    /**
     * Every put method declared on the Bundle's own class whose parameters are exactly String and
     * the runtime class of the value is called. For example, a String value matches a put method
     * taking (String, String). A primitive-wrapper value such as Integer never matches an int
     * parameter, so it falls through to putSerializable. A null value throws inside the outer try,
     * which prints the exception, and nothing is stored.
     */
    public void setSources(String fieldNM, Object name) {
        boolean exist = false;
        try {
            Method[] methods = dataSource.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (!methods[i].getName().startsWith("put")) {
                    continue;
                }

                Class[] paramTypes = methods[i].getParameterTypes();
                if (paramTypes.length == 2
                        && paramTypes[0].getName().equalsIgnoreCase(
                                String.class.getName())
                        && paramTypes[1].getName().equalsIgnoreCase(
                                name.getClass().getName())) {
                    LibraryTools.reflectionCall(dataSource, dataSource
                            .getClass().getName(), methods[i].getName(),
                            new Class[] { String.class, name.getClass() },
                            new Object[] { fieldNM, name });
                    exist = true;
                }
            }

            // A value that is neither Serializable nor Parcelable fails both casts, and the
            // exception escapes to the outer catch.
            if (!exist) {
                try {
                    dataSource.putSerializable(fieldNM, (Serializable) name);
                } catch (Exception e) {
                    dataSource.putParcelable(fieldNM, (Parcelable) name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void process();

    public Object getDataSource(String fieldNM) {
        return dataSource.get(fieldNM);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields are written first, then the marshalled Bundle bytes. readObject must
        // read them back in the same order.
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(dataSource);
            out.writeObject(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            // The class loader is passed so that custom Parcelable and Serializable values inside
            // the Bundle can be resolved.
            dataSource = parcel.readBundle(AbstractDataSource.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
        // This keeps getDataSource and setSources usable even when no Bundle could be read.
        if (dataSource == null) {
            dataSource = new Bundle();
        }
    }
}
