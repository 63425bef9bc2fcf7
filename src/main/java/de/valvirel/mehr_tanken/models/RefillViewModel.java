/*
 * Turns one Refill's numeric fields into display strings for the UI. Each text method returns null
 * instead of a number when the value is -1 or lower. carName is a public field that this class
 * never sets.
 */
package de.valvirel.mehr_tanken.models;

public class RefillViewModel
{
	public Refill refill;
	public String carName;

	public RefillViewModel (Refill refill)
	{
		this.refill = refill;
	}

	public String costsText ()
	{
		// Anything above -1 is formatted, so 0 becomes "0.0" and -0.5 becomes "-0.5", while -1 or
		// lower gives null.
		return this.refill.costs > -1 ? Float.toString (refill.costs) : null;
	}

	public String fuelAmountText ()
	{
		return this.refill.fuelAmount > -1 ? Float.toString (refill.fuelAmount) : null;
	}

	public String kilometrageHint ()
	{
		// The hint uses the ante kilometrage, not the refill's own kilometrage, and follows the
		// same null rule as the other text methods.
		return this.refill.getAnteKilometrage () > -1 ? Float.toString (refill.getAnteKilometrage ()) : null;
	}

	public String kilometrageText ()
	{
		return this.refill.getKilometrage () > -1 ? Float.toString (this.refill.getKilometrage ()) : null;
	}
}
