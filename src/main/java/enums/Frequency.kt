package enums

/** How often a remote-config dialog is shown. */
enum class Frequency { once, always }
