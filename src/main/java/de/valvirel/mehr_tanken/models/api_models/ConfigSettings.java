/*
 * Settings block of the config payload; the count stays -1 unless the payload sets it.
 */
package de.valvirel.mehr_tanken.models.api_models;

public class ConfigSettings{
	private int stroerTargetCount = -1;

	public int stroerTargetCount()
	{
		return stroerTargetCount;
	}
}
