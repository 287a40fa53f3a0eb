/*
 * Holds one app entry as three strings (name, icon and link), set by the constructor or setters
 * and read back through getters, with no checks on any value.
 */
package com.ut.blendmyphotoeditor.model;

public class App {

    String name, icon, applink;

    public App(String name, String icon, String applink) {

        this.name = name;
        this.icon = icon;
        this.applink = applink;

    }

    public String getApplink() {
        return applink;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
