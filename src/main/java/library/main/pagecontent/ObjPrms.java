/*
 * Gathers a varargs list of classes, in the order given, into a list. The getter returns that same
 * mutable list.
 */
package library.main.pagecontent;

import java.util.ArrayList;
import java.util.List;

public class ObjPrms {
    List<Class> objPrm = new ArrayList<Class>();

    public ObjPrms(Class... objPrm) {
        for (Class prm : objPrm) {
            this.objPrm.add(prm);
        }
    }

    public List<Class> getObjPrmsList() {
        return objPrm;
    }
}
