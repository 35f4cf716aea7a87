/*
 * Keeps account fields as text values in the AbstractDataSource store, with one getter and one
 * setter per key. Each getter reads its key and returns an empty string when the value is null or
 * the read throws. Other value types come back through toString. Each setter passes its argument
 * unchanged to setSources, under the same key its getter reads.
 */
package sg.com.zaldavik.mitoprint.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class AccountDataSource extends AbstractDataSource {

    public AccountDataSource(ViewItems viewItems) {
        super(viewItems);
    }

    /**
     * Key designation. An unset value and a stored empty string both read as "", so a caller
     * cannot tell them apart.
     */
    public String getDesignation() {
        String designation = "";

        try {
            Object object = super.getDataSource("designation");
            designation = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return designation;
    }

    public void setDesignation(String designation) {
        super.setSources("designation", designation);
    }

    /**
     * Key assoTypeID. The ID stays text, so comparisons are string comparisons; for example, "01"
     * is not equal to "1".
     */
    public String getAssoTypeID() {
        String assoTypeID = "";

        try {
            Object object = super.getDataSource("assoTypeID");
            assoTypeID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return assoTypeID;
    }

    public void setAssoTypeID(String assoTypeID) {
        super.setSources("assoTypeID", assoTypeID);
    }

    /**
     * Key assoID. setAssoID writes this same key, so renaming the key means changing both methods.
     */
    public String getAssoID() {
        String assoID = "";

        try {
            Object object = super.getDataSource("assoID");
            assoID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return assoID;
    }

    public void setAssoID(String assoID) {
        super.setSources("assoID", assoID);
    }

    /**
     * Key accID, returned as stored text with no trimming or validation.
     */
    public String getAccID() {
        String accID = "";

        try {
            Object object = super.getDataSource("accID");
            accID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return accID;
    }

    public void setAccID(String accID) {
        super.setSources("accID", accID);
    }

    /**
     * Key contactNo. Kept as text, so leading zeros or a plus sign survive being set and read
     * back.
     */
    public String getContactNo() {
        String contactNo = "";

        try {
            Object object = super.getDataSource("contactNo");
            contactNo = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return contactNo;
    }

    public void setContactNo(String contactNo) {
        super.setSources("contactNo", contactNo);
    }

    /**
     * Key emailAddress. No format check happens on read or write.
     */
    public String getEmailAddress() {
        String emailAddress = "";

        try {
            Object object = super.getDataSource("emailAddress");
            emailAddress = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        super.setSources("emailAddress", emailAddress);
    }

    /**
     * Key genderID, an ID kept as text like the other IDs here.
     */
    public String getGenderID() {
        String genderID = "";

        try {
            Object object = super.getDataSource("genderID");
            genderID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return genderID;
    }

    public void setGenderID(String genderID) {
        super.setSources("genderID", genderID);
    }

    /**
     * Key lastName, stored and read separately from firstName.
     */
    public String getLastName() {
        String lastName = "";

        try {
            Object object = super.getDataSource("lastName");
            lastName = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return lastName;
    }

    public void setLastName(String lastName) {
        super.setSources("lastName", lastName);
    }

    /**
     * Key firstName. getDisplayName does not build its result from this; it reads its own key.
     */
    public String getFirstName() {
        String firstName = "";

        try {
            Object object = super.getDataSource("firstName");
            firstName = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return firstName;
    }

    public void setFirstName(String firstName) {
        super.setSources("firstName", firstName);
    }

    /**
     * Key displayName, read independently of firstName and lastName.
     */
    public String getDisplayName() {
        String displayName = "";

        try {
            Object object = super.getDataSource("displayName");
            displayName = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return displayName;
    }

    public void setDisplayName(String displayName) {
        super.setSources("displayName", displayName);
    }

    /**
     * Key address1. Each of the three address lines has its own numbered key.
     */
    public String getAddress1() {
        String address1 = "";

        try {
            Object object = super.getDataSource("address1");
            address1 = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return address1;
    }

    public void setAddress1(String address1) {
        super.setSources("address1", address1);
    }

    /**
     * Key address2. It reads as "" when only the first line was set.
     */
    public String getAddress2() {
        String address2 = "";

        try {
            Object object = super.getDataSource("address2");
            address2 = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return address2;
    }

    public void setAddress2(String address2) {
        super.setSources("address2", address2);
    }

    /**
     * Key address3, with the same empty-string fallback as the other lines.
     */
    public String getAddress3() {
        String address3 = "";

        try {
            Object object = super.getDataSource("address3");
            address3 = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return address3;
    }

    public void setAddress3(String address3) {
        super.setSources("address3", address3);
    }

    /**
     * Key city, returned as stored text.
     */
    public String getCity() {
        String city = "";

        try {
            Object object = super.getDataSource("city");
            city = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return city;
    }

    public void setCity(String city) {
        super.setSources("city", city);
    }

    /**
     * Key state, a plain text field like city and zip.
     */
    public String getState() {
        String state = "";

        try {
            Object object = super.getDataSource("state");
            state = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return state;
    }

    public void setState(String state) {
        super.setSources("state", state);
    }

    /**
     * Key zip. Kept as text, so a postal code with leading zeros keeps them.
     */
    public String getZip() {
        String zip = "";

        try {
            Object object = super.getDataSource("zip");
            zip = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return zip;
    }

    public void setZip(String zip) {
        super.setSources("zip", zip);
    }

    /**
     * Key countryID, an ID held as text.
     */
    public String getCountryID() {
        String countryID = "";

        try {
            Object object = super.getDataSource("countryID");
            countryID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return countryID;
    }

    public void setCountryID(String countryID) {
        super.setSources("countryID", countryID);
    }

    /**
     * Key modifiedDate. Returned exactly as stored, with no date parsing, so its format is
     * whatever the setter was given.
     */
    public String getModifiedDate() {
        String modifiedDate = "";

        try {
            Object object = super.getDataSource("modifiedDate");
            modifiedDate = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        super.setSources("modifiedDate", modifiedDate);
    }

    /**
     * Key createdDate, also returned unparsed.
     */
    public String getCreatedDate() {
        String createdDate = "";

        try {
            Object object = super.getDataSource("createdDate");
            createdDate = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        super.setSources("createdDate", createdDate);
    }



    /**
     * Key accPlatOSVer, returned as stored text.
     */
    public String getAccPlatOSVer() {
        String accPlatOSVer = "";

        try {
            Object object = super.getDataSource("accPlatOSVer");
            accPlatOSVer = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return accPlatOSVer;
    }

    public void setAccPlatOSVer(String accPlatOSVer) {
        super.setSources("accPlatOSVer", accPlatOSVer);
    }

    /**
     * Key oSTypeID, with a lowercase o. setOSTypeID uses the same spelling, and both must keep it.
     */
    public String getOSTypeID() {
        String oSTypeID = "";

        try {
            Object object = super.getDataSource("oSTypeID");
            oSTypeID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return oSTypeID;
    }

    public void setOSTypeID(String oSTypeID) {
        super.setSources("oSTypeID", oSTypeID);
    }

    /**
     * Key accJointID, returned as stored text.
     */
    public String getAccJointID() {
        String accJointID = "";

        try {
            Object object = super.getDataSource("accJointID");
            accJointID = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return accJointID;
    }

    public void setAccJointID(String accJointID) {
        super.setSources("accJointID", accJointID);
    }

    /**
     * Key point, returned as text. A caller doing arithmetic must parse it and handle the
     * empty-string case.
     */
    public String getPoint() {
        String point = "";

        try {
            Object object = super.getDataSource("point");
            point = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return point;
    }

    public void setPoint(String point) {
        super.setSources("point", point);
    }

    /**
     * Key token. It is stored and read like any other field, with no expiry check.
     */
    public String getToken() {
        String token = "";

        try {
            Object object = super.getDataSource("token");
            token = (object == null) ? "" : object.toString();
        } catch (Exception e) {

        }

        return token;
    }

    public void setToken(String token) {
        super.setSources("token", token);
    }

    /**
     * Required by AbstractDataSource but empty; all work here is in the getters and setters.
     */
    @Override
    public void process() {

    }
}
