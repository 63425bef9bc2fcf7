package app.models

class Details {
    // main
    @j9.c_2("name")
    val model = ""
    val brand = ""

    // capacity
    var usableBatterySize = 0F
        private set
    var acMaxPower = 0F
        private set

    // charging
    val dcChargePorts = ArrayList<String>()
    /**
     * Null means no DC maximum power was given.
     */
    var dcMaxPower: Float? = null
    private set
}
