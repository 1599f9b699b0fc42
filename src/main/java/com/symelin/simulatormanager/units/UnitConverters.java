package com.symelin.simulatormanager.units;

import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.unitconversions.SIUnitConversionFactory;
import com.symelin.unitconversions.SIUnitConverter;

import javax.measure.converter.MultiplyConverter;

/**
 * Unit converters for use within the Simulator Manager.
 *
 */
public class UnitConverters
{
    /** General offset converter for use wherever it's needed... */ 
    public static final SIUnitConverter OFFSET_CONV = com.symelin.content.i18n.UnitConverters.OFFSET_CONV;

    /** SI Unit converter for a train lenght. */
    public static final SIUnitConverter TRAIN_LENGTH_CONV = SIUnitConversionFactory.getSIUnitConverter(
        "smc.trainlength");

    /** SI unit converter for train weight. */
    public static final SIUnitConverter TRAIN_WEIGHT_CONV = SIUnitConversionFactory.getSIUnitConverter(
        "smc.trainweight");

    /** Average mass of a person (kilograms). */
    public static final double MASS_OF_PERSON = Registry.getInstance().getDouble("simulatormanager.trainBuilder",
        "averagePersonWeight");
    
    /** Kilograms SI unit description. */
    private static final String KG = "kg";

    /** Base SI unit converter for loading. Depends on settings (people or kgs) */
    public static final SIUnitConverter LOADING_CONV = getLoadingConv();
    
    /**
     * Generates the loading converter for a train. If loading is measured in people, a converter between people
     * and kilograms based on the average mass of a person is made; otherwise the configured loading converter
     * is used.
     */
    private static SIUnitConverter getLoadingConv()
    {
        
        // Loading is measured in people when the registry has no loadingInPeople entry.
        if (Registry.getInstance().getBoolean("simulatormanager.trainBuilder", "loadingInPeople", true))
        {
            // MASS_OF_PERSON must stay declared above LOADING_CONV. Static fields initialize in
            // textual order, so otherwise this would read 0.0. With a mass of 75, 10 people
            // correspond to 750 kg, and 750 kg converts back to 10.
            return SIUnitConversionFactory.makeSIUnitConverterFor(SimulatorManagerI18N.t("people"),
                KG, 0, new MultiplyConverter(1.0 / MASS_OF_PERSON), new MultiplyConverter(MASS_OF_PERSON));
        }
        else
        {
            return SIUnitConversionFactory.getSIUnitConverter("smc.loading");
        }
    }
}
