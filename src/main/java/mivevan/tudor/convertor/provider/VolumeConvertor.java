package mivevan.tudor.convertor.provider;

/**
 * Converts various volume units
 **/
public class VolumeConvertor extends ConvertProviderAdapter {

    public VolumeConvertor() {
        // The second argument is the unit size in liters, and the true flag marks Liter, whose
        // factor is 1.
        addField("Milliliter",              0.001);
        addField("Centiliter",              0.01);
        addField("Deciliter",               0.1);
        addField("Hectoliter",              100);
        addField("Kiloliter",               1000);
        // A cubic meter and a kiloliter share the factor 1000, and a cubic centimeter matches the
        // milliliter at 0.001.
        addField("Cubic meter",             1000);
        addField("Cubic centimeter",        0.001);
        addField("Cubic decimeter",         1);
        addField("Liter",                   1, true);
        // UK and US units differ, so each has its own factor, for example 4.54609 against 3.78541
        // liters per gallon.
        addField("Ounce (UK)",              0.028413063);
        addField("Ounce (US)",              0.02957353);
        addField("Pint (UK)",               0.56826125);
        addField("Pint (US)",               0.473176473);
        addField("Quarts (UK)",             1.1365225);
        addField("Quarts (US)",             0.94635295);
        addField("Gallon (UK)",             4.54609);
        addField("Gallon (US)",             3.78541);
        addField("Cup",                     0.23659);
        addField("Cubic foot",              28.316846712);
        addField("Cubic inch",              0.016387064);
        addField("Dram",                    0.003696691);
        addField("Barrel (UK)",             163.65924);
        addField("Barrel (US, federal)",    117.3477658);
        addField("Barrel (US, liquid)",     119.2404717);
        addField("Barrel (US, petroleum)",  158.9872956);
        addField("Bucket (UK)",             18.18436);
        addField("Bucket (US)",             18.927059);
    }

    /**
     * Returns the name of the image to be shown on the select screen
     **/
    public String getImageName() {
        return "/img/volume.png";
    }

    /**
     * Checks the value of the given field to see if it is within the limits
     * for the convertor.
     **/
    protected void checkValue(int idx, double val) throws IllegalArgumentException {
        // Zero is accepted; only values below zero throw, and the input form shows the rejection
        // as Wrong Data.
        if (val < 0) {
            throw new IllegalArgumentException("Only positive values are converted!");
        }
    }

    /**
     * Returns the name of the convertor
     **/
    public String getName() {
        return "Volume";
    }

    /**
     * Returns a short description of the convertor
     **/
    public String getInfo() {
        return "Provides volume conversions to and from: litres, fluid ounces, quarts, gallons, cups etc.";
    }
}
