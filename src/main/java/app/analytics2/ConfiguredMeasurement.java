/*
 * A Measurement that also exposes its configuration data through getConfigData.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

public interface ConfiguredMeasurement extends Measurement {
    oc.i_2<? extends ConfigData<?, ?>> getConfigData();
}
