package enums

/** What a station sells and a user searches for: fuel or electric charging. */
enum class PowerSource { fuel, electric }
