// Stand-in for the maker's com.symelin.unitconversions library (SIUnitConversionFactory): unit converters by name or unit symbol.
package com.symelin.unitconversions;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

import java.util.HashMap;
import java.util.Map;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Makes {@link SIUnitConverter}s. Unit symbols are read by javax.measure, with common non-SI
 * symbols (ft, mi, mph, lb, kn, deg, °C, m/s² ...) known first.
 * <p>
 * A named converter takes its display unit from the setting {@code unitconversions.<name>.units}
 * and its decimals from {@code unitconversions.<name>.decimals} (default 1); without a unit setting
 * the quantity's SI unit is shown.
 */
public final class SIUnitConversionFactory {

    /** Settings domain prefix of named converters. */
    public static final String DOMAIN = "unitconversions";

    private static final int DEFAULT_DECIMALS = 1;

    /** SI units of the quantities the application names. */
    private static final Map<String, String> NAMED_SI_UNITS = new HashMap<>();

    /** Symbols the javax.measure parser does not know or reads otherwise (e.g. "ft" as femto-tonne). */
    private static final Map<String, Unit<?>> SYMBOLS = new HashMap<>();

    static {
        NAMED_SI_UNITS.put("offset", "m");
        NAMED_SI_UNITS.put("smc.trainlength", "m");
        NAMED_SI_UNITS.put("smc.trainweight", "kg");
        NAMED_SI_UNITS.put("smc.loading", "kg");

        SYMBOLS.put("ft", NonSI.FOOT);
        SYMBOLS.put("in", NonSI.INCH);
        SYMBOLS.put("yd", NonSI.YARD);
        SYMBOLS.put("mi", NonSI.MILE);
        SYMBOLS.put("mile", NonSI.MILE);
        SYMBOLS.put("miles", NonSI.MILE);
        SYMBOLS.put("nmi", NonSI.NAUTICAL_MILE);
        SYMBOLS.put("lb", NonSI.POUND);
        SYMBOLS.put("lbs", NonSI.POUND);
        SYMBOLS.put("t", NonSI.METRIC_TON);
        SYMBOLS.put("mph", NonSI.MILES_PER_HOUR);
        SYMBOLS.put("kph", NonSI.KILOMETRES_PER_HOUR);
        SYMBOLS.put("km/h", NonSI.KILOMETRES_PER_HOUR);
        SYMBOLS.put("ft/s", NonSI.FOOT_PER_SECOND);
        SYMBOLS.put("kn", NonSI.KNOT);
        SYMBOLS.put("knot", NonSI.KNOT);
        SYMBOLS.put("knots", NonSI.KNOT);
        SYMBOLS.put("m/s2", SI.METRES_PER_SQUARE_SECOND);
        SYMBOLS.put("m/s^2", SI.METRES_PER_SQUARE_SECOND);
        SYMBOLS.put("m/s\u00b2", SI.METRES_PER_SQUARE_SECOND);
        SYMBOLS.put("g", SI.GRAM);
        SYMBOLS.put("sec", SI.SECOND);
        SYMBOLS.put("min", NonSI.MINUTE);
        SYMBOLS.put("h", NonSI.HOUR);
        SYMBOLS.put("\u00b0", NonSI.DEGREE_ANGLE);
        SYMBOLS.put("deg", NonSI.DEGREE_ANGLE);
        SYMBOLS.put("\u00b0C", SI.CELSIUS);
        SYMBOLS.put("\u00b0F", NonSI.FAHRENHEIT);
        SYMBOLS.put("%", NonSI.PERCENT);
    }

    private SIUnitConversionFactory() {
    }

    /**
     * @param name the converter's name, e.g. {@code smc.trainlength}
     * @return the converter configured for that name
     */
    public static SIUnitConverter getSIUnitConverter(String name) {
        Registry registry = Registry.getInstance();
        String domain = DOMAIN + "." + name;
        String siUnits = NAMED_SI_UNITS.getOrDefault(name, "");
        String units = registry.getString(domain, "units", siUnits);
        int decimals = registry.getInteger(domain, "decimals", DEFAULT_DECIMALS);
        if (units.isEmpty()) {
            Tracer.getInstance().warningFmt("No units set for converter %s (%s.units); values are not converted",
                    name, domain);
            return makeSIUnitConverterFor("", "", decimals, UnitConverter.IDENTITY, UnitConverter.IDENTITY);
        }
        return getSIUnitConverterFor(units, siUnits, decimals);
    }

    /**
     * Makes a converter between two unit symbols. If a unit is unknown or the two are not of the same
     * quantity, the converter shows the display symbol but leaves values unchanged.
     *
     * @param displayUnits the display unit symbol, e.g. {@code km/h}
     * @param siUnits the SI unit symbol; empty for the SI unit of the display unit
     * @param decimals decimals shown; negative for as many as needed
     * @return the converter
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static SIUnitConverter getSIUnitConverterFor(String displayUnits, String siUnits, int decimals) {
        String display = displayUnits == null ? "" : displayUnits.trim();
        String si = siUnits == null ? "" : siUnits.trim();
        try {
            Unit displayUnit = parse(display);
            Unit siUnit = si.isEmpty() ? displayUnit.toSI() : parse(si);
            if (!siUnit.isCompatible(displayUnit)) {
                throw new IllegalArgumentException(si + " and " + display + " measure different quantities");
            }
            UnitConverter toDisplay = siUnit.getConverterTo(displayUnit);
            return makeSIUnitConverterFor(display, si.isEmpty() ? siUnit.toString() : si, decimals, toDisplay,
                    toDisplay.inverse());
        } catch (IllegalArgumentException e) {
            Tracer.getInstance().warningFmt("Cannot convert %s to %s (%s); values are shown unconverted",
                    si.isEmpty() ? "SI units" : si, display, e.getMessage());
            return makeSIUnitConverterFor(display, si, decimals, UnitConverter.IDENTITY, UnitConverter.IDENTITY);
        }
    }

    /**
     * Makes a converter from explicit conversions.
     *
     * @param label the display unit text
     * @param siLabel the SI unit text
     * @param decimals decimals shown; negative for as many as needed
     * @param toDisplay converts SI values to display values
     * @param fromDisplay converts display values to SI values
     * @return the converter
     */
    public static SIUnitConverter makeSIUnitConverterFor(String label, String siLabel, int decimals,
            UnitConverter toDisplay, UnitConverter fromDisplay) {
        return new SIUnitConverter(label, siLabel, decimals, toDisplay, fromDisplay);
    }

    private static Unit<?> parse(String symbol) {
        Unit<?> unit = SYMBOLS.get(symbol);
        if (unit != null) {
            return unit;
        }
        if (symbol.isEmpty()) {
            throw new IllegalArgumentException("no unit given");
        }
        try {
            return Unit.valueOf(symbol);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("unknown unit " + symbol, e);
        }
    }
}
