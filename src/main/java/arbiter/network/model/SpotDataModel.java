/*
 * Holds one spot result as five strings set one by one; all start null, and distance is kept as
 * text, not as a number.
 */
package arbiter.network.model;

/**
 * One spot found by the spot-data search.
 */
public class SpotDataModel {

    /**
     * Nothing ties the fields together; a spot with only some fields set reads null for the rest.
     */
    private String cid, lac, operator, circle, distance;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
