package mivevan.tudor.convertor.provider;

/**
 * A convertor whose fields are units of one kind: setting the value of one
 * field gives the values of all the others
 **/
public interface ConvertProvider {

    /**
     * Returns the name of the convertor
     **/
    public String getName();

    /**
     * Returns a short description of the convertor
     **/
    public String getInfo();

    /**
     * Returns the name of the image to be shown on the select screen
     **/
    public String getImageName();

    /**
     * Returns the names of the fields, in the order in which they are shown
     **/
    public String[] getFieldNames();

    /**
     * Returns the current value of each field
     **/
    public double[] getFieldValues();

    /**
     * Sets the value of the given field and converts it for all the others
     **/
    public void setFieldValue(int idx, double val) throws IllegalArgumentException;
}
