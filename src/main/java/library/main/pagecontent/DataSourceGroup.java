/*
 * A serializable group of data sources keyed by name, which subclasses expose through
 * getDataSource.
 */
package library.main.pagecontent;

import java.io.Serializable;
import java.util.HashMap;

public abstract class DataSourceGroup implements Serializable {
    protected HashMap<String, AbstractDataSource> dataSource = new HashMap<String, AbstractDataSource>();

    public abstract HashMap<String, AbstractDataSource> getDataSource();
}
