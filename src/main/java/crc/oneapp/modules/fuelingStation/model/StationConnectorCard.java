/*
 * Plain holder for one entry in a station's connector list: a title and, for connector entries,
 * the connector name.
 */
package crc.oneapp.modules.fuelingStation.model;

public class StationConnectorCard {
    private String title;
    private String connectorName;

    public String getConnectorName() {
        return connectorName;
    }

    public String getTitle() {
        return title;
    }

    public void setConnectorName(String connectorName) {
        this.connectorName = connectorName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
