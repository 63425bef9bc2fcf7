/*
 * Lists the screens reported to analytics, each with the lowercase name that toString returns and
 * that AnalyticsSender uses as its event category.
 */
package app.analytics

/**
 * Be aware to all analytics just lowercase
 */
enum class ScreenName(val value: String) {
    SEARCH("suche"),
    FAVORITE("favoriten"),
    DETAIL("detail"),
    STATISTICS("statistik"),
    RECOMMENDATION("recommendation"),
    FUEL_FILTER("fuel-filter"),
    CHARGING_STOP_FILTER("charging-stop-filter"),
    MORE("mehr"),
    PREMIUM("premium"),
    REGISTER("opt-in"),
    PRICE_ALERT_SETTINGS("preis-alarm-einstellungen"),
    BUDGET_CALCULATOR_SETTINGS("budget-calculator-settings"),
    CONSUMPTION_CALCULATOR("verbrauchsrechner"),
    WALLET("rabatt"),
    ROUTE_PLANNER("route-planner"),
    BACKUP("datensicherung"),
    SETTINGS("einstellungen"),
    CORPORATE_COMMUNICATION("unternehmenskommunikation"),
    NEWS("neuigkeiten"),
    ONBOARDING_WELCOME("onboarding-willkommen"),
    ONBOARDING_POWER_SOURCE("onboarding-antriebsart"),
    ONBOARDING_NEWS("onboarding-neuigkeiten");


    /**
     * Returning value means string templates and buildCategory get "suche", not the constant name
     * "SEARCH".
     */
    override fun toString() = value
}
