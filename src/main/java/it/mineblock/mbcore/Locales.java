/*
 * Maps four locale constants to their language_COUNTRY codes, returned by get().
 */
package it.mineblock.mbcore;

public enum Locales {
    EN_US("en_US"),
    ES_ES("es_ES"),
    FR_FR("fr_FR"),
    IT_IT("it_IT");


    private String locale;

    Locales(String locale) {
        this.locale = locale;
    }

    public String get() {
        return this.locale;
    }
}
