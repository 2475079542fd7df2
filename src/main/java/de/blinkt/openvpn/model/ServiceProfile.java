/*
 * Describes one line or server, stored as a Room entity and also returned by several line-list
 * endpoints. Favourite state is the int ifCollect, which isFavourite and setFavourite read and
 * write as a boolean; the other members are plain accessors.
 */
package de.blinkt.openvpn.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ServiceProfile {

    /**
     * autoGenerate is false, so Room keeps the id as given, and two profiles with the same id
     * share one primary key.
     */
    @PrimaryKey(autoGenerate = false)
    private int id;
    private boolean refresh;
    private String lineName;
    private String shortName;
    private String ip;
    private int type;
    private String uuid;
    private String serverName;
    private String token;
    private String localPath;
    private String yanchi;
    private int ifCollect;   //1: favourite, 0: not favourite
    private String file;
    private String provider;

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public String getIp() {
        return ip;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getProvider() {
        return provider;
    }

    public String getServerName() {
        return serverName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getYanchi() {
        return yanchi;
    }

    public boolean isFavourite(){
        // Only exactly 1 counts; 0, 2 or any other value reads as not favourite.
        return ifCollect == 1;
    }

    public String getServerNameAndLineNameForReport() {
        // Joins the two names with no separator, and a null part prints as "null": "A" and null
        // give "Anull".
        return serverName + lineName;
    }

    public void setFavourite(boolean favourite){
        // Writes only 1 or 0, while setIfCollect accepts any int.
        if (favourite){
            ifCollect = 1;
        }
        else{
            ifCollect = 0;
        }
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setYanchi(String yanchi) {
        this.yanchi = yanchi;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
