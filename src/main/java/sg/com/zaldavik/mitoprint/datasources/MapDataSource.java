/*
 * Holds a location search request, a keyword and a country name, as values in the inherited keyed
 * store. The setters fill it and the getters read it back. Both getters turn a null stored value,
 * or any exception during the lookup, into an empty string, so callers need no null or error
 * handling.
 */
package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class MapDataSource extends AbstractDataSource {

    /**
     * Class Constructor
     *
     * @param viewItems viewitems associated with this datasource
     */
    public MapDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Keyword to search for locations
     *
     * @return keyword
     */
    public String getKeyword() {

        String keyword;
        try {
            Object obj = super.getDataSource("keyword");

            if (obj == null) {

                keyword = "";
            }
            else {

                // Uses toString rather than a cast, so a non-string value stored under this key
                // comes back as its text instead of failing.
                keyword = obj.toString();
            }
        }
        catch (Exception ex) {

            // Any failure in the lookup or the conversion gives the same empty string as the
            // missing case.
            keyword = "";
        }

        return keyword;
    }

    public void setKeyword(String keyword) {
        // The key must match the string that getKeyword reads.
        super.setSources("keyword", keyword);
    }

    /**
     * Specifies the country name
     *
     * @return country
     */
    public String getCountry() {

        String country;
        try {
            Object obj = super.getDataSource("country");

            if (obj == null) {

                country = "";
            }
            else {

                country = obj.toString();
            }
        }
        catch (Exception ex) {

            country = "";
        }

        return country;
    }

    /**
     * Specifies the country name
     *
     * @param country Country name
     */
    public void setCountry(String country) {
        super.setSources("country", country);
    }

    @Override
    public void process() {
    }

}
