// Stand-in for the AttributionPresenter library.
package com.franmontiel.attributionpresenter.entities;

/**
 * The licences an attribution can name.
 */
public enum License {
    /**
     * Only three licences exist in this stub; the library's enum names more.
     */
    APACHE("Apache License 2.0"),
    MIT("MIT License"),
    LGPL_3("GNU Lesser General Public License 3.0");

    private final String name;

    License(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
