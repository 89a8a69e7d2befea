/*
 * A plain data holder that Gson fills from JSON and writes back; field names serve as the JSON
 * keys, since none carries SerializedName. Every field has a getter and setter except advertising,
 * which only Gson sets.
 */
package com.lanlalor.framework.models;

import java.io.Serializable;

/**
 * The signed-in user as the service returns it. Stored as JSON in the account's user data under
 * AppSettings.AUTH_SESSION. active: 0 still to validate, 1 active, 3 blocked.
 */
public class Session implements Serializable {

    private String providerId;
    private String email;
    private String photo;
    private String name;
    private String surname;
    /**
     * Defaults to 0 when the JSON omits it, which reads as still to validate.
     */
    private int active;
    private Advertising advertising;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public Advertising getAdvertising() {
        return advertising;
    }
}
