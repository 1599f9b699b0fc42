// Stand-in for the maker's com.symelin.content.i18n library (UnitConverters): the shared content unit converters.
package com.symelin.content.i18n;

import com.symelin.unitconversions.SIUnitConversionFactory;
import com.symelin.unitconversions.SIUnitConverter;

/**
 * Unit converters shared by content tools.
 */
public final class UnitConverters {

    /** Offsets along track and from it (SI: metres); configured as the converter named "offset". */
    public static final SIUnitConverter OFFSET_CONV = SIUnitConversionFactory.getSIUnitConverter("offset");

    private UnitConverters() {
    }
}
