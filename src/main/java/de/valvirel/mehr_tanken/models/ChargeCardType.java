/*
 * A distinct IdNamePair type that adds no fields or methods.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

public class ChargeCardType extends IdNamePair {
}
