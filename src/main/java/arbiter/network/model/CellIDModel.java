/*
 * Carries one tower's strings from the search that found it to the screens that list and share it;
 * every field starts null and is stored as given, with no parsing or checking.
 */
package arbiter.network.model;

/**
 * One tower found by a cell-ID search.
 */
public class CellIDModel {

    private String cid, lac, address, lattitude, longitude, cgi, circle, operator, map;

    /**
     * cid and lac can be set but have no getter here.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCgi() {
        return cgi;
    }

    public void setCgi(String cgi) {
        this.cgi = cgi;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * map is kept as given; it is not built from lattitude and longitude in this class.
     */
    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
