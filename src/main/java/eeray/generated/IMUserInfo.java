/*
 * Carries one user's profile as mutable fields with a getter and setter each. IM.onIMUserInfo
 * reads every field and prints them in this order on one line. A field that was never set prints
 * as null, or as 0 for the numbers.
 */
package eeray.generated;

public class IMUserInfo {

    /**
     * Names the user whose profile this is; it opens the printed line, as in "user alice: ...".
     */
    private String handle;
    private String fullName;
    /**
     * Printed unchanged. In SkypeMessengerTest a Skype BIRTHDAY of 19800101 appears as birthday
     * 19800101.
     */
    private long birhtday;
    /**
     * In SkypeMessengerTest a Skype SEX of UNKNOWN is expected as 0, MALE as 1 and FEMALE as 2.
     */
    private int sex;
    private String language;
    private String country;
    private String province;
    private String city;
    private String phoneHome;
    private String phoneOffice;
    private String phoneMobile;
    private String homePage;
    private String about;
    /**
     * Printed last, after about; SkypeMessengerTest matches the whole line, so adding or
     * reordering fields changes what it must expect.
     */
    private String displayName;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public long getBirhtday() {
        return birhtday;
    }

    public void setBirhtday(long birhtday) {
        this.birhtday = birhtday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneOffice() {
        return phoneOffice;
    }

    public void setPhoneOffice(String phoneOffice) {
        this.phoneOffice = phoneOffice;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
