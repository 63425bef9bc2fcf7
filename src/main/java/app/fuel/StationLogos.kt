/*
 * Translates numeric station IDs into logo drawable resource IDs through one stateless lookup, for
 * use wherever a station logo is shown.
 */
package app.fuel

import de.ralvatia.R

/**
 * Map station ID to logo drawable resource ID.
 */
object StationLogos {
    /**
     * IDs are matched branch by branch with no ordering or range rule, and gaps exist: 14, 16 and
     * 32 have no branch, so, like any unknown or negative ID, they fall to else and return 0.
     * Because 0 is never a valid Android resource ID, callers can treat it as "no logo" and must
     * check for it before loading a drawable.
     */
    fun logoResId(stationId: Int): Int = when (stationId) {
        15 -> R.drawable.westfalen
        17 -> R.drawable.hem
        9 -> R.drawable.orlen
        38 -> R.drawable.ip
        11 -> R.drawable.shell
        34 -> R.drawable.eni
        8 -> R.drawable.omv
        4 -> R.drawable.bft
        29 -> R.drawable.bp
        31 -> R.drawable.avanti
        12 -> R.drawable.star
        7 -> R.drawable.oil
        28 -> R.drawable.calpam
        19 -> R.drawable.classic
        5 -> R.drawable.esso
        36 -> R.drawable.migrol
        30 -> R.drawable.genol
        22 -> R.drawable.sprint
        6 -> R.drawable.jet
        33 -> R.drawable.q8
        20 -> R.drawable.ed
        25 -> R.drawable.elan
        23 -> R.drawable.gulf
        2 -> R.drawable.aral
        24 -> R.drawable.markant
        3 -> R.drawable.avia
        37 -> R.drawable.agrola
        39 -> R.drawable.total_erg
        40 -> R.drawable.hoyer
        21 -> R.drawable.baywa
        41 -> R.drawable.ruedi_ruessel
        18 -> R.drawable.raiffeisen
        35 -> R.drawable.coop
        1 -> R.drawable.agip
        13 -> R.drawable.tamoil
        26 -> R.drawable.score
        10 -> R.drawable.q1
        27 -> R.drawable.globus
        else -> 0
    }
}
