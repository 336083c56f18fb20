package mivevan.tudor.convertor.provider;

import java.util.Vector;

/**
 * Base for the convertors whose units are a factor of one base unit
 **/
public abstract class ConvertProviderAdapter implements ConvertProvider {

    /**
     * The names of the fields
     **/
    protected Vector names = new Vector();

    /**
     * The size of each field's unit in base units
     **/
    protected Vector factors = new Vector();

    /**
     * The index of the base unit's field, whose factor is 1
     **/
    protected int baseField = -1;

    /**
     * The current value in base units
     **/
    protected double baseValue = 0;

    /**
     * Adds a field whose unit is the given factor of the base unit
     **/
    protected void addField(String name, double factor) {
        addField(name, factor, false);
    }

    /**
     * Adds a field, marking it as the base unit when base is true
     **/
    protected void addField(String name, double factor, boolean base) {
        if (base) {
            // Taken before the name is added, so it is the index the new field gets: the first
            // field added is 0.
            baseField = names.size();
        }

        names.addElement(name);
        factors.addElement(new Double(factor));
    }

    /**
     * Checks the value of the given field; every value is accepted unless a
     * convertor overrides this
     **/
    protected void checkValue(int idx, double val) throws IllegalArgumentException {
    }

    /**
     * Returns the factor of the given field
     **/
    protected double factor(int idx) {
        // The Vector holds objects, so each factor is stored as a Double and unwrapped here.
        return ((Double)factors.elementAt(idx)).doubleValue();
    }

    /**
     * Returns the names of the fields, in the order added
     **/
    public String[] getFieldNames() {
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /**
     * Returns the current value of each field, in the order added
     **/
    public double[] getFieldValues() {
        double[] result = new double[factors.size()];
        for (int i = 0; i < result.length; i++) {
            // Each field is derived from the one base value, so all fields always agree. Setting
            // 1288 in a field of factor 0.001 gives base 1.288, which a field of factor 0.01 shows
            // as 128.8.
            result[i] = baseValue / factor(i);
        }

        return result;
    }

    /**
     * Sets the value of the given field; a rejected value changes nothing
     **/
    public void setFieldValue(int idx, double val) throws IllegalArgumentException {
        // The check runs before the assignment, so a thrown exception leaves baseValue and every
        // field unchanged.
        checkValue(idx, val);
        baseValue = val * factor(idx);
    }
}
