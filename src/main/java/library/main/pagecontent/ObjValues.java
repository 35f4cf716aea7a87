/*
 * Gathers a varargs list of values, in the order given, into a list. The getter returns that same
 * mutable list.
 */
package library.main.pagecontent;

import java.util.ArrayList;
import java.util.List;

public class ObjValues {
    List<Object> objValues = new ArrayList<Object>();

    public ObjValues(Object... objValues) {
        for (Object o : objValues) {
            this.objValues.add(o);
        }
    }

    public List<Object> getObjValuesList() {
        return objValues;
    }
}
