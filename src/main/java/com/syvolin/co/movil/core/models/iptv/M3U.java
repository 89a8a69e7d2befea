/*
 * ObjectBox entity for one playlist entry: name, url, icon and group can be set, while duration
 * and generate have only getters, so on a new object they stay null and false.
 */
package com.syvolin.co.movil.core.models.iptv;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class M3U {
    /**
     * A null id marks a new object, so ObjectBox assigns the key on its first put and stores it
     * back here.
     */
    @Id
    private Long id;
    private String duration;
    private String name;
    private String url;
    private String icon;
    private String group;
    private boolean generate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean getGenerate() {
        return generate;
    }
}
