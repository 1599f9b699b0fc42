// Stand-in for the maker's com.symelin.unitconversions library (SIUnitConverter): converting SI values to display units and back.
package com.symelin.unitconversions;

import java.text.DecimalFormat;
import java.util.Objects;

import javax.measure.converter.UnitConverter;

/**
 * Converts values between their SI unit (as stored) and a display unit (as shown), and formats
 * display values with a fixed number of decimals.
 */
public class SIUnitConverter {

    /** No conversion, no label, up to six decimals. */
    public static final SIUnitConverter IDENTITY =
            new SIUnitConverter("", "", -1, UnitConverter.IDENTITY, UnitConverter.IDENTITY);

    private final String label;
    private final String siLabel;
    private final int decimals;
    private final UnitConverter toDisplay;
    private final UnitConverter fromDisplay;
    private final String format;

    /**
     * @param aLabel the display unit text
     * @param aSILabel the SI unit text
     * @param aDecimals decimals shown; negative for as many as needed (up to six)
     * @param aToDisplay converts SI values to display values
     * @param aFromDisplay converts display values to SI values
     */
    SIUnitConverter(String aLabel, String aSILabel, int aDecimals, UnitConverter aToDisplay,
            UnitConverter aFromDisplay) {
        label = aLabel == null ? "" : aLabel;
        siLabel = aSILabel == null ? "" : aSILabel;
        decimals = aDecimals;
        toDisplay = Objects.requireNonNull(aToDisplay);
        fromDisplay = Objects.requireNonNull(aFromDisplay);
        format = makeFormat(aDecimals);
    }

    private static String makeFormat(int aDecimals) {
        if (aDecimals < 0) {
            return "0.######";
        }
        StringBuilder sb = new StringBuilder("0");
        if (aDecimals > 0) {
            sb.append('.');
            for (int i = 0; i < aDecimals; i++) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    /** @return the display value of an SI value */
    public double convertTo(double siValue) {
        return toDisplay.convert(siValue);
    }

    /** @return the SI value of a display value */
    public double convertFrom(double displayValue) {
        return fromDisplay.convert(displayValue);
    }

    /** @return the display value of an SI value, formatted by {@link #getFormat()} (without the label) */
    public String convertToFormatted(double siValue) {
        return new DecimalFormat(format).format(convertTo(siValue));
    }

    /** @return the {@link DecimalFormat} pattern for display values */
    public String getFormat() {
        return format;
    }

    /** @return the display unit text */
    public String getLabel() {
        return label;
    }

    /** @return the SI unit text */
    public String getSILabel() {
        return siLabel;
    }

    /** @return decimals shown; negative for as many as needed */
    public int getDecimals() {
        return decimals;
    }

    @Override
    public String toString() {
        return "SIUnitConverter[" + siLabel + " -> " + label + ", " + format + "]";
    }
}
